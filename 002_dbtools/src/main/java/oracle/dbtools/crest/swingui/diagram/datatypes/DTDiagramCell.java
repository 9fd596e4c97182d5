/*
 * Wraps a datatype object in a diagram cell, keeps it for later retrieval, and labels the cell
 * with the object's name through the cell's attributes.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.util.Map;

import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;

public class DTDiagramCell extends DefaultDiagramCell{

	private AbstractDTObject dtObject;
	
	public DTDiagramCell(AbstractDTObject dtObject) {
		this(dtObject, DiagramConstants.createMap());
	}
	
	public DTDiagramCell(AbstractDTObject dtObject, Map attrs) {
		super();
		this.dtObject = dtObject;
		setAttributes(attrs);
		// Runs after setAttributes, so the name goes into the attributes just installed; a null
		// dtObject throws here.
		DiagramConstants.setValue(getAttributes(), dtObject.getName());
	}

	/**
	 * 
	 * @return the datatype object associated to this cell
	 */
	public AbstractDTObject getDTObject() {
		return dtObject;
	}

}
