// Stand-in for a link of a diagram data model of an outside diagramming library that is not served.
package ilog.views.sdm.model;

public interface IlvSDMLink extends IlvSDMNode
{
    IlvSDMNode getFrom();

    IlvSDMNode getTo();
}
