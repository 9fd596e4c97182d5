/*
 * Wraps a design Label as a diagram cell and keeps a typed reference to it for getLabel.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import oracle.dbtools.crest.model.design.Label;

/**
 * Diagram cell of a connector's label.
 */
public class LabelDiagramCell extends DefaultDiagramCell {

    protected Label label;

    public LabelDiagramCell(Label label) {
        super(label);
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
