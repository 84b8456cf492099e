package com.telnonix.mobile.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnonix.mobile.android.model.Notification;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Base of the notification cards: it keeps the notification a tap opens.
 */
public class NotificationCard extends Card {

    private Notification notification;

    public NotificationCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * Sets the text of the TextView with that id inside view.
     */
    protected static void setText(View view, int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
