// Stand-in for a changeable node of a diagram data model of an outside diagramming library that is not served.
package ilog.views.sdm.model;

public interface IlvMutableSDMNode extends IlvSDMNode
{
    void setID(String id);

    void setProperty(String name, Object value);
}
