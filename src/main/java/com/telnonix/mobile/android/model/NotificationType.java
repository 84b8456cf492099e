package com.telnonix.mobile.android.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * The kind of a notification, told apart by its name (TYPE_GENERAL_NOTIFICATION, ...).
 */
@ParseClassName("NotificationType")
public class NotificationType extends ParseObject {

	public String getName() {
		return getString("name");
	}

	/**
	 * The type in types with that name, or null when there is none (or no list).
	 */
	public static NotificationType getNotificationTypeByName(List<NotificationType> types, String name) {
		if (types != null) {
			for (NotificationType type : types) {
				if (name.equals(type.getName()))
					return type;
			}
		}
		return null;
	}
}
