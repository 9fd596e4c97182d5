// Stand-in for IlvSDMNode of an outside library that is not served.
package ilog.views.sdm.model;

public class IlvSDMNode
{
}
