package oracle.dbtools.crest.model.persistence;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.util.io.EmptyInputStream;

/**
 * Handles reading and writing of data to a permanent or temporary storage location
 */
public abstract class AbstractFileManager {

    private String fileExtension = "xml";
    private boolean startSeparateWriterThread = false;
    private String  userName = "unknown";
    /** TODO what to do in case of failure */
    public abstract boolean setBasePath(String path);
    
    /** set dataPath */
    public abstract void setDesignPath(String path);
    
    /** Stores data in the give location to file with name = name */
    public abstract boolean store(PersistenceManager p, String location, String name, String data);
    
    /** Stores data in the give location to file with name = name */
    public abstract boolean store(PersistenceManager p, String location, String name, InputStream data);
    /**
     * @return the startSeparateWriterThread
     */
    public boolean getStartWriterThread() {
        return startSeparateWriterThread;
    }
    /**
     * @param startSeparateWriterThread the startSeparateWriterThread to set
     */
    public void setStartWriterThread(boolean startSeparateWriterThread) {
        this.startSeparateWriterThread = startSeparateWriterThread;
    }
    
    /** reads data from the given location with file name = reference */
    public abstract String readData(PersistenceManager p, String location, String reference);
    
    /** Checks the existence of the given file; if reference is null, checks the existence of a folder */
    public abstract boolean exists(PersistenceManager p, String location, String reference);

    /** Delete the design specified by the location, reference and data model **/
    public abstract boolean deleteDesign(PersistenceManager p, String location, String reference, String dataModel);

    /** Delete the files or folders in the list**/    
    public abstract boolean deleteFiles(List files);

    public abstract boolean unlockDesign(String location, String reference, String dataModel);
    
    public abstract String getDataPath();

    /** lists available design files */
    public abstract Object[] listNames(String location);
    /** lists available design files without the file extenstion*/
    public abstract String[] listNamesNoFileExtension(String location);

    /**
     * DOES NOT CHECK EXTENSION instance specific
     */
    public abstract InputStream getDataInputStreamWithoutExtension(PersistenceManager p, String location, String name);
    /**
     * instance specific
     */
    public abstract InputStream getDataInputStream(PersistenceManager p, String location, Object name);

    /**
     * Builds the absolute path to the given location using the data path of the design.
     * This method may have different implementation according to the file manager used.
     */
    public abstract File getAbsolutePath(PersistenceManager p, String location, String name, boolean possiblyCreate);

    /**
     * Reads only when locking is requested, implemented and the lock is granted. In every other
     * case, including checkLock false, it returns an empty stream rather than null.
     */
    public InputStream getDataInputStreamWithoutExtension(PersistenceManager p, String location, String name, boolean checkLock) {
        // The location is passed as the first argument of getLock, which is named fileName, and
        // name as folderName. This class only forwards the pair in that order.
        if (checkLock && implementsLocking() && getLock(location, name)) {
            return getDataInputStreamWithoutExtension(p,  location, name);
        }
        return new EmptyInputStream();
    }
    public InputStream getDataInputStream(PersistenceManager p, String location, Object name, boolean checkLock) {
        // name is cast to String, so a non-String name throws ClassCastException, but only once
        // locking is implemented. Short-circuit evaluation skips the cast otherwise.
        if (checkLock && implementsLocking() && getLock(location, (String)name))  {
            return getDataInputStream(p, location, name);
        }
        return new EmptyInputStream();
    }
    public void setUserName(String newUserName) {
        userName = newUserName;
    }
    public String getUserName() {
        return userName;
    }
    public boolean getLock(String fileName, String folderName) {
        return getLock(fileName,folderName,getUserName());
    }
    /**
     * Default lock hook that is never granted. With implementsLocking also false here, the
     * checkLock reads above return empty streams unless a subclass overrides both.
     */
    public boolean getLock(String fileName, String folderName, String checkedOutTo) {
        return false;
    }
    public boolean releaseLock(String fileName, String folderName) {
        return releaseLock(fileName,folderName,getUserName());
    }
    /**
     * Default release hook that always reports failure. Subclasses that support locking override
     * it.
     */
    public boolean releaseLock(String fileName, String folderName, String checkedOutTo) {
        return false;
    }
    public boolean implementsLocking() {
        return false;
    }
    /**
     * With no connection to check, the status is always reported as fine. The message below says
     * so.
     */
    public boolean checkConnectionStatus() {
        return true;
    }
    public String getLastConnectionStatusMessage() {
        return Messages.getString("AbstractFileManager.NoConnectioToVerify"); //$NON-NLS-1$
    }

    /**
     * @return the fileExtension
     */
    public String getFileExtension() {
        return fileExtension;
    }
    /**
     * @param fileExtension the fileExtension to set
     */
    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
    /**
     * Adds "." plus the current extension unless the name already ends with it. For example
     * "model" becomes "model.xml" and "model.xml" stays as it is. A null name gives null.
     */
    public String toFileName(String name) {
        if (name == null) {
            return null;
        }
        if (name.endsWith("." + getFileExtension())) {
            return name;
        }
        StringBuffer buff = new StringBuffer();
        buff.append(name);
        buff.append('.');
        buff.append(getFileExtension());
        return buff.toString();
    }
    /**
     * Cuts at the first dot, not the last. For example "a.b.xml" becomes "a" and "types.xml"
     * becomes "types". A null str throws NullPointerException.
     */
    public String removeExt(final String str) {
        int pos = str.indexOf('.');
        if (pos == -1) {
            return str;
        } else {
            return str.substring(0, pos);
        }
    }
    /**
     * Only backslashes are rewritten, with no trailing slash added. For example "a\\b" becomes
     * "a/b". A null fileName throws NullPointerException.
     */
    public String fixFilePath(String fileName) {
        if (fileName.indexOf('\\') == -1) {
            return fileName;
        } else {
            return fileName.replaceAll("[\\\\]", "/");
        }
    }

    /**
     * This method will convert all the "\" in the path to "/"
     * and add a "/" at the end of the path if there
     * isn't already one.
     * "\" will come from Windows, but the file manager
     * in the application uses "/"
     */
    public String fixPath(String filePath) {
        if (filePath.indexOf('\\') == -1) {
            return addLastSlash(filePath);
        } else {
            return addLastSlash(filePath.replaceAll("[\\\\]", "/"));
        }
    }

    /**
     * If the path didn't finish with a "/", add one.
     */
    public String addLastSlash(String path) {
        if (!path.endsWith("/")) {
            return path.concat("/");
        } else {
            return path;
        }

    }

    /**
     * Default with no background writer to watch. FileManager overrides it to test for its lock
     * file.
     */
    public boolean isWriteFinished() {
        return false;
    }
}
