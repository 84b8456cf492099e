/*
 * Robolectric tests for the push receiver. push broadcasts the Parse push RECEIVE action to this
 * app's package with a JSON payload, then idles the main looper so the work posted by the receiver
 * runs. A ShadowNotificationManager, set up before each test, records the system notifications
 * shown, and shownIntent returns the intent saved in notification 1's tap action. The tests check
 * that a push without a notificationId shows nothing; that a known notification gets a receivedAt
 * stamp and a notification opening its detail; that a type with no screen is stamped only; and
 * that service-call pushes open their own call.
 */
package com.telnonix.mobile.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.ui.ServiceCallActivity;
import com.telnonix.mobile.android.ui.phone.NotificationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static android.os.Looper.getMainLooper;
import static com.telnonix.mobile.android.ui.NotificationsFragmentTest.notification;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TwoWayBroadcastReceiverTest extends AppTest {
	private Context app;
	/**
	 * This records the notifications posted through the app's NotificationManager.
	 */
	private ShadowNotificationManager shown;

	@Before
	public void start() throws Exception {
		logInTechnician();
		app = RuntimeEnvironment.getApplication();
		shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void push(String data) {
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("com.parse.Data", data));
		shadowOf(getMainLooper()).idle();
	}

	/** The intent that a tap on the shown system notification starts. */
	private Intent shownIntent() {
		// Notification id 1 is read each time; the shadow of the PendingIntent exposes the intent
		// it wraps.
		return shadowOf(shown.getNotification(1).contentIntent).getSavedIntent();
	}

	@Test
	public void pushStampsReceivedAtAndShowsANotificationOpeningIt() throws Exception {
		Notification pushed = notification("TYPE_GENERAL_NOTIFICATION", "Pushed");
		// A payload with no notificationId shows no notification.
		push("{\"alert\":\"Hello\"}");
		assertEquals(0, shown.size());

		push("{\"alert\":\"Hello\",\"notificationId\":\"" + pushed.getObjectId() + "\"}");
		await(() -> shown.size() == 1);
		// "android.title" is the notification title extra, here set to the notification's name.
		assertEquals(pushed.getName(), shown.getNotification(1).extras.getString("android.title"));
		assertEquals(NotificationDetailActivity.class.getName(), shownIntent().getComponent().getClassName());
		assertEquals(pushed.getUri(), shownIntent().getData());
		ParseQuery<Notification> query = ParseQuery.getQuery(Notification.class);
		// The receivedAt stamp is written asynchronously, so the query is re-run until it appears.
		await(() -> query.get(pushed.getObjectId()).getDate("receivedAt") != null);

		// A type with no screen of its own is stamped but shows nothing.
		ParseObject survey = ParseObject.create("NotificationType");
		survey.put("name", "TYPE_SURVEY");
		Notification other = ParseObject.create(Notification.class);
		other.put("type", survey);
		other.put("name", "Survey");
		other.save();
		push("{\"notificationId\":\"" + other.getObjectId() + "\"}");
		await(() -> query.get(other.getObjectId()).getDate("receivedAt") != null);
		// Notification 1 still has the first title, so the survey push did not replace it.
		assertEquals(pushed.getName(), shown.getNotification(1).extras.getString("android.title"));
	}

	@Test
	public void eachServiceCallPushOpensItsOwnCall() throws Exception {
		for (String callId : new String[] {"call-1", "call-2"}) {
			Notification pushed = notification("TYPE_GENERAL_SERVICE_CALL", "Call", "serviceCallId", callId);
			push("{\"notificationId\":\"" + pushed.getObjectId() + "\"}");
			// The size stays 1 across both pushes, so the second call's notification replaces the
			// one at id 1, and the wait is for its title.
			await(() -> shown.size() == 1 && pushed.getName().equals(shown.getNotification(1).extras.getString("android.title")));
			assertEquals(ServiceCallActivity.class.getName(), shownIntent().getComponent().getClassName());
			assertEquals(callId, shownIntent().getStringExtra("serviceCallId"));
		}
	}
}
