/*
 * Builds a dashboard fragment with a one-time welcome banner, a share prompt shown after returning
 * from the test entry, a dot showing the listening status, and a background picture scaled to fit
 * its view. The picture is cropped or padded on an AsyncTask and saved as a PNG in the app files
 * directory. Later resumes load it from that file, and onPause cancels any running task. Clicks
 * pass through clickHandler, which starts activities for results or toggles listening. Turning
 * listening on may first need a GPS prompt, whose result returns through onActivityResult.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.location.LocationTrackingService;
import us.ixbebex.selmenex.rule.ui.video.VideoAbstract;
import us.ixbebex.selmenex.rule.webview.BirddoggrEvents;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.PackageUtil;
import us.ixbebex.util.ViewUtil;

public class DashboardBirddoggr extends DashboardBase
{
    /**
     * Listening flag that the witness toggle reads and writes; it is fetched from the injector
     * when the fragment is constructed.
     */
    protected ListeningStatus   listeningStatus = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();
    private ImageView           ladyLiberty;
    /**
     * Kept so a new start or onPause can cancel the task that is already running.
     */
    private SetupLadyLibertyTask setupLadyLibertyTask;
    /**
     * Set by clickHandler only for the test entry, and used once by onResume to show the share
     * prompt.
     */
    private boolean             showShareMessageOnTestReturn = false;
    /**
     * Its tag holds the "on"/"off" string that witnessButtonClicked and triggerCaliforniaListen
     * treat as the current state.
     */
    private ImageView           witnessState;
    private View                shareCloseButton;
    private View                shareButton;
    protected View              welcomeTriangle;
    protected View              welcomeMessage;
    private View                shareMessage;
    private View                welcomeCloseButton;

    /**
     * Preference key recording that the welcome banner has already been shown.
     */
    private static final String FIRST_TIME_WELCOME_SCREEN_SHOWN = "FIRST_TIME_WELCOME_SCREEN_SHOWN";

    public static DashboardBirddoggr newInstance()
    {
        DashboardBirddoggr dashboardBirddoggr= new DashboardBirddoggr();
        Bundle args = new Bundle();
        dashboardBirddoggr.setArguments(args);
        return dashboardBirddoggr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every view field is looked up here, so the show and hide helpers depend on onCreateView
        // having run.
        View theView = inflater.inflate(R.layout.dashboard_birddoggr, container, false);
        welcomeTriangle = theView.findViewById(R.id.welcome_triangle);
        welcomeMessage = theView.findViewById(R.id.welcome_message);
        welcomeCloseButton = theView.findViewById(R.id.welcome_close);
        welcomeCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideWelcomeMessage();
            }
        });

        shareMessage = theView.findViewById(R.id.share_message);
        shareCloseButton = theView.findViewById(R.id.share_close);
        shareButton = theView.findViewById(R.id.share_button);
        shareCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideShareMessage();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PackageUtil.showShareDialog(v.getContext());
                hideShareMessage();
            }
        });
        witnessState = ((ImageView) theView.findViewById(R.id.witness_state));

        // On first launch the banner is shown and the flag is saved with commit, which writes
        // synchronously, so later launches skip the banner.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(container.getContext());
        if(!prefs.getBoolean(FIRST_TIME_WELCOME_SCREEN_SHOWN, false))
        {
            showWelcomeMessage();
            prefs.edit().putBoolean(FIRST_TIME_WELCOME_SCREEN_SHOWN, true).commit();
        }

        ladyLiberty = theView.findViewById(R.id.liberty_art);
        // The listener is attached only when the org_url string is non-empty and the layout
        // contains the view.
        if(getString(R.string.org_url).length() > 0)
            if(ladyLiberty != null)
                ladyLiberty.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        String appId = AppUtils.getAppId(v.getContext());
                        String orgUrl = getString(R.string.org_url);
                        // The app id suffix picks one of two fixed links, and org_url is the
                        // fallback; an id ending in "-nocal" opens the first link whatever org_url
                        // holds.
                        if (appId.endsWith("-nocal")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.org-north.example")));
                        } else if (appId.endsWith("-sandi")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.org-south.example")));
                        } else if (orgUrl.length() > 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(orgUrl)));
                        }

                    }
                });

        // The font is applied to the whole inflated view tree.
        ViewUtil.setFontForView(theView, "fonts/oswald_medium.ttf");
        return theView;
    }

    private void hideShareMessage() {
        shareMessage.setVisibility(View.GONE);
    }
    private void showShareMessage() {
        shareMessage.setVisibility(View.VISIBLE);
    }

    private void hideWelcomeMessage() {
        welcomeTriangle.setVisibility(View.GONE);
        welcomeMessage.setVisibility(View.GONE);
    }

    private void showWelcomeMessage() {
        welcomeTriangle.setVisibility(View.VISIBLE);
        welcomeMessage.setVisibility(View.VISIBLE);
    }



    @Override
    public void onResume()
    {
        super.onResume();

        // Clearing the flag means the prompt appears only on the first resume after a test click.
        if (showShareMessageOnTestReturn)
        {
            PackageUtil.setup(getActivity());
            showShareMessage();
            showShareMessageOnTestReturn = false;
        }

        // The two listed app ids never get the scaled picture; every other id rescales or reloads
        // it on each resume.
        if(!AppUtils.getAppId(getActivity()).equals("birddoggr") && !AppUtils.getAppId(getActivity()).equals("parent_patrol"))
            scaleLadyLiberty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are enum ordinals; listening toggles only if GPS is on after the location
        // prompt returns.
        if(requestCode == RequestEnum.ENABLE_LOCATION.ordinal())
            if(LocationTrackingService.isGpsOn(getActivity()))
                triggerCaliforniaListen();
    }

    @Override
    protected void setupMenuButtons()
    {
        setupMenuButton(R.id.menu_rights, getString(R.string.menu_rights), "", R.drawable.info_rights_v1);
        setupMenuButton(R.id.menu_alerts, getString(R.string.menu_alerts), "", R.drawable.info_alerts_v1);
        setupMenuButton(R.id.menu_help, getString(R.string.menu_help), "", R.drawable.info_help_v1);
        setupMenuButton(R.id.menu_settings, getString(R.string.menu_settings), "", R.drawable.info_settings_v1);
    }


    @Override
    protected void setupActionButtons()
    {
        // Redraws the dot from the stored status each time the action buttons are set up.
        setupWitness(listeningStatus.isListeningIsOn() ? "on" : "off");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Cancels any scaling task so it does not carry on while the fragment is paused.
        stopSetupLadyLibertyTask();
    }

    private void stopSetupLadyLibertyTask()
    {
        if(setupLadyLibertyTask != null)
            setupLadyLibertyTask.cancel(true);
    }

    private void startLadyLibertyTask()
    {
        // Cancelling first means the earlier task is told to stop before its replacement starts.
        stopSetupLadyLibertyTask();
        setupLadyLibertyTask = new SetupLadyLibertyTask();
        setupLadyLibertyTask.execute();
    }

    private void scaleLadyLiberty()
    {
        // A PNG saved by an earlier scale is used when present; otherwise scaling waits for the
        // first pre-draw pass, when the view's measured size is known.
        if(loadLibertyPicIfExists(ladyLiberty)) return;

        // Wait until the view is measured before scaling the picture to its size
        ladyLiberty.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself, so each scaleLadyLiberty call starts at most one
                // task.
                ladyLiberty.getViewTreeObserver().removeOnPreDrawListener(this);
                startLadyLibertyTask();
                return true; //OK, continue drawing
            }
        });
    }

    private boolean loadLibertyPicIfExists(ImageView scaledPic)
    {
        // Without an activity there is no files directory, so the picture is reported as not
        // loaded.
        if(getActivity() == null)
            return false;

        // This is the same file name that saveImage writes.
        String path = getActivity().getApplication().getFilesDir()+"/"+"LIBERTY_SCALED.PNG";

        if(new File(path).exists())
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            scaledPic.setImageBitmap(BitmapFactory.decodeFile(path,opts));
            scaledPic.setBackgroundColor(getResources().getColor(R.color.text_white));
            return true;
        }
        return false;
    }



    /**
     * Turning listening on needs GPS; if GPS is off, an alert is shown and the state stays
     * unchanged. Turning it off toggles directly.
     */
    private void witnessButtonClicked()
    {
        if(!witnessState.getTag().toString().equals("on"))
        {
            if(!LocationTrackingService.isGpsOn(getActivity()))
            {
                LocationTrackingService.buildAlertMessageNoGps(getActivity(), "This feature requires access to your location. Please turn on location services.");
            }
            else
                triggerCaliforniaListen();
        }
        else
            triggerCaliforniaListen();
    }

    @Override
    protected void setupWitness(String state)
    {
        // An empty state leaves the image unchanged but still sets the tag. The dashboard type
        // from a string resource chooses between the on/off and the green/red drawables.
        if(state.length()> 0)
            if(DashboardType.valueOf(getString(R.string.app_dashboard)) == DashboardType.birddoggr)
                witnessState.setImageResource(state.equals("on") ? R.drawable.witness_dot_on : R.drawable.witness_dot_off);
            else
                witnessState.setImageResource(state.equals("on") ? R.drawable.witness_dot_green : R.drawable.witness_dot_red);
        witnessState.setTag(state);
    }

    private void triggerCaliforniaListen()
    {
        // The new value is the opposite of the dot's tag, not of the stored status, and the dot is
        // then redrawn from the stored status.
        listeningStatus.setListeningIsOn(!witnessState.getTag().toString().equals("on"));

        setupWitness(!listeningStatus.isListeningIsOn() ? "off" : "on");
    }

    /**
     * onPreExecute captures the view size on the UI thread, doInBackground builds the bitmap, and
     * onPostExecute shows it or schedules a retry.
     */
    private class SetupLadyLibertyTask extends AsyncTask<Void, Void, Drawable>
    {
        int finalHeight, finalWidth;

        public SetupLadyLibertyTask(){}

        @Override
        protected void onPreExecute()
        {
            // If the saved file now exists, it is shown and the task is cancelled, so AsyncTask
            // skips onPostExecute.
            if(loadLibertyPicIfExists(ladyLiberty))
            {
                this.cancel(true);
                return;
            }

            finalHeight = ladyLiberty.getMeasuredHeight();
            finalWidth = ladyLiberty.getMeasuredWidth();
        }

        @Override
        protected Drawable doInBackground(Void... params)
        {
            BitmapDrawable bitmapDrawable = null;
            try
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dashboard_background);

                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                // This keeps the aspect ratio at the view width, multiplying before the integer
                // division. Example: a 1000x2000 bitmap with a 500x800 view gives 1000, an offset
                // of 200, and a crop that drops the top 200 rows.
                int calculatedHeight = height * finalWidth / width;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, calculatedHeight, false);

                int heightOffset = calculatedHeight - finalHeight;

                // A negative offset means the picture is shorter than the view. For example, 600
                // against 800 draws the picture 200 px down on a blank 500x800 bitmap, aligning it
                // to the bottom.
                if(heightOffset >= 0)
                {
                    Bitmap scaledBitmapWithOffset = Bitmap.createBitmap(scaledBitmap, 0, heightOffset, finalWidth, finalHeight);
                    bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmapWithOffset);
                    saveImage(scaledBitmapWithOffset);
                }
                else
                {
                    Bitmap scaledBitmapWithoutOffset = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(scaledBitmapWithoutOffset);
                    canvas.drawBitmap(scaledBitmap, 0, heightOffset*-1, null);
                    bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmapWithoutOffset);
                    saveImage(scaledBitmapWithoutOffset);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // Any exception, such as one caused by a zero measured size, leaves null here, and
            // onPostExecute then retries.
            return bitmapDrawable;
        }

        private String saveImage(Bitmap finalBitmap)
        {
            // The fixed name overwrites the previous file; callers here ignore the returned path.
            File myDir = getActivity().getApplication().getFilesDir();

            String fname = "LIBERTY_SCALED.PNG";

            File file = new File (myDir, fname);
            try
            {
                FileOutputStream out = new FileOutputStream(file);

                // Use the compress method on the BitMap object to write image to the OutputStream
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return myDir.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(Drawable d)
        {
            // The task retries every second through mHandler until it produces a drawable.
            if(d == null)
            {
                mHandler.postDelayed(new Runnable()
                {
                    @Override public void run() {startLadyLibertyTask(); }
                }, 1000);
            }
            else
            {
                ladyLiberty.setImageDrawable(d);
                ladyLiberty.setBackgroundColor(getResources().getColor(R.color.text_white));
            }
        }
    }

    @Override
    public boolean clickHandler(View v)
    {
        // Any click dismisses the welcome banner, and the method always reports the click as
        // handled.
        hideWelcomeMessage();

        if(v.getId() == R.id.menu_listen)
        {
            if(DashboardType.valueOf(getString(R.string.app_dashboard)) == DashboardType.birddoggr)
            {
                BirddoggrEvents.startMeUp(getActivity());
            }
            else
                witnessButtonClicked();
        }
        else
        {
            // The flag is cleared by every other entry, so the prompt only follows a test click.
            showShareMessageOnTestReturn = (v.getId() == R.id.menu_test);

            if (v.getId() == R.id.menu_report)
            {
                // The result returns through the activity, with the enum ordinal as the request
                // code.
                Intent intent = Bystander.newJourneyIntent(0, getContext());
                getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
            } else if (v.getId() == R.id.menu_record)
            {
                // The video intent is built only inside the runnable handed to the permission
                // helper.
                VideoAbstract.doWithRecordingPermissions(getActivity(), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent videoIntent = VideoAbstract.newIntent(getActivity(), true, true);
                        getActivity().startActivityForResult(videoIntent, RequestEnum.RETURNED_FROM_VIDEO.ordinal());
                    }
                });
            }
            else
                menuGlobal.menuAction(v.getId(), getActivity());
        }
        return true;
    }
}
