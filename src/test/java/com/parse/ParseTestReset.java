package com.parse;

/**
 * Test helper: Robolectric makes a new TwoWayApp for every test, and TwoWayApp initializes Parse,
 * which refuses a second initialize in the same JVM. This resets the SDK's static state.
 */
public final class ParseTestReset {
	public static void reset() {
		Parse.destroy();
	}
}
