// Stand-in for ControllerPlugin of an outside library that is not served.
package oracle.diagram.framework.controller;

public class ControllerPlugin
{
}
