/*
 * Reads the DIAGRAM rows of the VAR file and turns the physical ones into relational diagram
 * views. During read, DIAGRAM lines are added to the shared selected lines and all other lines go
 * down the chain; during handle, DIAGRAM lines are passed to collectLines and the rest go to the
 * next handler. The default physical diagram maps to the relational design's main view, and its
 * general id is stored in the constants as the physical design id; every other physical diagram
 * except the terrain one becomes a hidden sub view. getDiagramsMap only has content after handle
 * has run.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;

/**
 * Read DIAGRAM definitions in the VAR file
 * 
 */
public class RHDiagram extends RowHandler {

    public static final String OBJECT_TYPE = "DIAGRAM";
    public static final String DIAGRAM_DEFAULT_PHYSICAL = "default_physical";
    public static final String DIAGRAM_DEFAULT_LOGICAL = "default_logical";
    public static final String DIAGRAM_PHYSICAL_TERRAIN = "default_physical_terrain"; 

    /**
     * Kept so setPhysicalDesignID can write into the same Fields object that the superclass
     * receives.
     */
    private Fields constants; 


    
    /**
     * Physical diagram lines that already have a view, so the same line never gets a second view.
     */
    List lines = new ArrayList();
    /**
     * Positional indexes passed to getField on the raw line text: the type is field 3 and the name
     * is field 2.
     */
    private static final Integer DIAGRAM_TYPE_POSITION = new Integer(3);
    private static final Integer DIAGRAM_NAME_POSITION = new Integer(2);
    private static final String PHYSICAL_DIAGRAM_TYPE = "1";
    /**
     * General id to DesignPartView; being a TreeMap, it iterates in key order.
     */
    Map diagramMap = new TreeMap(); 

    public RHDiagram(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3);
        this.constants = constants; 
    }
    
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        }  else {
              nextRead(line); 
        }
    }

    public List getAllTypes() {
        List ret = new ArrayList();
        ret.add(OBJECT_TYPE);
        return ret;
    }

    /**
     * Creates a view for each physical diagram line (except the terrain diagram)
     * and records it under the line's general id.
     */
    private void collectLines(VarFileLine line) {
        String diaType = (String) getField(line.getLine(), DIAGRAM_TYPE_POSITION);
        String diaName = (String) getField(line.getLine(), DIAGRAM_NAME_POSITION);
        // Example: a line of type "1" named "default_physical_terrain" is skipped, and so is any
        // line whose type is not "1".
        if(diaType.equalsIgnoreCase(PHYSICAL_DIAGRAM_TYPE) && !diaName.equalsIgnoreCase(DIAGRAM_PHYSICAL_TERRAIN) && !lines.contains(line)) {
            if(!lines.contains(line)){
            lines.add(line); 
            DesignPartView dpv;
            // The name match ignores case, so "DEFAULT_PHYSICAL" also selects the main view.
            if (diaName.equalsIgnoreCase(DIAGRAM_DEFAULT_PHYSICAL)) {
                setPhysicalDesignID(line);
                dpv=getDesign().getRelationalDesign().getMainView();
            } else {
                // The casts assume createDesignPartSubView returns a DPVRelationalSubView; the new
                // view is renamed and hidden.
                DPVRelationalSubView dpvr = (DPVRelationalSubView) ((DesignPartView)getDesign().getRelationalDesign().createDesignPartSubView());
                dpvr.setName(diaName);
                ((DesignPartViewPlaceHolder)((DPVRelationalSubView)dpvr).getPlaceHolder()).setVisible(false);
                dpv=dpvr;
            }
            diagramMap.put(getField(line, "general_id"), dpv); 

        }
            // Only lines that passed the physical check leave the selected lines; the others stay
            // selected.
            removeSelectedLine(line);
        }
    }

    public List getOwnLines() {
        return lines;
    }

    
    public void handle(VarFileLine line, boolean last) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            collectLines(line);
        } else {
            nextHandler(line, last);
        }
    }


    private void setPhysicalDesignID(VarFileLine line) {
        String ID = (String) getField(line, "general_id");
        constants.setPhysicalDesignID(ID); 
    }

    /**
     * Empty until handle has processed the DIAGRAM lines.
     */
    public Map getDiagramsMap() {
        return diagramMap; 
    }

}
