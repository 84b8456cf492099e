/*
 * Robolectric tests drive the launcher activity with a technician logged in, covering its default
 * screen of service-call tabs, the options menu that swaps the fragment in the content frame, and
 * a configuration change. Each test builds the activity with setup() and reaches fragments through
 * the support fragment manager. Call lists load asynchronously, so tests poll with await until
 * known call numbers appear before asserting.
 */
package com.telnonix.mobile.android.ui;

import android.content.Intent;

import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.ServiceCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	/**
	 * Login comes before setup so the activity's first queries run as the technician. The
	 * controller is returned rather than the activity so callers can drive lifecycle steps such as
	 * pause and resume.
	 */
	private static ActivityController<MainActivity> start() throws Exception {
		logInTechnician();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Reads the tab's backing list directly, so it reflects whatever has loaded so far, which may
	 * be empty.
	 */
	private static List<String> callNumbers(MyServiceCallsFragment tab) {
		List<String> numbers = new ArrayList<>();
		for (ServiceCall call : tab.mServiceCallsList) {
			numbers.add(call.getCallNumber());
		}
		return numbers;
	}

	@Test
	public void opensOnTheOpenAndCarriedForwardCallsAndATapOpensTheCall() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		ServiceCallTabFragment tabs = (ServiceCallTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		MyServiceCallsFragment open = tabs.getMyServiceCallsFragmentOpen();
		MyServiceCallsFragment carried = tabs.getMyServiceCallsFragmentCarryForward();
		// The two tab loads are independent, so the test waits for a known number in each before
		// checking exclusions: 1002 must be on the open tab, and 1003 only on the carried-forward
		// tab.
		await(() -> callNumbers(open).contains("1001") && callNumbers(carried).contains("1003"));
		assertTrue(callNumbers(open).contains("1002"));
		assertFalse(callNumbers(open).contains("1003"));
		assertFalse(callNumbers(carried).contains("1001"));

		// The row index comes from the same list the adapter shows, so a click at that position
		// opens call 1001, and the intent must carry that row's object id as serviceCallId.
		int row = callNumbers(open).indexOf("1001");
		open.mServiceCallListView.performItemClick(null, row, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ServiceCallActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(open.mServiceCallsList.get(row).getObjectId(), started.getStringExtra("serviceCallId"));

		// Back on the list, the reload empties it and the list view is told at once.
		controller.pause().resume();
		// This is checked before any await. Right after resume the count must already be zero,
		// which shows the adapter was notified when the list was cleared and not only when it was
		// refilled.
		assertEquals(0, open.mServiceCallListView.getCount());
		await(() -> callNumbers(open).contains("1001"));
		assertEquals(open.mServiceCallsList.size(), open.mServiceCallListView.getCount());
	}

	@Test
	public void theMenuSwitchesTheScreenAndTheTitleFollowsIt() throws Exception {
		MainActivity main = start().get();
		// The items and screens arrays are parallel: index i pairs a menu id with the fragment
		// class it must show. Service calls come last, so the loop ends back on the tabs screen.
		int[] items = {R.id.action_notifications, R.id.action_stores, R.id.action_news, R.id.action_service_calls};
		Class<?>[] screens = {NotificationsFragment.class, BranchListFragment.class, NewsFeedFragment.class, ServiceCallTabFragment.class};
		for (int i = 0; i < items.length; i++) {
			assertTrue(main.onOptionsItemSelected(new RoboMenuItem(items[i])));
			// Idling the main looper commits the fragment transaction before findFragmentById
			// looks it up.
			shadowOf(getMainLooper()).idle();
			BaseFragment shown = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			assertEquals(screens[i], shown.getClass());
			assertEquals(main.getString(shown.getTitleResourceId()), main.getSupportActionBar().getTitle());
		}
		// The call-list pages belong to the tabs, not the launcher, so none of the first tabs linger.
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void turningTheDeviceKeepsTheLauncherAndItsCalls() throws Exception {
		logInTechnician();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ServiceCallTabFragment tabs = (ServiceCallTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		await(() -> callNumbers(tabs.getMyServiceCallsFragmentOpen()).contains("1001"));

		// The test switches to landscape and pushes the new configuration. Both assertSame checks
		// require the same activity instance and the same tab fragment afterwards, so a change
		// that recreated either one fails the test.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(main.getResources().getConfiguration());
		shadowOf(getMainLooper()).idle();
		assertSame(main, controller.get());
		assertSame(tabs, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}
}
