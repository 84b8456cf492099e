/*
 * Handles Parse push deliveries by reading a notification ID from the push's JSON payload,
 * fetching the matching Notification record in the background, stamping its received time, saving
 * it and posting a system notification. The screen that the notification opens is chosen from the
 * record's type name, and types outside the four handled names produce no notification.
 * showStartNotification is static, so it needs only a record and a Context, and it always posts
 * under the same ID, so a newer notification replaces the one shown. dumpIntent and the key loop
 * in onPushReceive only write debug logs.
 */
package com.telnonix.mobile.android.util;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.ui.ServiceCallActivity;
import com.telnonix.mobile.android.ui.phone.NotificationDetailActivity;
import com.telnonix.mobile.android.ui.phone.PromotionByStoreActivity;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static com.telnonix.mobile.android.util.LogUtils.LOGD;

/**
 * This class displays a notification when a Parse Push notification is
 * received.
 */
public class TwoWayBroadcastReceiver extends ParsePushBroadcastReceiver {

    /**
     * Extra keys under which the push intent carries its channel and its JSON payload.
     */
    public static final String PARSE_JSON_CHANNELS_KEY = "com.parse.Channel";
    public static final String PARSE_EXTRA_DATA_KEY = "com.parse.Data";
    private static final String TAG = LogUtils.makeLogTag(TwoWayBroadcastReceiver.class);
    /**
     * Vibration pattern: no delay, then 750 ms of vibration.
     */
    private static final long[] VIBRATION = {0, 750};

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showStartNotification(Notification notification,
                                             Context context) {
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed ID, so each notify call replaces whatever this method posted before.
        int notifyID = 1;
        Intent resultIntent = null;
        // The type name picks the target screen; any other name has no screen, and nothing is
        // shown.
        if (notification.getType().getName().equals("TYPE_PROMOTION_NOTIFICATION") ||
                notification.getType().getName().equals("TYPE_GENERAL_NOTIFICATION")) {
            resultIntent = new Intent(context,
                    NotificationDetailActivity.class);
            // Detail screen receives the notification's own Uri, while the by-store branch passes
            // the promotion's Uri instead.
            resultIntent.setData(notification.getUri());
        } else if (notification.getType().getName().equals("TYPE_PROMOTION_BY_STORE_NOTIFICATION")) {
            resultIntent = new Intent(context, PromotionByStoreActivity.class);
            resultIntent.setData(notification.getPromotion().getUri());
        } else if (notification.getType().getName().equals("TYPE_GENERAL_SERVICE_CALL")) {
            resultIntent = new Intent(context, ServiceCallActivity.class);

            // Service calls pass their ID as an extra rather than as intent data.
            resultIntent.putExtra("serviceCallId", notification.getServiceCallId());
        }
        if (resultIntent == null)
            return;


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationDetailActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // The notification opens this direct intent rather than the back stack. An existing
        // PendingIntent that differs only in extras takes this intent's extras.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        stackBuilder.getPendingIntent(
                0,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Decoded on every call, once per posted notification.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(notification.getName())
                .setContentText(notification.getMessage())
                .setContentIntent(notificationPendingIntent);
        notificationBuilder.setVibrate(VIBRATION);
        mNotificationManager.notify(notifyID, notificationBuilder.build());
    }

    @Override
    protected void onPushReceive(final Context context, Intent intent) {
        try {
            // Logs every extra before anything is parsed.
            dumpIntent(intent);
            // Reports this push intent to Parse Analytics as an app open.
            ParseAnalytics.trackAppOpenedInBackground(intent);
            String action = intent.getAction();
            // The payload string must be valid JSON, or the JSONException handler below logs it
            // and the method stops.
            String channel = intent.getExtras().getString(PARSE_JSON_CHANNELS_KEY);
            final JSONObject json = new JSONObject(intent.getExtras().getString(PARSE_EXTRA_DATA_KEY));

            LOGD(TAG, "got action " + action + " on channel " + channel + " with:");
            Iterator itr = json.keys();
            // A payload without notificationId throws here, so no lookup is made and no keys are
            // logged.
            String notificationId = json.getString("notificationId");

            // Skips the query cache, so the record is fetched from the server.
            ParseQuery<Notification> query = Notification.createQueryWithoutCache();
            // Runs asynchronously. If nothing is found or the lookup fails, nothing is shown and
            // the error is logged.
            query.getInBackground(notificationId, new GetCallback<Notification>() {
                @Override
                public void done(Notification notification, ParseException e) {
                    if (notification != null) {
                        // Received time is set locally; the save runs in the background and the
                        // notification is posted without waiting for it.
                        notification.setReceivedAt(new Date());
                        notification.saveInBackground();
                        showStartNotification(notification, context);
                    } else if (e != null) {
                        LOGD(TAG, "Notification lookup failed: " + e.getMessage());
                    }
                }
            });

            // Runs right after the lookup is started, usually before its callback fires.
            while (itr.hasNext()) {
                String key = (String) itr.next();
                // getString coerces non-string values, so numbers and booleans are logged as text
                // too.
                LOGD(TAG, "..." + key + " => " + json.getString(key));
            }
        } catch (JSONException e) {
            LOGD(TAG, "JSONException: " + e.getMessage());
        }
    }

    /**
     * Logs each extra as key and value between start and end markers; does nothing when the intent
     * has no extras.
     */
    public static void dumpIntent(Intent i) {
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            LOGD(TAG, "Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                LOGD(TAG, "[" + key + "=" + bundle.get(key) + "]");
            }
            LOGD(TAG, "Dumping Intent end");
        }
    }

    private static int getNotificationIcon() {
        // Lollipop and later get ic_stat_notify_msg; earlier versions get the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_notify_msg : R.drawable.ic_launcher;
    }

}
