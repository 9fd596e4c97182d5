// Stand-in for IlvSDMEngine of an outside library that is not served.
package ilog.views.sdm;

public class IlvSDMEngine
{
}
