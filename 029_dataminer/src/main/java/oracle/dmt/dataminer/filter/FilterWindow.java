/*
 * Dockable panel showing the filter page that matches the active editor or view. Editor, view and
 * active-view events all funnel into _synchronizeFilter, which keeps _currentEditor, _currentView
 * and _currentGUI in step: it unloads the old page, gets a new one from the FilterPageProvider
 * whose type equals the consumer's filter type, and loads it into a scroll pane, falling back to
 * an empty panel. Pages send FilterEvents here, and the window re-fires them to listeners
 * registered for the target view or for all views.
 */
package oracle.dmt.dataminer.filter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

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

public class FilterWindow extends DockableWindow implements EditorListener,
                                                            ViewListener,
                                                            Dockable,
                                                            DockableListener,
                                                            ActiveViewListener {

    private static Icon _icon;
    /**
     * Same string as FilterDockableFactory.VIEW_TYPE, so viewId() yields
     * DATAMININGFILTERFACTORY.FILTER, the id the factory and the View > Filter action resolve.
     */
    public static final String VIEW_TYPE = "DATAMININGFILTERFACTORY";
    public static final String VIEW_NAME =  "FILTER";

    /**
     * Listeners keyed by the view they want events for; the null key holds listeners that get
     * events for every target.
     */
    protected HashMap<View, ArrayList<FilterListener>> _filterListenersByType;
    private Object _filterListenerLock = new Object();
    /**
     * Pages already subscribed to, so revisiting a page does not add the relay handler twice.
     */
    protected ArrayList<Component> _filterWindows;
    /**
     * Relays events from the current page back out through this window.
     */
    FilterGUIEventHandler _guiEventHandler;
    
    public static String viewId() {
        return (VIEW_TYPE + "." + VIEW_NAME);
    }

    public FilterWindow() {
        super(viewId());
        
        DockStation ds = DockStation.getDockStation();
        ds.addDockableListener(this, this);
        _filterListenersByType = new HashMap();
        _guiEventHandler = new FilterGUIEventHandler();
    }

    /**
     * Built lazily from getGUI; the empty panel with its label is shown whenever there is no
     * filter page.
     */
    private void initRootContainer() {
        _rootContainer = new JScrollPane();

        _emptyPanel = new JPanel();
    
        JLabel msg = new JLabel();
        msg.setText("No Associated Editor");
        _emptyPanel.add(msg);
        
        loadRootContainer(_emptyPanel);
    }
    
    /**
     * Attaches this window as a ViewListener to each consumer's view so viewActivated and
     * viewClosed fire. If no consumer class is registered the list stays null and getGUI tries
     * again next time.
     */
    private void consumerListeners() {
        _consumers = _filterManager.getFilterConsumers();
        if(_consumers == null) return;
            
        for (FilterConsumer consumer : _consumers)
            consumer.getConsumerView().addViewListener(this);
    }

    public Component getGUI() {
    
        if (_rootContainer == null)
            initRootContainer();

        // A non-null editor switches to view mode, so later getEditor calls return _currentView
        // until an editor activation clears _isView.
        View consumerEditor = getEditor();
        if (consumerEditor != null) {
            _currentView = consumerEditor;
            _isView = true;
            if(_consumers == null) consumerListeners();
            // initialize is false here, so a newly built page is shown but setupUI is not called;
            // that happens on a later synchronize with initialize true or when the same editor is
            // resynchronized.
            if (_synchronizeFilter(getEditor(), false))
                return _rootContainer;
            else {
                _currentGUI = null;
                return loadRootContainer(_emptyPanel);
            }
        } else {
            loadRootContainer(_emptyPanel);
            _currentGUI = null;
            return loadRootContainer(_currentGUI);
        }
    }


    /**
     * A null component empties the viewport; any other replaces its view. Returns the scroll pane
     * either way.
     */
    private Component loadRootContainer(Component comp){
        if (comp != null)
            _rootContainer.setViewportView(comp);
        else
            _rootContainer.getViewport().removeAll();

        return _rootContainer;
    }
    
    /** Builds the filter page for the current editor if it is a FilterConsumer. */
    private Component getInternalGUI() {
        Component comp = null;
        FilterConsumer consumerEditor = null;
        
        if (_currentEditor instanceof FilterConsumer)
            consumerEditor = (FilterConsumer)_currentEditor;

        FilterPageProvider fpp = null;
        Object consumerData = null;

        // A filter consumer?
        if (consumerEditor != null) {
            fpp = findFilterPageProvider(consumerEditor);

            assert(fpp != null) : "Filter dockable received a request from a consumer, " +
                                  "but there is no matching filter provider.";

            if (fpp != null) {
                // Only FilterWindowGUI components get subscribed and placed in the root here.
                comp = fpp.getFilterPage().getGUI();
                if (comp instanceof FilterWindowGUI) {
                    // listen to the filter events of the page
                    addInternalGUIToListener(comp);

                    loadRootContainer(comp);

                } else {
                    assert(false) : "GUI provided by FilterPageProvider is not an instance of FilterWindowGUI";
                }
            }
        }

        return comp;
    }

    private void addInternalGUIToListener(Component comp){
        if (_filterWindows == null)
            _filterWindows = new ArrayList();

        // Subscribing once per component keeps each page event from being relayed twice.
        if (!_filterWindows.contains(comp)){
            ((FilterWindowGUI)comp).addFilterListener(_guiEventHandler);
            _filterWindows.add(comp);
        }
    }

    private FilterPageProvider findFilterPageProvider(FilterConsumer consumerEditor) {
        FilterPageProvider fpp = null;
        List<FilterPageProvider> fppList = _filter.getFilterPageProviders();
        for (FilterPageProvider f : fppList) {
            // The first match in registration order wins; each provider's getFilterType must be
            // non-null since equals is called on it.
            if (f.getFilterType().equals(consumerEditor.getFilterType())) {
                fpp = f;
                break;
            }
        }
        return fpp;
    }

    public static FilterWindow getInstance() {
        return _singleton;
    }

    /**
     * Clears the hidden flag so editor and view events resume synchronizing, starts tracking
     * active-view changes, and loads and sets up the page for the current editor.
     */
    public void dockableShown(DockableEvent e) {
        _dockableHidden = false;
        super.dockableShown(e);
        Ide.getMainWindow().addActiveViewListener(this);
        _synchronizeFilter(getEditor(), true);
    }

    public void dockableHidden(DockableEvent e) {
        // The page is unloaded while _currentGUI still refers to it; clearing _currentEditor
        // afterwards makes the next show rebuild the page instead of taking the unchanged-editor
        // shortcut.
        unloadUI();
        _dockableHidden = true;
        _currentEditor = null;
        super.dockableHidden(e);
        Ide.getMainWindow().removeActiveViewListener(this);        
    }

    public void stateChange(int i) {

        // Only the default branch exists, so every state change goes to the superclass.
        switch (i) {
        
        default:
            super.stateChange(i);
        }    
    }


    /**
     * In view mode returns the last activated view; otherwise the IDE's current editor, treated as
     * absent when it has no context or no node.
     */
    public View getEditor() {
        if (_isView)
            return _currentView;
        else {
            Editor e = EditorManager.getEditorManager().getCurrentEditor();
            if ((e == null) || (e.getContext() == null) || (e.getContext().getNode() == null)) e = null;
            return e;
        }
    }

    private boolean _synchronizeFilter(View currentView, boolean initialize) {
    
        // The editor listener is added on the first synchronize and, via the static flag, only
        // once.
        if (!editorListenerAdded) {
            EditorManager.getEditorManager().addEditorListener(this);
            editorListenerAdded = true;
        }
       
        if (currentView == null) {
            loadRootContainer(_emptyPanel);
            return false;
        }
      
        // no editor change
        if (_currentEditor != null && currentView == _currentEditor) {
            initializeUI();
            return true;
        }
        
        // Ignore if the editor is not a known Filter Consumer
        if (!(currentView instanceof FilterConsumer)) {
            _currentEditor = currentView;
            _currentGUI = null;
            loadRootContainer(_emptyPanel);
            return true;
        }
        
        // If a filter page is loaded, unload it.
        if (_currentGUI != null)
            unloadUI();

        // Set up core objects for new editor..
        _currentEditor = currentView;
        _currentGUI = getInternalGUI();
        
        if (_currentGUI != null) {
            loadRootContainer(_currentGUI);
            if (initialize) initializeUI();
            return true;
        } else {
            // No page was built, e.g. no FilterWindowGUI came back for the consumer's type, so
            // false tells getGUI to show the empty panel.
            loadRootContainer(_emptyPanel);
            return false;
        }     
    }

    /** Sets up the current filter page for the current editor if it is not loaded yet. */
    private void initializeUI() {
        // Repeated synchronization of the same editor reaches here often; the isLoaded check keeps
        // setupUI to once per load. A failure shows the processing error dialog and prints the
        // trace while the page stays in place.
        if (_currentGUI instanceof FilterImplementer) {
            try {
                FilterImplementer wfi = (FilterImplementer)_currentGUI;
                
                if (!wfi.isLoaded())
                    wfi.setupUI(_currentEditor);
            } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), FilterLrb.get(FilterLrb.FILTER_PROCESSING_MESG), FilterLrb.get(FilterLrb.FILTER_PROCESSING_TITLE),
                                                       null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs unloadUI only on a loaded FilterImplementer page, so a second call, as hiding then
     * switching editors can make, does nothing.
     */
    private void unloadUI() {
        if (_currentGUI instanceof FilterImplementer) {
            try {
                FilterImplementer wfi = (FilterImplementer)_currentGUI;
                
                if (wfi.isLoaded())
                    wfi.unloadUI();
            } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), FilterLrb.get(FilterLrb.FILTER_PROCESSING_MESG), FilterLrb.get(FilterLrb.FILTER_PROCESSING_TITLE),
                                                       null);
                e.printStackTrace();
            }
        }
    }
    
    public void addFilterListener(FilterListener l) {
        addFilterListener(l, null);
    }

    /**
     * Adding the same listener twice stores it twice, so it receives each event twice.
     */
    public void addFilterListener(FilterListener l, View type) {
        synchronized (_filterListenerLock) {
            ArrayList<FilterListener> newList = null;
            
            if (_filterListenersByType == null)
                _filterListenersByType = new HashMap();

            // the view is used as the key; null means all views
            if (!_filterListenersByType.containsKey(type)) {
                newList = new ArrayList();
                _filterListenersByType.put(type, newList);
            }
 
            newList = _filterListenersByType.get(type);
            newList.add(l);
        }
    }
    
    /**
     * Removes one occurrence of the listener from every view's list, including the all-views list;
     * emptied lists stay in the map.
     */
    public void removeFilterListener(FilterListener l) {
        synchronized (_filterListenerLock) {
            if (_filterListenersByType == null) return;

            for (ArrayList<FilterListener> listeners : _filterListenersByType.values())
                listeners.remove(l);
        }
    }
    
     /**
      * The catch sits outside the listener loop, so an exception from one listener stops delivery
      * to the rest and is only printed.
      */
     private void fireFilterEvent(final FilterEvent e) {
        try {
            fireEvent(new FilterListenerHandler() {
                              public void handle(FilterListener l, FilterEvent e) {
                                                 l.applyEvent(e);}}
                         , e);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void fireEvent(FilterListenerHandler lh, FilterEvent fw) {
        ArrayList<FilterListener> listeners = null;
        
        HashMap<View, ArrayList<FilterListener>> clonedListenersByType = cloneToAvoidConcurrentModificationException(_filterListenersByType);
   
        // first process listeners for this type
        listeners = clonedListenersByType.get(fw.getTarget());
        // Listeners for the exact target run first; e.g. an event targeting view V reaches V's
        // listeners, then the all-views ones.
        if (listeners != null)
            for (FilterListener l : listeners)
                lh.handle(l, fw);
        
        // process listeners that listening to everything
        if (fw.getTarget() != null) {
            // Skipped when the target is null, because the first lookup already fetched the
            // null-key list and those listeners would otherwise be called twice.
            listeners = clonedListenersByType.get(null);
        
            if (listeners != null)
                for (FilterListener l : listeners)
                    lh.handle(l, fw);
        }   
    }

    private HashMap<View, ArrayList<FilterListener>> cloneToAvoidConcurrentModificationException(HashMap<View, ArrayList<FilterListener>> orig) {
        return (HashMap<View, ArrayList<FilterListener>>)orig.clone();
    }

    /**
     * Subscribed to every page in addInternalGUIToListener, so a page's fireFilterEvent ends up in
     * this window's fireFilterEvent and is dispatched by target.
     */
    class FilterGUIEventHandler implements FilterListener {
        public void applyEvent(FilterEvent fe) {
            fireFilterEvent(fe);
        }
    }


    public void editorOpened(Editor editor) {
    }

    public void editorActivated(Editor editor) {
        // Leaves view mode so getEditor consults the editor manager again; while hidden nothing is
        // rebuilt until dockableShown.
        _isView = false;
        if (!_dockableHidden)
            _synchronizeFilter(editor, true);
    }
    
    public void editorDeactivated(Editor editor) {
    }

    public void editorClosed(Editor editor) {
      
        // Only closing the editor the page belongs to resets state; the page is unloaded before
        // _currentGUI is dropped so unloadUI can still reach it.
        if ((editor != null) && (editor == _currentEditor)) {
            _currentEditor = null;
            _currentView = null;
            unloadUI();
            _currentGUI = null;
            loadRootContainer(_emptyPanel);
            _isView = false;
        }
    }

    public void viewActivated(ViewEvent ve) {
        _isView = true;
        View view = ve.getView();
        
        if (!_dockableHidden) {
            // Remembered so getEditor in view mode returns this view.
            _currentView = view;
            _synchronizeFilter(view, true);
        }
    }

    public void viewDeactivated(ViewEvent ve) {
    }

    public void viewClosed(ViewEvent ve) {

        View view = ve.getView();
      
        // Like editorClosed, but matched against _currentView.
        if ((view != null) && (view == _currentView)) {
            _currentView = null;
            _currentEditor = null;
            unloadUI();
            _currentGUI = null;
            loadRootContainer(_emptyPanel);
            _isView = false;
        }
    }

    public void activeViewChanged(ActiveViewEvent event) {

        // No new view shows the empty panel; otherwise synchronizes with getEditor's choice, which
        // in view mode is the last remembered view rather than necessarily the newly active one.
        if (event.getNewView() == null)
            loadRootContainer(_emptyPanel);        
        else {
            View currentEditor = getEditor();
            
            if (currentEditor == null)
                loadRootContainer(_emptyPanel);
            else if (!_dockableHidden)
                _synchronizeFilter(currentEditor, true);
        }
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_dataminer_filter_html");
    }

    public int getDefaultVisibility(Layout layout) {
        // Boolean.valueOf treats a missing or non-true property as false, and the raise setting
        // defaults to the show setting. E.g. show "true" with raise unset gives 1|4 = 5; show
        // unset gives 0.
        boolean showFilter =
            Boolean.valueOf(layout.getProperty(LAYOUT_SHOW_FILTER, null))
            .booleanValue();
        String value =
            layout.getProperty(LAYOUT_RAISE_FILTER, showFilter ? "true" :
                               "false");
        boolean raise = Boolean.valueOf(value).booleanValue();
        // visibility flags: 1 shows the window, 4 raises it
        return (showFilter ? 1 : 0) |
            (raise ? 4 : 0);
    }

    public String getTabName() {
        return getTitleName();
    }

    public Icon getTabIcon () {
        return getIcon();
    }
    
    public String getTitleName() {
         return FilterLrb.get(FilterLrb.FILTER_TAB_NAME);
    }

    /**
     * Loaded once and cached in a static field, separate from FilterManager's copy.
     */
    public Icon getIcon() {
        if (_icon == null) {
           _icon = UIResourceHelper.getImageIcon(this.getClass(), FilterLrb.get(FilterLrb.FILTER_ICON));

        }
        return _icon;
    }

    public String getUniqueName() { 
         return viewId();
    }

    private interface FilterListenerHandler {
        void handle(FilterListener l, FilterEvent fw);
    }
    
    private static final FilterWindow _singleton = new FilterWindow();
    public static final String LAYOUT_SHOW_FILTER = "Layout.ShowFilter";
    public static final String LAYOUT_RAISE_FILTER = "Layout.RaiseFilter";
    private JScrollPane _rootContainer;
    private JPanel _emptyPanel;
    /**
     * Resolved when the singleton is constructed, so FilterManager.initialize must have bound its
     * name before this class is first loaded.
     */
    private final FilterManager _filterManager = FilterManager.getFilterManager();
    private final Filter _filter = Filter.getInstance();
    /**
     * The view the current page was built for; null forces a full resynchronize.
     */
    private View _currentEditor = null;
    /**
     * Last view seen through viewActivated or getGUI; returned by getEditor in view mode.
     */
    private View _currentView = null;
    /**
     * The page component on display, or null when the current editor has no page.
     */
    private Component _currentGUI = null;
    /**
     * _isView selects view or editor as the source for getEditor; these flags are static.
     */
    private static boolean _isView = false;
    /**
     * Set while the window is hidden; editor and view events then skip synchronizing.
     */
    private static boolean _dockableHidden = false;
    private static boolean editorListenerAdded = false;
    private Collection<FilterConsumer> _consumers = null;
}
