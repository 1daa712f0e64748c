/*
 * Shows recent incidents as pins on a map and reloads them for whatever area the camera shows.
 * Camera idle and map taps call refeshMap, which debounces by posting the refresh runnable two
 * seconds later. refresh asks the server for incidents from the past year within a radius taken
 * from the visible region. Its callback replaces all markers and tags each one with its
 * RestIncident, which the info window adapter and the click listener read back. The handler, the
 * current marker and the latest callback are the state these steps share.
 */
package us.ixbebex.selmenex.rule.ui.incident_map;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.rest.GetLocationsResponse;
import us.ixbebex.selmenex.rule.api.model.rest.RestIncident;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.utils.widget.map.fragment.MapFragment;

public class IncidentMapFragment extends MapFragment {
    /**
     * Groups the views looked up in one inflated info window so they can be filled in together.
     */
    public static class Holder {
        TextView incidentNote;
        TextView incidentTime;
        ImageView incidentInfoButton;
    }

    @Override
    protected void onLocationPermissionGranted() {

    }

    /**
     * Main-thread handler used only to delay and cancel the refresh runnable.
     */
    private Handler mCameraIdler = new Handler();
    /**
     * Marker whose info window was built most recently; refeshMap uses it to keep the map still
     * while that window is open.
     */
    private Marker currentMarker = null;

    @Override
    protected void onInitialize(GoogleMap googleMap) {
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                refeshMap();
            }
        });
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the map's default behaviour, which opens the info window
                // and moves the camera to the marker; that camera move then comes back through
                // refeshMap.
                return false;
            }
        });
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Pause refresh while the info window is shown
                currentMarker = marker;
                // Drops any refresh already waiting, since refresh clears all markers and would
                // remove the window being shown.
                mCameraIdler.removeCallbacks(refresh);
                View v = getActivity().getLayoutInflater().inflate(R.layout.map_note, null);
                RestIncident incident = (RestIncident) marker.getTag();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd h:mm a", Locale.getDefault());
                Holder holder = new Holder();
                holder.incidentNote =     (TextView) v.findViewById(R.id.incident_note);
                holder.incidentTime =     (TextView) v.findViewById(R.id.incident_date);
                holder.incidentInfoButton = v.findViewById(R.id.incident_note_link);
                // A missing or empty note falls back to the default caption string.
                if (incident.getMapNote() == null || incident.getMapNote().length() == 0) {
                    holder.incidentNote.setText(R.string.map_default_caption);
                } else {
                    holder.incidentNote.setText(incident.getMapNote());
                }
                holder.incidentTime.setText(sdf.format(incident.getIncidentTime()));
                // The link button is shown only when there is a URL, matching the click listener
                // below, which does nothing without one.
                if (incident.getMapUrl() == null || incident.getMapUrl().length() == 0) {
                    holder.incidentInfoButton.setVisibility(View.GONE);
                } else {
                    holder.incidentInfoButton.setVisibility(View.VISIBLE);
                }
                return v;
            }

            // getInfoWindow always returns a view, so the map never falls back to this method.
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                RestIncident incident = (RestIncident) marker.getTag();
                String url = incident.getMapUrl();
                if (url == null || url.length() <= 0) {
                    return;
                }
                // The URL goes to whatever app handles ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        });
        // Tapping the map closes any open info window and schedules a reload through refeshMap.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                refeshMap();
            }
        });
    }

    /**
     * Schedules a reload two seconds later and replaces any pending one, so a burst of camera
     * moves sends a single request. It skips scheduling only when the current marker's info window
     * is open and the marker is still inside the visible region; once the user pans the marker out
     * of view, the reload goes ahead.
     */
    protected void refeshMap() {
        if (currentMarker != null) {
            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
            if (currentMarker.isInfoWindowShown()) {
                if (visibleRegion.latLngBounds.contains(currentMarker.getPosition())) {
                    return;
                }
            }
        }
        mCameraIdler.removeCallbacks(refresh);
        mCameraIdler.postDelayed(refresh, 2000);
    }

    /**
     * Builds and sends one incident query for the current view. The centre is the camera target.
     * The radius is the distance from the visible region's centre to the point at its east
     * longitude and south latitude, converted from meters by 0.000621371 and truncated. For
     * example, 10,000 m gives 6.21, so 6 miles, and any distance under about 1,609 m gives 0.
     */
    Runnable refresh = new Runnable() {
        @Override
        public void run() {

            CameraPosition position = mMap.getCameraPosition();
            LatLng latLng = position.target;
            double lat = latLng.latitude;
            double lon = latLng.longitude;

            Calendar startDate = Calendar.getInstance();
            // The range starts at this moment one year ago.
            startDate.add(Calendar.YEAR, -1);

            VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();

            final double lonEast = visibleRegion.latLngBounds.northeast.longitude;
            final double latSouth = visibleRegion.latLngBounds.southwest.latitude;

            Location eastLocation = new Location("bottomLeft");
            eastLocation.setLongitude(lonEast);
            eastLocation.setLatitude(latSouth);
            Location center = new Location("center");
            center.setLatitude(visibleRegion.latLngBounds.getCenter().latitude);
            center.setLongitude(visibleRegion.latLngBounds.getCenter().longitude);
            float distanceInMeters = center.distanceTo(eastLocation);
            final int miles=(int)(distanceInMeters * 0.000621371);


            Toast.makeText(getActivity(), "refreshing incidents", Toast.LENGTH_SHORT).show();

            // Each run installs a new callback in mCallback before sending, so only the response
            // to the most recent request is applied.
            mCallback = new Callback<GetLocationsResponse>() {
                @Override
                public void success(GetLocationsResponse getLocationsResponse, Response response) {
                    // Ignore responses from superseded requests
                    if ( this != mCallback) {
                        return;
                    }
                    List<RestIncident> incidentList = getLocationsResponse.getIncidents();
                    // Markers are replaced, not merged: earlier pins disappear even when the new
                    // list is empty.
                    mMap.clear();
                    for (RestIncident incident : incidentList) {
                        Marker newMarker = mMap.addMarker(new MarkerOptions()
                                .title(incident.getDescription())
                                .position(new LatLng(incident.getLatitude(), incident.getLongitude()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
                        // The info window adapter and the click listener cast this tag back to
                        // RestIncident.
                        newMarker.setTag(incident);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures are ignored
                }
            };
            // Uses Locale.US for the date-only API strings, so the digits are ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // The dates carry no time part, so the range covers whole days from the start date to
            // today.
            String startString = sdf.format(startDate.getTime());
            String endString = sdf.format(new Date());
            RetrofitHelper helper = new RetrofitHelper();
            RestAdapter adapter = helper.getRestAdapter();
            // Sends the centre, the date range and the radius in whole miles, together with the
            // API key hash and the app id; the reply arrives through mCallback.
            adapter.create(BystanderApiV2.class).getLocations(
                    AppUtils.getApiKeyHash(),
                    AppUtils.getAppId(getContext()),
                    lat,
                    lon,
                    startString,
                    endString,
                    miles,
                    mCallback);
        }
    };
    /**
     * Latest callback handed to getLocations; success compares against it by identity to drop
     * older replies.
     */
    Callback<GetLocationsResponse> mCallback;

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending reload so that no request is sent while the fragment is paused.
        mCameraIdler.removeCallbacks(refresh);
    }
}
