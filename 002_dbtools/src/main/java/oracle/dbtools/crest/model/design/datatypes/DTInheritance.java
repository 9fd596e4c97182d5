/*
 * Models an inheritance link between data types and draws it as one TVDTInheritance edge per
 * diagram. addTVDTRelation works from a DpvInfo in two cases. With no view yet, it creates the
 * view, makes it a listener and registers it with the tree model. With a view but no edge, it only
 * connects the edge.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.awt.Dimension;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.datatypes.TVDTInheritance;

public class DTInheritance extends DTRelation
{
    public static final String OBJECT_TYPE_NAME = "DTInheritance";

    /**
     * Constructor
     */
    public DTInheritance(DesignPart designPart)
    {
        super(designPart);
    }

    public String getObjectTypeName()
    {
        return OBJECT_TYPE_NAME;
    }

    public void addTVDTRelation(DpvInfo info)
    {
        // All of the source view, target view and DesignPartView must be present, or nothing
        // happens. The edge is connected only when not loading and both end models are visible,
        // and in this branch the diagram must be visible too.
        if (info.tv == null && info.sourceTV != null && info.targetTV != null && info.dpv != null)
        {
            TVDTInheritance tvi = new TVDTInheritance(getDesign().getAppView(), info.dpv);
            tvi.setModel(this);
            tvi.setSize(new Dimension(100, 100));
            addObjectListener(tvi);
            info.dpv.registerForTreemodel(tvi);
            if (info.dpv.isVisible() && !ApplicationView.loading)
            {
                if (info.targetTV.getModel().isVisible() && info.sourceTV.getModel().isVisible())
                {
                    tvi.addConnection();
                }
            }
        }
        else if (info.tv != null && info.sourceTV != null && info.targetTV != null && info.dpv != null && ((TVDTInheritance) info.tv).getEdge() == null && !ApplicationView.loading)
        {
            if (info.targetTV.getModel().isVisible() && info.sourceTV.getModel().isVisible())
            {
                ((TVDTInheritance) info.tv).addConnection();
            }
        }
    }
}
