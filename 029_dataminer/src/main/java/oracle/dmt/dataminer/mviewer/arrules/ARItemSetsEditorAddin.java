/*
 * Plugs the item sets editor into the IDE's editor manager and decides which navigator nodes it
 * serves. initialize registers this addin for dynamic editors and adds a preferred layout listener
 * for ARModelNode paired with ARItemSetsEditor. getEditorWeight claims ARModelNode elements with
 * weight 0.5 and returns NaN for anything else. The menu entry and icon are built on first request
 * and cached.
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

public class ARItemSetsEditorAddin extends DataMinerEditorAddin
{
    private MenuSpec _mspec = null;

    Icon _largeIcon = null;

    public ARItemSetsEditorAddin()
    {
        super();
    }
    public Class getEditorClass()
    {
        return ARItemSetsEditor.class;
    }

 
    /**
     * Synchronized so that concurrent first calls create only one MenuSpec; it reuses the cached
     * icon.
     */
    public synchronized MenuSpec getMenuSpecification()
    {
        if (_mspec == null)
        {
            _mspec = new MenuSpec(ARRulesLrb.get("ITEM_SETS_PANEL_NAME"), new Integer(73),getIcon());
        }
        return _mspec;
    }

 
    public Icon getIcon()
    {
       if (_largeIcon == null)
        {
         _largeIcon = UIResourceHelper.getImageIcon(this.
         getClass(),  ARRulesLrb.get("ITEM_SETS_ICON"));
        }
        return _largeIcon;
    }


    @Override
    public void initialize()
    {

      EditorManager em = EditorManager.getEditorManager();
      em.registerDynamic(this);
      
      em.registerPreferredLayoutListener (ARModelNode.class, 
            ARItemSetsEditor.class, 
            "dataminer.aritemsets",
            new MyPreferredLayoutListener());
    }
    
    @Override
    public float getEditorWeight(Element element)
    {
        // The superclass result is ignored; only the element's type decides the weight.
        super.getEditorWeight(element);
        if (element instanceof  ARModelNode)
        {
            return .5f;
        }
        else 
        {
            // NaN is returned for every element that is not an ARModelNode.
            return Float.NaN;
        }
    }

    /**
     * Both layout callbacks are empty, so registering this listener changes no layout behaviour.
     */
    private class MyPreferredLayoutListener implements PreferredLayoutListener
    {
        MyPreferredLayoutListener()
        {
            super();
        }
        
        public void onInitializeLayout(PreferredLayoutEvent event)
        {
            
        }
        
        public void onPreferredLayoutActivate(PreferredLayoutEvent event)
        {
           
        }
    }
  
}
