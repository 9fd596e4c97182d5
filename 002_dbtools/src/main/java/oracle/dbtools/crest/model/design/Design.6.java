package oracle.dbtools.crest.model.design;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.DeletedFile;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.engineering.AttributeColumnComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EntViewTableViewComparator;
import oracle.dbtools.crest.model.design.engineering.EntityTableComparator;
import oracle.dbtools.crest.model.design.engineering.KeyIndexComparator;
import oracle.dbtools.crest.model.design.engineering.RelationFKComparator;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.undo.DP_UndoManager;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.DesignPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.SelectExportDialog;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
	
	

	private DP_UndoManager undoManager = new DP_UndoManager();
	
	private List entTablePropertyList;
	private List attrColPropertyList;
	private List keyIdxPropertyList;
	private List relFKPropertyList;
	private List viewPropertyList;
	
	private boolean applyNameStandardization = false;
	private boolean usePreferredAbbreviation = true;
	
	private boolean saveDefaultDomains = false;
	
	
	private final List exportedDesignParts = new ArrayList();
	private final Map expDesPartsMap = new TreeMap();
	private final Map expPartialDesPartsMap = new TreeMap();
	
	private final Map expDesObjectsMap = new TreeMap();
	private final Map expDPVMap = new TreeMap();
	
	/**
	 * Transform relational names into logical ones
	 * 
	 * @param object
	 * @return
	 */
	public String transformNameFromRelationalToLogical(DesignObject object) {
		NamingStandardRule rule = getNamingStandardRule();
		LogicalDesign ld = object.getDesign().getLogicalDesign();
		// This falls back to the Entity naming options when the object's class has none. If both
		// are missing, ct stays -1 and the case is left as it is.
		NamingOptionsHolder noh = ld.getNamingOptionsHolderFor(getCorrespondentClass(object));
		if (noh == null)
			noh = ld.getNamingOptionsHolderFor(Entity.class);

		// case type 0 is upper case, 1 is lower case
		boolean needCapital = false;
		int ct = -1;
		if (noh != null) {
			ct = noh.getCaseType();
			if (ct == 0)
				needCapital = true;
		}

		// The object name must be non-null. Surrounding blanks are dropped before splitting.
		String name = object.getName().trim();

		// integration with glossaries
		Glossary gls = null;

		char separator;
		char secSeparator;

		separator = rule.getLogicalSeparatorChar();
		secSeparator = rule.getRelationalSeparatorChar();

		// gls is assigned only when standardization is on and glossaries exist, because the ||
		// chain stops early. Without a usable glossary the name only gets its separator swapped
		// (when standardization is on) and its case changed.
		if (!isApplyNameStandardization() || !hasGlossaries()
				|| (gls = getValidRelationalNameGlossary(object)) == null) {
			if (isApplyNameStandardization())
				name = AbstractEngineering.transformSeparatorFromRelational(
						name, secSeparator, separator);
			if (ct == 0)
				return name.toUpperCase();
			else if (ct == 1)
				return name.toLowerCase();
			else
				return name;
		}		

		// In title case each part gets its first letter raised and the parts are joined with no
		// separator. For example, the parts "order" and "item" give "OrderItem"; with separator
		// '_' and no title case they give "order_item".
		boolean isTitle = "Title Case".equalsIgnoreCase(rule.getLogicalSep());
		List strs = gls.getTerms(name, secSeparator, false, true, needCapital,
				rule.isAbbreviatedOnly());
		StringBuilder buff = new StringBuilder();
		boolean first = true;
		for (Iterator i = strs.iterator(); i.hasNext();) {
			String str;
			Glossary.NamePart p = (Glossary.NamePart) i.next();
			// The glossary word's name is used in place of the raw text when the part matched a
			// word.
			if (p.word != null) {
				str = p.word.getName();
			} else {
				str = p.namePart;
			}
			// Empty parts skip capitalising, since charAt(0) would throw on them.
			if (isTitle && !"".equalsIgnoreCase(str)) {
				if (str.length() > 1)
					str = Character.toUpperCase(str.charAt(0))
							+ str.substring(1, str.length());
				else
					str = "" + Character.toUpperCase(str.charAt(0));
			}
			if (!first) {
				// A '\0' logical separator means parts are concatenated directly.
				if (separator != '\0' && !isTitle)
					buff.append(separator).append(str); // separator
				else
					buff.append(str);
			} else {
				buff.append(str);
				first = false;
			}
		}
		// Case is applied last to the joined result, so case type 0 or 1 overrides title case.
		// With type 0, "OrderItem" becomes "ORDERITEM".
		if (ct == 0)
			return buff.toString().toUpperCase();
		else if (ct == 1)
			return buff.toString().toLowerCase();
		else
			return buff.toString();
	}

	public boolean isApplyNameStandardization() {
		return applyNameStandardization;
	}
	public void setApplyNameStandardization(boolean applyNameStandardization) {
		this.applyNameStandardization = applyNameStandardization;
	}
	
	public boolean isUsePreferredAbbreviation() {
		return usePreferredAbbreviation;
	}
	public void setUsePreferredAbbreviation(boolean usePreferredAbbreviation) {
		this.usePreferredAbbreviation = usePreferredAbbreviation;
	}
	public boolean isEditable() {
		// Designs cannot be edited in viewer mode.
		return !ApplicationView.IS_VIEWER;
	}
	
	
	public boolean isSaveDefaultDomains() {
		return saveDefaultDomains;
	}

	public void setSaveDefaultDomains(boolean saveDefaultDomains) {
		this.saveDefaultDomains = saveDefaultDomains;
	}
	
	/**
	 * Builds the native to logical mappings for all native types of the default RDBMS type set
	 */
	public void buildNativeToLogicalMappings(){   
		RDBMSType[] nativeTypes = getDefaultRDBMSTypeSet().toTypeArray();
		// This may be null if the logical type set has no UNKNOWN entry.
		LogicalDatatype unknownDT = (LogicalDatatype)getLogicalDatatypeSet().getByName("UNKNOWN");
		   
		for(int i = 0; i < nativeTypes.length; ++i){    
			RDBMSType currentNativetype = nativeTypes[i];
			String [] dtNames = StandardDatatypeNames.getAllPossibleDatatypes(currentNativetype);
			for(int index = 0; index < dtNames.length; ++index){
				String dtName = dtNames[index];
				String usedDtName = StandardDatatypeNames.getUsedDatatypeName(dtName);
				LogicalDatatype lDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype(currentNativetype, usedDtName);
				
				// fall back to the name as listed
				if(lDT == null)
					lDT = MappingDatatypeNameLogicalDataType.getLogicalDatatype(currentNativetype, dtName);
				
				// still unmapped: resolve through the logical type name, else use UNKNOWN
				if(lDT == null){
					
					String logicalDTName = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(usedDtName);
					
					
					LogicalDatatype tempDT = (LogicalDatatype)getLogicalDatatypeSet().getByName(logicalDTName);

					if(tempDT == null)
						tempDT = unknownDT;
					
					// When neither the named logical type nor UNKNOWN exists, the native name is
					// left unmapped.
					if(tempDT != null){
						// The mapping is registered under the name as listed, not the used name.
						MappingDatatypeNameLogicalDataType.addNativeToLogicalMapping(currentNativetype, dtName, tempDT);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * The live list is returned, so callers' changes affect this design.
	 */
	public List getExportedDesignParts() {
		return exportedDesignParts;
	}
	
	public void buildExporMaps(List exportobjects) {
		// Maps from a previous export are emptied first, so an earlier selection cannot leak into
		// this one.
		clearExportMaps();

		for (Iterator itr = exportobjects.iterator(); itr.hasNext();) {
			SelectExportDialog.ExpObject obj = (SelectExportDialog.ExpObject) itr
					.next();

			if (!obj.isDesignPart())
				continue;
			
			// A selected design part is exported whole. Otherwise its subviews' objects are
			// collected, and each subview's design part is marked for partial export.
			if (obj.selected) {				
				expDesPartsMap.put(obj.getObject().getObjectID(), obj.getObject());
			}
			else {
				addSubviewObjectsToObjectsExpMap(obj);
				if (obj.getSubViews().size() > 0)
					for (int i = 0; i < obj.getSubViews().size(); i++) {
						DesignPartViewPlaceHolder dpv = (DesignPartViewPlaceHolder) ((SelectExportDialog.ExpObject) obj
								.getSubViews().get(i)).getObject();
						DesignPart dp = dpv.getDesignPartView().getDesignPart();
						expPartialDesPartsMap.put(dp.getObjectID(), dp);
					}
			}
		}
		
	}

	private void addSubviewObjectsToObjectsExpMap(
			SelectExportDialog.ExpObject exportObject) {
		for (Iterator citr = exportObject.getSubViews().iterator(); citr
				.hasNext();) {
			DesignPartViewPlaceHolder dpv = (DesignPartViewPlaceHolder) ((SelectExportDialog.ExpObject) citr
					.next()).getObject();
			DesignPartView dpView = dpv.getDesignPartView();
			expDPVMap.put(dpView.getDPVId(), dpView);
			for (Iterator ditr = dpView.getDesignPart()
					.getStorableDesignObjects().iterator(); ditr.hasNext();) {
				DesignObject dobj = (DesignObject) ditr.next();
				// Only objects that appear in this view are collected, not every object of the
				// design part.
				if (dobj.getFirstViewForDPV(dpView) != null) {
					expDesObjectsMap.put(dobj.getObjectID(), dobj);
					// A hierarchical entity pulls in its whole supertype chain, so a subtype is
					// never exported without its parents.
					if (dobj instanceof Entity 
							&& ((Entity)dobj).isHierarchicalEntityType())
						addEntitySuperTypes((Entity) dobj);
				}
			}
		}
	}

	private void addEntitySuperTypes(Entity entity) {
		if (entity.isHierarchicalEntityType()) {
			Entity parent = entity.getHierarchicalParent();
			// The loop ends only when an entity with no hierarchical parent is reached.
			while (parent != null) {
				expDesObjectsMap.put(parent.getObjectID(), parent);
				parent = parent.getHierarchicalParent();
			} 
		}
	}

	// operation 5 is export; any other operation exports everything
	public boolean shouldExportFull(DesignPart dp) {
		// Returning true for every part keeps non-export operations unaffected by stale selection
		// maps.
		if (getCurrentOperation() != 5)
			return true;
		return (expDesPartsMap.get(dp.getObjectID()) != null);
	}

	/**
	 * This is not gated on the current operation. It answers from whatever the last buildExporMaps
	 * call left.
	 */
	public boolean shouldExportPartial(DesignPart dp) {
		return (expPartialDesPartsMap.get(dp.getObjectID()) != null);
	}

	public boolean shouldExport(DesignObject dobj) {
		if (getCurrentOperation() != 5)
			return true;

		DesignPart dp = dobj.getDesignPart();
		if (shouldExportFull(dp))
			return true;
		
		// When the part is not exported whole, only objects collected from selected subviews are
		// exported.
		return (expDesObjectsMap.get(dobj.getObjectID()) != null);
	}

	public boolean shouldExportDPV(DesignPartView dpView) {
		if (getCurrentOperation() != 5) {
			return true;
		}
		DesignPart dp = dpView.getDesignPart();
		if (this.shouldExportFull(dp)) {
			return true;
		}
		return (expDPVMap.get(dpView.getDPVId()) != null);

	}

	public boolean shouldExport(RelationalObjectProxy rop) {
		if (getCurrentOperation() != 5) {
			return true;
		}

		DesignObject dobj = rop.getObject();
		if (dobj != null) {
			DesignPart dp = dobj.getDesignPart();

			if (shouldExportFull(dp))
				return true;
			if (dobj instanceof Column) {
				// Columns and indexes follow the table or view that owns them.
				return shouldExport(((Column) dobj).getContainerWithKeyObject());
			} else if (dobj instanceof Index) {
				return shouldExport(((Index) dobj).getContainerWithKeyObject());
			} else if (dobj instanceof FKIndexAssociation) {	
				// An FK association is exported only when both its own table and the remote table
				// are exported.
				return shouldExport( (((FKIndexAssociation) dobj).getContainerWithKeyObject())) &&
						shouldExport( ((FKIndexAssociation) dobj).getRemoteTable());
			} else {
				return shouldExport(dobj);
			}
		} else {
			// A proxy with no resolved object is never exported.
			return false;
		}

	}

	public boolean shouldExportMappedObject(DesignObject dobj) {
		if (getCurrentOperation() != 5) {
			return true;
		}

		if (dobj != null) {
			DesignPart dp = dobj.getDesignPart();

			if (shouldExportFull(dp))
				return true;
			// ContainedObject is tested before KeyObject, so an object of both kinds is judged by
			// its container. Unlike the proxy check, an FK association here depends only on its
			// own table.
			if (dobj instanceof ContainedObject) {
				return shouldExport(((ContainedObject) dobj).getContainer());
			} else if (dobj instanceof KeyObject) {
				return shouldExport(((KeyObject) dobj)
						.getContainerWithKeyObject());
			} else if (dobj instanceof FKIndexAssociation) {					
				return shouldExport((((FKIndexAssociation) dobj).getContainerWithKeyObject()));
			} else {
				return shouldExport(dobj);
			}
		} else {
			return false;
		}

	}

	public void clearExportMaps() {
		expDesObjectsMap.clear();
		expDesPartsMap.clear();
		expPartialDesPartsMap.clear();
		expDPVMap.clear();
	}

	public static void clearMap(Map map) {
		// Keys are removed from a snapshot array, so the map is not changed while its own key set
		// is being iterated.
		Object[] keys = map.keySet().toArray();
		for (int i=keys.length-1;i>=0;i--) {
			map.remove(keys[i]);
		}
	}
	
	/**
	 * Static, so once set it applies to every Design instance. The shown code never resets it.
	 */
	private static boolean OPEN_FAILED = false;

	public static void openFailed() {
		OPEN_FAILED = true;
	}

	
	
	

	
	/**
	 * Built lazily from a throwaway Attribute of the logical design, with every property
	 * preselected. Setting null makes the next call rebuild the defaults.
	 */
	public List getAttrColPropertyList() {
		if (attrColPropertyList == null) {
			attrColPropertyList = new ArrayList();
			Attribute a = new Attribute(getLogicalDesign());
			AttributeColumnComparator cmp = new AttributeColumnComparator(a, null);
			List attrList = cmp.getPropertiesList();
			for(Iterator itr = attrList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				attrColPropertyList.add(holder);
			}			
		}
		return attrColPropertyList;
	}
	public void setAttrColPropertyList(List attrColPropertyList) {
		this.attrColPropertyList = attrColPropertyList;
	}
	public List getEntTablePropertyList() {
		if (entTablePropertyList == null) {
			entTablePropertyList = new ArrayList();
			Entity ent = new Entity(getLogicalDesign());
			EntityTableComparator cmp = new EntityTableComparator(ent, null);
			List etList = cmp.getPropertiesList();
			for(Iterator itr = etList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				entTablePropertyList.add(holder);
			}
		}
		return entTablePropertyList;
	}
	public void setEntTablePropertyList(List entTablePropertyList) {
		this.entTablePropertyList = entTablePropertyList;
	}
	public List getKeyIdxPropertyList() {
		if (keyIdxPropertyList == null) {
			keyIdxPropertyList = new ArrayList();
			CandidateKey ck = new CandidateKey(getLogicalDesign());
			KeyIndexComparator cmp = new KeyIndexComparator(ck, null);
			List kiList = cmp.getPropertiesList();
			for(Iterator itr = kiList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				keyIdxPropertyList.add(holder);
			}	
		}
		return keyIdxPropertyList;
	}
	public void setKeyIdxPropertyList(List keyIdxPropertyList) {
		this.keyIdxPropertyList = keyIdxPropertyList;
	}
	
	/**
	 * Matches names ignoring case and returns the first match. Entries that are not
	 * EngPropertyHolder are skipped. propName must be non-null. Returns null when nothing matches.
	 */
	public static EngPropertyHolder getEngPropertyHolder(List pList, String propName) {
		for(Iterator itr = pList.iterator(); itr.hasNext();) {
			Object obj = itr.next();
			if (obj instanceof EngPropertyHolder) {
				EngPropertyHolder holder = (EngPropertyHolder)obj;
				if (propName.equalsIgnoreCase(holder.getName())) {
					return holder;
				}
			}
		}
		return null;
	}
	public List getRelFKPropertyList() {
		if (relFKPropertyList == null) {
			relFKPropertyList = new ArrayList();
			Relation rel = new Relation(getLogicalDesign());
			RelationFKComparator cmp = new RelationFKComparator(rel, null);
			List rfkList = cmp.getPropertiesList();
			for(Iterator itr = rfkList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder  = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				relFKPropertyList.add(holder);
			}	
		}
		return relFKPropertyList;
	}
	public void setRelFKPropertyList(List relFKPropertyList) {
		this.relFKPropertyList = relFKPropertyList;
	}
	public List getViewPropertyList() {
		if (viewPropertyList == null) {
			viewPropertyList = new ArrayList();
			EntityView ev = new EntityView(getLogicalDesign());
			EntViewTableViewComparator cmp = new EntViewTableViewComparator(ev, null);
			List rfkList = cmp.getPropertiesList();
			for(Iterator itr = rfkList.iterator(); itr.hasNext();) {
				EngPropertyHolder holder  = (EngPropertyHolder)itr.next();
				holder.setSelected(true);
				viewPropertyList.add(holder);
			}	
		}
		return viewPropertyList;
	}
	public void setViewPropertyList(List viewPropertyList) {
		this.viewPropertyList = viewPropertyList;
	}
	
	private boolean showSelPropsOnly = true;
	private boolean notForNewObjects = true;
	private boolean excludeFromTree = false;
	
	public boolean getShowSelPropsOnly() {
		return showSelPropsOnly;
	}
	public void setShowSelPropsOnly(boolean val) {
		showSelPropsOnly = val;
	}
	public boolean getNotForNewObjects() {
		return notForNewObjects;
	}
	public void setNotForNewObjects(boolean val) {
		notForNewObjects = val;
	}
	public boolean getExcludeFromTree() {
		return excludeFromTree;
	}
	public void setExcludeFromTree(boolean val) {
		excludeFromTree = val;
	}
	
	/**
	 * Each list is emptied before being dropped. Any caller still holding the returned list
	 * therefore sees it empty, and the next getter rebuilds the defaults.
	 */
	private void clearCompareLists() {
		if (entTablePropertyList != null) {
			entTablePropertyList.clear();
			entTablePropertyList = null;
		}
		if (attrColPropertyList != null) {
			attrColPropertyList.clear();
			attrColPropertyList = null;
		}
		if (keyIdxPropertyList != null) {
			keyIdxPropertyList.clear();
			keyIdxPropertyList = null;
		}
		if (relFKPropertyList != null) {
			relFKPropertyList.clear();
			relFKPropertyList = null;
		}
		if (viewPropertyList != null) {
			viewPropertyList.clear();
			viewPropertyList = null;
		}
	}

	
	
	public DP_UndoManager getUndoManager() {
		return undoManager;
	}

	// Utillity functions to show design properties dialog
	
	public void showPropertyDialog() {
		// At most one properties dialog is opened at a time.
		if (!isDialogVisible()) {
			DesignPropertiesDialog dialog = new DesignPropertiesDialog(getAppView(), this);
			dialog.initProperties();
			dialog.showDialog();
		}
	}
	
	// change events are not propagated for a design
	protected void fireChange(ObjectChangeEvent evnt) {
	}
	

	public String getIDPrefix() {
		return "Design";
	}
	public String getObjectTypeName() {
		return "Design";
	}

	
	/**
	 * Fixed order: business info, data types, logical, relational, multidimensional, process
	 * model, then data flow designs.
	 */
	public List getStorableDesignParts() {
		List result = new ArrayList();
		result.add(getBusinessInfoDesign());
		result.add(getDataTypesDesign());
		result.add(getLogicalDesign());
		for(Iterator itr = getRelationalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getMultidimensionalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		result.add(getProcessModel());
		for(Iterator itr = getProcessModel().getDataFlowDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		return result;
	}
	
	
	
	private boolean loadFromDB = false;

	public boolean isLoadFromDB() {
		return loadFromDB;
	}
	public void setLoadFromDB(boolean loadFromDB) {
		this.loadFromDB = loadFromDB;
	}
	
	// ---------------------------------------------------------------------------
	// Repository access
	
	

	public boolean isRepositoryRelated() {
		return getRepositoryOID() != null;
	}

	// -------------------------------------------------------------------------
	// Domains
	
	private RLDomains rlDomains;
	private DLDomains dlDomains;
	
	public RLDomains getRLDomains() {
		return rlDomains;
	}
	
	public DLDomains getDLDomains() {
		return dlDomains;
	}

	
	public class DLSettings extends Settings {
		
		
		private List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
		
		private List<DeletedFile> deletedFiles = new ArrayList<DeletedFile>();
		

		public DLSettings( ApplicationView app) {
			super(app);
		}
		/**
		 * The live, mutable list is returned, not a copy.
		 */
		public List<MergeConflict> getMergeConflicts() {
			return mergeConflicts;
		}
		
		public List<DeletedFile> getDeletedFiles() {
			return deletedFiles;
		}

		public String toString() {
			return Messages.getString("Design.DesignLevelSettings"); //$NON-NLS-1$
		}
		

	}
	
	private DLSettings dlSettings;

	
	public DLSettings getDLSettings() {
		return dlSettings;
	}

	public void saveDesignLevelSettings() {
		// Saving uses the same path that loadDesignLevelSettings reads from.
		saveDLSettingsFile(getDesignPath()+"/"+getFileName()); //$NON-NLS-1$
	}

	

	private void loadDesignLevelSettings() {
		String dtpFilePath = getDesignPath()+"/"+getFileName(); //$NON-NLS-1$
		loadDLSettingsFile(dtpFilePath);
	}



	/**
	 * Only the repeatable parts and transformation tasks are listed. The single fixed parts
	 * (logical, data types, business info, process model) never are.
	 */
	private List getRemovableDesignParts() {
		List result = new ArrayList();
		for(Iterator itr = getRelationalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getMultidimensionalDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Iterator itr = getProcessModel().getDataFlowDesigns().iterator(); itr.hasNext();) {
			result.add(itr.next());
		}
		for(Object task : getProcessModel().getAllTransformationTasks()) {
			result.add(task);
		}
		return result;
	}

	/**
	 * The map is emptied first. Only objects with a repository OID are added, keyed by that OID,
	 * so a later object with the same OID replaces the earlier entry.
	 */
	private void createRemovableDPMap(Map map) {
		map.clear();
		List removeableDPs = getRemovableDesignParts();
		for(Iterator itr=removeableDPs.iterator(); itr.hasNext();) {
			ModelIDObject o = (ModelIDObject)itr.next();
			if (o.getRepositoryOID() != null) {
				RepDeleteDescr descr = new RepDeleteDescr();
				descr.objectType=o.getObjectTypeName();
				descr.repOID = o.getRepositoryOID();
				descr.repOVID = o.getRepositoryOVID();
				descr.objectID = o.getObjectID();
				descr.pathID = o.getPathID();
				map.put(o.getRepositoryOID(), descr);
			}
		}
	}

}
