/*
 * Builds the thank-you view with share and OK buttons. newInstance records the alternate-text
 * choice in a static Instance, and onCreateView reads it to swap the text. As a result, the most
 * recent newInstance call decides the text for any view created after it.
 */
package us.ixbebex.selmenex.rule.ui.thankyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.shared.util.PackageUtil;

public class ThankYouBase extends Fragment {
    /**
     * Shared by all instances of the fragment and set only in newInstance; the arguments bundle
     * carries nothing.
     */
    private static Instance instance;

    public static ThankYouBase newInstance(boolean useAltThankYou) {
        ThankYouBase fragment = new ThankYouBase();
        Bundle args = new Bundle();
        instance = new Instance(useAltThankYou);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * finish only schedules the activity to close, so the share call that follows in each listener
     * still runs with the view's context.
     */
    public void clickHandler(View view) {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.thank_you, container, false);

        View v2 = v.findViewById(R.id.button_share_twitter);
        // Each button is optional in the layout, and a missing one is skipped.
        if (v2 != null) {
            v2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            clickHandler(view);
                            // Closes the screen first, then launches the share with the given text
                            // and URL resources.
                            PackageUtil.shareTwitter(view.getContext(),
                                    R.string.share_text,
                                    R.string.share_url);
                        }
                    }
            );
        }
        v2 = v.findViewById(R.id.button_share_fb);
            if (v2 != null) {
                v2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        clickHandler(view);
                        PackageUtil.shareFacebook(view.getContext());
                    }
                }
                );
            }
            v2 = v.findViewById(R.id.button_ok);
            if (v2 != null) {
                v2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        (getActivity()).finish();
                    }
                }
                );

            }
        // The survey text view is looked up without a null check, so the layout must contain it
        // whenever the alternate text is used.
        if (instance.isOtherReport) {
            TextView tv = (TextView) v.findViewById(R.id.survey_thankyou_text);
            tv.setText(R.string.survey_thank_you_other);
        }

        return v;
    }

    /**
     * The flag is final, so it changes only when newInstance creates a new Instance.
     */
    private static class Instance {
        private final boolean isOtherReport;

        public Instance(boolean useAltThankYou) {
            this.isOtherReport = useAltThankYou;
        }
    }
}
