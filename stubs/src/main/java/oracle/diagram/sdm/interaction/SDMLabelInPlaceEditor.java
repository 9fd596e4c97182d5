// Stand-in for the in-place label editor of model objects of an outside diagram framework that is not served: a commit also sets the object's label property.
package oracle.diagram.sdm.interaction;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;

import oracle.diagram.framework.interaction.InPlaceEditContext;
import oracle.diagram.framework.interaction.InPlaceEditor;

public class SDMLabelInPlaceEditor extends InPlaceEditor
{
    private final SDMEditInteractor m_interactor;

    public SDMLabelInPlaceEditor(SDMEditInteractor interactor, InPlaceEditContext context)
    {
        super(context);
        m_interactor = interactor;
    }

    protected boolean supportMultiline(IlvGraphic shape)
    {
        return true;
    }

    public void commit(int commitType)
    {
        String text = getText();
        IlvGraphic main = getContext().getMainObject();
        super.commit(commitType);
        if (commitType == COMMIT && text != null)
        {
            IlvSDMEngine engine = IlvSDMEngine.getSDMEngine(main);
            Object o = engine == null ? null : engine.getObject(main);
            if (o != null)
                engine.getModel().setObjectProperty(o, "label", text);
        }
        if (m_interactor.getManagerView() != null)
            m_interactor.getManagerView().popInteractor();
    }
}
