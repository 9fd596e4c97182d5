/*
 * Supplies fixed catalogues of SQL function entries for an expression builder, in seven
 * categories: character, conversion, date, numeric, analytical, aggregate and null value
 * substitution. Each category is a static table whose rows hold a display title, an insertable
 * template and a description. Each public getter passes its table to one shared helper, which
 * wraps every row in a new item and returns the items in a fresh Vector in table order. Items can
 * only be built that way because the constructor is private, and their toString yields the title,
 * so anything that displays them shows the signature text.
 */
package oracle.dmt.dataminer.expressionbuilder;

import java.util.Vector;

/**
 * One catalogue entry; it has no setters, so its three values stay as they were when the helper
 * built it from a table row.
 */
public class SQLExpressionItemData
{
  /**
   * Constructor class used in this class only
   *
   */
  private SQLExpressionItemData (String title, String template, String description)
  {
    // References are stored as given, with no check or copy; Strings are immutable, so an item
    // cannot be altered through them.
    m_title = title;
    m_template = template;
    m_description = description;
  }

  /**
   * Function returns title of the item
   */
  public String getTitle()
  {
    // The title is the full signature with its result type, e.g. the row for ASCII gives
    // "ASCII(VARCHAR2) return NUMBER".
    return m_title;
  }

  /**
   * Function returns template of the item
   */
  public String getTemplate()
  {
    // The template is the text meant for insertion; it is not always the title minus its return
    // suffix: for analytical rows it adds a window clause, e.g. title "RANK() return NUMBER" but
    // template "RANK() OVER(ORDER BY CLAUSE)".
    return m_template;
  }

  /**
   * Function returns description of the item
   */
  public String getDescription()
  {
    // Comes from the third column of the row, read through ITEM_DESCRIPTION.
    return m_description;
  }

  /**
   * Function returns string repesentation of this object
   *
   * @return title of the item
   */
  public String toString()
  {
    // Display code that relies on toString shows the title, not the template, so changing this
    // changes what such lists show for every category.
    return getTitle();
  }

  /**
   * Private function for handling all list of functions
   *
   * @param data is 2d arrays for functions list
   * @return vector of SQLExpressionItemData objects
   */
  private static Vector getListOfFunctions(String[][] data)
  {
    // A new Vector and new items are made on each call, so a caller may add to or remove from the
    // result without affecting other callers or the tables; since equals is not overridden, items
    // from two calls are never equal even for the same row.
    Vector result = new Vector();
    // An empty table yields an empty Vector; a null table throws NullPointerException when its
    // length is read.
    for (int i = 0; i < data.length; i++)
    {
      // Each row must have at least three columns, read by the ITEM_* indexes; a shorter row
      // throws ArrayIndexOutOfBoundsException, and extra columns are ignored.
      SQLExpressionItemData item = new SQLExpressionItemData(data[i][ITEM_TITLE], data[i][ITEM_TEMPLATE], data[i][ITEM_DESCRIPTION]);
      // Items are appended in row order with no sorting, so lists keep the table order, e.g. LOWER
      // comes after LENGTHB in the character list.
      result.add (item);
    }
    return result;
  }

  /**
   * Return vector of character functions
   *
   * @return vector of SQLExpressionItemData for character functions
   */
  public static Vector getCharacterFunctions()
  {
    // For these rows the template is the title without its " return TYPE" suffix, e.g.
    // "LPAD(VARCHAR2, NUMBER, VARCHAR2)".
    return getListOfFunctions (s_characterFuncs);
  }

  /**
  * Return vector of conversion functions
  *
  * @return vector of SQLExpressionItemData for conversion functions
  */
  public static Vector getConversionFunctions()
  {
    // Some argument lists use "|" to show alternative types, e.g. "TO_CLOB(VARCHAR2|NCLOB)", and
    // the template keeps that text verbatim.
    return getListOfFunctions (s_conversionFuncs);
  }

  /**
  * Return vector of date functions
  *
  * @return vector of SQLExpressionItemData for date functions
  */
  public static Vector getDateFunctions()
  {
    // ROUND and TRUNC also appear in the numeric table with NUMBER arguments; the DATE argument in
    // the title tells these entries apart from those.
    return getListOfFunctions (s_dateFuncs);
  }

  /**
  * Return vector of numeric functions
  *
  * @return vector of SQLExpressionItemData for numeric functions
  */
  public static Vector getNumericFunctions()
  {
    // Builds one item for each of the 23 numeric rows, all taking and returning NUMBER.
    return getListOfFunctions (s_numericFuncs);
  }

