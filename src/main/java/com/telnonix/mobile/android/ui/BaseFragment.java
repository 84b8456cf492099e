package com.telnonix.mobile.android.ui;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments. Each names the string resource of its title.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getTitleResourceId();
}
