/*
 * Turns values read through Oracle JDBC into display strings, and offers helpers for copying cell
 * values, building SQL literals for empty LOB columns and looking up JDBC type names. stringValue
 * is the entry point: it checks the runtime type of the value and formats each kind in its own
 * branch. Some branches hand off to the nested NLSUtils.getValue for date and number text. Arrays
 * of the data mining result types are expanded by calling stringValue again on their first
 * element, and lists are expanded cell by cell. State is shared statically across calls: two date
 * formatters, the preferences object that supplies numeric precision, and a type-name map that is
 * built on first use.
 */
package oracle.dmt.dataminer.teditor.data;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oracle.dmt.dataminer.dprofiler.DataProfilePanelSettings;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.ide.config.Preferences;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.RAW;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.xdb.XMLType;

public class ODMrDataTypesUtil {
  /**
   * Long date format in the default locale, used only for java.sql.Date values; it is shared by
   * every call.
   */
  private static DateFormat _df = SimpleDateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
  // Define the O-D Mining type names
  private static final String SYS_DM_NESTED_NUMERICAL = "SYS.DM_NESTED_NUMERICAL";
  /**
   * Each singular name is the element type of an array, as returned by getBaseTypeName; the plural
   * partner is the collection name written at the front of the display text.
   */
  private static final String SYS_DM_NESTED_NUMERICALS = "SYS.DM_NESTED_NUMERICALS";
  private static final String SYS_DM_NESTED_CATEGORICAL = "SYS.DM_NESTED_CATEGORICAL";
  private static final String SYS_DM_NESTED_CATEGORICALS = "SYS.DM_NESTED_CATEGORICALS";

  private static final String SYS_DM_NESTED_BINARY_DOUBLE = "SYS.DM_NESTED_BINARY_DOUBLE";
  private static final String SYS_DM_NESTED_BINARY_DOUBLES = "SYS.DM_NESTED_BINARY_DOUBLES";
  private static final String SYS_DM_NESTED_BINARY_FLOAT = "SYS.DM_NESTED_BINARY_FLOAT";
  private static final String SYS_DM_NESTED_BINARY_FLOATS = "SYS.DM_NESTED_BINARY_FLOATS";

