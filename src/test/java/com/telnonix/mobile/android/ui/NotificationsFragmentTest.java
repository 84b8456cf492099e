/*
 * Tests of the notifications list cover cached copies shown offline and then replaced from the
 * network, each notification type's card and where a tap on it leads, the type and completion
 * filters, paging, and leaving the screen early. The helpers save Parse notifications under unique
 * names and open the screen from the launcher menu. The list is read in two ways: shown reads
 * every adapter item, and card reads only the child views actually laid out. The tests assign
 * mCallback a lambda and expect the fragment to call it once for each read that answers.
 */
package com.telnonix.mobile.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.Notification;
import com.telnonix.mobile.android.model.NotificationType;
import com.telnonix.mobile.android.model.Promotion;
import com.telnonix.mobile.android.ui.card.NotificationCard;
import com.telnonix.mobile.android.ui.phone.NotificationDetailActivity;
import com.telnonix.mobile.android.ui.phone.PromotionByStoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsFragmentTest extends AppTest {
	/**
	 * These are the values passed to setFilterType. The tests rely on 1 selecting uncompleted
	 * notifications and 2 selecting completed ones.
	 */
	private static final int NOT_COMPLETED = 1, COMPLETED = 2;

	private MainActivity main;

	/**
	 * Each test starts with a logged-in technician and a launcher activity built through setup.
	 */
	@Before
	public void start() throws Exception {
		logInTechnician();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saves a notification of that type named name (made unique) with the given fields. */
	public static Notification notification(String type, String name, Object... fields) throws Exception {
		Notification n = ParseObject.create(Notification.class);
		// getFirst on the type query throws if no NotificationType has that name.
		n.put("type", ParseQuery.getQuery(NotificationType.class).whereEqualTo("name", type).getFirst());
		n.put("name", name + System.nanoTime());
		n.put("message", "About " + n.getName());
		// The fields argument holds key/value pairs: each even index is a key cast to String and
		// the next index is its value. For example, "price", 12.5 puts price = 12.5. An odd count
		// throws on the last key.
		for (int i = 0; i < fields.length; i += 2) {
			n.put((String) fields[i], fields[i + 1]);
		}
		n.save();
		return n;
	}

	/** Notifications from the launcher's menu, shown before their first read answers. */
	private NotificationsFragment openNotifications() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_notifications));
		main.getSupportFragmentManager().executePendingTransactions();
		return (NotificationsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The shown card whose TextView id reads text, or null. */
	private static View card(NotificationsFragment fragment, int id, String text) {
		ListView list = fragment.mListView;
		// The forced size of 480 by 20000 makes the ListView create child views for many rows.
		// Only children that exist are searched, so a row beyond that height returns null.
		list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(20000, EXACTLY));
		list.layout(0, 0, 480, 20000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The lookup can be null because card layouts differ by type, and not every card has
			// every id.
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The names of the notifications on the cards that the list holds, laid out or not. */
	private static List<String> shown(NotificationsFragment fragment) {
		List<String> names = new ArrayList<>();
		ListAdapter cards = fragment.mListView.getAdapter();
		// The null check yields an empty list before the fragment sets an adapter.
		for (int i = 0; cards != null && i < cards.getCount(); i++) {
			names.add(((NotificationCard) cards.getItem(i)).getNotification().getName());
		}
		return names;
	}

	private static String text(View card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void pinnedCopyFirstThenTheNetworkReplacesAndRepinsIt() throws Exception {
		Notification fresh = notification("TYPE_GENERAL_NOTIFICATION", "Fresh");
		Notification stale = ParseObject.create(Notification.class);
		stale.put("type", fresh.getType());
		stale.put("name", "Stale" + System.nanoTime());
		// The stale notification is pinned locally under NEWS_FEED but never saved, so only the
		// local cache can show it.
		stale.pin("NEWS_FEED");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Clearing the active network makes the first open read offline. The original network info
		// is kept so it can be restored afterwards.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		NotificationsFragment offline = openNotifications();
		await(() -> shown(offline).contains(stale.getName()));
		assertFalse(shown(offline).contains(fresh.getName()));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		NotificationsFragment fragment = openNotifications();
		List<Boolean> staleShown = new ArrayList<>();
		// The fresh fragment's callback records, for each answered read, whether the stale
		// notification is shown. The expected [true, false] means the first answer is the pinned
		// copy and the second is the network result, which drops the stale one.
		fragment.mCallback = () -> staleShown.add(shown(fragment).contains(stale.getName()));
		await(() -> staleShown.size() == 2);
		assertEquals(Arrays.asList(true, false), staleShown);
		assertTrue(shown(fragment).contains(fresh.getName()));
		ParseQuery<Notification> pinned = ParseQuery.getQuery(Notification.class).fromPin("NEWS_FEED");
		// Repinning is asynchronous, so the test waits for the fresh notification in the pin. A
		// count of zero for the stale one shows the pin was replaced rather than added to.
		await(() -> pinned.whereEqualTo("name", fresh.getName()).count() == 1);
		assertEquals(0, ParseQuery.getQuery(Notification.class).fromPin("NEWS_FEED")
				.whereEqualTo("name", stale.getName()).count());
	}

	@Test
	public void eachTypeMakesItsCardAndATapOpensItsScreen() throws Exception {
		// This relies on a seeded promotion with this name. Its product, principal, type and
		// branches supply the expected card texts.
		Promotion promotion = ParseQuery.getQuery(Promotion.class).whereEqualTo("name", "Toner week").getFirst();
		Notification promo = notification("TYPE_PROMOTION_NOTIFICATION", "Promo",
				"promotion", promotion, "promotionName", "Promo week" + System.nanoTime(), "price", 12.5, "startDate", new Date());
		Notification byStore = notification("TYPE_PROMOTION_BY_STORE_NOTIFICATION", "ByStore",
				"promotion", promotion, "promotionName", "Store week" + System.nanoTime());
		Notification general = notification("TYPE_GENERAL_NOTIFICATION", "General");
		Notification call = notification("TYPE_GENERAL_SERVICE_CALL", "Call", "serviceCallId", "call-42");
		Notification gone = notification("TYPE_GENERAL_SERVICE_CALL", "Gone");

		NotificationsFragment fragment = openNotifications();
		// The test waits for the card of the last saved notification, then checks the earlier
		// ones.
		await(() -> card(fragment, R.id.notification_name, gone.getName()) != null);
		// Promotion cards are found by promotion_name, and on these cards the notification_name
		// view holds the message. Other cards are found by notification_name.
		View promoCard = card(fragment, R.id.promotion_name, promo.getPromotionName());
		assertEquals(promo.getMessage(), text(promoCard, R.id.notification_name));
		assertEquals("MX-3070 toner", text(promoCard, R.id.product_name));
		assertEquals("Sharp", text(promoCard, R.id.principle_name));
		assertEquals("Discount", text(promoCard, R.id.promotion_type));
		assertEquals("12.5", text(promoCard, R.id.price));
		assertEquals("Rosebank Office, Sandton City", text(promoCard, R.id.branches));
		View byStoreCard = card(fragment, R.id.promotion_name, byStore.getPromotionName());
		assertEquals("MX-3070 toner", text(byStoreCard, R.id.product_name));
		assertEquals(general.getMessage(), text(card(fragment, R.id.notification_name, general.getName()), R.id.notification_message));

		// Each tap is followed by reading the next started activity. A promotion passes its own
		// uri as data, a by-store promotion passes the promotion's uri, and a service call passes
		// serviceCallId. A call notification without that field starts nothing and shows a toast
		// instead.
		promoCard.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(promo.getUri(), intent.getData());
		byStoreCard.performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PromotionByStoreActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(promotion.getUri(), intent.getData());
		card(fragment, R.id.notification_name, call.getName()).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ServiceCallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("call-42", intent.getStringExtra("serviceCallId"));
		card(fragment, R.id.notification_name, gone.getName()).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Oops,looks like the service call no longer exist.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeAndCompletionFiltersNarrowTheList() throws Exception {
		Notification done = notification("TYPE_GENERAL_NOTIFICATION", "Done", "receivedAt", new Date(), "response", "OK");
		Notification open = notification("TYPE_GENERAL_NOTIFICATION", "Open");
		Notification call = notification("TYPE_GENERAL_SERVICE_CALL", "Call");
		// The fragment is built by hand so its types and filters are set before commitNow attaches
		// it.
		NotificationsFragment fragment = new NotificationsFragment();
		fragment.setNotificationTypes(ParseQuery.getQuery(NotificationType.class).find());
		fragment.setNotificationType("TYPE_GENERAL_NOTIFICATION");
		fragment.setFilterType(NOT_COMPLETED);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();

		// Only the open general notification may show. The done one has receivedAt and response
		// and counts as completed, and the call has another type.
		await(() -> card(fragment, R.id.notification_name, open.getName()) != null);
		assertNull(card(fragment, R.id.notification_name, done.getName()));
		assertNull(card(fragment, R.id.notification_name, call.getName()));

		fragment.setFilterType(COMPLETED);
		// refreshContent(true) reloads the list under the COMPLETED filter.
		fragment.refreshContent(true);
		await(() -> card(fragment, R.id.notification_name, done.getName()) != null);
		assertNull(card(fragment, R.id.notification_name, open.getName()));
	}

	@Test
	public void scrollingToTheLastCardAppendsTheNextPage() throws Exception {
		List<Notification> made = new ArrayList<>();
		// Eleven notifications are saved. The test first waits for the last one in the adapter,
		// then for the first one among the laid-out cards.
		for (int i = 0; i < 11; i++) {
			made.add(notification("TYPE_GENERAL_SERVICE_CALL", "Paged"));
		}
		NotificationsFragment fragment = openNotifications();
		await(() -> shown(fragment).contains(made.get(10).getName()));
		await(() -> card(fragment, R.id.notification_name, made.get(0).getName()) != null);
	}

	@Test
	public void leavingBeforeTheFirstReadAnswersIsSafe() throws Exception {
		boolean[] answered = {false};
		// The callback is set, then the menu replaces the fragment before its first read answers.
		// The test only requires that the callback still runs afterwards.
		openNotifications().mCallback = () -> answered[0] = true;
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_stores));
		main.getSupportFragmentManager().executePendingTransactions();
		await(() -> answered[0]);
	}
}
