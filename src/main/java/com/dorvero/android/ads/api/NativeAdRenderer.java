/*
 * Binds a JSON-described native ad to a caller's RelativeLayout, then tracks how much of it is on
 * screen and handles clicks on it. renderNativeAd finds child views by tag and stops early when a
 * required asset is missing. It then queues image downloads, and only after ImageLoader reports
 * completion does it write the text assets, place any inmobi primary view and call
 * registerImpression. registerImpression stores the container, wires the ad-choice control and
 * click listeners, starts a native video if one is present, and attaches attach-state and scroll
 * observers. Scroll callbacks measure the container's visible percentage, and 50 percent is the
 * threshold for starting the worker thread, for visible/hidden reports and for video play/pause.
 * Clicks resolve linkUrl or linkFallback, fire click trackers on a background thread, and open the
 * link as a fullscreen web view, a deep link, a view intent or a custom tab.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.NetUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import app.ads.response.HttpClient;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains methods for registering view/s with an ad
 * Provides interfaces for different actions like impression, clicks etc.
 */
public class NativeAdRenderer implements View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener {

	/**
	 * Link opened on click; registerClickListeners sets it from linkUrl or linkFallback, and
	 * openClickUrl replaces it with linkFallback when the first link cannot be handled.
	 */
	private String clickUrl;
    /**
     * Ad payload read by every getter; besides strings it can hold non-JSON objects stored as
     * values, such as mediaView, adChoiceView, inmobiPrimaryView and the *_imageView entries.
     */
    private JSONObject adData;
    /**
     * Set by renderNativeAd and again by registerImpression; receives ad state, impression,
     * view-report and elapsed-timer calls from the click and visibility paths.
     */
    VmaxAdView adView;
    /**
     * Receives onAdClick from the click listeners and error 1013 from the inmobi rendering path.
     */
    VmaxAdListener adListener = null;
    /**
     * Receives onAttachSuccess or onAttachFailed from renderNativeAd and its image-loader
     * callbacks.
     */
    NativeViewListener viewListener = null;

    // view/s containing ad elements
    private ViewGroup container;
    /**
     * True once a tracker URL or the mediated impression has been sent; attachObservers skips
     * visibility tracking when it is set, unless a video needs play/pause handling.
     */
    private boolean impressionSent = false;
	/**
	 * True while clickUrl still holds linkUrl; this lets openClickUrl retry once with linkFallback
	 * when a deep link and its browser fallback both fail.
	 */
	private boolean linkFallbackPending;
    private Context context;
    /**
     * Impression tracker URLs already requested; it is never cleared, so each URL is sent at most
     * once for the lifetime of this renderer.
     */
    private HashMap<String, Boolean> sentImpressions;
    /**
     * Click tracker URLs requested during the current click. It is cleared after each pass, so
     * duplicates within one array are sent once while each new click sends the list again. It is
     * also the lock for those passes.
     */
    private HashMap<String, Boolean> sentClickTrackers;

    /**
     * Set by setMediation; hands impression handling to the mediation selector and skips the local
     * ad-choice override and local click wiring.
     */
    private boolean mediated;
    private VmaxMediationSelector mediationSelector;
    private String mediationName;
    
    // inmobi specific fileds for inmobi media
    private Class inmobiNativeClass = null;
    /**
     * Reflection handles for the inmobi primary view; onTaskDone fills them only when adSource is
     * "inmobi" and the class can be loaded.
     */
    private Object inmobiNative = null;
    private View inmobiPrimaryView = null;
    private boolean inmobiAvailable;
    
    /**
     * Link behind the ad-choice control, read from adchoiceActionURL in registerImpression and
     * opened by the icon that setupAdChoice installs.
     */
    private String adChoiceActionUrl;
    private ImageView adChoiceIcon;
    /**
     * Mediation source label; it stays "Vmax" unless setMediation matches a known adapter name,
     * and it selects the media, ad-choice and attribution handling in renderNativeAd.
     */
    private String adSource ="Vmax";
    /**
     * Text assets keyed by the tag of the view they belong to; filled during renderNativeAd and
     * written into the views only after the images have downloaded.
     */
    private HashMap<String, String> assetTexts;

    /**
     * Edge-trigger pair, so onAdView(2) and onAdView(1) are each reported once per change between
     * at least 50 percent visible and less than that.
     */
    private boolean visibleReported = false;
    private boolean hiddenReported = false;

    // Elements of native ad content stream
    private VmaxImage iconImage = null;
    /**
     * Cached image descriptors; each getter creates its own on first call and refreshes it from
     * adData on every call.
     */
    private VmaxImage adChoiceImage = null;
    private VmaxImage mainImage = null;
    private VmaxImage mediumImage = null;
    /**
     * View showing the static main or medium image; it is hidden whenever a media view or inmobi
     * primary view takes its place.
     */
    private  ImageView mainImageView = null;	
	private int clickViewState = -1; // -1 = not validated, 0 = a view is outside the container, 1 = all views inside the container
	/**
	 * Makes trackImpression start SdkWorkerThread only once per renderer.
	 */
	private boolean workerStarted = false;
    // Elements of native video ad
    private VmaxNativeMediaView mediaView;

    /**
     * Set only when the "facebook" media view class can be loaded; that source's media view is
     * added only while this is true.
     */
    boolean facebookMediaAvailable = false;

    /**
     * Keeps the payload by reference and the context used to create views, resolve resources and
     * start activities; nothing is rendered until renderNativeAd runs.
     */
    public NativeAdRenderer(JSONObject data,Context context) {
        this.context=context;
        sentImpressions=new HashMap<>();
        sentClickTrackers=new HashMap<>();
        adData = data;
    }

    /**
     * Binds the provided ad view.
     *
     * @param view view which represent the native ad.
     */
    public void bindAdView(VmaxAdView view) {
        // A null view is ignored.
        if (view != null)
            view.bindNativeAd();
    }

