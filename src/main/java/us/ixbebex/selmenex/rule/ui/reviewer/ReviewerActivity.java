/*
 * Opens the reviewer portal in a WebView and logs in by appending the reviewer token, read from
 * default shared preferences, to the portal address. Pages the user navigates to load in the same
 * WebView rather than in another app.
 */
package us.ixbebex.selmenex.rule.ui.reviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class ReviewerActivity extends Activity {

    protected String completeUrl = "https://review-portal.example/reviewer-app/?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When no token is stored the value is an empty string, so the address is loaded with an
        // empty access token.
        String reviewerToken = preferences.getString(PreferenceKeys.REVIEWER_TOKEN + "", "");

        completeUrl += reviewerToken;

        setContentView(R.layout.reviewer_webview);

        WebView myWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = myWebView.getSettings();
        // These two settings exist from API 16 onward, hence the version check; they stop pages
        // loaded from file URLs from reading other origins or files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setJavaScriptEnabled(true);

        myWebView.setWebChromeClient(new WebChromeClient());
        // Loading the URL here and returning true keeps every navigation inside this WebView.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view , String url){
                view.loadUrl(url);
                return true;
            }
        });
        myWebView.loadUrl(completeUrl);

    }

    /**
     * Starts the activity with no extras; the token comes from preferences, not from the intent.
     */
    public static void startMeUp(Context context) {
        Intent intent = new Intent(context, ReviewerActivity.class);
        context.startActivity(intent);
    }
}
