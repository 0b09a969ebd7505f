/*
 * Opens the address passed in the extra inside an embedded web view with JavaScript enabled. The
 * return button only finishes the screen.
 */
package com.example.administrator.takebus.bannerimage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.takebus.R;

/**
 * 显示广告链接（extra "linkPath"）的页面
 */
public class AdvertisementActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        findViewById(R.id.advertReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.advertWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain client keeps link navigation inside this view instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        String linkPath = getIntent().getStringExtra("linkPath");
        // With no extra the page stays blank.
        if (linkPath != null) {
            mWebView.loadUrl(linkPath);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources when the screen is destroyed.
        mWebView.destroy();
        super.onDestroy();
    }
}
