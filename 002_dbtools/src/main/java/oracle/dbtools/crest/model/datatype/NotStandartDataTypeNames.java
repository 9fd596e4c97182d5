/*
 * Keeps static, process-wide registries of additional type names and of synonyms for them, and
 * resolves a name to its registered synonym. Synonym keys and values are stored upper-cased, so
 * lookups ignore the case of the input; a name with no synonym comes back unchanged.
 */
package oracle.dbtools.crest.model.datatype;

import java.util.Hashtable;
import java.util.Vector;

import oracle.dbtools.crest.util.logging.Logger;

public class NotStandartDataTypeNames extends StandardDatatypeNames {

    private static final Logger LOGGER = new Logger(NotStandartDataTypeNames.class); 
    public static Vector NEW_TYPES = new Vector();
    private static Hashtable notStandartSynoniemTable = new Hashtable();
    
    public static void addNotStandartDataType(String name) {
        NEW_TYPES.addElement(name);
    }
    
    public static void addNotStandartSynonym(String txt, String synonym) {
        notStandartSynoniemTable.put(txt.toUpperCase(), synonym.toUpperCase());
    }
    
    public static String[] getAllNewTypes() {
        String[] all_types = new String[NEW_TYPES.size()];
        NEW_TYPES.copyInto(all_types);
        return all_types;
    }    

     /**
      * A null argument is logged as an error and answered with "UNKNOWN"; with the pair ("int4",
      * "integer") registered, "Int4" yields "INTEGER".
      */
     public static String getUsedNotStandartDatatypeName(String dt) {
        if (dt != null) {
        Object o = notStandartSynoniemTable.get(dt.toUpperCase());
        if (o != null) {
           return (String) o;
        } else {
           return dt;
        }
        } else {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("parameter is null in StandardDatatypeNames"
                 + ".getUsedDatatypeName");
        LOGGER.error(sbuf.toString());
        return "UNKNOWN";
        }
    }
}
