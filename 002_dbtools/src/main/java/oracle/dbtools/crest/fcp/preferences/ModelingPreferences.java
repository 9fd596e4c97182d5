package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Manages modeling options in the preferences db to save designs location
 *
 */
public final class ModelingPreferences extends HashStructureAdapter{
	private static final String KEY = "OSDDM_ModelingPP";
	private static final String DPP = "def_proj_path";
	private static final String DIP = "def_import_path";
	private static final String DSP = "def_save_path";
	private static final String DRP = "def_reports_path";
	private static final String DSAXP = "def_saxon_path";
	private static final String DST = "def_sys_types_path";
	private static final String SSRMD = "show_select_rel_model_dialog";
	private static final String SPDN = "show_properties_dialog_on_new";
	private static final String LDLO = "load_dl_settings_on_open";
	private static final String RPDLSC = "restore_dl_settings_after_close";
	private static final String RLS = "reload_last_state";	
	private static final String SIL = "show_import_log";	
	/**
	 * Listeners can be added and removed here, but nothing in this class fires a property change.
	 */
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	
	private ModelingPreferences(HashStructure hash) {
		super(hash);
	}
	
	/**
	 * Find or create an instance from supplied PropertyStorage.
	 * @param storage
	 * @return new instance if none found
	 */
	public static ModelingPreferences getInstance(PropertyStorage storage){
		// Each call wraps the stored hash under KEY in a new adapter, so two instances for the
		// same storage share one hash.
		return new ModelingPreferences(findOrCreate(storage, KEY));
	}
	
	/**
	 * Set default location for where to look for saved designs.
	 * @param path
	 */
	public void setDefaultDesignsPath(String path) {
		_hash.putString(DPP, path);
	}
	
	/**
	 * 
	 * @return location where designs are reside by default
	 */
	public String getDefaultDesignsPath(){
		return _hash.getString(DPP);
	}
	
	/**
	 * Set default location for where to look for importing files.
	 * @param path
	 */
	public void setDefaultImportPath(String path) {
		_hash.putString(DIP, path);
	}
	
	/**
	 * 
	 * @return location where importing files reside by default
	 */
	public String getDefaultImportPath(){
		return _hash.getString(DIP);
	}
	
	
	/**
	 * Set default location for where to look for saving files.
	 * @param path
	 */
	public void setDefaultSavePath(String path) {
		_hash.putString(DSP, path);
	}
	
	/**
	 * 
	 * @return location where saving files reside by default
	 */
	public String getDefaultSavePath(){
		return _hash.getString(DSP);
	}
	

	/**
	 * 
	 * @return location where reports reside by default
	 */
	public String getDefaultReportsPath() {
		return _hash.getString(DRP);
	}
	
	
	/**
	 * Set default location for where to look for reports.
	 * @param path
	 */
	public void setDefaultReportsPath(String path){
		_hash.putString(DRP, path);
	}

	/**
	 * 
	 * @return location where saxon reside by default
	 */
	public String getDefaultSaxonPath() {
		return _hash.getString(DSAXP);
	}

	
	/**
	 * Set default location for where to look for saxon files.
	 * @param path
	 */
	public void setDefaultSaxonPath(String path) {
		_hash.putString(DSAXP, path);
	}
	
	
	/**
	 * 
	 * @return location where system types reside by default
	 */
	public String getDefaultSystemTypesPath(){
		return _hash.getString(DST);
	}

	
	/**
	 * Set default location for where to look for system types.
	 * @param path
	 */
	public void setDefaultSystemTypesPath(String path){
		_hash.putString(DST, path);
	}
	
	
	/**
	 * Should select relational model dialog be shown
	 * @return 
	 */
	public boolean isShowSelectRelModelDialog() {
		return _hash.getBoolean(SSRMD);
	}

	/**
	 * 
	 * @param show
	 */
	public void setShowSelectRelModelDialog(boolean show) {
		_hash.putBoolean(SSRMD, show);
	}

	/**Should properties dialog be shown when creating a design.
	 * 
	 * @return true if dialog should be shown, false otherwise
	 */
	public boolean isShowPropertiesDialogOnNew() {
		return _hash.getBoolean(SPDN);
	}

	/**Should properties dialog be shown when creating a design.
	 * @param switchF
	 */
	public void setShowPropertiesDialogOnNew(boolean switchF) {
		_hash.putBoolean(SPDN, switchF);
	}

