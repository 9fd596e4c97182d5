package oracle.dbtools.crest.model;

import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.TopView;

/**
 * This models the view specific data for the diagram.
 */
public interface View {

    /**
     * Obtains the graphical properties associated with a design (meta) object.
     * 
     * @param object The object for which to obtain the properties.
     *
     * @return The map of the properties for the object.
     */
    public Map getGraphicalPropsFor(DesignObject object);

    /**
     * Obtains the graphical properties associated with a topview.
     */
    public Map getGraphicalPropsFor(TopView tv);

    /**
     * Stores the graphical properties for a design object, keyed the same way as
     * getGraphicalPropsFor.
     */
    public void setGraphicalPropsFor(DesignObject object, Map gpForObject);

    public void setGraphicalPropsFor(TopView tv, Map gpForTV);

    /**
     * Variant keyed directly by an object ID string, usable when the object itself is not at hand.
     */
    public void setGraphicalPropsFor(String id, Map gpForObject);

    public String getViewType();

}
