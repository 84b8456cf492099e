package com.telnonix.mobile.android.model;

import java.io.Serializable;

/**
 * A comment on a news feed item with its author's name and profile photo URL.
 */
public class Comment implements Serializable {
	private String userName, url, content, time;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
