package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.Dimension;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType;

/**
 * Implementation of the GraphEngineNodeType interface for XML implementation.     
 * 
 */
public class XMLGraphEngineNodeType extends XMLGraphEngineType implements GraphEngineNodeType {
	private String style;
	/**
	 * Default 32x32 size, used until setSize is called; getSize returns this instance itself, so
	 * callers share it.
	 */
	private Dimension size = new Dimension(32, 32);

	/**
	 * 
	 * @param definitions  
	 * @see oracle.dbtools.scheduler.editors.graphical.xmlmodel.XMLGraphEngineType
	 */
	public XMLGraphEngineNodeType(GraphEngineDefinitions definitions) {
		super(definitions);
	}

	public void setStyle(String style) {
		String oldStyle = this.style;
		this.style = style;
		// The event goes to listeners registered through the inherited support; the
		// firePropertyChange method skips it when old and new are equal and non-null.
		propertyChangeSupport.firePropertyChange("style", oldStyle, style);
	}

	/**
	 * 
	 * @return style
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType
	 */
	public String getStyle() {
		return style;
	}

	public void setSize(Dimension size) {
		Dimension oldSize = this.size;
		this.size = size;
		propertyChangeSupport.firePropertyChange("size", oldSize, size);
	}

	/**
	 * 
	 * @return size
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * 
	 * @param nodeType type of the node the edge would lead to
	 * @return always an empty string
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNodeType
	 */
	public String canCreateEdge(GraphEngineNodeType nodeType) {
		// An empty string is returned for every node type.
		return "";
	}
}
