/*
 * Fetches a VAST response, collects its click URLs, trackers and companion resources into fields
 * on this controller, and forwards player and activity events to the owning VmaxAdView. initialize
 * stores the callback and view and calls fetchAd, which runs a VastParseTask that hands its
 * MediaSelector back to parseVastAd. For a wrapper ad the wrapper's tag URL is loaded next;
 * otherwise the parsed ad goes to the callback. The click methods later read the parsed URLs and
 * fire the matching trackers, and reset clears the lists and detaches the view so the controller
 * can be reused.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import app.ads.response.AdRequestManager;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.vast.VastParseTask;
import com.dorvero.android.ads.common.media.AdGroup;
import com.dorvero.android.ads.common.media.Attribute;
import com.dorvero.android.ads.common.media.Events;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.common.media.Tracker;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * all the action of VAst is manged by this class <BR>
 * Main calls are made here. <BR>
 */
public class VastAdController extends AdBase implements AdBase.AdControllerListener, Constants.VastTrackingEvents {
	/**
	 * mediaUrl and companionUrl come from the first companion of the second ad group, and
	 * parseResources sets at most one of them per parse.
	 */
	private String mediaUrl;
	private String companionUrl;

	/**
	 * Linear tracking attributes, matched by name without regard to case in
	 * getTrackingUrlsForEvent and removeTrackingEvents.
	 */
	private List<Attribute> trackingEvents = new ArrayList<Attribute>();
	private List<String> impressionUrls = new ArrayList<String>();
	
	/**
	 * clickUrl is opened by openClickThrough and pairs with fallbackClickTrackers; both come from
	 * the linear events of the first ad group.
	 */
	private String clickUrl;
	private List<String> fallbackClickTrackers = new ArrayList<String>();
	
	/**
	 * Options of the first companion in the second inline ad group.
	 */
	private List<Attribute> extraTrackingEvents = new ArrayList<Attribute>();
	
	/**
	 * clickTrackers and secondaryClickUrl come from that same companion and are used by
	 * handleClickThrough.
	 */
	private List<String> clickTrackers = new ArrayList<String>();
	private String secondaryClickUrl;
	
	/**
	 * Gets at most one URL per parse: the wrapper or inline error URL, or else the ad's own.
	 */
	private List<String> errorTrackers = new ArrayList<String>();
	private VastParseTask fetchTask;
	/**
	 * Changed only through setAdEnded and cleared by reset.
	 */
	private boolean adEnded = false;
	/**
	 * Null after reset; the notify and handle methods check it, so after reset those calls do
	 * nothing.
	 */
	VmaxAdView adView;
	
	/**
	 * This method creates a async task. <br>
	 * It calls {@link com.dorvero.android.ads.util.AsyncTask#execute(String...)}. <br> 
	 * and passes VastAdController object , map containing extra parameters and 
	 * the media type to create object of {@link com.dorvero.android.ads.common.vast.VastParseTask}
	 * 
	 * @param url vast Adre quest url
	 * @param map map containing extra parameters
	 */
	@Override
	public void fetchAd(String url, Map<String,String> map) {
		// CALL THE PARSING TASK
		String adMediaType;
		// The media type is audio only for an in-content audio ad, and a missing view falls back
		// to video.
		if(adView!=null&&adView.inIncontentAudioAd()) {
			adMediaType = "audio";
		}else
			adMediaType = "video";
		// A new task replaces the stored reference, so cancelFetch and cancelAndDismiss reach only
		// the latest fetch.
		fetchTask = new VastParseTask(this, map, adMediaType);
		fetchTask.execute(url);
	}
	
