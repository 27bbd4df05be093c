/*
 * Picks one media file URL for the first VAST ad in ads and memoizes it in selectedUrl.
 * getMediaUrl first tries the bitrate the ad view requests, taking an exact match, else the
 * closest below it, else the closest above it. If that yields nothing, it falls back on the
 * network state, using findLowerBitrateFile and findHigherBitrateFile over the same media list.
 * Only the first ad's first ad group is read, and every failure ends in an empty string, which is
 * not kept as a cached answer.
 */
package com.dorvero.android.ads.common.media;

import android.content.Context;
import android.text.TextUtils;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.util.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSelector {

    /**
     * VAST ads to choose from; only the element at index 0 is read, and an empty list makes every
     * path return an empty string.
     */
    public List<AdInfo> ads;
    /**
     * Memo of the chosen URL; null or empty means nothing has been chosen yet, so getMediaUrl
     * recomputes on the next call.
     */
    private String selectedUrl;
    public String vastVersion = "";
    public String type;


    /**
     * Finds the media file with the highest bitrate, starting from the given one.
     * If the result is neither a video nor an audio file, a file with an empty url is returned.
     */
    private MediaFile findLowerBitrateFile(MediaFile mediaFile) {
        // Scans the whole list, index 0 included, keeping whichever file has the larger bitrate,
        // so bitrates 500, 1000 and 300 end on the 1000 file; mediaFile.bitrate must parse as an
        // integer, or NumberFormatException leaves the method.
        for (MediaFile file : ads.get(0).inLine.adGroups.get(0).linear.mediaFiles) {
            if (file.bitrate == null
                    || TextUtils.isEmpty(file.bitrate))
                continue;
            if (Integer.parseInt(mediaFile.bitrate) < Integer.parseInt(file.bitrate)) {
                mediaFile = file;
            }
        }
        // The type check runs only on the winning file: it looks for the substrings video, Video,
        // audio or Audio anywhere in mimeType, and a null mimeType throws.
        if (!mediaFile.mimeType.contains("video") && !mediaFile.mimeType.contains("Video")
                && !mediaFile.mimeType.contains("audio") && !mediaFile.mimeType.contains("Audio")) {
            // The replacement's bitrate stays null; if findHigherBitrateFile then reaches its
            // bitrate comparison it throws NumberFormatException, which getMediaUrl catches and
            // turns into an empty result.
            mediaFile = new MediaFile();
            mediaFile.url = ""; // not a playable media file, so no url is returned
        }
        return mediaFile;
    }

    /**
     * Finds the media file with the highest bitrate that differs from the bitrate of the given file.
     * Returns null if there are no media files.
     */
    private MediaFile findHigherBitrateFile(MediaFile mediaFile) {
        // The candidate starts as file 0 without comparing its bitrate to the given file, so
        // bitrates 1000, 500 and 300 with a given 1000 file return the 1000 file itself.
        MediaFile tempMediaFile = null;
        int size = ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.size();
        if (size > 0) {
            tempMediaFile = ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(0);
            for (int i = 1; i < size; i++) {
                //check for invalid values in the bitrate
                if ((ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(i).bitrate == null
                        || TextUtils.isEmpty(ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(i).bitrate))
                ) {
                    continue;
                } else {
                    // A later file replaces the candidate only when its bitrate is greater and
                    // differs from the given file's, e.g. bitrates 500, 1000 and 300 with a given
                    // 1000 file end on 500.
                    if (Integer.parseInt(tempMediaFile.bitrate) < Integer.parseInt(ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(i).bitrate)
                            && Integer.parseInt(mediaFile.bitrate) != Integer.parseInt(ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(i).bitrate)) {
                        tempMediaFile = ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(i);
                    }
                }
            }
        }
        return tempMediaFile;
    }

    /**
     * Returns the chosen media URL, reusing selectedUrl once it is non-empty; context is used only
     * by the network fallback, and a null vmaxAdView skips the requested-bitrate pass.
     */
    public String getMediaUrl(Context context, VmaxAdView vmaxAdView) {

        try {
            if (selectedUrl != null && !TextUtils.isEmpty(selectedUrl)) {// if url already found
                return selectedUrl;
            }
            int requestedBitRate = 0;
            if (vmaxAdView != null)
                requestedBitRate = vmaxAdView.getRequestedBitRate();
            //#######################Selection based on Requested Bitrate###############################################
            try {
                // Requested-bitrate pass: an exact match returns at once, otherwise files are
                // split into higher and lower lists; any exception here, such as an empty ads or
                // adGroups list, silently moves on to the network pass.
                if (requestedBitRate > 0) {
                    if (ads != null
                            && ads.get(0) != null
                            && ads.get(0).inLine != null
                            && ads.get(0).inLine.adGroups != null
                            && ads.get(0).inLine.adGroups.get(0) != null
                            && ads.get(0).inLine.adGroups.get(0).linear != null) {
                        List<MediaFile> list_mediaFiles = ads.get(0).inLine.adGroups.get(0).linear.mediaFiles;
                        if (list_mediaFiles != null) {
                            ArrayList<MediaFile> lowerBitRate = new ArrayList<>();
                            ArrayList<MediaFile> higherBitRate = new ArrayList<>();
                            int size = list_mediaFiles.size();
                            // Files are checked in list order, so the first exact match wins; a
                            // bitrate that does not parse throws inside the inner try and only
                            // that file is skipped.
                            for (int i = 0; i < size; i++) {
                                MediaFile mediaFile1 = list_mediaFiles.get(i);
                                if (mediaFile1 != null) {
                                    if (mediaFile1.bitrate != null && !TextUtils.isEmpty(mediaFile1.bitrate)) {
                                        try {
                                            if (requestedBitRate == Integer.parseInt(mediaFile1.bitrate)) {
                                                //check for valid url
                                                String url = mediaFile1.url;
                                                try {
                                                    URL ur = new URL(url);
                                                } catch (MalformedURLException e) {
                                                    if (url.startsWith("//")) {
                                                        url = "http:" + url;
                                                    } else {
                                                        url = "http://" + url;
                                                    }
                                                }
                                                Utility.showDebugLog("vmax",
                                                        "Selecting file with bitrate: " + mediaFile1.bitrate);
                                                selectedUrl = url;
                                                //Found file
                                                return url;

                                            } else if (Integer.parseInt(mediaFile1.bitrate) > requestedBitRate) {
                                                higherBitRate.add(mediaFile1);
                                            } else {
                                                lowerBitRate.add(mediaFile1);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Lower bitrates take priority over higher ones: after the high-to-low
                            // sort, index 0 is the closest below the request, e.g. a request of
                            // 800 with files 300, 500 and 1200 picks 500.
                            if (lowerBitRate.size() > 0) {
                                Collections.sort(lowerBitRate, new BitrateComparator());

                                //check for valid url
                                String url = lowerBitRate.get(0).url;
                                try {
                                    URL ur = new URL(url);
                                } catch (MalformedURLException e) {
                                    if (url.startsWith("//")) {
                                        url = "http:" + url;
                                    } else {
                                        url = "http://" + url;
                                    }
                                }
                                MediaFile selectedFile = lowerBitRate.get(0);
                                Utility.showDebugLog("vmax",
                                        "Selecting file with bitrate: " + selectedFile.bitrate);
                                selectedUrl = url;
                                return url;
                            } else if (higherBitRate.size() > 0) {
                                // Reached only when every parsed bitrate is above the request; the
                                // last element of the high-to-low sort is the closest above it,
                                // e.g. a request of 800 with 1200 and 2000 picks 1200.
                                Collections.sort(higherBitRate, new BitrateComparator());
                                MediaFile file = higherBitRate.get(higherBitRate.size() - 1);
                                //check for valid url
                                String url = file.url;
                                try {
                                    URL ur = new URL(url);
                                } catch (MalformedURLException e) {
                                    if (url.startsWith("//")) {
                                        url = "http:" + url;
                                    } else {
                                        url = "http://" + url;
                                    }
                                }
                                Utility.showDebugLog("vmax",
                                        "Selecting file with bitrate: " + file.bitrate);
                                selectedUrl = url;
                                return url;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing
            }

            //#######################Pick based on Network###############################################
            try {
                // Network pass, reached when no bitrate was requested or the first pass found
                // nothing.
                Utility.showDebugLog("vmax", "Selecting bitrate based on network");
                if (ads != null && ads.get(0) != null && ads.get(0).inLine != null
                        && ads.get(0).inLine.adGroups != null
                        && ads.get(0).inLine.adGroups.get(0) != null
                        && ads.get(0).inLine.adGroups.get(0).linear != null
                        && ads.get(0).inLine.adGroups.get(0).linear.mediaFiles != null) {

                    // An empty mediaFiles list throws here and ends in the empty result through
                    // the catch below.
                    MediaFile firstFile = ads.get(0).inLine.adGroups.get(0).linear.mediaFiles.get(0);
                    // A first file with no bitrate is used directly, without looking at the
                    // network or the other files.
                    if (firstFile.bitrate == null || TextUtils.isEmpty(firstFile.bitrate)) {

                        //check for valid url
                        String url = firstFile.url;
                        try {
                            URL ur = new URL(url);
                        } catch (MalformedURLException e) {
                            if (url.startsWith("//")) {
                                url = "http:" + url;
                            } else {
                                url = "http://" + url;
                            }
                        }
                        selectedUrl = url;
                        return url;
                    } else {
                        // lowerFile ends up as the highest-bitrate file in the list, or a file
                        // with an empty url when that file is neither video nor audio; higherFile
                        // is then chosen against it and cannot be null, because the list holds at
                        // least firstFile.
                        MediaFile lowerFile = findLowerBitrateFile(firstFile);
                        MediaFile higherFile = findHigherBitrateFile(lowerFile);

                        Utility.showErrorLog("vmax", "FIRST:" + lowerFile.bitrate + " Second:" + higherFile.bitrate);
                        String networkState = Utility.getNetworkState(context);
                        // getNetworkState must return text that parses as an integer, else the
                        // catch below yields an empty result; a value of 1 takes lowerFile, and
                        // every other value takes higherFile and is logged as 2G.
                        if (Integer.parseInt(networkState) == 1) { //1 is Wifi
                            Utility.showErrorLog("vmax", "Connection:" + ((Integer.parseInt(networkState)) == 1 ? "Wifi" : "2G") + " URL:" + lowerFile.url);
                            //check for valid url
                            String url = lowerFile.url;
                            try {
                                URL ur = new URL(url);
                            } catch (MalformedURLException e) {
                                if (url.startsWith("//")) {
                                    url = "http:" + url;
                                } else {
                                    url = "http://" + url;
                                }
                            }
                            selectedUrl = url;
                            return url;
                        } else {
                            Utility.showErrorLog("vmax", "Connection:" + ((Integer.parseInt(networkState)) == 1 ? "Wifi" : "2G") + " URL:" + higherFile.url);

                            //check for valid url
                            String url = higherFile.url;
                            try {
                                URL ur = new URL(url);
                            } catch (MalformedURLException e) {
                                if (url.startsWith("//")) {
                                    url = "http:" + url;
                                } else {
                                    url = "http://" + url;
                                }
                            }
                            selectedUrl = url;
                            return url;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Either pass failing or finding nothing stores an empty selectedUrl, which the check
            // at the top does not treat as a cached answer.
            selectedUrl = "";
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something outside the inner try blocks throws, such as
        // getRequestedBitRate.
        selectedUrl = "";
        return "";
    }
}
