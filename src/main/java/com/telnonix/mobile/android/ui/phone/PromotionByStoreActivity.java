/*
 * Fetches one Promotion by the object id in the intent's data URI, reading from the local
 * datastore when offline. Its product, the product's principle, its promotion type and its
 * branches are included, so showPromotion can read them all from the one response. On error the
 * blank slate appears; otherwise the promotion is bound into the activity's promotion view.
 * showPromotion is static and package-private, and NotificationDetailActivity calls it to show a
 * notification's promotion inside its own layout.
 */
package com.telnonix.mobile.android.ui.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppStatus;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Principle;
import com.telnonix.mobile.android.model.Promotion;
import com.telnonix.mobile.android.ui.BaseActivity;
import com.telnonix.mobile.android.ui.card.NotificationPromotionCard;
import com.telnonix.mobile.android.util.LogUtils;

/**
 * Shows the promotion named by the intent's data URI (twoway:/promotion/objectId): its name,
 * product, principle, type, price and branches. Offline it is read from the local pins.
 */
public class PromotionByStoreActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(PromotionByStoreActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_by_store);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ParseQuery<Promotion> query = ParseQuery.getQuery(Promotion.class);
        // The dotted path fetches both the product and its principle. Without these includes,
        // those objects would arrive as pointers with no fields for showPromotion to read.
        query.include("product.principle");
        query.include("promotionType");
        query.include("branches");
        if (!AppStatus.getInstance(this).isOnline())
            query.fromLocalDatastore();

        query.getInBackground(getIntent().getData().getLastPathSegment(), new GetCallback<Promotion>() {
            @Override
            public void done(Promotion promotion, ParseException e) {
                // Hidden on both outcomes, before deciding which view to show.
                findViewById(R.id.progress_status).setVisibility(View.GONE);
                if (e != null) {
                    LogUtils.LOGD(TAG, e.getLocalizedMessage());
                    findViewById(R.id.blank_slate_view).setVisibility(View.VISIBLE);
                } else {
                    showPromotion(PromotionByStoreActivity.this, findViewById(R.id.promotion), promotion);
                }
            }
        });
    }

    /**
     * Binds the promotion into a card_notification_promotion view and shows it. The principle
     * may be missing; the product and type may not.
     */
    static void showPromotion(Context context, View view, Promotion promotion) {
        // The card is built only to reuse its binding and is never added to a list.
        // setupInnerViewElements writes straight into the given view, which must contain the
        // card_notification_promotion ids.
        NotificationPromotionCard card = new NotificationPromotionCard(context);
        card.setPromotionName(promotion.getString("name"));
        card.setProductName(promotion.getProduct().getName());
        Principle principle = promotion.getProduct().getPrinciple();
        // With no principle, both its name and the supplier image stay unset, so the name shows as
        // null text and the image view is not touched.
        if (principle != null) {
            card.setPrincipleName(principle.getName());
            card.setSupplierImageUrl(principle.getThumbnail());
        }
        card.setPromotionType(promotion.getPromotionType().getName());
        // A missing price stays null and shows as null text. The start date and notification name
        // are never set here, so those views also get null text.
        card.setPrice(promotion.getNumber("price"));
        card.setBranches(promotion.getBranches());
        // A null parent is fine; only the passed view is used.
        card.setupInnerViewElements(null, view);
        view.setVisibility(View.VISIBLE);
    }
}
