package oracle.dbtools.crest.model.design;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import oracle.dbtools.crest.model.ChangeRequestSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;

/**
 * Root model object of a design. It owns the relational and multidimensional design sets, the
 * change request set, the map of mappings between design parts, and the engineering and naming
 * options.
 */
public class Design extends ModelIDObject implements ModelObjectSetListener, NamingConstants {
	private RelationalDesign relationalDesign;

	/**
	 * Consulted only when the repository checkout state does not decide, see isReadOnly.
	 */
	private boolean readOnly = false;

	// Set of the design names, imported to the design
	private Set importedDesigns = null;

	private ChangeRequestSet changeRequestSet;

	private RelationalDesignSet pdesignSet;

	private MultidimensionalDesignSet mddSet;

	// engineering options
	private boolean engineerCoordinates = true;
	private boolean engineerAsSubView = false;
	private boolean propagatePKChahges = true;
	private boolean showEngineeringInTree = false;
	private boolean showMappingsInEngineeringDialog = true;
	private boolean engineerGenerated = false;

	// other naming options
	private boolean replaceSpaces = false;
	private boolean capitalNames = false;

	// delete without origin
	private boolean deleteWithoutOrigin = false;

	// cleaning
	private boolean cleaning = false;

	// Loaded relDes IDs
	private final Collection loadedRelDesIDs = new ArrayList();

	// Loaded Domains
	private Collection domainFileNames;
	/**
	 * Toggled through setDisableTreeUpdate. Kept apart from readOnly and the loading flag.
	 */
	private boolean disableTreeUpdate = false;

	// loaded version
	private float loadedVersion = 3.5F;

	private boolean importToCurrent = false;

	// map of all design parts mappings
	private ExtendedMap extendedMap;

	/**
	 * Selects the ".xmlz" suffix for relational design files deleted in
	 * removeDeletedRelationalDesigns.
	 */
	private boolean compressedDesign = false;

