/*
 * Row handler for ALLOWABLE_VALUE lines. read adds them to the shared selected lines and passes
 * every other line to nextRead. handle creates nothing and hands each line, along with the last
 * flag, to nextHandler, so this handler never removes these lines from the selected set.
 * getAllTypes reports this single type.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHAllowableValue extends RowHandler {
    public static final String OBJECT_TYPE = "ALLOWABLE_VALUE";

    public RHAllowableValue(Design design, Fields fields, List selectedLines, Map createdObjects, List relationalLines, List ownLines, Map fieldConstants, List comments, List rowHandlers) {
        super(design, fields, selectedLines, createdObjects, relationalLines,
                ownLines, fieldConstants, comments, rowHandlers);
    }

    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    public void handle(VarFileLine line, boolean last) {
        //do not handle
        nextHandler(line, last);
    }

    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }
}
