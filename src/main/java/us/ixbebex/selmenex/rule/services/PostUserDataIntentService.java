/*
 * Keeps the user's profile as JSON in internal storage and uploads it to the server on a
 * background IntentService worker. Callers use send, which writes the file, copies the fields into
 * the default shared preferences and then starts the service. The service reads the file back
 * rather than any intent extra, so the file is the only channel between caller and worker. An
 * upload is skipped when the stored item is already marked updated. The flag is set and saved
 * again only after the server reports status 1, so a failed post is sent again the next time the
 * service runs.
 */
package us.ixbebex.selmenex.rule.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import retrofit.client.Response;

import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.UserInfoItem;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.selmenex.shared.util.AppUtils;
import us.ixbebex.selmenex.shared.util.FileUtils;
import us.ixbebex.selmenex.shared.util.FlipResponseMessage;
import us.ixbebex.selmenex.shared.util.RestUtils;

public class PostUserDataIntentService extends IntentService {

	private static final String TAG = "PostUserDataIntentService";
	private static final String FILENAME= "userInfo.json";

	/**
	 * The name argument is ignored; both constructors give the worker thread the same name.
	 */
	public PostUserDataIntentService(String name) {
		super("PostUserDataIntentService");
	}

    /**
     * Android creates services through this public no-argument constructor.
     */
    public PostUserDataIntentService() {
		super("PostUserDataIntentService");
    }

    @Override
	protected void onHandleIntent(Intent intent) {
		RetrofitHelper helper = new RetrofitHelper();
		BystanderApiV2 bystanderAPIv2 = helper.getRestAdapter().create(BystanderApiV2.class);
		// A missing or empty file gives a fresh UserInfoItem here instead of a parse attempt.
		UserInfoItem userInfo = load(this);
		if (userInfo.isUpdated()) {
			return;
		}
		Response response;
		// A network or conversion error returns early without marking the item updated, so the
		// same data goes out on a later start.
		try {
			response = bystanderAPIv2.saveUserSettings(AppUtils.getApiKeyHash(), AppUtils.getAppId(this), userInfo.getName(), userInfo.getPhoneNumber(), userInfo.getEmail(), userInfo.getPostalCode());
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		FlipResponseMessage responseMessage = RestUtils.getResponseStatus(response);
		Log.d("m00", "flip! " + responseMessage.getMessage());
		// Only status 1 counts as success; any other status leaves the flag unset, so the next run
		// sends the data again.
		if (responseMessage.getStatus() == 1) {
			userInfo.setUpdated(true);
			save(this, userInfo);
		}
	}

	/**
	 * Overwrites the single file with the whole item, including its updated flag, which is how the
	 * worker remembers a finished upload.
	 */
	public static void save(Context context, UserInfoItem userInfo) {
		Gson gson = new Gson();
		FileUtils.saveInternalString(context, gson.toJson(userInfo), FILENAME);
	}

	public static UserInfoItem load(Context context) {
		String jsonString = FileUtils.openInternalString(context, FILENAME);
		if (jsonString == null || jsonString.length() == 0) {
			return new UserInfoItem();
		}
		Gson gson = new Gson();
		return gson.fromJson(jsonString, UserInfoItem.class);
	}

	public static void send(Context context, UserInfoItem userInfo) {
		save(context, userInfo);
		updateUserPreferences(context, userInfo);
		start(context);
	}

	public static void updateUserPreferences(Context context, UserInfoItem userInfo) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Concatenating with "" turns each key constant into its string form for use as the
		// preference key.
		editor.putString("" + PreferenceKeys.USER_NAME,			 userInfo.getName());
		editor.putString("" + PreferenceKeys.PHONE_NUMBER,  userInfo.getPhoneNumber());
		editor.putString("" + PreferenceKeys.EMAIL_ADDRESS,	 userInfo.getEmail());
		editor.putString("" + PreferenceKeys.USER_ZIP,	     userInfo.getPostalCode());

		// commit writes synchronously, so the preferences already hold the new values when send
		// starts the service.
		editor.commit();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, PostUserDataIntentService.class);
		context.startService(intent);
	}

}
