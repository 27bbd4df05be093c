package com.dorvero.android.ads.api;

import android.os.AsyncTask;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;

class HtmlCacheTask extends AsyncTask {
	
 private final String html;
 private final String fileName;
 private final FullscreenHtmlAdActivity activity;
 
  HtmlCacheTask(FullscreenHtmlAdActivity activity, String html, String fileName) {
	 	this.activity = activity;
		this.html =  html;
		this.fileName = fileName;
     }
  
    @Override
    protected Object doInBackground(Object... params) {
        return FileUtils.saveFileInCache(html, fileName,activity);
    }

    @Override
    protected void onPostExecute(Object result) {
        DiskLruCache fileCache= (DiskLruCache) result;
        try {
            if(activity.loadingHandler!=null)
            activity.loadingHandler.setLoading(false);
            if (fileCache != null && activity.webView!=null) {
                activity.webView.loadUrl("file://"+fileCache.getHTMLFilePath(fileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