	/**
	 * Sets the generator ids of imported objects to the ids of the objects that correspond to the generators in the
	 * original design.
	 */
	public void fixGeneratorIds(Design orig) {
		// For each imported object, find its counterpart in orig through the imported ID, then
		// take that counterpart's generator in orig. The generator is mapped back into this design
		// through getCorrObject, which matches on the generator's ID in orig. Entities, relations,
		// tables and FK associations are done in turn, together with their attributes, columns and
		// keys.
		Iterator it = getLogicalDesign().getEntitySet().iterator();
		while (it.hasNext()) {
			Entity e = (Entity) it.next();
			if (e.getImportedId() == null) {
				continue;
			}
			// entity
			Entity origE = (Entity) orig.getDesignObject(e.getImportedId());
			// User-generated objects have no generator to remap, so their generator ID stays as it
			// is.
			if (ModelIDObject.USER_GENERATED.equals(origE.getGeneratorID())) {
				continue;
			}
			Table genT = (Table) orig.getDesignObject(origE.getGeneratorID());
			if (genT == null) {
				continue;
			}
			// getCorrObject finds the local object whose imported ID equals the generator table's
			// ID in orig.
			e.setGeneratorID(((Table) getCorrObject(genT.getObjectID())).getObjectID());
			// attributes
			for (int i = 0; i < e.getAttributes().size(); i++) {
				Attribute a = (Attribute) e.getAttributes().get(i);
				if (a.getImportedId() == null) {
					continue;
				}
				Attribute origA = (Attribute) origE.getElementByID(a.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(origA.getGeneratorID())) {
					continue;
				}
				// An attribute's generator may be a Column or a Relation. Any other generator type
				// leaves the attribute's generator ID unchanged.
				if (orig.getDesignObject(origA.getGeneratorID()) instanceof Column) {
					a.setGeneratorID(((Column) getCorrObject(((Column) orig.getDesignObject(origA.getGeneratorID()))
							.getObjectID())).getObjectID());
				} else if (orig.getDesignObject(origA.getGeneratorID()) instanceof Relation) {
					a.setGeneratorID(((Relation) getCorrObject(((Relation) orig.getDesignObject(origA.getGeneratorID()))
							.getObjectID())).getObjectID());
				}
			}
			// keys
			for (int i = 0; i < e.getKeys().length; i++) {
				KeyObject ko = e.getKeys()[i];
				if (ko.getImportedId() == null) {
					continue;
				}
				KeyObject oKo = origE.getKeyObject(ko.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(oKo.getGeneratorID())) {
					continue;
				}
				ko.setGeneratorID(((KeyObject) getCorrObject(((KeyObject) orig.getDesignObject(oKo.getGeneratorID()))
						.getObjectID())).getObjectID());
			}
		}
		it = getLogicalDesign().getRelationSet().iterator();
		while (it.hasNext()) {
			Relation r = (Relation) it.next();
			if (r.getImportedId() == null) {
				continue;
			}
			Relation origR = (Relation) orig.getDesignObject(r.getImportedId());
			if (ModelIDObject.USER_GENERATED.equals(origR.getGeneratorID())) {
				continue;
			}
			FKIndexAssociation fia = (FKIndexAssociation) orig.getDesignObject(origR.getGeneratorID());
			if (fia == null) {
				continue;
			}
			r.setGeneratorID(((FKIndexAssociation) getCorrObject(fia.getObjectID())).getObjectID());
		}

		it = getRelationalDesign().getTableSet().iterator();
		while (it.hasNext()) {
			Table t = (Table) it.next();
			if (t.getImportedId() == null) {
				continue;
			}
			Table origT = (Table) orig.getDesignObject(t.getImportedId());
			if (origT == null) {
				continue;
			}
			if (ModelIDObject.USER_GENERATED.equals(origT.getGeneratorID())) {
				continue;
			}
			Entity genE = (Entity) orig.getDesignObject(origT.getGeneratorID());
			if (genE == null) {
				continue;
			}
			t.setGeneratorID(((Entity) getCorrObject(genE.getObjectID())).getObjectID());
			// columns
			for (int i = 0; i < t.getElements().length; i++) {
				Column c = (Column) t.getElements()[i];
				if (c.getImportedId() == null) {
					continue;
				}
				Column origC = (Column) origT.getElementByID(c.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(origC.getGeneratorID())) {
					continue;
				}
				// A column's generator may be an Attribute or an FKIndexAssociation. Any other
				// type leaves the column's generator ID unchanged.
				if (orig.getDesignObject(origC.getGeneratorID()) instanceof Attribute) {
					c.setGeneratorID(((Attribute) getCorrObject(((Attribute) orig.getDesignObject(origC.getGeneratorID()))
							.getObjectID())).getObjectID());
				} else if (orig.getDesignObject(origC.getGeneratorID()) instanceof FKIndexAssociation) {
					c.setGeneratorID(((FKIndexAssociation) getCorrObject(((FKIndexAssociation) orig.getDesignObject(origC
							.getGeneratorID())).getObjectID())).getObjectID());
				}
			}
			// keys
			for (int i = 0; i < t.getKeys().length; i++) {
				KeyObject ko = t.getKeys()[i];
				if (ko.getImportedId() == null) {
					continue;
				}
				KeyObject oKo = origT.getKeyObject(ko.getImportedId());
				if (ModelIDObject.USER_GENERATED.equals(oKo.getGeneratorID())) {
					continue;
				}
				ko.setGeneratorID(((KeyObject) getCorrObject(((KeyObject) orig.getDesignObject(oKo.getGeneratorID()))
						.getObjectID())).getObjectID());
			}
		}
		it = getRelationalDesign().getFKIndexAssociationSet().iterator();
		while (it.hasNext()) {
			FKIndexAssociation fia = (FKIndexAssociation) it.next();
			if (fia.getImportedId() == null) {
				continue;
			}
			FKIndexAssociation origFia = (FKIndexAssociation) orig.getDesignObject(fia.getImportedId());
			if (ModelIDObject.USER_GENERATED.equals(origFia.getGeneratorID())) {
				continue;
			}
			Relation genR = (Relation) orig.getDesignObject(origFia.getGeneratorID());
			fia.setGeneratorID(((Relation) getCorrObject(genR.getObjectID())).getObjectID());
		}
	}