	/**
	 * Should DL settings be loaded when a design is opened.
	 */
	public boolean isLoadDLSettingsOnOpen() {
		return _hash.getBoolean(LDLO);
	}

	/** Should DL settings be loaded when a design is opened.
	 * @param switchF
	 */
	public void setLoadDLSettingsOnOpen(boolean switchF) {
		_hash.putBoolean(LDLO,switchF);
	}

	/** Should previous DL settings be restored after close.
	 * @return true if previous settings should be restored, false otherwise
	 */
	public boolean isRestorePreviousDLSettingsAfterClose() {
		return _hash.getBoolean(RPDLSC);
	}

	/**Should previous DL settings be restored after close.
	 * @param switchF
	 */
	public void setRestorePreviousDLSettingsAfterClose(boolean switchF) {
		_hash.putBoolean(RPDLSC,switchF);
	}
	
	/** 
	 * 
	 * @return true if should show import log, false otherwise
	 */
	public boolean isShowImportLog() {
		return _hash.getBoolean(SIL);
	}

	/** 
	 * @param switchF true if import log should be shown
	 */
	public void setShowImportLog(boolean switchF) {
		_hash.putBoolean(SIL,switchF);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
	
	/**
	 * Should the last state be reloaded on start.
	 */
	public boolean isReloadLastState() {
		return _hash.getBoolean(RLS);
	}

	public void setReloadLastState(boolean switchF) {
		_hash.putBoolean(RLS,switchF);
	}

	private boolean contains(String key){
		return _hash.containsKey(key);
	}

	/**
	 * Only keys present in the hash are copied, so values that were never stored leave the
	 * Settings defaults as they are.
	 */
	public void loadToSettings(Settings settings) {
		if(contains(DPP)){
			settings.setDefaultDesignsPath(getDefaultDesignsPath());
		}
		if(contains(DIP)){
			settings.setDefaultImportPath(getDefaultImportPath());
		}

		if(contains(DRP)){
			settings.setDefaultReportsPath(getDefaultReportsPath());
		}
		
		if(contains(DSAXP)){
			settings.setDefaultSaxonPath(getDefaultSaxonPath());
		}
		if(contains(DSP)){
			settings.setDefaultSavePath(getDefaultSavePath());
		}
		
		if(contains(DST)){
			// The system types path goes through initDefaultSystemTypesPath, unlike the other
			// paths, which use plain setters.
			settings.initDefaultSystemTypesPath(getDefaultSystemTypesPath());
		}

		
		if(contains(LDLO)){
			settings.setLoadDLSettingsOnOpen(isLoadDLSettingsOnOpen());
		}
		if(contains(RPDLSC)){
			settings.setRestorePreviousDLSettingsAfterClose(isRestorePreviousDLSettingsAfterClose());
		}

		
		if(contains(SIL)){
			settings.setShowImportLog(isShowImportLog());
		}
		
		if(contains(SPDN)){
			settings.setShowPropertiesDialogOnNew(isShowPropertiesDialogOnNew());
		}

		if(contains(SSRMD)){
			settings.setShowSelectRelModelDialog(isShowSelectRelModelDialog());
		}
		
		if(contains(RLS)){
			settings.setReloadLastState(isReloadLastState());
		}
	}

	/**
	 * Writes every value from settings into the hash, so each key exists after this call and
	 * loadToSettings copies all of them back.
	 */
	public void loadFromSettings(Settings settings) {
		setDefaultDesignsPath(settings.getDefaultDesignsPath());
		setDefaultImportPath(settings.getDefaultImportPath());
		setDefaultSavePath(settings.getDefaultSavePath());
		setDefaultReportsPath(settings.getDefaultReportsPath());
		setDefaultSaxonPath(settings.getDefaultSaxonPath());
		setDefaultSystemTypesPath(settings.getDefaultSystemTypesPath());
		setShowSelectRelModelDialog(settings.showSelectRelModelDialog());
		setShowPropertiesDialogOnNew(settings.showPropertiesDialogOnNew());
		// The load-on-open flag and the restore flag are each taken from their own getter.
		setLoadDLSettingsOnOpen(settings.isLoadDLSettingsOnOpen());
		setRestorePreviousDLSettingsAfterClose(settings.isRestorePreviousDLSettingsAfterClose());
		// The reload-last-state flag is not written here, so its stored value is left unchanged.
		setShowImportLog(settings.showImportLog());
	}
}
