/*
 * Shows notifications in a RecyclerView as one flat list in which header rows and notification
 * rows are interleaved; a bean whose launch URL is "HEAD" is a header. The sections map holds the
 * rows hidden under a collapsed header, keyed by header title. Header clicks move rows between
 * that map and the flat list and issue range notifications so the RecyclerView stays in step.
 * Tapping a notification row marks it read, reports it to NotificationController and opens its
 * launch URL in WebViewActivity. Binding always reads the current flat list, so positions shift
 * whenever a section opens or closes.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.manager.RequestManagerRetriever;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;
import app.analytics.FirebaseEvents;
import app.util.AppUtils;
import com.micromaxinfo.browser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    List<NotificationBean> notifications;
    NotificationController notificationController;
    /**
     * Rows hidden by a collapsed header, keyed by header title and kept in their on-screen order
     * so expanding restores them unchanged.
     */
    HashMap<String, List<NotificationBean>> sections;

    public NotificationAdapter(Activity activity, List<NotificationBean> list) {
        List<NotificationBean> list2 = this.notifications;
        if (list2 != null) {
            list2.clear();
        }
        // The adapter works on its own copy, so collapsing and expanding sections, which remove
        // and insert elements, leave the caller's list untouched.
        this.notifications = new ArrayList(list);
        this.activity = activity;
        this.notificationController = NotificationController.getInstance(activity);
        // Only these two keys exist, so every header bean's title must be one of them; otherwise
        // sections.get returns null and binding the header fails on isEmpty.
        this.sections = new HashMap<>();
        this.sections.put("Today", new ArrayList());
        this.sections.put("Old Notifications", new ArrayList());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 1 is a notification row and anything else is a header; getItemViewType below returns 0
        // for headers.
        if (i == 1) {
            return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, viewGroup, false));
        }
        return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_view, viewGroup, false));
    }

    @Override
    public int getItemViewType(int i) {
        // Every bean needs a non-null launch URL, since equals is called on it for each position.
        return !this.notifications.get(i).getLaunchURL().equals("HEAD") ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NotificationBean notification = notifications.get(position);
        if (notification.getLaunchURL().equals("HEAD")) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The header's position is looked up from this bean at click time, because the bound
            // position goes stale once another section above it collapses or expands.
            headerHolder.bean = notification;
            headerHolder.headerTitle.setText(notification.getTitle());

            // An empty section list means the section is currently expanded
            if (this.sections.get(notification.getTitle()).isEmpty()) {
                headerHolder.toggleButton.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
            } else {
                headerHolder.toggleButton.setImageResource(R.drawable.list_launch_arrow_mtrl);
            }
            // Clicking the header collapses or expands the notifications of its section
            headerHolder.daysLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // This collapses the section: every row after the header moves into its
                    // section list in order, stopping at the next header or the end. Each remove
                    // shifts the next row into index i2, so i2 stays fixed. For example, with the
                    // header at 3, rows at 4 to 6 and a header at 7, there are three removals at
                    // index 4, then notifyItemRangeRemoved(4, 3).
                    if (NotificationAdapter.this.sections.get(notification.getTitle()).isEmpty()) {
                        int indexOf = NotificationAdapter.this.notifications.indexOf(headerHolder.bean);
                        int i = 0;
                        int i2;
                        while (true) {
                            i2 = indexOf + 1;
                            if (NotificationAdapter.this.notifications.size() <= i2
                                    || NotificationAdapter.this.notifications.get(i2).getLaunchURL().equals("HEAD")) {
                                break;
                            }
                            NotificationAdapter.this.sections.get(notification.getTitle()).add(NotificationAdapter.this.notifications.remove(i2));
                            i++;
                        }
                        // After the loop i2 is still the header index plus one and i is the count
                        // of rows moved; a header with no rows below it gives a zero-length
                        // removal.
                        NotificationAdapter.this.notifyItemRangeRemoved(i2, i);
                        headerHolder.toggleButton.setImageResource(R.drawable.list_launch_arrow_mtrl);
                        return;
                    }
                    // This expands the section: hidden rows go back right after the header in
                    // their stored order. A header at 3 with three hidden rows gives notifyItemRangeInserted(4, 3).
                    int indexOf2 = NotificationAdapter.this.notifications.indexOf(headerHolder.bean) + 1;
                    int i3 = indexOf2;
                    for (NotificationBean hidden : NotificationAdapter.this.sections.get(notification.getTitle())) {
                        NotificationAdapter.this.notifications.add(i3, hidden);
                        i3++;
                    }
                    NotificationAdapter.this.notifyItemRangeInserted(indexOf2, i3 - indexOf2);
                    headerHolder.toggleButton.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
                    // Clearing only after the loop matters because the loop iterates this very
                    // list; clearing earlier would reinsert nothing.
                    NotificationAdapter.this.sections.get(notification.getTitle()).clear();
                }
            });
        } else {
            final NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            // Both branches set the color explicitly because view holders are reused and would
            // otherwise keep a previous row's color; read rows get the same color the click
            // handler sets.
            if (notification.isRead()) {
                viewHolder.titleView.setTextColor(-7829368);
                viewHolder.messageView.setTextColor(-7829368);
            } else {
                viewHolder.titleView.setTextColor(-16777216);
                viewHolder.messageView.setTextColor(-16777216);
            }
            viewHolder.titleView.setText(notification.getTitle());
            viewHolder.messageView.setText(notification.getMessage());
            long time = notification.getTime();
            Date date = new Date(time);
            // The pattern yields three space-separated parts: a date of four dash-separated fields
            // (year, short month, day, weekday), then h:mm:ss, then the am/pm marker. The label
            // drops the year and seconds and reorders the rest as weekday, day, month, two spaces,
            // hour:minute and an upper-cased marker. Month names and the marker come from the
            // default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMM-dd-EEE h:mm:ss aa");
            String format = simpleDateFormat.format(date);

            String[] split = format.split(" ");
            String datePart = split[0];
            String timePart = split[1];
            String amPm = split[2];

            String[] dateFields = datePart.split("-");
            String[] timeFields = timePart.split(":");
            String month = dateFields[1];
            String day = dateFields[2];
            String weekday = dateFields[3];
            String hour = timeFields[0];
            String minute = timeFields[1];
            viewHolder.timeView.setText(weekday + " " + day + " " + month + "  " + hour + ":" + minute + " "
                    + amPm.replace("am", "AM").replace("pm", "PM"));
            AppUtils.checkSdkVersion();
            // Cancelling any pending Glide load on this recycled view first keeps an earlier row's
            // image from arriving late; the launcher icon then stays as the image whenever the
            // small image URL is null or empty.
            Glide.clear(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.mipmap.ic_launcher_mmx);
            final String smallImageURL = notification.getSmallImageURL();
            if (smallImageURL != null && !smallImageURL.isEmpty()) {
                DrawableTypeRequest<String> request = RequestManagerRetriever.get().get(this.activity).load(smallImageURL);
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk,
                // so rebinding the same URL need not download again.
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(viewHolder.imageView);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FirebaseEvents.logSelectContent(-1, "Notification_Clicks", "Summary");
                    // The acknowledgement fires only when the bean was already marked read before
                    // this click, because setRead(true) comes after the check, and only when its
                    // open-report flag is "true" in any case.
                    if (notification.isRead() && "true".equalsIgnoreCase(notification.getOpen_report())) {
                        notificationController.acknowledgeNotification(notification.getPushId());
                    }
                    notification.setRead(true);
                    // The bean stays in this adapter's list, so the row remains visible and only
                    // its text colors change here.
                    notificationController.removeNotification(notification);
                    viewHolder.titleView.setTextColor(-7829368);
                    viewHolder.messageView.setTextColor(-7829368);
                    String launchURL = notification.getLaunchURL();
                    if (!launchURL.startsWith("http://") && !launchURL.startsWith("https://")) {
                        launchURL = "http://" + launchURL;
                    }
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("webview_url", launchURL);
                    intent.putExtra("webview_title", notification.getTitle());
                    intent.putExtra("webview_title_update", true);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        List<NotificationBean> list = this.notifications;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * Holds the four views of a notification row, looked up once per inflated view.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView messageView;
        TextView timeView;
        TextView titleView;

        public NotificationViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.notification_title);
            this.messageView = (TextView) view.findViewById(R.id.notification_message);
            this.imageView = (ImageView) view.findViewById(R.id.notification_image);
            this.timeView = (TextView) view.findViewById(R.id.notification_time);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public NotificationBean bean;
        CheckBox bookmarkCheckbox;
        LinearLayout daysLayout;
        TextView headerTitle;
        ImageView toggleButton;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerTitle = (TextView) view.findViewById(R.id.header_title);
            this.toggleButton = (ImageView) view.findViewById(R.id.btn_expand_toggle);
            this.daysLayout = (LinearLayout) view.findViewById(R.id.daysLayout);
            this.bookmarkCheckbox = (CheckBox) view.findViewById(R.id.bookmark_checkbox);
        }
    }
}
