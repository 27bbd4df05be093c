/*
 * Builds and posts one system notification per call from push data, choosing among four layouts.
 * showNotification first downloads up to two images from web URLs, blocking the calling thread
 * until each load finishes or fails. The template flag then picks custom RemoteViews or a standard
 * builder style, and whether a big image loaded picks a picture layout or a text-only one. Each
 * branch falls back to the launcher icon when no small image loaded, registers the channel on
 * Android O and later, and posts under an id taken from the current second. The fields are set
 * once in the constructor and only read afterwards.
 */
package com.lorbevel.browser.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import app.util.AppUtils;

import com.micromaxinfo.browser.R;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * Holds the context and channel settings that every call to showNotification reads; nothing here
 * changes between notifications.
 */
public class NotificationHelper {
    private Context context;
    private CharSequence appName;
    /**
     * Passed to each NotificationChannel this class creates; on Android O and later the system
     * keeps the importance of a channel once it exists, so changing this value later does not
     * alter a channel already registered under channelId.
     */
    private int channelImportance = NotificationManager.IMPORTANCE_HIGH;
    private String channelId;

    NotificationHelper(Context context) {
        this.context = context;
        // The channel id is the package name followed by "Notification.CHANNEL", so it is the same
        // on every call and after restarts, and every notification from this class shares one
        // channel.
        channelId = context.getPackageName() + "Notification.CHANNEL";
        appName = context.getString(R.string.app_name);
    }

