package com.telnonix.mobile.android;

import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Rows the tests save for themselves on the shared backend, under integer ids no other row has;
 * a later run's ids are higher, so a new news item heads the news feed.
 */
public final class TestRows {
	private static final AtomicInteger ID = new AtomicInteger((int) (System.currentTimeMillis() / 100 - 17_000_000_000L));

	public static int newId() {
		return ID.incrementAndGet();
	}

	/** Saves a news feed item with one attachment and returns its id. */
	public static int newsFeedItem(String title) throws ParseException {
		int id = newId();
		ParseObject item = ParseObject.create("NewsFeed");
		item.put("itemId", id);
		item.put("title", title);
		item.put("content", "About " + title);
		item.put("attachements", Collections.singletonList("http://127.0.0.1:1337/img/news1.png"));
		item.save();
		return id;
	}
}
