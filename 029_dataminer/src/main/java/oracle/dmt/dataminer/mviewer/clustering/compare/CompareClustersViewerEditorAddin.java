/*
 * Registers CompareClustersViewerEditor with the IDE editor manager and offers it for KMModelNode
 * and OCModelNode elements. initialize registers this addin dynamically and attaches a
 * preferred-layout listener for each of those two node types under its own layout name.
 * getEditorWeight returns 0.4 for those nodes and NaN for any other element. The menu entry and
 * the icon are built on first request and cached in fields.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.KMModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class CompareClustersViewerEditorAddin extends DataMinerEditorAddin{
    private MenuSpec _mspec = null;
    Icon _largeIcon = null;

    
    public CompareClustersViewerEditorAddin()
    {
        super();
    }
    
    public Class getEditorClass()
    {
        return CompareClustersViewerEditor.class;
    }
    
    public MenuSpec getMenuSpecification()
    {
        if(_mspec == null)
            {
             // Building the MenuSpec calls getIcon, so the icon is also loaded and cached here if
             // it was not loaded yet.
             _mspec = new MenuSpec(CompareClustersLrb.get(CompareClustersLrb.DETAIL_PANEL_NAME),
                new Integer(80+2), getIcon());
            }
        
        return _mspec;
    }
   
    public Icon getIcon()
    {
        if(_largeIcon == null)
            {
            // The image path is the bundle value of DETAIL_ICON, resolved relative to this class
            // through UIResourceHelper.
            _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), CompareClustersLrb.get(CompareClustersLrb.DETAIL_ICON));
            }
        return _largeIcon;
    }
    @Override
    public void initialize()
    {
        EditorManager em;
        em = EditorManager.getEditorManager();
        em.registerDynamic(this);      
        em.registerPreferredLayoutListener(KMModelNode.class,
                                        CompareClustersViewerEditor.class,
                                        "dataminer.kmclusteringdetails",
                                        new MyPreferredLayoutListener());
        em.registerPreferredLayoutListener(OCModelNode.class,
                                        CompareClustersViewerEditor.class,
                                        "dataminer.occlusteringdetails",
                                        new MyPreferredLayoutListener());                         
    }

    @Override
    public float getEditorWeight(Element element)
    {
        super.getEditorWeight(element);
        if (element instanceof KMModelNode||
            element instanceof OCModelNode)
        {
            return 0.4F;
        }
        return Float.NaN;
    }
    
    /**
     * Both callbacks are empty, so the layout events for either node type trigger no processing
     * here.
     */
    private class MyPreferredLayoutListener implements PreferredLayoutListener
    {
        public void onInitializeLayout(PreferredLayoutEvent event)
        {
        }
        
        public void onPreferredLayoutActivate(PreferredLayoutEvent event)
        {
          // No specific processing required.
        }
    }
}
