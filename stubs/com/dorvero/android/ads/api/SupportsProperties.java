package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID supports property (not served by any registry): which
 * device features the ad may use.
 */
class SupportsProperties extends LogEntry {
    private boolean tel;
    private boolean sms;
    private boolean calendar;
    private boolean storePicture;
    private boolean inlineVideo;

    void setTel(boolean tel) {
        this.tel = tel;
    }

    void setSms(boolean sms) {
        this.sms = sms;
    }

    void setCalendar(boolean calendar) {
        this.calendar = calendar;
    }

    void setStorePicture(boolean storePicture) {
        this.storePicture = storePicture;
    }

    void setInlineVideo(boolean inlineVideo) {
        this.inlineVideo = inlineVideo;
    }

    @Override
    public String describe() {
        return "supports: {sms: " + sms + ", tel: " + tel + ", calendar: " + calendar
                + ", storePicture: " + storePicture + ", inlineVideo: " + inlineVideo + "}";
    }
}
