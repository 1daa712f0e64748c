package us.ixbebex.selmenex.rule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.ixbebex.selmenex.rule.common.Preferences;

/**
 * Shown when the kill switch is on: the app is disabled, and its button removes the app.
 */
public class KilledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        // killed_message takes one format argument, which is filled with the app name.
        message.setText(getString(R.string.killed_message, getString(R.string.app_name)));
        layout.addView(message);
        Button uninstall = new Button(this);
        uninstall.setText(R.string.killed_uninstall);
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.killApp(KilledActivity.this);
            }
        });
        layout.addView(uninstall);
        setContentView(layout);
    }

    /**
     * Called from a service, so the activity gets a task of its own.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KilledActivity.class);
        // Without this flag, starting an activity from a context that is not an activity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