	/**
	 * This method sets the custom call back listener <BR>
	 *  
	 * @param adRequestURL ad url
	 * @param headers header map
	 * @param callback CustomFetcherCallback listener
	 * @param adview VmaxAdView instance
	 */
	@Override
	public void initialize(String adRequestURL, Map<String,String> headers,
			AdBase.AdCallback callback, VmaxAdView adview) {
		// Both fields must be set before fetchAd: fetchAd reads adView to pick the media type, and
		// loadResourceFromAd later uses requestManager.
		requestManager = new AdRequestManager();
		this.adCallback = callback;
		this.adView = adview;
		// FETCH THE AD ASYNCHRONOUSLY
		fetchAd(adRequestURL, headers);
	}

	/**
	 * This method starts parsing of vast xml <BR>
	 *  
	 * @param mediaSelector media selector form vast xml parser
	 */
	@Override
	public void parseVastAd(MediaSelector mediaSelector, Map<String, String> media) {
		try {
			// A null selector throws here and is reported through reportError, while zero ads gets
			// error 1010 through notifyAdFailed.
			if (mediaSelector.ads.size() > 0) {

				// Each parser catches and reports its own failure, so one bad section leaves the
				// rest to run and the ad is still handed on afterwards.
				parseTrackingEvents(mediaSelector);
				parseImpressionUrls(mediaSelector);
				
				parseClickThroughUrl(mediaSelector);
				parseFallbackClickTrackers(mediaSelector);
				
				parseErrorTrackers(mediaSelector);
				
				parseClickUrl(mediaSelector);
				parseClickTrackers(mediaSelector);
				parseExtraTrackingEvents(mediaSelector);
				parseResources(mediaSelector);			

				if(media!=null){
					setMedia(media);
				}
				
				// DOWNLOAD RESOURCES
				if(mediaSelector.ads!=null && mediaSelector.ads.size()>0 
						&& mediaSelector.ads.get(0)!=null && mediaSelector.ads.get(0).wrapper!=null) {
					// A VAST wrapper only points to another tag, so its ad tag URL is loaded next
					// instead of the ad going to the callback.
					loadResourceFromAd(mediaSelector);
				}else {
					setParsedAd(mediaSelector);
					adCallback.onAdFetched(mediaSelector);
				}
			} else {
				// Preparing error callback.
				 VmaxAdError vmaxReturn = VmaxAdError.getErrorList().get("1010");
					// Zero ads is reported to the view as a failed ad with error 1010, not through
					// reportError.
					vmaxReturn.setErrorDescription("Rendering error");
					adView.notifyAdFailed(new Object[]{vmaxReturn});
			}
		}catch(Exception e) {
			e.printStackTrace();
			reportError("Error in parsing Vast Ad");

		}
	}

	@Override
	public void loadResourceFromAd(MediaSelector mediaSelector) {
		// Only the first ad's wrapper tag is followed.
		requestManager.loadUrl(new UrlResultCallback(this), new InvalidUrlCallback(this), mediaSelector.ads.get(0).wrapper.adTagUrl);
	}

