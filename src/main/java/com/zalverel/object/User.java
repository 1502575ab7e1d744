package com.zalverel.object;

import org.json.JSONObject;

/**
 * A post's author or a commenter: a name and an e-mail address, each "" rather than null.
 */
public class User {

	public String name = "";
	public String email = "";

	public User() {

	}

	public User(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public User(JSONObject json_data) {
		this.name = json_data.optString(USER_FIELDS.NAME);
		this.email = json_data.optString(USER_FIELDS.EMAIL);
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	@Override
	public String toString() {
		return "name=" + name + "; email=" + email;
	}

	/**
	 * Parses the text produced by toString, e.g. "name=Ann; email=ann@example.org".
	 */
	public static User decodeForSQLite(String user_String) {
		User user = new User();
		if (user_String == null) return user;
		String[] user_att = user_String.split("; ");
		for (int i = 0; i < user_att.length; i++) {
			String[] key_val = user_att[i].split("=", 2);
			if (key_val.length < 2) continue;
			if (key_val[0].equals(USER_FIELDS.NAME)) {
				user.name = key_val[1];
			} else if (key_val[0].equals(USER_FIELDS.EMAIL)) {
				user.email = key_val[1];
			}
		}
		return user;
	}

	public static class USER_FIELDS {
		public static String NAME = "name";
		public static String EMAIL = "email";
	}
}
