package com.lorbevel.browser.downloader;

/**
 * Download defaults: the folder (under external storage) that downloads are saved in.
 */
public final class DownloadDefaults {

    public static final String DOWNLOAD_DIRECTORY = "VenusBrowser";

    private DownloadDefaults() {
    }
}
