package oracle.dbtools.crest.util;

/**
 * The Class FileUtils.
 */
public class FileUtils {
    
    /** The Constant SEPARATOR. */
    public static final String SEPARATOR = "...";
    
    /**
     * Long to short path.
     * 
     * @param longPath the long path
     * @param length the length
     * 
     * @return the string
     */
    public static String longToShortPath (String longPath, int length) {
        if (longPath == null)
            return "";
        if (longPath.length() <= length) {
            return longPath;
        }
        char ret[] = new char [length];
        
        char path [] = longPath.toCharArray();
        char separator [] = SEPARATOR.toCharArray();
        
        // we start at the file name        
        int fileStart = 0;
        // Copies from the end until it has copied a separator or the length is used up; a path
        // with no separator within the last length characters keeps only its tail.
        for (fileStart = 0; fileStart < length; fileStart++) {
            if (path [path.length - 1 - fileStart] == '/' || path [path.length - 1 - fileStart] == '\\') {
                ret [length - 1 - fileStart] = path [path.length - 1 - fileStart];
                break;
            }                
            ret [length - 1 - fileStart] = path [path.length - 1 - fileStart];            
        }
        
        // count the remaining characters that can be used 
        int usable = length - fileStart;
        
        // check for the size of remaining chars to be at least 3
        if (usable < SEPARATOR.length()) {
            for (int i = 0; i < separator.length; i++)
                ret [i] = separator [i];
        } else {
            int usableStart = 0;
            
            // Keeps a leading part of the path and puts the separator right after it; the last
            // usable slot is left as the '\0' character, just before the copied '/'.
            for (usableStart = 0; usableStart + separator.length < usable - 1; usableStart++) {
                ret [usableStart] = path [usableStart];
            }
            int index = 0;
            for (; usableStart + index < usable - 1; index++) {
                ret [usableStart + index] = separator [index]; 
            }            
        }  
        
        return new String (ret);
    }
    
    /**
     * Adds the last slash.
     * 
     * @param path the path
     * 
     * @return the string
     */
    public static String addLastSlash (String path) {
        // Throws NullPointerException for null, unlike fixPath.
        if (!path.endsWith("/"))
            return path + "/";   
        else    
            return path;
    }
    
    /**
     * Fix path.
     * Transforms "\" in the path into "/"
     * @param path the path
     * 
     * @return the string
     */
    public static String fixPath (String path) {
    	if (path != null) { 
    		return path.replaceAll("[\\\\]", "/");
    	}
    	return path;
    }
    
    /**
     * Removes the ext from a file.
     * 
     * @param filePath the file path
     * 
     * @return the string
     */
    public static String removeExt(String filePath) {    	
        // The last dot counts even inside a folder name, so "a.b/c" gives "a".
        int indx = filePath.lastIndexOf('.');
        if (indx == -1)
        	return filePath;
        else
        	return filePath.substring(0, indx);    	
    }

    /**
     * Removes the extension from the file name only: a dot before the last "/" does not count,
     * so "a.b/c" stays "a.b/c" and "a.b/c.txt" gives "a.b/c".
     * 
     * @param filePath the file path, with "/" as separator
     * 
     * @return the string
     */
    public static String removeFileExt(String filePath) {
        int indx = filePath.lastIndexOf('.');
        return indx > filePath.lastIndexOf('/') ? filePath.substring(0, indx) : filePath;
    }

}