  /**
  * Return vector of analytical functions
  *
  * @return vector of SQLExpressionItemData for analytical functions
  */
  public static Vector getAnalyticalFunctions()
  {
    // Many names here also appear in the aggregate list, e.g. AVG, but these templates carry an
    // OVER or WITHIN GROUP clause, e.g. "PERCENTILE_CONT(EXPRESSION) WITHIN GROUP (ORDER BY
    // CLAUSE)", while the titles match the aggregate ones.
    return getListOfFunctions (s_analyticalFuncs);
  }

  /**
  * Return vector of aggregate functions
  *
  * @return vector of SQLExpressionItemData for aggregate functions
  */
  public static Vector getAggregateFunctions()
  {
    // Templates here are bare calls such as "SUM(EXPRESSION)", with no window clause, which sets
    // them apart from the analytical entries of the same name.
    return getListOfFunctions (s_aggregateFuncs);
  }

  /**
  * Return vector of null value substitution functions
  *
  * @return vector of SQLExpressionItemData for null value substitution functions
  */
  public static Vector getNullValueSubstitutionFunctions()
  {
    // The three NVL rows differ only by argument and result type, so the titles are what tell them
    // apart in a list.
    return getListOfFunctions (s_nullValSubstFuncs);
  }

  /**
   * The null initializer runs before the constructor body and is then overwritten; no shown code
   * reassigns these fields afterwards.
   */
  private String m_title =null;

  /**
   * Holds the template column; the getter returns it as stored.
   */
  private String m_template =null;

  /**
   * Holds the description column; getDescription returns this reference unchanged.
   */
  private String m_description =null;

