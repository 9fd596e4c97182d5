/*
 * Minimal IDE core that starts the IDE with a set product ID, skips product and user add-in setup,
 * and creates a fresh add-in manager that it registers as the global one.
 */
package oracle.dbtools.raptor.utils;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ideimpl.extension.AddinManagerImpl;

public class SimpleIdeCore extends IdeCore {
    private String productID;

    public SimpleIdeCore(IdeArgs args) {
        this(args, (String)null);

    }

    public SimpleIdeCore(IdeArgs args, String pid) {
        super(args);
        this.productID = pid;
    }

    public static void initIde() {
        SimpleIdeCore.initIde(null);
    }

    public static void initIde(String pid) {
        IdeArgs args = new IdeArgs();
        // The core is built with product ID "oracle.ide", which getProductID then returns.
        Ide.startup(new SimpleIdeCore(args, "oracle.ide"));
        
    }

    public String getProductID() {
        // Falls back to the inherited product ID only when none was given.
        return this.productID != null ? this.productID : super.getProductID();
    }

    protected void initProductAndUserAddins() {
    }

    protected AddinManager getAddinManager() {
        AddinManager mgr = AddinManagerImpl.createInstance();
        AddinManager.setAddinManager(mgr);
        return mgr;
    }
}
