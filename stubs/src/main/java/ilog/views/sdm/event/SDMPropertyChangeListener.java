// Stand-in for SDMPropertyChangeListener of an outside library that is not served.
package ilog.views.sdm.event;

public interface SDMPropertyChangeListener
{
}
