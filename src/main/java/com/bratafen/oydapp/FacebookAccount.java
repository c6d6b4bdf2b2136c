/*
 * Holds two strings stored together as "first|second": one constructor parses them apart and
 * join() puts them back together.
 */
package com.bratafen.oydapp;

class FacebookAccount {
	private String first;
	private String second;

	FacebookAccount(String dualField) {
		// Only the last "|" splits, as a page name may hold one: "a|b|c" gives "a|b" and "c".
		String[] parts = dualField.split("\\|(?=[^|]*$)");
		// split drops trailing empty pieces, so "", "a" and "a|" all give one piece and leave both
		// fields empty.
		if (parts.length == 1) {
			first = second = "";
		} else {
			first = parts[0];
			second = parts[1];
		}
	}

	FacebookAccount(String f, String s) {
		setFirst(f);
		setSecond(s);
	}

	private void setSecond(String s) {
		second = (s == null ? "" : s);
	}

	private void setFirst(String f) {
		first = (f == null ? "" : f);
	}

	String join() {
		if ("".equals(first + second)) {
			return "";
		}
		return first + "|" + second;
	}

	String getSecond() {
		return second;
	}

	String getDisplayName() {
		return first;
	}
}
