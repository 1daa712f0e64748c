/*
 * Shows a list of news items fetched from the server each time the screen resumes. onResume calls
 * loadItems, which shows a progress dialog and requests the list through a Retrofit-built
 * BystanderApiV2. On a good answer it installs a fresh adapter and click listener: link items open
 * in an outside viewer, and text items open in NewsItemActivity. The current dialog is kept in a
 * field so onDestroy can close it. shareClicked reads a list position from the tapped view's tag
 * to share that item's URL, and Back returns to Bystander.
 */
package us.ixbebex.selmenex.shared.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.aclu.mobile.justice.mo.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.rest.GetNewsResponse;
import us.ixbebex.selmenex.rule.api.model.rest.NewsItem;
import us.ixbebex.selmenex.shared.enums.NotificationItemType;
import us.ixbebex.selmenex.shared.model.newsItemsAdapter;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.util.AlertUtil;

public class NewsItemsActivity extends Activity {

    private ListView listView;
    /**
     * Holds the last dialog shown by loadItems; each resume replaces it, and onDestroy dismisses
     * whichever is current.
     */
    private ProgressDialog loading;
    public NewsItemsActivity() {
        // Required empty public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerts);
        ((TextView) findViewById(R.id.caption)).setText(R.string.content_alerts_caption);
        listView = (ListView) findViewById(R.id.news);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so coming back from an item or another app
        // reloads the list and shows the dialog again.
        loadItems();

    }

    private void loadItems() {

        // Every path out of the callback must dismiss this dialog, or it stays on screen; onDestroy
        // closes it with the window when the answer comes too late.
        final ProgressDialog dialog = loading = AlertUtil.showLoadingDialog(this);
        // A new REST adapter and API proxy are built for every load.
        BystanderApiV2 apiV2 = new RetrofitHelper().getRestAdapter().create(BystanderApiV2.class);

        apiV2.getNewsList(AppUtils.getApiKeyHash(), AppUtils.getAppId(this), new Callback<GetNewsResponse>() {

            @Override
            public void success(GetNewsResponse getNewsResponse, Response response) {
                dialog.dismiss();

                // A status of 0 means the server rejected the request, so its message is shown
                // and the list keeps its previous adapter.
                if (getNewsResponse.getStatus() == 0) {
                    fail(new Exception(getNewsResponse.getMessage()));
                    return;
                }
                // Each good answer replaces the adapter instead of adding to it, so the list shows
                // only the latest items.
                newsItemsAdapter itemsAdapter = new newsItemsAdapter(NewsItemsActivity.this, getNewsResponse.getNewsItems());
                listView.setAdapter(itemsAdapter);
                // The listener is set again with each load; it reads the item back from the list
                // at the clicked position rather than from the response.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        NewsItem item = (NewsItem) listView
                                .getItemAtPosition(position);

                        // Link items with an empty URL do nothing, and item types other than link
                        // and text are ignored.
                        if (item.getType() == NotificationItemType.link) {
                            if (!TextUtils.isEmpty(item.getExternalUrl())) {
                                Log.d("test", "" + Uri.parse(item.getExternalUrl()));
                                try {
                                    Uri uri = Uri.parse(item.getExternalUrl());
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    // If no installed app can handle the URL, startActivity throws
                                    // ActivityNotFoundException, and a long toast asks the user to
                                    // install a browser.
                                    startActivity(myIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(NewsItemsActivity.this.getBaseContext(),
                                            "No Application on your phone can open this link. Please install a Web Browser", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else if (item.getType() == NotificationItemType.text) {
                            // Only title, content and image URL go to the detail screen, under the
                            // same keys NewsItemActivity reads back from its extras.
                            Bundle bundle = new Bundle();
                            bundle.putString("title", item.getTitle());
                            bundle.putString("content", item.getContent());
                            bundle.putString("image_url", item.getImageUrl());
                            NewsItemActivity.start(NewsItemsActivity.this, bundle);
                        }
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Dismissed before fail runs, so a network error leaves no dialog on screen.
                dialog.dismiss();
                fail(error);
            }

            // The user is shown the failure's message; the list is left as it was.
            private void fail(Throwable t) {
                t.printStackTrace();
                AlertUtil.showToast(t.getMessage(), NewsItemsActivity.this);

            }
        });
    }

    public void shareClicked(View view){
        // The share view's tag must hold the row's position as an Integer; the cast unboxes it, so
        // a missing tag throws.
        int position = (int) view.getTag();
        NewsItem newsItem = (NewsItem) listView
                .getItemAtPosition(position);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, newsItem.getShareUrl());
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) loading.dismiss();
    }

    /**
     * Takes any Context, not only an Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, NewsItemsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Goes back to Bystander: the one beneath is brought back with this screen cleared from above
     * it, or a new one is started.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Bystander.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
