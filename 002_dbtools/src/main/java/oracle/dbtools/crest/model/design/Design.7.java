package oracle.dbtools.crest.model.design;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RDBMSTypeSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignFactory;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.persistence.xml.RXMLDefaultRDBMSSiteSet;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Root of one design: registers its designer objects, and snapshots its removable design parts so
 * that parts deleted since loading can be removed from the repository or the local file system.
 */
public class Design extends ModelIDObject implements ModelObjectSetListener,
		NamingConstants {
	private String fileName;
	// all designer objects will be register here
	private final Map idMap = new TreeMap(); // objectID: Object
	private String defDateFormat = "YYYY/MM/DD HH24:MI:SS"; //$NON-NLS-1$
	private String defTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF"; //$NON-NLS-1$
	private String defTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM"; //$NON-NLS-1$
	// Engineer settings uses the default format if any engineer settings are not set
	private String engDateFormat = "YYYY/MM/DD HH24:MI:SS"; //$NON-NLS-1$
	private String engTimestampFormat = "YYYY/MM/DD HH24:MI:SS.FF"; //$NON-NLS-1$
	private String engTimestampWTZFormat = "YYYY/MM/DD HH24:MI:SS.FFTZH:TZM"; //$NON-NLS-1$
	
	/**
	 * -1 means no operation is running; only 5 (export) changes which design path is used.
	 */
	private int currentOperation = -1;
	// For the delete temporal objects for repository
	private TreeMap repositoryMap = new TreeMap();
	//For the delete temporal objects from local file system
	private TreeMap localDPMap = new TreeMap();
	private boolean merging = false;
	//RDBMS Sites
	private RDBMSSiteSet rdbmsSiteSet = null;
	//Default RDBMS Types
	private RDBMSTypeSet defauttRdbmsTypeSet;
	// Model is new
	private boolean newDesign;
	private boolean modelListChanged = false;
	// Model with old repository type
	private boolean oldRepositoryType = false;
	// true if ChangeRequest list changed
	private boolean changeRequestListChanged = false;
	// Compressed flag
	private boolean compressedDesign = false;
	// true if design put in the VC
	private boolean versioned;
	
	private Map f2tMap = null;
	private String designPath = ""; //$NON-NLS-1$
	//Path to store designs during export
	private String exportDesignPath = ""; //$NON-NLS-1$

	//Correspondence between model objects id and design objects id
	private Map correspondenceMap;

	private boolean dlSettingsChanged = false;
	private DLSettings dlSettings;
	private static final Logger LOGGER = new Logger(Design.class);

	public void createDP_RepositoryMap(){
	    this.createRemovableDPMap(this.repositoryMap);
	}
	/**
	 * Rebuilds the local snapshot from scratch, keyed by object ID; getLocalDesignPartsToDelete
	 * later compares the live parts against it.
	 */
	public void createLocalDP_Map(){
		this.localDPMap.clear(); 
		List deletedDesignParts = this.getRemovableDesignParts();
    	for (Iterator iter = deletedDesignParts.iterator(); iter
				.hasNext();) {
    		ModelIDObject mido = (ModelIDObject)iter.next();
    		RepDeleteDescr dsc = new RepDeleteDescr();
    		dsc.objectType = mido.getObjectTypeName();
    		dsc.repOID = mido.getRepositoryOID();
    		dsc.repOVID = mido.getRepositoryOVID();
    		dsc.objectID = mido.getObjectID();
    		// Short object IDs are recorded only for designs loaded at version 3.4 or later;
    		// without one, makeDesignPartPath builds the relational path from pathID instead.
    		if (this.getLoadedVersion()>=3.4f){
    			dsc.shortObjectID = mido.getShortObjectID();
    		}
    		dsc.pathID = mido.getPathID();
    		dsc.parent = mido.getParent();
    		this.localDPMap.put(mido.getObjectID(), dsc);
		}
    }

	/**
	 * Returns the stored descriptors whose object ID no longer belongs to any current removable
	 * part. An empty snapshot gives an empty list.
	 */
	private List getLocalDesignPartsToDelete(Map designPartsMap){
		Collection currentDPCol = this.getRemovableDesignParts();
		TreeMap currentDPMap = new TreeMap();
		for (Iterator iter = currentDPCol.iterator(); iter.hasNext();) {
			ModelIDObject mido = (ModelIDObject) iter.next();
			currentDPMap.put(mido.getObjectID(), mido.getObjectID());
		}

		List delDesParts = new ArrayList();
		for (Iterator iter = designPartsMap.entrySet().iterator(); iter.hasNext();) {
			java.util.Map.Entry element = (java.util.Map.Entry) iter.next();
			if (currentDPMap.get(element.getKey()) == null){
				delDesParts.add(element.getValue());
			}
		}
		return delDesParts;
	}
	
	/**
	 * Same comparison as for the local file system, but matched on repository OID. Current parts
	 * without an OID are left out, so a snapshot entry whose key is one of them counts as deleted.
	 */
	private List getRepositoryDesignPartsToDelete(Map designPartsMap){
		Collection currentDPCol = this.getRemovableDesignParts();
		TreeMap currentDPMap = new TreeMap();
		for (Iterator iter = currentDPCol.iterator(); iter.hasNext();) {
			ModelIDObject mido = (ModelIDObject) iter.next();
			if (mido.getRepositoryOID() != null)
				currentDPMap.put(mido.getRepositoryOID(), mido.getRepositoryOID());
		}

		List delDesParts = new ArrayList();
		for (Iterator iter = designPartsMap.entrySet().iterator(); iter.hasNext();) {
			java.util.Map.Entry element = (java.util.Map.Entry) iter.next();
			if (currentDPMap.get(element.getKey()) == null){
				delDesParts.add(element.getValue());
			}
		}
		return delDesParts;
	}
	
	public List getDesignPartsToDeleteFromRepository(){
		return getRepositoryDesignPartsToDelete(repositoryMap);
	}
	public List getDesignPartsToDeleteFromLocalFS(){
		return this.getLocalDesignPartsToDelete(localDPMap);
		
	}
	
	public void addToRepositoryLoadedRemovableDesignParts(DesignPart dp){
		this.addToLoadedRemovableDesignParts(dp, this.repositoryMap);
	}

	public void addToLocalLoadedRemovableDesignParts(DesignPart dp){
		this.addToLoadedRemovableDesignParts(dp, this.localDPMap);
	}

	/**
	 * Only the first descriptor for an object ID is kept; later calls with the same ID are
	 * ignored. These descriptors carry no shortObjectID or parent, so a relational path is built
	 * from pathID.
	 */
	private void addToLoadedRemovableDesignParts(DesignPart dp, Map designPartsMap){
		String key = dp.getObjectID();
    	if (designPartsMap.get(key) == null ){
 		   	RepDeleteDescr dsc = new RepDeleteDescr();
 		   	dsc.objectType = dp.getObjectTypeName();
 		   	dsc.repOID = dp.getRepositoryOID();
 		   	dsc.repOVID = dp.getRepositoryOVID();
 		   	dsc.objectID = key;
 		   	dsc.pathID = dp.getPathID();
 		   	designPartsMap.put(key, dsc);
    	}
	}
	
	public void removeDeletedDesignParts(){
		this.removeDeletedDesignParts(true);
	}
	
	/**
	 * Each deleted part yields two entries: its folder and its XML file, ".xml" or ".xmlz" when
	 * the design is compressed. For example, "/d/m/multidimensional/X" also adds
	 * "/d/m/multidimensional/X.xmlz".
	 */
	public void removeDeletedDesignParts(boolean checkVersioning){
		List listFiles = new ArrayList();
		for (Iterator iter = this.getDesignPartsToDeleteFromLocalFS().iterator(); iter
				.hasNext();) {
			RepDeleteDescr repObj = (RepDeleteDescr) iter.next();
			String path = this.makeDesignPartPath(repObj);
			// Object types that makeDesignPartPath cannot map give an empty path and are skipped
			// rather than deleted.
			if (!"".equals(path)) { //$NON-NLS-1$
				String xmlPath = path + ".xml" + (this.isCompressedDesign() ? "z" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				listFiles.add(path);
				listFiles.add(xmlPath);
			} 
		}
		// With nothing to delete, neither the version-control client nor the persistence manager
		// is called.
		if (listFiles.size() > 0) {
			// Passing checkVersioning as false forces plain file deletion even for a versioned
			// design.
			if (this.isVersioned() && checkVersioning) {
				SVNClientHelper.getInstance().doRemove(listFiles);
			}else {
				this.getAppView().getPersistenceManager().deleteFiles(listFiles);
			}
		}
	}

	
	/**
	 * Object types are matched case-insensitively; any type not listed here returns "".
	 */
	private String makeDesignPartPath(RepDeleteDescr repObj) {
		String designPartPath = ""; //$NON-NLS-1$
		if ("RelationalModel".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			String shortObjectIDPath = "";
			if (repObj.shortObjectID != null){
				shortObjectIDPath = makeRelDesignPath(String
						.valueOf(repObj.shortObjectID)); 
				designPartPath = shortObjectIDPath;
			}else{
				shortObjectIDPath = makeRelDesignPath(String
						.valueOf(repObj.pathID)); 
				designPartPath = shortObjectIDPath;
			}
		} else if ("Dimensional Model".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			designPartPath = makeDimensionalDesignPath(repObj.objectID); 
		} else if ("Data Flow Diagram".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			designPartPath = makeDataFlowDesignPath(repObj.objectID); 
		} else if("TransformationTask".equalsIgnoreCase(repObj.objectType)) { //$NON-NLS-1$
			// The parent must be a TransformationPackage, because its ID forms part of the task
			// path.
			designPartPath = makeTransformationTaskDesignPath(repObj.objectID, ((TransformationPackage)repObj.parent).getObjectID());
		}
		return designPartPath;
	}
	
	private String makeDimensionalDesignPath(String dimModelID) {
		// With design path "/d", file name "m" and ID "X", this gives "/d/m/multidimensional/X".
		// getDesignPath switches to the export path while an export runs.
		StringBuffer dimModelPath = new StringBuffer(this.getDesignPath());
		dimModelPath.append("/").append(this.getFileName()); 
		dimModelPath.append("/").append("multidimensional"); 
		dimModelPath.append("/").append(dimModelID); 
		return dimModelPath.toString();
	}
	private String makeDataFlowDesignPath(String dataFlowID) { 
		StringBuffer dataFlowPath = new StringBuffer(this.getDesignPath());
		dataFlowPath.append("/").append(this.getFileName()); 
		dataFlowPath.append("/").append("pm/dflows"); //$NON-NLS-1$ //$NON-NLS-2$
		dataFlowPath.append("/").append(dataFlowID); 
		return dataFlowPath.toString();
	}
	private String makeTransformationTaskDesignPath(String transformTaskID, String transformPackageID) { 
		// With design path "/d", file name "m", package "P" and task "T", this gives
		// "/d/m/pm/tp/P/tt/T".
		StringBuffer transformTaskPath = new StringBuffer();
		transformTaskPath.append(this.getDesignPath());
		transformTaskPath.append("/").append(this.getFileName()); 
		transformTaskPath.append("/").append("pm/tp"); //$NON-NLS-1$ //$NON-NLS-2$
		transformTaskPath.append("/").append(transformPackageID); 
		transformTaskPath.append("/").append("tt"); 
		transformTaskPath.append("/").append(transformTaskID); 
		return transformTaskPath.toString();
	}
	
	/**
	 * @return Returns the merging.
	 */
	public boolean isMerging() {
		return merging;
	}
	/**
	 * @param merging The merging to set.
	 */
	public void setMerging(boolean merging) {
		this.merging = merging;
	}
	/**
	 * @return Returns the engDateFormat.
	 */
	public String getEngDateFormat() {
		// Only an empty string falls back to the default format; null is returned as it is. The
		// same rule holds for the two timestamp getters below.
		if ("".equals(this.engDateFormat)) { //$NON-NLS-1$
			return defDateFormat;
		}
		return engDateFormat;
	}
	/**
	 * @param engDateFormat The engDateFormat to set.
	 */
	public void setEngDateFormat(String engDateFormat) {
		this.engDateFormat = engDateFormat;
	}
	/**
	 * @return Returns the engTimestampFormat.
	 */
	public String getEngTimestampFormat() {
		if ("".equals(this.engTimestampFormat)) { //$NON-NLS-1$
			return defTimestampFormat;
		}
		return engTimestampFormat;
	}
	/**
	 * @param engTimestampFormat The engTimestampFormat to set.
	 */
	public void setEngTimestampFormat(String engTimestampFormat) {
		this.engTimestampFormat = engTimestampFormat;
	}
	/**
	 * @return Returns the engTimestampWTZFormat.
	 */
	public String getEngTimestampWTZFormat() {
		if ("".equals(this.engTimestampWTZFormat)) { //$NON-NLS-1$
			return defTimestampWTZFormat;
		}
		return engTimestampWTZFormat;
	}
	/**
	 * @param engTimestampWTZFormat The engTimestampWTZFormat to set.
	 */
	public void setEngTimestampWTZFormat(String engTimestampWTZFormat) {
		this.engTimestampWTZFormat = engTimestampWTZFormat;
	}
	
	public void resetRDBMSSites(){
		if (this.rdbmsSiteSet != null)
			this.rdbmsSiteSet.removeAll();
	}
	
	@Override
	public Design getDesign(){
		return this;
	}

	@Override
	public RDBMSSite getSelectedRDBMSSite(){
		// A site selected on the relational design takes precedence; otherwise the site set's
		// default for the current settings is used, which may load the site set from file.
		if (this.getRelationalDesign() != null && this.getRelationalDesign().getSelectedRDBMSSite() != null){
			return this.getRelationalDesign().getSelectedRDBMSSite();
		}
		return this.getRDBMSSiteSet().getDefaultRDBMSSite(this.getAppView().getSettings());
	}
	
	public void setSelectedRDBMSSite(RDBMSSite rdbmsSite){
		// Without a relational design, the selection is silently dropped.
		if (this.getRelationalDesign() != null){
			this.getRelationalDesign().setSelectedRDBMSSite(rdbmsSite);
		}
	}
	
	/** 
	 * Returns the rdbms site set specific storage design factory of the model
	 * 
	 * @return StorageDesignFactory
	 */
	public StorageDesignFactory getStorageDesignFactory(){
		if (this.getRelationalDesign() != null){
			return this.getRelationalDesign().getStorageDesignFactory();
		}
		return null;
	}
	
	public RDBMSTypeSet getDefaultRDBMSTypeSet(){
		// Built on the first call and reused afterwards. Types are added newest version first
		// within each vendor.
		if (defauttRdbmsTypeSet == null){
			defauttRdbmsTypeSet = new RDBMSTypeSet();
			defauttRdbmsTypeSet.add(StorageDesignOraclev11g.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignOraclev10g.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignOraclev9i.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignSqlServerv2k5.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignSqlServerv2k.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignDB2v80.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignDB2v70.RDBMS_TYPE);
			
			defauttRdbmsTypeSet.add(StorageDesignUDBv81.RDBMS_TYPE);
			defauttRdbmsTypeSet.add(StorageDesignUDBv71.RDBMS_TYPE);
		}
		return defauttRdbmsTypeSet;
	}
	
	public RDBMSTypeSet getRDBMSTypeSet(){
		return getDefaultRDBMSTypeSet();
	} 
	
	public void setRDBMSSiteSet(RDBMSSiteSet rdbmsSiteSet){
		this.rdbmsSiteSet = rdbmsSiteSet;
	}
	
	public RDBMSSiteSet getRDBMSSiteSet(){
		// The sites are reloaded from file when the set is missing or empty. A set loaded from the
		// repository is never replaced, even when it is empty.
		boolean loadSitesFromFile = rdbmsSiteSet != null && rdbmsSiteSet.size() == 0;
		//In the case when rdbmsSiteSet was loaded during repository loading we must not override this rdbmsSiteSet
		if (rdbmsSiteSet != null && rdbmsSiteSet.isLoadFromRepository()){
			loadSitesFromFile = false;
		}
		if (rdbmsSiteSet == null || loadSitesFromFile){
			rdbmsSiteSet = new RDBMSSiteSet(this);
			RXMLDefaultRDBMSSiteSet rXMLDefaultRDBMSSiteSet = new RXMLDefaultRDBMSSiteSet();
			String designerDir = this.getAppView().getSettings().getDefaultSystemTypesPath();
			File f = new File(designerDir);
			// If the configured system types path is empty or does not exist, the directory
			// becomes the configured defaultFilePath joined with typesPath.
			if ((designerDir.length() == 0) || !(f.exists())){
				designerDir = this.getAppView().getMDConfiguration().get("defaultFilePath") + "/" //$NON-NLS-1$ //$NON-NLS-2$
						+ this.getAppView().getMDConfiguration().get("typesPath"); //$NON-NLS-1$
			}
			// The set read from defaultRDBMSSites.xml replaces the one created just above.
			rdbmsSiteSet = (RDBMSSiteSet)rXMLDefaultRDBMSSiteSet.readDefaultRDBMSSites(designerDir+"/"+"defaultRDBMSSites"+".xml", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return this.rdbmsSiteSet;
	}
	
	/** 
	 * Returns the first rdbms site with the given rdbms type of the model
	 * 
	 * @param rdbmsType RDBMSType
	 * @return RDBMSSite
	 */
	public RDBMSSite getFirstOfType(RDBMSType rdbmsType){
		Iterator iter = this.getRDBMSSiteSet().iterator();
		while(iter.hasNext()){
			RDBMSSite site = (RDBMSSite)iter.next();
			// Types are compared by identity, and the first match in the set's iteration order
			// wins. Returns null when no site has this type.
			if (site.getType() == rdbmsType){
				return site;
			}
		}
		return null;
	}
	
	/** 
	 * Returns the rdbms site specific storage design of the model
	 * 
	 * @param site RDBMSSite
	 * @return StorageDesign
	 */
	public StorageDesign getStorageDesign(RDBMSSite site){
		if (this.getRelationalDesign() != null){
			return this.getRelationalDesign().getStorageDesign(site);
		}
		return null;
	}

	/** 
	 * Returns the rdbms site specific storage design of the model specific to the given table
	 * 
	 * @param site RDBMSSite
	 * @return StorageDesign
	 */
	public StorageDesign getStorageDesign(RDBMSSite site, Table table){
		// Uses the table's own relational design rather than the design's current one, so tables
		// from different relational models resolve their own storage.
		if (((RelationalDesign)(table.getDesignPart())) != null){
			return ((RelationalDesign)(table.getDesignPart())).getStorageDesign(site);
		}
		return null;
	}
	
	public void destroyAll(boolean checkVersioning) {
		//It clears all design objects
		this.clearAll(checkVersioning);
		this.setReadOnly(false);			
	}
	public boolean isNewDesign() {
		return newDesign;
	}
	public void setNewDesign(boolean newDesign) {
		this.newDesign = newDesign;
	}
	
	@Override
	public String getStoragePath() {
		try {
			// Returns null when no file name is set, or when the canonical path cannot be
			// resolved.
			String fN = getFileName();
			if (fN == null)
				return null;
			File fullPathFile = new File(getDesignPath(), fN);
			return    fullPathFile.getCanonicalPath();
		} catch (IOException ioe) {
			return null;
		}
	}
	
	@Override
	public String getStorageName() {
		try {
			String fN = getFileName();
			if (fN == null)
				return null;
			// For example, design path "/d" and file name "m" give the canonical form of
			// "/d/m.dmd"; the result is null on the same conditions as getStoragePath.
			File fullPathFile = new File(getDesignPath(), fN + ".dmd"); //$NON-NLS-1$
			return    fullPathFile.getCanonicalPath();
		} catch (IOException ioe) {
			return null;
		}
	}
	
	/**
	 * @param modelListChanged The modelListChanged to set.
	 */
	public void setModelListChanged(boolean modelListChanged) {
		this.modelListChanged = modelListChanged;
	}
	/**
	 * @return Returns the modelListChanged.
	 */
	public boolean isModelListChanged() {
		return modelListChanged;
	}
	/**
	 * @param oldRepositoryType The oldRepositoryType to set.
	 */
	public void setOldRepositoryType(boolean oldRepositoryType) {
		this.oldRepositoryType = oldRepositoryType;
	}
	/**
	 * @return Returns the oldRepositoryType.
	 */
	public boolean isOldRepositoryType() {
		return oldRepositoryType;
	}
	
	/**
	 * @param changeRequestListChanged The changeRequestListChanged to set.
	 */
	public void setChangeRequestListChanged(boolean changeRequestListChanged) {
		this.changeRequestListChanged = changeRequestListChanged;
	}
	/**
	 * @return Returns the changeRequestListChanged.
	 */
	public boolean isChangeRequestListChanged() {
		return changeRequestListChanged;
	}
	
	/**
	 * @param compressedDesign The compressedDesign to set.
	 */
	public void setCompressedDesign(boolean compressedDesign) {
		this.compressedDesign = compressedDesign;
	}
	/**
	 * @return Returns the compressedDesign.
	 */
	public boolean isCompressedDesign() {
		return compressedDesign;
	}
	
	/**
	 * @return Returns the versioned.
	 */
	public boolean isVersioned() {
		return versioned;
	}

	public void setVersioned(boolean versioned) {
		this.versioned = versioned;
	}
	
	/**
	 * @return Returns the folder to object type map.
	 */
 	public Map getFolderToTypeMap() {
 		// Created lazily with insertion order kept; for now it holds the single change request
 		// folder.
 		if (f2tMap == null) {
 			f2tMap = new LinkedHashMap();
 			f2tMap.put("changerequest", "ChangeRequest"); //$NON-NLS-1$ //$NON-NLS-2$
 		}
		return f2tMap;
	}
 	
	/**
	 * @return Returns the designPath.
	 */
	public String getDesignPath() {
		// 5 is the export operation
		if (currentOperation == 5) {
			// Every design part path is built through this getter, so during an export, deletions
			// resolve under the export path.
			return exportDesignPath;
		} else {
			return designPath;
		}
	}
	/**
	 * @param designPath The designPath to set.
	 */
	public void setDesignPath(String designPath) {
		this.designPath = designPath;
	}
	
	
	/**
	 * @return Returns the exportDesignPath.
	 */
	public String getExportDesignPath() {
		return exportDesignPath;
	}
	/**
	 * @param exportDesignPath The exportDesignPath to set.
	 */
	public void setExportDesignPath(String exportDesignPath) {
		this.exportDesignPath = exportDesignPath;
	}
	
	
	
	/**
	 * Maps a top-level folder name, matched case-insensitively, to its design part. Returns null
	 * for unknown folders.
	 */
	public StorableObjectStatusHelper getDesignPart(String dirName, String shortObjectID){
		if ("businessinfo".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getBusinessInfoDesign();
			statusHelper.designPartClass = BusinessInfoDesign.class;
			return statusHelper;
		}else if ("datatypes".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getDataTypesDesign();
			statusHelper.designPartClass = DataTypesDesign.class;
			return statusHelper;
		}else if ("logical".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getLogicalDesign();
			statusHelper.designPartClass = LogicalDesign.class;
			return statusHelper;
		} else if ("rel".equalsIgnoreCase(dirName)){ //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPartClass = RelationalDesign.class;
			// shortObjectID must not be null here. If no relational design matches, the helper is
			// returned with its class set but no design part.
			for (Iterator iter = this.getRelationalDesigns().iterator(); iter.hasNext();) {
				RelationalDesign rd = (RelationalDesign) iter.next();
				if (shortObjectID.equalsIgnoreCase(rd.getShortObjectID())){
					statusHelper.designPart = rd;
					statusHelper.shortObjectID = rd.getShortObjectID();
					break;
				}
			}
			return statusHelper;
		} else if ("multidimensional".equalsIgnoreCase(dirName)) { //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPartClass = MultidimensionalDesign.class;
			for (Iterator it = this.getMultidimensionalDesigns().iterator(); it.hasNext();) {
				MultidimensionalDesign dim = (MultidimensionalDesign)it.next();
				// The multidimensional designs are matched against the object ID, not a short ID.
				if (shortObjectID.equalsIgnoreCase(dim.getObjectID())) {
					statusHelper.designPart = dim;
					break;
				}
			}
			return statusHelper;
		} else if ("pm".equalsIgnoreCase(dirName)) { //$NON-NLS-1$
			StorableObjectStatusHelper statusHelper = new StorableObjectStatusHelper();
			statusHelper.designPart = getProcessModel();
			statusHelper.designPartClass = ProcessModel.class;
			return statusHelper;
		}
		return null;
	}
	
	public Map getDesignObjectsMap() {
		return this.idMap;
	}
	
	public Map getCorrespondenceMap() {
		return correspondenceMap;
	}
	
	public void setCorrespondenceMap(Map map) {
		correspondenceMap = map;
	}
	
	
	@Override
	public void setDirty(boolean dirty) {
		// A new design never turns dirty through this method; clearing the flag still goes
		// through.
		if (dirty && isNewDesign())
			return;
		super.setDirty(dirty);
	}
	
	public boolean areDlSettingsChanged() {
		return dlSettingsChanged;
	}
	
	public void setDlSettingsChanged(boolean dlSettingsChanged) {
		this.dlSettingsChanged = dlSettingsChanged;
	}
	
	public void setDlSettings(String sDLSettings){
		this.dlSettings.loadDLSettings(sDLSettings);
	}

	public String getDesignLevelSettings(){
		// The result is the document type header followed by a single <settings> element holding
		// the design level settings.
		StringBuffer resultBuff = new StringBuffer(MDConfiguration.getDefaultInstance().get("xml.documenttype")); //$NON-NLS-1$
		resultBuff.append('\n');
		resultBuff.append('<').append("settings").append('>'); //$NON-NLS-1$
		addDesignLevelSettings(resultBuff);

		resultBuff.append('\n');
		resultBuff.append('<').append('/').append("settings").append('>'); //$NON-NLS-1$

		return resultBuff.toString();
	}

	
	//Load Design Level Settings
	public void loadDLSettingsFile(String path){
		try {
			File f = new File(path, "dl_settings.xml"); //$NON-NLS-1$
			// A missing file is not an error; the current settings stay as they are.
			if (f.exists()){
				FileInputStream fis = new FileInputStream(f);
				InputStreamReader in = new InputStreamReader(fis, "UTF-8");
				InputSource source = new InputSource(in);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// external entities and DTDs are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setExpandEntityReferences(false);
			    DocumentBuilder builder = factory.newDocumentBuilder();
			    Document doc = builder.parse(source);
				// The same parsed document feeds both the design's settings and the application's
				// settings.
				this.loadDesignLevelSettings(doc);
				this.getAppView().getSettings().loadDesignLevelSettings(doc);
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown, so loading the design goes on without these
			// settings.
			Design.LOGGER.error("Unable to load Design Level Settings: ", e);
		}
	}
}
