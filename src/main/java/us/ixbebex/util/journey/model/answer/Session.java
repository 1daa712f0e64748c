/*
 * Describes one answered run as saved on the device: a name, a creation date, a version, extra
 * meta values and the ordered list of path steps. SessionUtil stores sessions keyed by this date
 * in milliseconds and merges the meta values and step answers into one value map.
 */
package us.ixbebex.util.journey.model.answer;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {
    /**
     * The name stays null until setName is called; the meta map and path list start empty.
     */
    public Session(Date createDate, String version) {
        this.mDate = createDate;
        this.mVersion = version;
    }
    
    @SerializedName("name")
    private String  mName;
    /**
     * Its time in milliseconds is the storage key in SessionUtil, so changing it after a save
     * makes a later remove look under the new time.
     */
    @SerializedName("date")
    private Date    mDate;
    @SerializedName("version")
    private String  mVersion;
    
    @SerializedName("additional_meta_keys")
    private Map<String, String> mAdditionalMetaKeys = new HashMap<>();
    
    @SerializedName("path")
    private List<PathItem> mPathItems = new ArrayList<>();
    
    public String getName() {
        return mName;
    }
    
    public void setName(String mName) {
        this.mName = mName;
    }
    
    public Date getDate() {
        return mDate;
    }
    
    public void setDate(Date mDate) {
        this.mDate = mDate;
    }
    
    public String getVersion() {
        return mVersion;
    }
    
    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }
    
    /**
     * Returns the field itself and there is no setter, so callers add extra values by writing into
     * this map.
     */
    public Map<String, String> getAdditionalMetaKeys() {
        return mAdditionalMetaKeys;
    }
    
    public List<PathItem> getPathItems() {
        return mPathItems;
    }
    
    public void setPathItems(List<PathItem> pathItems) {
        mPathItems = pathItems;
    }
    
    public static final String passedInValue = "PASSED_IN_VALUE";
}
