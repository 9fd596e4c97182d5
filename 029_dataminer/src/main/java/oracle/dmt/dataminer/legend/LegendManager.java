/*
 * Binds itself in the naming context under a fixed name so other code can fetch it with
 * getLegendManager, adds a Legend action to the View menu and registers the legend dockable
 * factory. Choosing that action activates the docked legend window. Views register consumer meta
 * classes, and getLegendConsumers turns each registered class into a LegendConsumer through
 * Util.createInstance. initialize must run before getLegendManager can find this manager.
 */
package oracle.dmt.dataminer.legend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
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

/**
 * The LegendManager is how Views request registration as a Legend Consumer
 * Consumers call the addLegendConsumerClass and removeLegendConsumerClass methods to register their meta class.
 */
public class LegendManager implements Controller, Addin 
{
    /**
     * Static, so the icon loaded by the first getIcon call is shared by all LegendManager objects.
     */
    private static Icon _icon;
    /**
     * initialize binds under this name and getLegendManager looks it up, so both depend on the
     * same string.
     */
    protected static final String LEGEND_MANAGER_NAME = "dataminer/legend-manager";

    // Command ID for the "Legend" action
    public static final int VIEW_LEGEND_ID = Ide.createCmdID("dataminer.legendViewLegend");

    /**
     * Taken from the singleton, so every manager shares one provider registry.
     */
    Legend legend = Legend.getInstance();
    LegendWindow legendWindow;
  
    public Legend getLegend() 
    {
        return legend;
    }
  
    /**
     * Works only after initialize has bound a manager; each call opens a new initial context.
     */
    public static LegendManager getLegendManager() 
    {
        LegendManager lm = null;
        javax.naming.Context ctx = Names.newInitialContext();
        lm = (LegendManager)Names.lookup(ctx, LEGEND_MANAGER_NAME);
        return lm;
    }
  
    public LegendWindow getLegendWindow() 
    {
        if (null == legendWindow) 
            legendWindow = LegendWindow.getInstance();
        return legendWindow;
    }

    public boolean handleEvent(IdeAction ideAction, Context ctx) 
    {
        // Only the Legend view command does anything, yet every command returns true and is
        // treated as handled.
        if ( ideAction.getCommandId() == VIEW_LEGEND_ID )
        {
            DockStation dockStation = DockStation.getDockStation();
            // The ViewId pairs the factory's type with "LEGEND", a name that lookupView resolves
            // to the legend window.
            Dockable dockable = 
                dockStation.findDockable(new ViewId(LegendDockableFactory.VIEW_TYPE, 
                                                    "LEGEND"));
            dockStation.activateDockable(dockable);
        }
        return true;
    }

    public boolean update(IdeAction ideAction, Context ctx) 
    {
        return true;
    }

    public void initialize() 
    {
        /**
         * Create context
         */
        javax.naming.Context ctx = Names.newInitialContext();
        Names.bind(ctx, LEGEND_MANAGER_NAME, this);

        /**
         * Create menu items and register the views
         */
        createActions();
        // Registering under VIEW_TYPE lets the dock station send legend view IDs to
        // LegendDockableFactory.
        DockStation.
            getDockStation().registerDockableFactory(LegendDockableFactory.VIEW_TYPE,
                                                     LegendDockableFactory.getInstance());
    }

    private void createActions() 
    {
        IdeAction ideAction = IdeAction.get(VIEW_LEGEND_ID, (String)null, "Legend", 
                                            IdeMainWindow.ACTION_CATEGORY_VIEW, (Integer)null, 
                                            getIcon(), (String)null, true);
        // Adding this controller is what routes the action's handleEvent and update calls here.
        ideAction.addController(this);
        JMenuItem jm = Ide.getMenubar().createMenuItem(ideAction);
        MenuManager.getJMenu("View").add(jm);
    }

    public Icon getIcon() 
    {
        if (_icon == null) 
        {
            _icon = 
                UIResourceHelper.getImageIcon(this.getClass(), LegendLrb.get(LegendLrb.LEGEND_ICON));
        }
        return _icon;
    }

    /**
     * Null until the first addLegendConsumerClass call; duplicate registrations are kept.
     */
    private ArrayList<MetaClass> metaConsumers;
    public void addLegendConsumerClass(MetaClass legendConsumer) 
    {
        if (metaConsumers == null)
            metaConsumers = new ArrayList<MetaClass>();
        metaConsumers.add(legendConsumer);
    }

    /**
     * Removes the first equal entry; requires at least one earlier add, since the list is created
     * lazily.
     */
    public void removeLegendConsumerClass(MetaClass legendConsumer) 
    {
        metaConsumers.remove(legendConsumer);
    }

    /**
     * Returns null when no class was ever registered, otherwise a read-only list. A class whose
     * instantiation throws or yields null is skipped, so the list can be shorter than the
     * registrations.
     */
    protected List<LegendConsumer> getLegendConsumers() 
    {
        if (metaConsumers != null) 
        {
            List<LegendConsumer> consumers = new ArrayList<LegendConsumer>();
            Iterator<MetaClass> i = metaConsumers.iterator();
            while (i.hasNext()) 
            {
                MetaClass mc = i.next();
                LegendConsumer lc = null;
                try 
                {
                    lc = (LegendConsumer)Util.createInstance(mc, LegendConsumer.class);
                } 
                catch (Exception e) 
                {
                    lc = null;
                }
                if (lc != null)
                    consumers.add(lc);
            }
            return Collections.unmodifiableList(consumers);
        }
        return null;
    }    
}
