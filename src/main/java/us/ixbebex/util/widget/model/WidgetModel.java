/*
 * Holds one widget definition bound by Gson: a type string plus the raw "app" and "widget" JSON
 * subtrees. The subtrees stay unparsed until a caller names the class to bind them to. Each
 * accessor builds a new Gson and converts the stored subtree on every call, so repeated calls
 * return separate objects, and edits to one are not seen by the others.
 */
package us.ixbebex.util.widget.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget._WidgetUtil;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget._Widget;
import us.ixbebex.util.widget.widget._WidgetBuilder;

public class WidgetModel
{
    @SerializedName("type")
    private String mType;

    @SerializedName("app")
    private JsonElement mAppProperties;

    @SerializedName("widget")
    private JsonElement mWidgetProperties;

    public String getType()
    {
        return mType;
    }

    public <T extends _AppPropertiesModel> T getAppProperties( Class<T> pAppPropertiesClass )
    {
        // A missing "app" key gives null here before Gson is reached.
        if( mAppProperties == null ) return null;

        return new Gson().fromJson(mAppProperties, pAppPropertiesClass );
    }

    public <T extends _WidgetPropertiesModel>
    T getWidgetProperties( Class<T> pWidgetPropertiesClass )
    {
        return new Gson().fromJson(mWidgetProperties, pWidgetPropertiesClass);
    }

    public <T extends _AppPropertiesModel, U extends _WidgetPropertiesModel, V extends _Widget>
    U getWidgetProperties(_WidgetBuilder<T, U, V> pWidgetBuilder )
    {
        return new Gson().fromJson( mWidgetProperties, pWidgetBuilder.getWidgetPropertiesClass() );
    }

    /**
     * Asks the util for a builder for this model and lets that builder supply the properties
     * class. Returns null when the util has no builder. The raw builder type means the result is
     * typed only as the base properties class.
     */
    public _WidgetPropertiesModel getWidgetProperties( _WidgetUtil pWidgetUtil )
    {
        // Retrieve the appropriate builder for this widget model
        _WidgetBuilder builder = pWidgetUtil.getBuilder( this );

        // if we have a valid builder, return the widget properties
        return builder == null ? null : getWidgetProperties( builder );
    }
}
