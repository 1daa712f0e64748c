/*
 * Base dashboard fragment that inflates the dashboard layout, labels its four info menu buttons
 * and routes clicks to the browser, video, test and survey screens. Any click it does not handle
 * goes to the host's shared menu. Once the activity is created, it takes the menu from a Bystander
 * host and runs the two setup hooks that subclasses override. It then disables the record and test
 * buttons and shows an alert when no camcorder profile is returned. setupMainButton works only
 * after brandingDelegate is assigned.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.WarningPopup;
import us.ixbebex.selmenex.rule.common.MenuGlobal;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.video.VideoAbstract;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.ui.BrandingDelegate;

public class DashboardBase extends Fragment {

	protected MenuGlobal menuGlobal;
	protected BrandingDelegate brandingDelegate;
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment.
	 */
	protected Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.dashboard, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// For any other host menuGlobal stays null, so the final branch of clickHandler needs a
		// Bystander host.
		if (getActivity() instanceof Bystander) {
			menuGlobal = ((Bystander)getActivity()).getMenuGlobal();
		}

		setupMenuButtons();
		setupActionButtons();

		// A null profile is taken to mean the device cannot record, and both buttons that lead to
		// the camera are disabled.
		CamcorderProfile cp = CamcorderProfile.get(CameraInfo.CAMERA_FACING_BACK);
		View recordButton = getView().findViewById(R.id.menu_record);
		View testButton = getView().findViewById(R.id.menu_test);

		if (cp == null) {
			recordButton.setEnabled(false);
			testButton.setEnabled(false);
			new AlertDialog.Builder(getActivity())
					.setTitle("Record Unavailable")
					.setMessage("This device does not support the record feature.")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.show();
		}

	}

	protected void setupActionButtons() {
	}

	protected void setupWitness(String state) {
	}

	/**
	 * Returns null while no brandingDelegate has been set.
	 */
	public ViewGroup setupMainButton(int buttonId, String captionText, int iconResId, String initialState) {
		if (brandingDelegate != null) {
			return brandingDelegate.setupMainButton(buttonId, captionText, iconResId, initialState);
		}
		return null;
	}

	protected void setupMenuButtons() {
		// Each button gets an empty flag as its view tag plus an explicit icon.
		setupMenuButton(R.id.menu_rights, getString(R.string.menu_rights), "", R.drawable.info_rights);
		setupMenuButton(R.id.menu_alerts, getString(R.string.menu_alerts), "", R.drawable.info_alerts);
		setupMenuButton(R.id.menu_help, 	getString(R.string.menu_help),   "", R.drawable.info_help);
		setupMenuButton(R.id.menu_settings, getString(R.string.menu_settings), "", R.drawable.info_settings);
	}

	/**
	 * An icon of -1 means the icon from the layout is kept.
	 */
	protected void setupMenuButton(int buttonId, String label, String flag){
		setupMenuButton(buttonId, label, flag, -1);
	}

	protected void setupMenuButton(int buttonId, String label, String flag, int iconResource) {
		// Looks the button up through the activity, so an id that is not in the activity's
		// hierarchy is skipped silently. A found button must contain caption and icon children.
		View view = getActivity().findViewById(buttonId);
		if (view != null) {
			TextView caption = view.findViewById(R.id.caption);
			caption.setText(label);
			view.setTag(flag);
			if (iconResource != -1) {
				ImageView icon = view.findViewById(R.id.icon);
				icon.setImageResource(iconResource);
			}
		}
	}

	/**
	 * Returns true when the click is handled here; otherwise it returns whatever the shared menu
	 * reports for the id.
	 */
	public boolean clickHandler(View view) {
		if(view.getId() == R.id.logo || view.getId() == R.id.main_logo) {
			// With an empty org_url the click is still consumed, but no browser opens.
			if (getString(R.string.org_url).length() > 0) {
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.org_url)));
				startActivity(launchBrowser);
			}
			return true;
		}

		if(view.getId() == R.id.menu_record || view.getId() == R.id.menu_test) {
			// Both buttons go through the same permission wrapper. Which screen opens is decided
			// inside the runnable from the view id it captures.
			VideoAbstract.doWithRecordingPermissions(getActivity(), new Runnable() {
				@Override
				public void run() {
					if(view.getId() == R.id.menu_record) {
						// For this one app id, a warning popup is shown instead of opening the
						// recorder.
						if (CustomSettings.isAppId("latino-justice-voto")) {
							WarningPopup.showMe(getActivity());
						} else {
							Intent myIntent = VideoAbstract.newIntent(getActivity(), true, true);
							// Started from the fragment, so the result comes back to this
							// fragment. The report branch starts from the activity, so its result
							// goes to the activity. Both request codes are RequestEnum ordinals,
							// so reordering that enum changes them.
							startActivityForResult(myIntent, RequestEnum.RETURNED_FROM_VIDEO.ordinal());
						}
					} else {
						getContext().startActivity(VideoAbstract.newTestIntent(getContext()));
					}
				}
			});
			return true;
		}

		if(view.getId() == R.id.menu_report) {
			Intent myIntent = Bystander.newJourneyIntent(0, getContext());
			getActivity().startActivityForResult(myIntent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
			return true;
		}

		// Every id not matched above, including the four info buttons, is handled by the shared
		// menu.
		return menuGlobal.menuAction(view.getId(), getActivity());
	}

	/**
	 * setColorFilter with a plain colour tints the image in SRC_ATOP mode, recolouring its opaque
	 * pixels.
	 */
	protected void setImageColor(ImageView imageview, int color) {
		imageview.setColorFilter(color);
	}

}
