// Stand-in for a node of a diagram data model of an outside diagramming library that is not served.
package ilog.views.sdm.model;

public interface IlvSDMNode
{
    String getID();

    String getTag();

    Object getProperty(String name);

    /** The names of the properties a copy of the node takes. */
    String[] getPropertyNames();
}
