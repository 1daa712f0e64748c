/*
 * Builds the signature widget from the widget_signature layout. It finds the InkView, the clear
 * button and the preview image in the FrameLayout, and wires the button to reset them. It then
 * wraps the layout in a SignatureWidget, which later looks up the same views by id.
 */
package us.ixbebex.util.widget.widget;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.SignatureProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.view.InkView;

public class SignatureWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, SignatureProperties, SignatureWidget<T>>
{
    private final String TAG = SignatureWidgetBuilder.class.getSimpleName();

    public SignatureWidgetBuilder() {
        super(R.layout.widget_signature);
    }

    @Override
    public _Widget<T, SignatureProperties, ? extends View> buildWidget(T appPropertiesModel, SignatureProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo)
    {
        FrameLayout frameLayout = (FrameLayout) view;
        // These views are final so that the click listener below can capture them.
        final InkView inkView = frameLayout.findViewById(R.id.signature_inkview);
        ImageButton imageButton = frameLayout.findViewById(R.id.signature_button);
        final ImageView signatureImage = frameLayout.findViewById(R.id.signature_imageView);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inkView.clear();
                // INVISIBLE keeps the preview's space in the layout, whereas
                // SignatureWidget.getValue uses GONE for an unsigned pad. The layout can therefore
                // differ after a clear compared with after reading an empty value.
                signatureImage.setVisibility(View.INVISIBLE);
                Log.d(TAG, "setting signature invisible visible");

            }
        });

        return new SignatureWidget<>(appPropertiesModel,widgetProperties,frameLayout);
    }

    @Override
    public String getType() {
        return WidgetType.signature.name();
    }

    @Override
    public Class<SignatureProperties> getWidgetPropertiesClass() {
        return SignatureProperties.class;
    }

}
