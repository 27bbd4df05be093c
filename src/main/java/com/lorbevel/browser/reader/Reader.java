package com.lorbevel.browser.reader;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.micromaxinfo.browser.R;

/**
 * Reader mode: shows the readable content extracted from a page (extras webview_title,
 * webview_data; webview_url is the page it came from).
 */
public class Reader extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("webview_title"));
        setSupportActionBar(toolbar);
        WebView content = findViewById(R.id.reader_content);
        content.loadDataWithBaseURL(getIntent().getStringExtra("webview_url"),
                getIntent().getStringExtra("webview_data"), "text/html", "UTF-8", null);
    }
}
