package us.ixbebex.selmenex.shared.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.aclu.mobile.justice.mo.R;

/**
 * Shows one news item from the "title", "content" and "image_url" extras put in by start(Activity,
 * Bundle).
 */
public class NewsItemActivity extends Activity {


    public NewsItemActivity() {
        // Required empty public constructor
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item);
        // With no extras (for example when launched through start(Activity)), the fields stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) bundle = new Bundle();
        TextView item_title = (TextView)findViewById(R.id.news_item_title);
        TextView item_content = (TextView)findViewById(R.id.news_item_content);
        ImageView item_image = (ImageView)findViewById(R.id.news_item_image);
        item_title.setText(bundle.getString("title"));
        item_content.setText(bundle.getString("content"));
        // The application context is used so the image load is not tied to this activity's
        // lifetime.
        Glide.with(getApplicationContext()).load(bundle.getString("image_url")).into(item_image);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void start(Activity context) {
        Intent starter = new Intent(context, NewsItemActivity.class);
        context.startActivity(starter);
    }

    /**
     * Copies only the three keys onCreate reads, so other entries in the given bundle are dropped.
     */
    public static void start(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, NewsItemActivity.class);
        intent.putExtra("title", bundle.getString("title"));
        intent.putExtra("content", bundle.getString("content"));
        intent.putExtra("image_url", bundle.getString("image_url"));
        context.startActivity(intent);
    }

    /**
     * Goes back to the list screen: the one beneath is brought back with this activity cleared
     * from above it, or a new one is started.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NewsItemsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
