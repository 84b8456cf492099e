/*
 * Robolectric tests for ServiceCallPartsActivity, an editor for one list of part names passed in
 * as a string array extra together with a layout-flag extra. add types into the part field and
 * clicks the add button. tapRemove lays out the list rows, clicks a row's remove control and
 * returns the confirmation dialog that this opens. done selects the Done menu item and checks that
 * the activity finishes with RESULT_OK. The tests follow each list through to the result intent:
 * remove only after confirming, blank input ignored, results under the keys that came in, and
 * detail maps dropped along with their parts.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceCallPartsActivityTest extends AppTest {

	/** Opens the editor as ServiceCallEditDetailFragment does: the list and its layout flag. */
	private static ServiceCallPartsActivity open(String listKey, String layoutKey, String... parts) {
		// With no parts given, the varargs still make an empty array, so the list extra is present
		// but empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallPartsActivity.class)
				.putExtra(listKey, parts).putExtra(layoutKey, layoutKey);
		return Robolectric.buildActivity(ServiceCallPartsActivity.class, intent).setup().get();
	}

	private static void add(Activity activity, String part) {
		((TextView) activity.findViewById(R.id.text_part_value)).setText(part);
		activity.findViewById(R.id.btn_add).performClick();
	}

	private static Dialog tapRemove(ListView list, int row) {
		// A Robolectric ListView has no child views until populateItems lays out the adapter's
		// rows, and without it getChildAt would return null.
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.remove_part).performClick();
		// This is the most recently shown dialog, the confirmation opened by the remove click.
		return ShadowDialog.getLatestDialog();
	}

	private static Intent done(Activity activity) {
		// RoboMenuItem carries only the id, and that id is all onOptionsItemSelected is given.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void addsAPartRemovesOneOnlyAfterConfirmingAndDoneReturnsTheList() {
		ServiceCallPartsActivity activity = open("partsUsed", "partsUsedLayout", "Toner");
		ListView list = activity.findViewById(R.id.partsListView);
		// The list is now Toner, Roller, and row 0 is Toner.
		add(activity, "Roller");

		Dialog confirm = tapRemove(list, 0);
		confirm.findViewById(R.id.btnCancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancelling keeps both parts: Toner and Roller.
		assertEquals(2, list.getAdapter().getCount());
		confirm = tapRemove(list, 0);
		confirm.findViewById(R.id.btnConfirm).performClick();
		assertFalse(confirm.isShowing());

		Intent result = done(activity);
		assertTrue(result.hasExtra("partsUsedLayout"));
		// With Toner confirmed removed, only Roller is left.
		assertArrayEquals(new String[] {"Roller"}, result.getStringArrayExtra("partsUsed"));
	}

	@Test
	public void requestedListStartsEmptyIgnoresBlankInputAndReturnsUnderItsOwnKeys() {
		ServiceCallPartsActivity activity = open("partsRequested", "partsRequestLayout");
		// Whitespace-only input adds nothing: the result holds only "Fuser unit".
		add(activity, "   ");
		add(activity, "Fuser unit");

		Intent result = done(activity);
		assertTrue(result.hasExtra("partsRequestLayout"));
		// Only the layout key that was passed in comes back, not the flag of another list.
		assertFalse(result.hasExtra("partsUsedLayout"));
		assertArrayEquals(new String[] {"Fuser unit"}, result.getStringArrayExtra("partsRequested"));
	}

	@Test
	public void aRemovedPreEmptivePartTakesItsDetailsWithIt() {
		// There is one detail map per part, in the same order as the names passed under
		// preemptiveParts.
		ArrayList<HashMap<String, Object>> details = new ArrayList<>();
		for (String name : new String[] {"Fuser unit", "Drum"}) {
			HashMap<String, Object> part = new HashMap<>();
			part.put("name", name);
			details.add(part);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallPartsActivity.class)
				.putExtra("preemptiveParts", new String[] {"Fuser unit", "Drum"})
				.putExtra("setPreemptivePartsList", details).putExtra("preemptivePartsLayout", "preemptivePartsLayout");
		ServiceCallPartsActivity activity = Robolectric.buildActivity(ServiceCallPartsActivity.class, intent).setup().get();
		// This is the expected result once row 0 (Fuser unit) is removed: a list holding only the
		// Drum map.
		List<HashMap<String, Object>> drum = Collections.singletonList(details.get(1));
		tapRemove(activity.findViewById(R.id.partsListView), 0).findViewById(R.id.btnConfirm).performClick();

		Intent result = done(activity);
		assertArrayEquals(new String[] {"Drum"}, result.getStringArrayExtra("preemptiveParts"));
		// The details go in as setPreemptivePartsList and come back as preemptivePartsData, and
		// List.equals compares their contents, not the list type.
		assertEquals(drum, result.getSerializableExtra("preemptivePartsData"));
	}
}
