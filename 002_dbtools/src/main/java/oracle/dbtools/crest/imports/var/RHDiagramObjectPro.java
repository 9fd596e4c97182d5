/*
 * Collects DIAGRAM_OBJECT_PRO lines privately during read instead of adding them to the shared
 * selected lines, and forwards every line unchanged during handle. getMap groups the collected
 * lines by field 34 the first time it is called and caches the result.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read Diagram Object Pro definitions in the VAR file
 * 
 */
public class RHDiagramObjectPro extends RowHandler {

    public static final String OBJECT_TYPE = "DIAGRAM_OBJECT_PRO";
    List lines = new ArrayList();
    /**
     * Built on the first getMap call and reused afterwards; null until then.
     */
    private Map map = null; 
    
    public RHDiagramObjectPro(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3);
    }

    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            lines.add(line);
        } else {
            nextRead(line);
        }
    }

    public List getAllTypes() {
        List ret = new ArrayList();
        ret.add(OBJECT_TYPE);
        return ret;
    }

    public void handle(VarFileLine line, boolean last) {
         nextHandler(line, last);
    }

    public List getOwnLines() {
        return lines;
    }
    
    /**
     * Lazily groups the lines by the value of field 34.
     */
    public Map getMap() {
        // Lines added by read after the first call are not in the cached map.
        if (map == null) {
            map = new HashMap();
            Integer tablespacePostion = new Integer(34);
        for(Iterator iterator = lines.iterator();iterator.hasNext();){
            VarFileLine varLine=(VarFileLine)iterator.next();
            String table=(String)getField(varLine.getLine(), tablespacePostion);
            // Example: lines whose field 34 holds "A", "B", "A" give {A=[first, third],
            // B=[second]}, each list keeping read order.
            List linesforTab = (List)map.get(table);
            if (linesforTab == null) {
                linesforTab = new ArrayList();
                map.put(table, linesforTab);
            }
            linesforTab.add(varLine);
        }

        }
        return map; 
    }
}
