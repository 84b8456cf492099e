package com.telnonix.mobile.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnonix.mobile.android.ui.MainActivity;
import com.telnonix.mobile.android.ui.MyServiceCallsFragment;
import com.telnonix.mobile.android.ui.ServiceCallTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: Robolectric hosts the app as Android would, the backend's demo
 * technician signs in (the app has no login screen), the launcher activity opens, and what its
 * first screen shows, the technician's calls on both tabs, is printed.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		logInTechnician();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceCallTabFragment tabs = (ServiceCallTabFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		System.out.println("== " + main.getSupportActionBar().getTitle());
		print(ServiceCallTabFragment.TAB_OPEN, tabs.getMyServiceCallsFragmentOpen());
		print(ServiceCallTabFragment.TAB_CARRY_FORWARD, tabs.getMyServiceCallsFragmentCarryForward());
	}

	private static void print(String tab, final MyServiceCallsFragment page) throws Exception {
		await(() -> page.mLineProgress.getVisibility() == View.GONE);
		System.out.println("-- " + tab);
		ListAdapter rows = page.mServiceCallListView.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(text(rows.getView(i, null, page.mServiceCallListView)).trim());
		}
	}

	/** The texts a row shows, in layout order. */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "  ";
		}
		StringBuilder line = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
				line.append(text(((ViewGroup) view).getChildAt(c)));
			}
		}
		return line.toString();
	}
}
