// Stand-in for Fabric (not served by any registry): the crash reporting service is not rebuilt.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Would start the given kits; the stand-in has no service to start.
     */
    public static void with(Context context, Kit... kits) {
    }
}
