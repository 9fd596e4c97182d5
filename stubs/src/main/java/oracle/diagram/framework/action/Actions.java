// Stand-in for Actions of an outside library that is not served.
package oracle.diagram.framework.action;

public class Actions
{
}
