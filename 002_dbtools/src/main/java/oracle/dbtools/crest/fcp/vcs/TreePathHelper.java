/*
 * Holds a path name, a file and a class. All three are set once in the constructor and are only
 * read back through getters.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;

public class TreePathHelper {
    private String pathName;
    private File file = null;
    private  Class aClass = null;
    
    public TreePathHelper(String pathName, 
                          File file, 
                          Class aClass) {
        this.pathName = pathName;
        this.file = file;
        this.aClass = aClass;   
    }

    public String getPathName() {
        return pathName;
    }

    public File getFile() {
        return file;
    }

    public Class getPathClass() {
        return aClass;
    }
}
