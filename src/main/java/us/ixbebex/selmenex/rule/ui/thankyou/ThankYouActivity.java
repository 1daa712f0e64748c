/*
 * Shows a thank-you screen by placing a ThankYouBase fragment in the generic container and passing
 * along whether to use the alternate text. start builds the intent that carries that flag.
 */
package us.ixbebex.selmenex.rule.ui.thankyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import us.ixbebex.selmenex.rule.R;

public class ThankYouActivity extends FragmentActivity {

    private static final String USE_ALT_THANK_YOU_KEY = "USE_ALT_THANK_YOU_KEY";
    private ThankYouBase fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic);
        fragment = ThankYouBase.newInstance(
                getIntent().getBooleanExtra(USE_ALT_THANK_YOU_KEY, false));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    public static void start(Context context, boolean useAltThankYou) {
        Intent intent = new Intent(context, ThankYouActivity.class);
        intent.putExtra(USE_ALT_THANK_YOU_KEY, useAltThankYou);
        context.startActivity(intent);
    }

    /**
     * Finishes directly, because the fragment transaction is on the back stack and default back
     * handling would first pop it and leave an empty container.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
