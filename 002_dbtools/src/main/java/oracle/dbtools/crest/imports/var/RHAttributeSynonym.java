/*
 * Row handler for ATTRIBUTESYNONYM_O lines. read keeps matching lines in this handler's private
 * list, not in the shared selected lines, and passes other lines to nextRead. handle creates
 * nothing. RHAttribute reads the list through getOwnLines to build each attribute's synonym
 * string, matching entries by general_id.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHAttributeSynonym extends RowHandler {
    public static final String OBJECT_TYPE = "ATTRIBUTESYNONYM_O";

    /**
     * Filled only by read, in reading order, and returned as-is by getOwnLines.
     */
    private List lines = new ArrayList();

    public RHAttributeSynonym(Design design, Fields fields, List selectedLines, Map createdObjects, List relationalLines, List ownLines, Map fieldConstants, List comments, List rowHandlers) {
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
        //nothing to do for synonyms - just skip
        nextHandler(line, last);
    }

    public List getOwnLines() {
        return lines;
    }

}
