package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.persistence.DBPersistenceManager;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.exceptions.DDLExceptionList;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.DRCustomScript;
import oracle.dbtools.crest.model.designrules.DRLibrary;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.swingui.browser.BrowserPanel;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLFileMakerEditor;
import oracle.dbtools.crest.swingui.ddl.DDLViewer;
import oracle.dbtools.crest.swingui.designrules.CustomDesignRulesManager;
import oracle.dbtools.crest.swingui.designrules.CustomDesignRulesPersistence;
import oracle.dbtools.crest.swingui.designrules.CustomLibrariesManager;
import oracle.dbtools.crest.swingui.designrules.CustomTransformationsManager;
import oracle.dbtools.crest.swingui.designrules.DesignRuleView;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.search.SearchResultsList;
import oracle.dbtools.crest.swingui.wizards.reports.ReportTemplate;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Ide;

/**
 * The application's shared state: the open designs and the current one, the current diagram view,
 * the settings, the persistence managers and the log. One instance serves the program
 * (getInstance); the flags below are read and set by the model while it loads and imports.
 */
public class ApplicationView implements View, StatusBarOwner, SelectedObjectChangeListener, ChangeListener {

	private static final Logger LOGGER = new Logger(ApplicationView.class);

	/** The installation folder: templates, types, reports and libraries are found under it. */
	public static String basePath = System.getProperty("user.dir");

	/** The folder for temporary designs and files. */
	public static final String TEMP_DIR = System.getProperty("java.io.tmpdir");

	/** True while a design is being loaded: model changes make no undo entries or log lines. */
	public static boolean loading = false;

	/** True while an import runs. */
	public static boolean importing = false;

	/** Whether log lines are written. */
	public static boolean canLogging = true;

	public static boolean debugMode = Boolean.getBoolean("datamodeler.debug");

	/** A read-only viewer: designs are shown but not changed. */
	public static boolean IS_VIEWER = false;

	/** Only the logical model is offered. */
	public static boolean LOGICAL_MODEL_ONLY = false;

	/** The two flags as they were before a design of another mode was opened. */
	public static boolean BACK_UP_IS_VIEWER = false;
	public static boolean BACK_UP_LOGICAL_MODEL_ONLY = false;

	/** DROP statements are generated only for objects marked to be generated. */
	public static boolean DROP_GENERATED_OBJECTS_ONLY = false;

	/** The main window; dialogs are owned by it. */
	public static JFrame frame;

	private static ApplicationView instance;

	private static final StringBuffer logText = new StringBuffer();

	/** Set when the user cancels the exit (a design not saved). */
	public boolean cancel = false;

	private final Object dropTargetListener;
	private final DesignSet designs = new DesignSet(this);
	private Design currentDesign;
	private DesignPartView currentDPV;
	private String designName;
	private final Settings settings = Settings.getInstance();
	private final Settings initialSettings = new Settings();
	private final IDGenerator idGenerator = new IDGenerator();
	private final DDLExceptionList ddlExceptionList = new DDLExceptionList();
	private final List copiedObjects = new ArrayList();
	private final Map<String, Map> graphicalProps = new HashMap<String, Map>();
	private XMLPersistenceManager persistenceManager;
	private DBPersistenceManager dbPersistenceManager;
	private boolean merging;
	private int currentOperation;
	private String tempStatusMessage;
	private String fixedStatusMessage;

	private ApplicationView(Object dropTargetListener) {
		this.dropTargetListener = dropTargetListener;
		// the values the preference pages stored in the host's preferences (a value never stored keeps its default)
		oracle.ide.config.Preferences prefs = oracle.ide.config.Preferences.getPreferences();
		oracle.dbtools.crest.fcp.preferences.ModelingPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DDLPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DDLMigrationPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DiagramPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DiagramFormatPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DiagramLogicalModelPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DiagramRelationalModelPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.ModelPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.ModelLogicalPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.ModelRelationalPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.NamingStandardPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.CompareMappingsPreferences.getInstance(prefs).loadToSettings(settings);
		oracle.dbtools.crest.fcp.preferences.DialogPreferences.getInstance(prefs).loadToSettings(settings);
		initialSettings.loadSettingsFromString(settings.saveSettingsToString(), true);
		if (frame == null) {
			frame = new JFrame();
		}
		persistenceManager = new XMLPersistenceManager(getMDConfiguration());
		persistenceManager.setAppView(this);
		dbPersistenceManager = new DBPersistenceManager(this);
		loadCustomDRScripts();
		addDesign(false);
	}

