// Stand-in for SelectionChangeNotificationPlugin of an outside library that is not served.
package oracle.diagram.core.interaction;

public interface SelectionChangeNotificationPlugin
{
}
