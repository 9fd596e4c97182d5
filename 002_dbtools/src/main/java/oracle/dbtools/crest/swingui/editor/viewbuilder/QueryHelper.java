package oracle.dbtools.crest.swingui.editor.viewbuilder;

import com.adbs.querybuilder.DataSource;

/**
 * Helper class for query operations in various functions
 */
public class QueryHelper {
	/**
	 * Tabular Data Flow Object
	 */
	DataSource dataSource;
	/**
	 * Id of Query in ViewDocument 
	 */
	String queryNbr;
	/**
	 * Table in Query
	 */
	int number;
}
