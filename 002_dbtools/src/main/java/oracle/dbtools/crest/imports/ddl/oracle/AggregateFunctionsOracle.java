/*
 * Two constant arrays of Oracle aggregate function names, one per release. Entries such as REGR_
 * and STATS_ end in an underscore and are prefixes rather than complete function names.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

/**
 * List of the aggregate functions in Oracle
 */

public interface AggregateFunctionsOracle {



	/**
	 * The 9i names in near alphabetical order; the 10g list adds COLLECT, MEDIAN and STATS_.
	 */
	public static final String[] FUNCTIONS_V9={
		"AVG", "CORR", "COUNT", "COVAR_POP", "COVAR_SAMP", "CUME_DIST", "DENSE_RANK", "FIRST", "GROUP_ID", "GROUPING", "GROUPING_ID",
		"LAST", "MAX", "MIN", "PERCENTILE_CONT", "PERCENTILE_DISC", "PERCENT_RANK", "RANK", "REGR_", "STDDEV", "STDDEV_POP",
		"STDDEV_SAMP", "SUM", "VAR_POP", "VAR_SAMP", "VARIANCE", "XMLAGG"
	};

	/**
	 * The 9i list with the functions added in 10g.
	 */
	public static final String[] FUNCTIONS_V10={
		"AVG", "COLLECT", "CORR", "COUNT", "COVAR_POP", "COVAR_SAMP", "CUME_DIST", "DENSE_RANK", "FIRST", "GROUP_ID", "GROUPING",
		"GROUPING_ID", "LAST", "MAX", "MEDIAN", "MIN", "PERCENTILE_CONT", "PERCENTILE_DISC", "PERCENT_RANK", "RANK", "REGR_",
		"STATS_", "STDDEV", "STDDEV_POP", "STDDEV_SAMP", "SUM", "VAR_POP", "VAR_SAMP", "VARIANCE", "XMLAGG"
	};

}
