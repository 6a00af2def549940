// Stand-in for the host platform's StringUtil: small static string helpers.
package bof.util;

import java.nio.charset.Charset;
import java.util.List;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/** Index of s in list, case ignored; -1 when absent. */
	public static int indexOf(List<String> list, String s) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i) != null && list.get(i).equalsIgnoreCase(s)) {
				return i;
			}
		}
		return -1;
	}

	/** The text as it reads after encoding in the given charset (unmappable characters become '?'); no charset leaves it as is. */
	public static String changeCharsetTo(String text, String charset) {
		if (text == null || isNullOrEmpty(charset)) {
			return text;
		}
		Charset cs = Charset.forName(charset);
		return new String(text.getBytes(cs), cs);
	}
}