	public static synchronized ApplicationView getInstance() {
		if (instance == null) {
			instance = new ApplicationView(null);
		}
		return instance;
	}

	/**
	 * The instance of the plugin mode: diagrams take drops (tables dragged from the navigator)
	 * through the given listener.
	 */
	public static synchronized ApplicationView getInstance(java.awt.dnd.DropTargetListener dropTargetListener) {
		if (instance == null) {
			instance = new ApplicationView(dropTargetListener);
		}
		return instance;
	}

	public java.awt.dnd.DropTargetListener getDropTargetListener() {
		return (java.awt.dnd.DropTargetListener) dropTargetListener;
	}

	/**
	 * Adds a line to the application's log, when logging is on.
	 */
	public static void log(String message) {
		if (!canLogging || message == null) {
			return;
		}
		synchronized (logText) {
			logText.append(message).append('\n');
		}
		LOGGER.info(message);
	}

	/** The lines logged so far. */
	public static String getLogText() {
		synchronized (logText) {
			return logText.toString();
		}
	}

	/** Empties the main window's toolbar, where the active diagram shows its own toolbar. */
	public static void clearToolbar() {
		if (instance != null) {
			instance.updateIdeToolbar(null);
		}
	}

	/**
	 * Waits for the background loading of the type and domain files; they are read on the
	 * calling thread here, so nothing is pending.
	 */
	public static void waitLoadFilesThreadToComplete() {
	}

