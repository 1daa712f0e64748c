/*
 * Builds text widgets. It casts the inflated widget_text view to a TextView, renders the HTML from
 * TextProperties into it, applies the hint and link settings, and wraps the view in a TextWidget.
 */
package us.ixbebex.util.widget.widget;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.TextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class TextWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, TextProperties, TextWidget<T>>
{

    private final String TAG = TextWidgetBuilder.class.getSimpleName();

    public TextWidgetBuilder() {
        super(R.layout.widget_text);
    }

    @Override
    public String getType() {
        return WidgetType.text.name();
    }

    @Override
    public Class<TextProperties> getWidgetPropertiesClass() {
        return TextProperties.class;
    }

    @Override
    public TextWidget<T> buildWidget(T appPropertiesModel, TextProperties widgetProperties, View view, BuildWidgetInfo<T> createInfo) {
        TextView textView = (TextView) view;

        //check android device version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned spanned = Html.fromHtml(widgetProperties.getText(), Html.FROM_HTML_MODE_COMPACT);
            textView.setText(spanned);
            Log.d(TAG,"higher android version");
            Log.d(TAG,spanned.toString());

        } else {
            Spanned spanned = Html.fromHtml(widgetProperties.getText());
            textView.setText(spanned);
            Log.d(TAG,"older android version");
            Log.d(TAG,spanned.toString());
        }

        // This runs on every version after the branch and replaces the text the branch set, so the
        // one-argument parse is what ends up displayed.
        textView.setText(Html.fromHtml(widgetProperties.getText()));
        textView.setHint(widgetProperties.getHint());

        textView.setLinksClickable(widgetProperties.getLink());

        // The movement method is set whatever the link flag says, so URL spans from the parsed
        // HTML can be tapped.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return new TextWidget<>(appPropertiesModel,widgetProperties,textView);
    }
}