  // Array of character functions
  private static final String [][]    s_characterFuncs = {
        { "ASCII(VARCHAR2) return NUMBER", "ASCII(VARCHAR2)", ""},
        { "CHR(NUMBER) return CHAR", "CHR(NUMBER)", ""},
        { "CONCAT(VARCHAR2, VARCHAR2) return VARCHAR2", "CONCAT(VARCHAR2, VARCHAR2)", ""},
        { "INITCAP(VARCHAR2) return VARCHAR2", "INITCAP(VARCHAR2)", ""},
        { "LENGTH(VARCHAR2) return NUMBER", "LENGTH(VARCHAR2)", ""},
        { "INSTR(VARCHAR2, VARCHAR2, NUMBER, NUMBER) return NUMBER", "INSTR(VARCHAR2, VARCHAR2, NUMBER, NUMBER)",""},
        { "INSTRB(VARCHAR2, VARCHAR2, NUMBER, NUMBER) return NUMBER", "INSTRB(VARCHAR2, VARCHAR2, NUMBER, NUMBER)", ""},
        { "LENGTH(VARCHAR2) return NUMBER", "LENGTH(VARCHAR2)", ""},
        { "LENGTHB(VARCHAR2) return NUMBER", "LENGTHB(VARCHAR2)", ""},
        { "LOWER(VARCHAR2) return VARCHAR2", "LOWER(VARCHAR2)", ""},
        { "LPAD(VARCHAR2, NUMBER, VARCHAR2) return VARCHAR2", "LPAD(VARCHAR2, NUMBER, VARCHAR2)", ""},
        { "LTRIM(VARCHAR2, VARCHAR2) return VARCHAR2", "LTRIM(VARCHAR2, VARCHAR2)", ""},
        { "NLSSORT(VARCHAR2, VARCHAR2) return VARCHAR2", "NLSSORT(VARCHAR2, VARCHAR2)", ""},
        { "NLS_INITCAP(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_INITCAP(VARCHAR2, VARCHAR2)", ""},
        { "NLS_LOWER(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_LOWER(VARCHAR2, VARCHAR2)", ""},
        { "NLS_UPPER(VARCHAR2, VARCHAR2) return VARCHAR2", "NLS_UPPER(VARCHAR2, VARCHAR2)", ""},
        { "REPLACE(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "REPLACE(VARCHAR2, VARCHAR2, VARCHAR2)",""},
        { "RPAD(VARCHAR2, NUMBER, VARCHAR2) return VARCHAR2", "RPAD(VARCHAR2, NUMBER, VARCHAR2)", ""},
        { "RTRIM(VARCHAR2, VARCHAR2) return VARCHAR2", "RTRIM(VARCHAR2, VARCHAR2)", ""},
        { "SOUNDEX(VARCHAR2) return VARCHAR2", "SOUNDEX(VARCHAR2)", ""},
        { "SUBSTR(VARCHAR2, NUMBER, NUMBER) return VARCHAR2", "SUBSTR(VARCHAR2, NUMBER, NUMBER)", ""},
        { "SUBSTRB(VARCHAR2, NUMBER, NUMBER) return VARCHAR2", "SUBSTRB(VARCHAR2, NUMBER, NUMBER)", ""},
        { "TRANSLATE(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "TRANSLATE(VARCHAR2, VARCHAR2, VARCHAR2)",""},
        { "TRIM(VARCHAR2) return VARCHAR2", "TRIM(VARCHAR2)", ""},
        { "UPPER(VARCHAR2) return VARCHAR2", "UPPER(VARCHAR2)", ""},
  };




  //Array of conversion functions

  private static final String [][]    s_conversionFuncs = {
        { "CONVERT(VARCHAR2, VARCHAR2, VARCHAR2) return VARCHAR2", "CONVERT(VARCHAR2, VARCHAR2, VARCHAR2)", ""},
        { "NLS_CHARSET_DECL_LEN(NUMBER, NUMBER) return NUMBER", "NLS_CHARSET_DECL_LEN(NUMBER, NUMBER)", ""},
        { "NLS_CHARSET_ID(VARCHAR2) return NUMBER", "NLS_CHARSET_ID(VARCHAR2)", ""},
        { "NLS_CHARSET_NAME(NUMBER) return VARCHAR2", "NLS_CHARSET_NAME(NUMBER)", ""},
        { "TO_CHAR(DATE, VARCHAR2, VARCHAR2) return VARCHAR2", "TO_CHAR(DATE, VARCHAR2, VARCHAR2)", ""},
        { "TO_CHAR(NUMBER, VARCHAR2, VARCHAR2) return VARCHAR2", "TO_CHAR(NUMBER, VARCHAR2, VARCHAR2)", ""},
        { "TO_CLOB(VARCHAR2|NCLOB) return CLOB", "TO_CLOB(VARCHAR2|NCLOB)", ""},
        { "TO_BINARY_DOUBLE(NUMBER|BINARY_FLOAT) return BINARY_DOUBLE", "TO_BINARY_DOUBLE(NUMBER|BINARY_FLOAT)", ""},
        { "TO_BINARY_FLOAT (NUMBER|BINARY_DOUBLE) return BINARY_FLOAT", "TO_BINARY_FLOAT(NUMBER|BINARY_DOUBLE)", ""},
        { "TO_DATE(VARCHAR, VARCHAR2, VARCHAR2) return DATE", "TO_DATE(VARCHAR, VARCHAR2, VARCHAR2)", ""},
        { "TO_MULTI_BYTE(VARCHAR2) return VARCHAR", "TO_MULTI_BYTE(VARCHAR2)", ""},
        { "TO_NCLOB(VARCHAR2|CLOB) return NCLOB", "TO_NCLOB(VARCHAR2|CLOB)", ""},
        { "TO_NUMBER(VARCHAR2, VARCHAR2, VARCHAR2) return NUMBER", "TO_NUMBER(VARCHAR2, VARCHAR2, VARCHAR2)", ""},
        { "TO_SINGLE_BYTE(VARCHAR2) return VARCHAR2", "TO_SINGLE_BYTE(VARCHAR2)", ""},
  };

  // Array of date functions

  private static final String [][]    s_dateFuncs = {
        { "ADD_MONTHS(DATE, NUMBER) return DATE", "ADD_MONTHS(DATE, NUMBER)", ""},
        { "LAST_DAY(DATE) return DATE", "LAST_DAY(DATE)", ""},
        { "MONTHS_BETWEEN(DATE, DATE) return NUMBER", "MONTHS_BETWEEN(DATE, DATE)", ""},
        { "NEW_TIME(DATE, VARCHAR2, VARCHAR2) return DATE", "NEW_TIME(DATE, VARCHAR2, VARCHAR2)", ""},
        { "NEXT_DAY(DATE, VARCHAR2) return DATE", "NEXT_DAY(DATE, VARCHAR2)", ""},
        { "CURRENT_DATE() return DATE", "CURRENT_DATE()", ""},
        { "CURRENT_TIMESTAMP(NUMBER) return TIMESTAMP WITH TIME ZONE", "CURRENT_TIMESTAMP(NUMBER)", ""},
        { "LOCAL_TIMESTAMP(NUMBER) return TIMESTAMP", "LOCAL_TIMESTAMP(NUMBER)", ""},
        { "NUMTODSINTERVAL(NUMBER, VARCHAR2) return INTERVAL DAY TO SECOND", "NUMTODSINTERVAL(NUMBER, VARCHAR2)", ""},
        { "NUMTOYMINTERVAL(NUMBER, VARCHAR2) return INTERVAL YEAR TO MONTH", "NUMTOYMINTERVAL(NUMBER, VARCHAR2)", ""},
        { "ROUND(DATE, VARCHAR2) return DATE", "ROUND(DATE, VARCHAR2)", ""},
        { "SYSDATE() return DATE", "SYSDATE()", ""},
        { "SYSTIMESTAMP() return TIMESTAMP WITH TIME ZONE", "SYSTIMESTAMP()", ""},
        { "TRUNC(DATE, VARCHAR) return DATE", "TRUNC(DATE, VARCHAR)", ""},
  };

  // Array of numeric functions

  private static final String [][]    s_numericFuncs = {
        { "ABS(NUMBER) return NUMBER", "ABS(NUMBER)", ""},
        { "ACOS(NUMBER) return NUMBER", "ACOS(NUMBER)", ""},
        { "ASIN(NUMBER) return NUMBER", "ASIN(NUMBER)", ""},
        { "ATAN(NUMBER) return NUMBER", "ATAN(NUMBER)", ""},
        { "ATAN2(NUMBER, NUMBER) return NUMBER", "ATAN2(NUMBER, NUMBER)", ""},
        { "BITAND(NUMBER, NUMBER) return NUMBER", "BITAND(NUMBER, NUMBER)", ""},
        { "CEIL(NUMBER) return NUMBER", "CEIL(NUMBER)", ""},
        { "COS(NUMBER) return NUMBER", "COS(NUMBER)", ""},
        { "COSH(NUMBER) return NUMBER", "COSH(NUMBER)", ""},
        { "EXP(NUMBER) return NUMBER", "EXP(NUMBER)", ""},
        { "FLOOR(NUMBER) return NUMBER", "FLOOR(NUMBER)", ""},
        { "LN(NUMBER) return NUMBER", "LN(NUMBER)", ""},
        { "LOG(NUMBER, NUMBER) return NUMBER", "LOG(NUMBER, NUMBER)", ""},
        { "MOD(NUMBER, NUMBER) return NUMBER", "MOD(NUMBER, NUMBER)", ""},
        { "POWER(NUMBER, NUMBER) return NUMBER", "POWER(NUMBER, NUMBER)", ""},
        { "ROUND(NUMBER, NUMBER) return NUMBER", "ROUND(NUMBER, NUMBER)", ""},
        { "SIGN(NUMBER) return NUMBER", "SIGN(NUMBER)", ""},
        { "SIN(NUMBER) return NUMBER", "SIN(NUMBER)", ""},
        { "SINH(NUMBER) return NUMBER", "SINH(NUMBER)", ""},
        { "SQRT(NUMBER) return NUMBER", "SQRT(NUMBER)", ""},
        { "TAN(NUMBER) return NUMBER", "TAN(NUMBER)", ""},
        { "TANH(NUMBER) return NUMBER", "TANH(NUMBER)", ""},
        { "TRUNC(NUMBER, NUMBER) return NUMBER", "TRUNC(NUMBER, NUMBER)", ""},
  };

  // Array of analytical functions

  private static final String [][]    s_analyticalFuncs = {
        { "AVG(EXPRESSION) return NUMBER", "AVG(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "CORR(EXPRESSION1, EXPRESSION2) return NUMBER","CORR(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)",""},
        { "COVAR_POP(EXPRESSION1, EXPRESSION2) return NUMBER","COVAR_POP(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)",""},
        { "COVAR_SAMP(EXPRESSION1, EXPRESSION2) return NUMBER","COVAR_SAMP(EXPRESSION1, EXPRESSION2) OVER(ANALYTIC CLAUSE)",""},
        { "COUNT(EXPRESSION) return NUMBER", "COUNT(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "CUME_DIST() return NUMBER", "CUME_DIST() OVER(ORDER BY CLAUSE)", ""},
        { "DENSE_RANK() return NUMBER", "DENSE_RANK() OVER(ORDER BY CLAUSE)", ""},
        { "LAG() return NUMBER", "LAG() OVER(ORDER BY CLAUSE)", ""},
        { "LEAD() return NUMBER", "LEAD() OVER(ORDER BY CLAUSE)", ""},
        { "MAX(EXPRESSION) return NUMBER", "MAX(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "MIN(EXPRESSION) return NUMBER", "MIN(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "NTILE(EXPRESSION) return NUMBER", "NTILE(EXPRESSION) OVER(ORDER BY CLAUSE)", ""},
        { "PERCENT_RANK() return NUMBER", "PERCENT_RANK() OVER(ORDER BY CLAUSE)", ""},
        { "PERCENTILE_CONT(EXPRESSION) return NUMBER","PERCENTILE_CONT(EXPRESSION) WITHIN GROUP (ORDER BY CLAUSE)",""},
        { "PERCENTILE_DISC(EXPRESSION) return NUMBER","PERCENTILE_DISC(EXPRESSION) WITHIN GROUP (ORDER BY CLAUSE)",""},
        { "RANK() return NUMBER", "RANK() OVER(ORDER BY CLAUSE)", ""},
        { "RATIO_TO_REPORT(EXPRESSION) return NUMBER", "RATIO_TO_REPORT(EXPRESSION) OVER()", ""},
        { "ROW_NUMBER() return NUMBER", "ROW_NUMBER() OVER(ORDER BY CLAUSE)", ""},
        { "STDDEV(EXPRESSION) return NUMBER", "STDDEV(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "STDDEV_POP(EXPRESSION) return NUMBER", "STDDEV_POP(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "STDDEV_SAMP(EXPRESSION) return NUMBER", "STDDEV_SAMP(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "SUM(EXPRESSION) return NUMBER", "SUM(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "VAR_POP(EXPRESSION) return NUMBER", "VAR_POP(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "VAR_SAMP(EXPRESSION) return NUMBER", "VAR_SAMP(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
        { "VARIANCE(EXPRESSION) return NUMBER", "VARIANCE(EXPRESSION) OVER(ANALYTIC CLAUSE)", ""},
  };

  //Arrays of aggregate functions

  private static final String [][]    s_aggregateFuncs = {
        { "AVG(EXPRESSION) return NUMBER", "AVG(EXPRESSION)", ""},
        { "COUNT(EXPRESSION) return NUMBER", "COUNT(EXPRESSION)", ""},
        { "MAX(EXPRESSION) return NUMBER", "MAX(EXPRESSION)", ""},
        { "MIN(EXPRESSION) return NUMBER", "MIN(EXPRESSION)", ""},
        { "STDDEV(EXPRESSION) return NUMBER", "STDDEV(EXPRESSION)", ""},
        { "STDDEV_POP(EXPRESSION) return NUMBER", "STDDEV_POP(EXPRESSION)", ""},
        { "STDDEV_SAMP(EXPRESSION) return NUMBER", "STDDEV_SAMP(EXPRESSION)", ""},
        { "SUM(EXPRESSION) return NUMBER", "SUM(EXPRESSION)", ""},
        { "VAR_POP(EXPRESSION) return NUMBER", "VAR_POP(EXPRESSION)", ""},
        { "VAR_SAMP(EXPRESSION) return NUMBER", "VAR_SAMP(EXPRESSION)", ""},
        { "VARIANCE(EXPRESSION) return NUMBER", "VARIANCE(EXPRESSION)", ""},
  };

  // Arrays of NULL value substitution functions

  private static final String [][]    s_nullValSubstFuncs = {
        { "NVL(DATE, DATE) return DATE", "NVL(DATE, DATE)", ""},
        { "NVL(NUMBER, NUMBER) return NUMBER", "NVL(NUMBER, NUMBER)", ""},
        { "NVL(VARCHAR2, VARCHAR2) return VARCHAR2", "NVL(VARCHAR2, VARCHAR2)", ""},
  };

  // Indices of item data in the arrays of functions

  private static final int ITEM_TITLE = 0;

  /**
   * Together with ITEM_TITLE at 0, these indexes fix the row layout of every table as title,
   * template, description; reordering columns in the tables means changing these values to match.
   */
  private static final int ITEM_TEMPLATE = 1;

  /**
   * Column 2 must exist in every row because getListOfFunctions reads it unconditionally.
   */
  private static final int ITEM_DESCRIPTION = 2;


}
