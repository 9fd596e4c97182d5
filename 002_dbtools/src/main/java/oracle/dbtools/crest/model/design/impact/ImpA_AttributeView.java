/*
 * Builds the impact subtree for one attribute view: a folder of the other attribute views in the
 * logical design that reference this view as their column view. Each of those is nested as its own
 * impact node. The constructor builds this at once and recursively, so a chain of views
 * referencing views is expanded to its full depth during construction.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_AttributeView extends LongNameObjectSelection {
    private AttributeView attributeView;

    public ImpA_AttributeView(AttributeView attributeView,
                              ModelIdObjectSelection parent) {
        super(attributeView);
        this.attributeView = attributeView;
        this.setParent(parent);
        addAttrViewNodes(this);
    }

    /**
     * The folder is added only when a dependant exists. When hasAsParent reports a dependant, a
     * plain node is added instead of a new ImpA_AttributeView, which ends the recursion on that
     * branch.
     */
    private void addAttrViewNodes(ImpA_AttributeView parent) {
        List dependants = new ArrayList();
        for (Iterator iterator2 =
                     attributeView.getDesign().getLogicalDesign().getAttributeViewSet().iterator();
             iterator2.hasNext();) {
            AttributeView logicalView =
                (AttributeView)iterator2.next();
            if (logicalView.getReferencedColumnView() != null &&
                logicalView.getReferencedColumnView() ==
                attributeView)
                dependants.add(logicalView);
        }
        if (dependants.size() > 0) {
            ModelIdObjectSelection modelIdNode =
                new ModelIdObjectSelection(Messages.getString("ImpA_AttributeView.DependentViewAttributes"));
            modelIdNode.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
            parent.addChild(modelIdNode);
            for (Iterator j = dependants.iterator(); j.hasNext();) {
                AttributeView dependantAttributeView =
                    (AttributeView)j.next();
                if (!modelIdNode.hasAsParent(dependantAttributeView))
                    modelIdNode.addChild(new ImpA_AttributeView(dependantAttributeView,
                                                                modelIdNode));
                else
                    modelIdNode.addChild(new ModelIdObjectSelection(dependantAttributeView));
            }
        }
    }
}
