/*
 * Model checks that save nothing: URIs of Branch, Notification and Promotion give their object id
 * back, and a NotificationType can be looked up by name in a list.
 */
package com.telnonix.mobile.android.model;

import android.net.Uri;

import com.parse.ParseObject;
import com.telnonix.mobile.android.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class NotificationRulesTest extends AppTest {

	@Test
	public void urisCarryTheObjectIdBackOutOfTheirText() {
		Uri branch = ParseObject.createWithoutData(Branch.class, "b1").getUri();
		// Parsing the URI's text back first shows that the id survives a trip through a string,
		// such as an intent's data.
		assertEquals("b1", Branch.getBranchId(Uri.parse(branch.toString())));
		assertEquals("twoway:/notification/n1", ParseObject.createWithoutData(Notification.class, "n1").getUri().toString());
		assertEquals("p1", Uri.parse(ParseObject.createWithoutData(Promotion.class, "p1").getUri().toString()).getLastPathSegment());
	}

	@Test
	public void typeLookupByNameFindsTheTypeOrNone() {
		NotificationType general = ParseObject.create(NotificationType.class);
		general.put("name", "TYPE_GENERAL_NOTIFICATION");
		NotificationType call = ParseObject.create(NotificationType.class);
		call.put("name", "TYPE_GENERAL_SERVICE_CALL");
		List<NotificationType> types = Arrays.asList(general, call);

		// assertSame requires the very instance from the list. The next two lines show that an
		// unknown name and a null list both give null rather than throwing.
		assertSame(call, NotificationType.getNotificationTypeByName(types, "TYPE_GENERAL_SERVICE_CALL"));
		assertNull(NotificationType.getNotificationTypeByName(types, "TYPE_OTHER"));
		assertNull(NotificationType.getNotificationTypeByName(null, "TYPE_GENERAL_SERVICE_CALL"));
	}
}
