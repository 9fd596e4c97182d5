/*
 * Makes the clustering tree viewer an editor for clustering model nodes in the IDE. initialize
 * registers this addin with the editor manager, along with a preferred-layout listener keyed to
 * the clustering node and tree editor pair. The editor manager then asks getEditorWeight which
 * elements this editor claims, and asks getMenuSpecification for the tab's label and mnemonic,
 * which is built once and cached.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;

/**
 * Editor addin for the clustering tree viewer.
 */
public class ClusteringTreeEditorAddin extends EditorAddin {
    
    /**
     * Built on the first getMenuSpecification call and reused after that.
     */
    private MenuSpec m_menuSpec = null;

    /**
     * @see oracle.ide.editor.EditorAddin#getEditorClass()
     */
    public Class getEditorClass() {
        return ClusteringTreeEditor.class;
    }

    /**
     * @see oracle.ide.editor.EditorAddin#getMenuSpecification()
     */
    public MenuSpec getMenuSpecification() {
        if (m_menuSpec == null) {
            String label = ClusteringTreeEditorLrb.get("TREE_TAB_LABEL");
            // The mnemonic is the char 'T' boxed as an Integer, so the tab label is paired with
            // the T key.
            m_menuSpec = new MenuSpec(label,
                                           new Integer("T".charAt(0)), null);
        }
        
        return this.m_menuSpec;
    }

    /**
     * Performs basic framework initialization, and registers this addin and
     * its preferred layout listener with the editor manager.
     */
    @Override
    public void initialize() {
        super.initialize();
        
        EditorManager editorManager = EditorManager.getEditorManager();
        editorManager.registerDynamic(this);
        // The "dataminer.clustering" string identifies the layout this editor is tied to for
        // clustering model nodes.
        editorManager.registerPreferredLayoutListener(ClusteringModelNode.class, ClusteringTreeEditor.class, "dataminer.clustering", new MyPreferredLayoutListener());
    }

    /**
     * @see oracle.ide.editor.EditorAddin#getEditorWeight(oracle.ide.model.Element)
     */
    public float getEditorWeight(Element element) {
        // NaN is returned for every element that is not a clustering model node, so this editor
        // makes no claim on them.
        float weight = Float.NaN;
        
        // Check the element type.
        if(element instanceof ClusteringModelNode) {
            // Open the appropriate node.
            ((Node)element).ensureOpen();
            
            // The node is opened before the weight is returned, so the editor gets a loaded node.
            weight = 0.9F;
        }
        
        return weight;
    }

    /**
     * @see oracle.ide.editor.EditorAddin#isDefault()
     */
    public boolean isDefault() {
        return true;
    }
    
    private class MyPreferredLayoutListener
    implements PreferredLayoutListener {
        public void onInitializeLayout(PreferredLayoutEvent event) {}

        public void onPreferredLayoutActivate(PreferredLayoutEvent event) {}
    }

}
