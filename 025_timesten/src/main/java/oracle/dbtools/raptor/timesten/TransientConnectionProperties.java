/*
 * Keeps string properties for each JDBC connection in one shared instance, keyed by the connection
 * in a WeakHashMap, so an entry can be dropped once nothing else holds that connection. Writes
 * create the connection's Properties on first use. Reads never create one: they log a warning and
 * fall back to null or false when the connection has no entry.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to save transient connections properties
 * Transient properties could be anything like showing the result of vsql dml or
 * plan trace output for dml statements.
 */
public class TransientConnectionProperties {

    /**
     * Each constant maps to the property key it is stored under, for example ServerOutPut to
     * "ServerOutput".
     */
    public static enum PropertyTag {
        ServerOutPut("ServerOutput"),
        UNDEFINED("UNDEFINED"); 
        private String _tag;
        
        protected String getTag() {
            return _tag;
        }
        
        PropertyTag(String tag) {
          _tag = tag;
        }
        
    };
    
    private static final Logger theLogger =  Logger.getLogger(TransientConnectionProperties.class.getPackage().getName());
    private static TransientConnectionProperties theInstance;
    
    //relies on the weakref nature of the map for garbage collection
    private WeakHashMap<Connection, Properties> theProperties;
    
    private TransientConnectionProperties () {
        theProperties = new WeakHashMap<Connection, Properties>();
    }
    
    /**
     * Creates the instance lazily, and because the method locks the class, two threads making the
     * first call at once still get the same object.
     */
    public static synchronized TransientConnectionProperties getInstance() {
        if(theInstance == null) {
            theInstance = new TransientConnectionProperties();
        }
        
        return theInstance;
    }
    
    public synchronized void setProperty(Connection conn, PropertyTag tag, String value) {
        setProperty(conn, tag.getTag(), value);
    }
    
    public synchronized void setProperty(Connection conn,String key,String value) {
         getProperties(conn, true).put(key, value);
    }
    
    /**
     * Returns null, not defaultvalue, when the connection has no entry at all; defaultvalue
     * applies only when the entry exists but lacks the key.
     */
    public synchronized  String getProperty(Connection conn, String key, String defaultvalue){
        String prop=null ;
        Properties props = getProperties(conn);
        if (props == null)
            return prop;
        return props.getProperty(key,defaultvalue);
    }

    /**
     * Boolean.parseBoolean gives false for a missing key and for any text other than "true",
     * ignoring case.
     */
    public synchronized  boolean isServerOutputEnabled(Connection conn) {
        Properties props = getProperties(conn);
        
        if(props == null ) {
            return false;
        }

        return Boolean.parseBoolean(props.getProperty(PropertyTag.ServerOutPut.getTag()));
    }

    public synchronized  void enableServerOutput(Connection conn) {
        getProperties(conn, true).setProperty(PropertyTag.ServerOutPut.getTag(), Boolean.TRUE.toString());
    }

    public void disableServerOutput(Connection conn) {
        getProperties(conn, true).setProperty(PropertyTag.ServerOutPut.getTag(), Boolean.FALSE.toString());       
    }

    private Properties getProperties(Connection conn) {
        return getProperties(conn, false);
    }

    /**
     * With create set, a missing entry is filled with empty Properties, so callers that write
     * never get null; without it, null is returned and a warning is logged.
     */
    private Properties getProperties(Connection conn, boolean create){
        Properties props = theProperties.get(conn);
        if(create) {
            if( props == null) {
                props = new Properties();
                theProperties.put(conn, props);
            }
        }
        else if( props == null){
                theLogger.log(Level.WARNING, "Connection is not cached");
        }
        return props;
    }
}