  /**
   * Element type names carry the ODMRSYS schema prefix while the matching set names have none, so
   * the display text shows the set name without a schema.
   */
  private static final String ODMR_PREDICTION_NUM = "ODMRSYS.ODMR_PREDICTION_NUM";
  private static final String ODMR_PREDICTION_SET_NUM = "ODMR_PREDICTION_SET_NUM";
  private static final String ODMR_FEATURE_NUM = "ODMRSYS.ODMR_FEATURE_NUM";
  private static final String ODMR_FEATURE_SET_NUM = "ODMR_FEATURE_SET_NUM";
  private static final String ODMR_CLUSTER_NUM = "ODMRSYS.ODMR_CLUSTER_NUM";
  private static final String ODMR_CLUSTER_SET_NUM = "ODMR_CLUSTER_SET_NUM";
  private static final String ODMR_PREDICTION_NUM_COST = "ODMRSYS.ODMR_PREDICTION_NUM_COST";
  private static final String ODMR_PREDICTION_SET_NUM_COST = "ODMR_PREDICTION_SET_NUM_COST";
  private static final String ODMR_PREDICTION_CAT_COST = "ODMRSYS.ODMR_PREDICTION_CAT_COST";
  private static final String ODMR_PREDICTION_SET_CAT_COST = "ODMR_PREDICTION_SET_CAT_COST";
  private static final String ODMR_PREDICTION_CAT = "ODMRSYS.ODMR_PREDICTION_CAT";
  private static final String ODMR_PREDICTION_SET_CAT = "ODMR_PREDICTION_SET_CAT";
  private static final String ODMR_FEATURE_CAT = "ODMRSYS.ODMR_FEATURE_CAT";
  private static final String ODMR_FEATURE_SET_CAT = "ODMR_FEATURE_SET_CAT";
  private static final String ODMR_CLUSTER_CAT = "ODMRSYS.ODMR_CLUSTER_CAT";
  private static final String ODMR_CLUSTER_SET_CAT = "ODMR_CLUSTER_SET_CAT";
  // 12.1 apply object types
  private static final String ODMR_PREDICTION_NUM_COSTF = "ODMRSYS.ODMR_PREDICTION_NUM_COSTF";
  private static final String ODMR_PREDICTION_NUM_COSTD = "ODMRSYS.ODMR_PREDICTION_NUM_COSTD";
  private static final String ODMR_PREDICTION_NUM_COSTN = "ODMRSYS.ODMR_PREDICTION_NUM_COSTN";
  private static final String ODMR_PREDICTION_SET_NUM_COSTF = "ODMR_PREDICTION_SET_NUM_COSTF";
  private static final String ODMR_PREDICTION_SET_NUM_COSTD = "ODMR_PREDICTION_SET_NUM_COSTD";
  private static final String ODMR_PREDICTION_SET_NUM_COSTN = "ODMR_PREDICTION_SET_NUM_COSTN";
  private static final String ODMR_PREDICTION_NUM_F = "ODMRSYS.ODMR_PREDICTION_NUM_F";
  private static final String ODMR_PREDICTION_NUM_D = "ODMRSYS.ODMR_PREDICTION_NUM_D";
  private static final String ODMR_PREDICTION_NUM_N = "ODMRSYS.ODMR_PREDICTION_NUM_N";
  private static final String ODMR_PREDICTION_SET_NUM_F = "ODMR_PREDICTION_SET_NUM_F";
  private static final String ODMR_PREDICTION_SET_NUM_D = "ODMR_PREDICTION_SET_NUM_D";
  private static final String ODMR_PREDICTION_SET_NUM_N = "ODMR_PREDICTION_SET_NUM_N";
  private static final String ODMR_PREDICTION_CAT_COSTPD = "ODMRSYS.ODMR_PREDICTION_CAT_COSTPD";
  private static final String ODMR_PREDICTION_SET_CAT_COSTPD = "ODMR_PREDICTION_SET_CAT_COSTPD";
  private static final String ODMR_PREDICTION_CATPD = "ODMRSYS.ODMR_PREDICTION_CATPD";
  private static final String ODMR_PREDICTION_SET_CATPD = "ODMR_PREDICTION_SET_CATPD";
  private static final String ODMR_FEATURE_NUMVD = "ODMRSYS.ODMR_FEATURE_NUMVD";
  private static final String ODMR_FEATURE_SET_NUMVD = "ODMR_FEATURE_SET_NUMVD";
  private static final String ODMR_FEATURE_CATVD = "ODMRSYS.ODMR_FEATURE_CATVD";
  private static final String ODMR_FEATURE_SET_CATVD = "ODMR_FEATURE_SET_CATVD";
  private static final String ODMR_CLUSTER_NUMPD = "ODMRSYS.ODMR_CLUSTER_NUMPD";
  private static final String ODMR_CLUSTER_SET_NUMPD = "ODMR_CLUSTER_SET_NUMPD";
  private static final String ODMR_CLUSTER_CATPD = "ODMRSYS.ODMR_CLUSTER_CATPD";
  private static final String ODMR_CLUSTER_SET_CATPD = "ODMR_CLUSTER_SET_CATPD";

 
  
  /**
   * Preferences from which DataProfilePanelSettings reads the number of decimals used for NUMBER
   * and BigDecimal values.
   */
  private static Preferences _p = Preferences.getPreferences();
  /**
   * Map from type code to OracleTypes field name; it stays null until the first call to
   * getJdbcTypeName fills it.
   */
  static Map<Integer, String> dataTypesMap;
  
  /**
   * This method converts the java object to a display string value.
   * 
   * @param data
   * @param expression JDBC Connection
   * @return string value
   */
  public static String stringValue(Object data, Connection expression) {
    // A limit of 4000 characters applies to CLOB text only; every other branch ignores
    // numberOfChars.
    return stringValue(data, expression, 4000);
  }
  
