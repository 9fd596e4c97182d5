package oracle.dbtools.crest.imports.ddl.db2;

/**
 * List of the aggregate functions in DB2
 */

public interface AggregateFunctionsDB2 {



	/**
	 * Names are uppercase, so any comparison against them depends on the case of the input.
	 */
	public static final String[] FUNCTIONS_V8={
		"AVG", "COUNT", "COUNT_BIG",  "MAX", "MIN", "STDDEV", "STDDEV_SAMP", "SUM", "VARIANCE", "VARIANCE_SAMP", "XMLAGG"
	};

}
