package com.lorbevel.browser.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.micromaxinfo.browser.R;

import app.util.AppUtils;
import app.util2.BitmapUtils;

/**
 * Holds the logo, title information and thumbnail for a tab.
 */
class TabPreview {

    /**
     * The thumbnail bitmap of the site.
     */
    private Bitmap thumbnailBitmap = null;

    /**
     * The cached logo bitmaps.
     */
    private static Bitmap primaryLogoBitmap;
    /**
     * Both logos are static, so they are shared by every tab, loaded lazily once, and built from
     * the first context that asks.
     */
    private static Bitmap secondaryLogoBitmap;
    private final Context context;
    /**
     * The title of the current page
     * or the default tab title.
     */
    private String title;

    /**
     * @param context The context used to load the default title and logos.
     */
    public TabPreview(Context context) {
        this.context = context;
        // A new tab shows the new-tab string until a page title arrives.
        title = this.context.getString(R.string.action_new_tab);
    }


    /**
     * @param thumb The desired thumbnail.
     */
    public void setThumbnail(Bitmap thumb) {
        // Clearing the thumbnail makes getLogo fall back to the cached logos.
        if (thumb == null) {
            thumbnailBitmap = null;
            return;
        }
        // Save a scaled bitmap
        thumbnailBitmap = AppUtils.scaleBitmap(thumb);
    }

    /**
     * Sets the title information of the page.
     *
     * @param title The title of the page.
     */
    public void setTitle(String title) {
        // A null title is stored as an empty string, so getTitle never returns null after this.
        if (title == null) {
            this.title = "";
            return;
        }
        this.title = title;
    }

    /**
     * @return The title of the page.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param useFirstLogo Which of the two cached logo variants to use.
     * @return The thumbnail, or a logo bitmap if there is none.
     */
    public Bitmap getLogo(boolean useFirstLogo) {
        // Both variants come from the same drawable; the boolean passed to loadLogo is what
        // distinguishes them.
        if (thumbnailBitmap == null) {
            Context c = context;
            if (useFirstLogo) {
                if (primaryLogoBitmap == null) {
                    primaryLogoBitmap = BitmapUtils.loadLogo(c, R.drawable.logo_blue, true);
                }
                return primaryLogoBitmap;
            } else {
                if (secondaryLogoBitmap == null) {
                    secondaryLogoBitmap = BitmapUtils.loadLogo(c, R.drawable.logo_blue, false);
                }
                return secondaryLogoBitmap;
            }
        }
        return thumbnailBitmap;
    }
}
