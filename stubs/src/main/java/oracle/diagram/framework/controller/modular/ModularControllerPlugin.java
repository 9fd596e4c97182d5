// Stand-in for ModularControllerPlugin of an outside library that is not served.
package oracle.diagram.framework.controller.modular;

public class ModularControllerPlugin
{
}
