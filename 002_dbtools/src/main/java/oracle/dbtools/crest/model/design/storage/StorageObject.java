/*
 * Abstract base for objects held in a StorageDesign, combining change notification, name
 * substitution, removal and ID remapping. fireChange marks the object dirty and sets its change
 * time. It then notifies StorageObjectListeners from a snapshot of the listener list, and
 * UpdateListeners last. getName passes the stored name through the first selected matching
 * substitution pattern, and setName relaxes its checks while the design is loading or importing.
 * During removal the owning set is looked up first by getObjectSet, then by type name, then by old
 * type name. translateIdToObject and replaceIDsInValue resolve IDs through the design's
 * correspondence map.
 */
package oracle.dbtools.crest.model.design.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.db2.OwnedObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubjectImpl;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.SubstitutionPattern;

public abstract class StorageObject extends ModelIDObject implements UpdateSubject, RDBMSObject {
	/**
	 * These events are instance fields, so setting the affected object on one object's event never
	 * overwrites another object's.
	 */
	public final ObjectChangeEvent GENERATED_IN_RDBMS_CHANGED = new ObjectChangeEvent("generated in RDBMS"); //$NON-NLS-1$
	public final ObjectChangeEvent DATAFIELD_CHANGED = new ObjectChangeEvent("Some data field changed"); //$NON-NLS-1$
	public static final String[] RELATIVE_PATH_DUMMY = {"proxy_or_site_elm", "object_type_elm"}; //$NON-NLS-1$ //$NON-NLS-2$

	private StorageDesign storageDesign = null;

	private boolean generatedInRDBMS = false;

	private boolean markedGenerate = true;

	private UpdateSubjectImpl updateDelegate = new UpdateSubjectImpl();

	/**
	 * A null instance is read-only unless storableNullInstance is also set, is never marked for
	 * generation, and is skipped by remove(boolean).
	 */
	private boolean isNullInstance = false;
	private boolean storableNullInstance = false;

	private boolean nameHasQuotes = false;

	private boolean rawObject = false;

	/**
	 * When getNameSubstitutionType returns this default, applyNameSubstitution leaves names
	 * unchanged.
	 */
	public static final String NAME_SUBSTITUTION_TYPE = "Unsupported Type"; //$NON-NLS-1$

	protected SchemaObject schemaObject;

	private boolean nameChanged = false;

	/**
	 * Returns a fresh empty list on each call, so callers can add items without affecting other
	 * callers.
	 */
	public List<JMenuItem> getAdditionalActions() {
		return new ArrayList<JMenuItem>();
	}

	public String getFullyQualifiedName() {
		if (this instanceof OwnedObject) {
			OwnedObject oo = (OwnedObject) this;
			Owner database = oo.getOwner();
			String name = ""; //$NON-NLS-1$
			if (!database.isNullInstance()) {
				if (database.isNameChanged()) {
					name = new StringBuffer(database.getName()).append('.').append(getName()).toString();
				} else if (database.getSchemaObject() != null) {
					name = new StringBuffer(database.getSchemaObject().getName()).append('.').append(getName()).toString();
				} else {
					name = new StringBuffer(database.getName()).append('.').append(getName()).toString();
				}

				if (name.indexOf('.') == 0 && name.length() > 0) {
					name.substring(1);
				}

			}
		}
		return getName();
	}

	public String getLongName() {
		return getFullyQualifiedName();
	}

	public void setStorageDesign(StorageDesign storageDesign) {
		this.storageDesign = storageDesign;
	}

	public StorageDesign getStorageDesign() {
		return storageDesign;
	}

	public PropertyHolder getPropertyHolder() {
		return null;
	}

	/**
	 * Checks run in order. A non-storable null instance is always read-only. Next, if the
	 * repository element is a separate object with an OID, and the design was loaded from the
	 * database and is not loading, that element's checkout state decides. The same test is then
	 * applied to this object's own OID, and otherwise the stored readOnly flag is returned.
	 */
	public boolean isReadOnly() {
		if (isNullInstance() && !isStorableNullInstance()) {
			return true;
		}
		if (!isPAC_Element()) {
			RepositoryObject repositoryObject = getPAC_Element();

			if (repositoryObject.getRepositoryOID() != null && getDesign().isLoadFromDB() && !getStorageDesign().isLoading()) {
				return !repositoryObject.isCheckedOutByMe();
			}
		}

		if (getRepositoryOID() != null && getDesign().isLoadFromDB() && !getStorageDesign().isLoading()) {
			return !isCheckedOutByMe();
		}
		return readOnly;
	}

