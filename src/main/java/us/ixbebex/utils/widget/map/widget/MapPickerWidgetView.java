package us.ixbebex.utils.widget.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.ixbebex.utils.widget.map.R;
import us.ixbebex.utils.widget.map.fragment.MapPickerWidgetFragment;

public class MapPickerWidgetView extends FrameLayout {

	MapPickerWidgetFragment mMapFragment;

	public MapPickerWidgetView(@NonNull Context context) {
		super(context);
		init();
	}

	public MapPickerWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapPickerWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MapPickerWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// This supplies the R.id.container that initialize() gives an id of its own and adds the map
		// fragment into, so it must run in every constructor.
		inflate(getContext(), R.layout.container,this);
	}

	/**
	 * Until this runs, getFragment() returns null, and every MapPickerWidget call that goes
	 * through the fragment fails.
	 */
	public void initialize(int layoutResId, Double latitude, Double longitude, Float zoomLevel, FragmentManager fragmentManager) {
		mMapFragment = MapPickerWidgetFragment.newInstance(layoutResId, latitude, longitude, zoomLevel);
		// A fresh id keeps this view's container apart from those of other map pickers on the
		// screen, which the fragment manager would otherwise find first.
		View container = findViewById(R.id.container);
		container.setId(View.generateViewId());
		// commit() is asynchronous, so the fragment is not attached when this returns, even though
		// mMapFragment is already set.
		fragmentManager.beginTransaction()
				.add(container.getId(), mMapFragment, null)
				.commit();
	}

	public MapPickerWidgetFragment getFragment() {
		return mMapFragment;
	}
}
