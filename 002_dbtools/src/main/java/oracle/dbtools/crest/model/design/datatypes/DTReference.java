/*
 * Models a reference link between data types. It is tied to the TypeElement that holds the
 * reference and is drawn as a TVDTReference edge. remove() detaches and removes that element
 * before removing the link itself, and the property dialog is the element's own. addTVDTRelation
 * creates or connects the diagram edge, and it does not check whether the end models are visible.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.awt.Dimension;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.TVDTReference;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;

public class DTReference extends DTRelation
{
    public static final String OBJECT_TYPE_NAME = "DTReference";
    private TypeElement typeElement;

    /**
     * Constructor
     */
    public DTReference(DesignPart designPart)
    {
        super(designPart);
    }

    public String getObjectTypeName()
    {
        return OBJECT_TYPE_NAME;
    }

    public void remove()
    {
        if (typeElement != null)
        {
            // The element's back-link is cleared before the element is removed. Setting the field
            // to null afterwards means a second remove() skips this block.
            typeElement.setReferenceRelation(null);
            typeElement.remove();
            typeElement = null;
        }
        super.remove();
    }

    public TypeElement getTypeElement()
    {
        return typeElement;
    }

    public void setTypeElement(TypeElement typeElement)
    {
        this.typeElement = typeElement;
    }

    public void updatePresentation()
    {
        // Only the first view from getTopView is refreshed, and it must be a TVDTReference or the
        // cast fails.
        TopView tv = getTopView();
        if (tv != null)
        {
            ((TVDTReference) tv).resetEdgeParams();
        }
    }

    public void addTVDTRelation(DpvInfo info)
    {
        // A new edge is connected only when the diagram is visible and nothing is loading. An
        // existing view is connected only if it has no edge yet and nothing is loading.
        if (info.tv == null && info.sourceTV != null && info.targetTV != null && info.dpv != null)
        {
            TVDTReference tvdr = new TVDTReference(getDesign().getAppView(), info.dpv);
            tvdr.setModel(this);
            tvdr.setSize(new Dimension(100, 100));
            addObjectListener(tvdr);
            info.dpv.registerForTreemodel(tvdr);
            if (info.dpv.isVisible() && !ApplicationView.loading)
            {
                tvdr.addConnection();
            }
        }
        else if (info.tv != null && info.sourceTV != null && info.targetTV != null && info.dpv != null && ((TVDTRelation) info.tv).getEdge() == null && !ApplicationView.loading)
        {
            ((TVDTRelation) info.tv).addConnection();
        }
    }

    public void showPropertyDialog()
    {
        // With no element attached, no dialog is shown.
        TypeElement element = getTypeElement();
        if (element != null)
        {
            element.showPropertyDialog();
        }
    }
}
