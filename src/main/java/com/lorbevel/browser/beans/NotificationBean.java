/*
 * Represents a push notification both as a row of the PushNotification table and as an in-memory
 * object. Fields marked DatabaseField become columns, and the database generates id.
 * notification_type, heads_up and small_as_big_icon_status carry no annotation, so they are not
 * stored and come back null on a bean loaded from the table. The full constructor copies every
 * incoming value, and the two-argument one builds a bare link-and-title bean. The nested Response
 * is a separate Gson target that holds only an error code.
 */
package com.lorbevel.browser.beans;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

@DatabaseTable(tableName = "PushNotification")
public class NotificationBean implements Serializable {


    /**
     * Assigned by the database on insert. It is null on a bean that has not been saved, so getId
     * must not be unboxed before then.
     */
    @DatabaseField(generatedId = true)
    Integer id;
    @DatabaseField
    String title;
    @DatabaseField
    String message;
    @DatabaseField
    String small_image;
    @DatabaseField
    String big_image;
    @DatabaseField
    String click_to_action;
    @DatabaseField
    String launch_url;
    @DatabaseField
    Integer pushId;
    /**
     * Neither constructor sets time; it stays 0 until setTime is called.
     */
    @DatabaseField
    long time;
    @DatabaseField
    boolean unRead;
    /**
     * Starts false, and both constructors leave it false until setNotificationClicked is called.
     */
    @DatabaseField
    boolean isNotificationClicked = false;
    @DatabaseField
    String delivery_report;
    @DatabaseField
    String open_report;
    String notification_type;
    String heads_up;
    @DatabaseField
    String banner_ad;
    @DatabaseField
    boolean web_status = true;
    String small_as_big_icon_status;


    /**
     * Leaves every field at its declared default: isNotificationClicked false, web_status true,
     * unRead false, time 0 and the rest null.
     */
    public NotificationBean() {


    }


    /**
     * The web_status argument replaces the default of true. id and time are left for the database
     * and setTime.
     */
    public NotificationBean(String title, String message, String big_image, String small_image, String click_to_action
            , String launch_url, Integer pushId, boolean unRead, String delivery_report, String open_report
            , String notification_type, String heads_up, String banner_ad, boolean web_status, String small_as_big_icon_status) {
        this.title = title;
        this.message = message;
        this.small_image = small_image;
        this.big_image = big_image;
        this.click_to_action = click_to_action;
        this.launch_url = launch_url;
        this.pushId = pushId;
        this.unRead = unRead;
        this.delivery_report = delivery_report;
        this.open_report = open_report;
        this.notification_type = notification_type;
        this.heads_up = heads_up;
        this.banner_ad = banner_ad;
        this.web_status = web_status;
        this.small_as_big_icon_status = small_as_big_icon_status;
    }

    /**
     * Builds a minimal bean from a link and a title. Passing null for either throws
     * NullPointerException before any field is set.
     */
    public NotificationBean(String launch_url, String title) {
        Objects.requireNonNull(launch_url);
        Objects.requireNonNull(title);
        this.launch_url = launch_url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getSmallImageURL() {
        return small_image;
    }

    public String getBigImageURL() {
        return big_image;
    }

    public String getClickToAction() {
        return click_to_action;
    }

    public String getLaunchURL() {
        return launch_url;
    }

    public long getTime() {
        return time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSmallImageURL(String small_image) {
        this.small_image = small_image;
    }

    public void setBigImageURL(String big_image) {
        this.big_image = big_image;
    }

    public void setClickToAction(String click_to_action) {
        this.click_to_action = click_to_action;
    }

    public void setLaunchURL(String launch_url) {
        this.launch_url = launch_url;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public boolean isRead() {
        return unRead;
    }

    public void setRead(boolean read) {
        unRead = read;
    }

    public boolean isNotificationClicked() {
        return isNotificationClicked;
    }

    public void setNotificationClicked(boolean notificationClicked) {
        isNotificationClicked = notificationClicked;
    }

    public String getDelivery_report() {
        return delivery_report;
    }

    public String getOpen_report() {
        return open_report;
    }

    public String getNotificationType() {
        return notification_type;
    }


    public String getHeadsup() {
        return heads_up;
    }

    public String getBannerAd() {
        return banner_ad;
    }


    public boolean getWeb_status() {
        return web_status;
    }

    public String getSmall_as_big_icon_status() {
        return small_as_big_icon_status;
    }

    /**
     * error reads as 0 when the reply omits the key, since it is a primitive int.
     */
    public static class Response implements Serializable {
        @SerializedName("error")
        private int error;

        public int getError() {
            return error;
        }

    }
}
