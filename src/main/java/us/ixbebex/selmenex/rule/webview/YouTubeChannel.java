/*
 * Shows a fixed video playlist web page in a JavaScript-enabled WebView. It is opened through
 * startMeUp.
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

public class YouTubeChannel extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webview_youtube_channel);

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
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
        
        // The playlist address is fixed in code, so changing it means editing this line.
        webView.loadUrl("https://www.youtube.com/playlist?list=PL730voRuH4ZL7LlT-x_bbe7FBuivn3WCZ");

    }


    /* 
     * Public methods
     */

    /**
     * Start this activity...
     */
    public static void startMeUp(Context context) {
        Intent intent = new Intent(context, YouTubeChannel.class);
        context.startActivity(intent);
    }

}