  /**
   * The order of the instanceof checks matters: RAW, DATE, NUMBER, the timestamp types, STRUCT and
   * ARRAY are all oracle.sql.Datum types, so the general Datum branch near the end must stay after
   * them. A value whose branch catches an exception may come back null.
   */
  public static String stringValue(Object data, Connection expression, int numberOfChars) {    
        
        // A null value gives null rather than an empty string, so callers must check for it.
        if (data == null) {
            return null;
        }
        String value = null;
        Object datum = null;
        if (data instanceof Clob)
        {
            try
            {
                datum = data;
                // Reads from position 1, because Clob positions start at 1, and takes at most
                // numberOfChars characters. Translate only swaps underscores for spaces, so the
                // label is unchanged.
                value = Translate.translate("(CLOB) ")+((Clob)data).getSubString(1L,numberOfChars);
			   // Appends "..." only when the CLOB is longer than the limit; for example, a
			   // 5000-character CLOB with the default limit shows 4000 characters followed by
			   // "...". If getSubString fails, value stays null.
			   if((int)((Clob)data).length()>numberOfChars){
					value += "..."; 
				}
            }catch(SQLException ex)
            { 
              
            }
        }
        else if (data instanceof Blob)
        {
            datum = data;
            // BLOB content is never read; only the label is shown.
            value = Translate.translate("(BLOB)");
        }else if (data instanceof RAW)
        {
            datum = data;
            // RAW matches no earlier NLSUtils branch, so it reaches the Datum branch there and is
            // shown through stringValue.
            value= (String)NLSUtils.getValue(expression, (RAW)data);
        }
        else if (data instanceof BFILE)
        {
            datum = data;
            value = Translate.translate("(BFILE)");
        }else if(data instanceof TIMESTAMPTZ){
            TIMESTAMPTZ timestamp=(TIMESTAMPTZ)data;
            // The raw bytes of the value are kept so that TimeUtils.getRegionName can pull the
            // zone out of them.
            byte[] region = timestamp.toBytes(); 
            Timestamp gmt;       
            try {
                // timestampValue needs the connection to turn the stored value into an instant.
                gmt=((TIMESTAMPTZ)data).timestampValue(expression);
                GregorianCalendar cal=new GregorianCalendar();
                cal.setTime(gmt);
                // The zone id is built by putting TimeUtils.GMT in front of the region name taken
                // from the bytes, so the formatter shows the instant in the value's own zone and
                // not in the JVM zone.
                TimeZone timeZone=TimeUtils.toTimeZoneFromZoneId
                   (TimeUtils.GMT+TimeUtils.getRegionName(region));
                cal.setTimeZone(timeZone);
                StringBuffer sb=new StringBuffer();
                DateFormat df=TimeUtils.getShortSimpleDateFormatZone();
                // Setting the formatter zone to the calendar zone keeps the shown fields equal to
                // the stored zone's wall-clock time.
                df.setTimeZone(cal.getTimeZone());
                df.format(cal.getTime(),sb,new FieldPosition(0));
                // The formatted text passes through TimeUtils.removeGMT before it is returned; if
                // the conversion fails, NLSUtils gives the short date-time form instead.
                value=TimeUtils.removeGMT(sb.toString()).toString();
            }catch(SQLException e) {
                     e.printStackTrace();
                     value=(String)NLSUtils.getValue(expression, data);
            }
         }else if(data instanceof TIMESTAMPLTZ){
            TIMESTAMPLTZ timestampltz = (TIMESTAMPLTZ)data;
            byte[] dbTimeZoneBytes = timestampltz.toBytes();
            Timestamp gmt;       
            try {
                // The conversion is a static call that takes the connection and the raw bytes, so
                // the session zone of the connection takes part in the result.
                gmt=TIMESTAMPLTZ.toTimestamp(expression, dbTimeZoneBytes);
                GregorianCalendar cal=new GregorianCalendar();
                cal.setTime(gmt);
                StringBuffer sb=new StringBuffer();
                DateFormat df=TimeUtils.getShortSimpleDateFormat();
                // The calendar uses the JVM default zone, so local-zone timestamps are shown in
                // that zone.
                df.setTimeZone(cal.getTimeZone());
                df.format(cal.getTime(),sb,new FieldPosition(0));
                value=sb.toString();
            }catch(SQLException e) {
                     e.printStackTrace();
                     value=(String)NLSUtils.getValue(expression, data);
            }
            }else if(data instanceof TIMESTAMP){
            TIMESTAMP timestamp=(TIMESTAMP)data;
            try{
                // The full timestampValue is read, so both the date and the time-of-day parts of
                // the TIMESTAMP are kept.
                Timestamp gmt=timestamp.timestampValue();
                GregorianCalendar cal=new GregorianCalendar();
                cal.setTime(gmt);
                StringBuffer sb=new StringBuffer();
                // Same short format as the local-zone branch; no connection is needed because a
                // plain TIMESTAMP has no zone.
                DateFormat df=TimeUtils.getShortSimpleDateFormat();
                df.setTimeZone(cal.getTimeZone());
                df.format(cal.getTime(),sb,new FieldPosition(0));
                value=sb.toString();
            }catch(SQLException e){
                     e.printStackTrace();
                     value=(String)NLSUtils.getValue(expression, data);
            }
        }else if(data instanceof DATE){
            try{    
                // With a non-null connection this gives the short date-and-time form; with a null
                // connection NLSUtils falls back to Datum.stringValue.
                value=(String)NLSUtils.getValue(expression, (DATE)data);
                }catch(Exception e){
                e.printStackTrace();
                value=data.toString();
            }
        }else if(data instanceof Date){  
          try{    
              // java.sql.Date values use the long date-only format, so no time of day is shown.
              value=_df.format(data);
          }catch(Exception e){
            e.printStackTrace();
            value=data.toString();
          }
        }else if (data instanceof NUMBER) {
            NUMBER numberData = (NUMBER)data;
            // The precision is read from the preferences on every call, so a change to the setting
            // takes effect at the next value shown. The value is formatted from its double form.
            int _d = DataProfilePanelSettings.getInstance(_p).getNumericalPrecisionLevel();
            value = NumericFormat.format(numberData.doubleValue(), true, _d);
        }else if (data instanceof java.math.BigDecimal) {
            BigDecimal numberData = (java.math.BigDecimal)data;
            int _d = DataProfilePanelSettings.getInstance(_p).getNumericalPrecisionLevel();
            value = NumericFormat.format(numberData.doubleValue(), true, _d);
          
        } else if (data instanceof OPAQUE) {
            try {
                OPAQUE obj = (OPAQUE)data;
                // The text is the trimmed SQL type name unless the type is SYS.XMLTYPE. If
                // getSQLTypeName fails, value stays null.
                value = obj.getSQLTypeName().trim(); 
                if (value.equals("SYS.XMLTYPE"))
                {
                  // For XMLType the whole XML document text replaces the type name.
                  XMLType xml = XMLType.createXML((OPAQUE)data);
                  value = xml.getStringVal();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (data instanceof STRUCT) {
            try {
                STRUCT obj = (STRUCT)data;
                // Only the type name of a structured value is shown, never its attributes; the
                // array branch relies on this when it calls stringValue on an element.
                value = obj.getSQLTypeName().trim(); 
                
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (data instanceof ARRAY) {
          ARRAY arrdata = (ARRAY)data;
          try {
            // get the array base type name to ensure we know how to fetch and format the elements
            String t = arrdata.getBaseTypeName();
            // get the array type, again this is a preliminary step to get what we need to proceed
            if (t.equals(SYS_DM_NESTED_NUMERICAL)) {
              // The base type chooses the set name that opens the text; for example, base type
              // ODMRSYS.ODMR_CLUSTER_NUM gives "ODMR_CLUSTER_SET_NUM(".
              value = SYS_DM_NESTED_NUMERICALS + "(";
            } else if (t.equals(SYS_DM_NESTED_CATEGORICAL)) {
              value = SYS_DM_NESTED_CATEGORICALS + "(";
            } else if (t.equals(SYS_DM_NESTED_BINARY_DOUBLE)) {
              value = SYS_DM_NESTED_BINARY_DOUBLES + "(";
            } else if (t.equals(SYS_DM_NESTED_BINARY_FLOAT)) {
              value = SYS_DM_NESTED_BINARY_FLOATS + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM)) {
              value = ODMR_PREDICTION_SET_NUM + "(";
            } else if (t.equals(ODMR_FEATURE_NUM)) {
                value = ODMR_FEATURE_SET_NUM + "(";                          
            } else if (t.equals(ODMR_CLUSTER_NUM)) {
                value = ODMR_CLUSTER_SET_NUM + "(";                          
            } else if (t.equals(ODMR_PREDICTION_NUM_COST)) {
                value = ODMR_PREDICTION_SET_NUM_COST + "(";                          
            } else if (t.equals(ODMR_PREDICTION_CAT_COST)) {
                value = ODMR_PREDICTION_SET_CAT_COST + "(";                          
            } else if (t.equals(ODMR_PREDICTION_CAT)) {
                value = ODMR_PREDICTION_SET_CAT + "(";                          
            } else if (t.equals(ODMR_FEATURE_CAT)) {
                value = ODMR_FEATURE_SET_CAT + "(";                          
            } else if (t.equals(ODMR_CLUSTER_CAT)) {
                value = ODMR_CLUSTER_SET_CAT + "(";
            }                                      
            
            //12.1
            else if (t.equals(ODMR_PREDICTION_NUM_COSTF)) {
                value = ODMR_PREDICTION_SET_NUM_COSTF + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM_COSTD)) {
                value = ODMR_PREDICTION_SET_NUM_COSTD + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM_COSTN)) {
                value = ODMR_PREDICTION_SET_NUM_COSTN + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM_F)) {
                value = ODMR_PREDICTION_SET_NUM_F + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM_D)) {
                value = ODMR_PREDICTION_SET_NUM_D + "(";
            } else if (t.equals(ODMR_PREDICTION_NUM_N)) {
                value = ODMR_PREDICTION_SET_NUM_N + "(";
            } else if (t.equals(ODMR_PREDICTION_CAT_COSTPD)) {
                value = ODMR_PREDICTION_SET_CAT_COSTPD + "(";
            } else if (t.equals(ODMR_PREDICTION_CATPD)) {
                value = ODMR_PREDICTION_SET_CATPD + "(";
            } else if (t.equals(ODMR_FEATURE_NUMVD)) {
                value = ODMR_FEATURE_SET_NUMVD + "(";
            } else if (t.equals(ODMR_FEATURE_CATVD)) {
                value = ODMR_FEATURE_SET_CATVD + "(";
            } else if (t.equals(ODMR_CLUSTER_NUMPD)) {
                value = ODMR_CLUSTER_SET_NUMPD + "(";
            } else if (t.equals(ODMR_CLUSTER_CATPD)) {
                value = ODMR_CLUSTER_SET_CATPD + "(";
            }                        
            
          else
          {
            // Any other base type returns the not-displayable text from DataLrb at once, so
            // neither the elements nor the closing bracket are added.
            value = (data == null) ? "" : DataLrb.get("DATA_VIEWER_COLUMN_NOT_DISPLAYABLE");
            return value;
          }
          // getOracleArray returns the elements as Datum objects, so the first one can be passed
          // to stringValue to get its type name.
          Datum[]dArray = ((ARRAY)data).getOracleArray();
          // An empty collection closes the bracket at once; for example, an empty cluster set
          // gives "ODMR_CLUSTER_SET_NUM()".
          if (dArray.length==0) {
            value += ")";
            return value;
          }
          // The first element is a STRUCT, so this gives its SQL type name, which is used both to
          // check the element type and as the label in front of every element.
          Object obj = stringValue(dArray[0], expression);
          //12.1
          if (!(obj.toString().equals(SYS_DM_NESTED_NUMERICAL)) && 
              !(obj.toString().equals(SYS_DM_NESTED_CATEGORICAL)) &&
              !(obj.toString().equals(SYS_DM_NESTED_BINARY_DOUBLE)) &&
              !(obj.toString().equals(SYS_DM_NESTED_BINARY_FLOAT))  &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM)) &&
              !(obj.toString().equals(ODMR_FEATURE_NUM)) &&
              !(obj.toString().equals(ODMR_PREDICTION_CAT_COST)) &&
              !(obj.toString().equals(ODMR_PREDICTION_CAT)) &&
              !(obj.toString().equals(ODMR_FEATURE_CAT)) &&
              !(obj.toString().equals(ODMR_CLUSTER_CAT)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_COST)) &&
              !(obj.toString().equals(ODMR_CLUSTER_NUM)) &&
              
              !(obj.toString().equals(ODMR_PREDICTION_NUM_COSTF)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_COSTD)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_COSTN)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_F)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_D)) &&
              !(obj.toString().equals(ODMR_PREDICTION_NUM_N)) &&
              !(obj.toString().equals(ODMR_PREDICTION_CAT_COSTPD)) &&
              !(obj.toString().equals(ODMR_PREDICTION_CATPD)) &&
              !(obj.toString().equals(ODMR_FEATURE_NUMVD)) &&
              !(obj.toString().equals(ODMR_FEATURE_CATVD)) &&
              !(obj.toString().equals(ODMR_CLUSTER_NUMPD)) &&
              !(obj.toString().equals(ODMR_CLUSTER_CATPD))
              ) {
            // When the first element's type is not in the list, the text built so far, the set
            // name and "(", is returned as it is.
            return value;

          }
          Object objArray = ((ARRAY)data).getArray();
          // Only nested table results (Object[]) are expanded.
          if (objArray instanceof Object[]) {
            // getArray returns the elements with their attributes as Java objects, unlike the
            // Datum array used above.
            Object[] array = (Object[])objArray;
            StringBuilder sbtemp1 = new StringBuilder(value);
            for (int i=0; i<array.length; ++i) {
              StringBuilder sbtemp2 = new StringBuilder(obj.toString());
              // Every element is cast to STRUCT; a different element type would throw
              // ClassCastException, which is not caught here.
              Object[] attrs = ((STRUCT)array[i]).getAttributes();
              sbtemp2.append("(");
              for (int j=0; j<attrs.length; ++j) {
                if (j > 0)
                  sbtemp2.append(",");
                // Attributes are printed with toString and are not formatted; a null attribute
                // is printed as "null".
                sbtemp2.append(String.valueOf(attrs[j]));
              }
              sbtemp2.append(")");
              // Elements are joined with ", " and attributes with ","; for example, two elements
              // with attributes (1,a) and (2,b) of type T give "SET(T(1,a), T(2,b))".
              if (i > 0)
                sbtemp1.append(", ");
              sbtemp1.append(sbtemp2);
            }
            sbtemp1.append(")");
            value = sbtemp1.toString();
          } 
          
        } catch (SQLException e) {
          // A SQLException while reading the array leaves whatever text was built so far; that may
          // be only the set name and "(".
          e.printStackTrace();
        }
      }  else if(data instanceof List) {
        List llist = (List)data;
        // The first inner list holds the column names and each later list is one row, so the outer
        // list must contain at least that header row or get(0) throws.
        String finalString = "{";
        int glength = 0;
        List columnNames = (List)llist.get(0);
        for(Iterator iterator = llist.iterator(); iterator.hasNext();) {
          Object object = iterator.next();
          //skip header column names
          if(glength>0) {
              List nlist = (List)object;
              finalString = finalString + "<";
              int nlength = 0;
              for(Iterator citerator = nlist.iterator(); citerator.hasNext();) {
                  Object cobject = citerator.next();
                  // Each cell is formatted by calling stringValue again, and its name is taken
                  // from the header at the same position.
                  finalString = finalString + columnNames.get(nlength) + "=" + stringValue(cobject, expression) + ",";
                  nlength++;
              }
              // Strips the comma after the last cell. For example, [[A,B],[1,2]] becomes
              // "{<A=1,B=2>,}", with a comma still after the last row.
              finalString = finalString.substring(0, finalString.length()-1);
              finalString = finalString + ">,";
          }
            // The counter starts at 0 and goes up for every list, so the header list is skipped
            // and every later list is treated as a row.
            glength++;
        }
        finalString = finalString + "}";
        value = finalString;
      } else if (!(data instanceof INTERVALDS) && (data instanceof Datum)) {
            try {
                // INTERVALDS is kept out of this branch and shown by toString in the last branch;
                // other Datum types use their own stringValue.
                value = ((Datum)data).stringValue();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // Strings and any other Java objects are shown by toString.
            value = data.toString();
        }
        return value;
    }
  
  
  private static class NLSUtils
  {    
    /**
     * Date and number types are formatted here only when a connection is given; with a null
     * connection they fall to the Datum or toString branches. Any exception is printed and "" is
     * returned.
     */
    public static Object getValue(Connection conn,Object data)
    {
      if (data == null)
        return data;
      String value="";
      try
      {
          if (data instanceof Clob)
          {
              // Unlike the CLOB branch of stringValue, the whole CLOB text is read here with no
              // limit.
              value=((Clob)data).getSubString(1L,(int)((Clob)data).length()); 
          } else if (data instanceof oracle.sql.OPAQUE){
              OPAQUE o = (OPAQUE)data;
              value = o.getSQLTypeName().trim(); 
          } else if(data instanceof TIMESTAMP && conn!=null){
              value=formatTIMESTAMP((TIMESTAMP)data);
          } else if(data instanceof TIMESTAMPTZ && conn!=null){
              value=formatTIMESTAMPTZ((TIMESTAMPTZ)data);
          } else if(data instanceof TIMESTAMPLTZ && conn!=null){
              value=formatTIMESTAMPLTZ((TIMESTAMPLTZ)data);
          } else if(data instanceof DATE && conn!=null){
              value=formatDate((DATE)data);
          } else if(data instanceof Date && conn!=null){
            // A java.sql.Date is wrapped in an oracle.sql.DATE so that it can share formatDate.
            value=formatDate(new DATE((Date)data));  	
          } else if(data instanceof NUMBER && conn!=null){
            value=formatNUMBER(conn,(NUMBER)data);
          } else if(data instanceof BigDecimal && conn!=null){
            value=formatBigDecimal(conn,(BigDecimal)data);
          } else if(data instanceof INTERVALDS && conn!=null){
            // toString is used here because the INTERVALDS stringValue is not used by this helper.
            value=((INTERVALDS)data).toString();
          } else if(data instanceof oracle.sql.Datum){
              value=((oracle.sql.Datum)data).stringValue();              
          } else {
            value=data.toString();
          }
      }catch(Exception e){
          e.printStackTrace();
      }
      // Is "" rather than null when an exception was caught.
      return value;
    }
    
    /**
     * Gives the plain form without an exponent; for example, a value of 1E+3 becomes "1000".
     */
    public static String formatBigDecimal(Connection conn,BigDecimal data)
    {
      DecimalFormatSymbols dfs=null;
      String temp=data.toPlainString();
      if(temp.indexOf('.')!=-1 && conn instanceof OracleConnection)
      {
          // dfs is never set, so the separator is '.' and the replace below does not run.
          char dfsChar=(dfs!=null) ? dfs.getDecimalSeparator():'.';
          temp=data.toPlainString();
          if(dfsChar!='.')
          {
              temp = temp.replace('.',dfsChar);
          }   
      }
      return temp;
    }
    
    /**
     * Keeps the text from NUMBER.stringValue when it has no decimal point. Otherwise the text is
     * rebuilt from the BigDecimal value in plain form, and a failure keeps the first text.
     */
    public static String formatNUMBER(Connection conn,NUMBER data)
    {
      DecimalFormatSymbols dfs=null;
      String temp=data.stringValue();
      if(temp.indexOf('.')!=-1)
      {
          char dfsChar=(dfs!=null) ? dfs.getDecimalSeparator():'.';
          try {
              // toPlainString avoids exponent notation, so for example a very small fraction is
              // written out in full with leading zeros.
              temp=data.bigDecimalValue().toPlainString();
              if(dfsChar!='.')
              {
                temp = temp.replace('.',dfsChar);
              }
            } catch (SQLException e) {
                e.printStackTrace();
            }
          }
          return temp;
    }
    
    public static String formatDate(DATE data)
    {
      // dateValue turns the Oracle DATE into a java.sql.Date, which the shared short date-time
      // formatter then formats.
      return _sdf.format(data.dateValue());
    }
    
    /**
     * Short date and short time in the default locale, shared by every format method of this
     * class.
     */
    private static java.text.DateFormat _sdf = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                                                     java.text.DateFormat.SHORT,
                                                     java.util.Locale.getDefault());
                                                     

    /**
     * On failure the localized message of the exception is returned as the display text instead of
     * a date.
     */
    private static String formatTIMESTAMP(TIMESTAMP data)
    {
        String value="";    
        try
        {
            value=_sdf.format(data.dateValue());
        }
        catch(Exception e)
        {  
          value=e.getLocalizedMessage();  
        }
         return value;
    }
    private static String formatTIMESTAMPTZ(TIMESTAMPTZ data)
    {
        String value="";    
        try
        {
           value = _sdf.format(data.dateValue());
        }
        catch(Exception e)
        {
           value=e.getLocalizedMessage();
        }
        return value;
    }
    
    private static String formatTIMESTAMPLTZ(TIMESTAMPLTZ data)
    {
        String value="";    
        try
        {
            value=_sdf.format(data.dateValue());
        }
        catch(Exception e)
        {
            value=e.getLocalizedMessage();
        }
        return value;
    }
  }
  
  private static class Translate {
    
    /**
     * Replaces every underscore with a space; for example, "A_B" becomes "A B". A null tag gives
     * null.
     */
    public static String translate(String tag) {
      if(tag==null){
        return null;
      }else{  
        return tag.replace('_',' ');
      }
    }
  }
  
  /**
   * Return an empty data type for specified jdbcType
   * @param data 
   * @param jdbcType column type in JDBC type
   * @return the type 
   */
  public static String getEmptyExtendedType(Object data, int jdbcType) {
      // Builds the SQL text that puts an empty value in a LOB column: empty_blob() for BLOB, and
      // bfilename with blank arguments for a BFILE value or the code -13. Every other case gives
      // NULL.
      if(data instanceof Blob || jdbcType == Types.BLOB)
          return "empty_blob()";
      else if(data instanceof BFILE || jdbcType == -13 )
          return "bfilename(' ',' ')";

      return "NULL";
  }
  
  /**
   * Reverse lookup from a type code to its OracleTypes constant name; an unknown code gives null.
   */
  public static String getJdbcTypeName(int type) {
      if(dataTypesMap == null){
          dataTypesMap = new HashMap<Integer, String>();
          // Every public field of OracleTypes is read as a static Integer; a field that cannot be
          // read is skipped.
          Field field[] = OracleTypes.class.getFields();
          for(int i=0;i<field.length;i++){
              try{
                  String key= field[i].getName();
                  Integer keyValue=(Integer)field[i].get(null);
                  // Several constants may share a code, and then the field that comes later in the
                  // getFields order wins.
                  dataTypesMap.put(keyValue, key);
              }catch(IllegalAccessException ignore){}
          }
      }
      // new Integer boxes the code so it equals the Integer keys stored in the map.
      return dataTypesMap.get(new Integer(type));
  }
  
  public static void main(String args[]){
  }
  
  /**
   * Check if the data can be duplicated
   * @param data
   * @param jdbcType column type in JDBC type
   * @return if the data can be duplicated
   */
  public static boolean canDuplicate(Object data, int jdbcType) {
      // Structured, raw, binary and BLOB values cannot be duplicated, whether this is known from
      // the value itself or only from the column type.
      if (data instanceof STRUCT || jdbcType == Types.STRUCT || 
              data instanceof RAW || 
              jdbcType == Types.LONGVARBINARY || jdbcType == Types.VARBINARY || 
              jdbcType == Types.BINARY || data instanceof Blob || 
              jdbcType == Types.BLOB) {
          return false;
      }
      return true;
  }
      
  
  /**
   * Return an duplicated object of inputed data
   * @param data
   * @param expression JDBC Connection
   * @param jdbcType column type in JDBC type
   * @return duplicated object
   * @throws SQLException
   */
  public static Object getDuplicate(Object data, Connection expression, int jdbcType)
  throws SQLException
  {    
      // Values that cannot be duplicated give null, so callers must tell that null apart from a
      // null value in a column that can be duplicated.
      if (canDuplicate(data, jdbcType)) {
          if (data instanceof Clob || jdbcType == Types.CLOB) {
              // A null value or an empty string in a CLOB column is duplicated as "".
              if (data == null || data.equals("")) {
                  return "";
              }
              // A non-Clob value that has the CLOB type code is duplicated as its text.
              if (!(data instanceof Clob)) {
                  return data.toString();
              }
              // Any other CLOB is duplicated as its full text.
              return ((Clob)data).getSubString(1L, (int)((Clob)data).length());
          }
          // Other values are duplicated as their display text, so numbers and dates come back as
          // formatted strings and not as their original objects.
          return stringValue(data, expression);
      }
      // Reached only for the types refused by canDuplicate.
      return null;
  }
  
  
  /* 12.1 apply object types */   
  private static final String[] ODMR_12_1_APPLY_TYPES_SUPPORTED =  {
      ODMR_PREDICTION_SET_NUM_COSTF,
      ODMR_PREDICTION_SET_NUM_COSTD,
      ODMR_PREDICTION_SET_NUM_COSTN,
      ODMR_PREDICTION_SET_NUM_F,
      ODMR_PREDICTION_SET_NUM_D,
      ODMR_PREDICTION_SET_CAT_COSTPD,
      ODMR_FEATURE_SET_NUMVD,
      ODMR_FEATURE_SET_CATVD, 
      ODMR_CLUSTER_SET_NUMPD,
      ODMR_CLUSTER_SET_CATPD
      };
  
  /**
   * Returns the shared array, which holds ten of the 12.1 set names, rather than a copy.
   */
  public static String [] getApply_12_1_Types(){
      return ODMR_12_1_APPLY_TYPES_SUPPORTED;
  }  
}
