/*
 * Reads and writes rows in Amazon SimpleDB for listening devices, push notifications and per-app
 * login settings, all through one lazily built client from getInstance. Each query is built as a
 * select string, run with consistent read and returned as items or reduced to values. Coordinates
 * are stored as shifted, zero-padded strings from convertCoordForSdb, so getDeviceIds can use
 * string 'between' ranges on rows that updateCoords wrote. Writers and readers of the same domain
 * must use the same app id form (the boolean passed to getAppIdForDatabase) and the same item
 * naming for rows to match.
 */
package us.ixbebex.selmenex.shared.aws;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeDomain;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeLoginField;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeNotifcationField;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.location.GeoLocation;
import us.ixbebex.selmenex.shared.util.CustomAppUtils;
import us.ixbebex.selmenex.shared.util.TimeUtils;

public class SimpleDB {

	/**
	 * Total width of a stored coordinate string. Padding to this width keeps lexicographic order
	 * equal to numeric order.
	 */
	private final static int COORD_OFFSET = 11;
	/**
	 * Added to micro-degrees so every coordinate in ±180 degrees becomes positive: -180 gives
	 * 820000000 and +180 gives 1180000000.
	 */
	private final static int COORD_ADJUSTER = 1000000000;
	private static AmazonSimpleDB sdb;

