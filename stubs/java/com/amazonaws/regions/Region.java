// Stand-in for the AWS SDK's Region (the SDK needs AWS's servers): a region by its name.
package com.amazonaws.regions;

public final class Region {

    private final String mName;

    private Region(String name) {
        mName = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return mName;
    }
}
