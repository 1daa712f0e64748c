/*
 * Shows twitter.com inside the app in a WebView with JavaScript on; startMeUp opens it from a
 * caller's context.
 */
package us.ixbebex.selmenex.rule.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.ixbebex.selmenex.rule.R;

public class TwitterChannel extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_plain);

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl("https://twitter.com/");
    }

    /**
     * Start this activity...
     */
    public static void startMeUp(Context context) {
        // Unlike KilledActivity.start, no FLAG_ACTIVITY_NEW_TASK is added, so callers pass an
        // activity context.
        Intent intent = new Intent(context, TwitterChannel.class);
        context.startActivity(intent);
    }

}
