/*
 * Registers the workflow editor as the default editor for workflow nodes and gives it a preferred
 * layout that shows and docks the palette, thumbnail, inspector, structure and explorer views. It
 * wires one shared menu controller to a new Connect action and to several existing IDE actions. It
 * adds the Connect item to the dynamic menu only while a workflow editor is the current view. As a
 * shutdown hook, it closes each open workflow editor when the IDE exits.
 */
package oracle.dmt.dataminer.workflow;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import oracle.diagram.thumbnail.ThumbnailDockable;
import oracle.dmt.dataminer.EditorContextMenu;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.controller.DynamicMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.inspector.InspectorManager;
import oracle.ide.layout.Layout;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 * This add-in for the Workflow Editor is responsible for:
 * <p/>
 * - Registering the Workflow Editor.
 * - The Workflow Editor menus and actions.
 * - The preferred layout.
 */
public class WorkflowEditorAddin extends EditorAddin
  implements ShutdownHook {

  /**
   * Created on the first call to getMenuSpecification and reused after that.
   */
  private MenuSpec m_menuSpec = null;

  private class WorkflowPreferredLayoutListener
    implements PreferredLayoutListener {
    public WorkflowPreferredLayoutListener() {
    }

    /**
     * Initializes the layout when it is first created.
     */
    public void onInitializeLayout(PreferredLayoutEvent event) {
      Layout layout = event.getLayout();

      // Layout properties hold strings, so the flags are stored as "true". They are set only when
      // the layout is first created.
      layout.setProperty("Layout.ShowPalette2", Boolean.TRUE.toString());
      layout.setProperty("Layout.ShowUnifiedThumbnail", Boolean.TRUE.toString());
      layout.setProperty("Layout.ShowInspector", Boolean.TRUE.toString());
      layout.setProperty("Layout.ShowStructure", Boolean.TRUE.toString());
    }

    /**
     * Docks and activates the Inspector, Thumbnail and Explorer when the layout is activated.
     */
    public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
      DockStation station = DockStation.getDockStation();
      DockingParam params = null;
      Object dockableId = InspectorManager.getInspectorManager().getDefaultViewId();
      Dockable dockable = station.getDockable(dockableId);
      // The inspector is docked at position 3 and activated only if it exists and already has a
      // site. Otherwise it is left alone.
      if (dockable != null) {
        if (dockable.getSite() != null) {
          params = new DockingParam();
          params.setPosition(3);
          station.dock(dockable, params);
          station.activateDockable(dockable);
        }
      }

      dockableId = ThumbnailDockable.VIEW_ID;
      // The cast assumes that whatever is registered under this view id is a ThumbnailDockable.
      // Anything else throws ClassCastException.
      ThumbnailDockable tdockable = (ThumbnailDockable) station.getDockable(dockableId);

      if (tdockable != null) {
        if (tdockable.getSite() != null) {
          params = new DockingParam();
          params.setPosition(1);
          station.dock(tdockable, params);
          station.activateDockable(tdockable);
        }
      }

      dockableId = ExplorerManager.getExplorerManager().getDefaultViewId();
      dockable = station.getDockable(dockableId);

      // Unlike the inspector and the thumbnail, the explorer is docked at position 0 whenever it
      // is found, with no check for a site.
      if (dockable != null) {
        params = new DockingParam();
        params.setPosition(0);
        station.dock(dockable, params);
        station.activateDockable(dockable);
      }
    }
  }

  public WorkflowEditorAddin() {
  }

  //
  // ShutdownHook
  //
  public boolean canShutdown() {
    // Never blocks shutdown. The only work done at exit is closing editors in shutdown.
    return true;
  }

  public void shutdown() {
    EditorManager eMgr = EditorManager.getEditorManager();
    // Copies the editors into an array, so the loop works on a snapshot rather than on the
    // manager's collection while editors close.
    Object[] allEditors = eMgr.getAllEditors().toArray();
    for (Object editor : allEditors) {
      if (editor instanceof WorkflowEditor)
        ((WorkflowEditor) editor).close();
    }
  }

  /**
   * A WorkflowEditor is the default editor for workflow nodes
   */
  public boolean isDefault() {
    return true;
  }

  /**
   * The class implementing the editor.
   */
  public Class getEditorClass() {
    return WorkflowEditor.class;
  }

  /**
   * Publishes the menu specifications.
   */
  @Override
  public MenuSpec getMenuSpecification() {
    // The mnemonic is the character code of 'S'.
    if (m_menuSpec == null)
      m_menuSpec = new MenuSpec("Workflow Editor", new Integer("S".charAt(0)), null);

    return m_menuSpec;
  }

  /**
   * Extends EditorAddin.initialize() to make additional connections.
   */
  @Override
  public void initialize() {
    super.initialize();

    EditorManager eMgr = EditorManager.getEditorManager();

    eMgr.register(this, new Class[] { WorkflowNode.class });
    eMgr.registerPreferredLayoutListener(WorkflowNode.class, WorkflowEditor.class,
                                         "Workflow Layout", new WorkflowPreferredLayoutListener());
    // The editors' context menu asks the active data miner editor's own listener.
    eMgr.getContextMenu().addContextMenuListener(new EditorContextMenu());

    // Loads the keyboard accelerator definitions through this add-in's own class loader.
    Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(getClass().getClassLoader(),
                                                                   "oracle/dmt/dataminer/accelerators.xml");

    WorkflowMainMenuController controller = new WorkflowMainMenuController();
    // Final so the anonymous menu listener below can reuse the same action for its menu item. Its
    // mnemonic is 'N'.
    final  IdeAction action =
      IdeAction.get(WorkflowContextMenu.CONNECT_ACTION_ID, null, "Connect", IdeMainWindow.ACTION_CATEGORY_EDIT,
                    new Integer('N'), null, null, false);
    action.addController(controller);
    // The same controller is attached to five existing actions found by numeric id. Their handling
    // and enablement therefore also go through WorkflowContextMenu.
    IdeAction.find(17).addController(controller);
    IdeAction.find(20).addController(controller);
    IdeAction.find(19).addController(controller);
    IdeAction.find(22).addController(controller);
    IdeAction.find(78).addController(controller);

    Ide.getMainWindow().addDynamicMenuListener(new DynamicMenuListener() {
        public JComponent[] gatherDynamicActions(Context context) {
          // For any other view, an empty array adds nothing to the menu.
          if (context.getView() instanceof WorkflowEditor) {
            return new JComponent[] {
              Ide.getMenubar().createMenuItem(action, 0),
              new JPopupMenu.Separator() };
          }
          return new JComponent[0];
        }
      });

    // Without this registration, canShutdown and shutdown would not be called at exit.
    ExitCommand.addShutdownHook(this);
  }

  /**
   * @return false: the editor is not duplicable.
   */
  @Override
  public boolean isDuplicable() {
    return false;
  }

  /**
   * Weight of this editor for workflow nodes; other elements are not handled.
   */
  public float getEditorWeight(Element element) {
    // Any element that is not a workflow node gets NaN instead of a weight.
    return (element instanceof WorkflowNode)? 0.5f : Float.NaN;
  }
}
