/*
 * Acts as the IDE add-in and command controller for the property window. initialize binds this
 * instance under a fixed name so getPropertyManager can find it. It then creates the View menu
 * action and registers the dockable factory. Handling that action finds and activates the docked
 * window. The manager also keeps a list of consumer meta classes, which PropertyWindow turns into
 * consumer instances whose views it listens to.
 */
package oracle.dmt.dataminer.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ide.util.MetaClass;
import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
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
import oracle.ide.docking.Dockable;
import oracle.ide.javaxide.Util;
import oracle.ide.layout.ViewId;
import oracle.javatools.jndi.Names;

public class PropertyManager implements Controller, Addin {
    private static Icon _icon;
    
    protected static final String PROPERTY_MANAGER_NAME = "dataminer/property-manager";
    
    /**
     * Command id allocated once at class load; handleEvent compares each incoming action against
     * it.
     */
    public static final int VIEW_PROPERTY_ID =
        Ide.createCmdID("dataminer.propertyViewProperty");
    
    /**
     * The shared provider registry, the same object Property.getInstance returns everywhere.
     */
    Property property = Property.getInstance();;
    PropertyWindow propertyWindow;
    
    private ArrayList<MetaClass> metaConsumers;
    
    public PropertyManager() { }

    public Property getProperty() { 
        return property; 
    }
    
    public static PropertyManager getPropertyManager() {
        // Looks the manager up under the name initialize binds it to, so this depends on
        // initialize having run.
        return (PropertyManager)Names.lookup(Names.newInitialContext(), PROPERTY_MANAGER_NAME);
    }
    
    /**
     * Lazily caches the window; the cached value is always PropertyWindow.getInstance().
     */
    public PropertyWindow getPropertyWindow() {
        if (propertyWindow == null)      
            propertyWindow = PropertyWindow.getInstance();         
        
        return propertyWindow;
    }
    
    /**
     * Activates the dockable that holds the property window for the view-property command. Other
     * commands do nothing but are still reported as handled by returning true.
     */
    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() == VIEW_PROPERTY_ID) {
            DockStation dock = DockStation.getDockStation();
            Dockable dockable = dock.findDockable(new ViewId(PropertyDockableFactory.VIEW_TYPE, PropertyWindow.VIEW_NAME));
            dock.activateDockable(dockable);
        }
        return true;
    }

    public boolean update(IdeAction ideAction, Context context) {
        return true;
    }
    
    public void initialize() {
        // Bound before anything else, so that PropertyWindow, whose field initializer looks the
        // manager up, finds this instance when the window is first created.
        Names.bind(Names.newInitialContext(), PROPERTY_MANAGER_NAME, (Object)this);
        createActions();
        DockStation dockStation = DockStation.getDockStation();
        dockStation.registerDockableFactory(PropertyDockableFactory.VIEW_TYPE,
                                     PropertyDockableFactory.getInstance());
    }

    private void createActions() {
        // Creates the action labelled Property in the View category with this manager's icon. It
        // then adds a menu item for it to the View menu's add-ins section.
        IdeAction viewPropertyAction = IdeAction.get(VIEW_PROPERTY_ID, (String)null, 
                                                     "Property", IdeMainWindow.ACTION_CATEGORY_VIEW,
                                                     (Integer)null,
                                                     getIcon(), null, true);
        viewPropertyAction.addController(this);
        Menubar menubar = Ide.getMenubar();
        menubar.add(menubar.createMenuItem(viewPropertyAction), MenuManager.getJMenu("View"),
                    MenuConstants.SECTION_VIEW_ADDINS);
    }
    
    /**
     * The icon is cached in a static field, so every instance shares the first one loaded. The
     * image name comes from the bundle's PROPERTY_ICON entry.
     */
    public Icon getIcon() {
        if (_icon == null)
            _icon = 
                    UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get(PropertyLrb.PROPERTY_ICON));
        return _icon;
    }
    
    /**
     * Duplicates are kept, so the same class added twice yields two consumer instances.
     */
    public void addPropertyConsumerClass( MetaClass mc ) {
        if( metaConsumers == null )
            metaConsumers = new ArrayList<MetaClass>();
        metaConsumers.add( mc );
    }
    
    /**
     * Requires an earlier addPropertyConsumerClass call, because the list does not exist before
     * that.
     */
    public void removePropertyConsumerClass( MetaClass mc ) {
        metaConsumers.remove( mc );
    }
    
    /**
     * Builds a new consumer instance from each registered class on every call. Classes that fail
     * to instantiate are skipped silently. Returns null when no class was ever added; otherwise
     * returns a read-only list that may be empty.
     */
    protected List<PropertyConsumer> getPropertyConsumers() {
        if( metaConsumers != null ) {
            List<PropertyConsumer> consumers = new ArrayList<PropertyConsumer>();
            for ( MetaClass mc : metaConsumers ) {
                PropertyConsumer consumer;
                try {
                    consumer = (PropertyConsumer)Util.createInstance( mc, PropertyConsumer.class );
                } catch ( Exception e ) {
                    consumer = null;
                }
                
                if( consumer != null )
                    consumers.add( consumer );
            }
            return Collections.unmodifiableList( consumers );
        } else
            return null;
    }
}
