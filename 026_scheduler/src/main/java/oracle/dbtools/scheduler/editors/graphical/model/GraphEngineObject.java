package oracle.dbtools.scheduler.editors.graphical.model;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;

import oracle.ide.model.Element;

/**
 * A GraphEngineObject represents an object 
 * to be displayed on screen as an associated visual
 * representation.
 * 
 */
public interface GraphEngineObject {
	
	/**
	 * Gets the node containing this object.
	 */
	public GraphEngineNode getParent();

	/**
	 * Gets the graph this object belongs to.
	 */
	public GraphEngineGraph getGraph();

	/**
	 * Registers a listener notified when a property of this object changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);
	
	/**
	 * Gets the label of the component
	 * @return
	 */
	public String getLabel();
	
	/**
	 * Gets the unique identifier of the component
	 * @return
	 */
	public String getId();
	
	/**
	 * Gets the full style specification
	 * @return
	 */
	public String getStyle();
	
	/**
	 * Gets the specific type of component
	 * @return
	 */
	public GraphEngineType getType();
	
	/**
	 * Gets the model object
	 * @return
	 */
	public Object getData();
	
	/**
	 * Gets the location of the object in the graph
	 * @return
	 */
	public Point2D getLocation();
	
	/**
	 * Sets the location of the object in the graph
	 * @param location
	 */
	public void setLocation(Point2D location);
	
	/**
	 * Gets the Element of the component
	 * @return
	 */
	public Element getElement();
	
	/**
	 * Gets the tool tip of the component
	 * @return
	 */
	public String getToolTip();
	
}
