/*
 * Implements the dockable property window, a singleton that shows the property page matching
 * whichever editor or view is active. Editor, view, active-view and dock callbacks all lead to
 * _synchronizeProperty. That method picks a page through the consumer's property type and the
 * providers in Property, swaps the page into a scroll pane, and drives the page's setupUI and
 * unloadUI lifecycle. Selection events raised by a page reach the shared PropertyGUIEventHandler.
 * The handler re-fires them to listeners registered for the event's target view, and also to
 * listeners registered for all views. Static flags record whether a view or an editor is current
 * and whether the dock is hidden.
 */
package oracle.dmt.dataminer.property;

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

public class PropertyWindow extends DockableWindow
    implements EditorListener, ViewListener, Dockable, DockableListener,
    ActiveViewListener {
    
    private static Icon _icon;
    
    public final static String VIEW_TYPE = PropertyDockableFactory.VIEW_TYPE;
    public final static String VIEW_NAME = "PROPERTY";
    
    // HashMap -- each view has array of listeners.
    protected HashMap<View, ArrayList<PropertyListener>> _propertyListenersByType;  
    private Object _propertyListenerLock = new Object();

    /**
     * Pages already wired to _guiEventHandler, so each page gets the handler only once.
     */
    protected ArrayList<Component> _propertyWindows;

    /**
     * One handler shared by all pages; it forwards their events to this window's listeners.
     */
    PropertyGUIEventHandler _guiEventHandler;

    private static final PropertyWindow _singleton = new PropertyWindow();
    
    private JScrollPane _rootContainer;
    private JPanel        _emptyPanel;
    
    /**
     * Captured once at construction; the first time a GUI is built with an active editor, the
     * consumer classes are read through it.
     */
    private final PropertyManager _propertyManager = PropertyManager.getPropertyManager();
    private final Property _property = Property.getInstance();
    
    private View _currentEditor = null;
    private View _currentView = null;

    private Component _currentGUI = null;
    /**
     * _isView makes getEditor return _currentView instead of asking the editor manager.
     * _dockableHidden stops synchronization while the window is hidden. editorListenerAdded keeps
     * editor-listener registration to one.
     */
    private static boolean _isView = false;
    private static boolean _dockableHidden = false;
    private static boolean editorListenerAdded = false;
    
    /**
     * Null until getGUI first finds an editor. It also stays null when no consumer class is
     * registered, so the lookup is repeated on later calls.
     */
    private Collection<PropertyConsumer> _consumers = null;

    public final static String LAYOUT_SHOW_PROPERTY = "Layout.ShowProperty";
    public final static String LAYOUT_RAISE_PROPERTY = "Layout.RaiseProperty";

    /**
     * Builds the unique name, for example DATAMININGPROPERTYFACTORY.PROPERTY, used both as the
     * window id and by getUniqueName.
     */
    public static String viewId() {
        return VIEW_TYPE + "." + VIEW_NAME;
    }

    public PropertyWindow() {
        super(viewId());
        DockableListener listener = this; 
        // Registers for shown and hidden callbacks on this same dockable.
        DockStation.getDockStation().addDockableListener( listener, this );
        _propertyListenersByType = new HashMap<View, ArrayList<PropertyListener>>();
        _guiEventHandler = new PropertyGUIEventHandler();              
    }

    /**
     * Built lazily by getGUI. The empty panel with its label is what the window shows whenever no
     * page applies.
     */
    private void initRootContainer() {
        _rootContainer = new JScrollPane();
        _emptyPanel = new JPanel();
    
        JLabel label = new JLabel();
        label.setText("No Associated Editor");
    
        _emptyPanel.add(label);
        loadRootContainer(_emptyPanel);
    }

    /**
     * Makes this window a ViewListener of each consumer's view, so activating or closing those
     * views triggers viewActivated and viewClosed.
     */
    private void consumerListeners() {
        _consumers = _propertyManager.getPropertyConsumers();

        if (_consumers == null) {
        // no consumers added me
            return;
        }

        for (PropertyConsumer cons : _consumers) {
            // there is  view already created        
            cons.getConsumerView().addViewListener(this);
        }
    }

    /**
     * With an active editor or view, switches to view mode, hooks consumer views once, and
     * synchronizes without running setupUI. It returns the scroll pane in every case, showing the
     * empty panel when synchronization finds no page.
     */
    public Component getGUI() {
        if (_rootContainer == null) 
            initRootContainer();
        
        View ed = getEditor();
    
        if (ed != null) {
            _currentView = ed;       
            // From here on getEditor returns _currentView, and the editor manager is not asked
            // again until editorActivated clears the flag.
            _isView = true;
        
            if (_consumers == null)
                consumerListeners();
        
            if (_synchronizeProperty(getEditor(), false)) 
                return _rootContainer;
            else {
                _currentGUI = null;
                return loadRootContainer( _emptyPanel );
            }         
        
        } else {
            // Shows the empty panel, then loads null, which clears the viewport. The window
            // therefore ends up blank rather than showing the label.
            loadRootContainer( _emptyPanel );
            _currentGUI = null;
        
            return loadRootContainer( _currentGUI );
        }
    
    }
    
    /**
     * Places the component in the scroll pane's viewport, while null empties it. The scroll pane
     * is returned so callers can hand it on directly.
     */
    private Component loadRootContainer(Component container) {
        if (container != null) {
            _rootContainer.setViewportView(container);  
        
        } else // if something's gone really bad, put something in here
            _rootContainer.getViewport().removeAll();
      
        return _rootContainer;
    }
    
    /**
     * If the current editor is a consumer, finds its provider and asks it for a page. The page is
     * shown and wired to the event handler only when it is a PropertyWindowGUI, but any other
     * component is still returned. Returns null when there is no consumer, or no provider with
     * assertions off.
     */
    private Component getInternalGUI() {
        Component page = null;
    
        PropertyConsumer consumer = null;
        if (_currentEditor instanceof PropertyConsumer)
            consumer = (PropertyConsumer)_currentEditor;

        PropertyPageProvider provider = null;
            
        if (consumer != null) {
            provider = findPropertyPageProvider(consumer);
            assert provider != null : "Property dockable received a request from a consumer, but there is no matching property provider.";
        }
            
        if ( provider != null)
        {
            // A page is requested on every call. The contains check in addInternalGUIToListener
            // prevents double wiring only when the provider hands back the same component.
            page = provider.getPropertyPage().getGUI();                
            if (page instanceof PropertyWindowGUI) {                
                addInternalGUIToListener(page);
                loadRootContainer( page );
            } else 
                assert false : "GUI provided by PropertyPageProvider is not an instance of PropertyWindowGUI";
        }
        return page;   
    }
    
    private void addInternalGUIToListener(Component gui) {
        if (_propertyWindows == null)
            _propertyWindows = new ArrayList<Component>();
        if (!_propertyWindows.contains(gui)) {
            ((PropertyWindowGUI)gui).addPropertyListener(_guiEventHandler);   
            _propertyWindows.add(gui);
        }                
    }

    /**
     * Returns the first provider, in registration order, whose type equals the consumer's type.
     * Returns null if none matches or no provider has been added. A provider with a null type
     * throws NullPointerException here.
     */
    private PropertyPageProvider findPropertyPageProvider(PropertyConsumer consumer) {
        PropertyPageProvider result = null;

        // no provider has been registered yet
        if (_property.getPropertyPageProviders() == null)
            return result;
        
        for (PropertyPageProvider provider : 
            _property.getPropertyPageProviders()) {
            
            if (provider.getPropertyType().equals(
                consumer.getPropertyType()))
            {
                result = provider;
                break;
            }
        }
        
        return result;
    }

    public static PropertyWindow getInstance() {
        return _singleton;
    }
  
    /**
     * Clears the hidden flag before synchronizing and listens for active-view changes while shown.
     * It synchronizes with setupUI, so the page is loaded when the window appears.
     */
    public void dockableShown(DockableEvent event) {
        _dockableHidden = false;
        super.dockableShown(event);
        Ide.getMainWindow().addActiveViewListener(this);
        _synchronizeProperty(getEditor(), true);
    }
    
    /**
     * Unloads the page before marking the window hidden, and forgets the current editor. The next
     * show therefore rebuilds the page through the changed-editor path.
     */
    public void dockableHidden(DockableEvent event) {
        unloadUI();
        _dockableHidden = true;   
        _currentEditor = null;
        super.dockableHidden(event);
        Ide.getMainWindow().removeActiveViewListener(this);
    }
    
    @Override
    public void stateChange(int newState) {
        super.stateChange(newState);
    }
    
    /**
     * In view mode, returns _currentView as it is, possibly null. Otherwise it returns the editor
     * manager's current editor only if that editor has a context with a node, else null.
     */
    public View getEditor() {
        if (_isView)
            return _currentView;
        else {
            Editor editor = EditorManager.getEditorManager().getCurrentEditor();
            if (editor == null || editor.getContext() == null ||  
                editor.getContext().getNode() == null)  
                
                editor = null;
            
            return editor;
        }
    }
    
    // called whenever the active editor or view changes
    private boolean _synchronizeProperty(View editor, boolean alwaysUILoad) {
        // Registers for editor events lazily on the first synchronization; the static flag keeps
        // this to one registration.
        if (!editorListenerAdded) {
            EditorManager editorManager = EditorManager.getEditorManager();
            editorManager.addEditorListener(this);
            editorListenerAdded = true;
        }
        
        // active editor is null 
        if (editor == null) {
            loadRootContainer(_emptyPanel);
            return false;
        }
        
        // current editor is not changed
        if (_currentEditor != null && editor == _currentEditor) {
            // For the same editor, redisplays its page and runs setupUI if the page is not loaded,
            // whatever alwaysUILoad says.
            loadRootContainer(_currentGUI != null ? _currentGUI : _emptyPanel);
            initializeUI();
            return true;
        }
        
        // added editor is not a property consumer
        if (!(editor instanceof PropertyConsumer)) {
            // Unloads the previous page and remembers the non-consumer, so returning to it takes
            // the unchanged branch and shows the empty panel. Returning true tells getGUI to leave
            // the scroll pane as it is.
            unloadUI();
            _currentEditor = editor;
            _currentGUI = null;
            loadRootContainer(_emptyPanel);
            return true;
        }
        
        // Releases the old page before replacing it.
        if( _currentGUI != null )
            unloadUI();
        
        _currentEditor = editor;
        // getInternalGUI already loads a PropertyWindowGUI into the viewport. The next step loads
        // it again and also covers other component types.
        _currentGUI = getInternalGUI();
        
        if (_currentGUI != null) {
            loadRootContainer( _currentGUI );
            // setupUI runs only when the caller asks for it: getGUI passes false, while the
            // callbacks pass true.
            if (alwaysUILoad)
                initializeUI();
        } else {
            loadRootContainer(_emptyPanel);
            // The editor stays remembered even without a page, so the next call for it takes the
            // unchanged branch with _currentGUI null and shows the empty panel.
            return false;
        }
        
        return true;
    }
    
    /**
     * Calls setupUI with the current editor only if the page implements PropertyImplementer and
     * reports not loaded. A failure shows an error dialog with bundle text and is printed, not
     * rethrown.
     */
    private void initializeUI() {
        if (_currentGUI instanceof PropertyImplementer) {
            // this class must be implemented, property check
            try {
                PropertyImplementer propertyImpl = 
                    (PropertyImplementer)_currentGUI;
                if (!propertyImpl.isLoaded())
                    propertyImpl.setupUI( _currentEditor );
            } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), 
                                    PropertyLrb.get(PropertyLrb.PROPERTY_PROCESSING_MESG), 
                                    PropertyLrb.get(PropertyLrb.PROPERTY_PROCESSING_TITLE), 
                                    null);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Mirrors initializeUI: it calls unloadUI only on a loaded PropertyImplementer page, with the
     * same error handling.
     */
    private void unloadUI() {
        if (_currentGUI instanceof PropertyImplementer) {
            // this class must implemented, property check
            try {
                PropertyImplementer propertyImpl = 
                    (PropertyImplementer)_currentGUI;
                if (propertyImpl.isLoaded())
                    propertyImpl.unloadUI();
            } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), 
                                    PropertyLrb.get(PropertyLrb.PROPERTY_PROCESSING_MESG), 
                                    PropertyLrb.get(PropertyLrb.PROPERTY_PROCESSING_TITLE), 
                                    null);
                e.printStackTrace();
            }
        }
    }

    public void addPropertyListener( PropertyListener listener) {
        // A null view key registers the listener for events of every target.
        addPropertyListener(listener, null);
    }
    
    /**
     * Adding the same listener twice for one view makes it receive each event twice.
     */
    public void addPropertyListener(PropertyListener listener, View editor) {
        synchronized( _propertyListenerLock ) {
            ArrayList<PropertyListener> registeredList = null;
            if( _propertyListenersByType == null )
                _propertyListenersByType = new HashMap<View, ArrayList<PropertyListener>>();
            if( !_propertyListenersByType.containsKey( editor ))
                _propertyListenersByType.put( editor, new ArrayList<PropertyListener>());
            registeredList = _propertyListenersByType.get( editor );
            registeredList.add( listener );
        }
    }

    /**
     * Removes every registration of the listener, across all views.
     */
    public void removePropertyListener( PropertyListener listener) {
        synchronized( _propertyListenerLock ) {
            if( _propertyListenersByType == null ) return;
            for( ArrayList<PropertyListener> listeners: _propertyListenersByType.values() ) 
                listeners.remove( listener );
        }
    }

    /**
     * An exception from a listener is printed, and delivery goes on with the next listener.
     */
    private void firePropertyEvent( PropertyEvent event) {    
        try {
            fireEvent(new PropertyListenerHandler() {      
                    public void handle(PropertyListener o, PropertyEvent e) {
                        try {
                            o.selectionEvent(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private interface PropertyListenerHandler {      
            public void handle(PropertyListener o, PropertyEvent e);
    }
    
    /**
     * Delivers first to listeners keyed by the event's target, then, if the target is not null, to
     * the all-views listeners under the null key. An event with a null target therefore reaches
     * the null-key list once.
     */
    private void fireEvent(PropertyListenerHandler handler, PropertyEvent event) {
        // Clone to avoid possible concurrent modification
        HashMap<View,ArrayList<PropertyListener>> listeners = cloneToAvoidConcurrentModificationException(_propertyListenersByType);

        // Notify for specific
        ArrayList<PropertyListener> registeredListeners = (ArrayList<PropertyListener>)listeners.get( event.getTarget() );
        if( registeredListeners != null ) {
            for (PropertyListener listener : registeredListeners) {
                handler.handle(listener, event);
            }
        }

        // Notify any listeners that are interested in all events (i.e for window)
        if( event.getTarget() != null ) {
            registeredListeners = (ArrayList<PropertyListener>)listeners.get( null );
            if( registeredListeners != null ) {
                for (PropertyListener listener : registeredListeners) {
                    handler.handle(listener, event);
                }
            }
        }
    }
       
    private HashMap<View, ArrayList<PropertyListener>> cloneToAvoidConcurrentModificationException(HashMap<View,ArrayList<PropertyListener>> listeners) {
        return (HashMap<View, ArrayList<PropertyListener>>)listeners.clone();
    }
    
    public void editorOpened(Editor editor) {
        // ignore
    }

    /**
     * An activated editor ends view mode, so getEditor asks the editor manager again.
     * Synchronization is skipped while hidden, and dockableShown catches up later.
     */
    public void editorActivated(Editor editor) {
        _isView = false;
        if (!_dockableHidden)        
            _synchronizeProperty(editor, true);

    }

    public void editorDeactivated(Editor editor) {
        // ignore
    }

    /**
     * Acts only on the editor the window is showing. Closing it clears both the current editor and
     * view, unloads the page and shows the empty panel.
     */
    public void editorClosed(Editor editor) {
        if (editor != null  && editor == _currentEditor) {
            _currentEditor = null;
            _currentView = null;
            unloadUI();
            _currentGUI = null;
            loadRootContainer( _emptyPanel );
            _isView = false;
        }
    }
    
    /**
     * Records view mode and the view even while hidden, so the view is current when the window is
     * shown.
     */
    public void viewActivated(ViewEvent event) {
        _isView = true;
        View view = event.getView();
        _currentView = view;
        
        if (!_dockableHidden)
        {
            _synchronizeProperty(view, true);        
        }
    }
    
    public void viewDeactivated(ViewEvent event) { 
    //  ignore 
    }

    /**
     * Performs the same reset as editorClosed when the closed view is the current view.
     */
    public void viewClosed(ViewEvent event) {
        View view = event.getView();
        
        if (view != null && view == _currentView)
        {
            _currentView = null;
            _currentEditor = null;
            unloadUI();
            _currentGUI = null;
            loadRootContainer( _emptyPanel );
            _isView = false;
        }
             
    }

    /**
     * A null new view blanks the window without unloading the page. Otherwise it resynchronizes
     * against getEditor, which in view mode is the remembered view rather than the new one.
     */
    public void activeViewChanged(ActiveViewEvent e) {
        if (e.getNewView() == null) {
            loadRootContainer( _emptyPanel );
            return;
        }
        
        View editor = getEditor();
        
        if (editor == null)        
            loadRootContainer( _emptyPanel );
        else { 
            if (!_dockableHidden)
                _synchronizeProperty(editor, true);
        }
    }
    
    public HelpInfo getHelpInfo()
    {
        // Help topic id shown for this window.
        return new HelpInfo("f1_dataminer_property_html");
    }

    /**
     * Builds a bit mask from layout properties: 1 when Layout.ShowProperty is true, plus 4 when
     * Layout.RaiseProperty is true. RaiseProperty defaults to the show value. For example, show
     * true with raise unset gives 5, and show unset with raise unset gives 0.
     */
    public int getDefaultVisibility(Layout layout)
    {
        boolean show = Boolean.valueOf(layout.getProperty(LAYOUT_SHOW_PROPERTY, null)).booleanValue();
        int visibility = 0;
        if(show)
            visibility |= 1;
        if(Boolean.valueOf(layout.getProperty(LAYOUT_RAISE_PROPERTY, show ? "true" : "false")).booleanValue())
            visibility |= 4;
        return visibility;
    }

    public String getTabName()
    {
        return getTitleName();
    }

    public Icon getTabIcon()
    {
        return getIcon();
    }

    public String getTitleName()
    {
        return PropertyLrb.get(PropertyLrb.PROPERTY_TAB_NAME);
    }

    /**
     * Cached in a static field shared by every instance, and loaded from the image named by
     * PROPERTY_ICON.
     */
    public Icon getIcon()
    {
        if(_icon == null)
            _icon = UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get(PropertyLrb.PROPERTY_ICON));
        return _icon;
    }

    public String getUniqueName()
    {
        return viewId();
    }
    
    /**
     * Registered on each page; it routes page selection events through this window's per-view
     * dispatch.
     */
    class PropertyGUIEventHandler implements PropertyListener {
        public void selectionEvent(PropertyEvent event) {
            firePropertyEvent(event);
        }
    }
}