	/**
	 * Adds the design to the objects to save when it is not among them yet.
	 */
	public static Object[] checkAndAddDesign(Design design, Object[] objects) {
		if (objects == null) {
			return new Object[] { design };
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == design) {
				return objects;
			}
		}
		Object[] result = new Object[objects.length + 1];
		System.arraycopy(objects, 0, result, 0, objects.length);
		result[objects.length] = design;
		return result;
	}

	public JFrame getFrame() {
		return frame;
	}

	public Settings getSettings() {
		return settings;
	}

	/** The settings as they were when the program started. */
	public Settings getInitialSettings() {
		return initialSettings;
	}

	public MDConfiguration getMDConfiguration() {
		return MDConfiguration.getDefaultInstance();
	}

	public GUIConfiguration getConfiguration() {
		return GUIConfiguration.getInstance();
	}

	public XMLPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public DBPersistenceManager getDBPersistenceManager() {
		return dbPersistenceManager;
	}

	public IDGenerator getIDGenerator() {
		return idGenerator;
	}

	public DDLExceptionList getDDLExceptionList() {
		return ddlExceptionList;
	}

	public URL getUserHomeDirectory() {
		try {
			return new File(System.getProperty("user.home")).toURI().toURL();
		} catch (Exception e) {
			LOGGER.error(e);
			return null;
		}
	}

	// ---- designs ----

	public DesignSet getDesigns() {
		return designs;
	}

	public Design getCurrentDesign() {
		return currentDesign;
	}

	public void setCurrentDesign(Design design) {
		currentDesign = design;
		synchronizeTitle();
	}

	/**
	 * Makes a new empty design; with select true it becomes the current one.
	 */
	public Design addDesign(boolean select) {
		Design design = new Design(this);
		design.setParent(designs);
		// a new design starts with the system's logical types, domains and native type mappings
		getPersistenceManager().readSystemInit(design);
		designs.add(design);
		if (select || currentDesign == null) {
			setCurrentDesign(design);
		}
		return design;
	}

	public void removeDesign(Design design) {
		design.closeAllDiagramsAndClearRefs();
		designs.remove(design);
		if (currentDesign == design) {
			currentDPV = null;
		}
		if (designs.isEmpty()) {
			// a design is always open (Close design goes on with the current one): the last one closed gives a new empty one
			addDesign(true);
		} else if (currentDesign == design) {
			currentDesign = (Design) designs.get(0);
		}
	}

	public Design selectFirstDesign() {
		if (designs.isEmpty()) {
			return null;
		}
		setCurrentDesign((Design) designs.get(0));
		return currentDesign;
	}

	/** The current design, or null when there is none. */
	public Design selectDesign() {
		return currentDesign;
	}

	public boolean designExists(String name) {
		for (Object o : designs) {
			Design d = (Design) o;
			if (name != null && name.equals(d.getName())) {
				return true;
			}
		}
		return false;
	}

	public String getDesignName() {
		if (designName == null && currentDesign != null) {
			return currentDesign.getName();
		}
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
		if (currentDesign != null) {
			currentDesign.setName(designName);
		}
		synchronizeTitle();
	}

	public void synchronizeTitle() {
		if (frame != null) {
			String name = getDesignName();
			frame.setTitle(name == null ? "" : name);
		}
	}

	public void clearTitle() {
		if (frame != null) {
			frame.setTitle("");
		}
	}

	public void addRecent(String name, String path) {
		settings.addRecent(name, path);
	}

	// ---- diagram views ----

	public DesignPartView getCurrentDPV() {
		return currentDPV;
	}

	public void setCurrentDPV(DesignPartView dpv) {
		currentDPV = dpv;
	}

	/** A diagram editor became the active one (null: none). */
	public void editorChanged(DesignPartView dpv) {
		setCurrentDPV(dpv);
		updateIdeToolbar(dpv != null && dpv.getController() != null ? dpv.getController().getJToolBar() : null);
		if (dpv != null && dpv.getDesign() != null && dpv.getDesign() != currentDesign) {
			setCurrentDesign(dpv.getDesign());
		}
	}

	public Component getSelectedWorkSpaceComponent() {
		return currentDPV == null ? null : currentDPV.getWorkSpace();
	}

	public java.awt.Dimension getSelectedWorkSpaceSize() {
		Component c = getSelectedWorkSpaceComponent();
		return c == null ? new java.awt.Dimension() : c.getSize();
	}

	public Map getGraphicalPropsFor(DesignObject object) {
		return graphicalProps.get(object.getObjectID());
	}

	public Map getGraphicalPropsFor(TopView tv) {
		return graphicalProps.get(tv.getViewID());
	}

	public void setGraphicalPropsFor(DesignObject object, Map props) {
		graphicalProps.put(object.getObjectID(), props);
	}

	public void setGraphicalPropsFor(TopView tv, Map props) {
		graphicalProps.put(tv.getViewID(), props);
	}

	public void setGraphicalPropsFor(String id, Map props) {
		graphicalProps.put(id, props);
	}

	public String getViewType() {
		return "ApplicationView"; //$NON-NLS-1$
	}

	// ---- copy and paste ----

	public List getCopiedObjects() {
		return copiedObjects;
	}

	public void addCopiedObject(DesignObject object) {
		if (!copiedObjects.contains(object)) {
			copiedObjects.add(object);
		}
	}

	public void clearCopiedObjects() {
		copiedObjects.clear();
	}

	// ---- state ----

	public void setImporting(boolean importing) {
		ApplicationView.importing = importing;
	}

	public void setMerging(boolean merging) {
		this.merging = merging;
	}

	public boolean isMerging() {
		return merging;
	}

	public int getCurrentOperation() {
		return currentOperation;
	}

	public void setCurrentOperation(int currentOperation) {
		this.currentOperation = currentOperation;
	}

	public void setTempStatusMessage(String message) {
		setTempStatusMessage(message, DEFAULT_TIMEOUT_STATUS);
	}

	/**
	 * Shows the message until another one comes or the time (milliseconds) runs out.
	 */
	public void setTempStatusMessage(final String message, int timeToShow) {
		tempStatusMessage = message;
		javax.swing.Timer t = new javax.swing.Timer(timeToShow, new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (tempStatusMessage == message) {
					tempStatusMessage = null;
				}
			}
		});
		t.setRepeats(false);
		t.start();
	}

	public void clearStatusMessage() {
		tempStatusMessage = null;
		fixedStatusMessage = null;
	}

	public void setFixedStatusMessage(String message) {
		fixedStatusMessage = message;
	}

	public String getStatusMessage() {
		return tempStatusMessage != null ? tempStatusMessage : fixedStatusMessage;
	}

	/** Designs whose changes are not saved (all open designs with all true). */
	public Object[] whatToSave(boolean all) {
		List result = new ArrayList();
		for (Iterator it = designs.iterator(); it.hasNext();) {
			Design d = (Design) it.next();
			if (all || d.isDirty()) {
				result.add(d);
			}
		}
		return result.toArray();
	}

	public void doSave(Object[] objects) {
		if (objects == null) {
			return;
		}
		selectedForSave = objects;
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof Design) {
				persistenceManager.write((Design) objects[i]);
			}
		}
	}

	// ---- parts, windows and managers ----

	private Object[] selectedForSave;
	private XMLTransformationManager xmlTransformationManager;
	private BrowserPanel browserPanel;
	private ControllerApplication controller;
	private ControllerSet controllerSet;
	private DesignRuleManager designRuleManager;
	private DDLViewer ddlViewer;
	private DDLFileMakerEditor ddlFileMakerEditor;
	private DesignRuleView designRuleView;
	private ScriptEngineManager scriptEngineManager;
	private final ArrayList<DRLibrary> customLibraries = new ArrayList<DRLibrary>();
	private final ArrayList<DRCustomScript> customDesignRules = new ArrayList<DRCustomScript>();
	private final ArrayList<ReportTemplate> reportTemplates = new ArrayList<ReportTemplate>();
	private JToolBar ideToolbar;

	public boolean isImporting() {
		return importing;
	}

	public XMLTransformationManager getXMLTransformationManager() {
		if (xmlTransformationManager == null) {
			xmlTransformationManager = new XMLTransformationManager();
		}
		return xmlTransformationManager;
	}

	public MDPreferences getPreference() {
		return MDPreferences.getDefaultInstance();
	}

	/** The main logical diagram of the current design. */
	public DPVLogical getDPVLogical() {
		return currentDesign == null ? null : (DPVLogical) currentDesign.getLogicalDesign().getMainView();
	}

	/** The main diagram of the current relational model of the current design. */
	public DPVRelational getDPVRelational() {
		if (currentDesign == null || currentDesign.getRelationalDesign() == null) {
			return null;
		}
		return (DPVRelational) currentDesign.getRelationalDesign().getMainView();
	}

	public BrowserPanel getBrowserPanel() {
		if (browserPanel == null) {
			browserPanel = new BrowserPanel(this);
		}
		return browserPanel;
	}

	/** The overview of the active diagram (null: none), shown in the navigator window. */
	public Component getNavigatorPanel() {
		return currentDPV != null ? currentDPV.getNavigatorPanel() : null;
	}

	public void clearTree() {
		if (browserPanel != null) {
			browserPanel.clearTree();
		}
	}

	public ControllerApplication getController() {
		if (controller == null) {
			controller = new ControllerApplication(this);
			controller.addActionsToMenu(getControllerSet().getMenuStructure());
		}
		return controller;
	}

	public ControllerSet getControllerSet() {
		if (controllerSet == null) {
			controllerSet = new ControllerSet(this);
		}
		return controllerSet;
	}

	/** Enables or disables the modeller's menu actions (off while a long task runs). */
	public void enableControls(boolean enable) {
		getControllerSet().getMenuStructure().enableActions(enable);
	}

	public void updateActions() {
		getController().updateActions();
		if (currentDPV != null) {
			currentDPV.getController().updateActions();
		}
	}

	public void updateActionsFor(DesignPart part) {
		DesignPartView mv = part.getMainView();
		if (mv != null && mv.getController() != null) {
			mv.getController().updateActions();
		}
		getController().updateActions();
	}

	/** Puts the toolbar of the active diagram in place of the one shown before. */
	public void updateIdeToolbar(JToolBar toolBar) {
		ideToolbar = toolBar;
		JToolBar main = Ide.getMainWindow() != null ? Ide.getMainWindow().getToolbar() : null;
		if (main != null) {
			main.removeAll();
			if (toolBar != null) {
				main.add(toolBar);
			}
			main.revalidate();
			main.repaint();
		}
	}

	public JToolBar getIdeToolbar() {
		return ideToolbar;
	}

	public void centerDesign() {
		if (currentDPV != null) {
			currentDPV.centerDesign();
		}
	}

	/**
	 * Makes a new subview of the given diagram and shows it.
	 */
	public DesignPartView createSubview(DesignPartView dpv) {
		DesignPartView sub = dpv.getDesignPart().createDesignPartSubView();
		if (sub != null) {
			sub.setVisible(true);
			setCurrentDPV(sub);
		}
		return sub;
	}

	/** Opens the main diagrams of the current design. */
	public void openMainDiagrams() {
		if (currentDesign == null) {
			return;
		}
		if (currentDesign.getLogicalDesign() != null) {
			currentDesign.getLogicalDesign().setMainViewVisible(true);
		}
		if (currentDesign.getRelationalDesign() != null) {
			currentDesign.getRelationalDesign().setMainViewVisible(true);
		}
	}

	/**
	 * The relational model to work on: the current design's only one, or, when it has several, the
	 * one the user picks in the select dialog (of any open design); null when cancelled or none.
	 */
	public RelationalDesign selectRelationalDesign() {
		if (currentDesign == null) {
			return null;
		}
		Object[] rds = currentDesign.getRelationalDesigns().toArray();
		if (rds.length <= 1) {
			return currentDesign.getRelationalDesign();
		}
		return oracle.dbtools.crest.swingui.editor.SelectRelationalModelDialog.showDialog(this);
	}

	/**
	 * Asks for the file a design is saved as; null when cancelled.
	 */
	public String selectDesignName(String designName) {
		JFileChooser fc = new JFileChooser(settings.getDefaultDesignsPath());
		if (designName != null) {
			fc.setSelectedFile(new File(designName));
		}
		if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// the chosen folder becomes the design's path; the name is given without its extension
		getCurrentDesign().setDesignPath(fc.getSelectedFile().getParent());
		String name = fc.getSelectedFile().getName();
		if (name.endsWith(".dmd")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - 4);
		}
		return name;
	}

	/**
	 * True when the design may be written under that name: no such file yet, or the user agrees
	 * to replace it.
	 */
	public boolean overwriteDesign(String designName) {
		if (designName == null || !new File(getCurrentDesign().getDesignPath(), designName + ".dmd").exists()) { //$NON-NLS-1$
			return true;
		}
		return JOptionPane.showConfirmDialog(frame, Messages.getString("ApplicationView.OverwriteDesign") + " " + designName, //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ApplicationView.SaveAs"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION; //$NON-NLS-1$
	}

	/**
	 * Deletes a design's file and the folder of its parts from the disk.
	 */
	public void deleteDesign(String designName) {
		if (designName == null) {
			return;
		}
		File file = new File(designName);
		String base = file.getName().endsWith(".dmd") ? file.getName().substring(0, file.getName().length() - 4) : file.getName(); //$NON-NLS-1$
		deleteFile(new File(file.getParentFile(), base));
		deleteFile(file);
	}

	private static void deleteFile(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteFile(children[i]);
			}
		}
		f.delete();
	}

	public void closeAllDesigns() {
		Object[] ds = designs.toArray();
		for (int i = 0; i < ds.length; i++) {
			removeDesign((Design) ds[i]);
		}
		clearTree();
		clearTitle();
	}

	/**
	 * Closes a physical model; false when the user keeps it open.
	 */
	public boolean closeStorageDesign(StorageDesign storageDesign) {
		if (storageDesign.isDirty() && JOptionPane.showConfirmDialog(frame, Messages.getString("ApplicationView.ClosePhysicalModel"), //$NON-NLS-1$
				storageDesign.getName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return false;
		}
		storageDesign.close();
		return true;
	}

	/** Saves the settings and closes the designs; the host closes the window. */
	public void exitApplication() {
		closeAllDesigns();
		settings.saveSettings();
		oracle.dbtools.crest.fcp.preferences.DialogPreferences.getInstance(oracle.ide.config.Preferences.getPreferences()).setDialogSettings(settings.getDialogs());
	}

	/** Whether the object is among those chosen in the last save (all when none was chosen). */
	public boolean isSelectedForSave(Object object) {
		if (selectedForSave == null) {
			return true;
		}
		for (int i = 0; i < selectedForSave.length; i++) {
			if (selectedForSave[i] == object) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelectedForSave(DesignPart part) {
		return isSelectedForSave((Object) part);
	}

	/**
	 * Searches the current design for objects whose name holds the text the user gives: 1
	 * logical, 2 relational, 3 process, 4 multidimensional, 5 data types.
	 */
	public void search(int part) {
		if (currentDesign == null) {
			return;
		}
		String text = JOptionPane.showInputDialog(frame, Messages.getString("ApplicationView.SearchFor")); //$NON-NLS-1$
		if (text == null) {
			return;
		}
		text = text.toUpperCase();
		SearchResultsList results = new SearchResultsList(this);
		for (Iterator it = currentDesign.getAllTopLevelObjects().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof DesignObject && (part < 0 || isInPart((DesignObject) o, part))) {
				String name = ((DesignObject) o).getName();
				if (name != null && name.toUpperCase().indexOf(text) >= 0) {
					// The list selects views: an object's own view on the current diagram, else
					// (a column, attribute or key) the view of the object holding it.
					TopView tv = currentDPV == null ? null : currentDPV.getViewFor((DesignObject) o);
					Object owner = o instanceof KeyObject ? ((KeyObject) o).getContainerWithKeyObject() : ((DesignObject) o).getParent();
					if (tv != null) {
						results.addDesignObject(tv);
					} else if (owner instanceof DesignObject && currentDPV != null && (tv = currentDPV.getViewFor((DesignObject) owner)) != null) {
						results.addDesignObject(o, tv);
					}
				}
			}
		}
		results.sort();
		results.pack();
		results.setLocationRelativeTo(frame);
		results.setVisible(true);
	}

	private boolean isInPart(DesignObject o, int part) {
		DesignPart dp = o.getDesignPart();
		switch (part) {
		case 1:
			return dp == currentDesign.getLogicalDesign();
		case 2:
			return dp == currentDesign.getRelationalDesign();
		case 3:
			return dp == currentDesign.getProcessModel() || dp instanceof oracle.dbtools.crest.model.design.process.DataFlowDesign;
		case 4:
			return dp == currentDesign.getMultidimensionalDesign();
		case 5:
			return dp == currentDesign.getDataTypesDesign();
		default:
			return false;
		}
	}

	/** Diagrams of all open designs take changed notation or box-in-box settings. */
	public void updateSettings(boolean notationChanged, boolean boxInBoxChanged) {
		for (DesignPartView dpv : openDPVs()) {
			dpv.updateSettings(notationChanged, boxInBoxChanged);
		}
	}

	/** Diagrams are drawn again with the changed default fonts and colours. */
	public void updateFontsAndColors(boolean all) {
		for (DesignPartView dpv : openDPVs()) {
			if (all || dpv == currentDPV) {
				dpv.getWorkSpace().repaint();
			}
		}
	}

	/** The diagrams of the logical and relational models of the open designs. */
	private List<DesignPartView> openDPVs() {
		List<DesignPartView> result = new ArrayList<DesignPartView>();
		for (Object o : designs) {
			Design d = (Design) o;
			List<DesignPart> parts = new ArrayList<DesignPart>();
			parts.add(d.getLogicalDesign());
			for (Object rd : d.getRelationalDesigns().toArray()) {
				parts.add((DesignPart) rd);
			}
			for (DesignPart part : parts) {
				if (part != null && part.getMainView() != null) {
					result.addAll(java.util.Arrays.asList(part.getMainViewAndSubViews()));
				}
			}
		}
		return result;
	}

	private String lineTerminator = System.getProperty("line.separator"); //$NON-NLS-1$

	/** The line end written in generated DDL: the system's. */
	public void initLineTerminator() {
		lineTerminator = System.getProperty("line.separator"); //$NON-NLS-1$
	}

	public String getLineTerminator() {
		return lineTerminator;
	}

	// ---- DDL ----

	public DDLViewer getDDLViewer() {
		if (ddlViewer == null) {
			ddlViewer = new DDLViewer(this);
		}
		return ddlViewer;
	}

	public void setDDLViewerVisible(boolean visible) {
		getDDLViewer().setDialogVisible(visible);
	}

	/** Shows the DDL of the object in the DDL viewer when the viewer is open. */
	public void putOnDDLViewer(Object object) {
		if (ddlViewer != null && ddlViewer.isShowing()) {
			ddlViewer.setDDLObject(object);
		}
	}

	public DDLFileMakerEditor getDDLFileMakerEditor() {
		if (ddlFileMakerEditor == null) {
			ddlFileMakerEditor = new DDLFileMakerEditor(this);
		}
		return ddlFileMakerEditor;
	}

	public void setDDLFileMakerEditorVisible(boolean visible) {
		getDDLFileMakerEditor().setDialogVisible(visible);
	}

	public DDLFileMaker getDDLFileMaker() {
		return new DDLFileMaker(currentDesign);
	}

	// ---- design rules and scripts ----

	public DesignRuleManager getDesignRuleManager(RelationalDesign relDesign) {
		if (designRuleManager == null || designRuleManager.getDesign() != currentDesign || designRuleManager.getRelDesign() != relDesign) {
			designRuleManager = new DesignRuleManager(currentDesign, relDesign, this);
		}
		return designRuleManager;
	}

	/** The rule manager is made again on next use (rules or scripts changed). */
	public void nullifyDesignRuleManager() {
		designRuleManager = null;
	}

	/** The design rules window follows the current design; read-only designs can't be fixed. */
	public void updateDesignRules(boolean editable) {
		nullifyDesignRuleManager();
		if (designRuleView != null) {
			designRuleView.getDialog().setVisible(false);
			designRuleView = null;
		}
	}

	public void setDesignRuleViewVisible(boolean visible) {
		if (designRuleView == null) {
			designRuleView = new DesignRuleView(this, selectRelationalDesign(), null);
		}
		designRuleView.getDialog().setVisible(visible);
	}

	public void setCustomDesignRulesManagerVisible(boolean visible) {
		new CustomDesignRulesManager(this, selectRelationalDesign(), getScriptEngineManager()).getDialog().setVisible(visible);
	}

	public void setCustomLibrariesManagerVisible(boolean visible) {
		new CustomLibrariesManager(this).getDialog().setVisible(visible);
	}

	public void setTransformationsManagerVisible(boolean visible) {
		DesignPart dp = currentDPV == null ? null : currentDPV.getDesignPart();
		new CustomTransformationsManager(this, dp, getScriptEngineManager()).getDialog().setVisible(visible);
	}

	public ScriptEngineManager getScriptEngineManager() {
		if (scriptEngineManager == null) {
			scriptEngineManager = new ScriptEngineManager();
		}
		return scriptEngineManager;
	}

	/** The names of the script engines found (each engine's first name). */
	public ArrayList getScriptEngines() {
		ArrayList<String> names = new ArrayList<String>();
		for (ScriptEngineFactory f : getScriptEngineManager().getEngineFactories()) {
			if (!f.getNames().isEmpty() && !names.contains(f.getNames().get(0))) {
				names.add(f.getNames().get(0));
			}
		}
		return names;
	}

	public ArrayList<DRLibrary> getCustomLibraries() {
		return customLibraries;
	}

	public ArrayList<DRCustomScript> getCustomDesignRules() {
		return customDesignRules;
	}

	public ArrayList<ReportTemplate> getReportTemplates() {
		return reportTemplates;
	}

	public void saveCustomDRScripts() {
		new CustomDesignRulesPersistence(this).saveCustomDRScripts();
	}

	public void loadCustomDRScripts() {
		new CustomDesignRulesPersistence(this).loadCustomDRScripts(settings);
	}

	// ---- listeners ----

	/** The selection of the current diagram changed: the DDL viewer follows it. */
	public void selectionChanged(SelectableObject selected) {
		if (selected != null && !selected.isMultiple()) {
			putOnDDLViewer(selected.getSelectedDesignObject());
		}
		updateActions();
	}

	/** Another diagram tab became the selected one. */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof javax.swing.JTabbedPane) {
			Component c = ((javax.swing.JTabbedPane) e.getSource()).getSelectedComponent();
			if (c instanceof DesignPartView) {
				editorChanged((DesignPartView) c);
			}
		}
	}
}