	/**
	 * This method opens the click-through url <BR>
	 *  
	 * @param cont2 activity context
	 */
	public void openClickThrough(Context cont2) {
		try {
			// Stays 0 unless the response body carries a click-control value.
			int updateControl = 0;
			// An empty or null clickUrl makes the whole method do nothing, and no trackers fire.
			if(clickUrl!=null && !TextUtils.isEmpty(clickUrl)) {

				// "click-control" of 1 in the ad response opens the url in the in-app web view
				String adResponse;
				if (getAdResponseHeaders() != null && (adResponse = getAdResponseHeaders().getBody()) != null && !TextUtils.isEmpty(adResponse)) {
					JSONObject responseJson = new JSONObject(adResponse);
					if (responseJson.has("click-control")) {
						// Accepts a JSON number or a numeric string. Anything else throws, the
						// outer catch reports it, and the click does nothing.
						updateControl = Integer.parseInt(responseJson.get("click-control").toString());
					}
				}
				// Only the value 1 selects the in-app web view; 0, 2 or any other number takes the
				// external paths below.
				if(updateControl == 1){
					fireFallbackClickTrackers();
					Bundle b = new Bundle();
					b.putString("url", clickUrl);
					// -1 is passed when there are no response headers; otherwise the headers'
					// applyOrientation maps the view's requested orientation.
					int orientation = -1;
					if(getAdResponseHeaders() != null){
						orientation = getAdResponseHeaders().applyOrientation(adView.getRequestedOrientation());
					}
					b.putInt("screen_orientation", orientation);
					Intent intent = new Intent(cont2, WebViewFullscreenActivity.class);
					intent.putExtras(b);
					// SINGLE_TOP reuses a web view activity that is already at the top of the task
					// instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					cont2.startActivity(intent);
				} else{
					Uri uri = Uri.parse(clickUrl);
					// An intent: URI is parsed into an Intent. The browsable category plus the
					// cleared component and selector make it resolve by action, data and category
					// rather than by a named target.
					if("intent".equals(uri.getScheme())){
					  Intent appIntent = Intent.parseUri(clickUrl,Intent.URI_INTENT_SCHEME);
					  appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					  appIntent.setComponent(null);
					  appIntent.setSelector(null);
                      boolean deviceCanHandleIntent = IntentUtils.deviceCanHandleIntent(cont2, appIntent);
                      Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST=" + deviceCanHandleIntent);
                      // Trackers fire only on a path that launches something; if neither the deep
                      // link nor browser_fallback_url can be handled, the click ends untracked.
                      if (deviceCanHandleIntent) {
                          fireFallbackClickTrackers();
                          cont2.startActivity(appIntent);
                          return;
                      } else {
                          String fallbackUrl = appIntent.getStringExtra("browser_fallback_url");
                          Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
                          if (IntentUtils.isIntentActivityAvailable(cont2, fallbackUrl)) {
                              fireFallbackClickTrackers();
                              Intent intent = new Intent(Intent.ACTION_VIEW);
                              intent.setData(Uri.parse(fallbackUrl));
                              cont2.startActivity(intent);
                          } else {
                              return;
                          }
                      }
					} else {
					  boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(cont2, clickUrl);
					  Utility.showDebugLog("vmax","isIntentAvailable="+isIntentAvailable);
	                    // If no activity can open a plain URL, the click ends with no trackers
	                    // fired.
	                    if (!isIntentAvailable) {
	                        return;
	                    }
						boolean isCustomChrome = false;
						Intent intent;
						// The helper returns either a plain Intent or a CustomTabsIntent; anything
						// that is not an Intent is treated as the latter and launched with its
						// animation bundle.
						Object object = Utility.handleChromeandExternalClick(cont2);
						if(object != null && object instanceof Intent){
							intent = (Intent) object;
						}else{
							intent = ((CustomTabsIntent) object).intent;
							isCustomChrome = true;
						}
						// Trackers and the clicked notification come before the launch, so an
						// exception from startActivity reaches the catch after the click was
						// counted.
						fireFallbackClickTrackers();
						intent.setData(uri);
						if (isCustomChrome == false) {
							cont2.startActivity(intent);
						} else {
							CustomTabsIntent cct = (CustomTabsIntent) object;
							Intent actIntent = cct.intent;
							Uri u = Uri.parse(uri.toString());
							actIntent.setData(u);
							ContextCompat.startActivity(cont2, actIntent, cct.startAnimationBundle);
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			// Any failure, including a non-numeric click-control or an unparsable intent URI, is
			// reported as error 1010 through reportError.
			reportError("Error in opening Vast click url");
		}
	}

	/**
	 * This method opens click url <BR>
	 * When useDownloadManager is true only {@link #fireClickTrackers()} is called,
	 * otherwise the secondary click url is opened.
	 * @param cont2 activity context
	 * @param useDownloadManager fire the click trackers only
	 */
	public void handleClickThrough(Context cont2,boolean useDownloadManager) {
		try {
			if(useDownloadManager){
				// No URL is opened on this path.
				fireClickTrackers();
			}else{
				// Mirrors openClickThrough's external paths for secondaryClickUrl, but fires
				// clickTrackers and has no in-app web view branch.
				if(secondaryClickUrl!=null && !TextUtils.isEmpty(secondaryClickUrl)) {
					Uri uri = Uri.parse(secondaryClickUrl);
					if("intent".equals(uri.getScheme())){
						Intent appIntent = Intent.parseUri(secondaryClickUrl,Intent.URI_INTENT_SCHEME);
						appIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						appIntent.setComponent(null);
						appIntent.setSelector(null);
						boolean deviceCanHandleIntent = IntentUtils.deviceCanHandleIntent(cont2, appIntent);
	                    Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST=" + deviceCanHandleIntent);
	                    if (deviceCanHandleIntent) {
	                        fireClickTrackers();
	                        cont2.startActivity(appIntent);
	                        return;
	                    } else {
	                        String fallbackUrl = appIntent.getStringExtra("browser_fallback_url");
	                        Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
	                        if (IntentUtils.isIntentActivityAvailable(cont2, fallbackUrl)) {
	                            fireClickTrackers();
	                            Intent intent = new Intent(Intent.ACTION_VIEW);
	                            intent.setData(Uri.parse(fallbackUrl));
	                            cont2.startActivity(intent);
	                        } else {
	                            return;
	                        }
	                    }
					} else {
					  boolean isIntentAvailable = IntentUtils.isIntentActivityAvailable(cont2, secondaryClickUrl);
					  Utility.showDebugLog("vmax","isIntentAvailable="+isIntentAvailable);
                      if (!isIntentAvailable) {
                          return;
                      }
					boolean isCustomChrome = false;
					Intent intent;
					Object object = Utility.handleChromeandExternalClick(cont2);
					if(object != null && object instanceof Intent){
						intent = (Intent) object;
					}else{
						intent = ((CustomTabsIntent) object).intent;
						isCustomChrome = true;
					}
					fireClickTrackers();
					intent.setData(uri);
			
		             if (isCustomChrome == false) {
		                     cont2.startActivity(intent);
		             } else {
		                     CustomTabsIntent cct = (CustomTabsIntent) object;
		                     Intent actIntent = cct.intent;
		                     Uri u = Uri.parse(uri.toString());
		                     actIntent.setData(u);
		                     ContextCompat.startActivity(cont2, actIntent, cct.startAnimationBundle);
		             }
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reportError("Error in opening Vast click url");
		}
	}

	private void parseClickThroughUrl(MediaSelector m) {
		try{
			String clickUrl = null;
			// The wrapper's first ad group wins over the inline one, and the click URL is the name
			// of its linear events; an empty ad group list throws and is reported.
			if(m.ads.get(0).wrapper!=null	&& m.ads.get(0).wrapper.adGroups!=null && m.ads.get(0).wrapper.adGroups.get(0)!=null &&
					m.ads.get(0).wrapper.adGroups.get(0).linear!=null&& m.ads.get(0).wrapper.adGroups.get(0).linear.events!=null){
				clickUrl = m.ads.get(0).wrapper.adGroups.get(0).linear.events.name;
			}else if(m.ads.get(0).inLine!=null	&& m.ads.get(0).inLine.adGroups!=null && m.ads.get(0).inLine.adGroups.get(0)!=null &&
					m.ads.get(0).inLine.adGroups.get(0).linear!=null && m.ads.get(0).inLine.adGroups.get(0).linear.events!=null) {
				clickUrl = m.ads.get(0).inLine.adGroups.get(0).linear.events.name;
			}
			if(!TextUtils.isEmpty(clickUrl)){
				// Line breaks inside the value are removed, so a URL split over two lines is
				// joined; an empty value keeps the previous clickUrl.
				this.clickUrl = clickUrl.replace("\n", "");
			}

		}catch(Exception ex){
			reportError("Error in parsing Vast Ad");
		}
	}
	
	private void parseResources(MediaSelector m) {
		try {
			// Needs at least two ad groups: index 1 holds the companion, and only its first entry
			// is read.
			if(m.ads.get(0).inLine!=null	&& m.ads.get(0).inLine.adGroups!=null && m.ads.get(0).inLine.adGroups.size() > 1 && m.ads.get(0).inLine.adGroups.get(1)!=null){
				if(m.ads.get(0).inLine.adGroups.get(1).companions!=null && m.ads.get(0).inLine.adGroups.get(1).companions.size()>0
						&& m.ads.get(0).inLine.adGroups.get(1).companions.get(0)!=null && m.ads.get(0).inLine.adGroups.get(1).companions.get(0).type!=null) {
					// A non-null type wins, and id is used only when type is null.
					mediaUrl = m.ads.get(0).inLine.adGroups.get(1).companions.get(0).type;
				} else if(m.ads.get(0).inLine.adGroups.get(1).companions!=null && m.ads.get(0).inLine.adGroups.get(1).companions.size()>0
						&& m.ads.get(0).inLine.adGroups.get(1).companions.get(0)!=null && m.ads.get(0).inLine.adGroups.get(1).companions.get(0).id!=null) {
					companionUrl = m.ads.get(0).inLine.adGroups.get(1).companions.get(0).id;
					if(m.ads.get(0).inLine.adGroups.get(1).companions.get(0).title!=null)
						Integer.parseInt(m.ads.get(0).inLine.adGroups.get(1).companions.get(0).title);
					if(m.ads.get(0).inLine.adGroups.get(1).companions.get(0).description!=null)
						Integer.parseInt(m.ads.get(0).inLine.adGroups.get(1).companions.get(0).description);
				}
			}
			Utility.showDebugLog("vmax", "resources="+mediaUrl+" & "+companionUrl);
		} catch(Exception ex) {
			ex.printStackTrace();
			reportError("Error in parsing Vast Ad");

		}
	}
		
	private void parseFallbackClickTrackers(MediaSelector m) {
		try {
			Events evt = null;
			ArrayList<String> urls = null;
			// There are no null checks along this chain: a missing ad group or linear throws and
			// is reported, and nothing is added.
			if(m.ads.get(0).wrapper!=null){
				evt = m.ads.get(0).wrapper.adGroups.get(0).linear.events;
			} else {
				evt = m.ads.get(0).inLine.adGroups.get(0).linear.events;
			}
			urls = new ArrayList<String>();
			if(evt!=null) {
				// Trackers are gathered first and added in one step, so a failure inside the loop
				// adds none of them.
				for(Tracker t : evt.urls) {
					urls.add(t.url);
				}
				fallbackClickTrackers.addAll(urls);
			}
		} catch(Exception ex) {
			reportError("Error in parsing Vast Ad");
		}
	}
	
	private void parseTrackingEvents(MediaSelector m){
		try{
			List<Attribute> attribute = null;
			AdGroup adGroup = null;
			// Uses the wrapper's first ad group when there is one; a wrapper with no ad groups
			// falls through to the inline block, where a null inline throws and is reported.
			if(m.ads.size()>0 && m.ads.get(0).wrapper!=null && m.ads.get(0).wrapper.adGroups.size()>=1) {
				adGroup = m.ads.get(0).wrapper.adGroups.get(0);
				attribute = adGroup.linear.attributes;
			}else {
				if(m.ads.size()>0 && m.ads.get(0).inLine.adGroups.size()>=1){ 

					adGroup =  m.ads.get(0).inLine.adGroups.get(0);
					attribute = adGroup.linear.attributes;
				}
			}
			if(attribute!=null){
				trackingEvents.addAll(attribute);
			}
		}catch(Exception ex){
			reportError("Error in parsing Vast Ad");
		}
	}
	
	
	private void parseExtraTrackingEvents(MediaSelector m) {
		try{
			List<Attribute> options = null;
			// Ads without an inline block, or with fewer than two ad groups, add nothing here.
			if(m.ads.size()>0 && m.ads.get(0).inLine!=null && m.ads.get(0).inLine.adGroups.size() >= 2 && m.ads.get(0).inLine.adGroups.get(1).companions != null && m.ads.get(0).inLine.adGroups.get(1).companions.size() > 0) {
				options = m.ads.get(0).inLine.adGroups.get(1).companions.get(0).options;
			}
			if(options != null){
				extraTrackingEvents.addAll(options);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			reportError("Error in parsing Vast Ad");
		}
	}
	
	
	private void parseImpressionUrls(MediaSelector m) {
		try {
			List<String> urlString = null;
		
			if(m.ads.get(0).wrapper!=null){
				urlString = m.ads.get(0).wrapper.impressionUrls;
			} else {
				urlString = m.ads.get(0).inLine.impressionUrls;
			}
			// A null list makes addAll throw, which is reported as a parse error.
			impressionUrls.addAll(urlString);
		} catch(Exception ex) {
			reportError("Error in parsing Vast Ad");
		}	
	}
	private void parseErrorTrackers(MediaSelector m){
		try {
			String errorUrl = null;
			if (m.ads.get(0).wrapper != null) {
				errorUrl = m.ads.get(0).wrapper.errorUrl;
			} else if (m.ads.get(0).inLine != null) {
				errorUrl = m.ads.get(0).inLine.errorUrl;
			}
			// Order of preference: the wrapper or inline error URL, then the ad's own errorUrl; at
			// most one is added per call.
			if (!TextUtils.isEmpty(errorUrl)) {
				errorTrackers.add(errorUrl);
			} else {
				if (!TextUtils.isEmpty(m.ads.get(0).errorUrl)) {
					errorTrackers.add(m.ads.get(0).errorUrl);
				} else {
					return;
				}
			}
		}catch(Exception ex) {
			reportError("Error in parsing Vast Ad");
		}
	}
	private void parseClickUrl(MediaSelector m){
		try{
			String clickWebUrl = null;
			// secondaryClickUrl is taken from the duration field of the first companion in the
			// second inline ad group, with line breaks removed as in parseClickThroughUrl.
			if(m.ads.get(0).inLine!=null	&& m.ads.get(0).inLine.adGroups!=null && m.ads.get(0).inLine.adGroups.size() > 1 && m.ads.get(0).inLine.adGroups.get(1)!=null){
				if(m.ads.get(0).inLine.adGroups.get(1).companions!=null && m.ads.get(0).inLine.adGroups.get(1).companions.size()>0
						&& m.ads.get(0).inLine.adGroups.get(1).companions.get(0)!=null && m.ads.get(0).inLine.adGroups.get(1).companions.get(0).duration!= null){

					clickWebUrl = m.ads.get(0).inLine.adGroups.get(1).companions.get(0).duration;
				}
			}
			if(!TextUtils.isEmpty(clickWebUrl)){
				this.secondaryClickUrl = clickWebUrl.replace("\n", "");
			}

		}catch(Exception ex){
			ex.printStackTrace();
			reportError("Error in parsing Vast Ad");
		}
	}
	private void parseClickTrackers(MediaSelector m){
		try{
			if(m.ads.get(0).inLine!=null	&& m.ads.get(0).inLine.adGroups!=null && m.ads.get(0).inLine.adGroups.size() > 1 && m.ads.get(0).inLine.adGroups.get(1)!=null){
				if(m.ads.get(0).inLine.adGroups.get(1).companions!=null && m.ads.get(0).inLine.adGroups.get(1).companions.size()>0
						&& m.ads.get(0).inLine.adGroups.get(1).companions.get(0)!=null && m.ads.get(0).inLine.adGroups.get(1).companions.get(0).trackers!=null){
					// URLs are appended without removing duplicates, so parsing twice without
					// reset doubles them.
					for(Tracker tracker : m.ads.get(0).inLine.adGroups.get(1).companions.get(0).trackers){
						clickTrackers.add(tracker.url);
					}
				}
			}

		}catch(Exception ex){
			ex.printStackTrace();
			reportError("Error in parsing Vast Ad");
		}
	}
	/**
	 * This method cancel and dismiss the vast ad <BR>
	 */
	public void cancelAndDismiss() {
		if(fetchTask!=null)
			fetchTask.cancel(true);
		// The view is dismissed even when no fetch task exists.
		if(adView!=null){						
			adView.dismissAd(); 
		}
	}
	/**
	 * This method reset the state of the vast Ad <BR>
	 */
	public void reset(){
		// The lists are cleared in place, so lists returned earlier by the getters become empty
		// too.
		adView = null;
		trackingEvents.clear();
		impressionUrls.clear();
		fallbackClickTrackers.clear();
		clickTrackers.clear();
		extraTrackingEvents.clear();
		errorTrackers.clear();
		adEnded=false;
		resetAd();
	}
	
	@Override
	public void onVideoAdEnd(boolean isCalledFromResume) {
		if(adView!=null){
			Utility.showDebugLog("vmax","onVideoAdEnd ");
			adView.handleVideoAdEnd(isCalledFromResume);
		}
		
	}
	
	public void notifyAdView(int screenOrientation) {
		if(adView!=null){
			adView.onAdView(screenOrientation);
		}
		
	}
	
	@Override
	public void dismissDummyPopup() {
		if(adView!=null){
			// The popup is dismissed before the view is told it is gone.
			adView.dismissDummyPopupImmediat();
			adView.onDummyPopupDismissed();
		}
		
	}
	public boolean isAdEnded() {
			return adEnded;
	}

	public void cancelFetch() {
		if(fetchTask!=null)
			fetchTask.cancel(true);
	}
	/**
	 * This method remove item from trackingEvents list<br>
	 * 
	 * @param removeType event(impression,complete)
	 */
	public void removeTrackingEvents(String removeType){
		try{
			// Matches are collected first and removed in a second loop, because removing from
			// trackingEvents while a for-each runs over it would throw
			// ConcurrentModificationException. A failure while matching removes nothing.
			ArrayList<Attribute> removeList = new ArrayList<Attribute>();
			for(Attribute trackingEvent:trackingEvents){
				if(trackingEvent.name.equalsIgnoreCase(removeType)){
					removeList.add(trackingEvent);
				}
			}
			for (int i = 0; i < removeList.size(); i++) {
				if(trackingEvents!=null){
					trackingEvents.remove(removeList.get(i));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * This method return tracking events url from trackingEvents list for matching event name<br>
	 * 
	 * @param trackingEventType event(impression,complete)
	 * @return List<String> list of String
	 */
	public List<String> getTrackingUrlsForEvent(String trackingEventType) {
		// Example: events start→u1, Complete→u2 and complete→u3, asked for "complete", give [u2,
		// u3]. A null name throws mid-loop, and the URLs gathered so far are returned.
		List<String> urlsString = new ArrayList<String>();
		try {
			for(Attribute trackingEvent:trackingEvents){
				if(trackingEvent.name.equalsIgnoreCase(trackingEventType))
					urlsString.add(trackingEvent.value);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return urlsString;
	}

	@Override
	public void reportError(String errorMessage) {
		// Errors are dropped once reset has nulled adView; otherwise error 1010 carries the
		// message to onAdError.
		if(adView!=null) {
			VmaxAdError vmaxReturn = VmaxAdError.getErrorList().get("1010");
			vmaxReturn.setErrorDescription(errorMessage);
			adView.onAdError(vmaxReturn);
		}
	}
	public void setAdEnded(boolean adEnded) {
		this.adEnded=adEnded;		
	}


	private void fireClickTrackers() {
		// A fresh request manager is used for each click rather than the field set in initialize.
		AdRequestManager requestManager=new AdRequestManager();
		try {
			Utility.showDebugLog("vmax", "Firing VAST Event: event= "+"Click"+" VAST ");
			// Companion clickTrackers take priority, and the linear fallback list is fired only
			// when they are empty.
			if(clickTrackers != null && clickTrackers.size() > 0){
				requestManager.fireUrls(clickTrackers);
			} else {
				requestManager.fireUrls(fallbackClickTrackers);
			}
			// If firing throws, the exception is swallowed and the click is not reported.
			notifyAdClicked();
		} catch(Exception ex) {}
	}
	
	private void fireFallbackClickTrackers() {
		AdRequestManager requestManager=new AdRequestManager();
		try {
			requestManager.fireUrls(fallbackClickTrackers);
			notifyAdClicked();
			
		} catch(Exception ex) {
			
		}
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public String getSecondaryClickUrl() {
		return secondaryClickUrl;
	}
	/**
	 * These getters return the live lists, so a caller that changes them changes this controller's
	 * state.
	 */
	public List<String> getClickTrackers() {
		return clickTrackers;
	}
	public List<String> getErrorTrackers() {
		return errorTrackers;
	}
	public List<String> getImpressionUrls() {
		return impressionUrls;
	}
	public List<String> getFallbackClickTrackers() {
		return fallbackClickTrackers;
	}
	public List<Attribute> getExtraTrackingEvents() {
		return extraTrackingEvents;
	}
	/**
	 * This method notify the ad has activity is resumed <BR>
	 */
	public void notifyActivityResumed(Activity act) {
		if(adView!=null) {
			adView.handleActivityResumed(act);
		}
	}
	/**
	 * This method notify the activity that ads Activity has paused <BR>
	 */
	public void notifyActivityPaused(Activity act) {
		if(adView!=null) {
			adView.handleActivityPaused(act);
		}
	}
	public void notifyVideoError() {
		if(adView!=null) {
			 // Unlike reportError, this goes through notifyAdFailed with a fixed description.
			 VmaxAdError vmaxReturn = VmaxAdError.getErrorList().get("1010");
				vmaxReturn.setErrorDescription("Video Ad Error");
				adView.notifyAdFailed(new Object[]{vmaxReturn});
		}
	}
	public void notifyVideoStarted() {
		if(adView!=null){
			adView.handleVideoStarted();
		}
		
	}
	public void notifyAdComplete() {
		if(adView!=null) {
			adView.handleAdComplete();
		}
	}
	public void notifyAdClicked() {
		if(adView!=null){
			adView.handleAdClicked();
		}		
	}
	
	public void cacheCompanionAd() {
		Utility.showDebugLog("vmax", "initiateCachingCompanionAd()");
		try {
			// Starts only when parseResources found a media or companion URL; the view's dismiss
			// flag is set to false before loading, and setCompanionDismissed sets it back to true.
			if(mediaUrl != null || companionUrl != null) {
				if(adView!=null){
					adView.showCompanionAd = true;
					adView.handleCompanionDismissCase = false;
					adView.loadCompanionAd();
				}
			}
		} catch(Exception ex) {}
	}
	
	/**
	 * This method notifyAdPaused <BR>
	 */
	public void notifyAdPaused() {
		if(adView!=null){
			adView.handleAdPaused();
		}
	}
	
	/**
	 * This method set the state when companion is dismissed
	 */

	public void setCompanionDismissed() {
		if(adView!=null){
			adView.handleCompanionDismissCase = true;
		}
		
	}
	
	
	/**
	 * This method notifyAdSkipped
	 */
	public void notifyAdSkipped() {
		if(adView!=null){
			adView.handleAdSkipped();
		}
	}

	public void notifyAdMute() {
		if(adView!=null){
			adView.handleAdMute();
		}
		
	}
	
	public void notifyAdResumed() {
		if(adView!=null){
			adView.handleAdResumed();
		}
		
	}
	
	public String getMediaUrl() {
		return mediaUrl;
	}
	
	public String getCompanionUrl() {
		return companionUrl;
	}
}