	public boolean isPhysicalObjectProxy() {
		return false;
	}

	public boolean isNullInstance() {
		return isNullInstance;
	}

	public void setIsNullInstance(boolean b) {
		isNullInstance = b;
	}

	public void addObjectListener(StorageObjectListener listener) {
		getListeners().add(listener);
	}

	public void removeObjectListener(StorageObjectListener listener) {
		getListeners().remove(listener);
	}

	protected void fireDataFieldChange() {
		fireChange(DATAFIELD_CHANGED);
	}

	/**
	 * The affected object is set before listeners run so they can read it. Iterating over an array
	 * copy lets listeners add or remove listeners during notification. Every entry in getListeners
	 * must be a StorageObjectListener or the cast fails.
	 */
	protected void fireChange(ObjectChangeEvent evt) {
		evt.setAffected(this);
		setDirty(true);
		getChange().setTimeNow();
		Object[] objListeners = getListeners().toArray();
		for (int i = 0; i < objListeners.length; i++) {
			((StorageObjectListener) objListeners[i]).changed(this, evt);
		}
		fireUpdate();
	}

	/**
	 * Same notification sequence as fireChange, but the object is not marked dirty and its change
	 * time is not updated.
	 */
	protected void fireChangeNoDirty(ObjectChangeEvent evt) {
		evt.setAffected(this);
		Object[] objListeners = getListeners().toArray();
		for (int i = 0; i < objListeners.length; i++) {
			((StorageObjectListener) objListeners[i]).changed(this, evt);
		}
		fireUpdate();
	}

	/**
	 * Both true and false reach the repository element, but only true is passed to the design, so
	 * clearing one object never marks the whole design clean.
	 */
	public void setDirty(boolean b) {
		super.setDirty(b);
		RepositoryObject repositoryObject = getPAC_Element();
		if (repositoryObject != null) {
			repositoryObject.setDirty(b);
		}
		if (b) {
			if (storageDesign != null) {
				storageDesign.setDirty(b);
			}
		}
	}

	protected void fireUpdate() {
		updateDelegate.fireChange();
	}

	public void addUpdateListener(UpdateListener listener) {
		updateDelegate.addUpdateListener(listener);
	}

	public void removeUpdateListener(UpdateListener listener) {
		updateDelegate.removeUpdateListener(listener);
	}

	public boolean isGeneratedInRDBMS() {
		return generatedInRDBMS;
	}

	public void setGeneratedInRDBMS(boolean generatedInRDBMS) {
		this.generatedInRDBMS = generatedInRDBMS;
		// Goes through fireChange, so toggling this flag also marks the object and its design
		// dirty.
		fireChange(GENERATED_IN_RDBMS_CHANGED);
	}

	public boolean isMarkedGenerate() {
		// The flag alone is not enough: the design must also be open and the object must not be a
		// null instance.
		return getStorageDesign().isOpen() && markedGenerate && !isNullInstance();
	}

	public void setMarkedGenerate(boolean markedGenerate) {
		this.markedGenerate = markedGenerate;
	}

	public boolean belongsTo(StorageDesign design) {
		if (getStorageDesign() == null) {
			return false;
		}
		return getStorageDesign().equals(design) && belongsToDesign();
	}

	public RDBMSSite getRDBMSSite() {
		return getStorageDesign().getRDBMSSite();
	}

	public RDBMSType getRDBMSType() {
		return getStorageDesign().getRDBMSType();
	}

	public String[] getRelativePath() {
		return RELATIVE_PATH_DUMMY;
	}

	/**
	 * With this default, isDesignStorageObject is false unless a subclass overrides it.
	 */
	public boolean isSiteStorageObject() {
		return true;
	}

	public final boolean isDesignStorageObject() {
		return !isSiteStorageObject();
	}

	public boolean isOwnedObject() {
		return this instanceof OwnedObject;
	}

	public OwnedObject asOwnedObject() {
		return (OwnedObject) this;
	}

	public void clearChildren() {
	}

