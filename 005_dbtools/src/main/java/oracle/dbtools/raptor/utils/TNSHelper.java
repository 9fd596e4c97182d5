/*
 * Finds the directory that holds tnsnames files, parses every connect entry in them into
 * TCPTNSEntry objects and keeps the result in a static cache. getTNSEntries(), under a lock, asks
 * getTNSFileContent for a directory found by searching a fixed order of places; that method
 * returns null when none is found, throws NotDirtyException when no file has changed, and
 * otherwise resets the cache. The directory is then parsed by the File overload of getTNSEntries,
 * which follows ifile includes and records file timestamps in lastModified so a later call can
 * skip unchanged files.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.UtilResources;
import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryKey;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.util.PlatformUtils;

public class TNSHelper {
    public static final String ENV_OH = "ORACLE_HOME";
    public static final String ENV_TA = "TNS_ADMIN";
    public static final String ENV_LA = "LDAP_ADMIN";

    /**
     * Last-modified time per matching tnsnames file path, filled by updateTimeStamps and compared
     * by isDirty; a path with no entry counts as changed.
     */
    private static HashMap<String, Long> lastModified = new HashMap<String, Long>();
    /**
     * Guards the find, parse and cache sequence in getTNSEntries(); the other static methods do
     * not take it.
     */
    private static Object LOCK = new Object();
   
    public static final String FILE_TNS = System.getProperty("file.separator") + 
        "network"+System.getProperty("file.separator") + 
        "admin"+System.getProperty("file.separator") + 
        "tnsnames.ora";
    /**
     * Cached, sorted entries from the last read; getTNSFileContent replaces it with a new empty
     * list when files have changed, and getTNSEntries() refills it.
     */
    private static ArrayList<TCPTNSEntry> s_entries = null;

    private static Logger logger = Logger.getLogger("oracle.dbtools.raptor.utils");

    /**
     * Drops every recorded timestamp, so the next isDirty sees each file as new and the next
     * getTNSEntries() re-reads the directory.
     */
    public static void forceDirty() {
        lastModified = new HashMap<String, Long>();
    }

    /**
     * Accepts '.tnsnames' exactly and any name starting with 'tnsnames.', both ignoring case:
     * 'TNSNAMES.ORA' and 'tnsnames.ora.bak' match, while 'tnsnames' without a dot does not.
     */
    private static FilenameFilter filter = new FilenameFilter() {
        public boolean accept (File dir, String name) {
           return (name.equalsIgnoreCase(".tnsnames") || name.toLowerCase().startsWith("tnsnames."));
        }
    };

    /**
     * Signals that a directory was found but nothing in it changed; getTNSEntries() catches it and
     * keeps the cached list.
     */
    private static class NotDirtyException extends Exception {}

    /**
     * True only when home is an existing directory holding at least one file the filter accepts.
     */
    private static boolean checkForTns(String home) {

        logger.info(UtilResources.getString("TNSHelper.12") + home);
        boolean ret = false;
        File file = new File(home);
        if (file.exists()) {
            File[] matchingFiles = file.listFiles(filter);
            // listFiles returns null when the path exists but is not a directory, which counts as
            // no match.
            if (matchingFiles != null && matchingFiles.length > 0) ret = true;
        }
        return ret;
    }

    private static final String NETWORK_ADMIN_PATH = File.separator +"network" +File.separator +"admin" ;
    /**
     * Search order, first match wins: the installed ProvideTnsnamesDir, the user home, /etc on
     * non-Windows systems, TNS_ADMIN, jdbc.driver.home plus network/admin, ORACLE_HOME plus
     * network/admin, and on Windows the registry. Each candidate except the registry ones must
     * pass checkForTns.
     */
    private static File getTNSFileContent(boolean force) throws IOException, NotDirtyException {
        logger.finest("getTNSFileContent - START");
        String ORACLE_HOME = (String)System.getenv().get(ENV_OH);
        String TNS_ADMIN = (String)System.getenv().get(ENV_TA);
        String STF = System.getProperty("jdbc.driver.home");
        String USERHOME = System.getProperty("user.home");
        File tnsFile = null;
        String providedTnsDir=null;

        ProvideTnsnamesDir tnsDir = getProvideTnsnamesDir(); 
        if (tnsDir != null) {
            File dir= tnsDir.getTnsnamesDir();
            if (dir != null) {
            	// Any failure while checking the provided directory is swallowed, and the search
            	// moves on to the default locations.
            	try {
            		String path=dir.getAbsolutePath();
            		if (checkForTns(path)) {
            			providedTnsDir=path;
            		}
            	} catch (Throwable t) {
            		providedTnsDir=null;
            	}
            }
        }
       
        boolean isWindows = PlatformUtils.isWindows();
        
        if (providedTnsDir == null && checkForTns(USERHOME)) {
            providedTnsDir =  USERHOME;
        }
        if (!isWindows && providedTnsDir == null && checkForTns(File.separator + "etc")) {
            providedTnsDir =  File.separator + "etc";
        }
        if (TNS_ADMIN != null &&  providedTnsDir == null && checkForTns(TNS_ADMIN)) {
            providedTnsDir =  TNS_ADMIN; 
        }
        if (STF != null &&   providedTnsDir == null && checkForTns(STF + NETWORK_ADMIN_PATH)) {
            providedTnsDir =  STF + NETWORK_ADMIN_PATH; 
        }      
        if (ORACLE_HOME != null && providedTnsDir == null && checkForTns(ORACLE_HOME + NETWORK_ADMIN_PATH)) {
        	providedTnsDir =  ORACLE_HOME + NETWORK_ADMIN_PATH; 
        }

        // Registry fallback: each subkey of SOFTWARE\ORACLE is opened in turn and its
        // ORACLE_HOME_KEY and TNS_ADMIN values are read, so a value read from a later subkey
        // replaces one from an earlier subkey. A subkey whose read throws is logged and the loop
        // continues.
        if (providedTnsDir == null  && isWindows) {
            String ORACLE_HOME_REG = null;
            String TNS_ADMIN_REG = null;
            try {
                logger.info(UtilResources.getString("TNSHelper.20"));
                String ORACLE_REGISTRY_KEY="SOFTWARE\\ORACLE";
                String ORACLE_HOME_KEY=null;
                NativeHandler nativeHandler = new NativeHandler();
                nativeHandler.initialize();
                RegistryKey localMachine = nativeHandler.getRegistry().getLocalMachineKey();
                RegistryKey subkey = null;
                // A missing SOFTWARE\ORACLE key leaves subkey null, which skips the scan.
                try {
                   subkey = localMachine.openKey(ORACLE_REGISTRY_KEY, nativeHandler.getRegistry().KEY_READ);
                } catch (RegistryException ex) {
                
                }
                if (subkey != null) {
                    Iterator keys = subkey.iterateSubKeys();
                    while (keys.hasNext()) {
                        Object o = keys.next();
                        String key = o.toString();
                        try {
                            RegistryKey keyregistry = localMachine.openKey(ORACLE_REGISTRY_KEY+"\\"+o.toString(), nativeHandler.getRegistry().KEY_READ);
                            ORACLE_HOME_KEY = keyregistry.getStringValue("ORACLE_HOME_KEY");
                            logger.info(UtilResources.getString("TNSHelper.24") + ORACLE_HOME_KEY);
                            TNS_ADMIN_REG = keyregistry.getStringValue("TNS_ADMIN");
                            logger.info(UtilResources.getString("TNSHelper.26") + TNS_ADMIN_REG);
                        } catch (RegistryException ex2) {
                            logger.fine(UtilResources.getString("TNSHelper.0") + ex2.getMessage());
                        }
                    }
                    if (ORACLE_HOME_KEY != null) {
                        ORACLE_HOME_REG =localMachine.openKey(ORACLE_HOME_KEY, nativeHandler.getRegistry().KEY_READ).getStringValue("ORACLE_HOME");
                        logger.info(UtilResources.getString("TNSHelper.29") + ORACLE_HOME_REG);
                    }
                }
            } catch (RegistryNotAvailableException e) {
                logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
             } catch (RegistryException e) {
                logger.severe("Error:" + e.getMessage());
             }
            // The registry TNS_ADMIN takes precedence: the home's network/admin path is used only
            // when no TNS_ADMIN value was read. Neither registry path is checked for tnsnames
            // files.
            if (ORACLE_HOME_REG != null && TNS_ADMIN_REG == null) {
                providedTnsDir = ORACLE_HOME_REG+NETWORK_ADMIN_PATH;
            }
            if (providedTnsDir == null && TNS_ADMIN_REG != null) {
                providedTnsDir = TNS_ADMIN_REG;
            }
        }
        // Null means no location was found; the caller then keeps whatever it already cached.
        if (providedTnsDir == null)  return null;
        boolean isDirty = isDirty(providedTnsDir);
        // Unchanged files end the call here, before the cache is cleared.
        if (!isDirty) throw new NotDirtyException();
        // A fresh list is put in place here; getTNSEntries() copies the parsed result into it
        // afterwards.
        s_entries = new ArrayList<TCPTNSEntry>();

        tnsFile =new File(providedTnsDir); 
        logger.finest("getTNSFileContent - END");
        return tnsFile;
    }
    
    /**
     * Returns the ORACLE_HOME environment variable; when it is unset on Windows, reads the
     * ORACLE_HOME value under the key named by ORACLE_HOME_KEY from the last subkey of
     * SOFTWARE\ORACLE that could be read. Returns null when neither source yields a value.
     */
    public static String getOracleHome() {
        String ORACLE_HOME = (String) System.getenv().get(ENV_OH);
        if (ORACLE_HOME == null && PlatformUtils.isWindows()) {
            try {
                logger.info(UtilResources.getString("TNSHelper.20"));
                String ORACLE_REGISTRY_KEY="SOFTWARE\\ORACLE";
                String ORACLE_HOME_KEY=null;
                NativeHandler nativeHandler = new NativeHandler();
                nativeHandler.initialize();
                RegistryKey localMachine = nativeHandler.getRegistry().getLocalMachineKey();
                RegistryKey subkey = null;
                try {
                    subkey = localMachine.openKey(ORACLE_REGISTRY_KEY, nativeHandler.getRegistry().KEY_READ);
                } catch (RegistryException ex) {
                
                }
                if (subkey != null) {
                   Iterator keys = subkey.iterateSubKeys();
                    while (keys.hasNext()) {
                        Object o = keys.next();
                        String key = o.toString();
                        try {
                            RegistryKey keyregistry = localMachine.openKey(ORACLE_REGISTRY_KEY+"\\"+o.toString(), nativeHandler.getRegistry().KEY_READ);
                            ORACLE_HOME_KEY = keyregistry.getStringValue("ORACLE_HOME_KEY");
                             logger.info(UtilResources.getString("TNSHelper.24") + ORACLE_HOME_KEY);
                        } catch (RegistryException ex2) {
                            logger.fine(UtilResources.getString("TNSHelper.0") + ex2.getMessage());
                        }
                    }
                    if (ORACLE_HOME_KEY != null) {
                        ORACLE_HOME =localMachine.openKey(ORACLE_HOME_KEY, nativeHandler.getRegistry().KEY_READ).getStringValue("ORACLE_HOME");
                        logger.info(UtilResources.getString("TNSHelper.29") + ORACLE_HOME);
                    }
                }
            } catch (RegistryNotAvailableException e) {
                logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
             } catch (RegistryException e) {
                logger.severe("Error:" + e.getMessage());
             }
        }
        return ORACLE_HOME;
    }

    /**
     * The path must be an existing directory, since listFiles returns null otherwise. Only files
     * present now are compared, so a file that was deleted does not by itself make the result
     * true.
     */
    public static boolean isDirty(String path) {
        boolean dirty = false;
        File file = new File(path);
        File[] matchingFiles = file.listFiles(filter);
        for (File file2 : matchingFiles) {
            if (lastModified.get(file2.toString()) == null ||
                lastModified.get(file2.toString()).longValue() != file2.lastModified()) {
                dirty = true;
            }
        }
        return dirty;
    }

    /**
     * Records the current modification time of every matching file in the directory, so an isDirty
     * call right after returns false until a file changes or a new one appears.
     */
    public static void updateTimeStamps(String path) {
        File file = new File(path);
        File[] matchingFiles = file.listFiles(filter);
        for (File file2 : matchingFiles) {
            lastModified.put(file2.toString(), new Long(file2.lastModified()));
        }
    }

    /**
     * Matches the entry name ignoring case and returns null when none matches; it goes through
     * getTNSEntries(), so it may re-read changed files first.
     */
    public static TCPTNSEntry getEntry(String tnsname) {
        ArrayList<TCPTNSEntry> entries = getTNSEntries();
        for(TCPTNSEntry entry : entries) {
            if (entry.getName().equalsIgnoreCase(tnsname)) {
                return entry; 
            }
        }
        return null;
    }

    /**
     * A directory is handled by parsing each matching file recursively and then stamping the
     * directory; a single file is read line by line; a null or missing file yields an empty list.
     */
    private static ArrayList<TCPTNSEntry> getTNSEntries(File file) throws IOException {
        // first read the local tns network
        logger.finest("getTNSItems - START");
        ArrayList<TCPTNSEntry> entries = new ArrayList<TCPTNSEntry>();

        if (file != null && file.exists() && file.isDirectory()) {
            // read directory
            // get the files beginning with tnsnames
            File[] matchingFiles = file.listFiles(filter);
            for (File file2 : matchingFiles) {
                entries.addAll(getTNSEntries(file2));
            }
            updateTimeStamps(file.toString());
        }
         else if (file != null && file.exists()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            logger.finest("getTNSItems - OPEN: " + file.getPath());
            String s = "";
            // Running balance of '(' minus ')' across all lines buffered since the last completed
            // entry; it is reset to 0 only when an entry is added.
            int i1 = 0;
            boolean flag1 = false;
            StringBuilder stringbuffer = new StringBuilder();
            String s2 = "";
            String s3 = "";

            // read the file
            while ((s = in.readLine()) != null) {
                try {
                    // now parse
                    if (s.indexOf("#") > 0) {
                        // strip comments
                        s = s.substring(0, s.indexOf("#"));
                    }
                    // A '#' in the first column drops the whole line; a '#' later in the line has
                    // already been cut off above.
                    if (s.indexOf("#") == 0) continue; // skip comment lines
                    // parenthesis count
                    for (int i2 = 0; i2 < s.length(); i2++) {
                        if (s.charAt(i2) == '(') {
                            i1++;
                        }
                        else if (s.charAt(i2) == ')') {
                            i1--;
                        }
                    }
                    // add string
                    stringbuffer.append(s);

                    // check for any valid entries
                    if (stringbuffer.indexOf("=") > 0) {
                        flag1 = false;
                        // check count
                        int i3 = 0;
                        // i3 counts parentheses before the first '='; when it equals i1,
                        // everything after '=' is balanced and the entry is complete. For 'ORCL ='
                        // followed by '(DESCRIPTION =' and ')' lines, i1 goes 0, 1, 0, so the
                        // entry is taken on the closing line; the first line also balances, but
                        // its empty right side is skipped below and the buffer is kept.
                        String s5 = stringbuffer.substring(0, stringbuffer.indexOf("=")).trim();
                        for (int i = 0; i < s5.length(); i++) {
                            if (s5.charAt(i) == '(') {
                                i3++;
                            }
                            else if (s5.charAt(i) == ')') {
                                i3--;
                            }
                        }
                        // entry seems ok
                        if (i1 == i3) {
                            flag1 = true;
                        }
                        if (flag1) {
                            // split with "="
                            flag1 = false;
                            // Lines are joined with no separator because readLine drops line ends,
                            // so the descriptor becomes one string; 'ORCL =(DESCRIPTION =...'
                            // gives s2 'ORCL'.
                            s2 = stringbuffer.substring(0, stringbuffer.indexOf("=")).trim();
                            s3 = stringbuffer.substring(stringbuffer.indexOf("=")+1).trim();
                            // for ifile -> link
                            if (s2.trim().toLowerCase().equals("ifile")) {
                                try {
                                    // An ifile value is tried relative to the including file's
                                    // directory first, then as given; a missing file is logged,
                                    // and any error is dropped so parsing continues.
                                    String path = file.getParent()+ File.separator;
                                    File inclfile = new File(path+s3);
                                    if (!inclfile.exists()) inclfile = new File(s3);
                                    if (inclfile.exists()) {
                                        entries.addAll(getTNSEntries(inclfile));
                                    }
                                    else {
                                        logger.severe(UtilResources.getString("TNSHelper.38") + s3);
                                    }
                                } catch (Exception ex) {
                                }
                                flag1 = false;
                                stringbuffer.setLength(0);
                            }
                            else {
                                // for link add an extra line to database
                                if (s2.length() > 0 && s3.trim().length() > 0) {
                                    // parse and add
                                    TCPTNSEntry tse = null;
                                    // When the right side names an earlier entry in this list,
                                    // ignoring case, the new entry copies that entry's descriptor;
                                    // the loop does not break, so the last such entry wins. 'ALIAS
                                    // = ORCL' thus yields an ALIAS entry with ORCL's descriptor.
                                    for (TCPTNSEntry tse2 : entries) {
                                        if (tse2.getName().equalsIgnoreCase(s3)) {
                                            tse = tse2;
                                        }
                                    }
                                    if (tse != null) {
                                        tse = new TCPTNSEntry(s2, tse.getDescriptor());
                                    }
                                    else {
                                        // Otherwise the right side is taken as the descriptor
                                        // itself; with the long-format constructor, the JDBC URL
                                        // embeds it unchanged.
                                        tse = new TCPTNSEntry(s2,s3);
                                    }
                                    entries.add(tse);
                                    flag1 = false;
                                    stringbuffer.setLength(0);
                                    logger.fine(UtilResources.getString("TNSHelper.39") + s2);
                                    i1 = 0;
                                }
                            }
                        }                       
                    }                    
                }
                catch (Exception ex) {
                }

            }
            logger.finest("getTNSItems - CLOSE: " + file.getPath());
            in.close();
            // Stamps every matching file in this file's directory, not only the file just read.
            updateTimeStamps(file.getParent());
            logger.finest("getTNSItems - END");
        }
        return entries;
    }

    /**
     * When no location is found or nothing changed, entries stays the cached list itself. When
     * files changed, the parsed list is sorted and then copied into the fresh s_entries. If
     * parsing throws after the reset, the old list is copied instead, so the cache is not left
     * empty.
     */
    public static ArrayList<TCPTNSEntry> getTNSEntries() {
         ArrayList<TCPTNSEntry> entries = null;
         synchronized (LOCK) {
            logger.finest("getTNSEntries - START");
            PerformanceLogger.get().startTiming(TNSHelper.class.toString() + ".getTNSEntries");
            if (s_entries == null) {
                s_entries =new ArrayList<TCPTNSEntry>(); 
            }
            entries = s_entries;
            try {
               File tnsFile = getTNSFileContent(false);
               if (tnsFile != null) {
                    logger.info(UtilResources.getString("TNSHelper.43") + tnsFile.toString());
                    entries = getTNSEntries(tnsFile);
               }
            }
            catch (Exception ex) {
            } 

            // Collator compares toString, i.e. 'name=JDBC URL', so the order is by name under the
            // default locale's collation rules.
            Collections.sort(entries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    TCPTNSEntry t1 = (TCPTNSEntry)o1;
                    TCPTNSEntry t2 = (TCPTNSEntry)o2;
                    return Collator.getInstance().compare(t1.toString(), t2.toString());
                }   
            });
            PerformanceLogger.get().stopTiming(TNSHelper.class.toString() + ".getTNSEntries", "Finished Parsing TNS");
            logger.finest("getTNSEntries - END");
            // The two lists are the same only when nothing was re-read; otherwise the new
            // s_entries is filled from the sorted result.
            if (s_entries != entries) {
                s_entries.addAll(entries);
            }
        }
        return entries;
    }

    public static ProvideTnsnamesDir getProvideTnsnamesDir() {
        return getProvideTnsnamesDir;
    }

    /**
     * Installs the directory provider that getTNSFileContent consults first; passing null skips
     * that step.
     */
    public static void setProvideTnsnamesDir(ProvideTnsnamesDir getTnsnamesDir) {
        TNSHelper.getProvideTnsnamesDir = getTnsnamesDir;
    }

    private static ProvideTnsnamesDir getProvideTnsnamesDir = null;
    //Some debugging
    public static void main(String[] args) throws Exception {
        // Logs the two environment variables and each parsed entry, then exits the JVM.
        logger.info("OH=" + System.getenv("ORACLE_HOME"));
        logger.info("TA=" + System.getenv("TNS_ADMIN"));

        ArrayList<TCPTNSEntry> tl = getTNSEntries();
        for(TCPTNSEntry tcpe : tl) {
            logger.info(tcpe.toString());
        }
        System.exit(0);
    }
}
