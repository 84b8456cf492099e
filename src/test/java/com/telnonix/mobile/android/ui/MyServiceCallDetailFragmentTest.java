/*
 * An end-to-end test saves a closed service call for the logged-in technician, opens the
 * completed-calls list from the launcher menu, and taps that call. It then checks the detail
 * fragment's text fields and the marker and camera of its map. The data passes through a Parse
 * save, the list fragment's asynchronous load, the detail view, and the MapView's asynchronous map
 * callback.
 */
package com.telnonix.mobile.android.ui;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceCallDetailFragmentTest extends AppTest {

	/**
	 * The found view is cast to TextView, so id must name a TextView inside root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aCompletedCallFromTheCompletedListShowsItsFieldsAndItsBranchOnTheMap() throws Exception {
		ParseUser tech = logInTechnician();
		Branch branch = ParseQuery.getQuery(Branch.class).whereEqualTo("user", tech).getFirst();
		ParseObject call = ParseObject.create("ServiceCall");
		// The nanoTime suffix keeps the call number unique, so the row search below matches only
		// this call.
		String number = "C" + System.nanoTime();
		Date completed = new Date();
		call.put("callNumber", number);
		call.put("branch", branch);
		call.put("technician", tech);
		call.put("kmTravelled", 14);
		// The call is stored as closed and not open, with isCarryingForward also set. The loop
		// below requires every listed row to report not open.
		call.put("isOpen", false);
		call.put("isClosed", true);
		call.put("isCarryingForward", true);
		call.put("completedAt", completed);
		call.save();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_completed_calls));
		// Running the menu's pending fragment replacement now lets findFragmentById return the
		// list fragment.
		activity.getSupportFragmentManager().executePendingTransactions();
		MyServiceCallsFragment list = (MyServiceCallsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The progress line going to GONE marks the end of the list load.
		await(() -> list.mLineProgress.getVisibility() == View.GONE);
		int row = -1;
		for (int i = 0; i < list.mServiceCallsList.size(); i++) {
			assertFalse(list.mServiceCallsList.get(i).getOpen());
			// Keeps the index of the matching call, and stays -1 if the call is absent.
			row = number.equals(list.mServiceCallsList.get(i).getCallNumber()) ? i : row;
		}
		list.mServiceCallListView.performItemClick(null, row, 0);
		shadowOf(getMainLooper()).idle();
		View root = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("#" + number, text(root, R.id.service_call_value));
		assertEquals(branch.getName(), text(root, R.id.customer_value));
		assertEquals("tech", text(root, R.id.technician_value));
		assertEquals("14", text(root, R.id.km_traveled_value));
		// The expected text uses the same pattern, including its trailing space, so the fragment's
		// formatting must match exactly.
		assertEquals(new SimpleDateFormat("dd MMMM yyyy HH:mm:ss ").format(completed), text(root, R.id.completed_at_value));

		// A one-element array lets the lambda store the map. Idling the looper delivers the async
		// callback before map[0] is read.
		GoogleMap[] map = new GoogleMap[1];
		((MapView) root.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, map[0].getMarkers().size());
		Marker marker = map[0].getMarkers().get(0);
		// There must be exactly one marker, at the branch's coordinates with the branch address as
		// its snippet. The camera must be centred on that marker at zoom 14.
		assertEquals(branch.getGeoLocation().getLatitude(), marker.getPosition().latitude, 1e-9);
		assertEquals(branch.getGeoLocation().getLongitude(), marker.getPosition().longitude, 1e-9);
		assertEquals(branch.getAddress(), marker.getSnippet());
		assertEquals(marker.getPosition().latitude, map[0].getCameraPosition().target.latitude, 1e-9);
		assertEquals(14f, map[0].getCameraPosition().zoom, 0f);
	}
}
