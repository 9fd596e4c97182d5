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

import oracle.dbtools.crest.exports.ddl.DDLException;
import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.DBPersistenceManager;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.exceptions.DDLExceptionList;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * The application's shared state: the open designs and the current one, the current diagram view,
 * the settings, the persistence managers and the log. One instance serves the program
 * (getInstance); the flags below are read and set by the model while it loads and imports.
 */
public class ApplicationView {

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
	private final List<Design> designs = new ArrayList<Design>();
	private Design currentDesign;
	private DesignPartView currentDPV;
	private String designName;
	private final Settings settings = Settings.getInstance();
	private final Settings initialSettings = new Settings();
	private final IDGenerator idGenerator = new IDGenerator();
	private final DDLExceptionList ddlExceptionList = new DDLExceptionList();
	private final List copiedObjects = new ArrayList();
	private final Map<Object, Map> graphicalProps = new HashMap<Object, Map>();
	private XMLPersistenceManager persistenceManager;
	private DBPersistenceManager dbPersistenceManager;
	private boolean merging;
	private int currentOperation;
	private String tempStatusMessage;
	private String fixedStatusMessage;

	private ApplicationView(Object dropTargetListener) {
		this.dropTargetListener = dropTargetListener;
		initialSettings.loadSettingsFromString(settings.saveSettingsToString(), true);
		if (frame == null) {
			frame = new JFrame();
		}
		persistenceManager = new XMLPersistenceManager(getMDConfiguration());
		persistenceManager.setAppView(this);
		dbPersistenceManager = new DBPersistenceManager(this);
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

	public static void clearToolbar() {
		if (instance != null && instance.currentDPV != null) {
			instance.currentDPV.getController().getJToolBar().removeAll();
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

	public List<Design> getDesigns() {
		return designs;
	}

	public Design getCurrentDesign() {
		return currentDesign;
	}

	public void setCurrentDesign(Design design) {
		currentDesign = design;
		if (design != null && !designs.contains(design)) {
			designs.add(design);
		}
		synchronizeTitle();
	}

	/**
	 * Makes a new empty design; with select true it becomes the current one.
	 */
	public Design addDesign(boolean select) {
		Design design = new Design(this);
		designs.add(design);
		if (select || currentDesign == null) {
			setCurrentDesign(design);
		}
		return design;
	}

	public void removeDesign(Design design) {
		designs.remove(design);
		if (currentDesign == design) {
			currentDesign = designs.isEmpty() ? null : designs.get(0);
			currentDPV = null;
		}
	}

	public Design selectFirstDesign() {
		if (designs.isEmpty()) {
			return null;
		}
		setCurrentDesign(designs.get(0));
		return currentDesign;
	}

	/** The current design, or null when there is none. */
	public Design selectDesign() {
		return currentDesign;
	}

	public boolean designExists(String name) {
		for (Design d : designs) {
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

	public Map getGraphicalPropsFor(Object object) {
		return graphicalProps.get(object);
	}

	public void setGraphicalPropsFor(Object object, Map props) {
		graphicalProps.put(object, props);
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
		tempStatusMessage = message;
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
		for (Iterator<Design> it = designs.iterator(); it.hasNext();) {
			Design d = it.next();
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
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof Design) {
				persistenceManager.write((Design) objects[i]);
			}
		}
	}
}
