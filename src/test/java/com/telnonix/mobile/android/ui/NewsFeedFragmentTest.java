/*
 * A test opens the news screen from the launcher menu and taps the row of a newly created feed
 * item. It checks that the detail activity is started for a result with the row position and the
 * serialized item. It then delivers a result carrying new counts and checks that a second tap
 * sends the updated item.
 */
package com.telnonix.mobile.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.TestRows;
import com.telnonix.mobile.android.model.NewsFeed;
import com.telnonix.mobile.android.ui.phone.NewsFeedDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsFeedFragmentTest extends AppTest {

	/**
	 * The search uses title.equals(item), which only matches when the adapter item is an equal
	 * String. It returns -1 when the title is absent, and the await treats that as not yet loaded.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aRowOpensItsDetailForAResultAndTakesBackItsCounts() throws Exception {
		logInTechnician();
		String title = "Listed " + System.nanoTime();
		int id = TestRows.newsFeedItem(title);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_news));
		shadowOf(getMainLooper()).idle();
		// The fragment's root view is the ListView itself, so it is cast directly.
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		await(() -> row(list, title) >= 0);

		int row = row(list, title);
		list.performItemClick(null, row, 0);
		ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NewsFeedDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		// The -1 default separates a missing position extra from a real row.
		assertEquals(row, detail.intent.getIntExtra("NewsFeedPosition", -1));
		NewsFeed item = (NewsFeed) detail.intent.getSerializableExtra("NewsFeed");
		assertEquals(id, item.getId());

		// The result names the row under Position and returns comments 2, likes 1 and like status
		// 1. The next tap must send an item carrying exactly those values.
		shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("Position", row)
				.putExtra("Comments", 2).putExtra("Likes", 1).putExtra("LikeStatus", 1));
		list.performItemClick(null, row, 0);
		item = (NewsFeed) shadowOf(main).getNextStartedActivity().getSerializableExtra("NewsFeed");
		assertEquals(2, item.getCommentCount());
		assertEquals(1, item.getLikes().getCount());
		assertEquals(1, item.getLikes().isUserLiked());
	}
}
