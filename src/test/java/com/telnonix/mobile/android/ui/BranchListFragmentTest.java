/*
 * Exercises the stores list opened from MainActivity's menu: page-by-page loading as the list
 * scrolls, pinning of loaded branches with offline reads, and search with its blank slate. The
 * helpers reach into the fragment's fields and start loads as a swipe would. They then wait for
 * the refresh spinner to stop, which marks the end of a load.
 */
package com.telnonix.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.ui.card.BranchCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BranchListFragmentTest extends AppTest {

	/**
	 * Set by openStores; search and the offline switch both need the activity.
	 */
	private MainActivity main;

	/** The signed-in user's stores, from the launcher's menu. */
	private BranchListFragment openStores() throws Exception {
		// setup takes the activity through create, start and resume, so the launcher's first
		// fragment is in place before the menu item is chosen.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_stores));
		// Idling lets the fragment transaction from the menu run, so findFragmentById returns the
		// stores list.
		shadowOf(getMainLooper()).idle();
		BranchListFragment stores = (BranchListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The adapter exists only once the first page of branches has arrived.
		await(() -> stores.mCardArrayAdapter != null);
		return stores;
	}

	private static List<Branch> branches(BranchListFragment stores) {
		List<Branch> branches = new ArrayList<>();
		for (int i = 0; i < stores.mCardArrayAdapter.getCount(); i++) {
			branches.add(((BranchCard) stores.mCardArrayAdapter.getItem(i)).getBranch());
		}
		return branches;
	}

	private static List<String> names(BranchListFragment stores) {
		List<String> names = new ArrayList<>();
		for (Branch branch : branches(stores)) {
			names.add(branch.getName());
		}
		return names;
	}

	/** A load as the swipe starts it, waited for until the spinner stops. */
	private static void load(BranchListFragment stores, boolean clearList) throws Exception {
		// The spinner is turned on first so that the await below cannot pass before the load has
		// finished and turned it off.
		stores.mSwipeRefreshLayout.setRefreshing(true);
		stores.refreshContent(clearList);
		await(() -> !stores.mSwipeRefreshLayout.isRefreshing());
	}

	/** Scrolls a short list to its last card, waiting for the page that this asks for. */
	private static void scrollToTheLastCard(BranchListFragment stores) throws Exception {
		stores.mSwipeRefreshLayout.setRefreshing(true);
		// A 480 by 200 size fits only a few cards. Selecting the last card and laying out puts the
		// list's end on screen, which is what makes the list ask for the next page.
		stores.mListView.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(200, EXACTLY));
		stores.mListView.setSelection(stores.mCardArrayAdapter.getCount() - 1);
		stores.mListView.layout(0, 0, 480, 200);
		await(() -> !stores.mSwipeRefreshLayout.isRefreshing());
	}

	@Test
	public void aFieldUsersOwnStoresComeAPageAtATimeAsTheListIsScrolled() throws Exception {
		// A new field user owning eleven stores, Store 10 to Store 20, so the list needs two
		// pages.
		ParseUser field = new ParseUser();
		field.setUsername("field" + System.nanoTime());
		field.setPassword("field123");
		field.put("userType", "FIELD-USER");
		field.signUp();
		List<Branch> own = new ArrayList<>();
		for (int i = 10; i <= 20; i++) {
			Branch branch = ParseObject.create(Branch.class);
			branch.put("name", "Store " + i);
			branch.put("user", field);
			own.add(branch);
		}
		ParseObject.saveAll(own);
		BranchListFragment stores = openStores();
		assertEquals("Store 10", names(stores).get(0));
		// The first page holds ten of the eleven stores.
		assertEquals(10, names(stores).size());

		scrollToTheLastCard(stores);
		assertEquals("Store 20", names(stores).get(10));
		assertEquals(11, names(stores).size());
		// After the second page the skip amount is 2.
		assertEquals(2, stores.getSkipAmount());
		// Scrolling again finds no more rows: the list keeps 11 cards, the skip amount stays 2,
		// and the blank slate stays hidden.
		scrollToTheLastCard(stores);
		assertEquals(11, names(stores).size());
		assertEquals(2, stores.getSkipAmount());
		assertEquals(View.GONE, stores.mBlankSlateView.getVisibility());
	}

	@Test
	public void theLoadedBranchesArePinnedForTheUserAndReadBackOffline() throws Exception {
		logInTechnician();
		BranchListFragment stores = openStores();
		// The pin name is per user: a fixed prefix plus the user's object id.
		String pin = "iSpyBranches" + ParseUser.getCurrentUser().getObjectId();
		int loaded = branches(stores).size();
		// Pinning runs in the background, so the test waits until the pin holds as many branches
		// as the list shows.
		await(() -> ParseQuery.getQuery(Branch.class).fromPin(pin).count() == loaded);
		assertEquals(Arrays.asList("Rosebank Office", "Sandton City"), names(stores));
		// Unpinning the second branch lets the offline read show exactly what is still pinned.
		branches(stores).get(1).unpin(pin);

		// Clearing the active network makes the app see itself as offline, so the reload reads
		// from the pin instead of the server.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		load(stores, true);
		assertEquals(Arrays.asList("Rosebank Office"), names(stores));
	}

	private void search(String text) {
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
	}

	@Test
	public void searchShowsTheUsersOwnMatchesOrTheBlankSlateAndAPullLeavesIt() throws Exception {
		logInTechnician();
		BranchListFragment stores = openStores();
		Object before = stores.mCardArrayAdapter;
		search("ban");
		await(() -> stores.mCardArrayAdapter != before);
		assertEquals(Arrays.asList("Rosebank Office"), names(stores));

		// Measuring and laying out creates the card views, so the first one can be clicked.
		stores.mListView.measure(0, 0);
		stores.mListView.layout(0, 0, 480, 800);
		// A click starts StoreActivity with the branch's URI as the intent's data.
		stores.mListView.getChildAt(0).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(branches(stores).get(0).getUri(), started.getData());

		// When nothing matches, the blank slate is shown and the list view is hidden.
		search("no such store");
		await(() -> stores.mBlankSlateView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stores.mListView.getVisibility());
		// A pull that clears the list drops the search and shows both of the technician's stores
		// again.
		load(stores, true);
		assertEquals(Arrays.asList("Rosebank Office", "Sandton City"), names(stores));
	}
}
