package com.telnonix.mobile.android.ui.card;

import android.content.Context;

/**
 * A promotion notification for the user's stores; a tap opens the promotion itself rather than
 * the notification.
 */
public class NotificationPromotionByStoreCard extends NotificationPromotionCard {

    public NotificationPromotionByStoreCard(Context context) {
        super(context);
    }
}
