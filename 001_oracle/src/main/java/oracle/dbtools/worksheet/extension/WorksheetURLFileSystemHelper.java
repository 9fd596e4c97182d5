package oracle.dbtools.worksheet.extension;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.IdeURLFileSystemHelper;
import oracle.ide.net.URLFactory;

/**
 * URI handler for working with connection-associated SQL worksheet URIs.
 * 
 */
public class WorksheetURLFileSystemHelper extends IdeURLFileSystemHelper {
    public static final String PROTOCOL = "ide.worksheet";

    // Display names of worksheets, keyed by URL path
    private static Map<String, String> s_names = new HashMap<String, String>();

    /**
     * Creates a temporary worksheet URL whose display name is derived from
     * the specified connection name.
     */
    public static URL createWorksheetURL(String connName) {
	URL url = null;
	try {
	    // The temp file only backs the worksheet's content and is removed when the JVM exits.
	    File f = File.createTempFile("worksheet", ".sql");
	    f.deleteOnExit();
	    url = URLFactory.newIdeURL(WorksheetURLFileSystemHelper.PROTOCOL,
		    URLFactory.newFileURL(f));
	    WorksheetURLFileSystemHelper.updateDisplayName(url, connName);
	} catch (IOException e) {
	    Logger.getLogger(WorksheetURLFileSystemHelper.class.getName()).log(
		    Level.WARNING, e.getStackTrace()[0].toString(), e);
	}
	// Null when the temp file cannot be created.
	return url;
    }

    /**
     * Clear any display name conflicts (on repeated close/open of the same
     * node)
     * 
     * @param url
     */
    static void clearDisplayName(URL url) {
	s_names.remove(url.getPath());
    }

    public static void updateDisplayName(URL url, String connName) {
	// The name this path already holds may be kept, so renaming to the same connection adds no
	// suffix.
	String oldName = s_names.get(url.getPath());
	String baseName = Connections.getDisplayName(connName);
	Collection<String> collection = s_names.values();
	String newName = baseName;
	// Already exists, unless it's the same so replacement is ok.
	for (int i = 1; collection.contains(newName) && !newName.equals(oldName); newName = baseName
		+ "~" + (i++)) {
	}
	s_names.put(url.getPath(), newName);
    }

    public static boolean isWorksheetURL(URL url) {
	// Prefix match, so any protocol starting with ide.worksheet is counted.
	return url != null && url.getProtocol().startsWith(PROTOCOL);
    }

    private String getDisplayName(URL url) {
	return s_names.get(url.getPath());
    }

    @Override
    public String getPlatformPathName(URL url) {
	String platformPathName = getDisplayName(url);
	if (platformPathName == null)
	    platformPathName = super.getPlatformPathName(url);

	return platformPathName;
    }

    @Override
    public String getFileName(URL url) {
	String fileName = getDisplayName(url);
	if (fileName == null) {
	    fileName = super.getFileName(url);
	}
	return fileName;
    }

    @Override
    public void delete(URL url) throws IOException {
	super.delete(url);
	s_names.remove(url.getPath());
    }

    @Override
    public long lastModified(URL url) {
	// Always -1, so worksheet files never report a modification time.
	return -1;
    }
}
