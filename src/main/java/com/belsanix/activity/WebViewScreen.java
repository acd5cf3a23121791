package com.belsanix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belsanix.R;
import com.belsanix.utils.Constants;

/**
 * Shows the terms and conditions or the privacy policy page; the "isFor" extra is the URL to load.
 */
public class WebViewScreen extends AppCompatActivity {
    public Toolbar toolbar;
    public WebView webView;
    public String isFor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_screen);
        toolbar = findViewById(R.id.toolBar);
        webView = findViewById(R.id.webView);
        isFor = getIntent().getStringExtra("isFor");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Constants.termsAndConditions.equals(isFor) ? "Terms and Conditions" : "Privacy Policy");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Keeps the page inside this screen instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(isFor);
    }
}
