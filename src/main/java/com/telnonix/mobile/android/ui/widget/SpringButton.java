package com.telnonix.mobile.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The plain button the signature screen uses for its Clear and Save actions.
 */
public class SpringButton extends Button {

    public SpringButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
