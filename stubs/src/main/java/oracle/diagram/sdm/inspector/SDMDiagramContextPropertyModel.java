// Stand-in for the property model of a diagram of an outside diagram framework that is not served:
// the inspector's property model of what is selected in a diagram.
package oracle.diagram.sdm.inspector;

import oracle.bali.inspector.PropertyModel;

public abstract class SDMDiagramContextPropertyModel extends PropertyModel
{
}
