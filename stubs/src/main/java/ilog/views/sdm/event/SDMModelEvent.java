// Stand-in for SDMModelEvent of an outside library that is not served.
package ilog.views.sdm.event;

public class SDMModelEvent
{
}
