/*
 * Shows a dashboard whose action area is a single image split into triangular tap regions rather
 * than separate buttons. onCreateView scales fixed triangles, drawn for a 1440-pixel-wide layout,
 * to the real screen width, and stores them in customButtonCoords. A touch listener on the action
 * area passes each press point to determineButtonHit, which tests the triangles in list order and
 * runs the action of the first one that contains the point. Regular menu buttons go through
 * clickHandler, which gives DashboardBase the first chance before starting a survey journey or
 * handing the id to menuGlobal.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.incident_map.IncidentMapActivity;
import us.ixbebex.selmenex.rule.ui.incident_map.IncidentMapFragment;
import us.ixbebex.selmenex.rule.ui.video.VideoAbstract;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;

public class DashboardFaciesBook extends DashboardBase {



    /**
     * Returns a new instance of this fragment.
     */
    public static DashboardFaciesBook newInstance() {
        // The arguments bundle is empty; it is attached only so the fragment has a non-null
        // argument bundle.
        DashboardFaciesBook fragment = new DashboardFaciesBook();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DashboardFaciesBook() {
    }

    /**
     * Frame that receives the raw touches; its children are not wired as buttons, because hit
     * testing is done against the triangles.
     */
    FrameLayout actionButtons;

    /**
     * inflates the dashboard and routes touches on the action area to the custom hit regions
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.dashboard_faciesbook, container, false);


        actionButtons  = (FrameLayout) rootView.findViewById(R.id.action_buttons);
        // All triangle coordinates are authored for a 1440-pixel width, so this ratio rescales
        // them. On a 1080-pixel-wide screen it is 0.75, and the point (1440, 754) becomes (1080,
        // 565). Y is scaled by the width ratio too, so the layout keeps its proportions.
        final double xModRatio = container.getContext().getResources().getDisplayMetrics().widthPixels/1440d;
        setupCustomPoints(xModRatio);
        actionButtons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press is tested, so a drag or release never fires a second
                // action for the same gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Point touchedPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                    determineButtonHit(touchedPoint);
                }
                // Returning false leaves the event unconsumed, so the frame and its parents still
                // receive the rest of the gesture.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Left empty because the action area is handled by the triangle hit test installed in
     * onCreateView, not by individual views.
     */
    @Override
    protected void setupActionButtons() {
    }

    @Override
    protected void setupMenuButtons() {
        super.setupMenuButton(R.id.menu_rights, "ALERTES", "", R.drawable.faciesbook_whistle_button);
        super.setupMenuButton(R.id.menu_alerts, "VOS DROITS", "", R.drawable.faciesbook_book_button);
        super.setupMenuButton(R.id.menu_help, "AIDE", "", R.drawable.faciesbook_question_mark_button);
        super.setupMenuButton(R.id.menu_settings, "R\u00c9GLAGES", "", R.drawable.faciesbook_gear_button);
    }

    @Override
    public boolean clickHandler(View view) {
        // DashboardBase handles an id first; only the ids it declines reach the report and
        // menuGlobal branches below.
        if (super.clickHandler(view)) {
            return true;
        }

        // The report id starts a new survey journey. The request code is the enum ordinal, so
        // reordering RequestEnum would change the code seen when the result comes back.
        if (view.getId() == R.id.menu_report) {

            Intent intent = Bystander.newJourneyIntent(0, getContext());
            getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
        } else {
            menuGlobal.menuAction(view.getId(), getActivity());
        }

        return true;
    }


    /**
     * for custom buttons
     */

    protected class CustomButtonCoord {
        final Point vertex0;
        final Point vertex1;
        final Point vertex2;
        final CustomButton customButton;

        public CustomButtonCoord(CustomButton customButton, Point vertex0, Point vertex1, Point vertex2, double xModRatio) {
            this.customButton = customButton;
            // Casting to int truncates, so 754 * 0.75 = 565.5 becomes 565.
            this.vertex0 = new Point((int) (vertex0.x * xModRatio), (int) (vertex0.y * xModRatio));
            this.vertex1 = new Point((int) (vertex1.x * xModRatio), (int) (vertex1.y * xModRatio));
            this.vertex2 = new Point((int) (vertex2.x * xModRatio), (int) (vertex2.y * xModRatio));


        }

        // barycentric test, points on the edges count as inside
        protected boolean ptInTriangle(Point p) {

            int dx = p.x - vertex2.x;
            int dy = p.y - vertex2.y;
            int dx21 = vertex2.x - vertex1.x;
            int dy12 = vertex1.y - vertex2.y;
            // d is twice the signed area of the triangle, and its sign gives the winding of the
            // three vertices. s and t are the point's barycentric weights scaled by that same
            // factor. Example: vertices (0,0), (0,10), (10,0) and p = (1,1) give d = -100, s =
            // -80, t = -10.
            int d = (vertex0.x - vertex2.x) * dy12 + (vertex0.y - vertex2.y) * dx21;
            int s = dy12 * dx + dx21 * dy;
            int t = (vertex2.y - vertex0.y) * dx + (vertex0.x - vertex2.x) * dy;

            // For a negative d, all tests flip sign. In the example, s <= 0, t <= 0 and s + t =
            // -90 >= -100, so the point is inside.
            if (d < 0) {
                return s <= 0 && t <= 0 && s + t >= d;
            }
            return s >= 0 && t >= 0 && s + t <= d;
        }
    }

    protected ArrayList<CustomButtonCoord> customButtonCoords = new ArrayList<>();
    protected ListeningStatus listeningStatus = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();

    /**
     * catalogs tapable triangles with button targets, scaled to the screen width
     */
    protected void setupCustomPoints(double xModRatio) {
        // Triangles that share an edge both contain points on that edge, and determineButtonHit
        // picks the first match. Points on a shared border therefore go to the triangle listed
        // earlier.
        customButtonCoords.add(new CustomButtonCoord(CustomButton.MAP, new Point(0, 478), new Point(0, 1536), new Point(1440, 1530), xModRatio));
        customButtonCoords.add(new CustomButtonCoord(CustomButton.TEST, new Point(1440, 754), new Point(1084, 1240), new Point(1438, 1560), xModRatio));
        // REPORT uses two triangles and RECORD uses three, because each of these regions is a
        // polygon built from triangles.
        customButtonCoords.add(new CustomButtonCoord(CustomButton.REPORT, new Point(0, 0), new Point(460, 790), new Point(1011, 0), xModRatio));
        customButtonCoords.add(new CustomButtonCoord(CustomButton.REPORT, new Point(0, 0), new Point(0, 442), new Point(460, 790), xModRatio));
        customButtonCoords.add(new CustomButtonCoord(CustomButton.RECORD, new Point(1047, 0), new Point(487, 803), new Point(1061, 1239), xModRatio));
        customButtonCoords.add(new CustomButtonCoord(CustomButton.RECORD, new Point(1047, 0), new Point(1061, 1239), new Point(1440, 700), xModRatio));
        customButtonCoords.add(new CustomButtonCoord(CustomButton.RECORD, new Point(1047, 0), new Point(1440, 700), new Point(1440, 0), xModRatio));
    }

    /**
     * finds out which, if any, custom button was hit, and fires an action
     */
    protected void determineButtonHit(final Point touchedPoint) {

        // The break after the switch stops the loop, so at most one action fires per press.
        for (CustomButtonCoord customButtonCoord : customButtonCoords) {
            if (customButtonCoord.ptInTriangle(touchedPoint)) {

                // MAP carries the menu_rights id, which opens the incident map. TEST has no case
                // of its own and falls to default, which hands its id to menuGlobal.
                switch (customButtonCoord.customButton.getMenuResId()) {
                    case R.id.menu_report:
                        //start new journey
                        Intent intent = Bystander.newJourneyIntent(0, getContext());
                        getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_SURVEY.ordinal());
                        break;
                    case R.id.menu_record:
                        // The recording screen is launched inside the Runnable, so it starts only
                        // when the permission helper runs it.
                        VideoAbstract.doWithRecordingPermissions(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = VideoAbstract.newIntent(getActivity(), true, true);

                                //record a video, on close, return here
                                getActivity().startActivityForResult(intent, RequestEnum.RETURNED_FROM_VIDEO.ordinal());
                            }
                        });

                        break;


                    case R.id.menu_rights:

                        //open map
                        Intent mapIntent = IncidentMapActivity.newIntent(IncidentMapFragment.newArguments(
                                R.layout.fragment_incident_map,
                                45.44754464098796, 2.8005762398242955, 5f), getContext());
                        getActivity().startActivity(mapIntent);
                        break;


                    default:
                        menuGlobal.menuAction(customButtonCoord.customButton.getMenuResId(), getActivity());
                }

                // Exits the for loop, not just the switch, so no later triangle is tested.
                break;

            }

        }

    }

    /**
     * maps hit regions to actions
     */
    protected enum CustomButton {
        /**
         * Each hit region stores the menu id that determineButtonHit switches on. Two regions only
         * differ in action if their ids differ.
         */
        MAP(R.id.menu_rights),
        REPORT(R.id.menu_report),
        RECORD(R.id.menu_record),
        TEST(R.id.menu_test);

        private final int menu_res_id;

        CustomButton(int menu_res_id) {
            this.menu_res_id = menu_res_id;
        }


        public int getMenuResId() {
            return menu_res_id;
        }

    }
}
