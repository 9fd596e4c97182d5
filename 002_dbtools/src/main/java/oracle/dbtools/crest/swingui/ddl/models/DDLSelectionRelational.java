/*
 * Builds the root of a selection tree for a relational design. The root is named after the
 * design's selected subview when there is one, otherwise after the design, and is filled with the
 * model's common objects, restricted to that subview.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.DesignPartView;

public class DDLSelectionRelational extends ModelIdObjectSelection implements
        DDLSelectionLists {

    private RelationalDesign phdes;
    private DesignPartView selectedSubView = null;

    public DDLSelectionRelational(RelationalDesign phdes) {
        // The design name is only the initial name; it is replaced below when a subview is
        // selected.
        super(phdes.getName());
        this.phdes = phdes;
        selectedSubView = this.phdes.getDesign().getSelectedSubView();
        if ( selectedSubView != null )
                setName(selectedSubView.getName());
                else
            setName(this.phdes.getName());
        // The subview may be null, meaning no subview is selected.
        addCommonObjectsFromRelationalModel(this.phdes, selectedSubView);
    }



}
