/*
 * Lets the user pick a map location held as a LatLng, starting from the default target and shown
 * as a single marker. The set location button copies the camera center into the value. Once
 * location permission is granted, the camera moves to the last known location without changing the
 * value. Disabling the fragment also disables that button.
 */
package us.ixbebex.utils.widget.map.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import us.ixbebex.utils.widget.map.R;

public class MapPickerWidgetFragment extends MapFragment {

    protected LatLng mLatLng;

    private View vSetLocationButton;

    /**
     * Builds the fragment with the shared MapFragment arguments.
     */
    public static MapPickerWidgetFragment newInstance(int layoutResId, Double defaultLat, Double defaultLong, Float defaultZoom) {
        MapPickerWidgetFragment fragment = new MapPickerWidgetFragment();
        fragment.setArguments(MapFragment.newArguments(layoutResId, defaultLat, defaultLong, defaultZoom));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already filled mDefaultLatLng, and it is copied here before the map
        // callback clears it.
        mLatLng = mDefaultLatLng;
        vSetLocationButton = view.findViewById(R.id.button_set_location);
        vSetLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set mLatLng to the center of MapFragment mMap, once the map has loaded
                if (mMap != null) {
                    // The camera target is the point at the map's center, so the picked value is
                    // wherever the user panned.
                    setValue(mMap.getCameraPosition().target);
                }
            }
        });
    }

    @Override
    protected void onInitialize(GoogleMap map) {
        // Shows the marker for the starting value once the map is ready.
        setValue(mLatLng);
    }

    @Override
    protected void onLocationPermissionGranted() {
        // With a last location the camera is centered on it; the value stays until the user sets
        // the location.
        Location myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // getLastLocation gives null without a known fix, and then the camera stays put.
        if (myLocation != null) {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_IF_LOCATION_IS_SOLID));
        }
    }

    public void setValue(LatLng value) {
        mLatLng = value;
        if (mMap != null) {
            // Clearing the map first keeps exactly one marker on it; a call before the map is
            // ready only stores the value.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(value));
        }
    }

    public LatLng getValue() {
        return mLatLng;
    }

    @Override
    protected void updateVisibility() {
        super.updateVisibility();
        // Runs from onActivityCreated, after onViewCreated has found the button, and from
        // setEnabled once the map fragment exists.
        vSetLocationButton.setEnabled(mEnabled);
    }
}
