/*
 * Loads notifications with a Parse query, turns each one of a known type into a card in a
 * staggered grid, and opens the matching screen when a card is tapped. refreshContent narrows the
 * query by type and completion state; the first query after the fragment is created, and any query
 * made offline, reads at most 10 rows from a local pin named after the type or "NEWS_FEED". When
 * that first answer arrives, calledCacheFirst is set and, if online, the query runs again against
 * the network, and those results replace the pin through updateCache. Results reach the grid
 * through initCards. The scroll position saved in onSaveInstanceState is restored once, after
 * results are shown.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppStatus;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.model.NotificationType;
import com.telnonix.mobile.android.ui.card.NotificationCard;
import com.telnonix.mobile.android.ui.card.NotificationGeneralCard;
import com.telnonix.mobile.android.ui.card.NotificationPromotionByStoreCard;
import com.telnonix.mobile.android.ui.card.NotificationPromotionCard;
import com.telnonix.mobile.android.ui.phone.NotificationDetailActivity;
import com.telnonix.mobile.android.ui.phone.PromotionByStoreActivity;
import com.telnonix.mobile.android.util.LogUtils;

import it.gmariotti.cardslib.library.extra.staggeredgrid.internal.CardGridStaggeredArrayAdapter;
import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

import static com.telnonix.mobile.android.util.LogUtils.LOGD;

public class NotificationsFragment extends BaseListFragment {
    private static final String TAG = LogUtils.makeLogTag(NotificationsFragment.class);

    /**
     * Bundle keys for the first visible list position and its pixel offset from the top.
     */
    private static final String STATE_POSITION = "position";
    private static final String STATE_TOP = "top";

    /**
     * Completion filters: 0 adds no condition, 1 keeps rows with neither receivedAt nor response,
     * 2 keeps rows with both, so a row with only one of the two matches neither 1 nor 2.
     */
    private static final int NOTIFICATION_FILTER_ALL = 0;
    private static final int NOTIFICATION_FILTER_NOT_COMPLETED = 1;
    private static final int NOTIFICATION_FILTER_COMPLETED = 2;

    /**
     * Pixel offset of the first visible row, passed to setSelectionFromTop together with
     * mListViewStatePosition.
     */
    private int mListViewStateTop;

    /**
     * First visible row to restore; ListView.INVALID_POSITION means there is nothing to restore.
     */
    private int mListViewStatePosition;

    /**
     * Type name used both to narrow the query and as the pin name; null means no type condition
     * and the "NEWS_FEED" pin.
     */
    private String notificationType;
    private int filterType = NOTIFICATION_FILTER_ALL;
    /**
     * List that the type name is resolved against in refreshContent.
     */
    private List<NotificationType> notificationTypes;

    private Activity activity;
    /**
     * Set in onAttach and told after each query that returns without error.
     */
    OnNotificationRefreshCompleteListener mCallback;
    /**
     * False until the first query answers; while false, queries read the local pin.
     */
    private boolean calledCacheFirst;

    /**
     * Container Activity must implement this interface; this is checked in onAttach().
     */
    public interface OnNotificationRefreshCompleteListener {
        void onComplete();
    }


    /**
     * Takes effect on the next refreshContent; the first one runs from onActivityCreated.
     */
    public void setNotificationType(String type) {
        notificationType = type;
    }

    public int getFilterType() {
        return filterType;
    }

    /**
     * Any value other than 1 or 2 adds no condition and behaves like NOTIFICATION_FILTER_ALL.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public List<NotificationType> getNotificationTypes() {
        return notificationTypes;
    }

    /**
     * If the type name cannot be resolved against this list, the lookup yields null and the query
     * is not narrowed by type.
     */
    public void setNotificationTypes(List<NotificationType> notificationTypes) {
        this.notificationTypes = notificationTypes;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the parent activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mCallback = (OnNotificationRefreshCompleteListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNotificationRefreshCompleteListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores the saved scroll state when recreated; otherwise resets it so nothing is applied
     * after the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_list, container, false);
        if (savedInstanceState != null) {
            mListViewStatePosition = savedInstanceState.getInt(STATE_POSITION, ListView.INVALID_POSITION);
            mListViewStateTop = savedInstanceState.getInt(STATE_TOP, 0);
        } else {
            mListViewStatePosition = ListView.INVALID_POSITION;
            mListViewStateTop = 0;
        }


        return view;
    }

    /**
     * Swipe-to-refresh and the initial load both call refreshContent(true); because
     * calledCacheFirst is still false here, the initial load reads the pin.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent(true);
            }
        });

        refreshContent(true);
    }

    /**
     * The offset is taken from the first child view, which is null when the list shows no rows, so
     * 0 is saved then.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (isAdded()) {
            View v = mListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();

            // Save the ListView state (= includes scroll position) as a Bundle
            outState.putInt(STATE_POSITION, mListView.getFirstVisiblePosition());
            outState.putInt(STATE_TOP, top);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public int getTitleResourceId() {
        // Falls back to the home title when getTitleResource() returns 0 or less.
        return getTitleResource() > 0 ? getTitleResource() : R.string.title_home_fragment;
    }

    /**
     * Builds one card per notification, chosen by type name; rows with a null type or an unknown
     * name are skipped. Each card gets mCardListener so taps route by the same names.
     */
    private void initCards(List<Notification> notifications) {
        ArrayList<Card> cards = new ArrayList<>();
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            NotificationType type = notification.getType();
            if (type != null) {
                if (type.getName().equals("TYPE_PROMOTION_NOTIFICATION")) {

                    NotificationPromotionCard promotionNotificationCard = new NotificationPromotionCard(getActivity());
                    promotionNotificationCard.setOnClickListener(mCardListener);
                    promotionNotificationCard.setNotification(notification);

                    promotionNotificationCard.setPromotionName(notification.getPromotionName());
                    promotionNotificationCard.setNotificationName(notification.getMessage());

                    // Price is copied only when present; the principle, product and promotion type
                    // are read from the linked promotion.
                    if (notification.getPrice() != null) {
                        promotionNotificationCard.setPrice(notification.getPrice());
                    }
                    promotionNotificationCard.setStartDate(notification.getStartDate());
                    promotionNotificationCard.setPrincipleName(notification.getPromotion().getProduct().getPrinciple().getName());
                    promotionNotificationCard.setBranches(Branch.getUserBranchesByUserID(notification.getPromotion().getBranches()));
                    promotionNotificationCard.setProductName(notification.getPromotion().getProduct().getName());

                    promotionNotificationCard.setPromotionType(notification.getPromotion().getPromotionType().getName());
                    promotionNotificationCard.setSupplierImageUrl(notification.getPromotion().getProduct().getPrinciple().getThumbnail());

                    cards.add(promotionNotificationCard);
                } else if (type.getName().equals("TYPE_PROMOTION_BY_STORE_NOTIFICATION")) {

                    NotificationPromotionByStoreCard promotionNotificationByStoreCard = new NotificationPromotionByStoreCard(getActivity());
                    promotionNotificationByStoreCard.setOnClickListener(mCardListener);
                    promotionNotificationByStoreCard.setNotification(notification);

                    // Unlike the plain promotion card, this one copies the promotion name and the
                    // principle's name and thumbnail only when they are present.
                    if (notification.getPromotionName() != null) {
                        promotionNotificationByStoreCard.setPromotionName(notification.getPromotionName());
                    }

                    promotionNotificationByStoreCard.setNotificationName(notification.getMessage());

                    promotionNotificationByStoreCard.setPrice(notification.getPrice());

                    promotionNotificationByStoreCard.setStartDate(notification.getStartDate());
                    if (notification.getPromotion().getProduct().getPrinciple() != null) {

                        promotionNotificationByStoreCard.setPrincipleName(notification.getPromotion().getProduct().getPrinciple().getName());
                        promotionNotificationByStoreCard.setSupplierImageUrl(notification.getPromotion().getProduct().getPrinciple().getThumbnail());
                    }
                    promotionNotificationByStoreCard.setBranches(Branch.getUserBranchesByUserID(notification.getPromotion().getBranches()));
                    promotionNotificationByStoreCard.setProductName(notification.getPromotion().getProduct().getName());

                    promotionNotificationByStoreCard.setPromotionType(notification.getPromotion().getPromotionType().getName());

                    cards.add(promotionNotificationByStoreCard);
                } else if (type.getName().equals("TYPE_GENERAL_NOTIFICATION")) {
                    NotificationGeneralCard generalNotificationCard = new NotificationGeneralCard(getActivity());
                    generalNotificationCard.setOnClickListener(mCardListener);
                    generalNotificationCard.setNotification(notification);
                    generalNotificationCard.setNotificationName(notification.getName());
                    generalNotificationCard.setNotificationMessage(notification.getMessage());

                    cards.add(generalNotificationCard);
                } else if (type.getName().equals("TYPE_GENERAL_SERVICE_CALL")) {
                    NotificationGeneralCard generalNotificationCard = new NotificationGeneralCard(getActivity());
                    generalNotificationCard.setOnClickListener(mCardListener);
                    generalNotificationCard.setNotification(notification);
                    generalNotificationCard.setNotificationName(notification.getName());
                    generalNotificationCard.setNotificationMessage(notification.getMessage());

                    cards.add(generalNotificationCard);
                }

            }
        }

        // When the fragment is detached, getActivity() is null and the built cards are dropped.
        if (getActivity() != null) {

            // The first result creates the adapter wrapped in a scale-in animation adapter; later
            // results are appended to it.
            if (mCardArrayAdapter == null) {
                mCardArrayAdapter = new CardGridStaggeredArrayAdapter(getActivity(), cards);
                mCardArrayAdapter.setInnerViewTypeCount(2);

                AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(mCardArrayAdapter);
                animCardArrayAdapter.setAbsListView(mListView);

                mListView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
            } else {
                mCardArrayAdapter.addAll(cards);
                mCardArrayAdapter.notifyDataSetChanged();
            }

            // An adapter that still has no cards switches to the same visibility combination used
            // for errors and empty results.
            if (mCardArrayAdapter.getCount() == 0) {
                updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
            }
        }
    }

    /**
     * Adds the type and completion conditions, picks pin or network, then hands the query and
     * current skip amount to Notification.findInBackground.
     */
    @Override
    public void refreshContent(boolean clearList) {
        super.refreshContent(clearList);

        ParseQuery<Notification> query = Notification.createQuery();
        if (notificationType != null) {
            NotificationType currentType = NotificationType.getNotificationTypeByName(notificationTypes, notificationType);
            if (currentType != null) {
                LOGD(TAG, "Notification type: " + currentType.getName());
                query.whereEqualTo("type", currentType);
            }
        }

        if (filterType != NOTIFICATION_FILTER_ALL) {
            if (filterType == NOTIFICATION_FILTER_NOT_COMPLETED) {
                query.whereDoesNotExist("receivedAt");
                query.whereDoesNotExist("response");
            } else if (filterType == NOTIFICATION_FILTER_COMPLETED) {
                query.whereExists("receivedAt");
                query.whereExists("response");
            }
        }

        // Offline, or first load: read from the local pin
        if (!AppStatus.getInstance(getActivity()).isOnline() || !calledCacheFirst) {
            // The 10-row limit applies only to pin reads; network queries carry no limit here.
            query.fromPin(notificationType != null ? notificationType : "NEWS_FEED");
            query.setLimit(10);
        }

        Notification.findInBackground(new FindCallback<Notification>() {
            @Override
            public void done(final List<Notification> notifications, ParseException e) {
                // On error only the visibility changes: calledCacheFirst stays false, the listener
                // is not called and the refresh spinner is left as it is.
                if (e != null) {
                    LOGD(TAG, e.getLocalizedMessage());
                    updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                } else {
                    LOGD(TAG, "Notifications size: " + notifications.size());
                    if (notifications.size() > 0) {
                        // The skip amount advances by one for each non-empty answer, whatever the
                        // number of rows.
                        incrementSkipAmount(1);
                        if (isAdded()) {
                            updateViewVisibility(View.GONE, View.GONE, View.VISIBLE);

                            initCards(notifications);
                            // Only refresh the local pin with what the network answered
                            if (calledCacheFirst && AppStatus.getInstance(getActivity()).isOnline()) {
                                // The pin is rewritten from network results only. Reads of the pin
                                // never re-pin what came from it.
                                updateCache(notifications, (notificationType != null ? notificationType : "NEWS_FEED"));
                            }
                        } else if (mCardArrayAdapter == null) {
                            LOGD(TAG, "mCardArrayAdapter == null");
                            updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                        } else if (mCardArrayAdapter.getCount() == 0) {
                            LOGD(TAG, "mCardArrayAdapter.getCount() == 0");
                            updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                        }
                    } else {
                        if (mCardArrayAdapter == null) {
                            updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                        } else if (mCardArrayAdapter.getCount() == 0) {
                            updateViewVisibility(View.GONE, View.VISIBLE, View.GONE);
                        }
                    }
                    // The first answer starts the network pass. Online, a fresh fragment thus runs
                    // two queries: a pin read shown at once, then a network query whose results
                    // are shown and pinned. Offline, every refresh reads the pin.
                    if (!calledCacheFirst) {
                        calledCacheFirst = true;
                        if (isAdded() && AppStatus.getInstance(getActivity()).isOnline()) {
                            refreshContent(true);
                        }
                    }
                    if (mCallback != null)
                        mCallback.onComplete();
                    if (mSwipeRefreshLayout.isRefreshing())
                        mSwipeRefreshLayout.setRefreshing(false);
                    // The saved position and top offset are applied once results are shown, then
                    // reset.
                    if (mListViewStatePosition != ListView.INVALID_POSITION && isAdded()) {
                        mListView.setSelectionFromTop(mListViewStatePosition, mListViewStateTop);
                        mListViewStatePosition = ListView.INVALID_POSITION;
                    }
                }
            }
        }, getSkipAmount(), query);
    }

    /**
     * The new rows are pinned only inside the unpin callback, so old entries under the name are
     * removed before new ones are added; pinning runs even when unpinning reports an error.
     */
    private void updateCache(final List<Notification> notifications, final String pinName) {
        ParseObject.unpinAllInBackground(pinName, new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                ParseObject.pinAllInBackground(pinName, notifications);
            }
        });
    }

    /**
     * Promotion and general notifications open NotificationDetailActivity with the notification's
     * URI, by-store promotions open PromotionByStoreActivity with the promotion's URI, and service
     * calls open ServiceCallActivity only when an id is present; in every other case no activity
     * starts.
     */
    private final Card.OnCardClickListener mCardListener = new Card.OnCardClickListener() {
        @Override
        public void onClick(Card card, View view) {
            Intent intent = null;
            Notification notification = ((NotificationCard) card).getNotification();
            NotificationType notificationType = notification.getType();
            if (notificationType.getName().equals("TYPE_PROMOTION_NOTIFICATION") || notificationType.getName().equals("TYPE_GENERAL_NOTIFICATION")) {
                intent = new Intent(getActivity(), NotificationDetailActivity.class);
                intent.setData(notification.getUri());
            } else if (notificationType.getName().equals("TYPE_PROMOTION_BY_STORE_NOTIFICATION")) {
                intent = new Intent(getActivity(), PromotionByStoreActivity.class);
                intent.setData(notification.getPromotion().getUri());
            } else if (notificationType.getName().equals("TYPE_GENERAL_SERVICE_CALL")) {
                if (notification.getServiceCallId() != null) {
                    intent = new Intent(getActivity(), ServiceCallActivity.class);
                    intent.putExtra("serviceCallId", notification.getServiceCallId());
                } else {
                    Toast.makeText(getActivity(), "Oops,looks like the service call no longer exist.", Toast.LENGTH_LONG).show();
                }
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };
}
