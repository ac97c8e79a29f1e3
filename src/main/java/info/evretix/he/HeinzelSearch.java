package info.evretix.he;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wildcard search over the sorted index words: '*' stands for any run of characters, the rest of
 * the pattern is literal and case does not matter.
 */
public class HeinzelSearch {

	public static List<String> items(String pattern, List<String> sortedItems) {
		String[] parts = pattern.split("\\*", -1);
		StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
		for (int i = 1; i < parts.length; i++) {
			regex.append(".*").append(Pattern.quote(parts[i]));
		}
		Matcher m = Pattern.compile(regex.toString(),
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher("");

		List<String> items = new ArrayList<String>();
		for (String item : sortedItems) {
			if (m.reset(item).matches()) {
				items.add(item);
			}
		}
		return items;
	}
}
