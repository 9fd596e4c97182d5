/*
 * Supplies the IDE editor addin for the single-cluster detail viewer of k-means and O-Cluster
 * model nodes. The menu entry and icon are built on first request and cached. initialize registers
 * the addin with the EditorManager and attaches an empty preferred-layout listener for each of the
 * two node kinds. getEditorWeight offers the editor with weight 0.5 for those nodes and NaN for
 * any other element.
 */
package oracle.dmt.dataminer.mviewer.clustering;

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

public class SingleClusterViewerEditorAddin extends DataMinerEditorAddin {
   private MenuSpec _mspec = null;
   Icon _largeIcon = null;

   public Class getEditorClass() {
      return SingleClusterViewerEditor.class;
   }

   /**
    * Synchronized so that concurrent first calls build one MenuSpec; its label comes from
    * ClusterLrb and its icon from getIcon.
    */
   public synchronized MenuSpec getMenuSpecification() {
      if (_mspec == null) {
         _mspec = new MenuSpec(ClusterLrb.get("DETAIL_PANEL_NAME"), 
                               new Integer(68), getIcon());
      }
      return _mspec;
   }

   /**
    * Loads the icon through UIResourceHelper relative to this class on first use, then returns the
    * cached instance.
    */
   public Icon getIcon() {
      if (_largeIcon == null) {
         _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), 
                                                    ClusterLrb.get("DETAIL_ICON"));
      }
      return _largeIcon;
   }

   public void initialize() {
      EditorManager editorManager = EditorManager.getEditorManager();

      editorManager.registerDynamic(this);

      // Register no-op preferred layout listeners for the clustering detail layouts.
      editorManager.registerPreferredLayoutListener(KMModelNode.class, 
                                                    SingleClusterViewerEditor.class, 
                                                    "dataminer.kmclusteringdetails", 
                                                    new MyPreferredLayoutListener());
      editorManager.registerPreferredLayoutListener(OCModelNode.class, 
                                                    SingleClusterViewerEditor.class, 
                                                    "dataminer.occlusteringdetails", 
                                                    new MyPreferredLayoutListener());
   }

   public float getEditorWeight(Element element) {
      // The superclass result is discarded; the returned weight depends only on the element type.
      super.getEditorWeight(element);
      // For example, a KMModelNode or OCModelNode gets 0.5, and any other element gets NaN.
      if ((element instanceof KMModelNode) || 
          (element instanceof OCModelNode))
          return 0.5F;
      else
          return Float.NaN;
   }

   /**
    * Both callbacks are empty, so registering it ties a layout name to the editor without acting
    * on initialization or activation.
    */
   private class MyPreferredLayoutListener 
   implements PreferredLayoutListener {
      MyPreferredLayoutListener() {
         super();
      }

      public void onInitializeLayout(PreferredLayoutEvent event) {
      }

      public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
      }
   }


}
