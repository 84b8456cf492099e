/*
 * Robolectric tests for the ServiceCallCodes picker, run against the backend. open starts the
 * activity for one kind of code, codes reads the "code" field of every ParseObject row in its
 * list, and tap clicks a row by its code and checks that the activity finishes with RESULT_OK
 * before returning the result intent. idOf looks up the IssueCode row behind a code, so the
 * returned objectId can be checked against the backend. The tests cover the per-kind lists and the
 * search box, including text typed before the codes have loaded.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceCallCodesTest extends AppTest {

	/** Opens the picker as ServiceCallEditDetailFragment does (the kind as key and value). */
	private static ServiceCallCodes open(String kind) throws Exception {
		// The kind is both the extra's key and its value, e.g. "problemCodes" → "problemCodes".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallCodes.class).putExtra(kind, kind);
		ServiceCallCodes activity = Robolectric.buildActivity(ServiceCallCodes.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.codesListView);
		// The adapter is null until the codes arrive, and codes() would fail on a null adapter, so
		// nothing is read before then.
		await(() -> list.getAdapter() != null);
		return activity;
	}

	private static List<String> codes(Activity activity) {
		ListView list = activity.findViewById(R.id.codesListView);
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is cast to ParseObject, so a row of any other type would throw
			// ClassCastException here.
			codes.add(((ParseObject) list.getAdapter().getItem(i)).getString("code"));
		}
		return codes;
	}

	private static Intent tap(Activity activity, String code) {
		ListView list = activity.findViewById(R.id.codesListView);
		// The row is found by its index in the adapter as it stands now, and that index is passed
		// as both position and item id.
		int position = codes(activity).indexOf(code);
		list.performItemClick(null, position, position);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	private static String idOf(String code) throws Exception {
		// getFirst runs synchronously and throws a ParseException when no IssueCode has this code.
		return ParseQuery.getQuery("IssueCode").whereEqualTo("code", code).getFirst().getObjectId();
	}

	@Test
	public void eachPickerListsItsKindFromTheBackendAndReturnsTheTappedCodeAndId() throws Exception {
		logInTechnician();
		// Each row holds a kind, a code that kind must list, and a code of another kind it must
		// not list, e.g. problemCodes lists P02 but not C01.
		String[][] kinds = {{"problemCodes", "P02", "C01"}, {"causeCodes", "C02", "R01"}, {"repairCodes", "R02", "P01"}};
		for (String[] kind : kinds) {
			ServiceCallCodes activity = open(kind[0]);
			assertTrue(codes(activity).contains(kind[1]));
			assertFalse(codes(activity).contains(kind[2]));

			Intent result = tap(activity, kind[1]);
			// Only the presence of the kind + "String" extra (e.g. "causeCodesString") is checked,
			// not its value.
			assertTrue(result.hasExtra(kind[0] + "String"));
			assertEquals(kind[1], result.getStringExtra(kind[0]));
			assertEquals(idOf(kind[1]), result.getStringExtra("objectId"));
		}
	}

	@Test
	public void searchFiltersByDescriptionAndATapReturnsTheCodeShownThere() throws Exception {
		logInTechnician();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCallCodes.class).putExtra("causeCodes", "causeCodes");
		// Only create() runs here, so a query can be typed before start and resume.
		ActivityController<ServiceCallCodes> controller = Robolectric.buildActivity(ServiceCallCodes.class, intent).create();
		// Typed before the codes arrive: nothing to filter yet, and clearing it loads them.
		controller.get().onQueryTextChange("TONER");
		ServiceCallCodes activity = controller.start().postCreate(null).resume().visible().get();
		activity.onQueryTextChange("");
		// C01 does not match TONER (see below), so its return means the full list is loaded.
		await(() -> codes(activity).contains("C01"));
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// setQuery with submit false sends a text change only, not a submit.
		SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

		search.setQuery("TONER", false);
		// The filtered list is checked at once, while the restored full list is awaited.
		assertTrue(codes(activity).contains("C02"));
		assertFalse(codes(activity).contains("C01"));
		search.setQuery("", false);
		await(() -> codes(activity).contains("C01"));

		// Cleared again, a tap before the full list is back takes the row on screen.
		search.setQuery("toner", false);
		search.setQuery("", false);
		// No await runs between clearing and tapping, so C02 is looked up in whatever list is on
		// screen.
		assertEquals("C02", tap(activity, "C02").getStringExtra("causeCodes"));
	}
}
