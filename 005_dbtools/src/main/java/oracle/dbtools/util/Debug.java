/*
 * Prints messages to standard error by level. debugLevel is fixed at 2, so info, warn and error
 * print while debug prints nothing, and error ignores the level. DEBUG is computed once when the
 * class loads, from the IDE build version.
 */
package oracle.dbtools.util;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.ide.Version;

/**
 * This class is for controlling debugging output levels.
 */
public class Debug {
    private static int debugLevel = 2;

    public static final boolean DEBUG = isDebugBuild();

    private static synchronized void init() {
    }

    /**
     * Recurses into String arrays, HashMaps and Lists, following each element with a comma and the
     * whole message with delim; a String array of a and b printed with a newline gives a,b, then
     * the newline, and a map entry k to v gives k=v,.
     */
    private static void print(Object obj, String delim ) {
        if (obj instanceof String){
            System.err.print(obj);
        } else if( obj instanceof String[] ) {
            int l = ((String[])obj).length;
            for (int i=0;i<l;i++){
                print(((String[])obj)[i],",");
            }
        } else if ( obj instanceof HashMap ) {
            for ( String key : (Set<String>)((HashMap)obj).keySet() ) {
                System.err.print(key+"=");
                print(((HashMap)obj).get(key),",");
            }
        } else if ( obj instanceof List ) {
            int l = ((List)obj).size();
            for (int i=0;i<l;i++){                
                print(((List)obj).get(i),",");
            }
        } else {
            System.err.print(obj);
        }
        System.err.print(delim);    
    }

    /**
     *
     * @param message Message object to be printed
     */
    public static void debug(Object message) {
        init();

        if (debugLevel >= 3) {
            print(message,"\n");
        }
    }

    /**
     *
     * @param message Message object to be printed
     */
    public static void info(Object message) {
        init();

        if (debugLevel >= 2) {
            print(message,"\n");
        }
    }

    /**
     *
     * @param message Message object to be printed
     */
    public static void warn(Object message) {
        init();

        if (debugLevel >= 1) {
            print(message,"\n");
        }
    }

    /**
     *
     * @param message Message object to be printed
     */
    public static void error(Object message) {
        init();

        print(message,"\n");
    }
    
    public static boolean isDebugBuild() {
        return Version.DEBUG_BUILD==0; 
    }
    
}