	/**
	 * Linear scan over the top-level objects, comparing imported IDs case-insensitively. It
	 * returns the first match, or null when no object carries the ID.
	 */
	public DesignObject getCorrObject(String importedID) {
		Collection objects = getAllTopLevelObjects();
		Iterator iter = objects.iterator();
		while (iter.hasNext()) {
			DesignObject object = (DesignObject) iter.next();
			if (object.getImportedId() != null) {
				if (object.getImportedId().equalsIgnoreCase(importedID)) {
					return object;
				}
			}
		}
		return null;
	}

	public void addImportedDesignName(String name) {
		getImportedDesignsSet().add(name);
	}

	/**
	 * Created lazily as a TreeSet, so names are unique and getImportedDesignNames returns them
	 * sorted.
	 */
	private Set getImportedDesignsSet() {
		if (importedDesigns == null) {
			importedDesigns = new TreeSet();
		}
		return importedDesigns;
	}

	public String[] getImportedDesignNames() {
		int size = getImportedDesignsSet().size();
		return (String[]) (String[]) getImportedDesignsSet().toArray(new String[size]);
	}

	public boolean isDesign() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isReadOnly() {
		// A repository-backed design that has finished loading is editable only while this user
		// has it checked out. Otherwise, including during loading, the plain readOnly flag
		// decides.
		if (getRepositoryOID() != null && isLoadFromDB() && !isLoading()) {
			return !isCheckedOutByMe();
		}
		return readOnly;
	}

	/** {@inheritDoc} */
	@Override
	public void setReadOnly(boolean ro) {
		readOnly = ro;
	}

	/**
	 * Creates an unnamed RelationalDesign object and makes it the current relational design of the Design object.
	 * 
	 * @see Design#addRelationalDesign
	 */
	public RelationalDesign addRelationalDesign() {
		// The one-argument form makes the new design current only when there is no current one, so
		// this form forces it.
		RelationalDesign elem = addRelationalDesign(null);
		relationalDesign = elem;
		return elem;
	}

	/**
	 * Creates a new RelationalDesign object, sets its parent pointer to the design, and adds it to the list of relational
	 * designs in the design. A name already in use gets a "(n)" suffix.
	 */
	public RelationalDesign addRelationalDesign(String name) {
		// Created without a name. A name is assigned below only when one is given.
		RelationalDesign elem = (RelationalDesign) pdesignSet.createElement(null);
		elem.setDesign(this);
		if (relationalDesign == null) {
			relationalDesign = elem;
		}

		if (name != null) {
			RelationalDesign test = (RelationalDesign) getRelationalDesigns().getByName(name);
			// Duplicate names get a numeric suffix that starts at 2. With "Rel" and "Rel(2)"
			// taken, the new design becomes "Rel(3)".
			if (test != null && test != elem) {
				String name1 = name;
				int i = 1;
				while (test != null && test != elem) {
					i++;
					name1 = name + "(" + i + ")";
					test = (RelationalDesign) getRelationalDesigns().getByName(name1);
				}
				name = name1;
			}
			elem.setName(name);
		}
		// The main view takes the design's name, which is the default from createElement when name
		// is null.
		elem.getMainView().setName(elem.getName());
		setModelListChanged(true);
		return elem;
	}

	/**
	 * IDs are compared case-insensitively, so a design is recorded once however its ID is cased.
	 */
	public void addToListOfLoaded(RelationalDesign relDes) {
		Iterator iter = loadedRelDesIDs.iterator();
		String currentID = relDes.getObjectID();
		while (iter.hasNext()) {
			String id = (String) iter.next();
			if (id.equalsIgnoreCase(currentID)) {
				return;
			}
		}
		loadedRelDesIDs.add(currentID);
	}

