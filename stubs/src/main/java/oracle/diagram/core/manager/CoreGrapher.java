// Stand-in for the diagram grapher of an outside diagram framework that is not served.
package oracle.diagram.core.manager;

import ilog.views.IlvGrapher;

public class CoreGrapher extends IlvGrapher
{
}
