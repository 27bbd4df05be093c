/*
 * Keeps one shared SQLite database, through ORMLite, for two kinds of data: lists fetched from
 * outside and saved whole (apps, quick services with their subcategories, versions, news, carousel
 * items, content providers, campaigns, services) and the user's own downloads, bookmarks, history
 * and notifications. Callers get the one helper from getInstance, which also creates a two-thread
 * pool that callers can fetch. Each table's DAO is looked up on first use and kept in a field for
 * later calls. List saves run inside callBatchTasks, and almost every method catches its own
 * exception, prints it and returns normally. On upgrade, the fetched-list tables are always
 * rebuilt, while the user tables are rebuilt or altered only for older stored versions.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.NewsDataBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.VersionBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OrmLiteSqliteOpenHelper supplies connectionSource and getRuntimeExceptionDao.
 * RuntimeExceptionDao wraps SQLException in an unchecked exception, which is why most methods here
 * catch Exception and not SQLException.
 */
public class DatabaseHelper extends
        OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DATABASE_NAME = "BlueSky.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 124;
    /**
     * Set once by getInstance under the class lock and never cleared in this class.
     */
    private static DatabaseHelper instance;
    /**
     * Created in the same step as instance, so it stays null until getInstance has run once. It is
     * static, so every holder of the helper shares the same two threads.
     */
    private static ExecutorService executor;
    /**
     * Each DAO field starts null and is filled by the first method that needs that table. Some
     * tables use a private getter and others check inline, but both paths write the same field, so
     * it makes no difference which runs first.
     */
    private RuntimeExceptionDao<TopAppsBean.QuickAccess, Integer> topAppsDao;
    private RuntimeExceptionDao<TopAppsNewBean.QuickAccess, Integer> topAppsNewDao;
    private RuntimeExceptionDao<HomeAppsBean.QuickAccess, Integer> homeAppsDao;
    private RuntimeExceptionDao<QuickServicesBean.QuickAccess, Integer> quickServicesDao;
    private RuntimeExceptionDao<QuickServicesBean.QuickAccess.SubcategoryBean, Integer> subcategoryDao;
    private RuntimeExceptionDao<VersionBean.TableVersion, Integer> versionDao;
    private RuntimeExceptionDao<DownloadBean, Integer> downloadDao;
    private RuntimeExceptionDao<HistoryBean, Integer> historyDao;
    private RuntimeExceptionDao<BookMarkBean, Integer> bookMarkDao;
    private RuntimeExceptionDao<NewsDataBean, Integer> newsDataDao;
    private RuntimeExceptionDao<ScandidBean.CarouselList, Integer> carouselDao;
    private RuntimeExceptionDao<ContentProviderBean.CPAPIs, Integer> contentProviderDao;
    private RuntimeExceptionDao<CampaignBean.CampaignData, Integer> campaignDao;
    private RuntimeExceptionDao<NotificationBean, Integer> notificationDao;
    private RuntimeExceptionDao<ServicesBean.DataBean, Integer> servicesDao;
    private String tag = DatabaseHelper.class.getSimpleName();

    /**
     * Passes a null cursor factory, so SQLite uses its default cursors. getInstance is the path
     * that also sets up the shared executor.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still create only one
     * helper and one pool. The context is used only on that first call; later calls ignore their
     * argument.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            executor = Executors.newFixedThreadPool(2);
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Returns null if getInstance has not yet been called.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Returns every bookmark row with no ordering, or an empty list when the table is empty.
     */
    public List<BookMarkBean> getBookMarks() {
        return getBookMarkDao().queryForAll();
    }

    /**
     * Reads back what saveContentProviders stored; clearContentProviders or an upgrade empties it.
     */
    public List<ContentProviderBean.CPAPIs> getContentProviders() {
        if (contentProviderDao == null) {
            contentProviderDao = getRuntimeExceptionDao(ContentProviderBean.CPAPIs.class);
        }
        return contentProviderDao.queryForAll();
    }

    public List<CampaignBean.CampaignData> getCampaigns() {
        if (campaignDao == null) {
            campaignDao = getRuntimeExceptionDao(CampaignBean.CampaignData.class);
        }
        return campaignDao.queryForAll();
    }

    public List<DownloadBean> getDownloads() {
        return getDownloadDao().queryForAll();
    }

    /**
     * The first call asks the base helper for the DAO; later calls reuse the cached one. The other
     * private getters below work the same way.
     */
    private RuntimeExceptionDao<DownloadBean, Integer> getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = getRuntimeExceptionDao(DownloadBean.class);
        }
        return downloadDao;
    }

    private RuntimeExceptionDao<HistoryBean, Integer> getHistoryDao() {
        if (historyDao == null) {
            historyDao = getRuntimeExceptionDao(HistoryBean.class);
        }
        return historyDao;
    }

    private RuntimeExceptionDao<BookMarkBean, Integer> getBookMarkDao() {
        if (bookMarkDao == null) {
            bookMarkDao = getRuntimeExceptionDao(BookMarkBean.class);
        }
        return bookMarkDao;
    }

    private RuntimeExceptionDao<NotificationBean, Integer> getNotificationDao() {
        if (notificationDao == null) {
            notificationDao = getRuntimeExceptionDao(NotificationBean.class);
        }
        return notificationDao;
    }

    private RuntimeExceptionDao<QuickServicesBean.QuickAccess, Integer> getQuickServicesDao() {
        if (quickServicesDao == null) {
            quickServicesDao = getRuntimeExceptionDao(QuickServicesBean.QuickAccess.class);
        }
        return quickServicesDao;
    }

    /**
     * Loads the parent QuickAccess row by primary key and walks its foreign collection of
     * subcategories. Only id, name, launch URL and default image URL are copied into new beans, so
     * the returned items have no parent link set.
     */
    public List<QuickServicesBean.QuickAccess.SubcategoryBean> getSubcategories(Integer key) throws
            SQLException {
        RuntimeExceptionDao<QuickServicesBean.QuickAccess, Integer> quickAccessDao = getQuickServicesDao();
        QuickServicesBean.QuickAccess quickAccess = quickAccessDao.queryForId(key);
        Collection<QuickServicesBean.QuickAccess.SubcategoryBean> subCategories = quickAccess
                .getSubcategoryForeignCollection();
        List<QuickServicesBean.QuickAccess.SubcategoryBean> list = new ArrayList<>();
        // An explicit iterator walks the collection one row at a time; each row becomes a fresh
        // bean in the result list.
        for (Iterator<QuickServicesBean.QuickAccess.SubcategoryBean> iterator = subCategories
                .iterator(); iterator.hasNext(); ) {
            QuickServicesBean.QuickAccess.SubcategoryBean subCategory = iterator.next();
            QuickServicesBean.QuickAccess.SubcategoryBean bean = new QuickServicesBean
                    .QuickAccess.SubcategoryBean();
            bean.setId(subCategory.getId());
            bean.setName(subCategory.getName());
            bean.setLaunch_url(subCategory.getLaunch_url());
            bean.setDefault_image_url(subCategory.getDefault_image_url());
            list.add(bean);
        }
        return list;
    }

    /**
     * Parents are inserted with create, not createOrUpdate as in most list saves.
     * clearQuickServices empties both the parent and subcategory tables before a fresh save.
     */
    public void saveQuickServices(final List<QuickServicesBean.QuickAccess> items) {
        final RuntimeExceptionDao<QuickServicesBean.QuickAccess, Integer> quickAccessDao =
                getQuickServicesDao();
        if (subcategoryDao == null) {
            subcategoryDao = getRuntimeExceptionDao(QuickServicesBean.QuickAccess
                    .SubcategoryBean.class);
        }
        final RuntimeExceptionDao<QuickServicesBean.QuickAccess.SubcategoryBean,
                Integer> subDao = subcategoryDao;
        try {
            // callBatchTasks runs the whole loop as one batch. An exception from any item stops
            // the remaining items and reaches the catch below, where it is printed; the caller
            // gets no signal.
            quickAccessDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (QuickServicesBean.QuickAccess item : items) {
                        // The parent is inserted before its subcategories so that each
                        // subcategory's foreign link, set through setQuickAccess, refers to a
                        // stored row.
                        quickAccessDao.create(item);
                        // Subcategories are stored only for items whose launch URL is empty; an
                        // item with a non-empty URL has its subcategory list ignored.
                        if (item.getLaunchURL().isEmpty()) {
                            for (QuickServicesBean.QuickAccess.SubcategoryBean bean :
                                    item.getSubcategory()) {
                                // Each subcategory is copied into a new bean that carries the
                                // parent link, so the foreign key column points at the item just
                                // created.
                                QuickServicesBean.QuickAccess.SubcategoryBean subcategory
                                        = new QuickServicesBean.QuickAccess.SubcategoryBean();
                                subcategory.setId(bean.getId());
                                subcategory.setName(bean.getName());
                                subcategory.setLaunch_url(bean.getLaunch_url());
                                subcategory.setDefault_image_url(bean.getDefault_image_url());
                                subcategory.setQuickAccess(item);
                                subDao.create(subcategory);
                            }
                        }

                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Inserts every element with create inside one batch; clearCarouselList empties the table when
     * a list should replace the old one.
     */
    public void saveCarouselList(final List<ScandidBean.CarouselList> list) {
        if (carouselDao == null) {
            carouselDao = getRuntimeExceptionDao(ScandidBean.CarouselList.class);
        }
        final RuntimeExceptionDao<ScandidBean.CarouselList, Integer> dao = carouselDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.create(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate updates the row whose id matches the bean and inserts otherwise, unlike
     * addBookMark, which always inserts.
     */
    public void saveBookMark(BookMarkBean bookMarkBean) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = getBookMarkDao();
        try {
            dao.createOrUpdate(bookMarkBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each home app is inserted or, when its id already exists, updated, all within one batch.
     */
    public void saveHomeApps(final ArrayList<HomeAppsBean.QuickAccess> list) {
        if (homeAppsDao == null) {
            homeAppsDao = getRuntimeExceptionDao(HomeAppsBean.QuickAccess.class);
        }
        final RuntimeExceptionDao<HomeAppsBean.QuickAccess, Integer> dao = homeAppsDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearTable deletes all rows but keeps the table and its schema.
     */
    public void clearBookMarks() {
        try {
            TableUtils.clearTable(connectionSource, BookMarkBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always inserts a new row; failures are printed and the download is not stored.
     */
    public void addDownload(DownloadBean downloadBean) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = getDownloadDao();
        try {
            dao.create(downloadBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update matches the stored row by id, so a bean with no stored row changes nothing.
     */
    public void updateHistory(HistoryBean bean) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        try {
            dao.update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete matches by the bean's id; an unknown id removes nothing.
     */
    public void removeDownload(DownloadBean downloadBean) {
        RuntimeExceptionDao<DownloadBean, Integer> dao = getDownloadDao();
        try {
            dao.delete(downloadBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addBookMark(BookMarkBean bookMarkBean) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = getBookMarkDao();
        try {
            dao.create(bookMarkBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Substring match on the mUrl column: the term "news" becomes the pattern "%news%". A % or _
     * inside the term is not escaped and still acts as a LIKE wildcard. Returns null on
     * SQLException, while getHistory returns an empty list.
     */
    public ArrayList<HistoryBean> searchHistory(String searchTerm) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        QueryBuilder<HistoryBean, Integer> queryBuilder = dao.queryBuilder();
        try {
            // bound as an argument so quotes in the term cannot alter the query
            queryBuilder.where().like("mUrl", new SelectArg("%" + searchTerm + "%"));
            return (ArrayList<HistoryBean>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the row with the bookmark's id; errors are printed and ignored.
     */
    public void removeBookMark(BookMarkBean bookMarkBean) {
        RuntimeExceptionDao<BookMarkBean, Integer> dao = getBookMarkDao();
        try {
            dao.delete(bookMarkBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares and stores one visit in four steps, each with its own try so a failure in one still
     * lets the others run. The new entry gets a position after the current highest, a count one
     * above any row with the same urlHash and the current time; then rows older than 30 days are
     * removed.
     */
    public void addHistory(HistoryBean m) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        QueryBuilder<HistoryBean, Integer> queryBuilder = dao.queryBuilder();
        // Descending order puts the highest position first. With stored positions 3, 7 and 5,
        // queryForFirst returns 7 and m gets 8. On an empty table m keeps the position it already
        // carries.
        queryBuilder.orderBy("position", false);
        try {
            HistoryBean bean = dao.queryForFirst(queryBuilder.prepare());
            if (bean != null) {
                m.setPosition(bean.getPosition() + 1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // reset drops the ordering so the next query uses only its urlHash condition.
        queryBuilder.reset();
        try {
            // Only the count is taken from the matching row: a stored count of 4 gives m a count
            // of 5. The row's id is not copied, so createOrUpdate adds a new row unless m already
            // carries an existing id.
            queryBuilder.where().eq("urlHash", m.getUrlHash());
            HistoryBean bean = queryBuilder.queryForFirst();
            if (bean != null) {
                m.setCount(bean.getCount() + 1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Stamped after the lookups and before saving, so the prune below never removes this
        // entry.
        m.setTime(System.currentTimeMillis());
        try {
            dao.createOrUpdate(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeleteBuilder<HistoryBean, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            // 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, or 30 days. The L keeps the product a
            // long, because 2,592,000,000 is larger than the int maximum of 2,147,483,647.
            deleteBuilder.where().lt("time", System.currentTimeMillis() - 30L * 24 * 60 * 60 *
                    1000);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by the bean's id only; other rows for the same URL stay.
     */
    public void removeHistory(HistoryBean m) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        try {
            dao.delete(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact match on mUrl, bound through SelectArg. Returns an empty list when nothing matches and
     * null when the query throws.
     */
    public ArrayList<HistoryBean> getHistoryByUrl(String url) {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        QueryBuilder<HistoryBean, Integer> queryBuilder = dao.queryBuilder();
        try {
            queryBuilder.where().eq("mUrl", new SelectArg(url));
            return (ArrayList<HistoryBean>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts or updates each news item by id inside one batch.
     */
    public void saveNews(final List<NewsDataBean> list) {
        if (newsDataDao == null) {
            newsDataDao = getRuntimeExceptionDao(NewsDataBean.class);
        }
        final RuntimeExceptionDao<NewsDataBean, Integer> dao = newsDataDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates by id; a bean with no stored row changes nothing.
     */
    public void updateNotification(NotificationBean data) {
        RuntimeExceptionDao<NotificationBean, Integer> dao = getNotificationDao();
        try {
            dao.update(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a single version row with create; clearVersions empties the table.
     */
    public void addVersion(VersionBean.TableVersion version) {
        if (versionDao == null) {
            versionDao = getRuntimeExceptionDao(VersionBean.TableVersion.class);
        }
        final RuntimeExceptionDao<VersionBean.TableVersion, Integer> dao = versionDao;
        try {
            dao.create(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates each entry by id inside one batch.
     */
    public void saveContentProviders(final ArrayList<ContentProviderBean.CPAPIs> list) {
        if (contentProviderDao == null) {
            contentProviderDao = getRuntimeExceptionDao(ContentProviderBean.CPAPIs.class);
        }
        final RuntimeExceptionDao<ContentProviderBean.CPAPIs, Integer> dao = contentProviderDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The time is set before the insert, and then every notification older than 30 days
     * (2,592,000,000 ms) is deleted, the same cutoff addHistory uses. The new row's time is the
     * current time, so the delete never removes it.
     */
    public void addNotification(NotificationBean data) {
        data.setTime(System.currentTimeMillis());
        RuntimeExceptionDao<NotificationBean, Integer> dao = getNotificationDao();
        try {
            dao.create(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeleteBuilder<NotificationBean, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().lt("time", System.currentTimeMillis() - 30L * 24 * 60 * 60 *
                    1000);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each campaign with create inside one batch; clearCampaigns empties the table first
     * when a list should replace the old one.
     */
    public void saveCampaigns(final List<CampaignBean.CampaignData> list) {
        if (campaignDao == null) {
            campaignDao = getRuntimeExceptionDao(CampaignBean.CampaignData.class);
        }
        final RuntimeExceptionDao<CampaignBean.CampaignData, Integer> dao = campaignDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.create(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ascending by position, so the entry addHistory stored last, which holds the highest
     * position, comes at the end. Returns an empty list on SQLException.
     */
    public List<HistoryBean> getHistory() {
        RuntimeExceptionDao<HistoryBean, Integer> dao = getHistoryDao();
        QueryBuilder<HistoryBean, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("position", true);
        try {
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Reads back what saveHomeApps stored.
     */
    public List<HomeAppsBean.QuickAccess> getHomeApps() {
        if (homeAppsDao == null) {
            homeAppsDao = getRuntimeExceptionDao(HomeAppsBean.QuickAccess.class);
        }
        return homeAppsDao.queryForAll();
    }

    public List<NotificationBean> getNotifications() {
        return getNotificationDao().queryForAll();
    }

    public List<NewsDataBean> getNews() {
        if (newsDataDao == null) {
            newsDataDao = getRuntimeExceptionDao(NewsDataBean.class);
        }
        return newsDataDao.queryForAll();
    }

    /**
     * Returns parent rows only; getSubcategories loads the children of one parent by key.
     */
    public List<QuickServicesBean.QuickAccess> getQuickServices() {
        return getQuickServicesDao().queryForAll();
    }

    public List<ScandidBean.CarouselList> getCarouselList() {
        if (carouselDao == null) {
            carouselDao = getRuntimeExceptionDao(ScandidBean.CarouselList.class);
        }
        return carouselDao.queryForAll();
    }

    /**
     * The servicesDao field is shared with saveServices, so whichever runs first creates it.
     */
    public List<ServicesBean.DataBean> getServices() {
        if (servicesDao == null) {
            servicesDao = getRuntimeExceptionDao(ServicesBean.DataBean.class);
        }
        return servicesDao.queryForAll();
    }

    /**
     * Reads back what saveTopApps stored.
     */
    public List<TopAppsBean.QuickAccess> getTopApps() {
        if (topAppsDao == null) {
            topAppsDao = getRuntimeExceptionDao(TopAppsBean.QuickAccess.class);
        }
        return topAppsDao.queryForAll();
    }

    public List<TopAppsNewBean.QuickAccess> getTopAppsNew() {
        if (topAppsNewDao == null) {
            topAppsNewDao = getRuntimeExceptionDao(TopAppsNewBean.QuickAccess.class);
        }
        return topAppsNewDao.queryForAll();
    }

    /**
     * Reads back every version row addVersion inserted.
     */
    public List<VersionBean.TableVersion> getVersions() {
        if (versionDao == null) {
            versionDao = getRuntimeExceptionDao(VersionBean.TableVersion.class);
        }
        return versionDao.queryForAll();
    }

    /**
     * Clears the 11 fetched-list tables, the same 11 that onUpgrade always rebuilds. Downloads,
     * bookmarks, history and notifications are kept. All the clears share one try, so a failure
     * stops every clear after it.
     */
    public void clearAll() {
        try {
            TableUtils.clearTable(connectionSource, HomeAppsBean.QuickAccess.class);
            TableUtils.clearTable(connectionSource, QuickServicesBean.QuickAccess.class);
            TableUtils.clearTable(connectionSource, QuickServicesBean.QuickAccess
                    .SubcategoryBean.class);
            TableUtils.clearTable(connectionSource, TopAppsBean.QuickAccess.class);
            TableUtils.clearTable(connectionSource, TopAppsNewBean.QuickAccess.class);
            TableUtils.clearTable(connectionSource, VersionBean.TableVersion.class);
            TableUtils.clearTable(connectionSource, NewsDataBean.class);
            TableUtils.clearTable(connectionSource, ScandidBean.CarouselList.class);
            TableUtils.clearTable(connectionSource, ContentProviderBean.CPAPIs.class);
            TableUtils.clearTable(connectionSource, CampaignBean.CampaignData.class);
            TableUtils.clearTable(connectionSource, ServicesBean.DataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each service with create inside one batch; clearServices empties the table first
     * when a list should replace the old one.
     */
    public void saveServices(final ArrayList<ServicesBean.DataBean> list) {
        if (servicesDao == null) {
            servicesDao = getRuntimeExceptionDao(ServicesBean.DataBean.class);
        }
        final RuntimeExceptionDao<ServicesBean.DataBean, Integer> dao = servicesDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.create(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates each entry by id inside one batch.
     */
    public void saveTopApps(final ArrayList<TopAppsBean.QuickAccess> list) {
        if (topAppsDao == null) {
            topAppsDao = getRuntimeExceptionDao(TopAppsBean.QuickAccess.class);
        }
        final RuntimeExceptionDao<TopAppsBean.QuickAccess, Integer> dao = topAppsDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as saveTopApps, on the second top-apps table.
     */
    public void saveTopAppsNew(final ArrayList<TopAppsNewBean.QuickAccess> list) {
        if (topAppsNewDao == null) {
            topAppsNewDao = getRuntimeExceptionDao(TopAppsNewBean.QuickAccess.class);
        }
        final RuntimeExceptionDao<TopAppsNewBean.QuickAccess, Integer> dao = topAppsNewDao;
        try {
            dao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (int i = 0; i < list.size(); i++) {
                        dao.createOrUpdate(list.get(i));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the content-provider table and keeps its schema.
     */
    public void clearContentProviders() {
        try {
            TableUtils.clearTable(connectionSource, ContentProviderBean.CPAPIs.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearCampaigns() {
        try {
            TableUtils.clearTable(connectionSource, CampaignBean.CampaignData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every history row, not only those older than the 30-day cutoff used by addHistory.
     */
    public void clearHistory() {
        try {
            TableUtils.clearTable(connectionSource, HistoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearHomeApps() {
        try {
            TableUtils.clearTable(connectionSource, HomeAppsBean.QuickAccess.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification row regardless of its time.
     */
    public void clearNotifications() {
        try {
            TableUtils.clearTable(connectionSource, NotificationBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearNews() {
        try {
            TableUtils.clearTable(connectionSource, NewsDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the database file has no tables yet. It creates all 15 tables. They share one
     * try, so the first failure stops the creates after it, and the error is only printed.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TopAppsBean.QuickAccess.class);
            TableUtils.createTable(connectionSource, TopAppsNewBean.QuickAccess.class);
            TableUtils.createTable(connectionSource, HomeAppsBean.QuickAccess.class);
            TableUtils.createTable(connectionSource, QuickServicesBean.QuickAccess.class);
            TableUtils.createTable(connectionSource, QuickServicesBean.QuickAccess
                    .SubcategoryBean.class);
            TableUtils.createTable(connectionSource, VersionBean.TableVersion.class);
            TableUtils.createTable(connectionSource, DownloadBean.class);
            TableUtils.createTable(connectionSource, BookMarkBean.class);
            TableUtils.createTable(connectionSource, HistoryBean.class);
            TableUtils.createTable(connectionSource, NewsDataBean.class);
            TableUtils.createTable(connectionSource, ScandidBean.CarouselList.class);
            TableUtils.createTable(connectionSource, ContentProviderBean.CPAPIs.class);
            TableUtils.createTable(connectionSource, NotificationBean.class);
            TableUtils.createTable(connectionSource, CampaignBean.CampaignData.class);
            TableUtils.createTable(connectionSource, ServicesBean.DataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Worked cases against the current version of 124. From 110: the 11 fetched-list tables are
     * rebuilt, the user tables are kept, and the two ALTERs run. From 99: the user tables are also
     * rebuilt and oldVersion becomes 100, so the ALTER check passes too. From 122 or 123: only the
     * fetched-list tables are rebuilt. Rows in the rebuilt tables are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // Passing true to dropTable ignores errors, such as a missing table, so
            // createTableIfNotExists always runs next.
            TableUtils.dropTable(connectionSource, HomeAppsBean.QuickAccess.class, true);
            TableUtils.createTableIfNotExists(connectionSource, HomeAppsBean.QuickAccess.class);
            TableUtils.dropTable(connectionSource, QuickServicesBean.QuickAccess.class, true);
            TableUtils.createTableIfNotExists(connectionSource, QuickServicesBean.QuickAccess
                    .class);
            TableUtils.dropTable(connectionSource, QuickServicesBean.QuickAccess.SubcategoryBean
                    .class, true);
            TableUtils.createTableIfNotExists(connectionSource, QuickServicesBean.QuickAccess
                    .SubcategoryBean.class);
            TableUtils.dropTable(connectionSource, TopAppsBean.QuickAccess.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TopAppsBean.QuickAccess.class);
            TableUtils.dropTable(connectionSource, TopAppsNewBean.QuickAccess.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TopAppsNewBean.QuickAccess.class);
            TableUtils.dropTable(connectionSource, VersionBean.TableVersion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, VersionBean.TableVersion.class);

            TableUtils.dropTable(connectionSource, NewsDataBean.class, true);
            TableUtils.createTableIfNotExists(connectionSource, NewsDataBean.class);

            TableUtils.dropTable(connectionSource, ScandidBean.CarouselList.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ScandidBean.CarouselList.class);
            TableUtils.dropTable(connectionSource, ContentProviderBean.CPAPIs.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ContentProviderBean.CPAPIs.class);
            TableUtils.dropTable(connectionSource, CampaignBean.CampaignData.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CampaignBean.CampaignData.class);
            TableUtils.dropTable(connectionSource, ServicesBean.DataBean.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ServicesBean.DataBean.class);
            if (oldVersion < 100) {
                // Rebuilds the downloads, bookmarks, history and notifications tables from the
                // current bean definitions, losing their rows.
                TableUtils.dropTable(connectionSource, DownloadBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, DownloadBean.class);

                TableUtils.dropTable(connectionSource, BookMarkBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, BookMarkBean.class);

                TableUtils.dropTable(connectionSource, HistoryBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, HistoryBean.class);

                TableUtils.dropTable(connectionSource, NotificationBean.class, true);
                TableUtils.createTableIfNotExists(connectionSource, NotificationBean.class);

                // Reassigned so the version check below treats a database rebuilt here as being at
                // version 100.
                oldVersion = 100;
            }
            // The two ALTER statements run only when the upgrade crosses version 122, counting
            // tables rebuilt below as version 100. Both share one try, so if the first column
            // already exists, the second is never attempted. The error is printed and the upgrade
            // carries on.
            if (oldVersion >= 100 && oldVersion < 122 && newVersion >= 122) {
                try {
                    RuntimeExceptionDao<NotificationBean, Integer> dao =
                            DatabaseHelper.this.getNotificationDao();
                    // The DAO is used only to run raw SQL on the PushNotification table; the
                    // backticks quote the table name.
                    dao.executeRaw("ALTER TABLE " + "`PushNotification`" +
                            " ADD COLUMN isNotificationClicked boolean" + ";");

                    RuntimeExceptionDao<NotificationBean, Integer> dao1 =
                            DatabaseHelper.this.getNotificationDao();
                    dao1.executeRaw("ALTER TABLE " + "`PushNotification`" +
                            " ADD COLUMN web_status boolean" + ";");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the parents and their subcategories together, so no subcategory row is left pointing
     * at a deleted parent.
     */
    public void clearQuickServices() {
        try {
            TableUtils.clearTable(connectionSource, QuickServicesBean.QuickAccess.class);
            TableUtils.clearTable(connectionSource, QuickServicesBean.QuickAccess
                    .SubcategoryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the carousel table so a following saveCarouselList does not add to old rows.
     */
    public void clearCarouselList() {
        try {
            TableUtils.clearTable(connectionSource, ScandidBean.CarouselList.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the services table ahead of a fresh saveServices.
     */
    public void clearServices() {
        try {
            TableUtils.clearTable(connectionSource, ServicesBean.DataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the first top-apps table only; clearTopAppsNew handles the second.
     */
    public void clearTopApps() {
        try {
            TableUtils.clearTable(connectionSource, TopAppsBean.QuickAccess.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the second top-apps table only.
     */
    public void clearTopAppsNew() {
        try {
            TableUtils.clearTable(connectionSource, TopAppsNewBean.QuickAccess.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the version table that addVersion fills.
     */
    public void clearVersions() {
        try {
            TableUtils.clearTable(connectionSource, VersionBean.TableVersion.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
