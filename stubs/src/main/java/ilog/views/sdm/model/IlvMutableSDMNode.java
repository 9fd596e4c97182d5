// Stand-in for IlvMutableSDMNode of an outside library that is not served.
package ilog.views.sdm.model;

public interface IlvMutableSDMNode
{
}
