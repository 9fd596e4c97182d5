/*
 * Wraps a multidimensional model object as a diagram cell and keeps it typed beside the copy given
 * to the superclass.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;

/**
 * Diagram cell of a multidimensional object (cube, dimension, level).
 */
public class MDDiagramCell extends DefaultDiagramCell {

    /**
     * The same object passed to super, kept typed so that callers need no cast.
     */
    protected AbstractMDObject mdObject;

    public MDDiagramCell(AbstractMDObject mdObject) {
        super(mdObject);
        this.mdObject = mdObject;
    }

    public MDDiagramCell(AbstractMDObject mdObject, Map attributes) {
        this(mdObject);
        // With a null map the cell keeps whatever attributes the first constructor set up.
        if (attributes != null)
            changeAttributes(attributes);
    }

    public AbstractMDObject getMDObject() {
        return mdObject;
    }
}
