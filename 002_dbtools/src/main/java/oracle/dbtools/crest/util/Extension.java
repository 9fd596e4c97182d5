package oracle.dbtools.crest.util;

import java.io.File;

import oracle.ide.ExtensionRegistry;
import oracle.ideri.util.Product;

/**
 * The Class Extension.
 */
public class Extension {
    /**
     * Holds the product name and version, or a message when the extension is not registered; it is
     * computed once and never refreshed.
     */
    public static final String EXTENSION_ID = "oracle.datamodeler"; //$NON-NLS-1$
    public static final String VIEWER_EXTENSION_ID = "oracle.datamodeler.viewer"; //$NON-NLS-1$
    public static boolean isExtension = true;
	private static String extVersion = null; 

	/**
	 * Gets the version of the extension.
	 */
	public static String getExtensionVersion() {
		// Not synchronized; two threads may both compute it, which only repeats the same lookup.
		if(extVersion == null) {
			// Find product information
			ExtensionRegistry registry = ExtensionRegistry.getExtensionRegistry();
			javax.ide.extension.Extension ext = registry.findExtension(getExtensionID());		
	
			//Set Product version
			if (ext != null) {
				extVersion = ext.getName() + " " + ext.getVersion().toString();
			} else {
				extVersion = Messages.getString("Extension.Version");
			}
		}
		return extVersion;
	}

    /**
     * Checks if is viewer.
     *
     * @return true, if is viewer
     */
    public static boolean isViewer() {

        ExtensionRegistry registry = ExtensionRegistry.getExtensionRegistry();
        javax.ide.extension.Extension standardExt = registry.findExtension(VIEWER_EXTENSION_ID);
        // The viewer counts as installed whenever its extension is registered, even alongside the
        // full product.
        if (standardExt != null)
            return true;
        return false;
    }

    /**
     * Gets the extension ID for this application.
     *
     * @return the extension ID
     */
    public static String getExtensionID() {
        if (isViewer())
            return VIEWER_EXTENSION_ID;
        return EXTENSION_ID;
    }

    /**
     * Checks if is data modeler.
     *
     * @return true, if is data modeler
     */
    public static boolean isDataModeler() {
        return EXTENSION_ID.equals(Product.getProductID());
    }

    /**
     * Gets the base dir.
     *
     * @return the base dir
     */
    public static String getBaseDir() {
        String extDir = null;
        // In the standalone product the base directory is two levels above the extension jar;
        // otherwise it is the extension's install directory, or null when the extension is not
        // found.
        if (!isDataModeler()) {
           ExtensionRegistry registry = ExtensionRegistry.getExtensionRegistry(); 
           javax.ide.extension.Extension ext = registry.findExtension(getExtensionID());
           if (ext != null) 
            extDir = registry.getInstallDirectory(ext).getAbsolutePath();
        }
        else{
            ExtensionRegistry registry = ExtensionRegistry.getExtensionRegistry(); 
            javax.ide.extension.Extension ext = registry.findExtension(getExtensionID());
            if (ext != null) {
                File extJar = registry.getExtensionJAR(ext);
                if (extJar != null) {
                    File parentDir = extJar.getParentFile();
                    if (parentDir != null) {
                        String baseDir = parentDir.getParent(); //Parent directory one level up
                        return baseDir; 
                    }
                }
            }            
        }
         return extDir;
    }

}
