// Stand-in for a changeable link of a diagram data model of an outside diagramming library that is not served.
package ilog.views.sdm.model;

public interface IlvMutableSDMLink extends IlvMutableSDMNode, IlvSDMLink
{
    void setFrom(IlvSDMNode from);

    void setTo(IlvSDMNode to);
}
