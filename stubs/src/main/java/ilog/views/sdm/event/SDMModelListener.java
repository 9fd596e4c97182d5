// Stand-in for SDMModelListener of an outside library that is not served.
package ilog.views.sdm.event;

public interface SDMModelListener
{
}
