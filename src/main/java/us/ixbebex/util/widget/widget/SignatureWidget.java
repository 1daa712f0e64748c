/*
 * Signature input widget. getValue renders the InkView inside the FrameLayout to a bitmap, updates
 * the preview ImageView, writes the bitmap as a PNG to a temporary path fixed at construction, and
 * returns that path as the value. Setting a value only logs, so values flow out of the widget but
 * never back into its views.
 */
package us.ixbebex.util.widget.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.UUID;

import us.ixbebex.util.BitmapUtil;
import us.ixbebex.util.PhotoUtil;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.model.properties.SignatureProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.view.InkView;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

public class SignatureWidget<T extends _AppPropertiesModel> extends _InputWidget<T, SignatureProperties, FrameLayout, String> implements _ActionWidget
{

    private final String TAG = SignatureWidget.class.getSimpleName();
    /**
     * Holds the last rendered bitmap; every getValue call replaces it.
     */
    private Bitmap bmp;
    private Uri photoUri;

    public SignatureWidget(T appPropertiesModel, SignatureProperties widgetProperties, FrameLayout view) {
        super(appPropertiesModel, widgetProperties, view);


        Log.d(TAG, "signature Widget constructor" + view.getId());
        // A fresh random GUID per instance feeds the temporary URI, and photoUri never changes
        // afterwards, so repeated getValue calls on one widget overwrite the same file.
        String guid = UUID.randomUUID().toString();
        photoUri = PhotoUtil.generateTemporaryUriFromGuid(getView().getContext(), guid);

    }

    @Override
    public String getValue() {

        InkView inkView = getView().findViewById(R.id.signature_inkview);
        ImageView imageView = getView().findViewById(R.id.signature_imageView);

        // An opaque white background, so unsigned areas are not transparent in the PNG.
        bmp = inkView.getBitmap(Color.WHITE);
        imageView.setImageBitmap(bmp);
        Log.d(TAG, "isSigned : " + inkView.isSigned());
        // The preview is shown only when ink exists; when unsigned it is GONE and takes no space,
        // yet the PNG is still written and its path returned.
        if(inkView.isSigned())
        {
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }

        //save image file
        BitmapUtil.saveBitmapToPng(bmp,photoUri.getPath());

        return photoUri.getPath();
    }

    @Override
    public String getValueAsString() {
        // Delegates to getValue, so reading the string form also re-renders the ink and rewrites
        // the PNG file.
        return getValue();
    }

    @Override
    public void setValue(String value) {
        Log.d(TAG, "setting signature value");
    }

    @Override
    public void setValueFromString(String value) {
        setValue(value);
        }

    @Override
    public void setEnabled(boolean enabled) {
        getView().setEnabled(enabled);

    }

    @Override
    public String getAction() {
        return getWidgetProperties().getDefaultAction();
    }

    @Override
    public void setupActionPerformer(ActionPerformer actionPerformer) {

    }

    @Override
    public String getResultAction() {
        return getWidgetProperties().getResultAction();
    }


}
