package com.telnonix.mobile.android.model;

import com.telnonix.mobile.android.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One news feed item, built from a getNewsFeed row: id, title, content, date (a Date),
 * commentCount, likes {count, isUserLiked} and attachements [{url}].
 */
public class NewsFeed implements Serializable {
	private int id, commentCount;
	private String title, date, content;
	private Likes likes;
	private List<Attachement> attachementsList = new ArrayList<Attachement>();

	/**
	 * A like count and whether the user liked the item (1) or not (0).
	 */
	public static class Likes implements Serializable {
		private int count, isUserLiked;

		public int getCount() {
			return count;
		}

		public int isUserLiked() {
			return isUserLiked;
		}
	}

	public NewsFeed(HashMap<String, Object> row) {
		id = ((Number) row.get("id")).intValue();
		title = (String) row.get("title");
		content = (String) row.get("content");
		date = DateUtils.getFormatDate(((Date) row.get("date")).getTime());
		commentCount = ((Number) row.get("commentCount")).intValue();
		Map<String, Object> likesRow = (Map<String, Object>) row.get("likes");
		likes = new Likes();
		likes.count = ((Number) likesRow.get("count")).intValue();
		likes.isUserLiked = ((Number) likesRow.get("isUserLiked")).intValue();
		for (Map<String, Object> attachement : (List<Map<String, Object>>) row.get("attachements")) {
			attachementsList.add(new Attachement((String) attachement.get("url")));
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public Likes getLikes() {
		return likes;
	}

	/**
	 * The like count and like status that NewsFeedDetailActivity hands back.
	 */
	public void setLikes(int count, int isUserLiked) {
		likes.count = count;
		likes.isUserLiked = isUserLiked;
	}

	public List<Attachement> getAttachementsList() {
		return attachementsList;
	}
}
