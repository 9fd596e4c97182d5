/*
 * One shared instance runs four object handlers in a fixed order: business info, data types,
 * logical, then relational. First they extract objects from the design files, then they generate
 * them. During generation, handlers register what they create under its import id in
 * importedObjects, so later handlers can find objects made by earlier ones. The handler list is
 * built lazily and dropped by clearCWDHObjects, which gives new handlers on the next use.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class CWDExtractionHandler {
    /**
     * Shared by every caller of getInstance; once set it is never replaced.
     */
    private static CWDExtractionHandler cwdExtractionHandler;
    /**
     * The Application View
     */
    private ApplicationView view;
    private List cwdHObjects = null;
    private Design oldDesign;
    /**
     * Keyed by import id with case-sensitive lookup; a repeated id replaces the earlier object.
     */
    private Map importedObjects = new TreeMap();
    private static final Logger LOGGER = new Logger(
                                                    CWDExtractionHandler.class);

    protected CWDExtractionHandler(ApplicationView view, Design oldDesign) {
        this.view = view;
        this.oldDesign = oldDesign;
    }

    /**
     * The arguments are used only when the instance is first created; later calls get the same
     * instance, with its first view and design.
     */
    public static CWDExtractionHandler getInstance(ApplicationView view,
                                                   Design oldDesign) {
        if (cwdExtractionHandler == null) {
            cwdExtractionHandler = new CWDExtractionHandler(view, oldDesign);
        }
        return cwdExtractionHandler;
    }
    public List getCWDHObjects() {
        if (cwdHObjects == null) {
            cwdHObjects = new ArrayList();
            cwdHObjects.add(new CWDBusinessInfoDesign(this, view));
            cwdHObjects.add(new CWDDataTypeDesign(this, view));
            cwdHObjects.add(new CWDLogicalDesign(this, view));
            cwdHObjects.add(new CWDRelationalDesign(this, view));
        }
        return cwdHObjects;
    }

    public void clearCWDHObjects() {
        if (cwdHObjects != null) {
            cwdHObjects.clear();
            cwdHObjects = null;
        }
    }

    /**
     * Results are joined in handler order, and the first handler that throws stops the loop,
     * passing its exception to the caller.
     */
    public List getODObjects(List designFiles) throws Exception {
        List extractedObjs = new ArrayList();
        List importObjs = getCWDHObjects();
        if (importObjs.size() > 0) {
            try {
                for (Iterator iter = importObjs.iterator(); iter.hasNext();) {
                    AbstractObjectHandler impObj = (AbstractObjectHandler) iter
                            .next();
                    extractedObjs.addAll(impObj.extract(designFiles));
                }
            } catch (Throwable e) {
                throw e;
            }
        }
        return extractedObjs;
    }

    /**
     * Clears the import-id map first, so lookups see only objects from this run. A handler that
     * throws is logged, the handlers after it are skipped, and the caller is not told.
     */
    public void generateDesign(List designFiles, ImportLogger logger) {
        try {
            clearImportedObjects();
            List importObjs = getCWDHObjects();

            for (Iterator iter = importObjs.iterator(); iter.hasNext();) {
                AbstractObjectHandler impObj = (AbstractObjectHandler) iter
                        .next();
                impObj.generate(designFiles, logger);
            }
        } catch (Exception e) {
            LOGGER.error("CWDExtractionHandler.insertDesign()", e); //$NON-NLS-1$
        }
    }

    public Design getOldDesign() {
        return oldDesign;
    }

    public void addToImportedObjects(String id, ModelIDObject object) {
        importedObjects.put(id, object);
    }

    public void clearImportedObjects() {
        importedObjects.clear();
    }

    public Object getImportedObject(String id) {
        return importedObjects.get(id);
    }

    /**
     * Compares import ids without regard to case and returns the first match, or null when none
     * matches or the container has no elements.
     */
    public Object getElementByImportID(ContainerObject container, String id) {
        ContainedObject[] elements = container.getElements();
        for (int j = 0; j < elements.length; j++) {
            ContainedObject containedObject = elements[j];
            if (containedObject.getImportedId().equalsIgnoreCase(id)) {
                return containedObject;
            }
        }
        return null;
    }
}
