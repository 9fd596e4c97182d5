// Stand-in for IlvSDMLink of an outside library that is not served.
package ilog.views.sdm.model;

public interface IlvSDMLink
{
}
