/*
 * Translates single-letter Bachman domain datatype codes into logical datatype names through a
 * static map filled once when the class loads. A code that is not in the map is logged as an error
 * and answered with "unknown".
 */
package oracle.dbtools.crest.imports.var;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.design.LogicalDataTypeStrings;
import oracle.dbtools.crest.util.logging.Logger;

public class LogicalDataTypesVersusBachman implements LogicalDataTypeStrings
{

    /**
     * Filled only by the static block below and read only by getNameLogDataTypeFromBachName.
     */
    private static final Map BACHMAN_DBA_MAP = new HashMap();
    private final static Logger LOGGER = new Logger( LogicalDataTypesVersusBachman.class );


    public static final String BACH_I = "I";
    public static final String BACH_R = "R";
    public static final String BACH_B = "B";
    public static final String BACH_M = "M";
    public static final String BACH_C = "C";
    public static final String BACH_D = "D";
    public static final String BACH_X = "X";
    public static final String BACH_T = "T";
    public static final String BACH_U = "U";
    public static final String BACH_N = "N";
    public static final String BACH_V = "V";

  static {
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_I, "integer");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_R, "real");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_B, "boolean");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_M, "image");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_C, "timestamp");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_D, "doublebyte");

    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_X, "VARCHAR");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_T, "CHAR");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_U, "audio");
    // Two codes, T and N, both map to "CHAR".
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_N, "CHAR");
    LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.put(BACH_V, "video");
  }

  /**
   * The lookup is case-sensitive, so "i" does not match "I". A null or unmapped code is logged
   * with the code in the message, and "unknown" is returned instead of null.
   */
  static public String getNameLogDataTypeFromBachName(String bachmanname){
    String dbaLogicalName = (String)LogicalDataTypesVersusBachman.BACHMAN_DBA_MAP.get(bachmanname);
    if ( dbaLogicalName != null ){
        return dbaLogicalName;
    }
    StringBuffer message = new  StringBuffer("there is no DBA logical name for ");
    message.append( bachmanname ); 
    message.append( " from bachman in LogicalDataTypesVersusBachman.getNameLogDataTypeFromBachName" ); 
    LOGGER.error( message.toString() );
    return "unknown";
  }

}
