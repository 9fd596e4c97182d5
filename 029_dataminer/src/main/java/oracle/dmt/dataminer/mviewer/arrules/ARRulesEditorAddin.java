/*
 * Registers ARRulesEditor with the IDE editor manager and makes it the editor for
 * association-rules model nodes. It returns weight 1.0 for ARModelNode and NaN for any other
 * element. The menu specification and the icon are built on first request and then cached.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.ARModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 *   This class is the addin that registers the following:
 *    - the data miner editor type and its attributes that should be 
 *      visible in outside the editor
 */
public class ARRulesEditorAddin extends DataMinerEditorAddin
{
    private MenuSpec _mspec = null;
    Icon _largeIcon = null;

    public ARRulesEditorAddin()
    {
        super();
    }

    public Class getEditorClass()
    {
        return ARRulesEditor.class;
    }
    
    /**
     * Synchronized so that concurrent first calls create only one MenuSpec.
     */
    public synchronized MenuSpec getMenuSpecification()
    {
        if (_mspec == null)
        {
            _mspec = new MenuSpec( ARRulesLrb.get("EDITOR_PANEL_NAME"),
                                   new Integer(82), getIcon());
        }
        return _mspec;
    }

    public Icon getIcon()
    {
        if (_largeIcon == null)
        {
            // Loaded once from the resource named by the localized key, then reused on later
            // calls.
            _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), ARRulesLrb.get("EDITOR_ICON"));
        }
        return _largeIcon;
    }
    
    public void initialize()
    {
        EditorManager em = EditorManager.getEditorManager();
        em.registerDynamic(this);
        // The listener registered here has empty callbacks, so layout events trigger no action.
        em.registerPreferredLayoutListener(ARModelNode.class, ARRulesEditor.class, "dataminer.arrules", new MyPreferredLayoutListener());
    }

    // Returns the weight of this editor for the specified element
    public float getEditorWeight(Element elm)
    {
        // The superclass result is discarded; the weight depends only on the instanceof test
        // below.
        super.getEditorWeight(elm);
        
        if(elm instanceof ARModelNode)
            return 1.0F;
        
        return Float.NaN;
    }
            
    private class MyPreferredLayoutListener implements PreferredLayoutListener
    {
        public void onInitializeLayout(PreferredLayoutEvent ple)
        {
        }
        
        public void onPreferredLayoutActivate(PreferredLayoutEvent ple)
        {
        }
    }    
}
