package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;

/**
 * <b>Title</b>: AbstractSSBOracle<BR/>
 * <b>Description</b>: AbstractSSBOracle defines common properties and methods used through Oracle <BR/>
 * SQLStatementBuilders <BR/>
 */
public abstract class AbstractSSBOracle extends SQLStatementBuilder {

	/**
	 * Prefix for table substitution trigger
	 */
	public static String TABLE_SUBST_TR_PREFIX = "SUBS_TR_T_";

	/**
	 * Prefix for column substitution trigger
	 */
	public static String COLUMN_SUBST_TR_PREFIX = "SUBS_TR_C_";

	/**
	 * Boolean literals on a DECIMAL column become 1 or 0, listed Oracle functions pass through
	 * unquoted, and everything else goes to the base quoting.
	 */
	@Override
	protected String addQuotesToDefault(String data_type, String value){
		// Only the trimmed copy is compared, but the base call still receives the untrimmed value.
		String defaultValue = value.trim();
		if( ("TRUE".equalsIgnoreCase(defaultValue) || "FALSE".equalsIgnoreCase(defaultValue)) 
				&& "DECIMAL".equalsIgnoreCase(data_type)){
			// TRUE maps to 1 and FALSE to 0, so a DECIMAL default of "true" becomes the unquoted
			// literal 1.
			defaultValue = "TRUE".equalsIgnoreCase(defaultValue) ? "1" : "0";
			return defaultValue;
		}
		//built-in functions should not be quoted
		if("CURRENT_DATE".equalsIgnoreCase(defaultValue) 
			|| "CURRENT_TIMESTAMP".equalsIgnoreCase(defaultValue) 
			|| "DBTIMEZONE".equalsIgnoreCase(defaultValue) 
			|| "LOCALTIMESTAMP".equalsIgnoreCase(defaultValue) 
			|| "SESSIONTIMEZONE".equalsIgnoreCase(defaultValue)
			|| "SYSDATE".equalsIgnoreCase(defaultValue) 
			|| "SYSTIMESTAMP".equalsIgnoreCase(defaultValue) 
			|| "USER".equalsIgnoreCase(defaultValue) ){
			// These built-ins are evaluated at insert time, so quoting them would turn them into
			// fixed strings.
			return defaultValue;
		}
		return super.addQuotesToDefault(data_type, value);
	}

}
