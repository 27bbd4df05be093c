/*
 * Tags one entry of a mixed feed with a type constant, a list position and an untyped payload.
 */
package com.lorbevel.browser.beans;

public class NewsAdItemBean {

    public static final int TYPE_PUBLIC_VIBE_NEWS = 0;
    public static final int TYPE_GMOBI_AD = 1;
    public static final int TYPE_VMAX_AD = 2;


    int type;
    int pos;
    Object obj;

    public NewsAdItemBean(int type, Object obj, int pos) {
        this.type = type;
        this.obj = obj;
        this.pos = pos;
    }

    public int getAdPosition() {
        return pos;
    }

    /**
     * Casts the payload to NewsDataBean. If the item was built with any other kind of object, the
     * cast throws ClassCastException.
     */
    public NewsDataBean getAsProduct() {
        return (NewsDataBean) obj;
    }

    public int getType() {
        return type;
    }


    public void setAdPosition(int pos) {
        this.pos = pos;
    }

    public void setAsProduct(NewsDataBean obj) {
        this.obj = obj;
    }

    public void setType(int type) {
        this.type = type;
    }
}
