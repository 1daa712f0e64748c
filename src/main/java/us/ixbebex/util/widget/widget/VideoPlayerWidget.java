/*
 * Widget wrapping a VideoPlayerTileWidgetView with its PlayerProperties; beyond the base widget,
 * it only reports the playback position.
 */
package us.ixbebex.util.widget.widget;

import android.util.Log;

import us.ixbebex.util.widget.model.properties.PlayerProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class VideoPlayerWidget<T extends _AppPropertiesModel> extends _Widget<T, PlayerProperties, VideoPlayerTileWidgetView> {

    private final String TAG = VideoPlayerWidget.class.getSimpleName();

    public VideoPlayerWidget(T appPropertiesModel, PlayerProperties widgetProperties, VideoPlayerTileWidgetView view) {
        super(appPropertiesModel, widgetProperties, view);
    }

    public int getCurrentPosition() {
        // detach the media controller, then return the position in seconds
        Log.d(TAG,"saving position");
        getView().getVideoView().setMediaController(null);
        // Integer division truncates, so a position of 12,999 ms yields 12.
        return getView().getCurrentPosition()/1000;
    }


}
