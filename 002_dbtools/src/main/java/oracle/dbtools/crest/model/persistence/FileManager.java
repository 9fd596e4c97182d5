/*
 * File-system implementation of AbstractFileManager that keeps data as files under two roots. The
 * base path comes from the defaultFilePath configuration entry and is used for listings and system
 * files. The design path, set by setDesignPath, is used for design folders. Names receive the
 * configured extension through toFileName before reads, writes, existence checks and deletes.
 * Writes copy a string as UTF-8, or an InputStream, optionally on a background thread; a fixed
 * lock file marks an unfinished domains write for isWriteFinished. Reads open the file, but when
 * REPOSITORY_TYPE equals DB_REPOSITORY most paths are instead fetched as compressed BLOBs over a
 * lazily opened JDBC connection.
 */
package oracle.dbtools.crest.model.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.InflaterInputStream;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

public class FileManager extends AbstractFileManager {
    private File defaultPath;
    private String designPath = "";
    /**
     * Built on first use by getExtensionFilter and reused afterwards.
     */
    private FilenameFilter extensionFilter;
    private static final Logger LOGGER = new Logger(FileManager.class);
    public static int DB_REPOSITORY = 2;
    public static int FILE_REPOSITORY = 1;
    /**
     * Static and mutable, so it selects the read source for every FileManager in the JVM. The
     * default reads files only.
     */
    public static int REPOSITORY_TYPE = FILE_REPOSITORY;
    /**
     * Opened by the first database read and kept for later reads. stmt is prepared once on this
     * connection.
     */
    Connection conn = null;
    OraclePreparedStatement stmt = null;
    
    public FileManager() {
        // Creates the configured default folder at construction time if it does not exist yet.
        setBasePath(MDConfiguration.getDefaultInstance().get("defaultFilePath"));
    }

    @Override
    public boolean setBasePath(String basePath) {
        File df = new File(basePath);
        if (!df.exists()) {
            df.mkdirs();
        }
        defaultPath = df;
        // should probably return something else if the directory could not be created
        return true;
    }
    public File getBasePath() {
        return defaultPath;
    }