    /**
     * title and message must be non-null because isEmpty is called on them, while image and
     * bigImage may be null or empty. template, useDefaults and customizeTitle are compared
     * case-insensitively with "custom", "true" and "true", so null or any other value selects the
     * default path. The caller's intent is modified in place.
     */
    void showNotification(String title, String message, Intent intent, String image, String bigImage, String template, String useDefaults, String customizeTitle) {
        // setFlags replaces any flags already on the intent; SINGLE_TOP with CLEAR_TOP brings an
        // existing instance of the target activity forward with this intent instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();
        // Request code in the range 1..50000 (nextInt gives 0..49999, plus one). Distinct codes
        // keep each notification's PendingIntent separate, so FLAG_UPDATE_CURRENT overwrites an
        // earlier pending intent's extras only when two draws collide.
        int m = random.nextInt(50000) + 1;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                m,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Drawable drawableLauncher = null;
        Bitmap appLogo = null;
        Bitmap smallBitmap = null;
        Bitmap bigBitmap = null;

        // When customizeTitle is "true", bigImage is ignored and the small image doubles as the
        // big picture, so both bitmaps end up as the same object or both null.
        if ("true".equalsIgnoreCase(customizeTitle)) {
            // Only the small image is loaded; it also serves as the big picture
            if (TextUtils.isEmpty(image) || image.length() <= 4 || !android.util.Patterns.WEB_URL.matcher(image).matches()) {
                smallBitmap = null;
            } else {
                // get() blocks until the download and decode finish; a failed or interrupted load
                // only prints the stack trace and leaves both bitmaps null, so later code takes
                // the no-image path.
                try {
                    //noinspection ConstantConditions
                    smallBitmap = Glide.with(context).load(image).asBitmap().into(-1, -1).get();
                    bigBitmap = smallBitmap;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Rejects null, empty, strings of four characters or fewer, and anything
            // Patterns.WEB_URL does not match; for example "a.io" has four characters and is
            // rejected before the pattern is tried.
            if (TextUtils.isEmpty(image) || image.length() <= 4 || !android.util.Patterns.WEB_URL.matcher(image).matches()) {
                smallBitmap = null;
            } else {
                try {
                    //noinspection ConstantConditions
                    smallBitmap = Glide.with(context).load(image).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // The big image is checked and loaded on its own, so a valid bigImage with an invalid
            // image still gives a picture layout, with the launcher icon as the small image.
            if (TextUtils.isEmpty(bigImage) || bigImage.length() <= 4 || !android.util.Patterns.WEB_URL.matcher(bigImage).matches()) {
                bigBitmap = null;
            } else {
                try {
                    bigBitmap = Glide.with(context).load(bigImage).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        String smallBitmapLog = "smallBitmap" + image + " " + smallBitmap;
        String bigBitmapLog = "smallBitmap" + bigImage + " " + bigBitmap;
        // "custom" draws the notification with app layouts through RemoteViews; any other template
        // uses the standard styles set on the builder.
        if ("custom".equalsIgnoreCase(template)) {
            if (bigBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigBitmap);
                AppUtils.isLollipopOrAbove();
                // The cast requires the launcher mipmap to resolve to a BitmapDrawable; if
                // getDrawable returns null, appLogo stays null and so may the left image.
                drawableLauncher = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_mmx);
                if (drawableLauncher != null) {
                    appLogo = ((BitmapDrawable) drawableLauncher).getBitmap();
                }
                if (smallBitmap == null) {
                    smallBitmap = appLogo;
                }
                final RemoteViews remoteViews;
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                // The title falls back to message when title is empty; this layout has one text
                // line, so message is not shown whenever a title exists.
                String mTitle = message;
                if (!title.isEmpty()) {
                    mTitle = title;
                }
                remoteViews.setImageViewBitmap(R.id.imagenotileft, smallBitmap);
                remoteViews.setImageViewBitmap(R.id.bigImage, bigBitmap);
                remoteViews.setTextViewText(R.id.title, mTitle);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
                mBuilder.setStyle(bigPictureStyle);
                AppUtils.isLollipopOrAbove();
                mBuilder.setSmallIcon(R.mipmap.mmx_white_small);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setSound(sound);
                mBuilder.setAutoCancel(true);
                mBuilder.setChannelId(channelId);

                // The same RemoteViews serve as both collapsed and expanded content, and
                // setContent sets them again as the builder's plain content view.
                mBuilder.setCustomContentView(remoteViews);
                mBuilder.setCustomBigContentView(remoteViews);
                mBuilder.setContent(remoteViews);
                // Sets an ID for the notification, so it can be updated
                int notyId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android O and later the channel must exist before notify or the notification
                // is not shown; creating it again with the same id on later calls keeps the
                // existing channel instead of adding a second one.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, channelImportance);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }
                // getSystemService can return null, in which case nothing is posted and no error
                // is reported to the caller.
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(notyId, mBuilder.build());
                }
            } else {
                AppUtils.isLollipopOrAbove();
                drawableLauncher = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_mmx);
                if (drawableLauncher != null) {
                    appLogo = ((BitmapDrawable) drawableLauncher).getBitmap();
                }
                final RemoteViews remoteViews;
                // Without a downloaded small image the one-text layout is used with the launcher
                // logo; with one, the image layout shows it.
                if (smallBitmap == null) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                    smallBitmap = appLogo;
                } else {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_imageview);
                }
                String mTitle = message;
                if (!title.isEmpty()) {
                    mTitle = title;
                }
                remoteViews.setImageViewBitmap(R.id.imagenotileft, smallBitmap);
                remoteViews.setTextViewText(R.id.title, mTitle);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
                AppUtils.isLollipopOrAbove();
                mBuilder.setSmallIcon(R.mipmap.mmx_white_small);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setSound(sound);
                // setDefaults(1) equals Notification.DEFAULT_SOUND, so "true" asks for the default
                // sound and anything else sets no defaults; only the paths without a big picture
                // apply useDefaults.
                mBuilder.setDefaults("true".equalsIgnoreCase(useDefaults) ? 1 : 0);
                mBuilder.setAutoCancel(true);
                mBuilder.setChannelId(channelId);

                mBuilder.setCustomContentView(remoteViews);
                mBuilder.setCustomBigContentView(remoteViews);
                mBuilder.setContent(remoteViews);
                // Sets an ID for the notification, so it can be updated
                int notyId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, channelImportance);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(notyId, mBuilder.build());
                }

            }
        } else {
            if (bigBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                String mTitle, mMessage;
                // Trace of the choice: title "" with message "Hi" gives "Hi" for both; "Sale" with
                // "50% off" gives title "Sale" and text "50% off"; "Sale" with "" gives "Sale" for
                // both.
                if (message.isEmpty()) {
                    mTitle = title;
                    mMessage = title;
                } else {
                    if (!title.isEmpty()) {
                        mTitle = title;
                        mMessage = message;
                    } else {
                        mTitle = message;
                        mMessage = message;
                    }
                }
                bigPictureStyle.setBigContentTitle(mTitle);
                // Html.fromHtml turns markup into plain text for the expanded summary, while the
                // collapsed content text below receives mMessage unchanged.
                bigPictureStyle.setSummaryText(Html.fromHtml(mMessage).toString());
                bigPictureStyle.bigPicture(bigBitmap);
                AppUtils.isLollipopOrAbove();
                drawableLauncher = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_mmx);
                if (drawableLauncher != null) {
                    appLogo = ((BitmapDrawable) drawableLauncher).getBitmap();
                }
                if (smallBitmap == null) {
                    smallBitmap = appLogo;
                }
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
                mBuilder.setStyle(bigPictureStyle);
                AppUtils.isLollipopOrAbove();
                mBuilder.setSmallIcon(R.mipmap.mmx_white_small);
                // The downloaded small image, or the launcher logo when none loaded, is shown as
                // the large icon beside the text.
                mBuilder.setLargeIcon(smallBitmap);
                mBuilder.setContentTitle(mTitle);
                mBuilder.setContentText(mMessage);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setSound(sound);
                mBuilder.setAutoCancel(true);
                mBuilder.setChannelId(channelId);

                Notification notification = mBuilder.build();
                // Sets an ID for the notification, so it can be updated
                int notyId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, channelImportance);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(notyId, notification);
                }
            } else {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                String mTitle, mMessage;
                // Here the roles are swapped: mTitle holds the body and mMessage the heading, and
                // the calls below read them crosswise. Trace: title "Sale" with message "50% off"
                // gives mTitle "50% off" and mMessage "Sale", shown as heading "Sale" over text
                // "50% off".
                if (message.isEmpty()) {
                    mTitle = title;
                    mMessage = title;
                } else {
                    if (!title.isEmpty()) {
                        mTitle = message;
                        mMessage = title;
                    } else {
                        mTitle = message;
                        mMessage = message;
                    }
                }
                // The expanded view uses the same heading as the collapsed one, with mTitle as its
                // full body text.
                style.setBigContentTitle(mMessage);
                style.bigText(mTitle);
                AppUtils.isLollipopOrAbove();
                drawableLauncher = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_mmx);
                if (drawableLauncher != null) {
                    appLogo = ((BitmapDrawable) drawableLauncher).getBitmap();
                }
                if (smallBitmap == null) {
                    smallBitmap = appLogo;
                }
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
                mBuilder.setStyle(style);
                AppUtils.isLollipopOrAbove();
                mBuilder.setSmallIcon(R.mipmap.mmx_white_small);
                mBuilder.setLargeIcon(smallBitmap);
                mBuilder.setContentTitle(mMessage);
                mBuilder.setContentText(mTitle);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setSound(sound);
                // Same mapping as in the custom path: "true" sets the DEFAULT_SOUND flag (1), any
                // other value sets none.
                mBuilder.setDefaults("true".equalsIgnoreCase(useDefaults) ? 1 : 0);
                mBuilder.setAutoCancel(true);

                mBuilder.setChannelId(channelId);

                Notification notification = mBuilder.build();
                // Sets an ID for the notification, so it can be updated
                int notyId = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, appName, channelImportance);
                    if (mNotifyMgr != null) {
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }
                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(notyId, notification);
                }
            }
        }
    }
}
