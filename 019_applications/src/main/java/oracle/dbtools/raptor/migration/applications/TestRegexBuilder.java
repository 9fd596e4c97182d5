/*
 * Standalone entry point that feeds one fixed XML rule file to RulesParser.processXML. Any
 * exception, including a missing file, is caught and dropped, so nothing is printed.
 */
package oracle.dbtools.raptor.migration.applications;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import oracle.dbtools.raptor.migration.applications.rules.parser.RulesParser;

public class TestRegexBuilder {

	public static void main(String[] args) {

		try {
			File file = new File("/Users/sampleuser/code/workspace/SandBox/src/regex/testrule.xml");

			RulesParser parser = new RulesParser();

			parser.processXML(new FileInputStream(file));

		} catch (FileNotFoundException e) {
		}catch (Exception e) {
		}

	}
}