	/**
	 * Builds the client on the first call and hands the same instance to every later call. Each
	 * method in this class goes through here, so the endpoint is set only once.
	 */
	public static AmazonSimpleDB getInstance() {
		if (sdb == null) {
			sdb = new AmazonSimpleDBClient(AwsCertificateForCognito.getInstance().getCredentials());
			sdb.setEndpoint("https://sdb.amazonaws.com:443");
		}
		return sdb;
	}

	
	/**
	 * coordinatesBox[0] must be the minimum corner and [1] the maximum, because they feed the
	 * lower and upper 'between' bounds. Only the items of this single select call are returned; a
	 * next token is not followed.
	 */
	public static List<Item> getDeviceIds(GeoLocation[] coordinatesBox, Context ctx) {
		StringBuffer selectExpression = new StringBuffer("");
		// Encoding the bounds with the same function that updateCoords uses for stored values
		// makes the quoted string ranges compare like numbers.
		String minLat = convertCoordForSdb(coordinatesBox[0].getLatitudeInDegrees());
		String minLon = convertCoordForSdb(coordinatesBox[0].getLongitudeInDegrees());
		String maxLat = convertCoordForSdb(coordinatesBox[1].getLatitudeInDegrees());
		String maxLon = convertCoordForSdb(coordinatesBox[1].getLongitudeInDegrees());

		selectExpression.append("select * ");
		selectExpression.append(" from `");
		selectExpression.append(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LISTEN.toString());
		selectExpression.append("` ");
		selectExpression.append(" where ");
		selectExpression.append(MobileJusticeListenField.LATITUDE.toString());
		selectExpression.append(" between '");
		selectExpression.append(minLat);
		selectExpression.append("' and '");
		selectExpression.append(maxLat);

		selectExpression.append("'");
		selectExpression.append(" and ");
		selectExpression.append(MobileJusticeListenField.LONGITUDE.toString());
		selectExpression.append(" between '");
		selectExpression.append(minLon);
		selectExpression.append("' and '");
		selectExpression.append(maxLon);
		selectExpression.append("'");

		// only recent SNS-registered entries for this app id
		selectExpression.append(" and ");
		// Backticks quote the attribute name in the select syntax. The timestamp is compared as a
		// string against the current GMT timestamp, so a row matches only while its stored value
		// sorts after now.
		selectExpression.append("`");
		selectExpression.append(MobileJusticeListenField.TIME_STAMP.toString());
		selectExpression.append("`");
		selectExpression.append(" > '");
		selectExpression.append(TimeUtils.getGmtCurrentTimeStamp(true));
		selectExpression.append("'");
		selectExpression.append(" and ");
		// Rows written by updateCoords are named by their SNS ARN, so this prefix test keeps only
		// those rows.
		selectExpression.append("itemName() like 'arn:aws:sns%' and ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeListenField.APP_ID.toString());
		selectExpression.append("` = '");
		// Passes false, the same form updateCoords stores, so the app id test matches those rows.
		selectExpression.append(CustomAppUtils.getAppIdForDatabase(ctx, false));
		selectExpression.append("' ");
		selectExpression.append(" limit " + CustomSettings.PUSH_LIMIT);


		Timber.d("sql: %s", selectExpression.toString());

		SelectRequest selectRequest = new SelectRequest(selectExpression.toString()).withConsistentRead(true);

		SelectResult selectResult = getInstance().select(selectRequest);
		return selectResult.getItems();
	}

	/**
	 * Every call stores a new item under a random UUID, so notifications pile up instead of
	 * replacing each other. withReplace only matters inside that new item. The Bundle keys are the
	 * field enum names turned into strings.
	 */
	public static void addNotification(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		String creationDate = "" + TimeUtils.getLocalCurrentTimeStamp();
		String extras = bundle.getString("" + MobileJusticeNotifcationField.EXTRA);
		String message = bundle.getString("" + MobileJusticeNotifcationField.MESSAGE);
		String type = bundle.getString("" + MobileJusticeNotifcationField.TYPE);

		Boolean overwriteAttributes = true;
		// Passes true, which is the form getNotifications queries with; changing one side alone
		// would hide stored notifications.
		String appId = CustomAppUtils.getAppIdForDatabase(context, true);

		List<ReplaceableAttribute> replaceableAttributes = new ArrayList<ReplaceableAttribute>(5);
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeNotifcationField.TYPE.toString())
		.withValue(type)
		.withReplace(overwriteAttributes));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeNotifcationField.EXTRA.toString())
		.withValue(extras)
		.withReplace(overwriteAttributes));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeNotifcationField.MESSAGE.toString())
		.withValue(message)
		.withReplace(overwriteAttributes));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeNotifcationField.TIME_STAMP.toString())
		.withValue(creationDate)
		.withReplace(overwriteAttributes));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeNotifcationField.APP_ID.toString())
		.withValue(appId)
		.withReplace(overwriteAttributes));

		AmazonSimpleDB simpleDBClient = getInstance();
		simpleDBClient.putAttributes(new PutAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_NOTIFICATIONS.toString(), UUID.randomUUID().toString(), replaceableAttributes));

	}

	/**
	 * No attribute list is given, so SimpleDB removes the whole item. guid is the UUID item name
	 * that addNotification assigned.
	 */
	public static void deleteNotification(String guid) {
		getInstance().deleteAttributes(new DeleteAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_NOTIFICATIONS.toString(), guid));
	}

	/**
	 * Collects all notification rows for this app id by following next tokens until none is left.
	 */
	public static List<Item> getNotifications(Context ctx) {
		StringBuffer selectExpression = new StringBuffer("");

		selectExpression.append("select ");
		selectExpression.append(" * ");
		selectExpression.append(" from ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_NOTIFICATIONS.toString());	
		selectExpression.append("` ");
		selectExpression.append("where ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeNotifcationField.APP_ID.toString());
		selectExpression.append("` ");
		selectExpression.append(" = ");
		selectExpression.append("'");
		selectExpression.append(CustomAppUtils.getAppIdForDatabase(ctx, true));
		selectExpression.append("'");

		Timber.d("notification sql: %s", selectExpression);

		SelectRequest selectRequest = new SelectRequest(selectExpression.toString()).withConsistentRead(true);

		SelectResult selectResult = getInstance().select(selectRequest);
		// Copied into a fresh list so later pages can be appended with addAll.
		List<Item> items = new ArrayList<Item>(selectResult.getItems());
		// A result page that is not the last one ends with the token of the next page.
		while (selectResult.getNextToken() != null) {
			// The same request object is reused with only its token changed, so the query text
			// stays the same for every page.
			selectResult = getInstance().select(selectRequest.withNextToken(selectResult.getNextToken()));
			items.addAll(selectResult.getItems());
		}
		return items;
	}

	/**
	 * Deletes the whole listen item whose name is guid, removing that device from getDeviceIds
	 * results.
	 */
	public static void turnOffListen(String guid) {
		getInstance().deleteAttributes(new DeleteAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LISTEN.toString(), guid));
	}

	/**
	 * Writes or overwrites one listen row per device; the item name is appArn, so a repeat call
	 * updates the same row. Six attributes are stored with replace set, so each holds one value.
	 */
	public static void updateCoords(Context ctx, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Prefixing "" turns a missing extra into the text "null", which the check below then maps
		// to an empty string.
		String timeStamp = "" + bundle.getString("" + MobileJusticeListenField.TIME_STAMP);

		String guid = bundle.getString("" + MobileJusticeListenField.GUID);
		String appArn = bundle.getString("" + MobileJusticeListenField.APP_ARN);
		// Uses the false form that getDeviceIds filters on; a missing app id becomes the text
		// "null".
		String appId = "" + CustomAppUtils.getAppIdForDatabase(ctx, false);
		
		
		if (timeStamp.equals("null")) {
			timeStamp = "";
		}

		// Bundle.getDouble returns 0.0 for a missing key, which encodes as "01000000000".
		String latitudeString = convertCoordForSdb(bundle.getDouble("" + MobileJusticeListenField.LATITUDE));
		String longitudeString = convertCoordForSdb(bundle.getDouble("" + MobileJusticeListenField.LONGITUDE));

		List<ReplaceableAttribute> replaceableAttributes = new ArrayList<ReplaceableAttribute>(6);
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.LATITUDE.toString())
		.withValue(latitudeString)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.LONGITUDE.toString())
		.withValue(longitudeString)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.TIME_STAMP.toString())
		.withValue(timeStamp)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.GUID.toString())
		.withValue(guid)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.APP_ID.toString())
		.withValue(appId)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.PLATFORM.toString())
		.withValue(CustomSettings.PLATFORM)
		.withReplace(true));

		AmazonSimpleDB simpleDBClient = getInstance();
		simpleDBClient.putAttributes(new PutAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LISTEN.toString(), appArn, replaceableAttributes));

	}

	/**
	 * Returns {sender, password, recipient} in that order from the login domain for
	 * CustomSettings.getAppId(). Any attribute that is absent stays an empty string.
	 */
	public static String[] getEmailAndPassword() {

		String user = "";
		String pass = "";
		String to = "";
		StringBuffer selectExpression = new StringBuffer("");

		selectExpression.append("select ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.EMAIL_ADDRESS.toString());
		selectExpression.append("` ");
		selectExpression.append(", ");
		selectExpression.append(MobileJusticeLoginField.PASSWORD.toString());
		selectExpression.append(", ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.EMAIL_ADDRESS_TO.toString());
		selectExpression.append("` ");
		selectExpression.append(" from ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LOGIN.toString());
		selectExpression.append("` ");
		selectExpression.append("where ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.APP_ID.toString());
		selectExpression.append("` ");
		selectExpression.append(" = ");
		selectExpression.append("'");
		selectExpression.append(CustomSettings.getAppId());
		selectExpression.append("'");

		SelectRequest selectRequest = new SelectRequest(selectExpression.toString()).withConsistentRead(true);

		SelectResult selectResult = getInstance().select(selectRequest);
		List<Item> items = selectResult.getItems();
		// Every returned item is scanned; if more than one matches, values from later items
		// overwrite earlier ones.
		for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
			Item item = iterator.next();
			List<Attribute> attributes = item.getAttributes();
			for (Iterator<Attribute> iterator1 = attributes.iterator(); iterator1.hasNext();) {
				Attribute attribute = iterator1.next();
				if (attribute.getName().equals(MobileJusticeLoginField.PASSWORD.toString())) {
					pass = attribute.getValue();
				} else if (attribute.getName().equals(MobileJusticeLoginField.EMAIL_ADDRESS.toString())) {
					user = attribute.getValue();
				} else if (attribute.getName().equals(MobileJusticeLoginField.EMAIL_ADDRESS_TO.toString())) {
					to = attribute.getValue();
				}
			}
		}

		return new String[]{user, pass, to};

	}

	/**
	 * True when at least one login row for this app id has the kill switch attribute equal to
	 * exactly the string 'true'; any other value, or no row, gives false.
	 */
	public static boolean isKillSwitchOn() {
		StringBuffer selectExpression = new StringBuffer("");

		selectExpression.append("select ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.KILL_SWITCH_ON.toString());
		selectExpression.append("` ");
		selectExpression.append(" from ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LOGIN.toString());
		selectExpression.append("` ");
		selectExpression.append("where ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.APP_ID.toString());
		selectExpression.append("` ");
		selectExpression.append(" = ");
		selectExpression.append("'");
		selectExpression.append(CustomSettings.getAppId());
		selectExpression.append("'");
		selectExpression.append(" and ");
		selectExpression.append("`");
		selectExpression.append(MobileJusticeLoginField.KILL_SWITCH_ON.toString());
		selectExpression.append("` ");
		selectExpression.append(" = ");
		selectExpression.append("'");
		selectExpression.append("true");
		selectExpression.append("'");

		SelectRequest selectRequest = new SelectRequest(selectExpression.toString()).withConsistentRead(true);

		SelectResult selectResult = getInstance().select(selectRequest);
		List<Item> items = selectResult.getItems();
		// Only the first result page is read, which is enough to tell whether any row exists.
		return items.size() > 0;

	}

	/**
	 * Stores one login row named by the app id from the intent, so a second call for the same id
	 * replaces the values. getEmailAndPassword finds it only if this id equals
	 * CustomSettings.getAppId().
	 */
	public static void setupEmailAndPassword(Intent intent) {
		String password = intent.getStringExtra("" + MobileJusticeLoginField.PASSWORD);
		String email = intent.getStringExtra("" + MobileJusticeLoginField.EMAIL_ADDRESS);
		String emailTo = intent.getStringExtra("" + MobileJusticeLoginField.EMAIL_ADDRESS_TO);
		String appId = intent.getStringExtra("" + MobileJusticeLoginField.APP_ID);

		List<ReplaceableAttribute> replaceableAttributes = new ArrayList<ReplaceableAttribute>(4);
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeLoginField.EMAIL_ADDRESS.toString())
		.withValue(email)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeLoginField.PASSWORD.toString())
		.withValue(password)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeLoginField.EMAIL_ADDRESS_TO.toString())
		.withValue(emailTo)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeLoginField.APP_ID.toString())
		.withValue(appId)
		.withReplace(true));
		AmazonSimpleDB simpleDBClient = getInstance();
		simpleDBClient.putAttributes(new PutAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LOGIN.toString(), appId, replaceableAttributes));

	}

	/**
	 * Fills each extra with its own field name as the value and passes the intent to
	 * testListenTable.
	 */
	public static void testListen(){
		Intent intent = new Intent();
		intent.putExtra("" + MobileJusticeListenField.TIME_STAMP, "" + MobileJusticeListenField.TIME_STAMP);
		intent.putExtra("" + MobileJusticeListenField.APP_ID, "" + MobileJusticeListenField.APP_ID);
		intent.putExtra("" + MobileJusticeListenField.GUID, "" + MobileJusticeListenField.GUID);
		intent.putExtra("" + MobileJusticeListenField.LONGITUDE, "" + MobileJusticeListenField.LONGITUDE);
		intent.putExtra("" + MobileJusticeListenField.LATITUDE, "" + MobileJusticeListenField.LATITUDE);
		testListenTable(intent);
	}

	/**
	 * Reads every field as a string and writes them unchanged into the listen domain, with the
	 * item named by the GUID value. The coordinates here skip convertCoordForSdb, so they are
	 * stored without padding.
	 */
	public static void testListenTable(Intent intent) {
		Bundle bundle = intent.getExtras();
		String timeStamp = bundle.getString("" + MobileJusticeListenField.TIME_STAMP);
		String guid = bundle.getString("" + MobileJusticeListenField.GUID);
		String appId = bundle.getString("" + MobileJusticeListenField.APP_ID);
		String latitude = bundle.getString("" + MobileJusticeListenField.LATITUDE);
		String longitude = bundle.getString("" + MobileJusticeListenField.LONGITUDE);



		List<ReplaceableAttribute> replaceableAttributes = new ArrayList<ReplaceableAttribute>(5);
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.LATITUDE.toString())
		.withValue(latitude)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.LONGITUDE.toString())
		.withValue(longitude)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.TIME_STAMP.toString())
		.withValue(timeStamp)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.GUID.toString())
		.withValue(guid)
		.withReplace(true));
		replaceableAttributes.add(new ReplaceableAttribute()
		.withName(MobileJusticeListenField.APP_ID.toString())
		.withValue(appId)
		.withReplace(true));
		AmazonSimpleDB simpleDBClient = getInstance();
		simpleDBClient.putAttributes(new PutAttributesRequest(MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LISTEN.toString(), guid, replaceableAttributes));

	}

	/**
	 * Runs the listen write sample.
	 */
	public static void test() {
		testListen();
	}
	
	/**
	 * The float is widened to double in the multiply, then cut to whole micro-degrees.
	 */
	public static String convertCoordForSdb(float f) {
		return convertCoordForSdb((int)(f * 1e6));
	}

	/**
	 * Truncates toward zero after scaling, so -122.5 becomes -122500000 and 37.5 becomes 37500000.
	 */
	public static String convertCoordForSdb(double f) {
		return convertCoordForSdb((int)(f * 1e6));
	}
	
	// shifts the value positive and zero-pads it to a fixed width so string comparison orders numerically
	public static String convertCoordForSdb(int f) {
		f += COORD_ADJUSTER;
		int length = ("" + f).length();
		int endLength = COORD_OFFSET - length;
		// A char array of endLength NUL characters turned into a string and replaced with '0'
		// makes the padding.
		return new String(new char[endLength]).replace("\0", "0") + f;
	}
	
	/**
	 * Reverses convertCoordForSdb: parseInt accepts the leading zeros, so "00877500000" gives
	 * 877500000, then minus the adjuster and divided by 1e6 is -122.5. Digits cut off by the
	 * earlier truncation are not restored.
	 */
	public static double convertSdbCoord(String s) {
		return (Integer.parseInt(s) - COORD_ADJUSTER) / 1e6;
	}
}
