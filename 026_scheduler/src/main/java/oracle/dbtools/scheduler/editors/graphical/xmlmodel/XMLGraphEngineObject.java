package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGraph;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.ide.model.Element;

/**
 * Implementation of the GraphEngineObject.  
 * @see oracle.dbtools.scheduler.editors.graphical.model.GraphEngineObject 
 */
public abstract class XMLGraphEngineObject implements GraphEngineObject {
	private String label;
	private String style;
	private String id;
	private String toolTip = null;
	private Object data;
	private GraphEngineNode parent;
	private Point2D location;
	private Element element;
	/**
	 * Transient, so a deserialized instance would hold null here and fail on the first setter
	 * call.
	 */
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * 
	 * @param parent  
	 */
	public XMLGraphEngineObject(GraphEngineNode parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Add listeners for the property change events.
	 * 
	 * @param listener - PropertyChangeListener      
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove listeners for the property change events
	 * 
	 * @param listener - PropertyChangeListener 
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * 
	 * @param label 
	 */
	public void setLabel(String label) {
		String oldLabel = this.label;
		this.label = label;
		propertyChangeSupport.firePropertyChange("label", oldLabel, label);
	}

	/**
	 * Null until setLabel is called; no default is derived.
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * 
	 * @param id 
	 */
	public void setId(String id) {
		String oldId = this.id;
		this.id = id;
		propertyChangeSupport.firePropertyChange("id", oldId, id);
	}

	/**
	 * Creates the id used when none has been set.
	 * @return the new id
	 */
	protected abstract String createId();

	/**
	 * Lazily assigns an id through setId, so the first call may fire an "id" property change to
	 * listeners.
	 */
	@Override
	/**
	 * 
	 * @return if id is null return createId() else id. 
	 */
	public String getId() {
		if (id == null) {
			setId(createId());
		}
		return id;
	}

	/**
	 * 
	 * @param style  
	 */
	public void setStyle(String style) {
		String oldStyle = this.style;
		this.style = style;
		propertyChangeSupport.firePropertyChange("style", oldStyle, style);
	}

	@Override
	public String getStyle() {
		return style;
	}

	/**
	 * 
	 * @param data 
	 */
	public void setData(Object data) {
		Object oldData = this.data;
		this.data = data;
		propertyChangeSupport.firePropertyChange("data", oldData, data);
	}

	@Override
	public Object getData() {
		return data;
	}

	/**
	 * returns GraphEngineNode object
	 * @return parent
	 */
	public GraphEngineNode getParent() {
		return parent;
	}


	/**
	 * Throws NullPointerException when the object was built with a null parent.
	 */
	public GraphEngineGraph getGraph() {
		return getParent().getGraph();
	}

	/**
	 * 
	 * @param location 
	 */
	public void setLocation(Point2D location) {
		Point2D oldLocation = this.location;
		this.location = location;
		propertyChangeSupport.firePropertyChange("location", oldLocation, location);
	}

	/**
	 * 
	 * @return location
	 */
	public Point2D getLocation() {
		return location;
	}

	/**
	 * 
	 * @param element 
	 */
	public void setElement(Element element) {
		Element oldElement = this.element;
		this.element = element;
		propertyChangeSupport.firePropertyChange("element", oldElement, element);
	}

	@Override
	/**
	 * 
	 * @return element 
	 * 
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * 
	 * @param toolTip 
	 */
	public void setToolTip(String toolTip) {
		String oldToolTip = this.toolTip;
		this.toolTip = toolTip;
		// The event name is "tooltip" in lower case, unlike the field name.
		propertyChangeSupport.firePropertyChange("tooltip", oldToolTip, toolTip);
	}

	/**
	 * 
	 * @return toolTip, or the type's tool tip when none is set
	 * 
	 */
	public String getToolTip() {
		// A null own tool tip falls back to the type's, so getType() must not be null in that
		// case.
		return toolTip == null ? getType().getToolTip() : toolTip;
	}

	/**
	 * Compare getType ,getId and object and the Result object.getType and object.getId.
	 * @param Object object 
	 * 
	 * @return boolean value 
	 */
	@Override
	public boolean equals(final Object o) {
		// Equal only when the types match (both null, or equal) and the ids match.
		if (o instanceof GraphEngineObject) {
			final GraphEngineObject object = (GraphEngineObject)o;
			GraphEngineType type = object.getType();
			if (getType() == null && type != null || (getType() != null && (type == null || !getType().equals(type)))) {
				return false;
			}
			// getId() creates an id on demand, so comparing can assign ids to both objects.
			return getId().equals(object.getId());
		}
		return false;
	}

	@Override
	/**
	 * 
	 * @return hash of getType and getId 
	 */
	public int hashCode() {
		// Adding the id hash and the type hash keeps objects that are equal by id and type on the
		// same hash.
		return (getId() == null ? super.hashCode() : getId().hashCode()) + (getType() == null ? 0 : getType().hashCode());
	}
}
