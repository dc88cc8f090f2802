/*
 * Opens the URL from the launching intent's "link" extra in a WebView with JavaScript enabled,
 * shows that URL above the page, and closes itself once it leaves the foreground.
 */
package com.tornetia.education.util;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetia.education.R;

public class TornetiaWebView extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tornetia_web_view);
        TextView urlTitle = findViewById(R.id.title_url);
        webView = findViewById(R.id.tornetia_web_view);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The launching intent must carry extras; without them bundle is null and getString
        // throws, and a missing "link" gives a null URL.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("link");
        webView.loadUrl(url);
        urlTitle.setText(url);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the activity finishes in onPause, coming back later starts a fresh page load
        // instead of resuming the old page.
        finish();
    }

}
