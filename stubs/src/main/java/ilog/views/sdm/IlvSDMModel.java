// Stand-in for IlvSDMModel of an outside library that is not served.
package ilog.views.sdm;

public class IlvSDMModel
{
}
