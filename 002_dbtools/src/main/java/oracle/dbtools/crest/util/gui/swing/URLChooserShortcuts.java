/*
 * Supplies file chooser shortcuts for the user's Desktop, Documents and My Documents folders. Each
 * folder is added only if it exists, is a directory and is not hidden. The list is built on the
 * first createShortcuts call and kept in a static field, and later calls return the same list
 * without checking the folders again or reading the context.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.UtilsResources;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.URLChooserShortcut;
import oracle.ide.dialogs.URLChooserShortcutProvider;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.icons.OracleIcons;

public class URLChooserShortcuts implements URLChooserShortcutProvider {

    static private List<URLChooserShortcut> s_shortcuts = null;

    private static boolean isValidURL(URL url) {
        return URLFileSystem.exists(url) && URLFileSystem.isDirectory(url) && !URLFileSystem.isHidden(url);
    }

    private static void addIfExists(URL url, String msgCatalogKey, Collection<URLChooserShortcut> coll, Icon icon) {
        if (isValidURL(url)) {
            // A null icon falls back to the generic folder icon.
            if (icon == null) {
                coll.add(new URLChooserShortcut(OracleIcons.getIcon("folder.png"), msgCatalogKey, url));
            } else {
                coll.add(new URLChooserShortcut(icon, msgCatalogKey, url));
            }
        }
    }

    public Collection<URLChooserShortcut> createShortcuts(Context context) {
        // The shortcuts are built only once and then cached.

        if (s_shortcuts == null) {
            s_shortcuts = new ArrayList<URLChooserShortcut>();

            // Add some helpful directories
            URL homeURL = URLFactory.newDirURL(Ide.getTrueUserHomeDirectory());
            // Paths are resolved under the true user home directory. Documents and My Documents
            // are both checked, so either one, both or neither may appear.
            addIfExists(URLFactory.newDirURL(homeURL, "Desktop"), UtilsResources.get("DESKTOP"), s_shortcuts,
                    RaptorImagesArb.getIcon("DESKTOP"));
            addIfExists(URLFactory.newDirURL(homeURL, "Documents"), UtilsResources.get("DOCUMENTS"), s_shortcuts,
                    RaptorImagesArb.getIcon("MY_DOCUMENTS"));
            addIfExists(URLFactory.newDirURL(homeURL, "My Documents"), UtilsResources.get("MY_DOCUMENTS"),
                    s_shortcuts, RaptorImagesArb.getIcon("MY_DOCUMENTS"));
        }

        // Returns the shared cached list itself, so changes made by a caller affect every later
        // call.
        return s_shortcuts;
    }
}
