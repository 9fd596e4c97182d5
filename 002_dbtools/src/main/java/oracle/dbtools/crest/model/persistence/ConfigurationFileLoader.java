/*
 * Loads and saves key=value property maps for configuration. Classpath resources, or files fetched
 * through a persistence manager's file manager, are parsed with java.util.Properties and merged
 * into maps supplied by the caller. Maps are written back as plain key=value lines. Subclasses
 * supply createDefaultFile, which writePropertyFile calls with the properties folder found next to
 * the compiled model classes. The local host name is resolved once when the class loads and is
 * shared statically.
 */
package oracle.dbtools.crest.model.persistence;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import oracle.dbtools.crest.model.design.WordMapper;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class ConfigurationFileLoader {

    public final static String MDCONFIGURATION_PATH = "/be/ikan/cwd/properties/modelconfig.properties";  //$NON-NLS-1$
    public final static String GUICONFIGURATION_PATH = "/be/ikan/cwd/properties/guiconfig.properties";  //$NON-NLS-1$
    public final static String GUIUSERPREFS_PATH = "/be/ikan/cwd/properties/guiprefs.properties";  //$NON-NLS-1$
    public final static String LOGTOPHYS_NAME_MAP_PATH = "/be/ikan/cwd/properties/logtophys.properties"; //$NON-NLS-1$
    public final static String GUIUSERPREFS_FILE = "guiprefs.properties";
    public final static String MDCONFIGURATION_FILE = "modelconfig.properties";
    public final static String GUICONFIGURATION_FILE = "guiconfig.properties";
    public final static String LOGTOPHYS_NAME_MAP_FILE = "logtophys.properties"; //$NON-NLS-1$
    public final static String LOGTOPHYS_SERVER_PATH = "logtophys"; //$NON-NLS-1$

    /**
     * property string that contains the platform specific newline character(s)
     */
    public final static String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

    // host name (computer name) of the computer running this JVM
    private static String hostName = "<UNKNOWN HOST>";
    
    static {
        // A failed lookup is swallowed, so the placeholder host name stays in effect.
        try {
            hostName = InetAddress.getLocalHost().toString();
        }
        catch(Exception e) {}
    }

    private static final Logger LOGGER = new Logger(ConfigurationFileLoader.class);

    /**
     * Copies every entry of props into retval, overwriting keys already present.
     */
    protected void loadProps(Map props, Map retval) {
        retval.putAll(props);
    }

    protected void loadProps(String propName, Map retval) {
        // A resource missing from the classpath yields an empty Properties, so retval is left
        // unchanged.
        retval.putAll(loadProps(propName));
    }
    /**
     * Read a mapping file that was stored on the server and copy the values into the given map.
     * @param p the persistence manager
     * @param loc location of the mapping file
     * @param file name of the mapping file
     * @param propMap the map into which the mapping must be loaded
     */
    protected void loadProps(PersistenceManager p, String loc, String file, Map propMap) {
        // The three-argument getDataInputStream skips the lock check. A null stream is logged by
        // the private loader and treated as an empty file. The log label is always the logtophys
        // file name, whatever file is passed.
        InputStream is = p.getFileManager().getDataInputStream(p, loc, file);
        propMap.putAll(loadProps(is, LOGTOPHYS_NAME_MAP_FILE + " on server")); //$NON-NLS-1$
    }

    /** @param propName like "/be/ikan/cwd/properties/modelconfig.properties" */
    private Properties loadProps(String propName) {
        // Class.getResourceAsStream resolves a leading-slash name from the classpath root and
        // returns null when nothing is found.
        InputStream is = getClass().getResourceAsStream(propName);
        return loadProps(is,propName);
    }

    /**
     * Always returns a Properties object. It is empty when istream is null, and it holds whatever
     * entries were parsed before an exception, since load errors are dropped silently. The stream
     * is not closed here.
     */
    private Properties loadProps(InputStream istream,String propName) {
        Properties props = new Properties();
        try {
            if (istream == null) {
                LOGGER.error("No properties found. Make sure a directory in the classpath of this JVM contains a file in a subdirectory as follows: " + propName); //$NON-NLS-1$
            } else {
                props.load(istream);
            }
        } catch (Exception e1) {
            // print nothing
        }
        return props;
    }

    protected File getPropDirectory() {
        // The properties folder is the sibling of the folder holding Model.class. For
        // base/a/model/Model.class, the two getParentFile calls reach base/a, and the result is
        // base/a/properties.
        URL url = getClass().getResource("/be/ikan/cwd/model/Model.class"); //$NON-NLS-1$
        String strURL = url.getPath();
        // A class packed in a jar has a jar URL, not a file URL, so it falls through to the
        // fallback path below.
        if (strURL != null && url.getProtocol().indexOf("file") != -1) {
            try {
                // Passing the path through URI decodes escapes such as %20, so the File matches
                // the real folder name.
                File urlFile = new File(new URI(strURL).getPath());
                File baseFile = urlFile.getParentFile().getParentFile();
                return new File(baseFile, "properties/");
            } catch (Exception e) {
                LOGGER.error("Error in ConfigurationFileLoader.getPropDirectory", e);
            }
        } else {
            LOGGER.error("Can not find Model.class");
        }
        // File with an empty parent resolves the child against a system-dependent default
        // directory rather than the working directory.
        return  new File("", "be/ikan/cwd/properties/");
    }

    /**
     * Any exception from createDefaultFile, including runtime ones, is logged here rather than
     * passed to the caller.
     */
    public final void writePropertyFile() {
        try {
            createDefaultFile(getPropDirectory());
        } catch (Exception e) {
            LOGGER.error("Can not write to properties directory", e);
        }
    }

    protected abstract void createDefaultFile(File propDir);

    protected void  storeMap(XMLPersistenceManager persManager, WordMapper localNameToPhysNameMapper) {
        persManager.write(localNameToPhysNameMapper);
    }

    /**
     * Opening the FileOutputStream creates or truncates the target file. IO errors are logged, not
     * thrown.
     */
    protected void storeMap(Map mapValue, File strMapFileURL) {
        try {
            FileOutputStream os = new FileOutputStream(strMapFileURL);
            storeMap(mapValue, os);
            os.close();
        } catch (IOException e) {
            LOGGER.error("Error in storeMap: ",e);
        }
    }

    protected void storeMap(Map mapValue, OutputStream os) throws IOException {
        // Encodes with the platform default charset. The writer is not closed, so os stays open
        // for the caller.
        Writer bw = new BufferedWriter(new OutputStreamWriter(os));
        storeMap(mapValue, bw);
        // push buffered text to the stream before the caller closes it
        bw.flush();
    }

    /**
     * Writes one key=value line per entry, in the map's iteration order, each ended by the
     * platform line separator. Keys and values must be Strings, or the casts fail. Values are
     * written raw, without the escaping that Properties.store applies.
     */
    protected void storeMap(Map mapValue, Writer bw) throws IOException {
        Iterator it = mapValue.keySet().iterator();
        while (it.hasNext()) {
            String nxtKey = (String) it.next();
            bw.write(nxtKey);
            bw.write('=');
            bw.write((String) mapValue.get(nxtKey));
            bw.write(NEWLINE);
        }
    }
    
    public static String getHostName() {
        // InetAddress.toString gives the name/address form, or the placeholder is returned if the
        // lookup failed.
        return hostName;
    }

	/**
	 * Never throws: any Throwable from locating the folder is logged, and "/" is returned instead.
	 */
	public String getPropertyDirectory() {
		try {
			return getPropDirectory().getAbsolutePath();
		}
		catch (Throwable t) {
			LOGGER.error("Can not detect property directory");
		}
		
		return "/";
	}
}
