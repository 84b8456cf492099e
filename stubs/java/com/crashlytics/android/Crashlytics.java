// Stand-in for Crashlytics (not served by any registry): a Kit with no crash reporting behind it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
