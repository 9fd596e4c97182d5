// Stand-in for ManagerSelectionChangedEvent of an outside library that is not served.
package ilog.views.event;

public class ManagerSelectionChangedEvent
{
}
