/*
 * Robolectric tests of the listen table. Devices write their position through
 * UpdateCoordsForListenIntentService, and SendIncidentAlertToListeners publishes an alert through
 * the SNS client to the listeners near an incident, but not to the sender. Each listen call plays
 * one device by saving a fresh ARN as the app's own, so the last call decides which ARN counts as
 * self. The ARNs written are kept in a list that tearDown uses to delete their items, along with
 * the login item that the setup test writes.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.sns.AmazonSNSClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import us.ixbebex.selmenex.rule.aws.SendIncidentAlertToListeners;
import us.ixbebex.selmenex.rule.aws.SetupEmailAndPasswordIntentService;
import us.ixbebex.selmenex.rule.aws.TurnOffListenIntentService;
import us.ixbebex.selmenex.rule.aws.UpdateCoordsForListenIntentService;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.aws.SimpleDB;

/**
 * The listen table in SimpleDB and the incident alerts sent through SNS to listeners nearby.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTableTest {

    /**
     * SimpleDB domain name of the listen table, used both by the attributes query and by the
     * cleanup.
     */
    private static final String LISTEN = "us.quadrant2.mobilejustice.listen";

    @Rule
    public final Device device = new Device();

    private final List<String> devices = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after each test, so later tests do not see this test's items.
        for (String arn : devices) {
            SimpleDB.getInstance().deleteAttributes(new DeleteAttributesRequest(LISTEN, arn));
        }
        SimpleDB.getInstance().deleteAttributes(new DeleteAttributesRequest("us.quadrant2.mobilejustice.login", "selmenex"));
    }

    @Test
    public void anIncidentIsSentToTheOtherListenersWithinOneKilometre() throws Exception {
        String near = listen(38.5810, -121.4900);
        String alsoNear = listen(38.5850, -121.4950);
        String far = listen(38.6000, -121.4900);
        // This call comes last on purpose: listen saves each ARN as the device's own, so this one
        // is the sending device and must get no alert.
        String self = listen(38.5815, -121.4905);
        // Stored form: 38.5815 is written as 01038581500 and -121.4905 as 00878509500. That
        // matches the value plus 1000 written with six decimals and padded to eleven digits.
        assertEquals("01038581500", attributes(self).get("latitude"));
        assertEquals("00878509500", attributes(self).get("longitude"));

        // In the same form, the incident point is 38.582, -121.49. Near is about 0.1 km from it,
        // alsoNear about 0.5 km, and far about 2 km north (0.018 degrees of latitude).
        device.app().startService(new Intent(device.app(), SendIncidentAlertToListeners.class)
                .putExtra("latitude", "01038582000").putExtra("longitude", "00878510000").putExtra("time-stamp", "20250101120000"));
        device.runServices();

        Map<String, List<String>> published = AmazonSNSClient.getPublished();
        assertEquals(1, published.get(near).size());
        assertEquals(1, published.get(alsoNear).size());
        assertFalse(published.containsKey(far));
        assertFalse(published.containsKey(self));

        // GCM hands the message's data to the listener's device.
        JSONObject data = new JSONObject(new JSONObject(published.get(near).get(0)).getString("GCM")).getJSONObject("data");
        // The published message is JSON whose GCM field is itself a JSON string holding a data
        // object. Each value is copied as a string extra onto a RECEIVE intent addressed to the
        // package.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(device.app().getPackageName());
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            push.putExtra(key, data.get(key).toString());
        }
        device.broadcast(push);
        device.runServices();
        // The notification id is the hashCode of the time-stamp string, and the map link uses the
        // incident point.
        Notification notification = shadowOf((NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("20250101120000".hashCode());
        assertEquals("http://maps.google.com/maps?q=+38.582,+-121.49", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void turningListenOffRemovesTheDeviceEvenAsTheProcesssFirstSimpleDbCall() throws Exception {
        String self = listen(38.5815, -121.4905);
        // Setting the static sdb field to null leaves SimpleDB with no client, so the delete in
        // TurnOffListenIntentService is the first call made on it.
        Field client = SimpleDB.class.getDeclaredField("sdb");
        client.setAccessible(true);
        client.set(null, null);

        TurnOffListenIntentService.start(device.app());
        device.runServices();

        // An empty map means the select found no item for this ARN.
        assertTrue(attributes(self).isEmpty());
    }

    @Test
    public void setupEmailAndPasswordWritesTheLoginItem() {
        SetupEmailAndPasswordIntentService.start(device.app(), "selmenex", "app@example.org", "secret", "org@example.org");
        device.runServices();

        // The three values come back in the order they were passed to start.
        assertArrayEquals(new String[]{"app@example.org", "secret", "org@example.org"}, SimpleDB.getEmailAndPassword());
    }

    /**
     * A device whose ARN is new puts its position into the listen table; returns its ARN.
     */
    private String listen(double latitude, double longitude) {
        // A random suffix gives each call its own item name in the listen table.
        String arn = "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/selmenex/" + UUID.randomUUID();
        devices.add(arn);
        AwsSns.saveDeviceArn(device.app(), arn);
        // The third argument is a separate random string; runServices writes the row before the
        // ARN is returned.
        UpdateCoordsForListenIntentService.start(device.app(), latitude, longitude, UUID.randomUUID().toString());
        device.runServices();
        return arn;
    }

    private static Map<String, String> attributes(String arn) {
        Map<String, String> values = new HashMap<>();
        // Selects by item name and puts each attribute into the map by its name. A missing item
        // yields an empty map, and a repeated name keeps its last value.
        for (Item item : SimpleDB.getInstance().select(new SelectRequest("select * from `" + LISTEN + "` where itemName() = '" + arn + "'")).getItems()) {
            for (Attribute attribute : item.getAttributes()) {
                values.put(attribute.getName(), attribute.getValue());
            }
        }
        return values;
    }
}
