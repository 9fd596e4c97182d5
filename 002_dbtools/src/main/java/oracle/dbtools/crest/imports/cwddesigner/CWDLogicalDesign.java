/*
 * Handles the "Logical Model" entries of an import selection, where every element of the list must
 * be a CWDDesignObj or the cast fails. extract walks the list and opens each selected logical
 * design that is not yet loaded. Old-repository designs are loaded directly, and others are opened
 * through the XML transformation manager. Unselected entries are marked not to open, and extract
 * always returns an empty list. generate then marks the selected designs open again and counts one
 * imported statement for each matching entry.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

public class CWDLogicalDesign extends AbstractObjectHandler {
    public static final String OBJECT_TYPE = "Logical Model";

    public CWDLogicalDesign(CWDExtractionHandler handler, ApplicationView view) {
        super(handler, view);
    }

    public String getType() {
        return OBJECT_TYPE;
    }

    public void generate(List objects, ImportLogger importLog) throws Exception {
        for (Object object : objects) {
            final CWDDesignObj handlerObject = (CWDDesignObj) object;

            // The type match ignores case, so "logical model" is handled the same as "Logical
            // Model".
            if (handlerObject.getType().equalsIgnoreCase(OBJECT_TYPE)) {
                if (handlerObject.isSelected()) {
                    LogicalDesign oldDesign = (LogicalDesign) handlerObject.getModel();
                    oldDesign.setShouldBeOpen(true);
                }
                // Counted for every matching entry, whether selected or not.
                importLog.incrementImportedStatements();
            }
        }
    }

    public List extract(List objects) throws Exception {
        final List values = new ArrayList();

        for (Object object : objects) {
            final CWDDesignObj handlerObject = (CWDDesignObj) object;

            if (handlerObject.getType().equalsIgnoreCase(OBJECT_TYPE)) {

                if (handlerObject.isSelected()) {
                    LogicalDesign oldDesign = (LogicalDesign) handlerObject.getModel();
                    // Designs already loaded skip the open step, which keeps a selected design
                    // from being loaded twice.
                    if (!oldDesign.isLoaded()) {
                    	oldDesign.setShouldBeOpen(true);

                        if (oldDesign.getDesign().isOldRepositoryType()) {
                        	oldDesign.load();
                        } else {
                            oldDesign.getAppView().getXMLTransformationManager().openDesignPart(oldDesign);
                        }
                    }
                    // Sits outside the isLoaded check, so the extended map of an old-repository
                    // design is reloaded even when the design itself was already loaded.
                    if(oldDesign.getDesign().isOldRepositoryType()){
                        oldDesign.getDesign().getExtendedMap().load();
                    }
                } else {
                    LogicalDesign oldDesign = (LogicalDesign) handlerObject.getModel();
                    oldDesign.setShouldBeOpen(false);
                }
            }

        }
        // Nothing is ever added, so callers always get an empty list.
        return values;
    }

}
