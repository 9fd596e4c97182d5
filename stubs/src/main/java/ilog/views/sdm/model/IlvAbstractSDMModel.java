// Stand-in for IlvAbstractSDMModel of an outside library that is not served.
package ilog.views.sdm.model;

public class IlvAbstractSDMModel
{
}
