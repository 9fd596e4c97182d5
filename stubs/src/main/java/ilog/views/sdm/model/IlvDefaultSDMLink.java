// Stand-in for IlvDefaultSDMLink of an outside library that is not served.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink
{
}
