// Stand-in for SDMPropertyChangeEvent of an outside library that is not served.
package ilog.views.sdm.event;

public class SDMPropertyChangeEvent
{
}
