/*
 * Hooks the change-management view into the IDE. initialize registers this class as the factory
 * for VIEW_TYPE dockables, adds an editor listener and builds a View menu action whose controller
 * shows the window. One CmWindow is created lazily in a static field and shared by the factory,
 * the menu action and install; in standalone mode, install docks it hidden. A single static
 * ChangePlanAccess is handed out to callers, and a separate list of change listeners is notified
 * through fireChangeEvent.
 */
package oracle.dbtools.em_cm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanAccess;

public class CmAddin implements DockableFactory, Addin {

  static final String VIEW_TYPE = "CM_VIEW_TYPE";

  /**
   * Shared by every instance of this class; it is created on the first call to getCmWindow and
   * never reset.
   */
  private static CmWindow _cmWindow;
  /**
   * Command id found or created under the name ViewCm in createActions. SController compares
   * incoming commands against it, and it stays 0 until createActions has run.
   */
  private int _viewCmActionId;

  private static ChangePlanAccess cpAccess = new ChangePlanAccess();
  private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

  public static final String encoding = "UTF-8"; //$NON-NLS-1$

  public CmAddin() {
    super();
  }

  public void initialize() {
    // Each step sits in its own try block, so a failure in one step is dropped silently and does
    // not stop the later steps.
    try {
      DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, this);
    } catch (Exception e) {
    } 
    try {
      EditorManager.getEditorManager().addEditorListener(new EditorL());
    } catch (Exception e) {
    } 
    //use ide to create actions and get view id

    try {
      createActions();
    } catch (Exception e) {
    } 
  }

  private void createActions() {


    _viewCmActionId = Ide.findOrCreateCmdID("ViewCm");//$NON-NLS-1$
    String name = CmAddinArb.getString(CmAddinArb.MENU_CM);

    // The resource label carries its mnemonic: stripMnemonic gives the plain menu text and
    // getMnemonicKeyCode gives the key code.
    IdeAction action =
      IdeAction.get(_viewCmActionId, null, StringUtils.stripMnemonic(name), IdeMainWindow.ACTION_CATEGORY_VIEW, new Integer(StringUtils.getMnemonicKeyCode(name)),
                    RaptorImage.getIcon("change_mgmt.png"), null, true);//$NON-NLS-1$
    action.addController(new SController());
    Menubar menubar = Ide.getMenubar();
    JMenuItem menuItem =
      menubar.createMenuItem(action, MenuConstants.increment(MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE));
	  menubar.add(menuItem, MenuManager.getJMenu("View"), MenuConstants.SECTION_VIEW_PALETTE);
	  menubar.add(menuItem, MenuManager.getJMenu("View"));

 }

  public void install() {
    // The window is docked here, at position 1, only in standalone mode, and it then stays hidden
    // until the View menu action shows it.
    if (RaptorExtensionConstants.isStandAlone()) {
      DockingParam dv = new DockingParam();
      dv.setPosition(1);
      DockStation.getDockStation().dock(getCmWindow(), dv);
      getCmWindow().setDockableVisible(false);  
    }
  }


  /**
   * Every view id yields the same shared window, whatever id is passed.
   */
  public Dockable getDockable(ViewId viewId) {
         return getCmWindow(); 
  
  }
    
    public static ChangePlanAccess getCpAccess() {
      return cpAccess;
    }
    
    public static CmWindow getCmWindow() {
      if (_cmWindow == null){
          _cmWindow = new CmWindow();
      }
      return _cmWindow;
    }
    
    public void addChangeListener(ChangeListener listener)
  {
    this._changeListeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    this._changeListeners.remove(listener);
  }

  public void fireChangeEvent()
  {
    // Copying the listeners to an array first lets a listener add or remove listeners during
    // dispatch without disturbing this loop.
    ChangeListener[] listeners = this._changeListeners.toArray(new ChangeListener[this._changeListeners.size()]);
    ChangeEvent event = new ChangeEvent(this);
    for (int i = 0; i < listeners.length; i++) {
      ChangeListener listener = listeners[i];
      try
      {
        // An exception from one listener is printed, and the remaining listeners are still
        // notified.
        listener.stateChanged(event);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

    private class SController implements Controller {
      public boolean update(IdeAction action, Context context) {
        return false;
      }

      public boolean handleEvent(IdeAction action, Context context) {
        // Only the ViewCm command is handled, and true is returned only for it. Showing the window
        // goes through the same lazy getter, so the window is created if no earlier call has done
        // so.
        if (action.getCommandId() == _viewCmActionId) {
          DockUtil.showDockableWindow(getCmWindow());
          return true;
        }
        return false;
      }

    }

    private class EditorL implements EditorListener {
      /**
       * All four callbacks are empty, so editor events cause no action here.
       */
      public void editorOpened(Editor editor) {
      }

      public void editorActivated(Editor editor) {
      }

      public void editorDeactivated(Editor editor) {
      }

      public void editorClosed(Editor editor) {
      }

    }
}
