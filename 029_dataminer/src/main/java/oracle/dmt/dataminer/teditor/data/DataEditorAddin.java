/*
 * Plugs DataEditor into the IDE. It registers the editor dynamically together with layout
 * listeners for physical and logical data nodes, and supplies the editor's menu entry and icon. It
 * ranks how strongly the editor claims each node type. As a shutdown hook, it closes every open
 * DataEditor when the IDE exits.
 */
package oracle.dmt.dataminer.teditor.data;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class DataEditorAddin 
extends DataMinerEditorAddin 
implements ShutdownHook {

  /**
   * Built on first request under the method's lock, then returned unchanged on later calls.
   */
  private MenuSpec _mspec = null;  
  Icon _largeIcon = null;


  public Class getEditorClass() {
    return DataEditor.class;
  } 

  public synchronized MenuSpec getMenuSpecification() {
    if (_mspec == null) {
      // The character 'D' is boxed as its code 68 and passed as the menu spec's mnemonic.
      _mspec = new MenuSpec(DataLrb.get("EDITOR_NAME"), new Integer('D'), getIcon());
    }
    return _mspec;
  }

  /**
   * Loads the icon once and caches it; unlike getMenuSpecification, this method is not
   * synchronized.
   */
  public Icon getIcon() {
    if (_largeIcon == null) {
      _largeIcon = UIResourceHelper.getImageIcon(getClass(), DataLrb.get("EDITOR_ICON"));
    }

    return _largeIcon;
  }


  public void initialize() {
    EditorManager manager = EditorManager.getEditorManager();

    manager.registerDynamic(this);

    // Both node types are tied to the same layout name, each with its own listener instance.
    manager.registerPreferredLayoutListener(PhysicalDataNode.class, DataEditor.class,
                                            "dataminer.dataeditor", 
                                            new MyPreferredLayoutListener());
    manager.registerPreferredLayoutListener(LogicalDataNode.class, DataEditor.class,
                                            "dataminer.dataeditor", 
                                            new MyPreferredLayoutListener());

    ExitCommand.addShutdownHook(this);
  }
  
  
  /**
   * Physical, logical and data profile physical nodes all get weight 0.8; any other element gets
   * Float.NaN. The superclass weight is computed but not used.
   */
  public float getEditorWeight(Element element){
    super.getEditorWeight(element);
    if(element instanceof PhysicalDataNode || element instanceof LogicalDataNode){
		  return 0.8f;
    }
	  else if(element instanceof DataProfilePhysicalNode){
      return 0.8f;
    }
	else{
      return Float.NaN;
    }  
	}

  /**
   * Both layout callbacks have empty bodies, so registering the listener changes no layout
   * behavior.
   */
  private class MyPreferredLayoutListener
    implements PreferredLayoutListener {

    public void onInitializeLayout(PreferredLayoutEvent event) {}

    public void onPreferredLayoutActivate(PreferredLayoutEvent event) {}

  }


  /**
   * Never blocks IDE exit.
   */
  public boolean canShutdown() {
    return true;
  }


  /**
   * Closes each open editor that is a DataEditor and leaves other editors alone.
   */
  public void shutdown() {
    EditorManager manager = EditorManager.getEditorManager();
    for (Object obj : manager.getAllEditors()) {
      if (obj instanceof DataEditor) {
        ((DataEditor)obj).close();
      }
    }
  }
}
