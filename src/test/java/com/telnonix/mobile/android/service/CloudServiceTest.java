/*
 * Calls CloudService against the local server. Each test saves its own rows under fresh ids or
 * names, passes a Result as the listener, and reads the answer through Result.rows. Result.rows
 * waits until either callback has fired and rethrows any error. The tests cover news feed counts,
 * activity feed order, and credit application lookups by store code, ID number and application id,
 * plus the error for an unknown application id.
 */
package com.telnonix.mobile.android.service;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.TestRows;
import com.telnonix.mobile.android.interfaces.ParseArrayCallbackListener;
import com.telnonix.mobile.android.interfaces.ParseObjectCallbackListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CloudServiceTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** What a cloud call handed to its listener. */
	private static class Result implements ParseObjectCallbackListener {
		/**
		 * Holds whichever success callback fired. rows casts it to a map from key to list, so it
		 * suits only calls that answer with such a map.
		 */
		Object value;
		ParseException error;

		public void onParseAsyncTaskComplete(HashMap<String, List<ParseObject>> results) { value = results; }

		public void onParseAsyncTaskError(ParseException e) { error = e; }

		public void onParseAsyncTaskMapComplete(HashMap<String, List<HashMap<String, Object>>> results) { value = results; }

		public void onParseAsyncTaskListComplete(List<HashMap<String, Object>> results) { value = results; }

		public void onParseAsyncTaskBooleanComplete(Boolean object) { value = object; }

		/** The rows under key, once the call has answered. */
		<T> List<T> rows(String key) throws Exception {
			// Ends on whichever arrives first; await fails the test after its 20 second limit.
			await(() -> value != null || error != null);
			if (error != null) {
				// Rethrowing makes the test fail with the server's own exception and code.
				throw error;
			}
			// An unchecked cast; a key missing from the answer gives null.
			return ((Map<String, List<T>>) value).get(key);
		}
	}

	/**
	 * Fields come as alternating name and value pairs, as in saved in StoreModelTest; the row is
	 * saved synchronously.
	 */
	private static void save(String className, Object... fields) throws ParseException {
		ParseObject row = ParseObject.create(className);
		for (int i = 0; i < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		row.save();
	}

	@Test
	public void newsFeedCountsEachItemsCommentsAndLikesAndTheUsersOwnLike() throws Exception {
		// The technician's object id is used as userId, so the comment and like made as me count
		// toward isUserLiked.
		String me = logInTechnician().getObjectId();
		// Items from earlier runs come back as well, so the loop below picks this test's item out
		// by its id.
		int id = TestRows.newsFeedItem("Counted");
		save("NewsFeedComment", "newsFeedId", id, "userId", me, "text", "One");
		save("NewsFeedComment", "newsFeedId", id, "userId", "someone", "text", "Two");
		save("NewsFeedLike", "newsFeedId", id, "userId", me);
		save("NewsFeedLike", "newsFeedId", id, "userId", "someone");
		Result feed = new Result();
		CloudService.getNewsFeed(feed, me, 0);
		Map<String, Object> item = null;
		for (Map<String, Object> row : feed.<Map<String, Object>>rows("newsFeed")) {
			// If no row matches, item stays null and the first assertion fails with a
			// NullPointerException.
			if (row.get("id").equals(id)) {
				item = row;
			}
		}
		assertEquals("Counted", item.get("title"));
		// Both comments count, including the one by another user. Both likes count too, while
		// isUserLiked is 1 because exactly one like is by me.
		assertEquals(2, item.get("commentCount"));
		assertEquals(2, ((Map) item.get("likes")).get("count"));
		assertEquals(1, ((Map) item.get("likes")).get("isUserLiked"));
		// The attachment saved as a plain URL string comes back as a map carrying it under "url".
		assertEquals("http://127.0.0.1:1337/img/news1.png", ((Map) ((List) item.get("attachements")).get(0)).get("url"));
	}

	@Test
	public void activityFeedListsTheUsersCommentsAndLikesNewestFirst() throws Exception {
		logInTechnician();
		// A user name unique to this run, so the activity feed holds only the rows saved below.
		String user = "user" + System.nanoTime();
		int id = TestRows.newId();
		save("NewsFeedComment", "newsFeedId", id, "userId", user, "text", "Nice");
		save("NewsFeedLike", "newsFeedId", id, "userId", user);
		// A like by another user on the same item, which must not appear in this user's activity.
		save("NewsFeedLike", "newsFeedId", id, "userId", "someone else");
		Result activity = new Result();
		CloudService.getActivityFeed(activity, user, 0);
		List<Map<String, Object>> rows = activity.rows("activity");
		assertEquals(2, rows.size());
		// The like was saved after the comment, so newest first puts it at index 0.
		assertEquals("like", rows.get(0).get("type"));
		assertEquals("comment", rows.get(1).get("type"));
		assertEquals("Nice", rows.get(1).get("text"));
		assertEquals(id, rows.get(1).get("newsFeedId"));
	}

	@Test
	public void creditApplicationsAreFoundByStoreCodeByIdNumberAndById() throws Exception {
		logInTechnician();
		// A unique store code and ID number, so only the two applications saved here can match.
		String store = "S" + System.nanoTime(), idNumber = "ID" + System.nanoTime();
		int first = TestRows.newId(), second = TestRows.newId();
		save("CreditApplication", "applicationId", first, "storeCode", store, "rsaId", idNumber, "firstName", "Lindiwe");
		save("CreditApplication", "applicationId", second, "storeCode", store, "rsaId", "other", "firstName", "Pieter");

		Result byStore = new Result();
		// getApplications takes a different listener type, so this anonymous listener writes into
		// byStore's fields, and byStore.rows can still be used to wait and read.
		CloudService.getApplications(context, new ParseArrayCallbackListener() {
			public void onParseAsyncTaskComplete(HashMap<String, List<HashMap<String, Object>>> results) { byStore.value = results; }

			public void onParseAsyncTaskError(ParseException e) { byStore.error = e; }
		}, store, 0);
		List<Object> ids = new ArrayList<>();
		for (Map<String, Object> row : byStore.<Map<String, Object>>rows("applications")) {
			ids.add(row.get("applicationId"));
		}
		// The application saved second, which also has the higher applicationId, comes first.
		assertEquals(Arrays.<Object>asList(second, first), ids);

		Result byIdNumber = new Result();
		CloudService.getFilterApplications(context, byIdNumber, idNumber);
		// The lookup by ID number matches only the first application, and its rows are
		// ParseObjects, not maps.
		List<ParseObject> found = byIdNumber.rows("applications");
		assertEquals(1, found.size());
		assertEquals("Lindiwe", found.get(0).getString("firstName"));

		Result byId = new Result();
		CloudService.getApplicationById(context, byId, second);
		assertEquals("Pieter", byId.<ParseObject>rows("applications").get(0).getString("firstName"));
	}

	@Test
	public void anUnknownApplicationIdReportsAnError() throws Exception {
		logInTechnician();
		Result result = new Result();
		// No saved application has the id -1.
		CloudService.getApplicationById(context, result, -1);
		await(() -> result.error != null || result.value != null);
		// If a value arrived instead of an error, result.error is null and the test fails here.
		assertEquals(ParseException.OBJECT_NOT_FOUND, result.error.getCode());
	}
}
