package oracle.dbtools.migration.workbench.plugin.teradata;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.migration.convert.ObjectTranslationList;

/**
 * Object types supported by the Teradata translator.
 */
public class TeradataTranslationList implements ObjectTranslationList {
	/**
	 * Returns the supported object types.
	 */
	public List<String> getSupportedObjects() {
		// Only views are translated by this platform's parser; other object types are not offered
		// for translation.
		return Arrays.asList(new String[] {
			"VIEWS"
		});
	}
	
	/**
	 * Prints the supported object types.
	 */
	public static void main(String[] args) {
		TeradataTranslationList tr = new TeradataTranslationList();
		List<String> list = tr.getSupportedObjects();
		for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
			String supportObj = iter.next();
			System.out.println(supportObj);
		}
	}
}
