/*
 * Gathers ActionProvider class names declared in extension manifests and loads them on demand.
 * start registers ProviderChildVisitor for provider children of the sqldev-worksheet-hook element,
 * and each element's end adds its trimmed text to s_provClassNames. The first call to getProviders
 * resolves all collected names with Class.forName and caches the result. Names added after that
 * first call are not picked up.
 */
package oracle.dbtools.worksheet.extension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.javatools.util.ModelUtil;

public class WorksheetHook extends ExtensionHook {
    
    private static Logger LOGGER = Logger.getLogger(WorksheetHook.class.getName());
    
    private static final String NS = "http://xmlns.oracle.com/sqldeveloper/sqldev-worksheet";
    
    public static final ElementName ELEMENT_NAME = new ElementName(NS, "sqldev-worksheet-hook");
    
    private static List<String> s_provClassNames = new ArrayList<String>();
    
    /**
     * Stays null until the first getProviders call, which fills it once from s_provClassNames.
     */
    private static List<Class<? extends ActionProvider<?>>> s_providers;
    
    public static Iterator<Class<? extends ActionProvider<?>>> getProviders() {
        if (s_providers == null) {
            s_providers = new ArrayList<Class<? extends ActionProvider<?>>>();
            for (String name : s_provClassNames) {
                try {
                    // The unchecked cast is not verified here; a name that cannot be loaded is
                    // logged at SEVERE and skipped, so the iterator can hold fewer classes than
                    // names.
                    s_providers.add((Class<? extends ActionProvider<?>>)Class.forName(name));
                } catch (Exception e) {
                    LogRecord lr = new LogRecord(Level.SEVERE, e.getLocalizedMessage());
                    lr.setThrown(e);
                    LOGGER.log(lr);
                }
            }
        }
        return s_providers.iterator();
    }
    
    @Override
    public void start(ElementStartContext psc) {
        // Only provider elements in this namespace are visited; other children are not handled by
        // this hook.
        psc.registerChildVisitor(new ElementName(NS, "provider"), new ProviderChildVisitor());
    }

    private static class ProviderChildVisitor extends ElementVisitor {

        @Override
        public void end(ElementEndContext psc) {
            // Null or whitespace-only text is dropped; for example "  a.B \n" is stored as "a.B".
            String className = psc.getText();
            if (className != null) {
                className = className.trim();
            }
            if (ModelUtil.hasLength(className)) {
                s_provClassNames.add(className);
            }
        }
    }
}
