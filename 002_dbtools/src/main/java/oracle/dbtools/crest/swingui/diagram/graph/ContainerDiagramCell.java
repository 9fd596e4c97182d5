package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Map;

import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.ContainerObject;

/**
 * Diagram cell of a container object (entity, table, view); subclasses fill the popup menu.
 */
public class ContainerDiagramCell extends DefaultDiagramCell {

    /**
     * The cell's popup menu, rebuilt by the subclasses each time it is shown.
     */
    protected JPopupMenu menu = new JPopupMenu();

    protected ContainerObject container;

    public ContainerDiagramCell(ContainerObject container) {
        super(container);
        // Kept typed here so getContainer needs no cast.
        this.container = container;
    }

    public ContainerDiagramCell(ContainerObject container, Map attributes) {
        this(container);
        // With null attributes the cell keeps what the other constructor set.
        if (attributes != null)
            changeAttributes(attributes);
    }

    public ContainerObject getContainer() {
        return container;
    }
}
