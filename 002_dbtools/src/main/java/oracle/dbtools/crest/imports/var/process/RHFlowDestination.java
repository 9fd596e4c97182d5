/*
 * Records lines of three info-flow endpoint types both as selected lines and in a list of its own.
 * Other code reads that list through getOwnLines. handle builds no model object: it makes sure the
 * line is in the own list and removes it from the selected lines, so the handler only holds lookup
 * data. Lines of other types are passed along the chain unchanged.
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
 * Holds flow destination objects.
 */
public class RHFlowDestination extends RowHandler {
    /**
     * Flow external object type
     */
    public static final String OBJECT_TYPE_1 = "INFO_FLOWEXTERNAL_";
    /**
     * Flow Information storage object type
     */
    public static final String OBJECT_TYPE_2 = "INFO_FLOWINFO_STOR";
    /**
     * Flow process object type
     */
    public static final String OBJECT_TYPE_3 = "INFO_FLOWPROCESS";

    /**
     * This list is separate from the lines list given to the constructor and the base class, and
     * getOwnLines returns the list itself.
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
    public RHFlowDestination(Design design, Fields fields, List lines, Map createdObjects, List commentFileLines, List synonymsFileLines, Map objectLinks, List flowLines, List processorLines) {
        super(design, fields, lines, createdObjects, commentFileLines, synonymsFileLines, objectLinks, flowLines, processorLines);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || line.getType().equalsIgnoreCase(OBJECT_TYPE_3)) {
            addSelectedLine(line);
            // The contains check, which uses equals, keeps the list from holding the same line
            // twice when read sees it again.
            if (!lines.contains(line)) {
                lines.add(line);
            }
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
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE_1) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2) || line.getType().equalsIgnoreCase(OBJECT_TYPE_3)) {
            // Adding the line here as well covers a line that reaches handle without having passed
            // through read. The contains check again prevents a second entry.
            if (!lines.contains(line)) {
                lines.add(line);
            }
            // The line is consumed without creating any object, so it leaves the selected set
            // after it has been handled once.
            removeSelectedLine(line);
        } else {
            nextHandler(line, createObject);
        }
    }

    /* (non-Javadoc)
    * @see oracle.dbtools.crest.imports.var.RowHandler#getOwnLines()
    */
    public List getOwnLines() {
        return lines;
    }
}
