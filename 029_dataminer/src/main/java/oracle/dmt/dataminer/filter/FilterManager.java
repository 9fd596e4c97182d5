/*
 * Sets up the filter feature when the IDE loads it: initialize publishes this object under a fixed
 * name, adds a View menu action that brings up the filter window, and registers the dock factory.
 * Other code reaches it through getFilterManager, which looks up that name, so it depends on
 * initialize having run. It also keeps a list of consumer classes that FilterWindow turns into
 * FilterConsumer objects in order to attach view listeners.
 */
package oracle.dmt.dataminer.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ide.util.MetaClass;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.javaxide.Util;
import oracle.ide.layout.ViewId;
import oracle.javatools.jndi.Names;

public class FilterManager implements Controller, Addin

{
    // names
    protected static final String FILTER_MANAGER_NAME = "dataminer/filter-manager";

    // IDE Command IDs
    public static final int VIEW_FILTER_ID     = Ide.createCmdID("dataminer.filterViewFilter");

    /**
     * Cached icon shared by all instances, loaded on the first getIcon call.
     */
    private static Icon _icon;
    Filter filter = Filter.getInstance();
    // should only have one filter window
    FilterWindow filterWindow;
    private ArrayList<MetaClass> metaConsumers;

    public Filter getFilter() {
        return filter;
    }

    public static FilterManager getFilterManager() {
        return (FilterManager) Names.lookup(Names.newInitialContext(),
                                            FILTER_MANAGER_NAME);
    }

    public FilterWindow getFilterWindow() {
        if (filterWindow == null)
            filterWindow = FilterWindow.getInstance();

        return filterWindow;
    }


    // implement controller interface
    public boolean handleEvent(IdeAction action, Context context) {
        // Only the View > Filter command is acted on; it finds the docked window by factory type
        // and window name and activates it.
        if (action.getCommandId() == VIEW_FILTER_ID) {
            DockStation dock = DockStation.getDockStation();
            Dockable dockable =
                dock.findDockable(new ViewId(FilterDockableFactory.VIEW_TYPE,
                                             FilterWindow.VIEW_NAME));
            dock.activateDockable(dockable);
        }

        // true is returned for every command, including ones not acted on.
        return true;
    }

    // implement controller interface
    public boolean update(IdeAction action, Context context) {
        // Returns true for every action without changing its state.
        return true;
    }

    public void initialize() {

        // Binding must happen before anything calls getFilterManager, including FilterWindow's
        // field initializer.
        Names.bind(Names.newInitialContext(), FILTER_MANAGER_NAME, this);
        createActions();
        DockStation.getDockStation().registerDockableFactory(FilterDockableFactory.VIEW_TYPE,
                                                             FilterDockableFactory.getInstance());
    }

    private void createActions() {

        IdeAction action;
        JMenuItem item;

        // create "View > Filter" action
        action =
IdeAction.get(VIEW_FILTER_ID, null, "Filter", IdeMainWindow.ACTION_CATEGORY_VIEW,
                      null,
                      getIcon(), null, true);
        action.addController(this);
        // The menu item is appended to the IDE's existing View menu.
        item = Ide.getMenubar().createMenuItem(action);
        MenuManager.getJMenu("View").add(item);
    }


    public Icon getIcon() { 
        if (_icon == null) {
           _icon = UIResourceHelper.getImageIcon(this.getClass(), FilterLrb.get(FilterLrb.FILTER_ICON));

        }
        return _icon;
    }

    public void addFilterConsumerClass(MetaClass mc) {
        if (metaConsumers == null)
            metaConsumers = new ArrayList();
            
        metaConsumers.add(mc);
    }

    public void removeFilterConsumerClass(MetaClass mc) {
        metaConsumers.remove(mc);
    }

    /**
     * Each registered MetaClass is instantiated as a FilterConsumer; classes that throw are
     * skipped, so the result may be shorter than the registered list. Returns null when no class
     * was ever added, otherwise a read-only list.
     */
    protected List<FilterConsumer> getFilterConsumers() {
        if (metaConsumers != null) {
            List list = new ArrayList();
            
            FilterConsumer fc;
            
            for(MetaClass mc : metaConsumers) {
               try {
                   fc =
(FilterConsumer)Util.createInstance(mc, FilterConsumer.class);
               }
               catch(Exception e) {
                   fc = null;
               }
               if (fc != null) {
                   list.add(fc);
               }
            }
            
            return Collections.unmodifiableList(list);
        }
        return null;
    }

}
