package com.dorvero.android.ads.nativeHelper.Icon;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.dorvero.android.ads.api.VmaxAdView.isCocos2dPresent;
import static com.dorvero.android.ads.api.VmaxAdView.isUnityPresent;
import static com.dorvero.android.ads.util.Utility.convertDpToPixel;
import static com.dorvero.android.ads.util.Utility.showDebugLog;
import static com.dorvero.android.ads.util.Utility.showInfoLog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeAdRenderer;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class VmaxNativeIcon {

    /**
     * Spec of the image drawn into popupIcon, chosen by imageElement. Each spec array holds a URL
     * String, a width Integer and a height Integer in that order, as passed to queueImageDownload;
     * a null slot 0 means no image of that kind was found.
     */
    private Object[] portraitImageSpec;
    /**
     * Spec of the large image queued for both portraitImage and landscapeImage: the main image at
     * 320x200, or the medium image when there is no main image and no pair of media views.
     */
    private Object[] landscapeImageSpec;
    /**
     * Spec of the ad-choice image, always 15x15 when filled; it is queued only for the "facebook"
     * and "flurry" partners.
     */
    private Object[] adChoiceImageSpec;
    /**
     * Spec of the small icon shown inside both layouts, filled by prepareIconSpec independently of
     * imageElement.
     */
    private Object[] iconSpec;

    /**
     * Host view; its context supplies resources, the Activity used for metrics and showing, and
     * the popup anchor.
     */
    private VmaxAdView adView;
    private RelativeLayout portraitLayout;
    private RelativeLayout landscapeLayout;
    /**
     * Focusable popup that fills the window; its content view is swapped between portraitLayout
     * and landscapeLayout as the orientation changes.
     */
    private PopupWindow popup;
    private NativeAdRenderer nativeAd;
    /**
     * Floating icon added to adContainer; it is created only when neither engine flag is set, so
     * it stays null on the setupPopup path.
     */
    private ImageView popupIcon;
    private ImageView portraitImage;
    private ImageView landscapeImage;
    private ImageView portraitIcon;
    private ImageView landscapeIcon;
    private ImageView portraitAdChoice;
    private ImageView landscapeAdChoice;
    private RelativeLayout portraitContainer;
    private RelativeLayout landscapeContainer;
    private Button portraitCta;
    private Button landscapeCta;
    private TextView portraitSponsored;
    private TextView landscapeSponsored;
    private TextView portraitAdSource;
    private TextView landscapeAdSource;
    private TextView portraitDesc;
    private TextView landscapeDesc;
    private TextView landscapeTitle;
    private ImageView closeButton;
    private String adTitle;
    private String ctaText;
    private String adDescription;
    /**
     * Media view class loaded by reflection in the constructor; its setAutoplay method is looked
     * up and invoked on mediaView when a "facebook" media view is placed.
     */
    private Class mediaViewClass;
    /**
     * True only when the reflective class load and constructor call succeeded; gates whether
     * portraitMedia and landscapeMedia are requested from the renderer.
     */
    private boolean mediaViewAvailable;
    private boolean inmobiAvailable;
    private Object mediaView;
    /**
     * Media views from the renderer for the "facebook" partner; a view can have only one parent,
     * so every placement first removes it from its current parent.
     */
    private Object portraitMedia;
    private Object landscapeMedia;
    private RelativeLayout portraitMediaLayout;
    private RelativeLayout landscapeMediaLayout;
    private String iconStyle;
    private String customIconStyle;
    /**
     * Measured in the constructor in pixels; the 480-pixel tests in attachAd and setupPopup read
     * these to choose between small and large portrait layouts.
     */
    private int deviceWidth;
    private int deviceHeight;
    /**
     * Device size with the axes swapped, used only for the landscape layout choice.
     */
    private int landscapeWidth;
    private int landscapeHeight;
    /**
     * Set when the large portrait layout was inflated; selects the 275 dp rather than 194 dp
     * close-button margin in bindLayouts.
     */
    private boolean portraitLarge;
    /**
     * Set when the large landscape layout was inflated; selects a 435 dp rather than 275 dp
     * landscape title width in bindLayouts.
     */
    private boolean landscapeLarge;
    private NativeViewListener nativeViewListener;
    /**
     * Container built by setNativeAd that receives popupIcon; it is passed to onAttachSuccess on
     * the non-engine path.
     */
    private ViewGroup adContainer;
    /**
     * Size of the floating icon, set only by setNativeAd, so it is null on the setupPopup path
     * where no icon is created.
     */
    private ViewGroup.LayoutParams iconLayoutParams;
    /**
     * Partner name from getAdSource(); every branch compares it with exact, case-sensitive strings
     * such as "facebook", "flurry", "admob", "inmobi" and "Vmax".
     */
    private String adPartner;
    private Class inmobiClass;
    private Object inmobiNativeAd;
    private String adChoiceUrl;
    /**
     * Download jobs collected by queueImageDownload and handed as a whole to ImageLoader; a null
     * or empty set at load time fails the attach.
     */
    private HashSet<NativeImageDownload> imageDownloads;
    /**
     * One of "imageIcon" (the default), "imageMain" or "imageMedium"; any other value makes
     * attachAd and setupPopup report failure and gives an 80x80 dp container in setNativeAd.
     */
    private String imageElement;
    /**
     * Context of adView, which may be a MutableContextWrapper; used for resource lookups,
     * inflating the icon and starting ad-choice activities.
     */
    private Context context;
    /**
     * Media views for the "Vmax" partner, holding the results of separate getMediaView() calls and
     * each given its own video listener.
     */
    private VmaxNativeMediaView portraitVmaxMedia;
    private VmaxNativeMediaView landscapeVmaxMedia;
    /**
     * Raised by every orientation or configuration callback, even when no popup is showing, and
     * cleared by the dismiss listener when it does not return early for a fullscreen video.
     */
    private boolean orientationChanged;
    /**
     * Becomes true on the first registerClickViews call from an open path, so later opens skip
     * registration except for the "flurry" partner.
     */
    private boolean viewsRegistered;
    /**
     * True after showAtLocation succeeds; cleared by the close buttons and the back key but not by
     * the dismiss listener, so a dismiss from another path leaves it true.
     */
    private boolean popupVisible;

    public void onOrientationChangedToLandscape() {
        showInfoLog("vmax", "onOrientationChangedToLandscape icon");

        // The flag is raised before the early return, so it is set even when the popup is hidden.
        orientationChanged = true;

        // Only a popup currently on screen is re-laid out here; a hidden popup gets the right
        // layout later from showPopup.
        if (adView == null || nativeAd == null
                || popup == null || !popup.isShowing()) {
            return;
        }

        // Dismissing runs the dismiss listener, which pauses the current orientation's "Vmax"
        // video unless that video is fullscreen.
        popup.dismiss();

        showInfoLog("vmax", "onOrientationChangedToLandscape Popup");

        try {
            // Content ads show the description and hide the media slots and large images in both
            // layouts, whatever the partner.
            if (nativeAd.getType() != null && nativeAd.getType().equals("CONTENT_AD")) {

                portraitDesc.setVisibility(VISIBLE);
                landscapeDesc.setVisibility(VISIBLE);
                portraitMediaLayout.setVisibility(GONE);
                landscapeMediaLayout.setVisibility(GONE);
                portraitImage.setVisibility(GONE);
                landscapeImage.setVisibility(GONE);

            } else {

                portraitDesc.setVisibility(GONE);
                landscapeDesc.setVisibility(GONE);

                // All four "facebook" media fields must be present; the landscape media view is
                // detached from any parent, since adding a view that already has a parent throws,
                // and then placed in the emptied landscape slot.
                if (adPartner != null && adPartner.equals("facebook") && portraitMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeMedia != null) {
                    try {
                        if (((View) landscapeMedia).getParent() != null)
                            ((ViewGroup) ((View) landscapeMedia).getParent()).removeView((View) landscapeMedia);
                        landscapeMediaLayout.removeAllViews();
                        landscapeMediaLayout.addView((RelativeLayout) landscapeMedia);

                        // If reflection fails, the exception is caught just below before the slot
                        // is made visible, so the landscape media slot keeps its previous
                        // visibility.
                        mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class}).invoke(mediaView, true);

                        landscapeMediaLayout.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && landscapeMediaLayout != null && landscapeVmaxMedia != null) {
                    try {
                        View parent = landscapeVmaxMedia;

                        showInfoLog("vmax", "add vmax media view to landscape layout");
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }

                        // Playback resumes before the view is re-added, then the view takes focus
                        // in its new slot.
                        landscapeVmaxMedia.handleResumeVideo();

                        landscapeMediaLayout.removeAllViews();
                        landscapeMediaLayout.addView(landscapeVmaxMedia);

                        landscapeVmaxMedia.requestFocus();

                        landscapeMediaLayout.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without media, both image views get the large image spec queued again;
                    // queueImageDownload only adds to imageDownloads, and the loader that consumes
                    // that set is started in bindLayouts.
                    if (portraitImage != null && landscapeImageSpec[0] != null) {
                        queueImageDownload((String) landscapeImageSpec[0], portraitImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);

                        portraitImage.setVisibility(VISIBLE);
                    }
                    if (landscapeImage != null && landscapeImageSpec[0] != null) {
                        queueImageDownload((String) landscapeImageSpec[0], landscapeImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);

                        landscapeImage.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The landscape layout is set even if a media branch failed; the back-key handler is bound
        // again because it is attached to the content view, which has just changed.
        popup.setContentView(landscapeLayout);
        showPopupDelayed();
        setBackKeyListener();
    }

    /**
     * Portrait counterpart of onOrientationChangedToLandscape: same early return, content-ad
     * handling and image fallback, but media goes into portraitMediaLayout and the popup is shown
     * again with portraitLayout.
     */
    public void onOrientationChangedToPortrait() {

        showInfoLog("vmax", "onOrientationChangedToPortrait icon");

        orientationChanged = true;

        if (adView == null || nativeAd == null
                || popup == null || !popup.isShowing()) {
            return;
        }

        popup.dismiss();

        showInfoLog("vmax", "onOrientationChangedToPortrait Popup");

        try {
            if (nativeAd.getType() != null && nativeAd.getType().equals("CONTENT_AD")) {

                portraitDesc.setVisibility(VISIBLE);
                landscapeDesc.setVisibility(VISIBLE);
                portraitMediaLayout.setVisibility(GONE);
                landscapeMediaLayout.setVisibility(GONE);
                portraitImage.setVisibility(GONE);
                landscapeImage.setVisibility(GONE);

            } else {

                portraitDesc.setVisibility(GONE);
                landscapeDesc.setVisibility(GONE);

                // The "facebook" branch needs all four media fields even though only the portrait
                // pair is used here.
                if (adPartner != null && adPartner.equals("facebook") && portraitMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeMedia != null) {
                    try {
                        if (((View) portraitMedia).getParent() != null)
                            ((ViewGroup) ((View) portraitMedia).getParent()).removeView((View) portraitMedia);
                        portraitMediaLayout.removeAllViews();
                        portraitMediaLayout.addView((RelativeLayout) portraitMedia);

                        mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class}).invoke(mediaView, true);
                        portraitMediaLayout.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaLayout != null) {
                    try {
                        View parent = portraitVmaxMedia;

                        showInfoLog("vmax", "add vmax media view to portrait layout");
                        if (parent.getParent() != null) {
                            ((ViewGroup) parent.getParent()).removeView(parent);
                        }

                        portraitVmaxMedia.handleResumeVideo();

                        portraitMediaLayout.removeAllViews();
                        portraitMediaLayout.addView(portraitVmaxMedia);

                        portraitVmaxMedia.requestFocus();

                        portraitMediaLayout.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The fallback queues the same large image spec for both image views, as in
                    // the landscape callback.
                    if (portraitImage != null && landscapeImageSpec[0] != null) {
                        queueImageDownload((String) landscapeImageSpec[0], portraitImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);

                        portraitImage.setVisibility(VISIBLE);
                    }
                    if (landscapeImage != null && landscapeImageSpec[0] != null) {
                        queueImageDownload((String) landscapeImageSpec[0], landscapeImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);

                        landscapeImage.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setContentView(portraitLayout);
        showPopupDelayed();
        setBackKeyListener();
    }

    /**
     * nativeAd and adView must be non-null and the view's context must resolve to an Activity,
     * directly or through a MutableContextWrapper; otherwise an exception escapes the constructor,
     * since only the reflective probe is guarded.
     */
    public VmaxNativeIcon(VmaxAdView adView, NativeAdRenderer nativeAd) {
        // Every spec array starts with null slots, the "not found" state that later steps test.
        portraitImageSpec = new Object[3];
        landscapeImageSpec = new Object[3];
        adChoiceImageSpec = new Object[3];
        iconSpec = new Object[3];
        adTitle = "";
        ctaText = "";
        adDescription = "";
        mediaViewClass = null;
        mediaView = null;
        portraitMedia = null;
        landscapeMedia = null;
        iconStyle = "vmax_iconPopup";
        customIconStyle = null;
        inmobiClass = null;
        inmobiNativeAd = null;
        portraitVmaxMedia = null;
        landscapeVmaxMedia = null;
        // Default image element; setImageElement changes it before setNativeAd or setupPopup reads
        // it.
        imageElement = "imageIcon";
        popupVisible = false;

        this.nativeAd = nativeAd;
        this.adPartner = nativeAd.getAdSource();
        this.adChoiceUrl = nativeAd.getAdChoiceUrl();
        showInfoLog("vmax", "nativeAdPartner: " + adPartner);
        this.adView = adView;
        context = adView.getContext();

        try {
            // Loading the class by name keeps its library optional: if the class or its Context
            // constructor is missing, mediaViewAvailable stays false and portraitMedia and
            // landscapeMedia stay null in attachAd and setupPopup.
            mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            mediaView = mediaViewClass.getConstructor(Context.class).newInstance(adView.getContext());
            mediaViewAvailable = true;
        } catch (Exception e) {
            showInfoLog("vmax", "VmaxNativeIcon check mediaview class exception: " + e.getMessage());
            mediaViewAvailable = false;
            mediaViewClass = null;
            mediaView = null;
        }

        // Sized MATCH_PARENT on both axes and focusable, so the popup covers the window and
        // receives the back key handled by setBackKeyListener.
        popup = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));

        // Runs on every dismiss, including the ones the orientation callbacks make just before
        // showing the popup again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showInfoLog("vmax", "native icon popup dismissed");

                // If the current orientation's "Vmax" video reports isFullscreen, the listener
                // returns before clearing orientationChanged or pausing. In landscape, when the
                // landscape view is not fullscreen, the else-if still checks the portrait view's
                // flag.
                if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeVmaxMedia != null) {
                    int orientation = adView.getContext().getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeVmaxMedia.isFullscreen) {
                        return;
                    } else if (portraitVmaxMedia.isFullscreen) {
                        return;
                    }
                }

                if (orientationChanged) {
                    orientationChanged = false;
                }

                // Otherwise the video for the current orientation is paused, so it does not keep
                // playing after the popup closes.
                if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeVmaxMedia != null) {

                    int orientation = adView.getContext().getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        landscapeVmaxMedia.handlePauseVideo();
                    } else {
                        portraitVmaxMedia.handlePauseVideo();
                    }
                }

            }
        });

        // Metrics come from the Activity behind adView; a MutableContextWrapper is unwrapped to
        // its base context first, and the cast throws ClassCastException if that context is not an
        // Activity.
        DisplayMetrics outMetrics = new DisplayMetrics();

        Activity activity;
        if(adView.getContext() instanceof MutableContextWrapper) {
            activity = (Activity) ((MutableContextWrapper) adView.getContext()).getBaseContext();
        } else {
            activity = (Activity) adView.getContext();
        }

        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        deviceWidth = outMetrics.widthPixels;
        showInfoLog("vmax", "Icon device width: " + deviceWidth);
        deviceHeight = outMetrics.heightPixels;
        showInfoLog("vmax", "Icon device height: " + deviceHeight);
        // Landscape size is the measured size swapped: a 720x1280 reading gives landscapeWidth
        // 1280 and landscapeHeight 720.
        landscapeWidth = deviceHeight;
        landscapeHeight = deviceWidth;
    }

    /**
     * Takes the first image with a non-empty URL in the order icon, main, medium; the icon is
     * sized 48x48 and the other two 320x200. If none has a URL, iconSpec keeps its earlier
     * contents, which are null on the first call, and no icon view gets a download.
     */
    private void prepareIconSpec() {
        if (nativeAd.getIconImage() != null && nativeAd.getIconImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIconImage().getUrl())) {
            iconSpec[0] = nativeAd.getIconImage().getUrl();
            iconSpec[1] = Integer.valueOf(48);
            iconSpec[2] = Integer.valueOf(48);
        } else if (nativeAd.getMainImage() != null && nativeAd.getMainImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
            iconSpec[0] = nativeAd.getMainImage().getUrl();
            iconSpec[1] = Integer.valueOf(320);
            iconSpec[2] = Integer.valueOf(200);
        } else if (nativeAd.getMediumImage() != null && nativeAd.getMediumImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumImage().getUrl())) {
            iconSpec[0] = nativeAd.getMediumImage().getUrl();
            iconSpec[1] = Integer.valueOf(320);
            iconSpec[2] = Integer.valueOf(200);
        }
    }

    /**
     * Finds a view tagged "vmaxAdClose" anywhere under v and makes it dismiss the popup; a missing
     * tag wires nothing, and any exception, such as the tagged view not being an ImageView, is
     * swallowed. It is called only for the "flurry" partner.
     */
    private void setCloseListener(final View v) {
        try {
            ImageView close = (ImageView) v.findViewWithTag("vmaxAdClose");
            if (close != null) {
                close.setClickable(true);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissExpandView();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Non-engine setup path called by setNativeAd: chooses images, reads text, inflates the
     * size-appropriate layouts and hands them to bindLayouts. Any exception, or an imageElement
     * without a matching image, binds the renderer directly to adView and reports onAttachFailed.
     */
    private void attachAd(ViewGroup adContainer) { //Native Ads
        try {
            // Stored before anything else so the loader callbacks in bindLayouts can pass this
            // container to onAttachSuccess.
            this.adContainer = adContainer;

            // imageElement picks exactly one image with no fallback: "imageMain" with a main image
            // URL gives a 320x200 spec, while "imageMain" without one fails the attach instead of
            // trying the icon or medium image.
            if (imageElement.equals("imageIcon") && nativeAd.getIconImage() != null && nativeAd.getIconImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIconImage().getUrl())) {
                portraitImageSpec[0] = nativeAd.getIconImage().getUrl();
                portraitImageSpec[1] = Integer.valueOf(48);
                portraitImageSpec[2] = Integer.valueOf(48);
            } else if (imageElement.equals("imageMain") && nativeAd.getMainImage() != null && nativeAd.getMainImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
                portraitImageSpec[0] = nativeAd.getMainImage().getUrl();
                portraitImageSpec[1] = Integer.valueOf(320);
                portraitImageSpec[2] = Integer.valueOf(200);
            } else if (imageElement.equals("imageMedium") && nativeAd.getMediumImage() != null && nativeAd.getMediumImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumImage().getUrl())) {
                portraitImageSpec[0] = nativeAd.getMediumImage().getUrl();
                portraitImageSpec[1] = Integer.valueOf(320);
                portraitImageSpec[2] = Integer.valueOf(200);
            } else {
                // On failure the renderer binds itself to adView and the listener gets a message
                // naming the requested element; returning here skips layout inflation and image
                // loading.
                if (this.nativeAd != null) {
                    this.nativeAd.bindAdView(adView);
                }

                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Cannot display " + imageElement + " ,Insufficient native elements.");
                }
                return;
            }

            // The in-layout icon is chosen separately by prepareIconSpec, so it can differ from
            // the floating icon's image.
            prepareIconSpec();

            // The main image is preferred for the large image slot; the medium-image fallback
            // comes after the media views are known.
            if (nativeAd.getMainImage() != null && nativeAd.getMainImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
                landscapeImageSpec[0] = nativeAd.getMainImage().getUrl();
                landscapeImageSpec[1] = Integer.valueOf(320);
                landscapeImageSpec[2] = Integer.valueOf(200);
            }

            // Both fields come from getMediaView(); any exception leaves both null, and the image
            // fallback below is then used.
            if (mediaViewAvailable) {
                try {
                    portraitMedia = nativeAd.getMediaView();
                    landscapeMedia = nativeAd.getMediaView();
                } catch (Exception ex) {
                    portraitMedia = null;
                    landscapeMedia = null;
                }
            } else {
                portraitMedia = null;
                landscapeMedia = null;
            }

            // For the "Vmax" partner the media view is cast to VmaxNativeMediaView; a renderer
            // returning another type throws ClassCastException, which the outer catch turns into
            // an attach failure.
            if (adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                portraitVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();
                landscapeVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();

                // Maximising closes the popup and resumes playback; the dismiss listener skips
                // pausing while the video is fullscreen. Minimising reopens the popup through the
                // path for whichever engine flag is set, registering click views on the first
                // open, or on every open for "flurry".
                portraitVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        portraitVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        showInfoLog("vmax", "didVideoInteracted");
                    }

                    @Override
                    public void onVideoMinimized() {
                        showInfoLog("vmax", "onVideoMinimized");
                        if (isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            if (nativeAd != null && !isUnityPresent && !isCocos2dPresent) {
                                showInfoLog("vmax", "calling showPopup");
                                showPopup();

                                if (!viewsRegistered || (adPartner != null && adPartner.equals("flurry"))) {
                                    viewsRegistered = true;
                                    registerClickViews();
                                }
                            }
                        }
                    }
                });

                // Same listener for the landscape media view, resuming that view on maximise
                // instead of the portrait one.
                landscapeVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        landscapeVmaxMedia.handleResumeVideo();
                    }

                    @Override
                    public void didVideoInteracted() {
                        showInfoLog("vmax", "didVideoInteracted");
                    }

                    @Override
                    public void onVideoMinimized() {
                        showInfoLog("vmax", "onVideoMinimized");
                        if (isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            if (nativeAd != null && !isUnityPresent && !isCocos2dPresent) {
                                showInfoLog("vmax", "calling showPopup");
                                showPopup();

                                if (!viewsRegistered || (adPartner != null && adPartner.equals("flurry"))) {
                                    viewsRegistered = true;
                                    registerClickViews();
                                }
                            }
                        }
                    }
                });
            }

            // A pair of media views makes the large image unnecessary; otherwise a missing main
            // image falls back to the medium image at 320x200.
            if (portraitMedia != null && landscapeMedia != null) {
                showInfoLog("vmax", "get fb media image");
            } else if (landscapeImageSpec[0] == null && nativeAd.getMediumImage() != null && nativeAd.getMediumImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumImage().getUrl())) {
                showInfoLog("vmax", "get other image: Medium");
                landscapeImageSpec[0] = nativeAd.getMediumImage().getUrl();
                landscapeImageSpec[1] = Integer.valueOf(320);
                landscapeImageSpec[2] = Integer.valueOf(200);
            }

            adTitle = nativeAd.getTitle();
            ctaText = nativeAd.getCtaText();
            if (nativeAd.getAdChoiceIcon() != null && nativeAd.getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getAdChoiceIcon().getUrl())) {
                adChoiceImageSpec[0] = nativeAd.getAdChoiceIcon().getUrl();
                adChoiceImageSpec[1] = Integer.valueOf(15);
                adChoiceImageSpec[2] = Integer.valueOf(15);
            }
            adDescription = nativeAd.getDescription();

            // Only displays at most 480 px in both measured dimensions get the small "vmax_icon"
            // layout; a 480x800 reading fails the height test, so "vmax_icon_480" is inflated and
            // portraitLarge is true.
            LayoutInflater li = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int rid = deviceWidth <= 480 && deviceHeight <= 480 ? adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()) : adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName());
            if (deviceWidth <= 480 && deviceHeight <= 480) {
                portraitLarge = false;
                showInfoLog("vmax", "Load 240x320 icon popup Ad");
                portraitLayout = (RelativeLayout) li.inflate(rid, null);
            } else {
                portraitLarge = true;
                showInfoLog("vmax", "Load 320x480 icon popup Ad");
                portraitLayout = (RelativeLayout) li.inflate(rid, null);
            }

            // The small landscape layout needs landscapeWidth of at least 480 and landscapeHeight
            // of at most 800: a 480x800 reading becomes 800x480 and qualifies, while 1080x1920
            // becomes 1920x1080 and gets "vmax_icon_480_landscape" with landscapeLarge true.
            rid = landscapeWidth >= 480 && landscapeHeight <= 800 ? adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()) : adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName());
            if (landscapeWidth >= 480 && landscapeHeight <= 800) {
                showInfoLog("vmax", "Load 320x240 icon popup Ad");
                landscapeLarge = false;
                landscapeLayout = (RelativeLayout) li.inflate(rid, null);
            } else {
                showInfoLog("vmax", "Load 480x320 icon popup Ad");
                landscapeLarge = true;
                landscapeLayout = (RelativeLayout) li.inflate(rid, null);
            }

            // The layouts are complete here; bindLayouts fills them and finishes the attach
            // through the image loader callbacks.
            bindLayouts(portraitLayout, landscapeLayout);
        } catch (Exception e) {
            e.printStackTrace();

            if (nativeAd != null) {
                nativeAd.bindAdView(adView);
            }

            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Looks up child views by resource name in both layouts, wires ad-choice and close clicks,
     * fills text and, when the floating icon has a URL, queues all images and starts the loader
     * whose result reaches the listener. A layout without a required id such as vmax_close_iconAd,
     * vmax_adchoice or vmax_title throws on first use and ends in onAttachFailed through the
     * catch.
     */
    private void bindLayouts(RelativeLayout portraitLayout, RelativeLayout landscapeLayout) {
        try {
            this.portraitContainer = portraitLayout;
            this.landscapeContainer = landscapeLayout;

            // For the "admob" partner both containers carry the tag "Icon"; those partners also
            // keep the layout's own close-button placement further down.
            if (adPartner != null && adPartner.equals("admob")) {
                portraitContainer.setTag("Icon");
                landscapeContainer.setTag("Icon");
            }

            TextView portraitTitle = (TextView) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            portraitIcon = (ImageView) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            portraitCta = (Button) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            portraitImage = (ImageView) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));
            portraitAdChoice = (ImageView) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            portraitSponsored = (TextView) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            portraitAdSource = (TextView) portraitLayout.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));
            // A tap opens adChoiceUrl using whatever Utility.handleChromeandExternalClick returns:
            // a plain Intent is started as an activity, otherwise the object is treated as a
            // CustomTabsIntent and launched as a custom tab. An empty or null URL makes the tap do
            // nothing.
            portraitAdChoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)) {
                        Uri uri = Uri.parse(adChoiceUrl);
                        Object customTabsIntent = Utility.handleChromeandExternalClick(context);
                        Intent intent;
                        boolean isChrome;
                        if (customTabsIntent != null && customTabsIntent instanceof Intent) {
                            intent = (Intent) customTabsIntent;
                            isChrome = false;
                        } else {
                            intent = ((CustomTabsIntent) customTabsIntent).intent;
                            isChrome = true;
                        }
                        intent.setData(Uri.parse(uri.toString()));
                        if (isChrome) {
                            ((CustomTabsIntent) customTabsIntent).launchUrl(context, Uri.parse(uri.toString()));
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            });

            closeButton = (ImageView) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
            // The flag is cleared here because the dismiss listener does not reset popupVisible.
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupVisible = false;
                    dismissExpandView();
                }
            });

            portraitMediaLayout = (RelativeLayout) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
            portraitDesc = (TextView) portraitLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));


            // The landscape title is kept in a field, unlike the portrait one, because a posted
            // runnable below resizes it.
            landscapeTitle = (TextView) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            landscapeIcon = (ImageView) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            landscapeCta = (Button) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            landscapeImage = (ImageView) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));

            ImageView landscapeCloseButton = (ImageView) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
            landscapeCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupVisible = false;
                    dismissExpandView();
                }
            });

            landscapeAdChoice = (ImageView) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            landscapeSponsored = (TextView) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            landscapeAdSource = (TextView) landscapeLayout.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));
            // Same ad-choice handling as the portrait layout, for the landscape ad-choice view.
            landscapeAdChoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)) {
                        Uri uri = Uri.parse(adChoiceUrl);
                        Object customTabsIntent = Utility.handleChromeandExternalClick(context);
                        Intent intent;
                        boolean isChrome;
                        if (customTabsIntent != null && customTabsIntent instanceof Intent) {
                            intent = (Intent) customTabsIntent;
                            isChrome = false;
                        } else {
                            intent = ((CustomTabsIntent) customTabsIntent).intent;
                            isChrome = true;
                        }
                        intent.setData(Uri.parse(uri.toString()));
                        if (isChrome) {
                            ((CustomTabsIntent) customTabsIntent).launchUrl(context, Uri.parse(uri.toString()));
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            });

            landscapeMediaLayout = (RelativeLayout) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
            landscapeDesc = (TextView) landscapeLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

            // The portrait call-to-action is hidden when its text is empty, while the landscape
            // button receives the text unconditionally.
            portraitTitle.setText(adTitle);

            if (ctaText != null && !TextUtils.isEmpty(ctaText))
                portraitCta.setText(ctaText);
            else
                portraitCta.setVisibility(GONE);

            portraitDesc.setText(adDescription);

            landscapeTitle.setText(adTitle);
            landscapeCta.setText(ctaText);
            landscapeDesc.setText(adDescription);

            // Image queueing, the floating icon and the loader run only when the floating icon has
            // a URL; attachAd and setupPopup return earlier when it does not, so this holds on
            // both paths.
            if (portraitImageSpec[0] != null) {

                // The floating icon exists only when neither engine flag is set; each tap opens
                // the popup and registers click views on first use, or on every use for "flurry".
                if (!isUnityPresent && !isCocos2dPresent) {
                    popupIcon = new ImageView(context);
                    queueImageDownload((String) portraitImageSpec[0], popupIcon, (Integer) portraitImageSpec[1], (Integer) portraitImageSpec[2]);

                    popupIcon.setLayoutParams(iconLayoutParams);
                    popupIcon.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDebugLog("vmax", "On click on icon");

                            if (nativeAd != null && !isUnityPresent && !isCocos2dPresent) {
                                showInfoLog("vmax", "calling showPopup");
                                showPopup();

                                if (!viewsRegistered || (adPartner != null && adPartner.equals("flurry"))) {
                                    viewsRegistered = true;
                                    registerClickViews();
                                }
                            }

                        }
                    });

                }

                // Icon views in both layouts get the prepareIconSpec image, 48x48 when it is the
                // ad's icon image.
                if (portraitIcon != null && iconSpec[0] != null) {
                    queueImageDownload((String) iconSpec[0], portraitIcon, (Integer) iconSpec[1], (Integer) iconSpec[2]);
                }

                if (landscapeIcon != null && iconSpec[0] != null) {
                    queueImageDownload((String) iconSpec[0], landscapeIcon, (Integer) iconSpec[1], (Integer) iconSpec[2]);
                }

                // Per-partner label handling: "facebook" shows the ad-choice image and hides both
                // labels; "flurry" shows the ad-choice image and puts the renderer's sponsored
                // text in the ad-source label; every other partner shows the sponsored label and
                // hides the ad-source label.
                if (adPartner != null && adPartner.equals("facebook")) {
                    if (portraitAdChoice != null && adChoiceImageSpec[0] != null) {
                        queueImageDownload((String) adChoiceImageSpec[0], portraitAdChoice, (Integer) adChoiceImageSpec[1], (Integer) adChoiceImageSpec[2]);

                        portraitAdChoice.setVisibility(VISIBLE);
                    }

                    if (portraitSponsored != null) {
                        portraitSponsored.setVisibility(GONE);
                    }

                    if (portraitAdSource != null) {
                        portraitAdSource.setVisibility(GONE);
                    }
                } else if (adPartner != null && adPartner.equals("flurry")) {
                    if (portraitAdChoice != null && adChoiceImageSpec[0] != null) {
                        queueImageDownload((String) adChoiceImageSpec[0], portraitAdChoice, (Integer) adChoiceImageSpec[1], (Integer) adChoiceImageSpec[2]);

                        portraitAdChoice.setVisibility(VISIBLE);
                    }

                    if (portraitAdSource != null && nativeAd.getSponsored() != null) {
                        portraitAdSource.setVisibility(VISIBLE);
                        portraitAdSource.setText(nativeAd.getSponsored());
                    }

                    if (portraitSponsored != null) {
                        portraitSponsored.setVisibility(GONE);
                    }
                } else {
                    if (portraitSponsored != null) {
                        portraitSponsored.setVisibility(VISIBLE);
                    }

                    if (portraitAdSource != null) {
                        portraitAdSource.setVisibility(GONE);
                    }

                    // For a non-null partner other than "admob", the close button becomes 30x30 dp
                    // with a right margin of 194 dp on the small portrait layout or 275 dp on the
                    // large one. The change is posted to the button's queue rather than applied
                    // immediately, and it replaces the button's params with LinearLayout params.
                    if (adPartner != null && !adPartner.equals("admob")) {
                        if (!portraitLarge)
                            closeButton.post(new Runnable() {
                                public void run() {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPixel(30), convertDpToPixel(30));
                                    params.rightMargin = convertDpToPixel(194);
                                    closeButton.setLayoutParams(params);
                                }
                            });
                        else
                            closeButton.post(new Runnable() {
                                public void run() {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPixel(30), convertDpToPixel(30));
                                    params.rightMargin = convertDpToPixel(275);
                                    closeButton.setLayoutParams(params);
                                }
                            });
                    }
                }

                // The landscape layout repeats the same per-partner label rules for its own
                // ad-choice, sponsored and ad-source views.
                if (adPartner != null && adPartner.equals("facebook")) {
                    if (landscapeAdChoice != null && adChoiceImageSpec[0] != null) {
                        queueImageDownload((String) adChoiceImageSpec[0], landscapeAdChoice, (Integer) adChoiceImageSpec[1], (Integer) adChoiceImageSpec[2]);
                        landscapeAdChoice.setVisibility(VISIBLE);
                    }

                    if (landscapeSponsored != null) {
                        landscapeSponsored.setVisibility(GONE);
                    }

                    if (landscapeAdSource != null) {
                        landscapeAdSource.setVisibility(GONE);
                    }
                } else if (adPartner != null && adPartner.equals("flurry")) {
                    if (landscapeAdChoice != null && adChoiceImageSpec[0] != null) {
                        queueImageDownload((String) adChoiceImageSpec[0], landscapeAdChoice, (Integer) adChoiceImageSpec[1], (Integer) adChoiceImageSpec[2]);
                        landscapeAdChoice.setVisibility(VISIBLE);
                    }

                    if (landscapeAdSource != null && nativeAd.getSponsored() != null) {
                        landscapeAdSource.setVisibility(VISIBLE);
                        landscapeAdSource.setText(nativeAd.getSponsored());
                    }

                    if (landscapeSponsored != null) {
                        landscapeSponsored.setVisibility(GONE);
                    }
                } else {
                    if (landscapeSponsored != null) {
                        landscapeSponsored.setVisibility(VISIBLE);
                    }

                    if (landscapeAdSource != null) {
                        landscapeAdSource.setVisibility(GONE);
                    }

                    // For the same partners the landscape title width is fixed at 275 dp on the
                    // small landscape layout or 435 dp on the large one, with a height of 30 dp.
                    if (adPartner != null && !adPartner.equals("admob")) {
                        if (!landscapeLarge)
                            landscapeTitle.post(new Runnable() {
                                public void run() {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPixel(275), convertDpToPixel(30));
                                    landscapeTitle.setLayoutParams(params);
                                }
                            });
                        else
                            landscapeTitle.post(new Runnable() {
                                public void run() {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPixel(435), convertDpToPixel(30));
                                    landscapeTitle.setLayoutParams(params);
                                }
                            });
                    }
                }

                // Both image views take the large image spec, so portrait and landscape show the
                // same main or medium image.
                if (portraitImage != null && landscapeImageSpec[0] != null) {
                    queueImageDownload((String) landscapeImageSpec[0], portraitImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);
                }

                if (landscapeImage != null && landscapeImageSpec[0] != null) {
                    queueImageDownload((String) landscapeImageSpec[0], landscapeImage, (Integer) landscapeImageSpec[1], (Integer) landscapeImageSpec[2]);
                }

                // With a container and no engine flag, the icon is added to the container and
                // success hands that container to the listener; the engine path below reports
                // success with null.
                if (adContainer != null && !isUnityPresent && !isCocos2dPresent) {
                    adContainer.addView(popupIcon, iconLayoutParams);

                    // A null or empty download set fails the attach immediately instead of
                    // starting a loader.
                    if (imageDownloads == null || imageDownloads.size() == 0) {
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                        }
                    } else {
                        // The loader downloads every queued image. onTaskDone marks adView with
                        // isVMAXICON, records the impression and reports success only when a
                        // listener is set, so without a listener no impression is recorded.
                        ImageLoader loader = new ImageLoader(imageDownloads);
                        loader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if (adView != null) {
                                        adView.isVMAXICON = true;
                                    }
                                    if (nativeAd != null) {
                                        nativeAd.recordImpression();
                                    }
                                    nativeViewListener.onAttachSuccess(adContainer);
                                }
                            }

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }
                        });
                        loader.execute();
                    }
                } else {
                    // Engine path: no icon is added anywhere; the same loader and callbacks run,
                    // and success carries no container.
                    if (imageDownloads == null || imageDownloads.size() == 0) {
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                        }
                    } else {
                        ImageLoader loader = new ImageLoader(imageDownloads);
                        loader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if (adView != null) {
                                        adView.isVMAXICON = true;
                                    }
                                    if (nativeAd != null) {
                                        nativeAd.recordImpression();
                                    }
                                    nativeViewListener.onAttachSuccess(null);
                                }
                            }

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }
                        });
                        loader.execute();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (nativeAd != null) {
                nativeAd.bindAdView(adView);
            }

            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Adds one job to the shared set, creating the set on first use; the width and height are the
     * spec sizes, such as 48x48 for an icon. Because the set is a HashSet, whether two jobs for
     * the same URL and view collapse into one depends on NativeImageDownload's equals.
     */
    private void queueImageDownload(String url, ImageView imageView, int width, int height) {
        if (imageDownloads == null) {
            imageDownloads = new HashSet<NativeImageDownload>();
        }

        imageDownloads.add(new NativeImageDownload(url, imageView, width, height));
    }

    /**
     * Attaches the key handler to the popup's current content view, so it must be called again
     * after every setContentView; focusable-in-touch-mode lets that view receive key events.
     */
    private void setBackKeyListener() {
        showInfoLog("vmax", "native icon ad setBackKeyListnrToPopup");
        if (popup != null) {
            popup.setFocusable(true);
            popup.getContentView().setFocusableInTouchMode(true);
            popup.getContentView().setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the back key's down event closes the popup and is consumed; its up
                    // event and every other key pass through with false.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {

                        popupVisible = false;
                        dismissExpandView();

                        return true;
                    } else {
                        showInfoLog("vmax", "dismiss");
                        return false;
                    }
                }
            });
        }
    }

    /**
     * A view tagged "AdChoiceImage" opens a fixed privacy page with ACTION_VIEW, but only when
     * IntentUtils reports a browser and an activity for that URL; otherwise the tap does nothing.
     * Exceptions while wiring are swallowed.
     */
    private void setAdChoiceListener(final View v) {
        try {
            ImageView adChoice = (ImageView) v.findViewWithTag("AdChoiceImage");
            if (adChoice != null) {
                adChoice.setClickable(true);
                adChoice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String privacyUrl = "http://info.yahoo.com/privacy/us/yahoo/relevantads.html";
                        if (!TextUtils.isEmpty(privacyUrl) && IntentUtils.isBrowserAvailable(context) && IntentUtils.isIntentActivityAvailable(context, privacyUrl)) {
                            Uri uri = Uri.parse(privacyUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri.toString()));
                            context.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Engine setup path used by setUnityNativeAd and setCocos2dNativeAd: the same element
     * selection and layout binding as attachAd, but with no container and no floating icon.
     * Carousel ads are rejected one second later through a Handler on the calling thread's looper,
     * which binds the renderer to adView and reports onAttachFailed.
     */
    private void setupPopup() {
        if (nativeAd.getType() != null && nativeAd.getType().equalsIgnoreCase("Inmobi Carousel")) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (nativeAd != null) {
                            nativeAd.bindAdView(adView);
                        }

                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } else {

            //Set the background drawable for popup
            if (popup != null) {
                // A null custom style gives a default ColorDrawable, a non-empty name is resolved
                // through getIdentifier, and an empty string keeps whatever background was set
                // before.
                if (customIconStyle == null) {
                    popup.setBackgroundDrawable(new ColorDrawable());
                } else if (customIconStyle != null && !customIconStyle.equals("")) {
                    showInfoLog("vmax", "Set custom Unity icon style");
                    popup.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(customIconStyle, "style", adView.getContext().getPackageName())));
                }
            }

            // Steps from here match attachAd; on exception the renderer is bound to adView and the
            // listener gets the message, without printing the stack trace.
            try {
                if (imageElement.equals("imageIcon") && nativeAd.getIconImage() != null && nativeAd.getIconImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIconImage().getUrl())) {
                    portraitImageSpec[0] = nativeAd.getIconImage().getUrl();
                    portraitImageSpec[1] = Integer.valueOf(48);
                    portraitImageSpec[2] = Integer.valueOf(48);
                } else if (imageElement.equals("imageMain") && nativeAd.getMainImage() != null && nativeAd.getMainImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
                    portraitImageSpec[0] = nativeAd.getMainImage().getUrl();
                    portraitImageSpec[1] = Integer.valueOf(320);
                    portraitImageSpec[2] = Integer.valueOf(200);
                } else if (imageElement.equals("imageMedium") && nativeAd.getMediumImage() != null && nativeAd.getMediumImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumImage().getUrl())) {
                    portraitImageSpec[0] = nativeAd.getMediumImage().getUrl();
                    portraitImageSpec[1] = Integer.valueOf(320);
                    portraitImageSpec[2] = Integer.valueOf(200);
                } else {
                    if (this.nativeAd != null) {
                        this.nativeAd.bindAdView(adView);
                    }

                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Cannot display " + imageElement + " ,Insufficient native elements.");
                    }
                    return;
                }

                // The in-layout icon is chosen independently of imageElement, exactly as in
                // attachAd.
                prepareIconSpec();

                if (nativeAd.getMainImage() != null && nativeAd.getMainImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainImage().getUrl())) {
                    landscapeImageSpec[0] = nativeAd.getMainImage().getUrl();
                    landscapeImageSpec[1] = Integer.valueOf(320);
                    landscapeImageSpec[2] = Integer.valueOf(200);
                }

                if (mediaViewAvailable) {
                    try {
                        portraitMedia = nativeAd.getMediaView();
                        landscapeMedia = nativeAd.getMediaView();
                    } catch (Exception ex) {
                        portraitMedia = null;
                        landscapeMedia = null;
                    }
                } else {
                    portraitMedia = null;
                    landscapeMedia = null;
                }

                // Same "Vmax" media wiring as attachAd: maximising closes the popup and resumes,
                // and minimising reopens the popup for the active engine.
                if (adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                    portraitVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();
                    landscapeVmaxMedia = (VmaxNativeMediaView) nativeAd.getMediaView();

                    portraitVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                        @Override
                        public void onVideoMaximised() {
                            dismissExpandView();
                            portraitVmaxMedia.handleResumeVideo();
                        }

                        @Override
                        public void didVideoInteracted() {
                            showInfoLog("vmax", "didVideoInteracted");
                        }

                        @Override
                        public void onVideoMinimized() {
                            showInfoLog("vmax", "onVideoMinimized");
                            if (isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if (isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                if (nativeAd != null && !isUnityPresent && !isCocos2dPresent) {
                                    showInfoLog("vmax", "calling showPopup");
                                    showPopup();

                                    if (!viewsRegistered || (adPartner != null && adPartner.equals("flurry"))) {
                                        viewsRegistered = true;
                                        registerClickViews();
                                    }

                                }
                            }
                        }
                    });

                    landscapeVmaxMedia.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                        @Override
                        public void onVideoMaximised() {
                            dismissExpandView();
                            landscapeVmaxMedia.handleResumeVideo();
                        }

                        @Override
                        public void didVideoInteracted() {
                            showInfoLog("vmax", "didVideoInteracted");
                        }

                        @Override
                        public void onVideoMinimized() {
                            showInfoLog("vmax", "onVideoMinimized");
                            if (isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if (isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                if (nativeAd != null && !isUnityPresent && !isCocos2dPresent) {
                                    showInfoLog("vmax", "calling showPopup");
                                    showPopup();

                                    if (!viewsRegistered || (adPartner != null && adPartner.equals("flurry"))) {
                                        viewsRegistered = true;
                                        registerClickViews();
                                    }

                                }
                            }
                        }
                    });
                }

                // Same large-image fallback as attachAd: the medium image is used only without a
                // media-view pair and without a main image.
                if (portraitMedia != null && landscapeMedia != null) {
                    showInfoLog("vmax", "get fb media image");
                } else if (landscapeImageSpec[0] == null && nativeAd.getMediumImage() != null && nativeAd.getMediumImage().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumImage().getUrl())) {
                    showInfoLog("vmax", "get other image");
                    landscapeImageSpec[0] = nativeAd.getMediumImage().getUrl();
                    landscapeImageSpec[1] = Integer.valueOf(320);
                    landscapeImageSpec[2] = Integer.valueOf(200);
                }

                adTitle = nativeAd.getTitle();
                ctaText = nativeAd.getCtaText();
                if (nativeAd.getAdChoiceIcon() != null && nativeAd.getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getAdChoiceIcon().getUrl())) {
                    adChoiceImageSpec[0] = nativeAd.getAdChoiceIcon().getUrl();
                    adChoiceImageSpec[1] = Integer.valueOf(15);
                    adChoiceImageSpec[2] = Integer.valueOf(15);
                }
                adDescription = nativeAd.getDescription();

                LayoutInflater li = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Same size tests as attachAd: only displays at most 480 px in both dimensions get
                // the small portrait layout.
                int rid = deviceWidth <= 480 && deviceHeight <= 480 ? adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()) : adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName());
                if (deviceWidth <= 480 && deviceHeight <= 480) {
                    portraitLarge = false;
                    showInfoLog("vmax", "Load 240x320 icon popup Ad");
                    portraitLayout = (RelativeLayout) li.inflate(rid, null);
                } else {
                    portraitLarge = true;
                    showInfoLog("vmax", "Load 320x480 icon popup Ad");
                    portraitLayout = (RelativeLayout) li.inflate(rid, null);
                }

                // Same landscape test as attachAd: the small layout needs landscapeWidth of at
                // least 480 and landscapeHeight of at most 800.
                rid = landscapeWidth >= 480 && landscapeHeight <= 800 ? adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()) : adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName());
                if (landscapeWidth >= 480 && landscapeHeight <= 800) {
                    showInfoLog("vmax", "Load 320x240 icon popup Ad");
                    landscapeLarge = false;
                    landscapeLayout = (RelativeLayout) li.inflate(rid, null);
                } else {
                    showInfoLog("vmax", "Load 480x320 icon popup Ad");
                    landscapeLarge = true;
                    landscapeLayout = (RelativeLayout) li.inflate(rid, null);
                }

                bindLayouts(portraitLayout, landscapeLayout);
            } catch (Exception e) {
                if (nativeAd != null) {
                    nativeAd.bindAdView(adView);
                }

                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * Sets the layout for the current orientation and shows the popup. Media placement runs only
     * when the popup is not already showing, so reopening a visible popup only swaps content. In
     * an undefined orientation the content view is left unchanged, but the popup is still shown.
     */
    private void showPopup() {
        try {
            showInfoLog("vmax", "Inside showPopUp");
            if (popup != null) {
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    if (!popup.isShowing()) {
                        setMediaLayout();
                    }
                    popup.setContentView(landscapeLayout);

                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    if (!popup.isShowing()) {
                        setMediaLayout();
                    }
                    popup.setContentView(portraitLayout);
                }

                // The popup appears only after the delay inside showPopupDelayed, and the back
                // handler is bound to whichever content view was just set.
                showPopupDelayed();

                setBackKeyListener();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows the popup centred on adView after 100 ms, provided the hosting Activity is neither
     * finishing nor destroyed; any exception, such as a context that is not an Activity, is logged
     * and the popup is not shown.
     */
    private void showPopupDelayed() {
        try {
            final Context context;
            // The Activity is taken from the base context when adView's context is a
            // MutableContextWrapper, as in the constructor.
            if(adView.getContext() instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) adView.getContext()).getBaseContext();
            } else {
                context = adView.getContext();
            }

            WeakReference<Activity> weakReferenceActivity = new WeakReference<Activity>((Activity) context);
            boolean isTargetActivityFinished = weakReferenceActivity.get().isDestroyed();
            showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
            if (weakReferenceActivity.get() != null && !weakReferenceActivity.get().isFinishing() && !isTargetActivityFinished) {
                showInfoLog("vmax", "WeakReference Activity.");
                // popupVisible becomes true only if showAtLocation succeeds when the delayed
                // runnable runs; a failure there is logged and the flag is left unchanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            popup.showAtLocation(adView, Gravity.CENTER, 0, 0);
                            popupVisible = true;
                        } catch (Exception ex) {
                            showInfoLog("vmax", "WeakReference icon Popup showAtLocation ." + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }, 100);
            } else {
                showInfoLog("vmax", "Cannot show icon PopUp on finish of Activity.");
            }
        } catch (Exception e) {
            showInfoLog("vmax", "WeakReference icon: " + e.getMessage());
        }
    }

    /**
     * Fills the media slot of the current orientation's layout: content ads show the description
     * instead, "facebook" and "Vmax" reuse the stored media views, "inmobi" requests a view sized
     * to the slot's current width, and any other partner just makes the image views visible when a
     * large image exists.
     */
    private void setMediaLayout() {
        showInfoLog("vmax", "setMediaLayout");

        try {
            if (nativeAd.getType() != null && nativeAd.getType().equals("CONTENT_AD")) {

                portraitDesc.setVisibility(VISIBLE);
                landscapeDesc.setVisibility(VISIBLE);
                portraitMediaLayout.setVisibility(GONE);
                landscapeMediaLayout.setVisibility(GONE);
                portraitImage.setVisibility(GONE);
                landscapeImage.setVisibility(GONE);

            } else {

                portraitDesc.setVisibility(GONE);
                landscapeDesc.setVisibility(GONE);

                // The "facebook" media view is detached from any parent before being added, and
                // autoplay is switched on by reflection; in an undefined orientation nothing is
                // placed.
                if (adPartner != null && adPartner.equals("facebook") && portraitMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeMedia != null) {
                    try {
                        int orientation = adView.getContext().getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (((View) portraitMedia).getParent() != null)
                                ((ViewGroup) ((View) portraitMedia).getParent()).removeView((View) portraitMedia);
                            portraitMediaLayout.removeAllViews();
                            portraitMediaLayout.addView((RelativeLayout) portraitMedia);

                            mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class}).invoke(mediaView, true);
                            portraitMediaLayout.setVisibility(VISIBLE);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (((View) landscapeMedia).getParent() != null)
                                ((ViewGroup) ((View) landscapeMedia).getParent()).removeView((View) landscapeMedia);
                            landscapeMediaLayout.removeAllViews();
                            landscapeMediaLayout.addView((RelativeLayout) landscapeMedia);

                            mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class}).invoke(mediaView, true);
                            landscapeMediaLayout.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("inmobi") && portraitMediaLayout != null && landscapeMediaLayout != null) {
                    try {
                        // The class is looked up on each call; when it is missing, inmobiClass is
                        // null, so the reflective call below throws, is caught, and the media slot
                        // stays unchanged.
                        inmobiClass = Class.forName("com.inmobi.ads.InMobiNative");
                        inmobiAvailable = true;
                    } catch (Exception e) {
                        showInfoLog("vmax", "VmaxNativeContentStream check mediaview class exception: " + e.getMessage());
                        inmobiAvailable = false;
                        inmobiClass = null;
                    }

                    try {
                        inmobiNativeAd = inmobiAvailable ? nativeAd.getInmobiPrimaryView() : null;

                        int orientation = adView.getContext().getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // getPrimaryViewOfWidth receives the context, portraitContainer, the
                            // target slot and the slot's current width, which is 0 if the slot has
                            // not been laid out yet; the returned view is detached from any parent
                            // before being added.
                            Object primaryView = inmobiClass.getDeclaredMethod("getPrimaryViewOfWidth", new Class[]{Context.class, View.class, ViewGroup.class, int.class}).invoke(inmobiNativeAd, context, portraitContainer, portraitMediaLayout, portraitMediaLayout.getWidth());
                            showInfoLog("vmax", "Inmobi media view to layout");
                            if (((View) primaryView).getParent() != null)
                                ((ViewGroup) ((View) primaryView).getParent()).removeView((View) primaryView);
                            portraitMediaLayout.removeAllViews();
                            portraitMediaLayout.addView((View) primaryView);

                            portraitMediaLayout.setVisibility(VISIBLE);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // The landscape call passes portraitContainer as well, with the
                            // landscape slot and its width.
                            Object primaryView = inmobiClass.getDeclaredMethod("getPrimaryViewOfWidth", new Class[]{Context.class, View.class, ViewGroup.class, int.class}).invoke(inmobiNativeAd, context, portraitContainer, landscapeMediaLayout, landscapeMediaLayout.getWidth());
                            showInfoLog("vmax", "Inmobi media view to layout");
                            if (((View) primaryView).getParent() != null)
                                ((ViewGroup) ((View) primaryView).getParent()).removeView((View) primaryView);
                            landscapeMediaLayout.removeAllViews();
                            landscapeMediaLayout.addView((RelativeLayout) primaryView);

                            landscapeMediaLayout.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (adPartner != null && adPartner.equals("Vmax") && portraitVmaxMedia != null && portraitMediaLayout != null && landscapeMediaLayout != null && landscapeVmaxMedia != null) {
                    try {
                        int orientation = adView.getContext().getResources().getConfiguration().orientation;

                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                            View parent = portraitVmaxMedia;

                            showInfoLog("vmax", "add vmax media view to portrait layout");
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }

                            portraitVmaxMedia.handleResumeVideo();

                            portraitMediaLayout.removeAllViews();
                            portraitMediaLayout.addView(portraitVmaxMedia);

                            portraitVmaxMedia.requestFocus();

                            portraitMediaLayout.setVisibility(VISIBLE);
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            View parent = landscapeVmaxMedia;

                            showInfoLog("vmax", "add vmax media view to landscape layout");
                            if (parent.getParent() != null) {
                                ((ViewGroup) parent.getParent()).removeView(parent);
                            }

                            landscapeVmaxMedia.handleResumeVideo();

                            landscapeMediaLayout.removeAllViews();
                            landscapeMediaLayout.addView(landscapeVmaxMedia);

                            landscapeVmaxMedia.requestFocus();

                            landscapeMediaLayout.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        showInfoLog("vmax", "Exception in popup: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Other partners only show the image views when a large image exists; their
                    // downloads were already queued in bindLayouts.
                    if (portraitImage != null && landscapeImageSpec[0] != null) {
                        portraitImage.setVisibility(VISIBLE);
                    }
                    if (landscapeImage != null && landscapeImageSpec[0] != null) {
                        landscapeImage.setVisibility(VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            showInfoLog("vmax", "Exception in popup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Registers the current orientation's container as both the ad view and the clickable root,
     * with both call-to-action buttons as click views; the buttons are added only when portraitCta
     * was found. "flurry" also wires the tagged close view in the same container, and an undefined
     * orientation registers nothing.
     */
    private void registerClickViews() {
        try {
            showDebugLog("vmax", "VmaxADView=== " + adView);
            if (adPartner != null && adPartner.equals("facebook")) {
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ArrayList<View> ctaViews = new ArrayList<View>();
                    if (portraitCta != null) {
                        ctaViews.add(portraitCta);
                        ctaViews.add(landscapeCta);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerImpression(adView, portraitContainer, portraitContainer, ctaViews);
                    }
                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ArrayList<View> ctaViews = new ArrayList<View>();
                    if (portraitCta != null) {
                        ctaViews.add(portraitCta);
                        ctaViews.add(landscapeCta);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerImpression(adView, landscapeContainer, landscapeContainer, ctaViews);
                    }
                }
            } else {
                ArrayList<View> ctaViews = new ArrayList<View>();
                if (portraitCta != null) {
                    ctaViews.add(portraitCta);
                    ctaViews.add(landscapeCta);
                }
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (nativeAd != null) {
                        nativeAd.registerImpression(adView, portraitContainer, portraitContainer, ctaViews);
                    }

                    if (adPartner != null && adPartner.equals("flurry"))
                        setCloseListener(portraitContainer);
                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (nativeAd != null) {
                        nativeAd.registerImpression(adView, landscapeContainer, landscapeContainer, ctaViews);
                    }

                    if (adPartner != null && adPartner.equals("flurry"))
                        setCloseListener(landscapeContainer);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the popup if it exists and lets the dismiss listener pause the video; popupVisible is
     * not changed here, so callers that close on user request clear it themselves.
     */
    public void dismissExpandView() {
        showInfoLog("vmax", "native icon ad dismissExpandView");
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Reports the flag kept by showPopupDelayed, the close buttons, the back key and
     * setIsPopupVisibleOnScreen, not the popup's live isShowing state.
     */
    public boolean isPopupVisibleOnScreen() {
        return popupVisible;
    }

    /**
     * Configuration-driven counterpart of the orientation callbacks: it re-places media with
     * setMediaLayout and, when the renderer has an ad-choice action URL, shows the
     * vmax_adchoice_action view and hides vmax_adChoiceLayout. For "flurry" it also re-registers
     * click views and wires the ad-choice and close tags again.
     */
    public void onConfigurationChanged() {
        showInfoLog("vmax", "onConfigurationChanged icon");

        showInfoLog("vmax", "onConfigurationChanged icon res config orien: " + adView.getContext().getResources().getConfiguration().orientation);

        orientationChanged = true;

        // As in the orientation callbacks, nothing changes unless the popup is showing; the flag
        // set above still reaches the dismiss listener.
        if (adView == null || nativeAd == null
                || popup == null || !popup.isShowing()) {
            return;
        }

        popup.dismiss();

        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            showInfoLog("vmax", "onConfigurationChanged landscape");

            setMediaLayout();

            String adChoiceActionUrl = nativeAd.getAdChoiceActionUrl();
            if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
                // The action image is found and shown without a null check, unlike the ad-choice
                // layout hidden next to it.
                ImageView actionImage = (ImageView) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
                actionImage.setVisibility(VISIBLE);
                final LinearLayout adChoiceLayout = (LinearLayout) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                if (adChoiceLayout != null) {
                    adChoiceLayout.setVisibility(GONE);
                }
            }

            popup.setContentView(landscapeLayout);

            // "flurry" views are registered against the newly shown layout because registration is
            // tied to the container for the current orientation.
            if (adPartner != null && adPartner.equals("flurry")) {
                registerClickViews();
                setAdChoiceListener(landscapeLayout);
                setCloseListener(landscapeLayout);
            }

        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            showInfoLog("vmax", "onConfigurationChanged portrait");

            setMediaLayout();

            String adChoiceActionUrl = nativeAd.getAdChoiceActionUrl();
            if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
                ImageView actionImage = (ImageView) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
                actionImage.setVisibility(VISIBLE);
                final LinearLayout adChoiceLayout = (LinearLayout) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                if (adChoiceLayout != null) {
                    adChoiceLayout.setVisibility(GONE);
                }
            }

            popup.setContentView(portraitLayout);

            if (adPartner != null && adPartner.equals("flurry")) {
                registerClickViews();
                setAdChoiceListener(portraitLayout);
                setCloseListener(portraitLayout);
            }

        } else {
            // In an undefined orientation the popup stays dismissed and is not shown again.
            return;
        }

        // The popup reappears after the usual delay, and the back handler is attached to the new
        // content view.
        showPopupDelayed();
        setBackKeyListener();
    }

    /**
     * Runs the engine setup path only when the Cocos2d flag is set; otherwise it does nothing.
     */
    public void setCocos2dNativeAd() {
        if (isCocos2dPresent) {
            setupPopup();
        }
    }

    //Save the name of style in case custom style set from app
    public void setIconStyleName(String styleName) {
        // Both fields hold the name; setupPopup reads customIconStyle, so the name must be set
        // before setUnityNativeAd or setCocos2dNativeAd to take effect there. A null or empty name
        // applies the default "vmax_iconPopup" style right away.
        iconStyle = styleName;
        customIconStyle = styleName;

        if (popup != null) {
            if (styleName == null || styleName.equals("")) {
                popup.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));
            } else {
                showInfoLog("vmax", "Set custom icon style");
                popup.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(iconStyle, "style", adView.getContext().getPackageName())));
            }
        }
    }

    /**
     * Must be set before setNativeAd, setUnityNativeAd or setCocos2dNativeAd; it decides the
     * floating icon's image and, in setNativeAd, the container size.
     */
    public void setImageElement(String value) {
        imageElement = value;
    }

    /**
     * Lets the host override the visibility flag, such as after closing the popup by a route that
     * does not clear it.
     */
    public void setIsPopupVisibleOnScreen(boolean value) {
        popupVisible = value;
    }

    /**
     * Entry point when neither engine flag is set; it returns at once when either flag is set,
     * leaving those integrations to setUnityNativeAd and setCocos2dNativeAd.
     */
    public void setNativeAd() {
        try {
            if (isUnityPresent || isCocos2dPresent) {
                return;
            }

            // Carousel ads are rejected after one second, the same way as in setupPopup.
            if (nativeAd.getType() != null && nativeAd.getType().equalsIgnoreCase("Inmobi Carousel")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (nativeAd != null) {
                                nativeAd.bindAdView(adView);
                            }

                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } else {
                // Container size in dp by imageElement: "imageMain" gives 1200x628, "imageMedium"
                // 300x250, and "imageIcon" or any other value 80x80, each converted with
                // convertDpToPixel.
                int width = imageElement.equals("imageMain") ? 1200 : imageElement.equals("imageMedium") ? 300 : imageElement.equals("imageIcon") ? 80 : 80;
                int height = imageElement.equals("imageMain") ? 628 : imageElement.equals("imageMedium") ? 250 : imageElement.equals("imageIcon") ? 80 : 80;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(convertDpToPixel(width), convertDpToPixel(height));
                // A separate params object of the same size, used for the floating icon in
                // bindLayouts.
                iconLayoutParams = new ViewGroup.LayoutParams(convertDpToPixel(width), convertDpToPixel(height));
                RelativeLayout adContainer = new RelativeLayout(context);
                adContainer.setLayoutParams(params);

                attachAd(adContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (nativeAd != null) {
                nativeAd.bindAdView(adView);
            }

            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Should be set before attaching: the loader callbacks read it when they run, and without it a
     * successful load records no impression and reports nothing.
     */
    public void setNativeViewListener(NativeViewListener value) {
        nativeViewListener = value;
    }

    /**
     * Runs the engine setup path only when the Unity flag is set; otherwise it does nothing.
     */
    public void setUnityNativeAd() {
        if (isUnityPresent) {
            setupPopup();
        }
    }

    /**
     * For the Cocos2d integration, dismisses the renderer's own ad, opens the popup and registers
     * click views only once; unlike an icon tap, it never registers again for "flurry".
     */
    public void showCocos2dNativeIconAd() {
        if (nativeAd != null && isCocos2dPresent) {
            if (nativeAd != null) {
                nativeAd.dismissAd();
            }

            showPopup();

            //register impressions and clicks
            if (!viewsRegistered) {
                viewsRegistered = true;
                registerClickViews();
            }
        }
    }

    /**
     * Unity counterpart of showCocos2dNativeIconAd: dismisses the renderer's ad, opens the popup
     * and registers click views once.
     */
    public void showUnityNativeIconAd() {
        if (nativeAd != null && isUnityPresent) {
            if (nativeAd != null) {
                nativeAd.dismissAd();
            }

            showPopup();

            //register impressions and clicks
            if (!viewsRegistered) {
                viewsRegistered = true;
                registerClickViews();
            }
        }
    }
}
