/*
 * Stores a witness-mode toggle as JSON in internal storage and, on a background IntentService
 * worker, marks it updated. send saves the given toggle and then starts the service, which loads
 * it back, sets state to 0 and updated to true, and saves it again. State is reset in two places.
 * load sets state 0 on every toggle parsed from the file. save clears the caller's object only
 * after serialising it, so the file keeps the state that was passed in.
 */
package us.ixbebex.selmenex.rule.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import us.ixbebex.selmenex.rule.api.BystanderApiV2;
import us.ixbebex.selmenex.rule.api.helper.RetrofitHelper;
import us.ixbebex.selmenex.rule.api.model.WitnessModeToggle;
import us.ixbebex.selmenex.shared.util.FileUtils;

public class WitnessModeIntentService extends IntentService {

    private static final String TAG = "WitnessModeIntentService";
    private static final String FILENAME = "witnessModeToggle.json";

    /**
     * The name argument is ignored; both constructors use the same thread name.
     */
    public WitnessModeIntentService(String name) {
        super("WitnessModeIntentService");
    }

    public WitnessModeIntentService() {
        super("WitnessModeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RetrofitHelper helper = new RetrofitHelper();
        BystanderApiV2 bystanderAPIv2 = helper.getRestAdapter().create(BystanderApiV2.class);

        WitnessModeToggle toggle = load(this);

        // Clears the state and marks the toggle updated, then writes both back to the file.
        toggle.setState(0);
        toggle.setUpdated(true);
        save(this, toggle);
    }

    public static void save(Context context, WitnessModeToggle witnessModeToggle) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(witnessModeToggle);
        // This runs after toJson, so the JSON on disk keeps the caller's state while the caller's
        // object is left at 0.
        witnessModeToggle.setState(0);
        FileUtils.saveInternalString(context, jsonString, FILENAME);
    }

    public static WitnessModeToggle load(Context context) {
        String jsonString = FileUtils.openInternalString(context, FILENAME);
        WitnessModeToggle witnessModeToggle;
        // A missing or empty file gives a default toggle, and its state is not forced to 0 on this
        // path.
        if (jsonString == null || jsonString.length() == 0) {
            witnessModeToggle = new WitnessModeToggle();
        } else {
            Gson gson = new Gson();
            witnessModeToggle = gson.fromJson(jsonString, WitnessModeToggle.class);
            // Every toggle read from an existing file comes back with state 0, whatever state was
            // stored.
            witnessModeToggle.setState(0);
        }
        return witnessModeToggle;
    }

    /**
     * save must come before start, because the service reads the toggle from the file, not from
     * the intent.
     */
    public static void send(Context context, WitnessModeToggle witnessModeToggle) {
        save(context, witnessModeToggle);
        start(context);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WitnessModeIntentService.class);
        context.startService(intent);
    }

}
