/*
 * Turns a VAST XML string into a MediaSelector tree using a namespace-aware XmlPullParser.
 * Matching is case-insensitive and works through nested while loops that each advance until their
 * own end tag. The root's version attribute becomes the document type, and each Ad element becomes
 * an AdInfo with an InLine or Wrapper part. Creatives inside either part are read by readCreatives
 * into AdGroups with linear media and companions. Media files whose type does not contain the
 * constructor's MIME type are dropped.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.common.media.Ad;
import com.dorvero.android.ads.common.media.AdGroup;
import com.dorvero.android.ads.common.media.AdInfo;
import com.dorvero.android.ads.common.media.AdResponse;
import com.dorvero.android.ads.common.media.Attribute;
import com.dorvero.android.ads.common.media.Companion;
import com.dorvero.android.ads.common.media.Events;
import com.dorvero.android.ads.common.media.MediaFile;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.common.media.Media;
import com.dorvero.android.ads.common.media.Tracker;
import com.dorvero.android.ads.util.VastXMLKeys;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastParser {

	/**
	 * The result is rebuilt at the start of every parse call. An instance used from more than one
	 * thread at once would share this field.
	 */
	private MediaSelector document;
	private String mimeType;

	public MediaSelector parse(String data) throws Exception {
		StringReader strReader = new StringReader(data);

		XmlPullParser parser = null;
		// If the factory or parser cannot be created, the exception is only printed and parser
		// stays null. parse then returns an empty MediaSelector whose ads list was never created.
		try {
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
			xmlFactoryObject.setNamespaceAware(true);
			parser = xmlFactoryObject.newPullParser();
			parser.setInput(strReader);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		document = new MediaSelector();
		if (parser != null) {
			// nextTag skips the XML declaration and whitespace to reach the root element. Any root
			// other than VAST returns the document with type and ads unset.
			parser.nextTag();
			if (VastXMLKeys.VAST_TAG.equalsIgnoreCase(parser.getName())) {

				document.type = parser.getAttributeValue(null, VastXMLKeys.VERSION_ATTRIB);
				document.ads = new ArrayList<AdInfo>();

				int evt = parser.next();
				// The outer loop stops only at the VAST end tag. Nested Ad elements are consumed
				// by their own inner loops, so this loop mostly sees top-level elements.
				while (evt != XmlPullParser.END_TAG || !VastXMLKeys.VAST_TAG.equalsIgnoreCase(parser.getName())) {
					if (evt == XmlPullParser.START_TAG) {
						String elemenetName = parser.getName();
						if (VastXMLKeys.ERROR.equalsIgnoreCase(elemenetName) && parser.getEventType() == XmlPullParser.START_TAG) {
							// Text from a top-level Error element is stored in
							// document.vastVersion.
							document.vastVersion = readText(parser);
						} else if (VastXMLKeys.AD_TAG.equalsIgnoreCase(elemenetName) && parser.getEventType() == XmlPullParser.START_TAG) {
							AdInfo ad = new AdInfo();
							String adId = parser.getAttributeValue(null, "id");
							evt = parser.next();
							// This loop walks one Ad up to its end tag. InLine and Wrapper each
							// run their own loop, so their children never reach this level.
							while (evt != XmlPullParser.END_TAG || !VastXMLKeys.AD_TAG.equalsIgnoreCase(parser.getName())) {
								elemenetName = parser.getName();
								if (evt == XmlPullParser.START_TAG) {
									if (VastXMLKeys.ERROR.equalsIgnoreCase(elemenetName) && parser.getEventType() == XmlPullParser.START_TAG) {
										ad.errorUrl = readText(parser);
									} else if (parser.getEventType() == XmlPullParser.START_TAG && "id".equalsIgnoreCase(elemenetName)) {
										String adSystem = readText(parser);
									}
									else if (VastXMLKeys.INLINE.equalsIgnoreCase(elemenetName)) {
										// An InLine becomes an AdResponse, and its Impression URLs
										// are collected in document order.
										AdResponse companion = new AdResponse();
										companion.adGroups = new ArrayList<AdGroup>();
										companion.impressionUrls = new ArrayList<String>();
										evt = parser.next();
										while (evt != XmlPullParser.END_TAG || !VastXMLKeys.INLINE.equalsIgnoreCase(parser.getName())) {
											elemenetName = parser.getName();
											if (evt == XmlPullParser.START_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if ("AdSystem".equalsIgnoreCase(elemenetName)) {
														String adSystems = readText(parser);
													} else if (VastXMLKeys.ERROR.equalsIgnoreCase(elemenetName)) {
														companion.errorUrl = readText(parser);
													} else if (VastXMLKeys.Impression_STRING_ELE.equalsIgnoreCase(elemenetName)) {
														String impression = readText(parser);
														companion.impressionUrls.add(impression);
													}
												}
												// Creatives is matched outside the event-type check.
												// readCreatives then consumes everything through the
												// Creatives end tag, so the next call to next()
												// moves past it.
												if (VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(elemenetName)) {
													readCreatives(parser, companion.adGroups);
												}
											}
											evt = parser.next();
										}
										ad.inLine = companion;
									} else if (VastXMLKeys.WRAPPER.equalsIgnoreCase(elemenetName)) {
										// A Wrapper becomes a Companion. It records the
										// VASTAdTagURI that points to another VAST document, plus
										// its own error and impression URLs.
										Companion companion = new Companion();
										companion.adGroups = new ArrayList<AdGroup>();
										companion.impressionUrls = new ArrayList<String>();
										evt = parser.next();
										while (evt != XmlPullParser.END_TAG || !VastXMLKeys.WRAPPER.equalsIgnoreCase(parser.getName())) {
											elemenetName = parser.getName();
											if (evt == XmlPullParser.START_TAG) {
												if (parser.getEventType() == XmlPullParser.START_TAG) {
													if (VastXMLKeys.VAST_AD_TAG_URI_STRING_ELE.equalsIgnoreCase(elemenetName)) {
														companion.adTagUrl = readText(parser);
													} else if (VastXMLKeys.ERROR.equalsIgnoreCase(elemenetName)) {
														companion.errorUrl = readText(parser);
													}
													else if (VastXMLKeys.Impression_STRING_ELE.equalsIgnoreCase(elemenetName)) {
														String impression = readText(parser);
														companion.impressionUrls.add(impression);
													}
												}
												if (VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(elemenetName)) {
													readCreatives(parser, companion.adGroups);

												}
											}
											evt = parser.next();
										}
										ad.wrapper = companion;
									}
								}
								evt = parser.next();
							}
							// Each Ad is added even when it had neither InLine nor Wrapper, so
							// consumers can meet AdInfo entries whose inLine and wrapper are both
							// null.
							document.ads.add(ad);
						}
					}
					evt = parser.next();
				}
			}
		}
		return document;
	}

	/**
	 * Expects the parser to start on a Creatives start tag and returns once it sits on the
	 * matching end tag. Each Creative inside becomes one AdGroup appended to adGroups. Elements
	 * other than Creative are skipped by the next() at the bottom of the loop.
	 */
	private void readCreatives(XmlPullParser parser, List<AdGroup> adGroups) throws XmlPullParserException, IOException {
		while (true) {
			if (VastXMLKeys.CREATIVE_ELE_LIST.equalsIgnoreCase(parser.getName()) && parser.getEventType() == XmlPullParser.END_TAG) {
				break;
			}
			if (VastXMLKeys.CREATIVE_ELEMENT.equalsIgnoreCase(parser.getName()) && parser.getEventType() == XmlPullParser.START_TAG) {
				// Process an Adgroup, "creative"
				AdGroup adGroup = new AdGroup();
				adGroup.companions = new ArrayList<Ad>();
				int evt = parser.next();
				while (evt != XmlPullParser.END_TAG || !VastXMLKeys.CREATIVE_ELEMENT.equalsIgnoreCase(parser.getName())) {
					String elemenetName = parser.getName();
					if (evt == XmlPullParser.START_TAG) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							// id and sequence child elements are read only to move past their
							// text. Their values are not kept.
							if ("id".equalsIgnoreCase(elemenetName) || "sequence".equalsIgnoreCase(elemenetName)) {
								readText(parser);
							}
						}
						if ("Linear".equalsIgnoreCase(elemenetName)) {
							// A Linear creative becomes one Media holding its tracking attributes,
							// its media files and its click events.
							Media media = new Media();
							media.attributes = new ArrayList<Attribute>();
							media.mediaFiles = new ArrayList<MediaFile>();
							evt = parser.next();
							while (evt != XmlPullParser.END_TAG || !"Linear".equalsIgnoreCase(parser.getName())) {
								elemenetName = parser.getName();
								if (evt == XmlPullParser.START_TAG) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										// Reading Duration only consumes the element, and the
										// Media does not keep it.
										if ("Duration".equalsIgnoreCase(elemenetName)) {
											String duration = readText(parser);
										} else if ("MediaFiles".equalsIgnoreCase(elemenetName)) {

											evt = parser.next();
											while (evt != XmlPullParser.END_TAG || !"MediaFiles".equalsIgnoreCase(parser.getName())) {
												if (evt == XmlPullParser.START_TAG && parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {

													MediaFile mediaFile = new MediaFile();
													media.mediaFiles.add(mediaFile);

													// This loop stays on one MediaFile. It reads the
													// attributes at the start tag, applies the MIME
													// filter, and then reads the URL text. readText
													// leaves the parser on the MediaFile end tag, which
													// triggers the break.
													while (true) {
														elemenetName = parser.getName();
														if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(elemenetName)) {
															String width = parser.getAttributeValue(null, "width");
															String height = parser.getAttributeValue(null, "height");
															mediaFile.mimeType = parser.getAttributeValue(null, "type");
															String delivery = parser.getAttributeValue(null, "delivery");
															mediaFile.bitrate = parser.getAttributeValue(null, "bitrate");
															String scalable = parser.getAttributeValue(null, "scalable");
															String maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio");
														}
														// Media files of another MIME type are dropped
														if (mediaFile.mimeType != null && !mediaFile.mimeType.contains(mimeType)) {
															media.mediaFiles.remove(mediaFile);
														}
														if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
															mediaFile.url = readText(parser);
														}
														if (parser.getEventType() == XmlPullParser.END_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
															break;
														}
														parser.next();
													}
												}
												evt = parser.next();
											}
										} else if ("TrackingEvents".equalsIgnoreCase(elemenetName)) {
											evt = parser.next();
											while (evt != XmlPullParser.END_TAG || !"TrackingEvents".equalsIgnoreCase(parser.getName())) {
												if (evt == XmlPullParser.START_TAG && parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
													Attribute attribute = new Attribute();
													attribute.name = parser.getAttributeValue(null, "event");
													attribute.value = (readText(parser));
													media.attributes.add(attribute);
												}
												evt = parser.next();
											}
										} else if ("VideoClicks".equalsIgnoreCase(elemenetName)) {
											// ClickThrough text goes into events.name, and each
											// ClickTracking URL is added as a Tracker. A later
											// ClickThrough overwrites an earlier one.
											evt = parser.next();
											Events events = new Events();
											events.urls = new ArrayList<Tracker>();
											media.events = events;
											while (evt != XmlPullParser.END_TAG || !"VideoClicks".equalsIgnoreCase(parser.getName())) {
												if (evt == XmlPullParser.START_TAG && parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickThrough")) {
													events.name = readText(parser);
												} else if (evt == XmlPullParser.START_TAG && parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickTracking")) {
													String tracking = readText(parser);
													events.urls.add(new Tracker(tracking));
												}
												evt = parser.next();
											}
										}
									}
								}
								evt = parser.next();
							}
							adGroup.linear = (media);
						} else if ("CompanionAds".equalsIgnoreCase(elemenetName)) {
							Ad ad = null;
							List<Ad> ads = adGroup.companions;
							evt = parser.next();
							while (evt != XmlPullParser.END_TAG || !"CompanionAds".equalsIgnoreCase(parser.getName())) {
								if (evt == XmlPullParser.START_TAG) {
									if (parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName())) {
										ad = new Ad();
										ad.trackers = new ArrayList<Tracker>();
										ads.add(ad);
										ad.options = new ArrayList<Attribute>();
										if (parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName())) {
											String height = parser.getAttributeValue(null, "height");
											String width = parser.getAttributeValue(null, "width");
											String id = parser.getAttributeValue(null, "id");
											// The height attribute is stored in ad.title and the
											// width in ad.description.
											ad.title = height;
											ad.description = width;
										}

									}

									if (ad != null) {
										if (parser.getEventType() == XmlPullParser.START_TAG && "HTMLResource".equalsIgnoreCase(parser.getName())) {
											// HTMLResource text is stored in ad.type,
											// StaticResource text in ad.id and
											// CompanionClickThrough text in ad.duration.
											ad.type = readText(parser);
										} else if (parser.getEventType() == XmlPullParser.START_TAG && "StaticResource".equalsIgnoreCase(parser.getName())) {
											ad.id = readText(parser);
										}
										if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickThrough")) {
											ad.duration = readText(parser);
										}
										if ("TrackingEvents".equalsIgnoreCase(parser.getName())) {
											evt = parser.next();
											while (evt != XmlPullParser.END_TAG || !"TrackingEvents".equalsIgnoreCase(parser.getName())) {
												if (evt == XmlPullParser.START_TAG && parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
													Attribute attribute = new Attribute();

													attribute.name = parser.getAttributeValue(null, "event");
													attribute.value = readText(parser);
													ad.options.add(attribute);

												}
												evt = parser.next();
											}

										}
										// Each CompanionClickTracking URL is appended, so a
										// companion can carry several click trackers.
										if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickTracking")) {
											ad.trackers.add(new Tracker(readText(parser)));
										}
									}
								}

								evt = parser.next();
							}
						}
					}
					evt = parser.next();
				}
				// The AdGroup is added once its Creative end tag is reached, even if it had no
				// Linear or CompanionAds part.
				adGroups.add(adGroup);
			}
			parser.next();
		}
	}

	public VastParser(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * nextText returns the element's text and leaves the parser on its end tag, so callers can
	 * call next() to move on. The extra nextTag only runs if the parser ended anywhere else.
	 */
	private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}
}
