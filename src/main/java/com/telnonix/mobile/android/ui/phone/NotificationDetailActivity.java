/*
 * Parse delivers the getInBackground callback on the main thread, so the callback can change views
 * directly. The callback hides the progress view, then either shows the blank slate or binds the
 * notification and, when there is one, its promotion.
 */
package com.telnonix.mobile.android.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppStatus;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.ui.BaseActivity;
import com.telnonix.mobile.android.ui.card.NotificationGeneralCard;
import com.telnonix.mobile.android.util.LogUtils;

/**
 * Shows the notification named by the intent's data URI (twoway:/notification/objectId): its
 * name and message, and its promotion when it has one. Offline it is read from the local pins.
 */
public class NotificationDetailActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(NotificationDetailActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ParseQuery<Notification> query = Notification.createQueryWithoutCache();
        // With the local datastore, only notifications already stored on the device can be found.
        if (!AppStatus.getInstance(this).isOnline())
            query.fromLocalDatastore();

        // The intent must carry a data URI. For twoway:/notification/n1 the id looked up is "n1".
        query.getInBackground(getIntent().getData().getLastPathSegment(), new GetCallback<Notification>() {
            @Override
            public void done(Notification notification, ParseException e) {
                // Hidden before the branch so that it disappears on both success and error.
                findViewById(R.id.progress_status).setVisibility(View.GONE);
                if (e != null) {
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                    findViewById(R.id.blank_slate_view).setVisibility(View.VISIBLE);
                    // The early return keeps the notification and promotion views hidden when the
                    // lookup failed.
                    return;
                }
                NotificationGeneralCard card = new NotificationGeneralCard(NotificationDetailActivity.this);
                card.setNotificationName(notification.getName());
                card.setNotificationMessage(notification.getMessage());
                // A null parent is enough because the setup only uses the view it is given. The
                // card binds into the activity's own notification view rather than into a view
                // inflated by cardslib.
                card.setupInnerViewElements(null, findViewById(R.id.notification));
                findViewById(R.id.notification).setVisibility(View.VISIBLE);

                // Without a promotion the promotion view is left hidden; showPromotion is what
                // makes it visible.
                if (notification.getPromotion() != null) {
                    PromotionByStoreActivity.showPromotion(NotificationDetailActivity.this,
                            findViewById(R.id.promotion), notification.getPromotion());
                }
            }
        });
    }
}
