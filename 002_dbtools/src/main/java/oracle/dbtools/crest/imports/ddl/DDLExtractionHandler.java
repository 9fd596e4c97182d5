/*
 * Coordinates a DDL import as a single shared instance. getInstance builds it once from the first
 * view and design it is given. The handler list is built lazily and holds one DDLRelationalDesign.
 * getODObjects runs extract on every handler and joins the results. generateDesign clears the map
 * of imported objects and then runs generate on each handler, so handlers can look up objects
 * created earlier in the same run by string key.
 */
package oracle.dbtools.crest.imports.ddl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.cwddesigner.AbstractObjectHandler;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Insert DDL Design: extraction and insertion of the statements into the
 * specified Design
 */
public class DDLExtractionHandler {

    /**
     * The shared instance is never reset in this class, so it stays bound to the first view and
     * design for its whole lifetime.
     */
    private static DDLExtractionHandler ddlExtractionHandler;

    private ApplicationView view;

    private List ddlHObjects = null;

    private Design oldDesign = null;

    /**
     * Sorted by key; a duplicate key replaces the earlier object, and a null key throws
     * NullPointerException.
     */
    private Map importedObjects = new TreeMap();

    private static final Logger LOGGER = new Logger(DDLExtractionHandler.class);

    protected DDLExtractionHandler(ApplicationView view, Design design) {
        this.view = view;
        this.oldDesign = design;

    }

    /**
     * Arguments passed after the first call are ignored, and creation is not synchronized.
     */
    public static DDLExtractionHandler getInstance(ApplicationView view, Design design) {
        if (ddlExtractionHandler == null) {
            ddlExtractionHandler = new DDLExtractionHandler(view, design);
        }
        return ddlExtractionHandler;
    }

    /**
     * Gets relational handlers
     *
     * @return list containing handler objects
     */
    public List getDDLHObjects() {
        // Built on first use, so every later call returns the same handler instances, along with
        // any state they keep.
        if (ddlHObjects == null) {
            ddlHObjects = new ArrayList();
            ddlHObjects.add(new DDLRelationalDesign(this, view));

        }
        return ddlHObjects;
    }

    /**
     * Extracts components of the object
     *
     * @param objects the objects to be extracted
     * @return the combined results of all handlers
     */
    public List getODObjects(List objects) throws Exception {

        final List values = new ArrayList();

        final List handlers = getDDLHObjects();

        if (handlers.size() > 0) {
            try {
                for (Object handler : handlers) {
                    final AbstractDDLObjectHandler extractor = (AbstractDDLObjectHandler) handler;
                    values.addAll(extractor.extract(objects));

                }
            } catch (Throwable e) {
                throw e;
            }
        }

        return values;

    }

    public void generateDesign(List objects, ImportLogger importLog) {
        try {
            // Cleared first so that lookups only see objects created during this run.
            clearImportedObjects();

            final List handlerList = getDDLHObjects();
            for (Object handlerObj : handlerList) {
                final AbstractDDLObjectHandler handler = (AbstractDDLObjectHandler) handlerObj;
                // Handlers run in list order; a handler that throws stops the loop, so later
                // handlers are skipped.
                handler.generate(objects, importLog);
            }
        } catch (Exception ex) {
            // The failure is logged and not rethrown, so the caller is not told that generation
            // stopped.
            LOGGER.error("DDLExtractionHandler.insertDesign()", ex);
        }

    }

    public Design getOldDesign() {
        return oldDesign;
    }

    public void addToImportedObjects(String key, ModelIDObject obj) {
        importedObjects.put(key, obj);
    }

    public void clearImportedObjects() {
        importedObjects.clear();
    }

    public Object getImportedObject(String key) {
        return importedObjects.get(key);
    }

    /**
     * Linear scan of the parent's elements that returns the first case-insensitive match on
     * imported ID, or null when none matches.
     */
    public Object getElementByImportID(ContainerObject parent, String importedID) {
        ContainedObject[] containedObjects = parent.getElements();

        for (int i = 0; i < containedObjects.length; i++) {
            ContainedObject obj = containedObjects[i];
            if (obj.getImportedId().equalsIgnoreCase(importedID)) {
                return obj;
            }
        }
        return null;
    }

}
