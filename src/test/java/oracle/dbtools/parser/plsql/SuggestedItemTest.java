/*
 * Builds one group of history entries, asks Substr for those matching a key word, and turns the
 * found entries into SuggestedItem objects. The test expects a repeated text to keep one entry,
 * text without the key to be left out, and results ordered newest first by the numeric stamp.
 */
package oracle.dbtools.parser.plsql;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class SuggestedItemTest {

	@Test
	public void historyOffersMatchingStatementsNewestFirst() {
		Set<Substr> group = new HashSet<Substr>();
		Substr.add(group, new Substr(0, 17, "select * from emp", 1000, null));
		Substr.add(group, new Substr(0, 17, "select * from emp", 500, null)); // older use is dropped
		Substr.add(group, new Substr(0, 18, "select * from dept", 2000, null));
		Substr.add(group, new Substr(0, 8, "delete t", 3000, null));
		Map<Integer, Set<Substr>> templates = new HashMap<Integer, Set<Substr>>();
		templates.put(1, group);

		Set<Substr> found = new HashSet<Substr>();
		Set<String> keys = new HashSet<String>();
		keys.add("from");
		Substr.listSuggestions(keys, "SELECT", null, templates, found, 5);
		List<SuggestedItem> items = SuggestedItem.addSuggestions(found, "HISTORY");

		// Only the two select texts contain the key from, so delete t is missing.
		assertEquals(2, items.size());
		assertEquals("select * from dept", items.get(0).toString());
		assertEquals("select * from emp", items.get(1).toString());
	}
}
