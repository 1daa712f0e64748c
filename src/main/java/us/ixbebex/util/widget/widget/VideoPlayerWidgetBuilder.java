/*
 * Builds video player widgets. buildWidget wraps the inflated widget_videoplayer view in a
 * VideoPlayerTileWidgetView, initializes it from PlayerProperties, and returns it inside a
 * VideoPlayerWidget.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.PlayerProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class VideoPlayerWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, PlayerProperties, VideoPlayerWidget<T>> {

    /**
     * Static because it is called inside the super(...) argument, where instance methods cannot
     * yet be used.
     */
    static int getDefaultLayoutResId() {
        return R.layout.widget_videoplayer;
    }

    public VideoPlayerWidgetBuilder() {
        super(getDefaultLayoutResId());
    }

    @Override
    public String getType() {
        return WidgetType.video.name();
    }

    @Override
    public Class<PlayerProperties> getWidgetPropertiesClass() {
        return PlayerProperties.class;
    }

    @Override
    public VideoPlayerWidget<T> buildWidget(T appPropertiesModel, PlayerProperties widgetProperties, View view, BuildWidgetInfo<T> createInfo) {
        VideoPlayerTileWidgetView videoPlayerView = new VideoPlayerTileWidgetView(view);

        // A missing autoplay setting counts as false, which avoids a NullPointerException from
        // unboxing.
        boolean autoStart = widgetProperties.getAutoPlay() == null ? false : widgetProperties.getAutoPlay();
        // Only the URL, the autoplay flag and the caption come from the properties; the other
        // arguments are fixed.
        videoPlayerView.initialize(widgetProperties.getUrl(),null,null,true, autoStart,widgetProperties.getCaption());

        return new VideoPlayerWidget<>(appPropertiesModel, widgetProperties, videoPlayerView);
    }

}
