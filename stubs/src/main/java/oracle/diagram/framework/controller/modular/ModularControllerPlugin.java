// Stand-in for the command routing plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.controller.modular;

import oracle.diagram.framework.controller.ControllerPlugin;

public class ModularControllerPlugin implements ControllerPlugin
{
}
