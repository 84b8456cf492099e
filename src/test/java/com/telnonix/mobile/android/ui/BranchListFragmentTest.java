package com.telnonix.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BranchListFragmentTest extends AppTest {

	private MainActivity main;

	private BranchListFragment openStores() throws Exception {
		logInTechnician();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_stores));
		shadowOf(getMainLooper()).idle();
		BranchListFragment stores = (BranchListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		await(() -> stores.getSkipAmount() > 0);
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
		stores.mSwipeRefreshLayout.setRefreshing(true);
		stores.refreshContent(clearList);
		await(() -> !stores.mSwipeRefreshLayout.isRefreshing());
	}

	@Test
	public void pagesOfCardsAppendAndAnEmptyPageLeavesTheSkip() throws Exception {
		BranchListFragment stores = openStores();
		List<String> page = names(stores);
		assertTrue(page.containsAll(Arrays.asList("Durban North", "Rosebank Office", "Sandton City")));
		assertEquals(1, stores.getSkipAmount());

		stores.setSkipAmount(0);
		load(stores, false);
		List<String> twice = new ArrayList<>(page);
		twice.addAll(page);
		assertEquals(twice, names(stores));
		assertEquals(1, stores.getSkipAmount());

		stores.setSkipAmount(1000);
		load(stores, false);
		assertEquals(twice, names(stores));
		assertEquals(1000, stores.getSkipAmount());
		assertEquals(View.GONE, stores.mBlankSlateView.getVisibility());
	}

	@Test
	public void theLoadedBranchesArePinnedForTheUserAndReadBackOffline() throws Exception {
		BranchListFragment stores = openStores();
		String pin = "iSpyBranches" + ParseUser.getCurrentUser().getObjectId();
		int loaded = branches(stores).size();
		await(() -> ParseQuery.getQuery(Branch.class).fromPin(pin).count() == loaded);
		Branch durban = branches(stores).get(names(stores).indexOf("Durban North"));
		durban.unpin(pin);

		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		load(stores, true);
		assertTrue(names(stores).contains("Rosebank Office"));
		assertFalse(names(stores).contains("Durban North"));
		assertEquals(loaded - 1, names(stores).size());
	}

	@Test
	public void searchShowsTheUsersOwnMatchingBranchesAndATapOpensTheStorePage() throws Exception {
		BranchListFragment stores = openStores();
		Object before = stores.mCardArrayAdapter;
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("ban", true);
		await(() -> stores.mCardArrayAdapter != before);
		List<String> found = names(stores);
		assertTrue(found.contains("Rosebank Office"));
		assertFalse(found.contains("Sandton City"));
		assertFalse(found.contains("Durban North"));

		int rosebank = found.indexOf("Rosebank Office");
		stores.mListView.measure(0, 0);
		stores.mListView.layout(0, 0, 480, 800);
		stores.mListView.getChildAt(rosebank).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(branches(stores).get(rosebank).getUri(), started.getData());
	}
}
