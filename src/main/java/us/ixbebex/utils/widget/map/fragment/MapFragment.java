/*
 * Hosts a Google map in a child SupportMapFragment inside the layout passed through the arguments,
 * and adds a location services client. onCreateView reads the default camera target from the
 * arguments, and onActivityCreated builds the client and places the map fragment. onResume then
 * requests the map and connects the client, and onPause disconnects it. On the first ready map the
 * camera animates to the default and onInitialize runs once. Each connection hands the fine
 * location permission to PermissionUtil, and a granted result reaches the subclass's
 * onLocationPermissionGranted.
 */
package us.ixbebex.utils.widget.map.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import us.ixbebex.util.PermissionUtil;
import us.ixbebex.utils.widget.map.R;

public abstract class MapFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code compared in onRequestPermissionsResult to pick out this fragment's location
     * request.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 1;

    /**
     * Zoom used for a known location, and the default zoom when mDefaultLatLng is already set
     * before onCreateView.
     */
    protected static final float ZOOM_IF_LOCATION_IS_SOLID = 18f;

    /**
     * Null until the map ready callback in onResume; subclasses check it before touching the map.
     */
    protected GoogleMap mMap;
    protected GoogleApiClient mGoogleApiClient;
    protected boolean mEnabled = true;
    /**
     * Filled from the arguments only while null, and cleared after the first camera animation.
     */
    protected LatLng mDefaultLatLng;
    /**
     * Guards onInitialize and the first camera move so they happen once per fragment instance.
     */
    private boolean mIsInitialized;
    private SupportMapFragment mMapFragment;
    private float mDefaultZoom;

    /**
     * Constant names serve as the Bundle keys.
     */
    private enum Arguments {
        layoutResId,
        defaultLat,
        defaultLong,
        defaultZoom
    }

    /**
     * Null values are stored as 0, so newArguments(id, null, null, null) later yields LatLng(0, 0)
     * at zoom 0 rather than no default.
     */
    public static Bundle newArguments(int layoutResId, Double defaultLat, Double defaultLong, Float defaultZoom) {
        Bundle args = new Bundle();
        args.putInt(Arguments.layoutResId.name(), layoutResId);
        args.putDouble(Arguments.defaultLat.name(), defaultLat == null ? 0 : defaultLat);
        args.putDouble(Arguments.defaultLong.name(), defaultLong == null ? 0 : defaultLong);
        args.putFloat(Arguments.defaultZoom.name(), defaultZoom == null ? 0 : defaultZoom);
        return args;
    }

    /**
     * The client reports to this fragment for both connection and failure, and it is not connected
     * until onResume or onMapReady.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments built by newArguments; the layout must contain R.id.map_container for
        // onActivityCreated.
        int layoutResId = getArguments().getInt(Arguments.layoutResId.name());
        // A preset target keeps this zoom, while one read from the arguments takes the argument
        // zoom.
        mDefaultZoom = MapFragment.ZOOM_IF_LOCATION_IS_SOLID;
        if (mDefaultLatLng == null) {
            mDefaultLatLng = new LatLng(getArguments().getDouble(Arguments.defaultLat.name()),
                getArguments().getDouble(Arguments.defaultLong.name()));
            mDefaultZoom = getArguments().getFloat(Arguments.defaultZoom.name());
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buildGoogleApiClient();

        FragmentManager fm = getChildFragmentManager();
        // A map fragment found under the container, for example one restored after recreation, is
        // reused so that only one map is added.
        mMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_container, mMapFragment).commit();
        }
        // Applies the current mEnabled once the map is ready, covering any setEnabled call made
        // before the map fragment existed.
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the connect in onMapReady or onResume, so this assumes onActivityCreated has
        // already built the client.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is only requested while it is unknown; once set, resuming connects the client
        // again where location is allowed (a refusal is not asked again on each return), but does
        // not re-run initialization.
        if (mMap == null) {
            MapsInitializer.initialize(getActivity());
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Connecting here starts onConnected and the permission flow, even on the
                    // first load.
                    mGoogleApiClient.connect();
                    if (!mIsInitialized) {
                        if (mDefaultLatLng != null) {
                            // Animates to the default over 2000 ms, then clears it so a later
                            // onCreateView rereads the arguments.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mDefaultLatLng, mDefaultZoom), 2000, null);
                            mDefaultLatLng = null;
                        }
                        onInitialize(mMap);
                        mIsInitialized = true;
                    }
                }
            });
        } else if (PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity())) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Called once with the ready map, just after the default camera animation is started.
     */
    protected abstract void onInitialize(GoogleMap map);

    @Override
    public void onConnected(Bundle bundle) {
        PermissionUtil.doWithPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                REQUEST_PERMISSION_LOCATION, null, getActivity(), this, onLocationPermissionGranted);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // Permissions and grantResults are parallel arrays, so each granted fine location
            // entry runs the hook; a denied or empty result does nothing.
            for(int i = 0; i < permissions.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onLocationPermissionGranted.run();
                    }
                }
            }
        }
    }

    protected abstract void onLocationPermissionGranted();


    /**
     * Wraps the abstract hook as a Runnable so PermissionUtil and the result handler share one
     * callback.
     */
    private Runnable onLocationPermissionGranted = new Runnable() {
        @Override
        public void run() {
            onLocationPermissionGranted();
        }
    };

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Before onActivityCreated there is no map fragment, so the flag is only stored and applied
     * there later.
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
        if (mMapFragment != null) {
            updateVisibility();
        }
    }

    /**
     * Needs mMapFragment to be set; only scroll gestures follow mEnabled, and the change lands
     * when the map is ready.
     */
    protected void updateVisibility() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setScrollGesturesEnabled(mEnabled);
            }
        });
    }
}