    protected FilenameFilter getExtensionFilter() {
        if (extensionFilter ==null) {
            // The extension is read on each call, so a later setFileExtension takes effect.
            // Matching has no dot check: with extension xml, both a.xml and axml pass.
            extensionFilter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(getFileExtension());
                }
            };
        }
        return extensionFilter;
    }

    @Override
    public boolean store(PersistenceManager p, String folderName, String fileName, String data) {
        try {
            File abspath = getAbsolutePath(p, folderName, fileName, true);
            File tmpFile = new File(abspath, toFileName(fileName));
            if (!abspath.exists()) {
                abspath.mkdirs();
            }
            // createNewFile does nothing if the file already exists; the FileOutputStream then
            // truncates it, so the old content is replaced.
            tmpFile.createNewFile();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8"));
            bw.write(data);
            bw.close();
            return true;
        } catch (IOException e) {
            LOGGER.error("Can not write data! " + "Location: " + folderName + " - Name: " + fileName, e);
            // Marks the whole save as failed on the persistence manager, in addition to returning
            // false.
            p.setSaveFailed(true);
            return false;
        }
    }

    @Override
    public boolean store(PersistenceManager p, String folderName, String fileName, InputStream data) {
        // Background copying follows the flag set by setStartWriterThread.
        return store(p, folderName, fileName, data, getStartWriterThread());
    }

    /**
     * Returns true once the target file has been opened. Copy errors inside StreamCopier are only
     * logged, so true does not prove the data was written, even in foreground mode.
     */
    public boolean store(PersistenceManager p, String folderName, String fileName, InputStream data, boolean startBackground) {
        try {
            File abspath = getAbsolutePath(p, folderName, fileName, true);
            // domain files are written while a lock file marks the write as unfinished
            if (fileName.endsWith("_Domains")) {
                // isWriteFinished checks for this file, so it has to exist before copying starts
                // and be removed only when the copy ends.
                final File lockFile = new File("c:/lock.pid");
                lockFile.createNewFile();
                // Becomes true once the thread has taken over deleting the lock, so the finally
                // block below does not remove it while the background copy is still running.
                boolean copying = false;
                try {
                    File tmpFile = new File(abspath, toFileName(fileName)); //$NON-NLS-1$
                    tmpFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    if (startBackground) {
                        // With startBackground, true is returned before any bytes are written, and
                        // copy errors are only logged. The copy thread deletes the lock file when
                        // it is done.
                        final StreamCopier copier = new StreamCopier((InputStream) data, fos);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    copier.run();
                                } finally {
                                    lockFile.delete();
                                }
                            }
                        }).start();
                        copying = true;
                    } else {
                        new StreamCopier((InputStream) data, fos).run();
                    }
                } finally {
                    // Covers the foreground path and any exception raised before the thread
                    // starts, so the lock file is removed in those cases.
                    if (!copying) {
                        lockFile.delete();
                    }
                }
            } else {
                File tmpFile = new File(abspath, toFileName(fileName));
                tmpFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tmpFile);
                if (startBackground) {
                    // No lock file is used here, so isWriteFinished cannot observe this background
                    // write.
                    new Thread(new StreamCopier((InputStream) data, fos)).start();
                } else {
                    new StreamCopier((InputStream) data, fos).run();
                }
            }
            return true;
        } catch (IOException e) {
            LOGGER.error("Can not write data! " + "Location: " + folderName + " - Name: " + fileName, e);
            p.setSaveFailed(true);
            return false;
        }
    }
    
    @Override
    public String readData(PersistenceManager p, String name, String relativePath) {
        try {
            // name is passed as the folder and relativePath as the file name.
            InputStream stream = getDataInputStreamWithoutExtension(p, name, relativePath);
            if (stream==null) {
                LOGGER.error("Stream for: " + name + " " + relativePath + " was null.");
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buf = new StringBuffer();
            while (br.ready()) {
                buf.append(br.readLine());
            }
            br.close();
            return buf.toString();
        } catch (IOException e) {
            LOGGER.error("Can not read data: ", e);
            return null;
        }
    }

    protected File[] listFiles(String f) {
        // Resolved against the base path, not the design path. File.listFiles returns null when
        // the folder is missing.
        return getAbsolutePath(f, false).listFiles(getExtensionFilter());
    }

    @Override
    public boolean exists(PersistenceManager p, String folderName, String fileName) {
        File f = null;
        if (fileName == null) {
            f = getAbsolutePath(p, folderName, fileName, false);
        } else {
            f = new File(getAbsolutePath(p, folderName, fileName, false), toFileName(fileName));
        }
        return f.exists();
    }
    @Override
    public boolean deleteDesign(PersistenceManager p, String folderName, String fileName, String designName) {
        File f = null;
        // Starts as true, so a null fileName or targets that don't exist count as success.
        boolean deleted = true;
        if (fileName != null) {
            f = new File(getAbsolutePath(p, folderName, fileName, false), toFileName(fileName));
            if (f.exists()) {
                deleted = f.delete();
            }
            
            // Also removes a folder with the same bare name. When that folder exists, the result
            // reflects only the folder deletion.
            f = new File(getAbsolutePath(p, folderName, fileName, false), fileName);
            if (f.exists() && f.isDirectory()) {
                deleted = deleteDirectory(f, designName);
            }
        }
        return deleted;
    }
    
    /**
     * Recursive delete that ignores results for children. The return value is whether path itself
     * was removed, which fails if any child remained.
     */
    private boolean deleteDirectory(File path, String designName) {
        File[] files = path.listFiles();
        for(int i=0; i<files.length; i++) {
          if(files[i].isDirectory()) {
            deleteDirectory(files[i], designName);
          }
          else {
            files[i].delete();
          }
        }
    
        return( path.delete() );
      }

    @Override
    public boolean unlockDesign(String s, String s1, String s2)
    {
        // Locking is not implemented here, so unlocking always reports success.
        return true;
    }

    @Override
    public Object[] listNames(String folderName) {
        // Lists names under the base path and first creates the folder, so a missing folder
        // normally gives an empty array rather than null.
        return getAbsolutePath(folderName, true).list(getExtensionFilter());
    }

    @Override
    public InputStream getDataInputStreamWithoutExtension(PersistenceManager pm, String folderName, String fileName) {
        // toFileName runs here and again in getDataInputStream. The second call leaves the name
        // unchanged because it already ends with the extension.
        return getDataInputStream(pm, folderName, toFileName(fileName));
    }

    @Override
    public InputStream getDataInputStream(PersistenceManager pm, String folderName, Object fileNameObj) {
        try {
            String fileName = toFileName((String) fileNameObj);
            // getAbsolutePath applies removeExt, which cuts at the first dot: types.xml becomes
            // types and counts as a system name, while my.types.xml becomes my.
            File abspath = getAbsolutePath(pm, folderName, fileName, false);
            File f = new File(abspath, fileName);
            // Only in DB_REPOSITORY mode are paths outside the excluded list read from the
            // database. Excluded paths are still read from disk.
            if (REPOSITORY_TYPE == DB_REPOSITORY) {
                String path = f.getAbsolutePath();
                if (isDBPath(path)) {
                	try
                    {
                        return getStreamFromDB(path);
                    }
                    catch(Exception e)
                    {
                    	LOGGER.error("getStreamFromDB: Can not read data", e);
                    	// A database failure gives null, the same result as a file that can't be
                    	// read.
                    	return null;
                    }
                }
            }            
            return new FileInputStream(f);
        } catch (IOException e) {
            // a missing default domains file is not logged
            boolean logError = true;
            if(fileNameObj != null && fileNameObj instanceof String){
                String fileName = (String)fileNameObj;
                if(fileName.indexOf("defaultdomains.")>-1){
                    logError = false;
                }
            }
            if(logError){
                LOGGER.error("getDataInputStream: Can not read data", e);
            }
            return null;
        }
    }
    /**
     * Returns false, meaning read from disk, for the listed system and design parts. Both sides
     * are upper-cased, so matching ignores case. Most patterns contain backslashes and therefore
     * only match Windows-style paths: C:\d\mtc2\businessinfo\x.xml contains \BUSINESSINFO\ and
     * gives false.
     */
    private boolean isDBPath(String path) {
        String strPath = path.toUpperCase();
        if (strPath.indexOf("\\MTC2.XML") > -1 ||
            strPath.indexOf("\\logtypes\\types.xml".toUpperCase()) > -1 ||
            strPath.indexOf("\\domains\\defaultdomains.xml".toUpperCase()) > -1 ||
            strPath.indexOf("RDBMSSites.xml".toUpperCase()) > -1 ||
            strPath.indexOf("\\mtc2_Domains.xml".toUpperCase()) > -1 ||
            strPath.indexOf("\\businessinfo\\".toUpperCase()) > -1 ||
            strPath.indexOf("\\mtc2\\datatypes\\".toUpperCase()) > -1 ||
            strPath.indexOf("mtc2\\processmodel\\".toUpperCase()) > -1 ||
            strPath.indexOf("mtc2\\owbmetadata\\".toUpperCase()) > -1) {
            return false;
        }
        return true;
    }
    private InputStream getStreamFromDB(String file_name) throws SQLException, IOException
    {
        String url = "";
        String password = "";
        String user = "";
        
        // The driver is registered, and the connection and statement are created, only on the
        // first database read. Later reads reuse them, and auto-commit is off.
        if (conn ==null) { 
            DriverManager.registerDriver(new OracleDriver());            

            conn = DriverManager.getConnection(url, user, password);
            conn.setAutoCommit(false);
            stmt = (OraclePreparedStatement)conn.prepareStatement ("select xml_content from jr.tables_4 where file_name = ?");
        }
        // The full absolute path is the lookup key, and only the first matching row is used.
        stmt.setString(1, file_name);
        ResultSet rset = stmt.executeQuery();
        if (rset.next())
        {                    
            BLOB blob = (BLOB)rset.getBlob(1);
            if (blob != null)
            {
                // The BLOB's preferred buffer size sets both the initial output capacity and the
                // size of each read chunk.
                int bufferSize = blob.getBufferSize();
                ByteArrayOutputStream stringCopier = new ByteArrayOutputStream(bufferSize);
            
                // The stored content is zlib-compressed. It is inflated and read fully into memory
                // before a byte-array stream is returned.
                InflaterInputStream inflaterInputStream = new InflaterInputStream(blob.getBinaryStream());
            
                byte[] buffer = new byte[bufferSize];
            
                int totalBytesRead = 0;
                int sizeThisTime;
            
                while ((sizeThisTime = inflaterInputStream.read(buffer)) != -1)
                {                                                
                    stringCopier.write(buffer, 0, sizeThisTime);
                    totalBytesRead += sizeThisTime;
                }
            
                byte[] uncompressedData = stringCopier.toByteArray();            
                inflaterInputStream.close();
                stringCopier.close();
                return new ByteArrayInputStream(uncompressedData);
            }
        }
        // No matching row, or a null BLOB, gives null, the same result as a missing file.
        return null;
    }

    @Override
    public String[] listNamesNoFileExtension(String folderName) {
        // Removes the extension and one more character by length: with extension xml, a.xml
        // becomes a. A name the filter accepted without a dot, such as axml, also loses four
        // characters and becomes empty.
        int lengthSuffix = getFileExtension().length() + 1;
        String[] allNames = (String[]) listNames(folderName);
        String[] noExtensionNames = null;
        if (allNames != null) {
            // The array from listNames is modified in place and returned.
            noExtensionNames = allNames;
            for (int i = 0; i < noExtensionNames.length; i++) {
                noExtensionNames[i] = noExtensionNames[i].substring(0, noExtensionNames[i].length() - lengthSuffix);
            }

        }
        return noExtensionNames;
    }

    @Override
    public File getAbsolutePath(PersistenceManager pm, String path, String fileName, boolean create) {
        // return a default system file if we are reading a system file AND the default system file
        // actually exists in the default system path!
        if (isSystemName(removeExt(fileName))) {
            String strPath = pm.getAppView().getSettings().getDefaultSystemTypesPath();
            File f = new File(strPath);
            if (strPath.length() != 0 && f.exists()) {
                return f;
            } else {
                return getAbsolutePath(path, create);
            }

        }
        File res = null;
        // Other names resolve against the design path, or as given when no design path is set.
        if (designPath == null || "".equalsIgnoreCase(designPath)) {
            res = new File(path);
        } else {
            res = new File(designPath, path);
        }
        if (create) {
            res.mkdirs();
        }
        return res;
    }
    /**
     * Base-path variant, used for listings and as the fallback for system files.
     */
    public File getAbsolutePath(String path, boolean create) {
        File res = null;

        if (defaultPath == null) {
            res = new File(path);
        } else {
            res = new File(defaultPath, path);
        }
        if (create) {
            res.mkdirs();
        }
        return res;
    }
    
    /**
     * Exact, case-sensitive match on the name after its extension has been removed.
     */
    private boolean isSystemName(String str) {
        String[] names = new String[]{"defaultRDBMSSites", "defaultdomains", "types"};
        Set hs = new HashSet();
        hs.addAll(Arrays.asList(names));
        return hs.contains(str);
    }
    @Override
    public String getDataPath() {
        return designPath;
    }

    /**
     * True whenever the lock file is absent, including when no domains write was ever started. It
     * does not track background writes of other files.
     */
    public boolean isWriteFinished() {
        File f = new File("c:/lock.pid");
        return !f.exists();
    }

    public void setDesignPath(String relativePathChoice) {
        designPath = relativePathChoice;
    }

    /**
     * Backslashes in names are turned into slashes, and null entries are skipped. The result
     * reflects only the last existing entry processed, or false if none existed.
     */
    public boolean deleteFiles(List dataModelNames)
    {
        boolean retVal = false;
        System.gc();
        for(int i=0; i<dataModelNames.size();i++)
        {
            String name = (String)dataModelNames.get(i);
            if(name == null)
            {
                continue;
            }
            File f = new File(fixFilePath(name));
            if(f.exists() && f.isDirectory())
            {
                retVal = deleteDirectory(f, "");
            }
            else if(f.exists())
            {
                retVal = f.delete();
                // A failed delete is retried once after 100 ms.
                if(!retVal)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        //ignore
                    }
                    retVal = f.delete();
                }
            }
        }
        return retVal;
    }
    
    /**
     * Copies byte by byte until end of stream, then flushes and closes the output; the input is
     * left open. IOException is only logged, so store never learns that a copy failed.
     */
    private class StreamCopier implements Runnable {
        InputStream in;
        OutputStream out;

        private StreamCopier(InputStream is, OutputStream os) {
            in = is;
            out = os;
        }

        public void run() {
            try {
                int n;
                while (-1 != (n = in.read())) {
                    out.write(n);
                }
                out.flush();
                out.close();
            } catch (IOException e) {
                LOGGER.error("Error in StreamCopier.run", e);
            }
        }
    }
}
