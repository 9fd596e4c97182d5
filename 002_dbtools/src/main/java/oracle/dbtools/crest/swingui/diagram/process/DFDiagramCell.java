/*
 * Wraps a data flow model object as a diagram cell and keeps it typed beside the copy given to the
 * superclass, so callers can get it back without a cast.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;

/**
 * Diagram cell of a data flow object (process, store, agent, transformation, parameters).
 */
public class DFDiagramCell extends DefaultDiagramCell {

    /**
     * The same object passed to super, typed as a process object.
     */
    protected AbstractProcessObject processObject;

    public DFDiagramCell(AbstractProcessObject processObject) {
        super(processObject);
        this.processObject = processObject;
    }

    public DFDiagramCell(AbstractProcessObject processObject, Map attributes) {
        this(processObject);
        // With a null map the cell keeps whatever attributes the first constructor set up.
        if (attributes != null)
            changeAttributes(attributes);
    }

    public AbstractProcessObject getProcessObject() {
        return processObject;
    }
}
