// Stand-in for the plugin that routes diagram commands of an outside diagram framework that is not served.
package oracle.diagram.framework.controller;

public interface ControllerPlugin
{
}
