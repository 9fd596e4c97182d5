/*
 * Registers DetailsEditor as the editor for GLM classification and GLM regression model nodes.
 * initialize registers the addin with the editor manager and attaches a preferred layout listener
 * with empty callbacks for each of the two node classes, each under its own layout name. The menu
 * entry and its icon are built on first request and then reused.
 */
package oracle.dmt.dataminer.mviewer.glmdetails;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class GLMGlobalDetailsEditorAddin extends DataMinerEditorAddin
{
    private MenuSpec _mspec = null;
    Icon _largeIcon = null;

    public GLMGlobalDetailsEditorAddin()
    {
    }

    public Class getEditorClass()
    {
        return DetailsEditor.class;
    }

    public synchronized MenuSpec getMenuSpecification()
    {
        // Built once; the method is synchronized so concurrent first calls share one MenuSpec.
        if(_mspec == null)
         _mspec = new MenuSpec(GLMDetailsLrb.get("EDITOR_PANEL_NAME"), new Integer(68), getIcon());
        return _mspec;
    }

    public Icon getIcon()
    {
        // The icon is looked up by the bundle's EDITOR_ICON name relative to this class and then
        // cached.
        if(_largeIcon == null)
         _largeIcon = UIResourceHelper.getImageIcon(getClass(), GLMDetailsLrb.get("EDITOR_ICON"));
        return _largeIcon;
    }

    public void initialize()
    {
        EditorManager manager = EditorManager.getEditorManager();
        manager.registerDynamic(this);
        // Each node class gets its own listener instance and layout name.
        manager.registerPreferredLayoutListener(oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode.class, DetailsEditor.class, "dataminer.glmclassificationglobal", new MyPreferredLayoutListener());
        manager.registerPreferredLayoutListener(oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode.class, DetailsEditor.class, "dataminer.glmregressionglobal", new MyPreferredLayoutListener());
    }

    public float getEditorWeight(Element element)
    {
        super.getEditorWeight(element);
        // Both GLM node types get weight 1.0 and any other element gets NaN; the superclass result
        // is not used.
        if(element instanceof GLMRModelNode)
            return 1.0F;
        if(element instanceof GLMCModelNode)
            return 1.0F;
        return Float.NaN;
    }

    private class MyPreferredLayoutListener
        implements PreferredLayoutListener
    {

        public void onInitializeLayout(PreferredLayoutEvent preferredlayoutevent)
        {
        }

        public void onPreferredLayoutActivate(PreferredLayoutEvent preferredlayoutevent)
        {
        }

        MyPreferredLayoutListener()
        {
        }
    }
}
