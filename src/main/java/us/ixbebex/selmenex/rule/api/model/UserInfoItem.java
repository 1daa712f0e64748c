/*
 * Holds the user's contact details under the JSON names name, phone_number, email and postal_code,
 * the ones saveUserSettings posts, with an updated flag beside them.
 */
package us.ixbebex.selmenex.rule.api.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoItem {

    @SerializedName("name")
    String name;

    @SerializedName("phone_number")
    String phoneNumber;

    @SerializedName("email")
    String email;

    @SerializedName("postal_code")
    String postalCode;

    @SerializedName("updated")
    boolean updated;

    /**
     * Name has no setter; because the fields are package-private, only Gson or code in this
     * package can fill it.
     */
    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
