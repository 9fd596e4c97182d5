/*
 * Collects lines of three diagram-object types into a list of its own and passes every other line
 * to the next handler in the chain through nextRead. handle never consumes a line: it forwards
 * each one to nextHandler, so this handler creates no model objects. The collected lines serve as
 * lookup data that other code fetches through getOwnLines, and getAllTypes reports the three type
 * strings this handler recognises.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;

/**
 * Holds PROCESSDIAGRAM_OBJ, EXTERNAL_AGENTDIAG and INFO_STOREDIAGRAM_ objects.
 */
public class RHAPODiagramObj extends RowHandler {
    /**
     * PROCESSDIAGRAM_OBJ object type
     */
    public static final String OBJECT_TYPE_1 = "PROCESSDIAGRAM_OBJ";
    /**
     * EXTERNAL_AGENTDIAG object type
     */
    public static final String OBJECT_TYPE_2 = "EXTERNAL_AGENTDIAG";
    /**
     * INFO_STOREDIAGRAM_ object type
     */
    public static final String OBJECT_TYPE_3 = "INFO_STOREDIAGRAM_";

    /**
     * This list is separate from the lines list passed to the constructor and on to the base
     * class. read fills it, and getOwnLines returns the list itself rather than a copy, so callers
     * see lines added later.
     */
    List lines = new ArrayList();

    /**
     * Constructor
     *
     * @param design
     * @param fields
     * @param lines
     * @param createdObjects
     * @param commentFileLines
     * @param synonymsFileLines
     * @param objectLinks
     * @param flowLines
     * @param processorLines
     */
    public RHAPODiagramObj(Design design, Fields fields, List lines, Map createdObjects, List commentFileLines, List synonymsFileLines, Map objectLinks, List flowLines, List processorLines) {
        super(design, fields, lines, createdObjects, commentFileLines, synonymsFileLines, objectLinks, flowLines, processorLines);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        // Matching ignores case, so "processdiagram_obj" is accepted as well. Unlike the other
        // handlers of this package, this one does not call addSelectedLine; matching lines are
        // only stored in the own list.
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || line.getType().equalsIgnoreCase(OBJECT_TYPE_3)) {
            lines.add(line);
        } else {
            nextRead(line);
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#getAllTypes()
     */
    public List getAllTypes() {
        List allTypes = new ArrayList();
        allTypes.add(OBJECT_TYPE_1);
        allTypes.add(OBJECT_TYPE_2);
        allTypes.add(OBJECT_TYPE_3);
        return allTypes;
    }

    /* (non-Javadoc)
    * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
    */
    public void handle(VarFileLine line, boolean createObject) {
        // Every line is passed on, including lines of this handler's own three types.
        nextHandler(line, createObject);
    }

    /* (non-Javadoc)
   * @see oracle.dbtools.crest.imports.var.RowHandler#getOwnLines()
   */
    public List getOwnLines() {
        return lines;
    }
}
