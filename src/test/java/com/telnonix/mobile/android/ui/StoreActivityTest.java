/*
 * Robolectric tests for StoreActivity, the page of one branch, opened with the branch's URI as
 * intent data. open builds the activity and waits until the content view is visible, and only then
 * are views read. label reads the text of the first floating menu item, which holds the
 * check-in/check-out action. rows turns adapter items into strings for matching. The tests cover
 * check-in and check-out against a schedule target, tab selection and adding a note, a page whose
 * schedule target id does not exist (including a recreate), and a credit-application item that
 * depends on the logged-in user's function codes.
 */
package com.telnonix.mobile.android.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.Checkin;
import com.telnonix.mobile.android.model.Checkout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreActivityTest extends AppTest {

	private static Branch branch(String name) throws Exception {
		// getFirst throws a ParseException if no branch has this name.
		return ParseQuery.getQuery(Branch.class).whereEqualTo("name", name).getFirst();
	}

	private static StoreActivity open(Intent intent) throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		await(() -> store.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		return store;
	}

	private static Intent page(Branch branch) {
		// The branch's URI as intent data is the only thing that picks the store.
		return new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).setData(branch.getUri());
	}

	private static String label(StoreActivity store) {
		return ((FloatingActionButton) store.findViewById(R.id.menu_item1)).getLabelText();
	}

	private static List<String> rows(ListAdapter adapter) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf turns a null item into "null" instead of throwing, and rows are
			// matched by their toString text.
			rows.add(String.valueOf(adapter.getItem(i)));
		}
		return rows;
	}

	@Test
	public void checkInThenCheckOutWithTheScheduleTargetFlipsTheLabel() throws Exception {
		ParseUser tech = logInTechnician();
		Branch sandton = branch("Sandton City");
		// A saved Checkout for this user at this branch makes the page open in the checked-out
		// state, which the "Check in" label below confirms.
		Checkout last = new Checkout();
		last.put("branch", sandton);
		last.put("user", tech);
		last.save();
		// A ScheduleTarget row for the branch, whose objectId goes into the intent as
		// "scheduleTarget".
		ParseObject target = ParseObject.create("ScheduleTarget");
		target.put("branch", sandton);
		target.save();

		StoreActivity store = open(page(sandton).putExtra("scheduleTarget", target.getObjectId()));
		assertEquals("Sandton City", ((TextView) store.findViewById(R.id.branch_name)).getText().toString());
		assertEquals("Check in", label(store));

		store.findViewById(R.id.menu_item1).performClick();
		// The label changes only after the save completes, so the test waits for it.
		await(() -> "Check out".equals(label(store)));
		// The check-in must link the target, the branch and the logged-in user.
		Checkin checkin = ParseQuery.getQuery(Checkin.class).whereEqualTo("scheduleTarget", target).getFirst();
		assertEquals(sandton.getObjectId(), checkin.getParseObject("branch").getObjectId());
		assertEquals(tech.getObjectId(), checkin.getParseUser("user").getObjectId());

		store.findViewById(R.id.menu_item1).performClick();
		await(() -> "Check in".equals(label(store)));
		// The checkin_state view also checks in again, so this target ends up with two Checkin
		// rows.
		store.findViewById(R.id.checkin_state).performClick();
		await(() -> "Check out".equals(label(store)));
		assertEquals(2, ParseQuery.getQuery(Checkin.class).whereEqualTo("scheduleTarget", target).count());
	}

	@Test
	public void tabsAreSelectedAndANoteAddedOnTheNotesPageIsListed() throws Exception {
		logInTechnician();
		StoreActivity store = open(page(branch("Sandton City")));
		ViewPager pager = store.findViewById(R.id.pager);
		store.onItemClick(4);
		assertEquals(4, pager.getCurrentItem());
		// The pager change is applied only after the main looper is idled.
		store.onNotesClick(null);
		shadowOf(getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());

		View notes = null;
		// The notes page is a child fragment of the fragment in content_frame. The loop keeps the
		// last NotesStoreFragment it finds, and notes stays null if there is none.
		Fragment page = store.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
			if (fragment instanceof NotesStoreFragment) {
				notes = fragment.getView();
			}
		}
		// nanoTime makes the text unique, so a note left from earlier cannot satisfy the wait.
		String text = "Note " + System.nanoTime();
		((TextView) notes.findViewById(R.id.add_text)).setText(text);
		notes.findViewById(R.id.add_button).performClick();
		ListAdapter list = ((ListView) notes.findViewById(R.id.list)).getAdapter();
		await(() -> rows(list).contains(text));
	}

	@Test
	public void aPageWithAMissingScheduleTargetLoadsAndARecreatedOneShowsItsTabsAgain() throws Exception {
		logInTechnician();
		// No ScheduleTarget has this id, yet the page must still load.
		Intent intent = page(branch("Sandton City")).putExtra("scheduleTarget", "noSuchTarget");
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, intent).setup();
		await(() -> controller.get().findViewById(R.id.content).getVisibility() == View.VISIBLE);

		// recreate destroys the activity and builds a new instance from the same intent, so the
		// old reference is stale.
		controller.recreate();
		StoreActivity again = controller.get();
		await(() -> again.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals(6, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
	}

	/** The store page after the start has filled the user's functions. */
	private static View creditAppItem(String user, String password, boolean has128) throws Exception {
		// Each call logs in its own user, and building MainActivity fills the function table for
		// that user.
		ParseUser.logIn(user, password);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test waits until FunctionDB holding code 128 matches has128: non-empty for true,
		// empty for false.
		await(() -> new FunctionDB(RuntimeEnvironment.getApplication()).getAllFunctionsCode("128").isEmpty() != has128);
		return open(page(branch("Rosebank Office"))).findViewById(R.id.menu_item6);
	}

	@Test
	public void theCreditAppItemFollowsTheUsersFunctionsAndListsTheStoresApplications() throws Exception {
		View creditApp = creditAppItem("tech", "tech123", true);
		// Any state but GONE passes, visible or invisible.
		assertNotEquals(View.GONE, creditApp.getVisibility());
		creditApp.performClick();
		// The applications dialog appears only after the query returns.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Each row reads "applicant: STATUS".
		List<String> applications = rows(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter());
		assertTrue(applications.contains("Sipho Mokoena: PENDING"));
		assertTrue(applications.contains("Jane Smith: APPROVED"));

		// A user without function 128 gets the item removed from the layout (GONE).
		assertEquals(View.GONE, creditAppItem("anna", "anna123", false).getVisibility());
	}
}