	/**
	 * Each ID recorded as loaded that no longer matches a design in pdesignSet has its files
	 * deleted. The files are the folder designPath/fileName/rel/ID plus that path with ".xml", or
	 * ".xmlz" when compressedDesign is set.
	 */
	public void removeDeletedRelationalDesigns() {
		List filesToDelete = new ArrayList();
		for (Iterator iterator = loadedRelDesIDs.iterator(); iterator.hasNext();) {
			String designID = (String) iterator.next();
			if (designID == null) {
				continue;
			}
			boolean exists = false;
			RelationalDesign relDesign;
			for (Iterator iter = pdesignSet.iterator(); iter.hasNext();) {
				relDesign = (RelationalDesign) iter.next();
				if (relDesign == null) {
					continue;
				}
				if (designID.equalsIgnoreCase(relDesign.getObjectID())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				String path = makeRelDesignPath(designID);
				// The suffix follows the current compressedDesign flag, not the format the design
				// was saved in.
				String cpath = path + ".xml" + (compressedDesign ? "z" : ""); //$NON-NLS-1$ //$NON-NLS-2$
				filesToDelete.add(path);
				filesToDelete.add(cpath);
			}
		}
		if (filesToDelete.size() > 0) {
			getAppView().getPersistenceManager().deleteFiles(filesToDelete);
		}
	}

	private String makeRelDesignPath(String designID) {
		StringBuffer path = new StringBuffer(getDesignPath());
		path.append("/").append(getFileName()); //$NON-NLS-1$
		path.append("/").append("rel"); //$NON-NLS-1$ //$NON-NLS-2$
		path.append("/").append(designID); //$NON-NLS-1$
		return path.toString();
	}

	/**
	 * Removes the RelationalDesign object from the design, clears its content and removes its mappings. If it was the
	 * current relational design, the first remaining one becomes current.
	 * 
	 * @see RelationalDesign#clearDesignPart
	 */
	public void removeRelationalDesign(RelationalDesign relDesign) {
		if (relDesign != null) {
			// The design must leave pdesignSet before a replacement current design is chosen
			// below. Otherwise getElement(0) could return the design being removed.
			pdesignSet.remove(relDesign);
			relDesign.clearDesignPart();
			relDesign.fireDeleted();
			relDesign.removeDesignPartListener(getExtendedMap());
			if (getRelationalDesign() == relDesign) {
				if (pdesignSet.size() > 0) {
					setRelationalDesign((RelationalDesign) pdesignSet.getElement(0));
				} else {
					setRelationalDesign(null);
				}
			}
			// Mappings are removed by object ID after the map has stopped listening to this design
			// part.
			getExtendedMap().removeAllMappingsForDesignPart(relDesign.getObjectID());
			setDirty(true);
			setModelListChanged(true);
		}
	}

	/**
	 * Removes the Multidimensional object from the design and clears its content.
	 */
	public void removeMultidimensionalDesign(MultidimensionalDesign relDesign) {
		if (relDesign != null) {
			mddSet.remove(relDesign);
			relDesign.clearDesignPart();
			relDesign.fireDeleted();
			setDirty(true);
			setModelListChanged(true);
		}
	}

	/**
	 * Created on first use and bound to the logical design.
	 */
	public ChangeRequestSet getChangeRequestSet() {
		if (changeRequestSet == null) {
			changeRequestSet = new ChangeRequestSet(getLogicalDesign());
			changeRequestSet.setDesign(this);
			changeRequestSet.setName(Messages.getString("Design.ChangeRequests")); //$NON-NLS-1$
			changeRequestSet.setParent(this);
		}
		return changeRequestSet;
	}

	public RelationalDesignSet getRelationalDesigns() {
		return pdesignSet;
	}

	/**
	 * Prefers the current relational design. If that one is not loaded, the first loaded design
	 * becomes current as a side effect. Returns null when the set is empty or nothing is loaded.
	 */
	public RelationalDesign getFirstOpenRelationalDesign() {
		// Assumes getRelationalDesign() is non-null whenever the set is not empty.
		if (pdesignSet.size() > 0) {
			if (getRelationalDesign().isLoaded()) {
				return getRelationalDesign();
			} else {
				for (Iterator iter = pdesignSet.iterator(); iter.hasNext();) {
					RelationalDesign rd = (RelationalDesign) iter.next();
					if (rd.isLoaded()) {
						setRelationalDesign(rd);
						return rd;
					}
				}
			}
		}
		return null;
	}

	public MultidimensionalDesignSet getMultidimensionalDesigns() {
		return mddSet;
	}

	public boolean isEngineerCoordinates() {
		return engineerCoordinates;
	}

	public void setEngineerCoordinates(boolean engineerCoordinates) {
		this.engineerCoordinates = engineerCoordinates;
	}

	public boolean isPropagatePKChahges() {
		return propagatePKChahges;
	}

	public void setPropagatePKChahges(boolean propagatePKChahges) {
		this.propagatePKChahges = propagatePKChahges;
	}

	public boolean isShowEngineeringInTree() {
		return showEngineeringInTree;
	}

	public void setShowEngineeringInTree(boolean showEngineeringInTree) {
		this.showEngineeringInTree = showEngineeringInTree;
	}

	public boolean isEngineerGenerated() {
		return engineerGenerated;
	}

	public void setEngineerGenerated(boolean engineerGenerated) {
		this.engineerGenerated = engineerGenerated;
	}

	public boolean isCapitalNames() {
		return capitalNames;
	}

	public void setCapitalNames(boolean capitalNames) {
		this.capitalNames = capitalNames;
	}

	public boolean isReplaceSpaces() {
		return replaceSpaces;
	}

	public void setReplaceSpaces(boolean replaceSpaces) {
		this.replaceSpaces = replaceSpaces;
	}

	public boolean isDeleteWithoutOrigin() {
		return deleteWithoutOrigin;
	}

	public void setDeleteWithoutOrigin(boolean deleteWithoutOrigin) {
		this.deleteWithoutOrigin = deleteWithoutOrigin;
	}

	public boolean isShowMappingsInEngineeringDialog() {
		return showMappingsInEngineeringDialog;
	}

	public void setShowMappingsInEngineeringDialog(boolean showMappingsInEngineeringDialog) {
		this.showMappingsInEngineeringDialog = showMappingsInEngineeringDialog;
	}

	public Collection getDomainFileNames() {
		if (domainFileNames == null)
			domainFileNames = new ArrayList();
		return domainFileNames;
	}

	public boolean isCleaning() {
		return cleaning;
	}

	public void setCleaning(boolean cleaning) {
		this.cleaning = cleaning;
	}

	/**
	 * Reads the application-wide loading flag, but only when this design is attached to an
	 * application view. A detached design never reports loading.
	 */
	public boolean isLoading() {
		if (getAppView() != null) {
			return ApplicationView.loading;
		}
		return false;
	}

	public boolean isDisableTreeUpdate() {
		return disableTreeUpdate;
	}

	public void setDisableTreeUpdate(boolean disableTreeUpdate) {
		this.disableTreeUpdate = disableTreeUpdate;
	}

	/** {@inheritDoc} */
	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
	}

