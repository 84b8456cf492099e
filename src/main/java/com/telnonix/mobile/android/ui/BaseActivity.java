package com.telnonix.mobile.android.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Common base of the app's activities; each sets its own content and toolbar. The toolbar's Up
 * arrow acts as the back key.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