	/**
	 * Null instances are never removed. A non-delete removal goes through remove(), which requires
	 * the object to be writeable, while a delete skips that check.
	 */
	public void remove(boolean isDelete) {
		if (!isNullInstance) {
			if (!isDelete) {
				remove();
			} else {
				if (getStorageDesign() != null) {
					StorageObjectSet elemSet = (StorageObjectSet) getObjectSet();
					if (elemSet == null) {
						elemSet = (StorageObjectSet) getStorageDesign().getStorageObjectSetForType(getObjectTypeName());

						if (elemSet == null) {
							elemSet = (StorageObjectSet) getStorageDesign().getStorageObjectSetForType(getOldObjectTypeName());
						}

					}
					if (elemSet != null) {
						StorageDesign design = getStorageDesign();
						// Children are cleared before the object leaves its set. The design is
						// marked dirty only if a set was found, but the repository element is
						// marked dirty either way.
						clearChildren();
						elemSet.remove(this);
						design.setDirty(true);

					}

					RepositoryObject pac_element = getPAC_Element();
					if (pac_element != null) {
						pac_element.setDirty(true);
					}

				}
			}
		}
	}

	public void remove() {
		// Nothing happens unless the object is writeable and attached to a design. Set lookup and
		// dirty marking then follow the same steps as the delete branch of remove(boolean).
		if (isWriteable() && getStorageDesign() != null) {
			StorageObjectSet elemSet = (StorageObjectSet) getObjectSet();
			if (elemSet == null) {
				elemSet = (StorageObjectSet) getStorageDesign().getStorageObjectSetForType(getObjectTypeName());

				if (elemSet == null) {
					elemSet = (StorageObjectSet) getStorageDesign().getStorageObjectSetForType(getOldObjectTypeName());
				}

			}
			if (elemSet != null) {
				StorageDesign design = getStorageDesign();
				clearChildren();
				elemSet.remove(this);
				design.setDirty(true);

			}

			RepositoryObject pac_element = getPAC_Element();
			if (pac_element != null) {
				pac_element.setDirty(true);
			}

		}
	}

	/**
	 * The object is unregistered under its old ID before the ID changes, then registered under the
	 * new one, so the design's registry never keeps a stale key.
	 */
	public void setObjectID(String oid) {
		if (storageDesign != null) {
			getStorageDesign().unregisterModelIDObject(this);
			id = oid;
			getStorageDesign().registerModelIDObject(this);
		} else {
			id = oid;
		}
	}

	public void setLongName(String longName) {
	}

	public abstract void showPropertyDialog();

	public boolean canDeleteInGUI() {
		return true;
	}

	public boolean hasPropertyDialog() {
		return true;
	}

	public boolean getNameHasQuotes() {
		return nameHasQuotes;
	}

	public void setNameHasQuotes(boolean value) {
		nameHasQuotes = value;
	}

	public String getNameSubstitutionType() {
		return NAME_SUBSTITUTION_TYPE;
	}

	@Override
	public boolean allowName(String name, boolean throwException) {
		// Any name is accepted while the design is loading.
		if (getStorageDesign() != null && getStorageDesign().isLoading()) {
			return true;
		}
		return super.allowName(name, throwException);
	}

	@Override
	public boolean setName(String name) {
		if (name != null) {
			if (this.name.equals(name)) {
				return true;
			}
			if (getStorageDesign() != null) {
				getStorageDesign().setObjectListChanged(true);
			}
			if (isTopLevelObject()) {
				if (getStorageDesign() != null && ("".equals(this.name) && (getStorageDesign().isLoading() || getStorageDesign().getAppView().isImporting()))) {
					this.name = name;
					return true;
				} else {
					boolean nameChanged = super.setName(name);
					if (nameChanged && getStorageDesign() != null && !getStorageDesign().isLoading() && ApplicationView.canLogging) {
						sortObjectSet();
					}
					return nameChanged;
				}
			} else {
				this.name = name;
				return true;
			}
		}
		return false;
	}

	protected void sortObjectSet() {
		StorageObjectSet set = (StorageObjectSet) getObjectSet();

		if (set != null) {
			set.sort();
		}
	}

	/**
	 * Calls applyNameSubstitution method which modifies the value, then
	 * return the modified result 
	 */
	public String getName() {
		return applyNameSubstitution(super.getName());
	}

	/**
	 * Applies the first selected substitution pattern that matches the
	 * given name and returns the resulting name
	 */
	protected String applyNameSubstitution(String objectName) {
		// Substitution needs three things: the design has it switched on, the object has a type
		// other than the default, and that type is selected in the storage design. For example,
		// pattern EMP to EMPLOYEE, not case-sensitive, on "dept_emp" matches at index 5 and yields
		// "dept_EMPLOYEE". A leading dot in the result is stripped.
		if (getDesign().isApplyNameSubstitution() && !getNameSubstitutionType().equals(NAME_SUBSTITUTION_TYPE) && getStorageDesign().isNameSubstitutionTypeSelected(getNameSubstitutionType())) {
			SubstitutionPattern sp = getsSubstitutionPatterns(objectName);
			if (sp != null) {
				String oldName;
				oldName = objectName;
				if (oldName == null) {
					return ("");
				}

				String newName = replaceWord(oldName, sp);

				if (newName.indexOf('.') == 0) {
					newName = newName.substring(1);
				}
				return newName;
			}
		}
		return objectName;
	}