    /**
     * Downloads assets of native ad including media
     * Interfaces for ad lifecycle events are receieved at {@link NativeViewListener}
	 * and {@link VmaxAdListener}
     *
     * @param adview View representing the ad.
     * @param layout ViewGroup containing one or more elements.
     */
    public void renderNativeAd(VmaxAdView adview, RelativeLayout layout) {
        // Exceptions in the synchronous part are printed and swallowed, so unless a failure was
        // already reported the caller gets no attach callback for them.
        try {
            // Stored before the asynchronous loader runs, because onTaskDone makes it visible and
            // passes it to registerImpression.
            this.adView = adview;
            /** Map to hold the textual assets */
            assetTexts = new HashMap<>();
            /**
             * Make the layout passed by user visible
             */
            layout.setVisibility(View.VISIBLE);
            /** Set to cache images and pass to ImageLoader */
            HashSet<NativeImageDownload> imageCache = new HashSet<>();
            /**
             * Get the views for different assets from layout and pass to ad
             * object
             */
			final List<View> clickables = new ArrayList<View>();
            // Records whether the layout offers any clickable asset view; if none does, the title
            // view becomes the click target further down.
            boolean isAnyViewClickable=false;
            // Icon, title, description and CTA are required. When the layout carries the tag but
            // the payload lacks the asset, onAttachFailed is reported and rendering stops before
            // any download starts.
            if (layout.findViewWithTag("NativeIcon") != null) {

                ImageView iconImage = (ImageView) layout.findViewWithTag("NativeIcon");
                // getIconImage returns its cached descriptor even without an imageIcon key, so the
                // URL check below is what detects a missing icon.
                if (getIconImage() == null) {
                    viewListener.onAttachFailed("Icon Element is Absent in Ad");
                    return;
                }
                String iconUrl;
                if (getIconImage() != null
                        && getIconImage().getUrl() != null
                        && !TextUtils
                        .isEmpty(getIconImage().getUrl()))
                    iconUrl = getIconImage().getUrl();
                else {
                    viewListener.onAttachFailed("Icon Element is Absent in Ad");
                    return;
                }
                Utility.showDebugLog("vmax", "icon URL=" + iconUrl);
                iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (iconUrl != null)
                    imageCache.add(new NativeImageDownload(iconUrl, iconImage, 48, 48));
                // Only views that the layout already marks clickable become click targets here.
                if(iconImage.isClickable()) {
                	isAnyViewClickable=true;
					clickables.add(iconImage);
				}
            }
            if (layout.findViewWithTag("NativeTitle") != null) {
                TextView titletextView = (TextView) layout
                        .findViewWithTag("NativeTitle");
                if (getTitle() == null) {
                    viewListener.onAttachFailed("Title Element is Absent in Ad");
                    return;
                } else {
					// The text is not set now; onTaskDone writes it after the images load.
					assetTexts.put("NativeTitle", getTitle());
                }
                if(titletextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(titletextView);
                }
            }

            if (layout.findViewWithTag("NativeDescription") != null) {

                TextView descriptiontextView = (TextView) layout
                        .findViewWithTag("NativeDescription");
                if (getDescription() == null) {
                    viewListener.onAttachFailed("Ad Description is Absent in Ad");
                    return;
                } else {
					assetTexts.put("NativeDescription", getDescription());
                }
                if(descriptiontextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(descriptiontextView);
                }
            }

            if (layout.findViewWithTag("NativeCTA") != null) {
                /**
                 * cta text is passed here. Set the ad to cta view.
                 */
                Button ctatextView = (Button) layout
                        .findViewWithTag("NativeCTA");
                if (ctatextView != null) {
                	// Clears any touch listener on the CTA button, so touches reach the click
                	// listener set during registration.
                	ctatextView.setOnTouchListener(null);
				}
                if (getCtaText() == null) {
                    viewListener.onAttachFailed("CTA Text is Absent in Ad");
                    return;
                } else {
					assetTexts.put("NativeCTA", getCtaText());
                }
                if(ctatextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(ctatextView);
                }
            }
            // From here on the assets are optional: a missing value hides its view instead of
            // failing the render.
            if (layout.findViewWithTag("NativeDescription2") != null) {
                TextView desctextView2 = (TextView) layout
                        .findViewWithTag("NativeDescription2");
                if (getDescription2() != null) {
					assetTexts.put("NativeDescription2", getDescription2());

                    if(desctextView2.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(desctextView2);
                	}
                } else {
                    desctextView2.setVisibility(View.GONE);
                }
            }
            if (layout.findViewWithTag("Rating") != null) {
				RatingBar ratebar = (RatingBar) layout
                        .findViewWithTag("Rating");
                if (getRating() != null) {
					assetTexts.put("Rating", getRating());
                    if(ratebar.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(ratebar);
                    }
                } else {
                    ratebar.setVisibility(View.GONE);
                }
            }

            if (layout.findViewWithTag("Downloads") != null) {
                TextView downloadstextView = (TextView) layout
                        .findViewWithTag("Downloads");
                if (getDownloads() != null) {
					assetTexts.put("Downloads", getDownloads());
                    if(downloadstextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(downloadstextView);
                    }
                } else {
                    downloadstextView.setVisibility(View.GONE);
                }
            }
            if (layout.findViewWithTag("SalePrice") != null) {
                TextView salepriceTextView = (TextView) layout
                        .findViewWithTag("SalePrice");
                if (getSalePrice() != null) {
					assetTexts.put("SalePrice", getSalePrice());
                    if(salepriceTextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(salepriceTextView);
                    }
                } else {
                    salepriceTextView.setVisibility(View.GONE);
                }
            }
            if (layout.findViewWithTag("Likes") != null) {
                TextView likestextView = (TextView) layout
                        .findViewWithTag("Likes");
                if (getLikes() != null) {
					assetTexts.put("Likes", getLikes());
                    if(likestextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(likestextView);
                    }
                } else {
                    likestextView.setVisibility(View.GONE);
                }
            }

            if (layout.findViewWithTag("Price") != null) {

                TextView getpriceTextView = (TextView) layout
                        .findViewWithTag("Price");
                if (getPrice() != null) {
					assetTexts.put("Price", getPrice());
                    if(getpriceTextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(getpriceTextView);
                    }
                } else {
                    getpriceTextView.setVisibility(View.GONE);
                }
            }

            if (layout.findViewWithTag("Phone") != null) {
                TextView phonetextView = (TextView) layout
                        .findViewWithTag("Phone");
                if (getPhone() != null) {
					assetTexts.put("Phone", getPhone());
                    if(phonetextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(phonetextView);
                    }
                } else {
                    phonetextView.setVisibility(View.GONE);
                }
            }

            if (layout.findViewWithTag("Address") != null) {
                TextView addresstextView = (TextView) layout
                        .findViewWithTag("Address");
                if (getAddress() != null) {
					assetTexts.put("Address", getAddress());
                    if(addresstextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(addresstextView);
                    }
                } else {
                    addresstextView.setVisibility(View.GONE);
                }
            }
            if (layout.findViewWithTag("DisplayUrl") != null) {
                TextView displayurltextView = (TextView) layout
                        .findViewWithTag("DisplayUrl");
                if (getDisplayUrl() != null) {
					assetTexts.put("DisplayUrl", getDisplayUrl());
                    if(displayurltextView.isClickable()) {
                	isAnyViewClickable=true;
                	clickables.add(displayurltextView);
                    }
                } else {
                    displayurltextView.setVisibility(View.GONE);
                }
            }
			
            // May be null. Each media branch below needs it, and the inmobi path falls back to the
            // ad-choice layout when it is absent.
            final RelativeLayout mediaLayout = (RelativeLayout) layout
                        .findViewWithTag("NativeMediaLayout");
			
            final FrameLayout adChoiceLayout = (FrameLayout) layout
                        .findViewWithTag("NativeAdchoice");

			// Records which image tag the layout carries. The block below then picks a media view
			// by adSource ("facebook", "flurry" or "Vmax") or falls back to the static image.
			boolean isMainImageRequired = false;
            boolean isMediumImageRequired = false;
            // When both tags are present, the second lookup leaves mainImageView holding the
            // medium view, while the branch below checks isMainImageRequired first.
            if (layout.findViewWithTag("NativeImageMain") != null) {

                mainImageView = (ImageView) layout
                        .findViewWithTag("NativeImageMain");
                isMainImageRequired = true;
            }

            if (layout.findViewWithTag("NativeImageMedium") != null) {

                mainImageView = (ImageView) layout
                        .findViewWithTag("NativeImageMedium");
                isMediumImageRequired = true;
            }

            // check and render native media view
            if (getMediaView() != null && getAdSource() != null
                    && getAdSource().equals("facebook") && mediaLayout != null) {
                // Class.forName throws when the class is not on the classpath; the flag then stays
                // false and no media view is added for this source.
                try {
                    Class.forName("com.facebook.ads.MediaView");
                    facebookMediaAvailable = true;
                } catch (Exception e) {
				    facebookMediaAvailable = false;
                	Utility.showDebugLog("vmax", "Exception while rendering Facebook MediaView");
                }
                Object fbAdView = null;
                if (facebookMediaAvailable) {
                    try {
                        fbAdView = getMediaView();
                    } catch (Exception e) {
                    }
                }
                if( fbAdView != null ) {
                    mediaLayout.removeAllViews();
                    // The payload's media view is cast to RelativeLayout, so another type throws
                    // and ends the render through the outer catch.
                    mediaLayout.addView((RelativeLayout) fbAdView);
                    mediaLayout.setVisibility(View.VISIBLE);
                    if(mainImageView != null) {
                        mainImageView.setVisibility(View.GONE);
                    }
                }
            } else if (getMediaView() != null && getAdSource() != null
                    && getAdSource().equals("flurry") && mediaLayout != null) {
                View flurryView = (View) getMediaView();
                if(flurryView!=null)
                {
                	mediaLayout.removeAllViews();
                	mediaLayout.addView(flurryView);
                	mediaLayout.setVisibility(View.VISIBLE);
                	if(mainImageView!=null)
						mainImageView.setVisibility(View.GONE);
                }
            } else if (getMediaView() != null && getAdSource() != null
                    && getAdSource().equals("Vmax") && mediaLayout != null) {

                VmaxNativeMediaView nativeMediaView = (VmaxNativeMediaView) getMediaView();
                mediaLayout.removeAllViews();
                mediaLayout.addView(nativeMediaView);
                mediaLayout.setVisibility(View.VISIBLE);
                if (mainImageView != null) {
                    mainImageView.setVisibility(View.GONE);
                }
            } else {

                // Static image path: clears and hides the media layout, then queues the main or
                // medium image at 320 by 200, or a content-description fallback when that URL is
                // missing.
                if (mainImageView != null) {
					if (mediaLayout != null) {
                        mediaLayout.removeAllViews();
                        mediaLayout.setVisibility(View.GONE);
                    }
                    mainImageView.setVisibility(View.VISIBLE);
                    mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (isMainImageRequired) {
                        if (getMainImage() != null && getMainImage().getUrl() != null
                                && !TextUtils.isEmpty(getMainImage().getUrl())) {
                            String mainUrl = getMainImage().getUrl();
                            Utility.showDebugLog("vmax", "Main URL=" + mainUrl);
                            imageCache.add(new NativeImageDownload(mainUrl, mainImageView, 320, 200));
                        } else {
                            Utility.showDebugLog("vmax", "Attempting fallback for imageMain");
                           queueImageFallback(mainImageView, imageCache);
                        }

                    } else if (isMediumImageRequired) {
                        if (getMediumImage() != null && getMediumImage().getUrl() != null
                                && !TextUtils.isEmpty(getMediumImage().getUrl())) {
                            String mediumUrl = getMediumImage().getUrl();
                            Utility.showDebugLog("vmax", "Medium URL=" + mediumUrl);
                          imageCache.add(new NativeImageDownload(mediumUrl, mainImageView, 320, 200));
                        }  else {
                            Utility.showDebugLog("vmax", "Attempting fallback for imageMedium");
							queueImageFallback(mainImageView, imageCache);
                        }
					}
    
                     if(mainImageView.isClickable()) {
                	      isAnyViewClickable=true;
                	      clickables.add(mainImageView);
                     }

                }
            }	

			
			// With no clickable asset, the title view becomes the only click target even if it is
			// not marked clickable; if the layout has no title tag, the list stays empty.
			if(!isAnyViewClickable) {
				if (layout.findViewWithTag("NativeTitle") != null) {
					TextView titletextView = (TextView) layout.findViewWithTag("NativeTitle");
					if (titletextView != null) {
						Utility.showDebugLog("vmax","Making TitleView Clickable");
						clickables.add(titletextView);
					}
				}
			}


            // For flurry, show the sponsored text if the asset has one, else hide this view
			if (layout.findViewWithTag("AdSource") != null) {
            	TextView attribute = (TextView) layout.findViewWithTag("AdSource");
				if (getAdSource() != null && getAdSource().equals("flurry")) {
            		if (attribute != null) {
						if (getSponsored() != null) {
							attribute.setVisibility(View.VISIBLE);
							attribute.setText(getSponsored());
						} else {
							attribute.setVisibility(View.GONE);
						}
					}
            	} else {
					if (attribute != null) {
						attribute.setVisibility(View.GONE);
					}
				}
			}

            // Ad-choice handling per source: "facebook" gets a clickable icon that opens
            // adChoiceUrl, "flurry" an icon with no click handler, "admob" the payload's ad view,
            // and any other source hides the layout.
            if (getAdSource() != null && getAdSource().equals("facebook")) {
            	if( getAdChoiceIcon() != null && adChoiceLayout != null ) {
            		ImageView iconImage = new ImageView(context);
                    if (getAdChoiceIcon().getUrl() != null
                            && !TextUtils
                            .isEmpty(getAdChoiceIcon().getUrl())) {
                        String iconUrl=getAdChoiceIcon().getUrl();
                        Utility.showDebugLog("vmax", "Facebook adchoice icon="+iconUrl);
                        // Queued with the other images at 15 by 15, so the icon appears when the
                        // loader finishes.
                        imageCache.add(new NativeImageDownload(iconUrl, iconImage, 15, 15));
                    }
                    iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
            					// Nothing opens when the payload has no adChoiceUrl.
            					if (getAdChoiceUrl() == null) {
            						return;
            					}
            					Uri adchoiceUri= Uri.parse(getAdChoiceUrl());
								// The helper returns either a plain Intent, which is started
								// directly, or a CustomTabsIntent, which is launched with
								// launchUrl; the else branch casts, so any other return type
								// throws inside the click.
								Object ret=Utility.handleChromeandExternalClick(context);
								boolean shouldLaunchResolverAcitvity=false;
								Intent intent;
								if(ret!=null&&ret instanceof Intent)
								{
									intent=(Intent)ret;
								}
								else
								{
									intent=((CustomTabsIntent) ret).intent;
									shouldLaunchResolverAcitvity=true;
								}
								// The data is set on the intent even in the custom-tab case, where
								// launchUrl receives the same URI.
								intent.setData(Uri.parse(adchoiceUri.toString()));
								if(shouldLaunchResolverAcitvity)
								{
									 ((CustomTabsIntent)ret).launchUrl(context, Uri.parse(adchoiceUri.toString()));
								}
								else
								{
									 context.startActivity(intent);	
								}                       
                         }
                    });
                    iconImage.setVisibility(View.VISIBLE);
                    adChoiceLayout.removeAllViews();
                    adChoiceLayout.addView(iconImage);
                    adChoiceLayout.setVisibility(View.VISIBLE);
            	}
            } else if (getAdSource() != null && getAdSource().equals("flurry")) {
            	if(getAdChoiceIcon() != null && adChoiceLayout != null) {
            		ImageView adchoiceIcon = new ImageView(context);
                    adchoiceIcon.setTag("AdChoiceImage");
                    if (getAdChoiceIcon().getUrl() != null
                            && !TextUtils
                            .isEmpty(getAdChoiceIcon().getUrl())) {
                        String iconUrl=getAdChoiceIcon().getUrl();
                        Utility.showDebugLog("vmax", "Flurry adchoice icon="+iconUrl);
                        imageCache.add(new NativeImageDownload(iconUrl, adchoiceIcon, 15, 15));
                    }
                    adchoiceIcon.setVisibility(View.VISIBLE);
                    adChoiceLayout.removeAllViews();
                    adChoiceLayout.addView(adchoiceIcon);
                    adChoiceLayout.setVisibility(View.VISIBLE);
            	}
            }else if (getAdSource() != null && getAdSource().equals("admob")) {
            	// Cleared first so a reused layout does not keep an earlier ad's view.
            	if(adChoiceLayout != null){
                    adChoiceLayout.removeAllViews();
				}
            	if( getAdChoiceView() != null ) {
        			if (getAdChoiceView() instanceof NativeAppInstallAdView) {
                        NativeAppInstallAdView adChoiceAdView = (NativeAppInstallAdView) getAdChoiceView();
                        // Only these two ad view types are added; any other object leaves the
                        // layout empty but still makes it visible.
                        adChoiceLayout.addView(adChoiceAdView);
                    } else if(getAdChoiceView() instanceof NativeContentAdView) {
                        NativeContentAdView adChoiceAdView = (NativeContentAdView) getAdChoiceView();
                        adChoiceLayout.addView(adChoiceAdView);
                    }
                    Utility.showInfoLog("vmax", "add admob adchoice  :");
                    adChoiceLayout.setVisibility(View.VISIBLE);
				}
			}else {
				if(adChoiceLayout!=null)
				{
                    adChoiceLayout.removeAllViews();
                    adChoiceLayout.setVisibility(View.GONE);
                }
            }
            // All queued images download together. Text, the inmobi view, visibility and
            // registration wait for onTaskDone, while onTaskError only reports failure.
            ImageLoader imageLoader = new ImageLoader(imageCache);
            imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                // Callback to render the assets on ad view
                @Override
                public void onTaskDone() {
					// This local shadows the container field, so the inmobi branch below assigns
					// only the local; the field is set by registerImpression at the end.
					ViewGroup container = adChoiceLayout;
					Utility.showErrorLog("vmax", "onTaskDone");
					try {

                        // Keys are copied to an array before iterating, and each tag runs in its
                        // own try so one failing view does not stop the rest.
                        String[] keys = assetTexts.keySet().toArray(new String[0]);
                        for (int i = 0; i < keys.length; i++) {
                            try {
                                if (keys[i].equals("NativeCTA")) {
                                    String ctaText = (String) assetTexts.get(keys[i]);
                                    Button view = (Button) layout
                                            .findViewWithTag(keys[i]);
                                    if (view != null) {
                                        view.setText(ctaText);
                                    }
                                } else if (keys[i].equals("Rating")) {
                                    String rating = (String) assetTexts.get(keys[i]);
                                    RatingBar view = (RatingBar) layout
                                            .findViewWithTag(keys[i]);
                                    if (view != null) {
                                        try {
                                            // A value such as "4.5" becomes 4.5 stars; text that
                                            // does not parse as a number hides the bar instead of
                                            // failing the render.
                                            float rate = Float.parseFloat(rating);
                                            view.setRating(rate);
                                        } catch (Exception e) {
                                            view.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    String tag = keys[i];
                                    String text = (String) assetTexts.get(keys[i]);
                                    TextView textView = (TextView) layout
                                            .findViewWithTag(tag);
                                    if (textView != null) {
                                        textView.setText(text);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // Success is reported here, before the inmobi view is placed and before
                        // registration runs.
                        if (viewListener != null)
                            viewListener.onAttachSuccess(null);
                    } catch (Exception ex) {
                        // Callback on ad attach failure
                        if (viewListener != null){
							viewListener.onAttachFailed("Unable to render Native Ad");
						}
					}

                    /****
                     * Render Inmobi primary view here
                     ***/
                    if (getInmobiPrimaryView() != null) {
			            // Runs only for the "inmobi" source when the payload holds a primary-view
			            // object, which serves as the InMobiNative instance the reflected method
			            // is invoked on.
			            if(adSource!=null&&adSource.equals("inmobi"))
			            {
	                        try {
	                            inmobiNativeClass = Class.forName("com.inmobi.ads.InMobiNative");
	                            inmobiAvailable = true;
	                        } catch (Exception mediaviewException) {
	                        	Utility.showInfoLog("vmax","VmaxNativeContentStream check mediaview class exception: " + mediaviewException.getMessage());
	                            inmobiAvailable = false;
	                            inmobiNativeClass = null;
	                        }
	                        if ( inmobiAvailable == true) {
	                            try {
	                                inmobiNative = getInmobiPrimaryView();
	                            } catch (Exception e) {
	                            	inmobiNative = null;
	                            }
	                        } else {
	                        	inmobiNative = null;
	                        }
	            			try {
	                            // Signature of getPrimaryViewOfWidth(Context, View, ViewGroup,
	                            // int), looked up by reflection so the class need not be present
	                            // at compile time.
	                            Class[] paramTypes = {Context.class, View.class, ViewGroup.class, int.class};
	                            // With neither layout there is nowhere to put the view, so
	                            // adListener receives error 1013 instead.
	                            if( mediaLayout == null && adChoiceLayout == null ) {
	        			            Utility.showErrorLog("vmax", "Insufficient elements to render Inmobi Native Ad.");
	        			            VmaxAdError adError = new VmaxAdError();
	        	                    adError.setErrorTitle("Insufficient XML elements to render");
	        	                    adError.setErrorCode("1013");
	        	                    adListener.onAdError(adError);
	                            } else {
	                    		// The width is the media layout's measured width, or a fixed 25
	                    		// when only the ad-choice layout exists; a layout that has not
	                    		// been laid out yet reports 0.
	                    		int width = 0;
	                    		if( mediaLayout != null ) {
	                    			container = mediaLayout;
	                    			width = mediaLayout.getWidth();
	                    		} else if( adChoiceLayout != null ) {
	                    			container= adChoiceLayout;
	                    			width = 25;
	                    		} else {
	                    			container = null;
	                    		}
	                    		if( container != null){
	                    			Method method = inmobiNativeClass.getDeclaredMethod("getPrimaryViewOfWidth", paramTypes);
	                    			inmobiPrimaryView =(View) method.invoke(inmobiNative, context, layout, container,width );
	                    			Utility.showInfoLog("vmax", "Inmobi media view to layout");	                    		
	                    			// A View can have only one parent, so it is detached from any
	                    			// previous one first; addView would otherwise throw.
	                    			if(inmobiPrimaryView.getParent()!=null)
	                    			{
	                    				ViewGroup parent=((ViewGroup)inmobiPrimaryView.getParent());
	                    				parent.removeView(inmobiPrimaryView);
	                    			}
	                    			container.removeAllViews();
	                    			container.addView(inmobiPrimaryView);
	                    			container.setVisibility(View.VISIBLE);
	                    			if(mainImageView!=null)
	                    			{
	                    				mainImageView.setVisibility(View.GONE);
	                    			}
	                    		}
	                            }
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
			            }

                    }		
                    // Registration runs last, after the assets and any primary view are in place,
                    // passing the layout both as the container and as the root that click targets
                    // are checked against.
                    adView.setVisibility(View.VISIBLE);
                    registerImpression(adView,layout,layout,clickables);
                }

                @Override
                public void onTaskError() {
                    // Text assets and registration are skipped, so no impression, visibility or
                    // click handling is set up for this render.
                    if (viewListener != null)
                        viewListener
                                .onAttachFailed("Native Image Assets Download Failed");
                }
            });
            imageLoader.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	/**
	 * Fallback for a tagged image view with no URL: the view's content description names the asset
	 * to load, so "NativeImageMedium" on the main view loads the medium image instead. The
	 * description is cleared first, so each view falls back at most once. Nothing is queued when
	 * the description is absent or the named asset also lacks a URL.
	 */
	private void queueImageFallback(ImageView imageView, HashSet<NativeImageDownload> imageCache) {

        String fallbackTag = null;
        if (imageView != null && imageView.getContentDescription() != null) {
            fallbackTag = imageView.getContentDescription().toString();
        }
        if (fallbackTag != null) {
            imageView.setContentDescription(null);
            String url = null;
            if (fallbackTag.equalsIgnoreCase("NativeImageMain")) {
                if (getMainImage() != null && getMainImage().getUrl() != null
                        && !TextUtils.isEmpty(getMainImage().getUrl())) {
                    url = getMainImage().getUrl();
                }
            } else if (fallbackTag.equalsIgnoreCase("NativeImageMedium")) {
                if (getMediumImage() != null && getMediumImage().getUrl() != null
                        && !TextUtils.isEmpty(getMediumImage().getUrl())) {
                    url = getMediumImage().getUrl();
                }
            }
            if (url != null) {
                imageCache.add(new NativeImageDownload(url, imageView, 320, 200));
            }
        }
    }
	
	/**
	 * Places the ad-choice control for a non-mediated ad with an override link. It uses the view
	 * whose resource id is named vmax_adchoice_action if the layout has one, and hides
	 * vmax_adChoiceLayout. Otherwise it adds a padded, transparent ImageButton at the top right of
	 * the root. In both cases a click opens adChoiceActionUrl.
	 */
	private void setupAdChoice(RelativeLayout rootLayout) {
		String ADCHOICE_ID = "vmax_adchoice_action";

		// Resolved by name at run time, so the layout may or may not define this id.
		ImageView adChoiceimage = (ImageView) rootLayout.findViewById(context.getResources().getIdentifier(ADCHOICE_ID,"id", context.getPackageName()));
		adChoiceIcon = adChoiceimage;
		if (adChoiceIcon != null) {
			adChoiceIcon.setVisibility(View.VISIBLE);
			LinearLayout adchoiceOverriderContainer = (LinearLayout) rootLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
			if (adchoiceOverriderContainer != null)
				adchoiceOverriderContainer.setVisibility(View.GONE);
		}else {
			adChoiceIcon = new ImageButton(context);
			adChoiceIcon.setImageResource(R.drawable.vmax_adchoices);
			adChoiceIcon.setBackgroundColor(Color.TRANSPARENT);
			adChoiceIcon.setPadding(5, 5, 5, 5);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rootLayout.addView(adChoiceIcon, lp);

		}
		if (adChoiceIcon != null) {
		
			adChoiceIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uri.parse needs a non-null string; registerImpression calls setupAdChoice
					// only after finding a non-empty adChoiceActionUrl.
					Uri adchoiceUri=Uri.parse(adChoiceActionUrl);
					Object ret=Utility.handleChromeandExternalClick(context);
					boolean shouldLaunchResolverAcitvity=false;
					Intent intent;
					if(ret!=null&&ret instanceof Intent)
					{
						intent=(Intent)ret;
					}
					else
					{
						intent=((CustomTabsIntent) ret).intent;
						shouldLaunchResolverAcitvity=true;
					}
					intent.setData(Uri.parse(adchoiceUri.toString()));
					if(shouldLaunchResolverAcitvity)
					{
						 ((CustomTabsIntent)ret).launchUrl(context, Uri.parse(adchoiceUri.toString()));
					}
					else
					{
						 context.startActivity(intent);	
					}
				}
			});
			
		}
	}	
	

    /**
     * Requests each URL in impTrackers once: a URL already in sentImpressions is skipped, so [a,
     * a, b] sends a and b, and a second call sends nothing. A JSON error stops the remaining URLs.
     */
    void processImpressionTrackers() {
        Utility.showInfoLog("vmax","processImpressionNotification");

        if (adData != null && adData.has("impTrackers")) {
            try {
                JSONArray allImps = adData.getJSONArray("impTrackers");
                if (allImps != null && allImps.length() > 0) {
                	for(int i=0;i<allImps.length();i++)
                	{
                		String impUrl=allImps.getString(i);
						if(!sentImpressions.containsKey(impUrl))
						{
							sentImpressions.put(impUrl,Boolean.TRUE);
							sendImpressionRequest(impUrl);
							impressionSent=true;
						}
                	}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * String getters return the value for their key, or null when there is no payload or no key.
	 * Only JSONException is caught, so a non-String value fails the cast and reaches the caller.
	 */
	public String getAdChoiceUrl() {
		if (adData != null && adData.has("adChoiceUrl")) {
			try {
				return (String) adData.get("adChoiceUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
    
	/**
	 * Returns whatever object is stored; renderNativeAd uses it only if it is one of the two ad
	 * view types it checks for.
	 */
	public Object getAdChoiceView() {
		if (adData != null && adData.has("adChoiceView")) {
			try {
				return adData.get("adChoiceView");
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return null;
	}
	/**
	 * Null until registerImpression reads adchoiceActionURL.
	 */
	public String getAdChoiceActionUrl() {
		return adChoiceActionUrl;
	}
	public String getAddress() {

		if (adData != null && adData.has("address")) {
			try {
				return (String) adData.get("address");
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return null;
	}

	public String getCtaText() {
		if (adData != null && adData.has("ctaText")) {
			try {
				return (String) adData.get("ctaText");
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return null;
	}

	public String getDescription() {
		if (adData != null && adData.has("desc")) {
			try {
				return (String) adData.get("desc");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public String getDescription2() {

		if (adData != null && adData.has("desc2")) {
			try {
				return (String) adData.get("desc2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getDisplayUrl() {

		if (adData != null && adData.has("displayUrl")) {
			try {
				return (String) adData.get("displayUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getDownloads() {

		if (adData != null && adData.has("downloads")) {
			try {
				return (String) adData.get("downloads");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Creates the descriptor on the first call and refreshes URL, size and view from the imageIcon
	 * keys on every call. Sizes arrive as strings, so "48" becomes 48. A non-numeric size throws
	 * inside the try, is printed, and skips the fields after it, while the descriptor is still
	 * returned.
	 */
	public VmaxImage getIconImage() {

		try {
			if (iconImage == null)
				iconImage = new VmaxImage();
			String url = null;

			if (adData != null) {
				if (adData.has("imageIcon")) {
					url = (String) adData.get("imageIcon");
					if (iconImage != null)
						iconImage.setUrl(url);
				}

				if (adData.has("imageIcon_width")) {
					String width = (String) adData.get("imageIcon_width");
					int w = Integer.parseInt(width);
					if (iconImage != null)

						iconImage.setWidth(w);

				}

				if (adData.has("imageIcon_height")) {

					String height = (String) adData.get("imageIcon_height");
					int h = Integer.parseInt(height);
					if (iconImage != null)

						iconImage.setHeight(h);

				}
				if (adData.has("imageIcon_imageView")) {

					ImageView view = (ImageView) adData.get("imageIcon_imageView");

					if (iconImage != null)
						iconImage.setImageView(view);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconImage;
	}
	
	
	/**
	 * Same pattern as getIconImage for the imageAdChoiceIcon keys, except that failures are
	 * swallowed without printing.
	 */
	public VmaxImage getAdChoiceIcon() {

		try {
			if (adChoiceImage == null)
				adChoiceImage = new VmaxImage();
			String url = null;

			if (adData != null) {
				if (adData.has("imageAdChoiceIcon")) {
					url = (String) adData.get("imageAdChoiceIcon");
					if (adChoiceImage != null)
						adChoiceImage.setUrl(url);
				}

				if (adData.has("imageAdChoiceIcon_width")) {
					String width = (String) adData.get("imageAdChoiceIcon_width");
					int w = Integer.parseInt(width);
					if (adChoiceImage != null)

						adChoiceImage.setWidth(w);

				}

				if (adData.has("imageAdChoiceIcon_height")) {

					String height = (String) adData.get("imageAdChoiceIcon_height");
					int h = Integer.parseInt(height);
					if (adChoiceImage != null)

						adChoiceImage.setHeight(h);

				}
				if (adData.has("imageAdChoiceIcon_imageView")) {

					ImageView view = (ImageView) adData
							.get("imageAdChoiceIcon_imageView");

					if (adChoiceImage != null)
						adChoiceImage.setImageView(view);

				}

			}
		} catch (Exception e) {

		}
		return adChoiceImage;
	}	

	/**
	 * Untyped lookup used for link URLs and the config-change flag; callers cast the result.
	 */
	private Object getAdValue(String key)
	{
		if (adData != null && adData.has(key)) {
			try {
				return adData.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Same pattern for the imageMain keys; a failure leaves only the fields set before it.
	 */
	public VmaxImage getMainImage() {

		try {
			if (mainImage == null)
				mainImage = new VmaxImage();
			String url = null;

			if (adData != null) {
				if (adData.has("imageMain")) {
					url = (String) adData.get("imageMain");
					if (mainImage != null)
						mainImage.setUrl(url);
				}

				if (adData.has("imageMain_width")) {
					String width = (String) adData.get("imageMain_width");
					int w = Integer.parseInt(width);
					if (mainImage != null)

						mainImage.setWidth(w);

				}

				if (adData.has("imageMain_height")) {

					String height = (String) adData.get("imageMain_height");
					int h = Integer.parseInt(height);
					if (mainImage != null)

						mainImage.setHeight(h);

				}
				if (adData.has("imageMain_imageView")) {

					ImageView view = (ImageView) adData.get("imageMain_imageView");

					if (mainImage != null)
						mainImage.setImageView(view);

				}

			}
		} catch (Exception e) {
		}
		return mainImage;
	}

	/**
	 * Same pattern for the imageMedium keys.
	 */
	public VmaxImage getMediumImage() {

		try {
			if (mediumImage == null)
				mediumImage = new VmaxImage();
			String url = null;

			if (adData != null) {
				if (adData.has("imageMedium")) {
					url = (String) adData.get("imageMedium");
					if (mediumImage != null)
						mediumImage.setUrl(url);
				}

				if (adData.has("imageMedium_width")) {
					String width = (String) adData.get("imageMedium_width");
					int w = Integer.parseInt(width);
					if (mediumImage != null)

						mediumImage.setWidth(w);

				}

				if (adData.has("imageMedium_height")) {

					String height = (String) adData.get("imageMedium_height");
					int h = Integer.parseInt(height);
					if (mediumImage != null)

						mediumImage.setHeight(h);

				}
				if (adData.has("imageMedium_imageView")) {

					ImageView view = (ImageView) adData
							.get("imageMedium_imageView");

					if (mediumImage != null)
						mediumImage.setImageView(view);

				}

			}
		} catch (Exception e) {
		}
		return mediumImage;
	}

	/**
	 * Returns the stored object, which onTaskDone uses as the InMobiNative instance for
	 * reflection.
	 */
	public Object getInmobiPrimaryView() {
		if (adData != null && adData.has("inmobiPrimaryView")) {
			try {
				return adData.get("inmobiPrimaryView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getLikes() {
		if (adData != null && adData.has("likes")) {
			try {
				return (String) adData.get("likes");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 
	 * @return Object containing media view.
	 */
	public Object getMediaView() {
		// Callers cast this according to adSource: RelativeLayout for "facebook", View for
		// "flurry", and VmaxNativeMediaView for "Vmax" and for non-mediated ads in
		// registerImpression.
		if (adData != null && adData.has("mediaView")) {
			try {
				return adData.get("mediaView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Comes from setMediation, not from adData; it is "Vmax" by default.
	 */
	public String getAdSource() {
			return adSource;
	}

	/**
	 * Returns "Vmax" when the payload has no type key, and null only when there is no payload or
	 * the value cannot be read.
	 */
	public String getType() {
		if (adData != null) {
			if (adData.has("type")) {
				try {
					return (String) adData.get("type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				return "Vmax";
			}
		}
		return null;
	}

	public String getPhone() {

		if (adData != null && adData.has("phone")) {
			try {
				return (String) adData.get("phone");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getPrice() {

		if (adData != null && adData.has("price")) {
			try {
				return (String) adData.get("price");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getRating() {
		if (adData != null && adData.has("rating")) {
			try {
				return (String) adData.get("rating");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getSalePrice() {
		if (adData != null && adData.has("salePrice")) {
			try {
				return (String) adData.get("salePrice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getSponsored() {
		if (adData != null && adData.has("sponsored")) {
			try {
				return (String) adData.get("sponsored");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getTitle() {
		if (adData != null && adData.has("title")) {
			try {
				return (String) adData.get("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Delegates only when an ad view has been set.
	 */
	public void recordImpression() {
		if(adView != null){
			adView.recordImpression();
        }
	}

	JSONObject getAdData() {
		return adData;
	}

   /**
    * Reports the ad as viewed and resumes the elapsed timer when at least half of the container is
    * on screen. Unlike onScrollChanged it leaves visibleReported untouched, so every call at 50
    * percent or more reports again. Before registerImpression the container is null, which gives
    * -1 and no report.
    */
   public void onNonVideoVisible(){
       int visBgVideo = getVisiblePercent(container);
        if(visBgVideo >= 50){
        	if(adView!=null)
			{
				Utility.showDebugLog("vmax","Native Ad: Non video: VISIBLE ");
            	adView.onAdView(2);
            	adView.resumeElapsedTimer();
        	}
        }   	
   }

   /**
    * With a video the media view pauses it; without one, a scroll check is scheduled so visibility
    * and timers are re-evaluated 1.2 seconds later.
    */
   public void pauseVideo()
   {
	    if(mediaView!=null)
	    {
	    	mediaView.handlePauseVideo();
	    }
		else{
	    scheduleScrollCheck();
	    }
		
   }
   
   /**
    * Only a fullscreen video is resumed directly, together with the elapsed timer; otherwise the
    * delayed scroll check decides from measured visibility.
    */
   public void resumeVideo()
   {
	   if( mediaView!=null && mediaView.isNativeFullscreen()){
		   if(adView!=null){
			   adView.resumeElapsedTimer();	
		   }
	     mediaView.handleResumeVideo();
	   }else{
	     scheduleScrollCheck();
	   }
   }

	public void dismissAd() {
		if (adView != null) {
			adView.dismissAd();
		}
	}

    /**
     * Maps the adapter label to adSource by substring, and the first match wins: a label
     * containing "FlurryNative" gives "flurry", while a null or unknown label gives "Vmax". It
     * also marks the ad as mediated, which changes impression, ad-choice and click handling.
     */
    public void setMediation(String mediationLabel,VmaxMediationSelector selectedMederiaton) {
    	mediationSelector=selectedMederiaton;
        mediated = true;
        mediationName = mediationLabel;
        if(mediationName!=null&&mediationName.indexOf("GooglePlayServicesNative")!=-1)
        {
        	adSource="admob";
        }
        else if(mediationName!=null&&mediationName.indexOf("Inmobi")!=-1)
        {
        	adSource="inmobi";
        }
        else if(mediationName!=null&&mediationName.indexOf("FaceBookNative")!=-1)
        {
        	adSource="facebook";
        }
        else if(mediationName!=null&&mediationName.indexOf("FlurryNative")!=-1)
        {
        	adSource="flurry";
        }
        else
        	adSource="Vmax";

        
    }

	/**
	 * Picks clickUrl (linkUrl, else linkFallback) and attaches listeners. Each listener marks the
	 * ad interacted, calls onAdClick, runs the impression path as 51 percent visible, notifies the
	 * video and calls openClickUrl. With a list, every listed view must be found by id under
	 * container, or nothing is attached. Without a list, each direct child of a ViewGroup, or the
	 * single view itself, is wired. An empty URL attaches nothing.
	 */
	private void registerClickListeners(View container,final List<View> listOfView) {

        try {
            Utility.showDebugLog("vmax","processClick: " + container);
            Utility.showDebugLog("vmax","processClick listOfView: " + listOfView);

            // Checking whether pased container is null or not
            if (container == null) {
                Utility.showErrorLog("vmax","Must provide a View");
                return;
            }

            clickUrl = (String)getAdValue("linkUrl");
			Utility.showInfoLog("vmax","Native click url: " + clickUrl);

			// Stays true only when linkUrl is usable, which leaves openClickUrl one retry with
			// linkFallback; when linkFallback is already in use, no retry remains.
			linkFallbackPending = true;
            if(clickUrl == null || TextUtils.isEmpty(clickUrl)){
				linkFallbackPending = false;
                clickUrl = (String) getAdValue("linkFallback");
				Utility.showInfoLog("vmax","fallback click url: " + clickUrl);
			}

            // switching between provided view/s by user and available view of
            // container
            if (listOfView != null) {

                // check if click url is not valid return
                if (clickUrl == null || clickUrl.equals("")) {
                    return;
                }

                // Set click listener for each of provided views
                // for listening click events generated by user
                for (int i = 0; i < listOfView.size(); i++) {
                    // An empty list leaves clickViewState at its previous value, -1 on first use,
                    // so the check below returns without attaching anything.
                    View viewInList = container.findViewById(listOfView.get(i).getId());

                    if (viewInList == null) {
                        // If any one of view does not belong to container, mark as invalid
                        clickViewState = 0;
                        break;
                    }
                    clickViewState = 1;
                }
                // Validate views provided by user else return
                if(clickViewState != 1){
                    Utility.showErrorLog("vmax", "Invalid view provided for registering click");
                    return;
                }
				// attaching click listers
				for (int i = 0; i < listOfView.size(); i++) {
					listOfView.get(i).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if(adListener != null){
								adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
								Utility.showDebugLog("vmax","Callback onAdClick()");
								adListener.onAdClick();
								// When ad is clicked, AdChoice Icon pop up needs to be removed
								adView.dissmissNativeIconExpandView();
							}
							// 51 keeps a click above the 50 percent threshold, so a click can also
							// start the worker thread.
							trackImpression(51);
							if( mediaView!=null ) {
								mediaView.performImpressionTask();
                            }
							openClickUrl();

						}
					});

				}

            } else {
                if (clickUrl == null || clickUrl.equals("")) {
                    return;
                }
				// Switch between container and non container ad view
                if (container instanceof ViewGroup) {
                    // Only direct children get listeners; views nested inside them are not wired.
                    ViewGroup clickableCanvas = (ViewGroup) container;
                    // attaching click listeners
                    for (int i = 0; i < clickableCanvas.getChildCount(); i++) {
                        clickableCanvas.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(adListener != null){
                                    adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                    Utility.showDebugLog("vmax","Callback onAdClick()");
                                    adListener.onAdClick();
									// When ad is clicked, AdChoice Icon pop up needs to be removed
									adView.dissmissNativeIconExpandView();
                                }
                                trackImpression(51);
								if( mediaView!=null ) {
									mediaView.performImpressionTask();
                                }
                                Utility.showDebugLog("vmax","onClick list of view: " + v);
                                openClickUrl();

                            }
                        });

                    }

                } else {
                    Utility.showDebugLog("vmax", "Handling View for vmax Native aD");
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // callback to listener
                            if(adListener != null){
                                adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                Utility.showDebugLog("vmax", "Callback onAdClick()");
                                adListener.onAdClick();
								// When ad is clicked, AdChoice Icon pop up needs to be removed
								adView.dissmissNativeIconExpandView();
                            }
                            trackImpression(51);
							if( mediaView!=null ) {
								mediaView.performImpressionTask();
                            }
                            openClickUrl();
                        }
                    });
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
    /**
     * Opens clickUrl by one of several routes and fires the click trackers on a background thread
     * just before each launch. Config click-control 1 opens WebViewFullscreenActivity. Otherwise
     * an intent: URL is tried as a deep link, then its browser_fallback_url, then linkFallback
     * once. A URL that some activity can handle is viewed directly, and anything else opens
     * linkFallback through the browser helper.
     */
    private void openClickUrl() {
		try {
			if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
				// click-control comes from the JSON body of the ad response headers: a body of
				// {"click-control":"1"} selects the fullscreen web view, and an absent key keeps
				// 0. A non-numeric value throws, and the outer catch abandons the click.
				int clickMode = 0;
				if (adView != null && adView.getAdResponseHeaders() != null) {
					String config = adView.getAdResponseHeaders().getBody();
					if (config != null && !TextUtils.isEmpty(config)) {
						JSONObject configObj = new JSONObject(config);
						if (configObj.has("click-control")) {
							clickMode = Integer.parseInt(configObj.get("click-control").toString());
						}
					}
				}
				if (clickMode == 1) {
					// Trackers run off the calling thread. The loop holds the sentClickTrackers
					// lock so parallel clicks do not interleave, and the clear afterwards lets the
					// next click send them again.
					new Thread() {
						public void run() {
							if (adData != null && adData.has("clickTrackers")) {
								try {
									synchronized (sentClickTrackers) {
									JSONArray allCliks = adData.getJSONArray("clickTrackers");
									if (allCliks != null && allCliks.length() > 0) {
										for (int i = 0; i < allCliks.length(); i++) {
											String notUrl = allCliks.getString(i);
											if (!sentClickTrackers.containsKey(notUrl)) {
												sentClickTrackers.put(notUrl, Boolean.TRUE);
												sendClickNotification(notUrl);
											}
										}
										sentClickTrackers.clear();
									}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
					Bundle bundle = new Bundle();
					bundle.putString("url", clickUrl);
					int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
					if (adView != null && adView.getAdResponseHeaders() != null) {
						// The response headers adjust the ad view's requested orientation; without
						// headers the activity gets UNSPECIFIED.
						orientation = adView.getAdResponseHeaders().applyOrientation(adView.getRequestedOrientation());
					}
					bundle.putInt("screen_orientation", orientation);
					Intent fullscreenIntent = new Intent(context, WebViewFullscreenActivity.class);
					fullscreenIntent.putExtras(bundle);
					// SINGLE_TOP reuses the activity when it is already on top of the task.
					fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(fullscreenIntent);
				} else {
					boolean shouldLaunchResolverAcitvity = false;
					Uri uri = Uri.parse(clickUrl);
					// intent: URLs are parsed into an Intent and handled as deep links.
					if ("intent".equals(uri.getScheme())) {
						try {
							final Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
							// The parsed intent is narrowed: the target must accept BROWSABLE, the
							// explicit component and selector are cleared, and the URI grant flags
							// are removed, so the link can neither name a specific component nor
							// carry URI permissions.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
									| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
							// Trackers fire only on routes that actually launch something.
							boolean available = IntentUtils.deviceCanHandleIntent(context, intent);
							Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent=" + available);
							if (available) {
								new Thread() {
									public void run() {
										if (adData != null && adData.has("clickTrackers")) {
											try {
												synchronized (sentClickTrackers) {
												JSONArray allCliks = adData.getJSONArray("clickTrackers");
												if (allCliks != null && allCliks.length() > 0) {
													for (int i = 0; i < allCliks.length(); i++) {
														String notUrl = allCliks.getString(i);
														if (!sentClickTrackers.containsKey(notUrl)) {
															sentClickTrackers.put(notUrl, Boolean.TRUE);
															sendClickNotification(notUrl);
														}
													}
													sentClickTrackers.clear();
												}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}.start();
								context.startActivity(intent);
							} else {
								// browser_fallback_url is an extra that the intent: URL itself may
								// carry; it is opened only if some activity can view it.
								String fallbackUrl = intent.getStringExtra("browser_fallback_url");
								Utility.showDebugLog("vmax", "Deeplink fallbackUrl for nativeAd=" + fallbackUrl);
								if( IntentUtils.isIntentActivityAvailable(context, fallbackUrl ) ) {
									new Thread() {
										public void run() {
											if (adData != null && adData.has("clickTrackers")) {
												try {
													synchronized (sentClickTrackers) {
													JSONArray allCliks = adData.getJSONArray("clickTrackers");
													if (allCliks != null && allCliks.length() > 0) {
														for (int i = 0; i < allCliks.length(); i++) {
															String notUrl = allCliks.getString(i);
															if (!sentClickTrackers.containsKey(notUrl)) {
																sentClickTrackers.put(notUrl, Boolean.TRUE);
																sendClickNotification(notUrl);
															}
														}
														sentClickTrackers.clear();
													}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}.start();
									Intent viewIntent = new Intent(Intent.ACTION_VIEW);
									viewIntent.setData(Uri.parse(fallbackUrl));
									viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(viewIntent);
								}
								else
								{
									// Retry once with linkFallback. The flag is cleared before the
									// recursive call, so the nested call cannot retry again; when
									// clickUrl is already the fallback, nothing opens.
									if(linkFallbackPending)
									{
										clickUrl = (String) getAdValue("linkFallback");
										linkFallbackPending = false;
										openClickUrl();
									}
								}
							}
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					} else if (IntentUtils.isIntentActivityAvailable(context, uri.toString())) {
						new Thread() {
							public void run() {
								if (adData != null && adData.has("clickTrackers")) {
									try {
										synchronized (sentClickTrackers) {
										JSONArray allCliks = adData.getJSONArray("clickTrackers");
										if (allCliks != null && allCliks.length() > 0) {
											for (int i = 0; i < allCliks.length(); i++) {
												String notUrl = allCliks.getString(i);
												if (!sentClickTrackers.containsKey(notUrl)) {
													sentClickTrackers.put(notUrl, Boolean.TRUE);
													sendClickNotification(notUrl);
												}
											}
											sentClickTrackers.clear();
										}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
						Intent viewIntent = new Intent(Intent.ACTION_VIEW);
						viewIntent.setData(Uri.parse(clickUrl));
						viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(viewIntent);
					} else {
						// Last resort: linkFallback is opened if some activity can view it. A null
						// linkFallback makes Uri.parse throw, and the outer catch absorbs that.
						clickUrl = (String) getAdValue("linkFallback");
						uri = Uri.parse(clickUrl);
						if(!IntentUtils.isIntentActivityAvailable(context, uri.toString())) {
							return;
						}
						// The helper returns a plain Intent or a CustomTabsIntent, and only the
						// latter is launched with launchUrl.
						Object ret = Utility.handleChromeandExternalClick(context);
						final Intent intent;
						if (ret != null && ret instanceof Intent) {
							intent = (Intent) ret;
						} else {
							intent = ((CustomTabsIntent) ret).intent;
							shouldLaunchResolverAcitvity = true;
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(uri.toString()));
						Utility.showDebugLog("vmax", "Reached Here:" + shouldLaunchResolverAcitvity + " " + ret.getClass());
						new Thread() {
							public void run() {
								if (adData != null && adData.has("clickTrackers")) {
									try {
										synchronized (sentClickTrackers) {
										JSONArray allCliks = adData.getJSONArray("clickTrackers");
										if (allCliks != null && allCliks.length() > 0) {
											for (int i = 0; i < allCliks.length(); i++) {
												String notUrl = allCliks.getString(i);
												if (!sentClickTrackers.containsKey(notUrl)) {
													sentClickTrackers.put(notUrl, Boolean.TRUE);
													sendClickNotification(notUrl);
												}
											}
											sentClickTrackers.clear();
										}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
						if (shouldLaunchResolverAcitvity) {
							((CustomTabsIntent) ret).
									launchUrl(context, Uri.parse(uri.toString()));
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Sends the impression on a new thread. Mediated ads call hitMediationImpression once, guarded
     * by the renderer's lock and impressionSent; non-mediated ads call fireNativeImpression while
     * impressionSent is false. Separately, the first call at 50 percent or more starts
     * SdkWorkerThread: 60 starts it, 40 does not.
     */
    private void trackImpression(int nativeVisibilityRatio) {

    	new Thread(){
            public void run(){
                try {
                    if(mediated) {
                        synchronized (NativeAdRenderer.this) {
                        if(!impressionSent) {
                            adView.hitMediationImpression();
                            impressionSent = true;
                        }
                        }
                    }
                    else
                    {
                    	if(!impressionSent)
                    	adView.fireNativeImpression();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
		if (nativeVisibilityRatio >= 50 && !workerStarted) {
			Thread wt = new SdkWorkerThread(this);
			wt.start();
			workerStarted = true;
		}
    }
    /**
     * Adds this renderer as a scroll listener and schedules a check 1.2 seconds later, so
     * visibility is measured even if the user never scrolls. A dead observer throws
     * IllegalStateException, which is logged and ignored.
     */
    private void registerScrollObserver(ViewGroup component) {
        try {
            component.getViewTreeObserver().addOnScrollChangedListener(NativeAdRenderer.this);
            scheduleScrollCheck();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            Utility.showDebugLog("vmax"," At registerObserver() of NativeAd " + ise.getMessage());
        }
    }
	
    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. Exceptions from the delayed check are dropped.
     */
    private void scheduleScrollCheck(){

        new Handler().postDelayed(new Runnable() {
            public void run() {
				try{
                NativeAdRenderer.this.onScrollChanged();
				}catch(Exception e)
				{
					
				}
            }
        }, 1200);
    }
    /**
     * Returns the share of the view's area that lies inside its global visible rectangle, or -1
     * when the view is null, not shown or fully clipped. Example: a 400 by 200 view with a 400 by
     * 100 visible rectangle gives 40000 * 100 / 80000 = 50, which counts as visible everywhere
     * this class compares against 50.
     */
    public static int getVisiblePercent(View v) {

    		if(v != null && v.isShown()) {
    			Rect r = new Rect();
    			boolean isVisible = v.getGlobalVisibleRect(r);
    			if(isVisible) {
    				double totalArea = r.width() * r.height();
    				int completeArea = v.getWidth()*v.getHeight();
    				int percentage = (int)(totalArea*100/completeArea);
    				return percentage;
    			}
    		} 
    	return -1;
    }
	/**
	 * Requests the trimmed URL with the device user agent; the response is not read here.
	 */
	private void sendImpressionRequest(String impressionUrl) {			
		Utility.showDebugLog("vmax", "ImpressionRequest = " + impressionUrl);
		HttpClient.RequestTask mDummyRequest = new HttpClient().new RequestTask(0, impressionUrl.trim(), null, null, NetUtils.getUserAgentHeader(context), 0,context);
		mDummyRequest.execute();
	}

	/**
	 * Same request as sendImpressionRequest, used for click trackers.
	 */
	private void sendClickNotification(String impressionUrl) {			
		Utility.showDebugLog("vmax", "ClickNotificationRequest = " + impressionUrl);
		HttpClient.RequestTask mDummyRequest = new HttpClient().new RequestTask(0, impressionUrl.trim(), null, null, NetUtils.getUserAgentHeader(context), 0,context);
		mDummyRequest.execute();
	}    

	/**
	 * Runs on every scroll and from the delayed check. When the payload's onConfigChangeHappened
	 * flag is true, this pass is skipped and the flag is removed a second later, so the next check
	 * measures normally. Otherwise, unless a fullscreen video is showing, it tracks the impression
	 * at the current visibility and either drives video playback or reports visible/hidden
	 * changes.
	 */
	@Override
	public void onScrollChanged() {
		try
		{
		boolean skipVideoForCurrentWorker = true;
		    // The flag is cast to Boolean; a value of another type throws and is caught below.
		    if(adData.has("onConfigChangeHappened"))
		    	skipVideoForCurrentWorker = !(((Boolean) getAdValue("onConfigChangeHappened")).booleanValue());
		    if(skipVideoForCurrentWorker) {
		        if( mediaView == null || (mediaView != null && !mediaView.isNativeFullscreen()) ){

					int visRatio = getVisiblePercent(container);
					trackImpression(visRatio);
					// handling native video playback
					if(mediaView != null)
						updateVideoPlayback(visRatio,mediaView);
					else {
						int ratio = visRatio;
						// Example: 60 percent reports visible once, a later 30 reports hidden
						// once, and returning to 70 reports visible again; -1 from a hidden view
						// counts as not visible.
						boolean visible = (ratio >= 50);
						if (visible) {
							if( !visibleReported ) {
								if( adView != null ) {
									visibleReported = true;
									hiddenReported = false;
									adView.onAdView(2);
									adView.resumeElapsedTimer();
								}
							}
						} else {
							if( !hiddenReported ) {
								if( adView != null ) {
									visibleReported = false;
									hiddenReported = true;
									adView.onAdView(1);
									adView.pauseElapsedTimer();
								}
							}
						}
					}
		        }
		    } else {
				// Clear the config change flag after a delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							adData.remove("onConfigChangeHappened");
						} catch (Exception ex) {

						}
					}
				}, 1000);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
  
    /**
     * At 50 percent or more, the video is reported in view and then either started, or resumed
     * with the timer if it was started and is neither already resumed nor completed. Below 50, a
     * started video that is not already paused is paused with the timer. The method is
     * synchronized so overlapping checks do not interleave.
     */
    private synchronized void updateVideoPlayback(int visRatio, VmaxNativeMediaView mw) {
        boolean shouldShowAd = (visRatio >= 50);
        if(shouldShowAd) {
                mw.sendStatusForAdInView();
                if(mw.isStartVideoFired()) {
                	 if(!mw.isVideoAlreadyResumed() && !mw.isVideoCompleted()) {
                        Utility.showDebugLog("vmax","Resuming Video!!");
						mw.handleResumeVideo();
                        adView.resumeElapsedTimer();
                    }
                }
                else {
               		mw.startVideo();
                }
        } else {
                if(mw.isStartVideoFired() && !mw.isVideoAlreadyPaused()){
                    Utility.showDebugLog("vmax","Pausing Video!!");
					mw.handlePauseVideo();
                    adView.pauseElapsedTimer();
                }
        }
    }
	/**
	 * Registers the scroll observer again each time the container attaches, because detaching
	 * removes it.
	 */
	@Override
	public void onViewAttachedToWindow(View v) {
			 registerScrollObserver(container);
	}
	/**
	 * Removes the scroll listener from the container's current observer; a dead observer is logged
	 * and ignored.
	 */
	@Override
	public void onViewDetachedFromWindow(View v) {
		try {
			container.getViewTreeObserver().removeOnScrollChangedListener(NativeAdRenderer.this);
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
			Utility.showDebugLog("vmax"," At unregisterObserver() of NativeAd " + ise.getMessage());
		}
	}

	/**
	 * Takes over the container, clears old listeners from the clickable views and installs the
	 * ad-choice override where it applies. It then hands impression and clicks to the mediation
	 * selector or to the local path, and finally starts visibility observation. A null adView
	 * makes the call do nothing.
	 */
	public void registerImpression(VmaxAdView adView,RelativeLayout container,View listener,List<View> clickables)
	{
		try {
			if (adView != null) {

				this.adView = adView;
				this.container = container;

				boolean isChoiceOverride = false;

				if (clickables != null) {
					for (int i = 0; i < clickables.size(); i++) {
						View vChild = (View) clickables.get(i);
						if (vChild != null) {
							// Removed first so that earlier click or touch handlers do not stay
							// active after registration.
							vChild.setOnClickListener(null);
							vChild.setOnTouchListener(null);
						}
					}
				}


				if (adData != null && adData.has("adchoiceActionURL")) {
					try {
						adChoiceActionUrl = (String) adData.get("adchoiceActionURL");
						if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
							isChoiceOverride = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The override is used only for non-mediated ads with a non-empty
				// adchoiceActionURL.
				if (isChoiceOverride)
				{
					if( !mediated) {
						setupAdChoice(container);
					}
				}


				Utility.showInfoLog("vmax", "registerImpression from NativeAd");
				if (mediated) {

					// Mediated ads: the selector handles impressions and clicks, and this class
					// only marks the ad native and records the impression.
					mediationSelector.handleMediationImpression(container, listener, clickables);
					adView.isVMAXNATIVEAD = true;
					adView.recordImpression();

				} else {
					adView.isVMAXNATIVEAD = true;
					adView.recordImpression();
					if (adData != null && adData.has("mediaView")) {
						Utility.showDebugLog("vmax","Launching Native video ad ");
						// For non-mediated ads, mediaView must be a VmaxNativeMediaView; its link
						// is resolved before the video starts, and its presence later switches
						// scroll handling to play/pause.
						mediaView = (VmaxNativeMediaView)getMediaView();
						mediaView.setLinkURL(resolveClickUrl());
						mediaView.startVideo();	
						
					}
					// From renderNativeAd the list is a non-null ArrayList, so
					// registerClickListeners takes its list branch and checks each view against
					// listener.
					registerClickListeners(listener, clickables);
				}
				// Runs for both the mediated and the local path.
				attachObservers();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Link for the video view: linkUrl when some activity can handle it, otherwise linkFallback if
	 * present. When only linkFallback exists it is used, and the result is null when neither key
	 * exists. The check for a handler happens here up front, before any click.
	 */
	private String resolveClickUrl()
	{
		String clickURL = null;
		if (adData != null) {
			if(adData.has("linkUrl")) {
				try {
					clickURL = (String) getAdValue("linkUrl");
					Utility.showInfoLog("vmax", "Native click url: " + clickURL);
					// Example: a linkUrl that no installed activity can handle falls back to
					// linkFallback, while an empty linkUrl with no linkFallback key returns the
					// empty string.
					if((clickURL == null || clickURL.equals("") || (!clickURL.equals("") && !IntentUtils.isIntentActivityAvailable(context,clickURL)))){
						if (adData.has("linkFallback")) {
							clickURL = (String) getAdValue("linkFallback");
							Utility.showInfoLog("vmax", "Native fallback click url: " + clickURL);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else if (adData.has("linkFallback")) {
				try {
					clickURL = (String) getAdValue("linkFallback");
					Utility.showInfoLog("vmax", "Native Fallback click url: " + clickURL);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return clickURL;
	}


	/**
	 * Measures visibility once and tracks the impression immediately, then listens for attach
	 * changes. If the container is already attached (it has a window token), the scroll observer
	 * is registered now, because onViewAttachedToWindow will not fire for it. All of this is
	 * skipped after an impression has been sent, unless a video needs play/pause tracking.
	 */
	private void attachObservers()
	{
		if(container == null)
			Utility.showDebugLog("vmax", "Oops! requesting view group is null");
		else {
			if(!impressionSent || mediaView != null) {
				int visRatio = getVisiblePercent((View) container);
				trackImpression(visRatio);
				container.addOnAttachStateChangeListener(this);
				if(container.getWindowToken() != null)
					registerScrollObserver(container);
			}
		}
	}
    
}
