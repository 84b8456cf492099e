/*
 * Robolectric tests for two screens, each opened with a Parse object's URI as intent data: the
 * notification detail and the promotion-by-store page. Each test waits until the promotion section
 * is visible, then reads text views inside a named parent section. A technician is logged in
 * before every test.
 */
package com.telnonix.mobile.android.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.model.Promotion;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class NotificationScreensTest extends AppTest {

	@Before
	public void start() throws Exception {
		logInTechnician();
	}

	private static String text(Activity activity, int parent, int id) {
		// The id is looked up inside the parent view, so text views with the same id in different
		// sections are told apart.
		return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheNotificationAndItsPromotion() throws Exception {
		Notification notification = ParseQuery.getQuery(Notification.class).whereEqualTo("name", "Toner week").getFirst();
		Activity activity = Robolectric.buildActivity(NotificationDetailActivity.class,
				new Intent().setData(notification.getUri())).setup().get();

		// The promotion section becomes visible only after its data loads.
		await(() -> activity.findViewById(R.id.promotion).getVisibility() == View.VISIBLE);
		assertEquals("Toner week", text(activity, R.id.notification, R.id.notification_name));
		assertEquals("Toner at a discount", text(activity, R.id.notification, R.id.notification_message));
		assertEquals("Toner week", text(activity, R.id.promotion, R.id.promotion_name));
		assertEquals("MX-3070 toner", text(activity, R.id.promotion, R.id.product_name));
	}

	@Test
	public void promotionByStoreShowsThePromotionWithItsBranches() throws Exception {
		Promotion seeded = ParseQuery.getQuery(Promotion.class).whereEqualTo("name", "Toner week").getFirst();
		// The new promotion copies the product and the promotion type from the seeded one, and
		// takes only its first two branches.
		Promotion promotion = ParseObject.create(Promotion.class);
		promotion.put("name", "Paper week");
		promotion.put("product", seeded.getProduct());
		promotion.put("promotionType", seeded.getPromotionType());
		promotion.put("price", 99);
		promotion.put("branches", seeded.getBranches().subList(0, 2));
		promotion.save();
		Activity activity = Robolectric.buildActivity(PromotionByStoreActivity.class,
				new Intent().setData(promotion.getUri())).setup().get();

		await(() -> activity.findViewById(R.id.promotion).getVisibility() == View.VISIBLE);
		assertEquals("Paper week", text(activity, R.id.promotion, R.id.promotion_name));
		assertEquals("MX-3070 toner", text(activity, R.id.promotion, R.id.product_name));
		assertEquals("Sharp", text(activity, R.id.promotion, R.id.principle_name));
		assertEquals("Discount", text(activity, R.id.promotion, R.id.promotion_type));
		// The integer price 99 is shown as the text "99".
		assertEquals("99", text(activity, R.id.promotion, R.id.price));
		// The two branch names are joined with a comma and a space.
		assertEquals("Rosebank Office, Sandton City", text(activity, R.id.promotion, R.id.branches));
	}
}
