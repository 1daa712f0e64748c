package us.ixbebex.selmenex.shared.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import selmenex.custom.HomeState;
import us.ixbebex.selmenex.rule.R;

/**
 * The values every backend call is sent with: key hash, app id, language and state.
 */
public class AppUtils {

    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * SHA-256 of the API key, in lowercase hex.
     */
    public static String getApiKeyHash() {
        try {
            StringBuilder hex = new StringBuilder();
            // A fixed UTF-8 encoding keeps the hash the same on every device. The 32 digest bytes
            // give 64 hex characters, and %02x turns a byte of -1 into ff.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(API_KEY.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide SHA-256 and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    public static String getAppId(Context context) {
        return context.getString(R.string.app_id);
    }

    public static String getLanguageAbbreviation() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The two-letter code of the home state for the app ids whose content is per state, else "".
     */
    public static String getStateIfApplies(Context context) {
        if (getAppId(context).startsWith("latino-justice-voto")) {
            String state = new HomeState().getStateBasedAbbreviation(context);
            // null becomes "" so callers always have a string to send.
            return state == null ? "" : state;
        }
        return "";
    }
}
