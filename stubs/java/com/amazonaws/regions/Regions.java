// Stand-in for the AWS SDK's Regions (the SDK needs AWS's servers): the regions callers name.
package com.amazonaws.regions;

public enum Regions {
    EU_WEST_2("eu-west-2");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
