/*
 * Shows one of several fixed content pages in a WebView, chosen by the WebViewType name carried in
 * the launching intent. Each enum value pairs a URL template resource with a caption resource.
 * startMeUp writes the name, and onCreate reads it back with valueOf, picks the layout, sets the
 * caption and loads the page. The rights page can also show a button that opens a further link in
 * another app, and for one app id prefix it replaces its URL with state-specific content.
 */
package us.ixbebex.selmenex.rule.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import selmenex.custom.HomeState;

import java.util.Locale;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.enums.ContentFileType;
import us.ixbebex.selmenex.shared.util.AppUtils;

public class WebPage extends Activity {

    /*
     * Constants
     */

    public static final String WEB_VIEW_TYPE = "WEB_VIEW_TYPE";

    /*
     * Enums
     */

    public enum WebViewType {

        /**
         * Each entry holds a URL-template string resource and a caption string resource.
         */
        PRIVACY(R.string.webview_privacy_url, R.string.content_privacy_caption),
        TERMS(R.string.webview_eula_url, R.string.content_eula_caption),
        RIGHTS(R.string.webview_rights_url, R.string.content_rights_caption),
        ABOUT(R.string.webview_about_url, R.string.content_about_caption),
        THANKYOU(R.string.webview_thankyou_url, R.string.content_thankyou_caption),
        HELP(R.string.webview_help_url, R.string.content_help_caption);

        private final int webResId;
        private final int captionResId;

        private WebViewType(int webResId, int captionResId) {
            this.webResId = webResId;
            this.captionResId = captionResId;
        }

        public int getCaptionResId() {
            return captionResId;
        }

        public int getWebUrlResId() {
            return webResId;
        }

        /**
         * Fills the template's two format arguments with the app_id string and the device language
         * code, such as en for an English locale.
         */
        public String getWebString(Context context) {
            return context.getString(webResId, context.getString(R.string.app_id), Locale.getDefault().getLanguage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // What type of page is required?
        WebViewType webViewType = WebViewType.valueOf(this.getIntent().getStringExtra(WEB_VIEW_TYPE));

        // What is the url we are pointing to?
        String webString = webViewType.getWebString(this);
         
        int resId = R.layout.webview;
        // Only the thank-you page has its own layout; every other type shares the plain one.
        if (webViewType == WebViewType.THANKYOU) {
            resId = R.layout.webview_thankyou;
        }

        this.setContentView(resId);

        // Title and Caption
        TextView webViewTitle = (TextView) findViewById(R.id.webview_title);
        webViewTitle.setText(webViewType.getCaptionResId());

        // More rights button
        if (webViewType == WebViewType.RIGHTS) {
            // The button keeps its layout default unless the more_rights_url string is non-empty.
            if (getString(R.string.more_rights_url) != null && getString(R.string.more_rights_url).length() > 0) {
                Button moreRightsButton = (Button)findViewById(R.id.more_rights_button);
                moreRightsButton.setVisibility(View.VISIBLE);
                moreRightsButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Go to more rights url
                        String whatRightsUrl = getString(R.string.more_rights_url);
                        // Sent with ACTION_VIEW, so the link leaves this WebView for whatever app
                        // handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(whatRightsUrl)));
                    }

                });
            }

            // Dynamic content?
            if (AppUtils.getAppId(this).startsWith("latino-justice-voto")) {
                // The result takes the place of the rights URL and is passed to loadUrl below.
                webString = (new HomeState()).getStateSpecificContent(this, ContentFileType.rights);
            }
        }

        // Url/HTML
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(webString);

    }

    /*
     * Public methods
     */

    /**
     * Start this activity...
     */
    public static void startMeUp(Context context, WebViewType webViewType) {
        Intent intent = new Intent(context, WebPage.class);
        // The enum name is stored as a string. onCreate parses it with valueOf, which throws if
        // the extra is missing or holds an unknown name.
        intent.putExtra(WEB_VIEW_TYPE, "" + webViewType);
        context.startActivity(intent);
    }

}