	public boolean isEngineerAsSubView() {
		return engineerAsSubView;
	}

	public void setEngineerAsSubView(boolean engineerAsSubView) {
		this.engineerAsSubView = engineerAsSubView;
	}

	public float getLoadedVersion() {
		return loadedVersion;
	}

	public void setLoadedVersion(float loadedVersion) {
		this.loadedVersion = loadedVersion;
	}

	/**
	 * Constant format version. loadedVersion defaults to the same 3.5, so a design that was never
	 * loaded from a file counts as current.
	 */
	public float getVersion() {
		return 3.5F;
	}

	public boolean isImportToCurrent() {
		return importToCurrent;
	}

	public void setImportToCurrent(boolean importToCurrent) {
		this.importToCurrent = importToCurrent;
	}

	/**
	 * Created on first use and registered as a listener on the logical design and on every
	 * relational design existing at that moment.
	 */
	public ExtendedMap getExtendedMap() {
		if (extendedMap == null) {
			extendedMap = new ExtendedMap(this);
			getLogicalDesign().addDesignPartListener(extendedMap);
			for (Iterator iterator = this.getRelationalDesigns().iterator(); iterator.hasNext();) {
				RelationalDesign relationalDesign = (RelationalDesign) iterator.next();
				relationalDesign.addDesignPartListener(extendedMap);
			}
		}
		return extendedMap;
	}

