package oracle.dmt.dataminer.legend;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Ide;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableListener;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Dockable window that displays the legend for the active view or editor.
 * 
 * When the active view is a LegendConsumer, the LegendPageProvider whose legend type matches the
 * consumer's legend type is asked for its legend page, and the GUI of that page is shown in the
 * dockable. Events published by the legend GUI are forwarded to the listeners registered with this
 * window, either for a specific view or as catch-all listeners.
 */
public class LegendWindow
  extends DockableWindow
  implements EditorListener, ViewListener, Dockable, DockableListener, ActiveViewListener
{
  /**
   * Created lazily by getIcon and shared by every instance, since the field is static.
   */
  private static  Icon            _icon;

  /**
   * LegendWindow is a Dockable window. In order to add it to the main window (layout), we need to
   * establish its factory under a unique name.
   */
  public static final String VIEW_TYPE = "DATAMININGLEGENDFACTORY";
  public static final String VIEW_NAME = "LEGEND";

  /**
   * Mappings between Legend Consumer Views and registered Listeners. There is a catch-all
   * Listeners configured when KEY is null
   */
  protected HashMap<View, ArrayList<LegendListener>> _legendListenersByType;

  // Protect the listeners ArrayList when adding/removing new listeners
  private Object _legendListenerLock = new Object();

  // keep track of our GUI listeners so we don't keep adding the same
  // one over and over to the publisher
  protected ArrayList<Component> _legendWindows;

  // listener so that the GUI receives events from the Legend Window
  LegendGUIEventHandler _guiEventHandler;

  // The singleton factory
  private static final LegendWindow _singleton = new LegendWindow();

  // The RootContainer is the scrollpane whose viewport shows either the
  // legend GUI or the empty panel
  private JScrollPane _rootContainer;

  // This is an empty panel that is displayed as the viewport when no view is active
  private JPanel      _emptyPanel;

  // The Legend defines what information needs to be displayed
  private final LegendManager _legendManager = LegendManager.getLegendManager();
  private final Legend        _legend        = Legend.getInstance();

  // A cache of the last active view.
  private View                _currentEditor = null;
  private View                _currentView   = null;

  // The active GUI returned by the LegendProvider
  private Component _currentGUI    = null;

  /**
   * These flags are static but are changed through the singleton, so in practice they describe the
   * single legend window.
   */
  private static boolean _isView            = false;
  private static boolean _dockableHidden    = false;   // tracks closing of docking window
  /**
   * Guards against registering this window with the EditorManager twice, which would deliver every
   * editor callback twice.
   */
  private static boolean editorListenerAdded= false;
  
  // list of legend consumers
  private Collection<LegendConsumer> _consumers = null;

  /**
   * Layout property names that control the default visibility of the Legend Dockable.
   */
  public static final String LAYOUT_SHOW_LEGEND  = "Layout.ShowLegend";
  public static final String LAYOUT_RAISE_LEGEND = "Layout.RaiseLegend";
  
  /**
   * The unique ID for this legend. Used internally by JDeveloper to handle the GUI.
   * 
   * @return The unique viewId
   */
  public static String viewId()
  {
    // Yields "DATAMININGLEGENDFACTORY.LEGEND", which getUniqueName also returns, so the dockable
    // keeps the same identity in every layout.
    return VIEW_TYPE + '.' + VIEW_NAME;
  }

 
  /*
   * The default constructor sets the unique id for the factory and grabs a Reference to the
   * Dockable window so we are able to add events to it
   */
  public LegendWindow()
  {
    // The id has to be passed to the superclass before anything else runs; viewId is static, so it
    // can be called before the fields are set.
    super(viewId());

    // Register the dockable window with the application
    DockStation.getDockStation().addDockableListener(this, this);
   
    // Create the listeners hashmap;
    _legendListenersByType = new HashMap<View, ArrayList<LegendListener>>();

    // One handler is shared by all legend GUIs, so addInternalGUIToListener can tell from the
    // component list whether a GUI is already wired to it.
    _guiEventHandler = new LegendGUIEventHandler();
  }

  /**
   * Init the rootcontainer.
   */
  private void initRootContainer()
  {
    _rootContainer = new JScrollPane();

    _emptyPanel    = new JPanel();
    JLabel label = new JLabel();
    label.setText( "No Associated Editor");
    _emptyPanel.add(label);
    // set the root container to be an empty panel
    loadRootContainer(_emptyPanel);
  }
  
  // Get a notification when a consumer creates its view
  private void consumerListeners()
  {
    // Get all our legend consumers
    _consumers = _legendManager.getLegendConsumers();
    // With no consumers there is nothing to listen to, and _consumers stays null, so the next
    // getGUI call tries again.
    if (_consumers == null)
    {
      return;
    }
    for (LegendConsumer lc : _consumers)
    {
      // Registering as a ViewListener lets viewActivated and viewClosed follow the consumer views,
      // which are not editors.
      lc.getConsumerView().addViewListener( this);
    } 

  }
  
  /**
   * Return the Legend window.
   * 
   * @return Reference to the legend window GUI.
   */
  public Component getGUI()
  {
    // Swing components are built on the first getGUI call rather than in the constructor, which
    // runs when the singleton is first loaded.
    if (_rootContainer == null)
    {
      initRootContainer();
    }

    // Does the legend require anything from the user
    final View editor = getEditor();

    // Should the legend be interacting with the current consumer
    if (editor != null)
    {
      // a view is active
      _currentView = editor;
      // Once set, getEditor returns _currentView instead of asking the EditorManager, so the later
      // getEditor call here sees the same view.
      _isView = true;
      
      // Listen to the consumers
      if (_consumers == null)
      {
        consumerListeners();
      }  
      
      if (_synchronizeLegend(getEditor(), false))
      {
        // the GUI we will use is returned from _synchronizeLegend
        return _rootContainer;
      } else
      {
        // The legend isnt clearing the GUI from _synchronizeLegend if it finds another
        // editor
        _currentGUI = null;
        // When there is no legend GUI, the scroller shows the "No Associated Editor" panel rather
        // than an empty viewport.
        return loadRootContainer(_emptyPanel);
      }
    } else
    {
      // No Editors are opened. Hence the contents of the scrolling panel is
      // cleared.
      loadRootContainer(_emptyPanel);
      _currentGUI = null;
      // A null component makes loadRootContainer clear the viewport, so the empty panel just
      // loaded is removed again and the scroller shows nothing.
      return loadRootContainer(_currentGUI);
    }
  }

  // load the given Component as a viewport for our scroller
  private Component loadRootContainer(Component comp)
  {
    if (comp != null)
    {
      _rootContainer.setViewportView(comp);
    } else
    {
      // get rid of everything from the viewport
      _rootContainer.getViewport().removeAll();
    }
    return _rootContainer;
  }

  // Ask the matching LegendPageProvider for the legend panel to display.
  // Returns null if the current editor is not a consumer or no provider matches.
  private Component getInternalGUI()
  {
    Component comp = null;

    LegendConsumer consumerInstance = null;

    // Any other kind of view gets no legend, and this method returns null for it.
    if (_currentEditor instanceof LegendConsumer)
    {
      consumerInstance = (LegendConsumer) _currentEditor;
    }

    Object legendView = null;

    if (consumerInstance != null)
    {
      // See if there is a correct LegendProvider for the registered Consumer
      LegendPageProvider legendPageProviderInstance = findLegendPageProvider(consumerInstance);
      // The assertion runs only with assertions enabled; otherwise a missing provider just gives a
      // null GUI and the empty panel.
      assert legendPageProviderInstance != null : "Legend dockable received a request from"
                                                  + 
                                                  " a consumer, but there is no matching"
                                                  + " legend provider.";
      if (legendPageProviderInstance != null)
      {
        // the provider instance is the Page Manager
        LegendPage _legendPage = legendPageProviderInstance.getLegendPage();
        // The page's GUI is loaded only when it is a LegendWindowGUI, since only that type can be
        // wired to the event handler.
        comp = _legendPage.getGUI();
        
        // Listen for events published by the GUI
        if (comp instanceof LegendWindowGUI)
        {
          addInternalGUIToListener(comp);
          // save the component to the viewport
          loadRootContainer(comp);
        } else
        {
          assert false : "GUI provided by LegendPageProvider is " +
          "not an instance of LegendWindowGUI";
        }
      }
    }
    return comp;
  }

  // Register our Legend Dockable Window with the Legend
  // window if it hasn't already been registered
  private void addInternalGUIToListener(Component newGUI)
  {
    // _legendWindows contains all the guis we have added as listeners
    // make sure we havent been added before
    if (_legendWindows == null)
    {
      _legendWindows = new ArrayList<Component>();
    }
    // The list records identity, so a provider that returns the same component each time gets the
    // handler added once only.
    if (!_legendWindows.contains(newGUI))
    {
      ((LegendWindowGUI) newGUI).addLegendListener(_guiEventHandler);
      _legendWindows.add(newGUI);
    }
  }

  /**
   * @return the LegendPageProvider whose legend type matches the consumer's, or null
   * @param lc The legend consumer
   */
  private LegendPageProvider findLegendPageProvider(LegendConsumer lc)
  {
    LegendPageProvider pageProvider = null;
    for (LegendPageProvider tmp:  _legend.getLegendPageProviders())
    {
      // The first provider with an equal legend type wins; if the provider's type is null this
      // throws a NullPointerException.
      if (tmp.getLegendType().equals(lc.getLegendType()))
      {
        pageProvider = tmp;
        break;
      }
    }
    return pageProvider;
  }

  /** 
   * Singleton
   * 
   * @return Reference to LegendWindow
   */
  public static LegendWindow getInstance()
  {
    return _singleton;
  }

  /**
   * Starts tracking the active view again and synchronizes the legend when the dockable is shown.
   *
   * @param e The dockable event
   */
  public void dockableShown(DockableEvent e)
  {
    _dockableHidden = false;
    // Request to show or hide has changed
    super.dockableShown(e);
    // Active-view tracking runs only while the window is shown; dockableHidden removes this
    // listener again.
    Ide.getMainWindow().addActiveViewListener(this);
    // Passing true lets setupUI run at once, because the window is now visible.
    _synchronizeLegend(getEditor(), true);
  }

  public void dockableHidden(DockableEvent e)
  {
    // GUI has been notified that the docking state has changed
    // dispose of the component.
    unloadUI();
    // The order matters: the GUI is unloaded while _currentGUI still refers to it. Clearing
    // _currentEditor makes the next sync rebuild the legend even for the same editor.
    _dockableHidden   = true;
    _currentEditor    = null;
    
    super.dockableHidden(e);
    Ide.getMainWindow().removeActiveViewListener(this);
  }

  /**
   * Every state is passed straight to the superclass; the switch has no case of its own.
   */
  public void stateChange(int newState)
  {
    switch (newState)
    {
    // Take care of close
    default :
      super.stateChange(newState);
      break;
    }
  }

  /**
   * Get the current editor being displayed by JDeveloper.
   * 
   * @return The current editor
   */
  public View getEditor()
  {
    if (_isView)
    {
      // this is a view, return that
      return _currentView;
    }

    // this is a UI view. Get the editor manager
    // and the current UI
    Editor editor = EditorManager.getEditorManager().getCurrentEditor();

    // An editor without a context or node has nothing to show a legend for, so it is treated as no
    // editor.
    if (editor == null || editor.getContext() == null || editor.getContext().getNode() == null)
    {
      // there is no editor for us to work on.
      editor = null;
    }
    return editor;
  }

  /**
   * Determine if the active editor is supported by a legend consumer and display its GUI in the
   * legend (given that it has an associated provider).
   */
  private boolean _synchronizeLegend(View newEditor, boolean visible)
  {
    // The editor listener is added lazily on the first sync, not in the constructor.
    if ( !editorListenerAdded)
    {
      // add the JDev editor listener if we haven't done so already
      EditorManager.getEditorManager().addEditorListener(this);
      editorListenerAdded = true;
    }
    
    if (newEditor == null)
    {
      // Since the below code works only with newEditor,
      // we handle the null pointer here and get out.
      loadRootContainer(_emptyPanel);
      return false;
    }

    else if (_currentEditor != null && newEditor == _currentEditor)
    {
      // User has switched between editors, but the editor being viewed
      // currently in the Legend is being displayed again. We don't have
      // to change the GUI in the legend so get out.
      loadRootContainer(_currentGUI != null ? _currentGUI : _emptyPanel);
      initializeUI();
      return true;
    }

    else if (!(newEditor instanceof LegendConsumer))
    {
      // The editor the user switched to is not a Legend Consumer
      // thus we need to display the default display
      // no more events for us
      unloadUI();
      _currentEditor = newEditor;
      _currentGUI = null;
      loadRootContainer(_emptyPanel);
      return true;
    }
    
    // at this point we have a new editor that is a legend consumer
    // Check to see if a UI exists
    if (this._currentGUI != null)
    {
      // Tell the LegendImplementer that we are finished with its GUI
      unloadUI();
    }

    // Reset the editor 
    _currentEditor = newEditor;

    // The Editor is a legend consumer, so get the legendPage that it will
    // request
    _currentGUI = getInternalGUI();
    if (_currentGUI != null)
    {
      // update the GUI with legend GUI
      loadRootContainer(_currentGUI);
      // When the window is not visible, setupUI waits until a later sync passes visible as true.
      if (visible)
      {
        initializeUI();
      }
      return true;
    } else
    {
      loadRootContainer(this._emptyPanel);
      return false;
    }
  }
  
  /*
   * initialize the Legend UI
   */
  private void initializeUI()
  {
    // See if the current UI is a LegendImplementer
    if (_currentGUI instanceof LegendImplementer)
    {
      try
      {
        LegendImplementer li = (LegendImplementer) _currentGUI;
        // isLoaded keeps setupUI from running twice on the same GUI when editors are switched
        // again and again.
        if ( !li.isLoaded())
        {
          //set up data knowing visualization is valid 
          li.setupUI( _currentEditor);
        }
      } catch (Exception ex)
      {
        // A failure in setupUI is shown to the user and logged, but the GUI stays in the viewport.
        MessageDialog.error(Ide.getMainWindow(), LegendLrb
            .get("LEGEND_PROCESSING_MESG"), LegendLrb
            .get("LEGEND_PROCESSING_TITLE"), null);
        ex.printStackTrace();
      }
    }
  }

  /*
   * unload the Legend UI
   */
  private void unloadUI()
  {
    if (_currentGUI instanceof LegendImplementer)
    {
      // UI is an implementer, call unload so it can cleanup
      // unreference previous selections
      try
      {
        LegendImplementer li = (LegendImplementer) _currentGUI;
        // unloadUI is called only on a GUI that was actually set up, so cleanup is never done
        // twice.
        if (li.isLoaded())
        {
          li.unloadUI();
        }
      } catch (Exception ex)
      {
        MessageDialog.error(Ide.getMainWindow(), LegendLrb
            .get("LEGEND_PROCESSING_MESG"), LegendLrb
            .get("LEGEND_PROCESSING_TITLE"), null);
        ex.printStackTrace();
      }
    }
  }
  
  
  /**
   * Add a new listener that will receive LegendEvents Public API - Implementers
   * 
   * @param listener Listener for Legend events
   */
  public void addLegendListener(LegendListener listener)
  {
    // no view specified, add as catch-all listener
    addLegendListener(listener, null);
  }

  /**
   * Add a new listener that will only receive LegendEvents targeted at the given view, or all
   * LegendEvents when the view is null. Public API - Implementers
   * 
   * @param listener Listener for Legend events
   * @param view The view the listener is registered for
   */
  public void addLegendListener(LegendListener listener, View view)
  {
    synchronized (_legendListenerLock)
    {
      ArrayList<LegendListener> listeners = null;

      // Protect this section while the list for the view is created
      if (_legendListenersByType == null)
      {
        _legendListenersByType = new HashMap<View, ArrayList<LegendListener>>();
      }
      // A null view is a valid key: HashMap allows it, and it holds the catch-all listeners. The
      // same listener can be added twice and is then called twice.
      if ( !_legendListenersByType.containsKey(view))
      {
        listeners = new ArrayList<LegendListener>();
        _legendListenersByType.put(view, listeners);
      }
      _legendListenersByType.get(view).add(listener);
    }
  }

  /**
   * Remove the specific listener from legend listener queue.
   * 
   * @param listener The listener to remove.
   */
  public void removeLegendListener(LegendListener listener)
  {
    synchronized (_legendListenerLock)
    {
      if (_legendListenersByType == null)
      {
        // no listeners registered
        return;
      }

      // Cycle through the listener lists of all views, since the listener
      // may be registered under any of them.
      for (ArrayList<LegendListener> listeners : _legendListenersByType.values())
      {
        // Every occurrence is not removed here; ArrayList.remove drops only the first match in
        // each list.
        listeners.remove(listener);
      }
    }
  }
  
  /**
   * Interface to quickly publish events.
   *
   */
  private static interface LegendListenerHandler
  {
    void handle(LegendListener listener, LegendEvent e);
  }
  
  /**
   * Composition for publishing LegendEvents
   * 
   * @param e LegendEvent to fire
   */
  private void fireLegendEvent(final LegendEvent e)
  {
    try
    {
      // An exception from one listener is reported, and the listeners after it still get the
      // event.
      fireEvent(new LegendListenerHandler()
      {
        public void handle(LegendListener listener, LegendEvent e)
        {
          try
          {
            listener.addEvent(e);
          } catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }, e);
    } catch (Exception ex)
    {
    }
  }
  
  /*
   * base method to publish any event
   */
  private void fireEvent(LegendListenerHandler handle, 
      LegendEvent e)
  {
    // Clone the listeners so we can publish to them in an easy
    // way.
    HashMap<View, ArrayList<LegendListener>> clonedLegendListenersByType = 
        cloneToAvoidConcurrentModificationException(_legendListenersByType);

    ArrayList<LegendListener> listeners = clonedLegendListenersByType.get( e.getTarget());

    // Notify the listeners registered for the target first, then the
    // catch-all listeners
    if (listeners != null)
    {
      for (LegendListener listener : listeners)
      {
        handle.handle(listener, e);
      }
    }

    // For a null target, the catch-all list was already used above, so skipping this step keeps
    // catch-all listeners from getting the event twice.
    if (e.getTarget() != null)
    {
      listeners = clonedLegendListenersByType.get(null);

      if (listeners != null)
      {
        for (LegendListener listener : listeners)
        {
          handle.handle(listener, e);
        }
      }
    }
  }
  
  /**
   * Clone the listeners so that we can proceed to notify each listener, to avoid a 
   * concurrent modification exception.
   * 
   * @param listeners The listeners
   * @return A clone of the listeners
   */
  private HashMap<View, ArrayList<LegendListener>> 
            cloneToAvoidConcurrentModificationException(HashMap<View, ArrayList<LegendListener>> listeners)
  {    
      return (HashMap<View, ArrayList<LegendListener>>) listeners.clone();
  }
  
  /**
   * Interface method.
   * 
   * @param editor
   */
  public void editorOpened(Editor editor)
  {
  }

  /**
   * Interface method. This implies that the view has become the active one, since editorActivated
   * and viewActivated are mutually exclusive callbacks. So it is ok to reset _isView and have
   * _synchronizeLegend not consider _currentEditor.
   */
  public void editorActivated(Editor editor)
  {
    // Cleared before syncing so that getEditor asks the EditorManager instead of returning a stale
    // view.
    _isView = false;
    // reset the _isView since an editor has been activated 
    // meaning that this is not type a view
    if ( !_dockableHidden)
    {
      _synchronizeLegend( editor, true);
    }
  }

  /**
   * Interface method.
   * 
   * @param editor
   */
  public void editorDeactivated(Editor editor)
  {
  }

  /**
   * Interface method.
   * 
   * @param editor
   */
  public void editorClosed(Editor editor)
  {
    // Only closing the editor whose legend is shown resets the window; other closes are ignored.
    if (editor != null && editor == _currentEditor)
    {
      // since we are using _currentEditor to query the editor in getEditor
      // keep the reference updated
      _currentEditor = null;
      _currentView = null;
      unloadUI();
      _currentGUI = null;
      loadRootContainer(_emptyPanel);
      _isView = false;
    }
  }
  
  /**
   * Interface method.
   * 
   * @param e
   */
  public void viewActivated(ViewEvent e)
  {
    // not a very elegant solution but for now its the best we can do
    // to detect the difference between a BC view and a Editor view
    this._isView = true;
    // The view is recorded even when the window is hidden, so it is current when the window is
    // shown.
    View newView = e.getView();

    // first reset our current view
    this._currentView = newView;

    if (!this._dockableHidden)
    {
      // We need to synchronize the legend. 

      // and let's synchronize.
      this._synchronizeLegend( this._currentView, true);
    }
  }
  
  /**
   * Interface method. 
   * @param event
   */
  public void viewDeactivated(ViewEvent event)
  {
    // This callback is intentionally left blank,
    // viewClosed is handled instead
  }

  /**
   * Interface method.
   * 
   * @param e
   */
  public void viewClosed(ViewEvent e)
  {

    View newView = e.getView();

    // This mirrors editorClosed for views: the GUI is unloaded before the reference is dropped.
    if (newView != null && newView == this._currentView)
    {
      // since we are using _currentView to query the view in getView
      // keep the reference updated
      _currentView = null;
      _currentEditor = null;

      // remove the UI from the legend.
      this.unloadUI();
      this._currentGUI = null;
      this.loadRootContainer( this._emptyPanel);
      // no view is active anymore
      _isView = false;
    }
  }


  /**
   * Interface method.
   * 
   * @param event
   */
  public void activeViewChanged(ActiveViewEvent event)
  {
    View newView= event.getNewView();

    if (newView==null)
    {
      // All the documents have been closed load
      // the emptyPanel
      loadRootContainer( this._emptyPanel);
      return;
    }
    
    // get the new editor. note that we work on editor only
    newView = getEditor();
    
    if (newView==null)
    {
      // the editor just closed. so empty the panel
      loadRootContainer(_emptyPanel);
      return;
    }
    
    if (!this._dockableHidden)
    {
      // We need to synchronize the legend. 
      // and let's synchronize.
      this._synchronizeLegend( newView, true);
    }  
  }
  
  /**
   * Composition for Legend info button.
   * 
   * @return HelpInfo object
   */
  public HelpInfo getHelpInfo()
  {
    // The help topic id has to match an id in the help set shipped for this window.
    return new HelpInfo("f1_dataminer_legend_html");
  }

  public int getDefaultVisibility(Layout layout)
  {
    boolean defaultVisible = 
        false;
    // Check if legend is to be shown by default
    defaultVisible = Boolean.valueOf( layout.getProperty( LAYOUT_SHOW_LEGEND, null)).booleanValue();
    
    // Legend should be raised to the top
    boolean raisedToTop = 
        Boolean.valueOf( layout.getProperty( LAYOUT_RAISE_LEGEND, 
            ( defaultVisible ? "true" : "false"))).booleanValue();

    // Setup the raising of the window to the top
    // (1 shows the dockable, 4 raises it)
    int state =
        (defaultVisible ? 1 : 0) | (raisedToTop ? 4 : 0);
    // Return the final state
    return state;
  }

  //  -----------------------------------------------------------------
  //    Name and Icon Related Methods
  //  -----------------------------------------------------------------

  /**
   * Composition for Dockable.
   * 
   * @return Tab name
   */
  public String getTabName()
  {
    return getTitleName();
  }

  /**
   * Composition for Dockable.
   * 
   * @return Icon for this dockable tab
   */
  public Icon getTabIcon()
  {
    return getIcon();
  }

  /**
   * Composition for getting the title name for the dockable window.
   * 
   * @return Title for primary legend window
   */
  public String getTitleName()
  {
    return LegendLrb.get("LEGEND_TAB_NAME");
  }

  /**
   * Composition for getting the icon.
   * 
   * @return Icon image reference
   */
  public Icon getIcon()
  {
    if (_icon == null)
    {
      // The icon path is a resource key, looked up relative to this class.
      _icon = UIResourceHelper.getImageIcon( getClass(), LegendLrb.get("LEGEND_ICON"));
    }
    return _icon;
  }
  
 /**
  * Override.
  * 
  * @return The unique name for this legend.
  */
  public String getUniqueName()
  {
    return viewId();
  }

/**
 * Class to publish events for the GUI view.
 *
 */
 class LegendGUIEventHandler
     implements LegendListener
 {
  /**
   * Events from any wired GUI are sent again to this window's listeners, chosen by the event's
   * target view.
   */
  public void addEvent(LegendEvent e)
  {
    // fire the event for the listeners for this event type
    fireLegendEvent(e);
  }
 } 

}
