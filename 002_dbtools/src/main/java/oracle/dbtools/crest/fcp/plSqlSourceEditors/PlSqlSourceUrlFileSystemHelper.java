package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.net.URL;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.ide.net.URLFileSystemHelper;

public abstract class PlSqlSourceUrlFileSystemHelper extends URLFileSystemHelper {
    /**
     * Source is read-only exactly when running as the viewer.
     */
    public boolean isReadOnly(URL url) {
        // We won't allow to modify source in viewer
        return ApplicationView.IS_VIEWER;
    }

    public abstract String getProtocol();
}
