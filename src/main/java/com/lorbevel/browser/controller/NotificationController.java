package com.lorbevel.browser.controller;

import android.content.Context;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.network.ApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Single shared controller. Notifications are read from and written to the database; the in-memory
 * list here is only ever cleared.
 */
public class NotificationController {
    ArrayList<NotificationBean> notifications = new ArrayList<>();
    static Context context;
    private DatabaseHelper database;
    private static ApiManager networkClient = ApiManager.getInstance(context);
    static NotificationController instance;

    private NotificationController(Context con) {
        context = con;
    }

    /**
     * The context from the first call is kept; context arguments on later calls are ignored.
     */
    public static NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }


    /**
     * Reads from the database on every call and sorts that list in place, oldest first (the
     * notification centre shows it reversed, newest first under its Today and Old headers).
     */
    public List<NotificationBean> getNotifications() {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        List<NotificationBean> notificationBeans = database.getNotifications();
        Collections.sort(notificationBeans, new NotificationTimeComparator());
        return notificationBeans;
    }

    public synchronized void addNotification(NotificationBean noti) {
        database = DatabaseHelper.getInstance(context);
        database.addNotification(noti);
    }

    /**
     * Hands the bean to updateNotification; no row is deleted in this method.
     */
    public synchronized void removeNotification(NotificationBean noti) {
        database = DatabaseHelper.getInstance(context);
        database.updateNotification(noti);
    }

    public synchronized void clearNotifications() {
        if (notifications != null && notifications.size() > 0) {
            notifications.clear();
        }
        database = DatabaseHelper.getInstance(context);
        database.clearNotifications();
    }

    /**
     * Fire-and-forget: a missing or unexpected response body is caught and printed, and transport
     * failures are ignored.
     */
    public void requestPushNotification(Integer cardId) {
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response res) {
                try {
                    NotificationBean.Response answer = (NotificationBean.Response) res.body();
                    String message = "receivedPushNotification " + answer;
                    answer.getError();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        };
        networkClient.reportPushReceived(callback, cardId);
    }

    /**
     * Same handling as requestPushNotification: response errors are printed and failures are
     * dropped.
     */
    public void acknowledgeNotification(Integer cardId) {

        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response res) {
                try {
                    NotificationBean.Response answer = (NotificationBean.Response) res.body();
                    answer.getError();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        };
        networkClient.reportPushClicked(callback, cardId);
    }

    // Sorts oldest notifications first
    private static class NotificationTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Null beans and equal times give 0, and Collections.sort is stable, so such items
            // keep their stored order. Example: times 100 and 200 return -1, placing the 100 item
            // first.
            int compare = 0;
            NotificationBean n1 = (NotificationBean) o1;
            NotificationBean n2 = (NotificationBean) o2;
            if (n1 != null && n2 != null) {
                if (n1.getTime() != n2.getTime()) {
                    compare = n1.getTime() < n2.getTime() ? -1 : 1;
                }
            }

            return compare;
        }
    }
}