	private SubstitutionPattern getsSubstitutionPatterns(String name) {
		SubstitutionPattern ret = null;
		// Patterns are tried in list order, and the first selected one whose source text occurs in
		// the name wins.
		for (Iterator iterator = getDesign().getDLSettings().getSubstitutionList().iterator(); iterator.hasNext();) {
			SubstitutionPattern sp = (SubstitutionPattern) iterator.next();
			if (sp.isSelected() && hasString(name, sp)) {
				return sp;
			}
		}
		return ret;
	}

	private boolean hasString(String source, SubstitutionPattern pattern) {
		String findText = pattern.getSourceString();

		if (!pattern.isCaseSensitive()) {
			findText = findText.toUpperCase();
			source = source.toUpperCase();
		}

		int i = source.indexOf(findText);

		return i > -1;

	}

	/**
	 * Only the first occurrence is replaced. The match index found in an upper-cased copy is
	 * applied to the original name, and the source string's length sets where the tail resumes.
	 */
	private String replaceWord(String name, SubstitutionPattern sp) {
		String findText = sp.getSourceString();

		int i;

		if (!sp.isCaseSensitive()) {
			String newText = findText.toUpperCase();

			String oldText = name.toUpperCase();

			i = oldText.indexOf(newText);
		} else {
			i = name.indexOf(findText);
		}

		if (i > -1) {
			String s1 = name.substring(0, i);
			String s2 = name.substring(i + sp.getSourceString().length());
			String newName = s1 + sp.getReplacementString() + s2;
			return newName;
		}

		return name;

	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void copy(StorageDesign pd) {
	}

	public boolean isRawObject() {
		return rawObject;
	}

	public void setRawObject(boolean value) {
		rawObject = value;
	}

	/**
	 * Subclasses that return false get names assigned directly in setName, without the base-class
	 * check or re-sort.
	 */
	public boolean isTopLevelObject() {
		return true;
	}

	public void clearNoneMergableStructure() {
	}

	public void clearMergableStructure(Map map) {
	}

	public String getIDPrefix() {
		return null;
	}

	/**
	 * remove() uses this type name as a fallback key when looking up the object's set, and
	 * getStorageName uses it as the directory name.
	 */
	public String getObjectTypeName() {
		return null;
	}
	
    /**
     * Translate an Object ID to the referenced storage object. If the ID is
     * not found directly, the correspondence map is consulted; otherwise the
     * base class lookup is used.
     * 
     * @param propertyName the name of the property that stores an ID
     *        (for use if the ID is empty or illegal)
     *
     * @param id the String representation of the ID
     *
     * @return the referenced Object, or null if it could not be referenced
     */
	public Object translateIdToObject(String propertyName, String id) {
        // Lookup order: the design's object registry by this ID, then the registry by the current
        // ID of the object the correspondence map holds for this ID, then the base-class lookup.
        if (id == null) {
            return null;
        } else {
            StorageObject ref = storageDesign.getStorageObject(id);
            if(ref == null){
            	ModelIDObject check = null;
            	Object oldValue = null;
            	Map correspondenceMap = storageDesign.getCorrespondenceMap();
                if (correspondenceMap != null) {
                	check = (ModelIDObject) correspondenceMap.get(id);
                	if(check != null){
                		String oldObjectId = check.getObjectID();
                		ref = storageDesign.getStorageObject(oldObjectId); 
                	}
                }
            }              	
            if (ref != null) {
                return ref;
            } else {
                return super.translateIdToObject(propertyName, id);
            }
        }
    }
	
	public String getStorageName() {
		try {
			// Builds storagePath/typeName/objectID.xml and returns its canonical path, or null if
			// resolving it throws an IOException.
			File f = new File(getStorageDesign().getStoragePath(), getObjectTypeName() + "/" + getObjectID() + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			return f.getCanonicalPath();
		} catch (IOException ex) {
			return null;
		}
	}
	
	public SchemaObject getSchemaObject(){
		return schemaObject;
	}
	
	public void setSchemaObject(SchemaObject schemaObject){
		this.schemaObject = schemaObject;
	}



	public boolean isNameChanged() {
		return nameChanged;
	}



	public void setNameChanged(boolean nameChanged) {
		this.nameChanged = nameChanged;
	}
	
	/**
	 * Returns the sub-directory name within the storage directory
	 */
	public String getDirectorySegmentName() {
		// The segment name is fetched from the owning set only while the cached value is empty,
		// and it stays empty if the object has no set.
		if ("".equals(this.directorySegmentName)) { //$NON-NLS-1$
			StorageObjectSet elemSet = (StorageObjectSet) getObjectSet();
			if (elemSet != null) {
				directorySegmentName = elemSet.getSegmentName(this);
			}
		}
		return directorySegmentName;
	}
	
	/**
	 * Puts the set's segment directory between the parent directory and the file name, so
	 * ".../table/X.xml" with segment S1 becomes ".../table/S1/X.xml". Only this result is cached;
	 * the other paths ask the base class on every call.
	 */
	public String getSegmentedStorageName() {
		StorageObjectSet elemSet = (StorageObjectSet) getObjectSet();
		if (segmentedStorageName == null) {
			if (elemSet != null) {
				String dirSegmentName = elemSet.getSegmentName(this);

				if (!"".equals(dirSegmentName)) { //$NON-NLS-1$
					File f =  new File(getStorageName());
					String filename = f.getName();
					segmentedStorageName = f.getParent() + "/" + dirSegmentName + "/" + filename; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					return super.getSegmentedStorageName();
				}
			} else {

				return super.getSegmentedStorageName();
			}
		}
		return segmentedStorageName;
	}
	
	/**
	 * Sets the sub-directory name within the storage directory
	 */
	public void setDirectorySegmentName(String value) {
		// Registers the segment without asking the set to update its pss data.
		setDirectorySegmentName(value, false);
	}
	
	/**
	 * Sets the sub-directory name within the storage directory
	 */
	public void setDirectorySegmentName(String value, boolean updatePss) {
		// Only a non-null, non-empty value is registered with the set, but the local field is
		// assigned in every case.
		if (value != null && !"".equals(value)) { //$NON-NLS-1$
			StorageObjectSet elemSet = (StorageObjectSet) getObjectSet();
			if (elemSet != null) {
				elemSet.addSegmentEntry(value, getObjectID(), updatePss);
			}
		}
		directorySegmentName = value;
	}
	
	public boolean isStorableNullInstance() {
		return storableNullInstance;
	}

	public void setStorableNullInstance(boolean value) {
		this.storableNullInstance = value;
	}
	
	/**
	 * A comma after the first character splits the value on commas; otherwise a space inside the
	 * trimmed value splits it on spaces. Each trimmed token is replaced by its mapped object's ID,
	 * and the parts are joined with commas. With B mapped to an object whose ID is C, "A, B"
	 * becomes "A,C". An unmapped token keeps its original spacing, so "A, B" with nothing mapped
	 * stays "A, B".
	 */
	public String replaceIDsInValue(String value){
		if(value != null &&  !"".equals(value)){ //$NON-NLS-1$
			String retString = "";  //$NON-NLS-1$
			Map correspondenceMap = getStorageDesign().getCorrespondenceMap();
			if(correspondenceMap != null){
				StringTokenizer st = null;
				if(value.indexOf(',') > 0){
					st = new StringTokenizer(value, ","); //$NON-NLS-1$
				}else if(value.trim().indexOf(' ') > 0){						
					st = new StringTokenizer(value.trim(), " ");					 //$NON-NLS-1$
				}
				if(st != null){
					boolean first = true;
					while(st.hasMoreTokens()){
						String newID = st.nextToken();
						String entryID = newID.trim();
						ModelIDObject entryObject = (ModelIDObject) correspondenceMap.get(entryID);
						if(entryObject != null && entryObject.getObjectID() != entryID){
							newID = entryObject.getObjectID();
						}
						if(first){
							retString = newID;
							first = false;
						}
						else{
							retString += "," + newID;							 //$NON-NLS-1$
						}							
					}
					return retString;
				}else{
					// A value that is not split is looked up whole, without trimming.
					ModelIDObject entryObject = (ModelIDObject) correspondenceMap.get(value);
					if(entryObject != null && entryObject.getObjectID() != value){
						return entryObject.getObjectID();
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * ElementSet for this Object
	 */
    public ElementSet getSet() {
    	return getObjectSet();
    }
}
