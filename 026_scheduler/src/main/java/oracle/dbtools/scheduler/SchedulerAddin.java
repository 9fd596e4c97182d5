/*
 * Registers the scheduler extension with the IDE: context menus and a menu controller, object
 * viewers and the graphical and chain editors, report packages and a grid context-menu action. At
 * class load a static block registers an "ide.scheduler" URL helper and parses every graph-editor
 * XML file in a package into a map from model name to DOM document. That map and one shared
 * GraphEngineXML processor are static state. getGraphEngineModel reads them to build a fresh
 * GraphEngineModel from a stored document on each call.
 */
package oracle.dbtools.scheduler;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.scheduler.actions.SchedulerGraphicalEditorActionIdeController;
import oracle.dbtools.scheduler.editors.chain.ChainEditorAddin;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditorAddin;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.xmlmodel.GraphEngineXML;
import oracle.dbtools.scheduler.reportactions.SchedulerReportAction;
import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.ViewId;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;

import org.w3c.dom.Document;

public class SchedulerAddin implements Addin, DockableFactory {

    /**
     * Keyed by the model name that the processor reports for each XML file, so two files with the
     * same model name leave only the later document.
     */
    private static Map<String, Document> editors = new HashMap<String, Document>();
    
    /**
     * Guards registerGraphEditors so that a second call does nothing.
     */
    private static boolean editorsRegistered = false;
    
    /**
     * Shared by the loading loop and getGraphEngineModel. The loop relies on getDocument being
     * read straight after getModelName for the same URL.
     */
    private static GraphEngineXML geXMLProcessor = new GraphEngineXML();
    
    public SchedulerAddin() {
    }

    static {
        // Static initializers run in textual order, so this block must stay below the three field
        // declarations; otherwise the map and processor would still be null here.
        registerGraphEditors();
    }
    
    public void initialize() {
        // Each step is its own call, so a Throwable swallowed inside initialiseEditors does not
        // stop report registration from running afterwards.
        initialiseMenus();
        initialiseEditors();
        initialiseReports();
    }
    
    private void initialiseReports() {
        ReportAddin.registerReportPackage("oracle/dbtools/scheduler/reports");
        ResultSetTable.addGridContextMenu(SchedulerReportAction.getInstance());
    }
    
    private void initialiseMenus() {
        // The menu definitions are read from schedulerMenu.xml, located next to this class on the
        // classpath.
        XMLBasedObjectAction.registerContextMenus(getClass().getResource("schedulerMenu.xml"));
        // the Scheduler folder's Scheduler Design is not offered while the design diagram is the view
        IdeAction.addController(Ide.findOrCreateCmdID("ObjectAction.Oracle#SCHEDULER.Scheduler Design"),
                                new SchedulerGraphicalEditorActionIdeController());
    }
    
    private void initialiseEditors() {
        try {
            ViewerAddin.registerPackage("oracle.dbtools.scheduler.navigator.xml");
            ViewerAddin.registerPackage("oracle.dbtools.scheduler.oviewer.xml");
            EditorManager em = EditorManager.getEditorManager();
            em.registerDynamic(new GraphicalEditorAddin());
            em.registerDynamic(new ChainEditorAddin());
        } catch (Throwable t) {
        }
    }
    

    
    @SuppressWarnings("unchecked")
    static private void registerGraphEditors()
    {
        if (!editorsRegistered) {
            editorsRegistered = true;
            try {
                // An existing "ide.scheduler" helper is reused; only when none is found does the
                // default text helper take its place. This is the protocol that
                // SchedulerGraphicalEditorAction wraps its temporary file URLs in.
                URLFileSystemHelper helper = URLFileSystem.findHelper("ide.scheduler");
                if (helper == null) {
                    helper = URLFileSystem.findHelper("ide.text"); // get the default text file editor
                }
                URLFileSystem.registerHelper("ide.scheduler", helper);
                
                List<URL> urls = (List<URL>) (List) FileUtils.getFilesInPackage("oracle.dbtools.scheduler.editors.graphical.xml", ".xml");
                
                // A file that fails to parse is skipped, so the remaining files still load.
                for (URL url : urls) {
                    try {
                        String modelName = geXMLProcessor.getModelName(url);
                        editors.put(modelName, geXMLProcessor.getDocument());
                    } catch (Exception e) {
                        
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    

    
    public Dockable getDockable(ViewId viewid) {
    // No dockable views are supplied for any view id.
    return null;
    }
    public void install() {
    }
    
    public static GraphEngineModel getGraphEngineModel(String modelName)
    {
        GraphEngineModel geModel;
        // An unknown model name gives a null document here. The method returns null whenever
        // processDocument throws.
        Document doc = editors.get(modelName);
        try {
            geModel = geXMLProcessor.processDocument(doc);
        } catch (Exception e) {
            geModel = null;
        }
        return geModel;
    }
}
