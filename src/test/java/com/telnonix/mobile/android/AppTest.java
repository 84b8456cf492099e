package com.telnonix.mobile.android;

import android.os.Looper;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app as Android starts it (TwoWayApp from the manifest), talking to the
 * local Parse Server of stubs/parse, whose seed has the technician tech / tech123.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void resetParse() {
		ParseTestReset.reset();
	}

	/** Signs in the seeded technician, as the start does. */
	protected static ParseUser logInTechnician() throws Exception {
		return ParseUser.logIn("tech", "tech123");
	}

	/** Runs the main looper (where Parse delivers its callbacks) until the condition holds. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
