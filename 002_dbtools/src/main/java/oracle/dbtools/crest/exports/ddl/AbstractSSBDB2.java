package oracle.dbtools.crest.exports.ddl;

public abstract class AbstractSSBDB2 extends SQLStatementBuilder
{
  /**
   * Public and mutable, so callers can change the terminator for all builders. A space means "use
   * the default" and falls back to ';'.
   */
  public static char DB2_UDB_STATEMENT_TERMINATION_CHAR = ';';
  static char default_term_char = ';';
  
  public void appendLineFinisher(StringBuffer sqlBuf, boolean quote)
  {
    // Same terminator rule as appendLineFinisherUDB. Both emit the terminator followed by a
    // newline with indent 0.
    if (DB2_UDB_STATEMENT_TERMINATION_CHAR == ' ')
    {
      sqlBuf.append(default_term_char);
    }
    else
    {
      sqlBuf.append(DB2_UDB_STATEMENT_TERMINATION_CHAR);
    }
     
    appendNewLine(sqlBuf, quote, 0);
  }
  
  // to be used only for UDB
  public static void appendLineFinisherUDB(StringBuffer sqlBuf, boolean quote)
  {
    if (DB2_UDB_STATEMENT_TERMINATION_CHAR == ' ')
    {
      sqlBuf.append(default_term_char);
    }
    else
    {
      sqlBuf.append(DB2_UDB_STATEMENT_TERMINATION_CHAR);
    }
     
    appendNewLine(sqlBuf, quote, 0);
  }
  
  /**
   * this method adds quotes to default values like boolean, date etc.
   *
   * @param datatype datatype of this attribute
   * @param defaultValue value of the attribute
   * @return default value as string
   */
  
	protected String addQuotesToDefault(String datatype, String defaultValue) {
		// A null defaultValue throws here. The super call below receives the untrimmed value.
		String value = defaultValue.trim();

		// A boolean default maps only for a CHAR column. For example, " true " on CHAR gives 'Y';
		// on other types it falls through to the superclass.
		if (("TRUE".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value))
				&& "CHAR".equalsIgnoreCase(datatype)) // value is boolean
		{
			return "TRUE".equalsIgnoreCase(value) ? "'Y'" : "'N'"; // mapping TRUE to 'Y' and FALSE to 'N'

		} else if ("CURRENT DATE".equalsIgnoreCase(value) || "CURRENT TIME".equalsIgnoreCase(value)
				|| "CURRENT TIMESTAMP".equalsIgnoreCase(value) || "CURRENT TIMEZONE".equalsIgnoreCase(value)
				|| "USER".equalsIgnoreCase(value)) // DB2 special registers are kept as they are
		{
			return value;
		} else if ("CURRENT_DATE".equalsIgnoreCase(value) || "SYSDATE".equalsIgnoreCase(value)) {
			return "CURRENT DATE";
		} else if ("CURRENT_TIMESTAMP".equalsIgnoreCase(value) || "LOCALTIMESTAMP".equalsIgnoreCase(value)
				|| "SYSTIMESTAMP".equalsIgnoreCase(value)) {
			return "CURRENT TIMESTAMP";
		} else if ("SESSIONTIMEZONE".equalsIgnoreCase(value) || "DBTIMEZONE".equalsIgnoreCase(value)) {
			return "CURRENT TIMEZONE";
		} else if ("USER".equalsIgnoreCase(value)) {
			return "USER";
		} else {
			String valueWithQuotes = super.addQuotesToDefault(datatype, defaultValue);
			return valueWithQuotes;

		}

	}
}
