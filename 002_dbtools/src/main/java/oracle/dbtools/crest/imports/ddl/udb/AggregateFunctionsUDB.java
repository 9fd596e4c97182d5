package oracle.dbtools.crest.imports.ddl.udb;

/**
 * List of the aggregate functions in UDB
 */

public interface AggregateFunctionsUDB {



	/**
	 * Names are uppercase, so any comparison against them depends on the case of the input.
	 */
	public static final String[] FUNCTIONS_V8={
		"AVG", "CORRELATION", "CORR", "COUNT", "COUNT_BIG", "COVARIANCE", "COVAR", "GROUPING", "MAX", "MIN", "REGR_", "STDDEV",
		"SUM", "VARIANCE", "VAR"
	};

}
