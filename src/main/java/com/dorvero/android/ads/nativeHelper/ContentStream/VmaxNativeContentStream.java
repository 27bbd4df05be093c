/*
 * Renders one native ad from a NativeAdRenderer into a RelativeLayout of 300 by 250 dp and reports
 * the outcome through a NativeViewListener. The constructor probes for optional mediation SDK
 * classes by reflection. setNativeAd builds the container and passes it to attachNativeAd, which
 * branches on the renderer's type. Carousel, app-install and content types register that container
 * directly, while every other type inflates a content-stream layout and hands it to bindViews.
 * bindViews fills the text, icon, media slot and attribution views, queues image downloads in a
 * shared set, registers the impression and reports success only when the queued downloads finish.
 * Exceptions that reach the outer handlers give the ad back through bindAdView and report
 * onAttachFailed with the exception message.
 */
package com.dorvero.android.ads.nativeHelper.ContentStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public class VmaxNativeContentStream {

    /**
     * adContainer is the outer layout built in setNativeAd, contentLayout is the inflated
     * content-stream layout placed inside it, and mediaContainer is the slot inside contentLayout
     * that receives a network's media view.
     */
    private RelativeLayout contentLayout, adContainer, mediaContainer;
    /**
     * Set to wrap_content only in the default branch of attachNativeAd, and used by bindViews when
     * it adds the inflated layout to adContainer.
     */
    private ViewGroup.LayoutParams layoutParams;
    private TextView titleView, sponsoredView, adSourceView;
    private ImageView iconView, adChoiceView, largeImageView;
    private Button ctaButton;
    private NativeAdRenderer adData;
    /**
     * Created lazily by addImageDownload; bindViews treats a null or empty set as a failure rather
     * than a success.
     */
    private HashSet<NativeImageDownload> imageDownloads;
    /**
     * Overwritten from the renderer in attachNativeAd before bindViews reads them, so they can
     * become null if the renderer's getters return null.
     */
    private String adTitle = "", ctaText = "", description = "";
    private Context context;
    private VmaxAdView adView;
    private String adNetwork;
    /**
     * mediaViewClass and mediaViewInstance come from the constructor's reflection; inmobiClass is
     * only a presence check whose method is looked up later.
     */
    private Class mediaViewClass = null, inmobiClass;
    /**
     * fbMediaView and inmobiNative are fetched from the renderer in attachNativeAd, and only when
     * the matching SDK class was found.
     */
    private Object mediaViewInstance = null, fbMediaView = null, inmobiNative = null;
    private NativeViewListener listener;
    /**
     * Set once in the constructor and read in attachNativeAd to decide whether to ask the renderer
     * for SDK media objects.
     */
    private boolean hasMediaViewClass, hasInmobiClass;
    /**
     * Filled only when the ad source is exactly "Vmax" and the renderer returns a media view.
     */
    private VmaxNativeMediaView vmaxMediaView = null;

    /**
     * Needs context, adData, adContainer, layoutParams and the three text fields already set by
     * attachNativeAd, because it reads them all and finally adds the given layout to adContainer.
     */
    private void bindViews(RelativeLayout contentStreamView) {
        try {
            this.contentLayout = contentStreamView;
            // Each view id is resolved by name at runtime against the application package, not
            // through a compile-time R field.
            titleView = (TextView) contentStreamView.findViewById(context.getResources().getIdentifier("vmax_tv_title_cs", "id", context.getPackageName()));
            iconView = (ImageView) contentStreamView.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs", "id", context.getPackageName()));
            ctaButton = (Button) contentStreamView.findViewById(context.getResources().getIdentifier("vmax_cta_cs", "id", context.getPackageName()));
            largeImageView = (ImageView) contentStreamView.findViewById(context.getResources().getIdentifier("vmax_iv_largeimg_cs", "id", context.getPackageName()));
            adChoiceView = (ImageView) contentStreamView.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            sponsoredView = contentStreamView.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            adSourceView = (TextView) contentStreamView.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));
            // The click handler opens the renderer's ad-choice URL either in a Custom Tab or
            // through a plain intent, depending on what the Utility helper returns.
            adChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri adChoiceUrl = Uri.parse(adData.getAdChoiceUrl());
                    Object chromeObj = Utility.handleChromeandExternalClick(context);
                    Intent intent;
                    boolean openInternal = false;
                    // A returned Intent is started as an activity with the URL as its data;
                    // anything else is cast to CustomTabsIntent and launched with launchUrl.
                    if (chromeObj instanceof Intent) {
                        intent = (Intent) chromeObj;
                        openInternal = false;
                    } else {
                        intent = ((CustomTabsIntent) chromeObj).intent;
                        openInternal = true;
                    }
                    intent.setData(Uri.parse(adChoiceUrl.toString()));
                    if (openInternal)
                        ((CustomTabsIntent) chromeObj).launchUrl(context, Uri.parse(adChoiceUrl.toString()));
                    else
                        context.startActivity(intent);
                }
            });
            mediaContainer = contentStreamView.findViewById(context.getResources().getIdentifier("fb_media_view", "id", context.getPackageName()));
            TextView descView = contentStreamView.findViewById(context.getResources().getIdentifier("vmax_tv_desc_cs", "id", context.getPackageName()));
            titleView.setText(adTitle);
            // TextUtils.isEmpty already treats null as empty, so a null or "" label removes the
            // button from layout with GONE.
            if (ctaText != null && !TextUtils.isEmpty(ctaText))
                ctaButton.setText(ctaText);
            else
                ctaButton.setVisibility(View.GONE);
            descView.setText(description);

            // The icon is only queued here at 48 by 48; the actual fetch happens later, when
            // ImageLoader runs near the end of this method.
            if (iconView != null && adData.getIconImage() != null && adData.getIconImage().getUrl() != null && !TextUtils.isEmpty(adData.getIconImage().getUrl())) {
                addImageDownload(adData.getIconImage().getUrl(), iconView, 48, 48);
            }

            // The media slot is filled by the first branch that matches, and source names are
            // compared case-sensitively, so "vmax" would not reach the "Vmax" branch; when no
            // branch matches, a static large image is used instead.
            if (fbMediaView != null && mediaContainer != null && adNetwork != null && adNetwork.equals("facebook")) {
                Utility.showInfoLog("vmax", "add fb media view to layout");
                try {
                    View mediaView = (View) fbMediaView;
                    Utility.showInfoLog("vmax", "add fb media view to layout");
                    // An Android view can have only one parent, and addView throws if the view is
                    // still attached elsewhere, so it is detached first.
                    if (mediaView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mediaView.getParent();
                        parent.removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView((RelativeLayout) fbMediaView);
                    // setAutoplay is looked up on the reflected class and invoked on the instance
                    // built in the constructor, not on the view that was just added.
                    Method autoPlay = mediaViewClass.getDeclaredMethod("setAutoplay", boolean.class);
                    autoPlay.invoke(mediaViewInstance, true);
                    mediaContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (inmobiNative != null && mediaContainer != null && adNetwork != null && adNetwork.equals("inmobi")) {
                Utility.showInfoLog("vmax", "add fb media view to layout");
                try {
                    // The primary view is requested by reflection, with the content layout and
                    // mediaContainer as arguments and a width of 300 dp converted to pixels.
                    Method pView = inmobiClass.getDeclaredMethod("getPrimaryViewOfWidth", Context.class, View.class, ViewGroup.class, int.class);
                    View mediaView = (View) pView.invoke(inmobiNative, context, contentStreamView, mediaContainer, Utility.convertDpToPixel(300.0F));
                    Utility.showInfoLog("vmax", "Inmobi media view to layout");
                    if (mediaView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mediaView.getParent();
                        parent.removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (adNetwork != null && adNetwork.equals("flurry") && adData.getMediaView() != null) {
                Utility.showInfoLog("vmax", "add flurry media view to layout");
                try {
                    View mediaView = (View) adData.getMediaView();
                    if (mediaView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mediaView.getParent();
                        parent.removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (vmaxMediaView != null && mediaContainer != null && adNetwork != null && adNetwork.equals("Vmax")) {
                Utility.showInfoLog("vmax", "add vmax media view to layout");
                try {
                    View vmaxMediaView = (View) this.vmaxMediaView;
                    if (vmaxMediaView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) vmaxMediaView.getParent();
                        parent.removeView(vmaxMediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView((VmaxNativeMediaView) this.vmaxMediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The main image is preferred, and the medium image is used only when there is no
                // reflected media view; both are queued at 320 by 200.
                if (adData.getMainImage() != null && adData.getMainImage().getUrl() != null && !TextUtils.isEmpty(adData.getMainImage().getUrl())) {
                    addImageDownload(adData.getMainImage().getUrl(), largeImageView, 320, 200);
                } else if (fbMediaView == null && adData.getMediumImage() != null && adData.getMediumImage().getUrl() != null && !TextUtils.isEmpty(adData.getMediumImage().getUrl())) {
                    addImageDownload(adData.getMediumImage().getUrl(), largeImageView, 320, 200);
                } else {
                    // When a listener is set, failure is reported and the method returns before
                    // anything is added to adContainer; without a listener, execution continues.
                    if (listener != null) {
                        listener.onAttachFailed("Insufficient elements for Native Ad");
                        return;
                    }
                }
                // Shown whichever URL was queued, before its bitmap has loaded.
                largeImageView.setVisibility(View.VISIBLE);
            }


            // For "facebook" and "flurry" the ad-choice icon is queued at 15 by 15 and the
            // sponsored label is made INVISIBLE, which keeps its space in the layout.
            if (adNetwork.equals("facebook")) {
                if (adChoiceView != null && adData.getAdChoiceIcon() != null && adData.getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceIcon().getUrl())) {
                    addImageDownload(adData.getAdChoiceIcon().getUrl(), adChoiceView, 15, 15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }
                if (sponsoredView != null)
                    sponsoredView.setVisibility(View.INVISIBLE);

                if (adSourceView != null)
                    adSourceView.setVisibility(View.GONE);

            } else if (adNetwork.equals("flurry")) {
                if (adChoiceView != null && adData.getAdChoiceIcon() != null && adData.getAdChoiceIcon().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceIcon().getUrl())) {
                    addImageDownload(adData.getAdChoiceIcon().getUrl(), adChoiceView, 15, 15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }
                // Only "flurry" shows the renderer's sponsored text in the ad-source view; the
                // other branches hide that view with GONE.
                if (adSourceView != null && adData.getSponsored() != null) {
                    adSourceView.setVisibility(View.VISIBLE);
                    adSourceView.setText(adData.getSponsored());
                }

                if (sponsoredView != null)
                    sponsoredView.setVisibility(View.INVISIBLE);
            } else {
                if (sponsoredView != null)
                    sponsoredView.setVisibility(View.VISIBLE);

                if (adSourceView != null)
                    adSourceView.setVisibility(View.GONE);


                // post runs after the current work on the view's message queue, and then fixes the
                // title width at 233 dp.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(Utility.convertDpToPixel(233.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                        titleView.setLayoutParams(titleParams);
                    }
                });

            }

            // The content is added to the outer container before the impression is registered, so
            // the views passed to registerImpression are already in that hierarchy.
            adContainer.addView(contentStreamView, layoutParams);

            try {
                // Only the call-to-action button is passed as a clickable view, and contentLayout
                // is passed in both view positions.
                final ArrayList<View> clickableViews = new ArrayList<View>();
                if (ctaButton != null)
                    clickableViews.add(ctaButton);

                if (adData != null)
                    adData.registerImpression(adView, this.contentLayout, this.contentLayout, clickableViews);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success depends only on the image loader, so, for example, a "Vmax" source with a
            // media view but no icon URL queues nothing and ends in onAttachFailed.
            if (imageDownloads != null && imageDownloads.size() != 0) {
                ImageLoader imageloader = new ImageLoader(imageDownloads);
                imageloader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                    public void onTaskDone() {
                        if (listener != null)
                            listener.onAttachSuccess(adContainer);
                    }

                    public void onTaskError() {
                        if (listener != null)
                            listener.onAttachFailed("Native ad rendition error");
                    }
                });
                imageloader.execute();
            } else {
                if (listener != null)
                    listener.onAttachFailed("Insufficient elements for Native Ad");


            }
        } catch (Exception e) {
            // Any exception that escapes the steps above gives the ad back to adView and reports
            // the exception message, which may be null.
            if (adData != null)
                adData.bindAdView(adView);
            if (listener != null)
                listener.onAttachFailed(e.getMessage());
        }
    }

    /**
     * The ad source is read once here, so every later branch in this instance uses the same
     * adNetwork value.
     */
    public VmaxNativeContentStream(VmaxAdView vmaxAdView, NativeAdRenderer adData) {
        this.adData = adData;
        context = vmaxAdView.getContext();
        adNetwork = adData.getAdSource();
        adView = vmaxAdView;
        // Optional mediation SDKs are detected by reflection
        try {
            // Besides finding the class, a real MediaView is built with the context so that
            // bindViews can invoke setAutoplay on it; failing either step clears both fields and
            // the flag.
            mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            Constructor cstr = mediaViewClass.getConstructor(Context.class);
            mediaViewInstance = cstr.newInstance(context);
            hasMediaViewClass = true;
        } catch (Exception ex) {
            Utility.showInfoLog("vmax", "VmaxNativeContentStream check mediaview class exception: " + ex.getMessage());
            hasMediaViewClass = false;
            mediaViewClass = null;
            mediaViewInstance = null;
        }
        try {
            // Only the class is loaded here; no instance is created.
            inmobiClass = Class.forName("com.inmobi.ads.InMobiNative");
            hasInmobiClass = true;
        } catch (Exception ex) {
            Utility.showInfoLog("vmax", "VmaxNativeContentStream check mediaview class exception: " + ex.getMessage());
            hasInmobiClass = false;
            inmobiClass = null;
        }

    }

    /**
     * Chooses a rendering path from the renderer's type string, with null treated as the default
     * content-stream path.
     */
    private void attachNativeAd(RelativeLayout parent) {
        try {
            this.adContainer = parent;
            Utility.showInfoLog("vmax", "Inside attachNativeAd");
            // Earlier children are cleared so that attaching again does not stack content in the
            // same container.
            if (adContainer.getChildCount() > 0)
                adContainer.removeAllViews();

            String type = null;
            if (adData != null && adData.getType() != null)
                type = adData.getType();
            // For "Inmobi Carousel" the fixed 300 by 250 size is replaced with wrap_content and
            // the bare container is registered with no layout inflated.
            if (type != null && type.equals("Inmobi Carousel")) {
                Utility.showInfoLog("vmax", "Attach Inmobi Carousel");
                ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.setLayoutParams(lParam);

                adData.registerImpression(adView, adContainer, adContainer, null);
                if (imageDownloads != null && imageDownloads.size() != 0) {
                    ImageLoader imageloader = new ImageLoader(imageDownloads);
                    imageloader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        public void onTaskDone() {
                            if (listener != null)
                                listener.onAttachSuccess(adContainer);
                        }

                        public void onTaskError() {
                            if (listener != null)
                                listener.onAttachFailed("Native ad rendition error");

                        }
                    });
                    imageloader.execute();
                } else {
                    if (listener != null)
                        listener.onAttachFailed("Insufficient elements for Native Ad");


                }


            } else if (type != null && (type.equals("APP_INSTALL_AD") || type.equals("CONTENT_AD"))) {
                // For these two types the bare container is tagged and registered, and success is
                // posted 1000 ms later on a Handler bound to the calling thread's looper.
                adContainer.setTag("ContentStream");
                adData.registerImpression(adView, adContainer, adContainer, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null)
                                listener.onAttachSuccess(adContainer);
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } else {
                // Default path: copy the text fields from the renderer, collect the SDK media
                // objects, then inflate the layout and bind it.
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                LayoutInflater inflater = null;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                adTitle = adData.getTitle();
                ctaText = adData.getCtaText();
                description = adData.getDescription();
                // When the primary description is null or "", the renderer's second description is
                // used instead, and it may itself be null.
                if (description == null || (description != null && description.equals(""))) {
                    Utility.showInfoLog("vmax", "get second desc");
                    description = adData.getDescription2();
                }

                // If a renderer getter throws, the field is set to null, so bindViews skips that
                // media branch and moves on to the next one.
                if (hasMediaViewClass) {
                    try {
                        fbMediaView = adData.getMediaView();
                    } catch (Exception ex) {
                        fbMediaView = null;
                    }
                } else {
                    fbMediaView = null;
                }
                if (hasInmobiClass) {
                    try {
                        inmobiNative = adData.getInmobiPrimaryView();
                    } catch (Exception ex) {
                        inmobiNative = null;
                    }
                } else
                    inmobiNative = null;


                // The cast requires that the renderer returns a VmaxNativeMediaView for the "Vmax"
                // source.
                if (adNetwork != null && adNetwork.equals("Vmax") && adData.getMediaView() != null) {
                    vmaxMediaView = (VmaxNativeMediaView) adData.getMediaView();
                }

                // Inflating with a null root drops the root's XML layout params; bindViews
                // supplies wrap_content params when it adds the layout to the container.
                contentLayout = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("vmax_content_stream", "layout", context.getPackageName()), null);
                bindViews(contentLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (adData != null)
                adData.bindAdView(adView);
            if (listener != null)
                listener.onAttachFailed(e.getMessage());
        }
    }

    /**
     * Queues a download of url into imageView at the requested width and height; nothing is
     * fetched until bindViews or the carousel path runs ImageLoader over the set.
     */
    private void addImageDownload(String url, ImageView imageView, int w, int h) {
        if (imageDownloads == null)
            imageDownloads = new HashSet<>();
        NativeImageDownload imd = new NativeImageDownload(url, imageView, w, h);
        imageDownloads.add(imd);
    }

    /**
     * Public entry point: builds a 300 by 250 dp container, with the pixel size computed by
     * Utility, and runs the attach flow on it.
     */
    public void setNativeAd() {

        try {
            int width = Utility.convertDpToPixel(300);
            int height = Utility.convertDpToPixel(250);
            ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(width, height);
            RelativeLayout rLayout = new RelativeLayout(context);
            rLayout.setLayoutParams(lParam);
            attachNativeAd(rLayout);
        } catch (Exception e) {
            e.printStackTrace();
            if (adData != null)
                adData.bindAdView(adView);
            if (listener != null)
                listener.onAttachFailed(e.getMessage());
        }

    }

    /**
     * Callbacks read this field only when they fire, so a listener set after setNativeAd still
     * gets the image-loader and delayed results, but misses failures reported synchronously.
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        listener = nativeViewListener;
    }


}