	public String getDesignID() {
		return getObjectID();
	}

	public void setDesignID(String designID) {
		setObjectID(designID);
	}

	/**
	 * Subviews of the logical and data types designs are hidden only when their view reports
	 * mustBeVisible. Relational and multidimensional subviews are always hidden. Data flows and
	 * transformation tasks are touched only when visible, and data flows only when also loaded.
	 */
	public void closeAllDiagrams() {
		getLogicalDesign().setMainViewVisible(false);
		Iterator iter2 = getLogicalDesign().getDesignSubviews().iterator();
		while (iter2.hasNext()) {
			DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter2.next();
			if (placeholder.getDesignPartView().mustBeVisible()) {
				placeholder.setVisible(false);
			}
		}
		for (int i = 0; i < getRelationalDesigns().size(); i++) {
			RelationalDesign designPart = (RelationalDesign) getRelationalDesigns().getElement(i);

			designPart.setMainViewVisible(false);
			Iterator iter = designPart.getDesignSubviews().iterator();
			while (iter.hasNext()) {
				DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter.next();
			    placeholder.setVisible(false);
			}
		}
		getDataTypesDesign().setMainViewVisible(false);
		iter2 = getDataTypesDesign().getDesignSubviews().iterator();
		while (iter2.hasNext()) {
			DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter2.next();
			if (placeholder.getDesignPartView().mustBeVisible()) {
				placeholder.setVisible(false);
			}
		}
		for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
			MultidimensionalDesign designPart = (MultidimensionalDesign) getMultidimensionalDesigns().getElement(i);

			designPart.setMainViewVisible(false);
			Iterator iter = designPart.getDesignSubviews().iterator();
			while (iter.hasNext()) {
				DesignPartViewPlaceHolder placeholder = (DesignPartViewPlaceHolder) iter.next();
				placeholder.setVisible(false);
			}
		}
	    Iterator iter = getProcessModel().getDataFlowDesigns().iterator();
	    while (iter.hasNext()) {
    		DataFlowDesign dataFlow = (DataFlowDesign) iter.next();
    		if (dataFlow.isLoaded() && dataFlow.isVisible()) {
				dataFlow.setMainViewVisible(false);
			}
		}
	    iter = getProcessModel().getTransformationPackageSet().iterator();
	    while (iter.hasNext()) {
			TransformationPackage taskPack = (TransformationPackage) iter.next();
			iter2 = taskPack.getTransformationTaskSet().iterator();
			while (iter2.hasNext()) {
				TransformationTask task = (TransformationTask) iter2.next();
				if (task.isVisible()) {
					task.setMainViewVisible(false);
				}
			}
		}
	}

	/**
	 * Nothing changes when the last open view recorded in the settings can no longer be found.
	 */
	public void selectLastOpenDPV() {
		DesignPartView currentDPV = findDPV(getAppView().getSettings().getLastOpenDPV());
		if (currentDPV != null) {
			getAppView().setCurrentDPV(currentDPV);
		}
	}
}
