/*
 * Collects a promotion's display values through setters, then writes them into the
 * card_notification_promotion layout in setupInnerViewElements. Strings go in unchanged. The price
 * goes through toString, the start date through DateUtils formatting, and the branches are joined
 * by name onto one line. The supplier image is loaded asynchronously with Picasso, and only when a
 * URL was given.
 */
package com.telnonix.mobile.android.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Branch;
import com.telnonix.mobile.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A promotion notification: the promotion, its product, principle and type, price, start date,
 * the branches it runs at and the supplier's image. Values never given stay blank.
 */
public class NotificationPromotionCard extends NotificationCard {

    private String promotionName;
    private String notificationName;
    /**
     * Shown through toString, so a Double 12.5 shows as "12.5" and an Integer 12 as "12", with no
     * currency sign or fixed decimals.
     */
    private Number price;
    private Date startDate;
    private String principleName;
    private List<Branch> branches;
    private String productName;
    private String promotionType;
    private String supplierImageUrl;

    public NotificationPromotionCard(Context context) {
        super(context, R.layout.card_notification_promotion);
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setPrincipleName(String principleName) {
        this.principleName = principleName;
    }

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setSupplierImageUrl(String supplierImageUrl) {
        this.supplierImageUrl = supplierImageUrl;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        setText(view, R.id.promotion_name, promotionName);
        setText(view, R.id.notification_name, notificationName);
        setText(view, R.id.product_name, productName);
        setText(view, R.id.principle_name, principleName);
        setText(view, R.id.promotion_type, promotionType);
        // The null checks matter because calling toString or getTime on a missing value would
        // throw; here a missing value becomes null text instead.
        setText(view, R.id.price, price != null ? price.toString() : null);
        setText(view, R.id.start_date, startDate != null ? DateUtils.getFormatDate(startDate.getTime()) : null);

        // With null or empty branches the list stays empty and TextUtils.join returns "", which
        // replaces any earlier text. Branches named "A" and "B" give "A, B".
        List<String> names = new ArrayList<String>();
        if (branches != null) {
            for (Branch branch : branches) {
                names.add(branch.getName());
            }
        }
        setText(view, R.id.branches, TextUtils.join(", ", names));

        // Without a URL the ImageView is not touched, so it keeps whatever the layout or an
        // earlier binding put there.
        if (supplierImageUrl != null) {
            Picasso.with(getContext()).load(supplierImageUrl)
                    .into((ImageView) view.findViewById(R.id.supplier_image));
        }
    }
}
