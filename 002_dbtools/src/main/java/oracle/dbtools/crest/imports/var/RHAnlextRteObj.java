/*
 * Row handler for ANLEXT_RTE_OBJ lines. Unlike handlers that select their lines, read keeps
 * matching lines in this handler's own list, in reading order, rather than in the shared selected
 * lines, and passes other lines to nextRead. getOwnLines exposes that list to other code, and
 * handle creates nothing, passing every line straight to nextHandler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHAnlextRteObj extends RowHandler {
    public static final String OBJECT_TYPE = "ANLEXT_RTE_OBJ";
    /**
     * Filled only by read, with one entry per ANLEXT_RTE_OBJ line, and returned as-is by
     * getOwnLines.
     */
    List lines = new ArrayList();
    public RHAnlextRteObj(Design design, Fields fields, List selectedLines, Map createdObjects, List relationalLines, List ownLines, Map fieldConstants, List comments, List rowHandlers) {
        super(design, fields, selectedLines, createdObjects, relationalLines,
                ownLines, fieldConstants, comments, rowHandlers);
    }

    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            lines.add(line);
        } else {
            nextRead(line);
        }
    }

    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }

    public void handle(VarFileLine line, boolean last) {
        //nothing to do
        nextHandler(line, last);
    }

    public List getOwnLines() {
        return lines;
    }
}
