/*
 * Holds one mining result as a sorted map from column-name keys to values. The map is filled row
 * by row from a JDBC ResultSet through loadResultObject, or key by key through setValue. The typed
 * getters read back from that map and cast, so each works only after its key has been stored with
 * the matching type. The loader stores the creation time as a SQL Timestamp, and getCreationTime
 * turns that, or an XMLGregorianCalendar stored through setValue, into a java.sql.Date. The static
 * contains helper decides list membership by id, parent id and name rather than by object
 * identity.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import javax.xml.datatype.XMLGregorianCalendar;

public class Result extends RepositoryObject {
    public static final String RESULT_NAME = "RESULT_NAME";
    public static final String RESULT_TYPE = "RESULT_TYPE";
    public static final String MINING_FUNCTION = "MINING_FUNCTION";
    public static final String MINING_ALGORITHM = "MINING_ALGORITHM";
    public static final String CREATION_TIME = "CREATION_TIME";
    public static final String USER_MINING_MODEL_ATTRIBUTES =   "USER_MINING_MODEL_ATTRIBUTES";
    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String COLUMN_ALIAS_NAME = "COLUMN_ALIAS_NAME";
    public static final String MODEL_NAME = "MODEL_NAME";
    public static final String MODEL_ID = "MODEL_ID";
    public static final String TARGET = "TARGET";
    public static final String MODEL_SCHEMA = "MODEL_SCHEMA";

    /**
     * Keys are the column-name constants or any string given to setValue. TreeMap rejects a null
     * key with NullPointerException. The typed getters cast to String, so storing another type
     * under those keys makes them throw ClassCastException.
     */
    protected TreeMap<String,Object> _data = new TreeMap<String,Object>();
    
    /**
     * Creates a new Result.
     */

    public Result(String resultName, BigDecimal i, BigDecimal ti)
    {
      super(resultName, i, ti);   
    }
    
    /**
     * @param rs
     * @throws java.sql.SQLException
     */
    protected void loadResultObject(ResultSet rs) throws java.sql.SQLException {
        // Reads the row the ResultSet is currently on, so the caller must already have advanced it
        // with next(); a missing column raises SQLException. MODEL_ID, MODEL_SCHEMA and TARGET are
        // not read here and stay absent unless set through setValue.
        _data.put(MODEL_NAME, rs.getString(MODEL_NAME));
        _data.put(RESULT_NAME, rs.getString(RESULT_NAME));
        _data.put(RESULT_TYPE, rs.getString(RESULT_TYPE));
        _data.put(MINING_FUNCTION, rs.getString(MINING_FUNCTION));
        _data.put(MINING_ALGORITHM, rs.getString(MINING_ALGORITHM));
        // Stored as a Timestamp, which is the type getCreationTime checks for first.
        _data.put(CREATION_TIME, rs.getTimestamp(CREATION_TIME));
        _data.put(ATTRIBUTE_NAME, rs.getString(ATTRIBUTE_NAME));
        _data.put(DATA_TYPE, rs.getString(DATA_TYPE));
	}
    
    /**
     * Replaces any earlier value under the same key; a null value is accepted, a null key is not.
     */
    public void setValue (String strAttrName, Object strValue) {
        _data.put(strAttrName, strValue);
    }
    
    /**
     * @param strAttrName
     * @return Object
     */
    public Object getValue(String strAttrName)
    {
        // An absent key gives null, the same as a key stored with a null value.
        return _data.get(strAttrName);
    }  

  
  /**
   * @return String
   */
  public String getModelName()
  {
    return (String)_data.get(MODEL_NAME);
  }
  
  public String getModelSchema() {
      return (String)_data.get(MODEL_SCHEMA);
  }
  /**
   * @return String
   */
  public String getModelId()
  {
    return (String)_data.get(MODEL_ID);
  }
  
  /**
   * @return String
   */
  public String getResultName()
  {
    return (String)_data.get(RESULT_NAME);
  }
  
  /**
   * @return String
   */
  public String getMiningFunction()
  {
    return (String)_data.get(MINING_FUNCTION);
  }
  
  /**
   * @return String
   */
  public String getMiningAlgorithm()
  {
    return (String)_data.get(MINING_ALGORITHM);
  }
  

  /**
   * @return Date
   */
  public Date getCreationTime()
  {
      // Expects a Timestamp or an XMLGregorianCalendar under CREATION_TIME. A null value throws
      // NullPointerException. Returns a java.sql.Date carrying the same milliseconds.
      Object o = _data.get(CREATION_TIME);
      if (o instanceof Timestamp)
          return new java.sql.Date(((Timestamp)o).getTime());
      // Any type other than the two expected fails this cast with ClassCastException.
      XMLGregorianCalendar g = (XMLGregorianCalendar)o;
      Date d = g.toGregorianCalendar().getTime();
      return new java.sql.Date(d.getTime());
  }
  
  /**
   * @return Date
   */
  public Date getCreationTimeOLD()
  {
    Date d = null;

      // Cuts the text at its last dot into three pieces: the part before the dot, the dot with the
      // next four fraction characters, and the rest from the first space after the dot with its
      // colons removed. It then parses the joined text with the pattern below.
      String timeStr = (String)_data.get(CREATION_TIME);
      int indexLastDot = timeStr.lastIndexOf(".");
      String timeCom1 = timeStr.substring(0, indexLastDot);
      String timeCom2 = timeStr.substring(indexLastDot, indexLastDot + 5);
      String timeCom3 = timeStr.substring(indexLastDot);
      
      String timeCorrUTC = timeCom3.substring(timeCom3.indexOf(" ")).replace(":", "");
      String timeCorrFmt = timeCom1 + timeCom2 + timeCorrUTC;
      SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SS a Z");
      
    // Parse the string into a Date object
      d  = formatter.parse(timeCorrFmt,new ParsePosition(0));
    // The ParsePosition form of parse returns null instead of throwing when the text does not
    // match the pattern.
    return d;
  }
  
  public Timestamp getCreationTimestamp()
  {
    Timestamp timestamp = null;
     timestamp = null;
    return timestamp;
  }
  
  
  /**
   * @return String
   */
  public String getColumnName()
  {
    return (String)_data.get(ATTRIBUTE_NAME);
  }
  
  /**
   * @return String
   */
  public String getDataType()
  {
    return (String)_data.get(DATA_TYPE);
  }

  /**
   * Returns the result name as the display name.
   */
  @Override
  public String toString() 
  {
    // Null while RESULT_NAME has been neither loaded nor set.
    return getResultName();
  }
  

  /**
   * @return String
   */
  public String getResultType()
  {
    return (String)_data.get(RESULT_TYPE);
  }


  public synchronized static StringBuffer buildSQLQuery(BigDecimal modelId) {
      StringBuffer strSQL = new StringBuffer();
      return strSQL;
  }
  

  public static boolean contains(ArrayList<Result> list, Result result) {
      // A null or empty list holds nothing; a null result throws NullPointerException once the
      // list has an element.
      if (list == null || list.isEmpty())
          return false;
      for (int i = 0; i < list.size(); i++) {
          Result oRes = list.get(i);
          // A match needs equal ids and parent ids by equals, and a name compareTo of zero; a null
          // id or parent id on a listed element throws NullPointerException.
          if (oRes.getId().equals(result.getId()) && oRes.getParentId().equals(result.getParentId()) &&
              oRes.getName().compareTo(result.getName()) == 0 )
              return true;
      }
      return false;
  }
 
}
