/*
 * Shows a bundled HTML page from the app's assets in a JavaScript-enabled WebView. Other screens
 * open it through startMeUp.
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

public class BirddoggrEvents extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_plain);

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on so the scripts in the bundled page can run.
        webSettings.setJavaScriptEnabled(true);
        // Links followed inside the page are loaded back into this same WebView instead of leaving
        // the activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
            view.loadUrl(url);
            return false;
            }
            });
        
        webView.loadUrl("file:///android_asset/birddoggr-events.html");

    }


    /* 
     * Public methods
     */

    /**
     * Start this activity...
     */
    public static void startMeUp(Context context) {
        Intent intent = new Intent(context, BirddoggrEvents.class);
        context.startActivity(intent);
    }

}
