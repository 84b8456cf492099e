/*
 * Robolectric tests for NewsFeedDetailActivity, opened with a NewsFeed built from a map shaped
 * like a getNewsFeed row, plus its position in the news list. comment creates a row holder, binds
 * it at a position and reads one text view, so comment rows are read without layout. result leaves
 * through the toolbar's Up arrow and returns the intent the activity set, which carries the
 * updated counts and the position back. The tests cover loading comments with their authors,
 * posting comments and the count that follows, and a like that is saved in the backend and
 * reflected in the icon and the result.
 */
package com.telnonix.mobile.android.ui.phone;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.telnonix.mobile.android.AppTest;
import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.TestRows;
import com.telnonix.mobile.android.model.NewsFeed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsFeedDetailActivityTest extends AppTest {

	/** The detail of item id as the news list hands it on: a getNewsFeed row, at list position 3. */
	private static NewsFeedDetailActivity open(int id, int comments, int likes) {
		HashMap<String, Object> row = new HashMap<>();
		row.put("id", id);
		row.put("title", "Item " + id);
		row.put("date", new Date());
		row.put("commentCount", comments);
		HashMap<String, Object> like = new HashMap<>();
		like.put("count", likes);
		// 0 means the user has not liked the item yet; after a like the result reports LikeStatus
		// 1.
		like.put("isUserLiked", 0);
		row.put("likes", like);
		// "attachements" is the key as spelled here, holding one map with a "url" entry.
		row.put("attachements", Collections.singletonList(Collections.singletonMap("url", "http://127.0.0.1:1337/img/news1.png")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsFeedDetailActivity.class)
				.putExtra("NewsFeed", new NewsFeed(row)).putExtra("NewsFeedPosition", 3);
		return Robolectric.buildActivity(NewsFeedDetailActivity.class, intent).setup().get();
	}

	private static RecyclerView.Adapter comments(NewsFeedDetailActivity detail) {
		return ((RecyclerView) detail.findViewById(R.id.list)).getAdapter();
	}

	private static String comment(NewsFeedDetailActivity detail, int position, int id) {
		RecyclerView.Adapter adapter = comments(detail);
		// The holder is made with view type 0 and bound directly, so its text is read without
		// scrolling or layout.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(detail.findViewById(R.id.list), 0);
		adapter.bindViewHolder(holder, position);
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}

	private static String text(NewsFeedDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Leaves by the toolbar's Up arrow, the way that hands the counts back. */
	private static Intent result(NewsFeedDetailActivity detail) {
		Toolbar toolbar = detail.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// The Up arrow is an ImageButton child of the toolbar, and every ImageButton child
			// gets clicked.
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		// This is whatever result intent the activity set before finishing.
		return shadowOf(detail).getResultIntent();
	}

	@Test
	public void commentsShowWithTheirAuthorsNames() throws Exception {
		logInTechnician();
		NewsFeedDetailActivity detail = open(1, 1, 1);
		// Comments arrive from the backend asynchronously.
		await(() -> comments(detail).getItemCount() > 0);
		assertEquals("Anna Botha", comment(detail, 0, R.id.user_name));
		assertEquals("Great news", comment(detail, 0, R.id.content));
	}

	@Test
	public void eachPostAppendsItsCommentAndOneToTheCount() throws Exception {
		logInTechnician();
		// newsFeedItem returns the id of a fresh item, so the comment and like counts start at 0.
		NewsFeedDetailActivity detail = open(TestRows.newsFeedItem("Commented"), 0, 0);
		for (int n = 1; n <= 2; n++) {
			// This is an effectively final copy of n for the lambda.
			int count = n;
			((EditText) detail.findViewById(R.id.add_comment)).setText("Post " + n);
			detail.findViewById(R.id.send_float_button).performClick();
			// After the n-th post the list must hold n comments: 1, then 2.
			await(() -> comments(detail).getItemCount() == count);
		}
		assertEquals("Thabo Nkosi", comment(detail, 1, R.id.user_name));
		// From 0 comments, two posts give the text "2 comments".
		assertEquals("2 comments", text(detail, R.id.comment_count));
		assertEquals(2, result(detail).getIntExtra("Comments", 0));
	}

	@Test
	public void aLikeIsSentAndShowsTheCountPlusOneAndTheActiveIcon() throws Exception {
		ParseUser tech = logInTechnician();
		int id = TestRows.newsFeedItem("Liked");
		NewsFeedDetailActivity detail = open(id, 0, 0);
		detail.findViewById(R.id.imagelike).performClick();
		// 0 likes plus this one gives "1 like", in the singular.
		await(() -> text(detail, R.id.like_count).equals("1 like"));
		ImageView icon = detail.findViewById(R.id.imagelike);
		assertEquals(R.drawable.ic_action_thumb_up_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Exactly one NewsFeedLike row for this item and user shows that the like reached the
		// backend.
		assertEquals(1, ParseQuery.getQuery("NewsFeedLike").whereEqualTo("newsFeedId", id)
				.whereEqualTo("userId", tech.getObjectId()).count());
		Intent result = result(detail);
		assertEquals(3, result.getIntExtra("Position", -1));
		assertEquals(1, result.getIntExtra("Likes", 0));
		assertEquals(1, result.getIntExtra("LikeStatus", 0));
	}
}
