/*
 * Shows a dashboard with a one-time welcome panel that sends the user's email, phone and postal
 * code, and lets the user pick a video from the device to attach to the current incident. A video
 * pick starts in clickHandler, which calls getVideoFromGallery for a result. onActivityResult then
 * hands the returned intent to startSaveSelectedVideo. SaveSelectedVideoTask copies the video into
 * the incident's file off the main thread, syncs the incident, and on the main thread either opens
 * the journey screen or offers to pick again. The saveSelectedVideoTask field holds the latest
 * task, so a new pick and onPause both cancel it first.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.UserInfoItem;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.services.PostIncidentTaskService;
import us.ixbebex.selmenex.rule.services.PostUserDataIntentService;
import us.ixbebex.selmenex.rule.webview.TwitterChannel;
import us.ixbebex.selmenex.shared.util.FileUtils;

public class DashboardTexas extends DashboardBase {

    /**
     * Key in the default shared preferences; once it holds true, onCreateView stops showing the
     * welcome panel.
     */
    private static final String FIRST_TIME_WELCOME_SCREEN_SHOWN = "FIRST_TIME_WELCOME_SCREEN_SHOWN";
    private View welcomeMessage, welcomeGo, welcomeCloseButton;

    /**
     * Spinner shown in onPreExecute and hidden again in onPostExecute or onCancelled.
     */
    View progress;

    private EditText userEmail, userPhoneNumber, userZipCode;

    public DashboardTexas() {
        super();
    }

    public static DashboardTexas newInstance() {
        DashboardTexas fragment = new DashboardTexas();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dashboard, container, false);


        welcomeGo = root.findViewById(R.id.welcome_go);
        welcomeMessage = root.findViewById(R.id.welcome_message);
        welcomeCloseButton = root.findViewById(R.id.welcome_close);
        userEmail = (EditText)root.findViewById(R.id.user_email);
        userPhoneNumber = (EditText)root.findViewById(R.id.user_phone);
        userZipCode = (EditText)root.findViewById(R.id.user_zip);

        // Closing without Go still sets the shown flag, so the panel is dismissed for good without
        // sending any data.
        welcomeCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWelcomeMessage();
                dischargeWelcomeMessage();
            }
        });

        // Sends the typed values before hiding, and sets the flag right after the send is handed
        // off, whatever its outcome.
        welcomeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
                hideWelcomeMessage();
                dischargeWelcomeMessage();
            }
        });

        // The logo's id matches none of the three menu ids handled here, so its click falls
        // through to the base handler.
        root.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHandler(view);
            }
        });

        progress = root.findViewById(R.id.progress);

        // With no stored key the default false applies, so a first launch shows the panel.
        if (!PreferenceManager.getDefaultSharedPreferences(container.getContext()).getBoolean(FIRST_TIME_WELCOME_SCREEN_SHOWN, false)) {
            showWelcomeMessage();
        }

        return root;
    }

    /**
     * Fields are sent as typed, with no checks here; an empty field goes as an empty string.
     */
    private void saveUserInfo() {
        UserInfoItem userInfoItem = new UserInfoItem();
        userInfoItem.setEmail(userEmail.getText().toString());
        userInfoItem.setPostalCode(userZipCode.getText().toString());
        userInfoItem.setPhoneNumber(userPhoneNumber.getText().toString());

        us.ixbebex.selmenex.rule.services.PostUserDataIntentService.send(getActivity(), userInfoItem);
    }

    private void dischargeWelcomeMessage() {
        // commit() writes to storage before returning, so the flag is stored by the time the click
        // handler ends.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(FIRST_TIME_WELCOME_SCREEN_SHOWN, true).commit();
    }

    private void hideWelcomeMessage() {
        welcomeMessage.setVisibility(View.GONE);
    }

    private void showWelcomeMessage() {
        welcomeMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for the video request with data starts the copy; a cancelled pick or
        // any other request code goes to the base class.
        if (requestCode == RequestEnum.SELECT_VIDEO.ordinal() && resultCode == Activity.RESULT_OK && data != null) {
            startSaveSelectedVideo(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * No body, so this dashboard does no action-button setup of its own.
     */
    @Override
    protected void setupActionButtons() {}

    /**
     * Returns true for the three menu ids handled here; any other id gets the base handler's
     * answer.
     */
    @Override
    public boolean clickHandler(View v) {

        if (v.getId() == R.id.menu_listen) {

            TwitterChannel.startMeUp(getActivity());

        } else if (v.getId() == R.id.menu_upload) {

            getVideoFromGallery();

        } else if (v.getId() == R.id.menu_alerts) {

            // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/playlist?list=PL730voRuH4ZL7LlT-x_bbe7FBuivn3WCZ"));

            startActivity(intent);

        } else {

            return super.clickHandler(v);
        }

        return true;
    }

    /**
     * The request code is the enum's ordinal, the same value onActivityResult compares against.
     */
    public void getVideoFromGallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, RequestEnum.SELECT_VIDEO.ordinal());
    }

    @Override
    public void onPause() {
        super.onPause();
        // After cancel, AsyncTask runs onCancelled instead of onPostExecute, so no journey screen
        // or dialog opens once the fragment is paused.
        stopSaveSelectedVideo();
    }

    /**
     * Takes the picker's result intent and yields false only when the chosen content cannot be
     * opened, true otherwise.
     */
    public class SaveSelectedVideoTask extends AsyncTask<Intent, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Intent... params) {

            // Only the first intent is read; startSaveSelectedVideo always passes exactly one.
            Uri responseUri = params[0].getData();
            InputStream inputStream;
            try {
                inputStream = getActivity().getContentResolver().openInputStream(responseUri);

            } catch (FileNotFoundException e) {

                e.printStackTrace();
                // Leads onPostExecute to the retry dialog.
                return false;
            }

            // Copy the chosen video into the current incident's file and sync the incident
            CurrentIncident.getInstance().videoReset(getActivity());
            // The filename is read after videoReset, so the copy goes to the name the reset leaves
            // in place.
            String incidentFilename = CurrentIncident.getInstance().getFilename(getActivity());
            File toFile = new File(incidentFilename);
            FileUtils.copyFileForTransfer(inputStream, toFile);
            // The video is added and the incident synced only after the copy call has returned, so
            // the synced item includes it.
            CurrentIncident.getInstance().addVideo(getContext(), true);
            PostIncidentTaskService.sync(CurrentIncident.getInstance().toIncidentItem(getContext()), getContext());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            progress.setVisibility(View.GONE);

            if (success) {

                // Started from the activity, not the fragment, so the survey result goes to the
                // activity's onActivityResult.
                Intent intent = Bystander.newJourneyIntent(0, getContext());
                getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());

            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Video Upload Issue");
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setMessage("There was an issue uploading this video");
                alert.setPositiveButton("Choose Another", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Reopens the picker, which leads back through onActivityResult to a new
                        // task.
                        getVideoFromGallery();
                    }
                });
                alert.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled copy skips onPostExecute, so the spinner is hidden here.
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Null until the first pick and not cleared after a task ends; cancelling a finished AsyncTask
     * has no effect.
     */
    SaveSelectedVideoTask saveSelectedVideoTask;

    public void stopSaveSelectedVideo() {

        if (saveSelectedVideoTask != null) {
            saveSelectedVideoTask.cancel(true);
        }
    }

    public void startSaveSelectedVideo(Intent data) {

        // Cancels any copy still running before a new one starts.
        stopSaveSelectedVideo();

        if (data == null) return;
        saveSelectedVideoTask = new SaveSelectedVideoTask();
        saveSelectedVideoTask.execute(data);
    }
}
