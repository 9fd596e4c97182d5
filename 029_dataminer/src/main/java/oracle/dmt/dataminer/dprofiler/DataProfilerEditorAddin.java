/*
 * Supplies the add-in that ties DataProfilerEditor to DataProfilePhysicalNode elements, with a
 * menu entry and icon that are each built once and then cached. initialize registers this add-in
 * with the EditorManager, adds a preferred layout listener under "dataminer.dprofiler", and
 * registers itself as a shutdown hook. getEditorWeight returns 0.9 for profile nodes and NaN for
 * anything else. On exit, canShutdown always agrees and shutdown closes every open
 * DataProfilerEditor.
 */
package oracle.dmt.dataminer.dprofiler;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.teditor.data.DataLrb;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class DataProfilerEditorAddin extends DataMinerEditorAddin implements ShutdownHook {
    /**
     * Built on the first getMenuSpecification call and reused after that.
     */
    private MenuSpec _mspec = null;   
    Icon _largeIcon = null;
    /**
     * Create a new instance of DataProfilerEditorAddin
     */
    public DataProfilerEditorAddin() {
        super();
    }
    public Class getEditorClass()
     {
         return DataProfilerEditor.class;
     }
     
     /**
      * Synchronized so two threads making the first call cannot each build a separate MenuSpec.
      */
     public synchronized MenuSpec getMenuSpecification()
     {

             if (_mspec == null)
             {
                 // The char 'S' widens to its int code 83 to build the Integer argument, and
                 // getIcon supplies the cached icon.
                 _mspec =
                         new MenuSpec( DataProfileStatisticsLrb.get("EDITOR_NAME"),
                                       new Integer('S'), 
                                       getIcon());
             }
             return _mspec;
       
     }
     public Icon getIcon()
     {
        // The image is loaded only once, then shared by this method and the menu specification.
        if(_largeIcon == null) {
            _largeIcon = UIResourceHelper.getImageIcon(getClass(),
                                                                            DataLrb.get("EDITOR_ICON"));
           }            
        return _largeIcon;
    }
    
   /**
    * initializes the Data Profiler Addin
    */
    public void initialize() {

        EditorManager em = EditorManager.getEditorManager();
        em.registerDynamic(this);
         
        em.registerPreferredLayoutListener(DataProfilePhysicalNode.class,
                DataProfilerEditor.class, "dataminer.dprofiler",
                new MyPreferredLayoutListener());

       ExitCommand.addShutdownHook(this);
    }
    
   /**
    * get editor weight for data profiler
    */
     public float getEditorWeight(Element element) {
         super.getEditorWeight(element); 
         
        if( element instanceof DataProfilePhysicalNode) {
             return 0.9F;
         } 
         return Float.NaN;
     }
    
   /**
    *  Implements PreferredLayoutListener for data profiler
    */ 
    private class MyPreferredLayoutListener implements PreferredLayoutListener {
        /**
         * Both callbacks are empty, so this listener adds no layout behavior of its own.
         */
        public void onInitializeLayout(PreferredLayoutEvent event) {
            
        }
        public void onPreferredLayoutActivate(PreferredLayoutEvent event) {

        }
    }
    public boolean canShutdown() {
        return true;
    }

    public void shutdown() {        
        // Each editor's close also closes its DataProfileViewPanel when the GUI was created.
        for(Object editor:EditorManager.getEditorManager().getAllEditors()){
            if( editor instanceof DataProfilerEditor){
                ((DataProfilerEditor)editor).close();
            }
        }


    }
 
}
