/*
 * A notification card whose name and message are set beforehand and copied into the
 * card_notification_general layout when its inner views are set up. NotificationDetailActivity
 * also calls that setup directly on a view of its own.
 */
package com.telnonix.mobile.android.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telnonix.mobile.android.R;

/**
 * A notification shown by its name and message.
 */
public class NotificationGeneralCard extends NotificationCard {

    private String notificationName;
    private String notificationMessage;

    public NotificationGeneralCard(Context context) {
        super(context, R.layout.card_notification_general);
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    /**
     * A field that was never set is passed on as null text.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        setText(view, R.id.notification_name, notificationName);
        setText(view, R.id.notification_message, notificationMessage);
    }
}
