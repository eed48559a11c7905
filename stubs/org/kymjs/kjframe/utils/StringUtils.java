/* Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils), written from this app's callers (not the vendor's code). */
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** True for null or text made only of whitespace. */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}
}
