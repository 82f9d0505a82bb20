/*
 * Shows a web page under a title bar, both taken from the launching intent's "title" and "url"
 * extras; the back button only finishes this screen.
 */
package com.norvirio.mclibrary.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.basic.McBaseActivity;

/**
 * 网页展示：extra "title" 为标题，"url" 为地址（http 或 file:///android_asset/...）
 */
public class WebActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findView(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        WebView webView = findView(R.id.webview);
        // The url extra goes to loadUrl unchanged, so the caller decides whether it is a web
        // address or a bundled asset path.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
