package oracle.dbtools.crest.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JDialog;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapImplementation;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Base for model objects identified by a string object ID. It holds the ID and its short form,
 * comment and notes, creation and change stamps, a property map created on first use, repository
 * check-out state and properties dialog state.
 */
public abstract class ModelIDObject extends ModelObject implements PropertyMap, RepositoryObject, ID_ObjectPropertyTranslator, StorableObject {
	private ObjectChange creation = new ObjectChange( );
	private ObjectChange change   = new ObjectChange( );
	public boolean dirty;

	private String comment = ""; 
	private String notes = ""; 
	protected String id;
	
	protected String shortID;
	protected int pathID = 0;
	
	public static final String USER_GENERATED = Messages.getString("ModelIDObject.UserGenerated"); //$NON-NLS-1$
	private String generatorID = USER_GENERATED;
	
	private Set listeners = new HashSet();

	private boolean shouldEngineer = true;
	private PropertyMap  properties;

	private boolean temporaryWriteable = false;

	private String  ownerDesignName;
	private boolean existsInRepository;
	private boolean nameFixed = false;
	private String  commentInRDBMS; // comment directly from the RDBMS
	
	/**    
	*   Indicates if the object has been selected for generation.
	*/
	private boolean markedGenerate = true;

	/**
	*   Indicates if the object is a good candidate to be wiped.
	*/
	private boolean dropEnabled = false;

	/**    
	*   Indicates if the object properties dialog is visible.
	*/
	private boolean isDialogVisible = false;

	public boolean showModal = false;

	/**    
	*   Indicates if the object should participate in COMPARE & MERGE mechanism.
	*/
	private boolean shouldMerge = true;

	protected transient boolean readOnly;

	/**    
	*   Used to identify an object that is just created;
	*/
	private boolean showForFirstTime = false;

	/**    
	*   The numeric ID of the object.
	*/
	private int numID;

	/**    
	*   The object's properties dialog.
	*/
	private JDialog propsDialog = null;

	/**    
	*   The object unique OID from repository.
	*/
	private String repositoryOID = null;

	/**    
	*   The object revision ID from Repository.
	*/
	private String repositoryOVID = null;

	/**    
	*   Indicates if the object is checked out by someone.
	*/
	private boolean checkedOut = false;

	/**    
	*   The checked out user name.
	*/
	private String checkedOutBy = "";

	/**    
	*   Indicates if the object is checked out from Repository by current logged on user.
	*/
	private boolean checkedOutByMe = false;

	/**    
	*   Indicates the parent element for PAC Type.
	*/
	protected RepositoryObject pac_Element;

	protected String segmentedStorageName;
	protected String directorySegmentName = "";

	// shared buffer used to build short IDs
	private static StringBuffer idbuf = new StringBuffer();
	private static final Logger LOGGER = new Logger(ModelIDObject.class);

	/**
	 * the name of the object type
	 */
	public abstract String getObjectTypeName();

	/**
	 * overide this for names that changed in a version update
	 */
	public String getOldObjectTypeName() { return getObjectTypeName();	}
	
	/**
	 * Ignored unless the object is writeable. A null comment is stored as an empty string, so
	 * getComment never returns null.
	 */
	public void setComment(String newComment) {
		if (isWriteable()) {     
			if (newComment != null) {
				comment = newComment;
			} else {
				comment = ""; 
			}
		}
	}
	
	/**
	 * Ignored unless the object is writeable. A null value is stored as an empty string, so
	 * getNotes never returns null.
	 */
	public void setNotes(String newNotes) {
		if (isWriteable()) {     
			if (newNotes != null) {
				notes = newNotes;
			} else {
				notes = ""; 
			}
		}
	}

	public String getComment() {
		return comment;
	}
	public String getNotes() {
		return notes;
	}
	public void setCommentInRDBMS(String newComments) {
		// Null, and the literal text "null" in any letter case, are ignored and keep the previous
		// value. An unset value is reported as an empty string by getCommentInRDBMS.
		if ( (newComments != null ) && (!"null".equalsIgnoreCase( newComments ) )) {
			commentInRDBMS = newComments;
		}
	}

	public String getCommentInRDBMS() {
		return (commentInRDBMS == null ) ? "" : commentInRDBMS;
	}
	public ObjectChange getCreation() {
		return creation;
	}
	
	public String getCreationTime() {
		return getCreation().getTimeString();
	}
	
	public MDUser getCreator() {  
		return getCreation().getUser();
	}
	
	
	public void setCreator(MDUser user) {
		if (isWriteable()) {     
			getCreation().setUser(user);
		}
	}
	
	
	public ObjectChange getChange() {
		return change;
	}

	
	public MDUser getChanger() {  
		return getChange().getUser();
	}
	

	
	/**
	 * CHANGER_CHANGED is fired only when the new user's name differs from the current changer's
	 * name. Both the current changer and the argument must be non-null.
	 */
	public void setChanger(MDUser user) {
		if (isWriteable()
				&&! (getChange().getUser().getName().equals(user.getName()))) {
			getChange().setUser(user);
			fireChange(ObjectChangeEvent.CHANGER_CHANGED);
		}
	}


	public String getChangeTime() {
		return getChange().getTimeString();
	}
	
	/**
	 * When an existing ID is replaced by a different one, the design is told about the old and new
	 * keys before the field changes, so this.id must still hold the old ID at that call. The short
	 * ID is recomputed every time, including for null.
	 */
	public void setObjectID(String newID) {
		if (this.id != null && (!this.id.equals(newID))) {
			getDesign().updateDesignObjectId(this.id, newID);
		}
		this.id = newID;
		resetShortID();
	}
	
	// get an abridged version of an id 
	// that chops out the middle parts
	private void resetShortID( ) {
		shortID=getShortID(id);
	}
	/**
	 * get an abbreviated short version of an ID, keeping only its first and last parts
	 * @param fullID	 
	 */
	public static String getShortID(String fullID) {
		String id=fullID;
		if ((fullID != null) && (!"".equalsIgnoreCase(fullID))) {
			String[] split = fullID.split("-");
			if (split.length == 6) {
				// idbuf is static and shared by all calls, so it is emptied before each use and
				// again after it.
				idbuf.setLength(0);
				idbuf.append(split[0]).append('-').append(split[1]).append(
						'-').append(split[5]);
				id=idbuf.toString();
				idbuf.setLength(0);
			}  else if (split.length == 5) {
				idbuf.setLength(0);
				idbuf.append(split[0]).append('-').append(split[4]);
				id=idbuf.toString();
				idbuf.setLength(0);
			} else {
				id=fullID;
				
			}
			
		}
		return id;
	}
	
	public String getObjectID() {
		return id;
	}
	public String getShortObjectID() {
		return shortID;
	}
	 
	public int getPathID() {
		return pathID;
	}
	
	public void setPathID(int newPathID) {
		this.pathID = newPathID;
	}

	public String getPathIDString() {
		String pathIDStr =String.valueOf(getPathID());
		return pathIDStr;
	}

	/**
	 * Takes a fresh ID from the application's ID generator and goes through setObjectID, so the
	 * design's ID mapping and the short ID follow the change.
	 */
	public String createGlobalID() {
		setObjectID(getAppView().getIDGenerator().createNewID());

		return getObjectID();
	}

	public String getGeneratorID() {
		return generatorID;
	}

	public DesignObject getGenerator() {
		return getDesign().getDesignObject(getGeneratorID());
	}

	public void setGeneratorID(String newGeneratorID) {
		if (isWriteable()) {     
			generatorID = newGeneratorID;
		}
	}

	public abstract String getIDPrefix();

	/**
	 * Only stores the local flag. isReadOnly ignores this flag for objects loaded from the
	 * repository.
	 */
	public void setReadOnly(boolean val) {
		if (isReadOnly() != val) {
      this.readOnly = val;
		}
	}

	 
	public void setTemporaryWriteable(boolean newVal) {
		temporaryWriteable = newVal;
	}


	public boolean isTemporaryWriteable() {
		return temporaryWriteable;
	}


	/**
	 * To modify the object a have to be write-enabled
	 */
	public final void setReadWritable(boolean val) {
		setReadOnly(!val);
	}

	 
	/**
	 * For an object that has a repository OID, in a design loaded from the database that is not
	 * currently loading, write access follows the check-out: the object is read-only unless the
	 * current user has it checked out. In all other cases the local readOnly flag decides.
	 */
	public boolean isReadOnly() {
		if(getRepositoryOID() == null || !getDesign().isLoadFromDB() || getDesign().isLoading() ){
			return readOnly;
		}else{
			return !isCheckedOutByMe();
		}
	}

	final public boolean isWriteable() {
		return !isReadOnly();
	}


	public boolean isDirty() {
		return dirty;
	}


	/**
	 * Setting dirty stamps the change record with the current time and the current user. Clearing
	 * dirty leaves the last stamp in place.
	 */
	public void setDirty(boolean val) {
		dirty = val;
		if (val) {
			getChange().setTimeNow();
			getChange().setUser(MDUserFactory.getInstance().getCurrentUser());
		}
	}


	/**
	 * After a successful rename, the owning set is re-sorted if it allows sorting, and
	 * NAME_CHANGED is fired. If the superclass rejects the name, nothing else happens and false is
	 * returned.
	 */
	public boolean setName(String newName) {
		if (super.setName(newName)) {
			ElementSet set = getSet();
			if(set != null && set.canSort()){
				set.sort();
			}
			fireChange(ObjectChangeEvent.NAME_CHANGED);

			return true;
		} else {
			return false;
		}
	}
	
	public void setNameFixed( boolean astate ) {
		nameFixed = astate;
	}

	/**
	 * check if the name of the object cannot be rename
	 */
	public boolean isNameFixed() {
		return nameFixed;
	}


	/**
	 * A real change marks the object dirty and fires NAME_CHANGED. Setting the same value does
	 * nothing.
	 */
	public void setShouldEngineer(boolean val) {
		if (shouldEngineer != val) {
			shouldEngineer = val;
			setDirty( true );
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}

	public boolean getShouldEngineer() {
		return shouldEngineer;
	}
	

	
	protected Set getListeners() {
		return listeners;
	}

	protected abstract void fireChange(ObjectChangeEvent event);
	

	

	/**
	 * Any text between this label's start marker and the end marker is removed, then the new
	 * labeled block is appended at the end. The result goes through setComment, so nothing changes
	 * on a read-only object.
	 */
	public void addReplaceLabeledComment(String label, String comment) {
	  String s1=getComment();
		String s2 = StringUtilities.removeAllBetween(s1 ,
								StringUtilities.labeledStart(label),
								StringUtilities.labeledEnd());
		setComment(new StringBuffer(s2)
						.append(
								StringUtilities.labeledComment(label,
										comment)).toString());
	}	

	public void removeLabeledComment(String label) {
		setComment(StringUtilities.removeAllBetween(getComment(), StringUtilities
						.labeledStart(label), StringUtilities.labeledEnd()));
	}

	public boolean isSystemObject( ) {
		return false;
	}
	

	public boolean belongsToDesign( ) {
		return  belongsToDesign(getDesign()); 
	}
	
	
	/**
	 * Indicates if the object should be dropped indirectly; false by default.
	 */
	public boolean shouldBeDroppedIndirectly() {
		return false;
	}
	
	
	/**
	 * The design must be non-null. Outside operation 5, the owner design name is compared with the
	 * design's name.
	 */
	public boolean belongsToDesign(Design design) {
		// operation code 5: every object belongs to the design
		if (design.getCurrentOperation() == 5) {
			return true;
		}
		return getOwnerDesignName().equals(design.getName());
	}
	/**
	 * System objects always report the system design name. For other objects, an unset owner name
	 * falls back to the current design's file name.
	 */
	public String getOwnerDesignName() {
		String name;

		if (isSystemObject()) {
			name = Design.getSystemDesignName();
		} else {
			name = (ownerDesignName == null)
					? getDesign().getFileName()
					: ownerDesignName;
		}

		return name;
	}
	
	/**
	 * Ignored for system objects, whose owner is always reported as the system design.
	 */
	public void setOwnerDesignName(String newOwnerDesignName) {
		if (!isSystemObject()) {
			ownerDesignName = newOwnerDesignName;
		}
	}
	
	
	/**
	 * Always false for a new design, even when an owner name has been set.
	 */
	public boolean hasOwnerDesignName() {
		return (!getDesign().isNewDesign()) && (ownerDesignName != null);
	}
	
	

	/** 
     * Sets a property
     *
     * @param key
     * @param value
     */
	public void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
	}

	
	public void setOwnerDesign( ) {
		setOwnerDesign(getDesign());
	}
	
	
	public void setOwnerDesign(Design newOwnerDesign) {
		setOwnerDesignName(newOwnerDesign.getFileName());
	}
	

	/** 
     * Retrieves a property
     *
     * @param key
     * @return a <code>String</code>, null if property is not found
     */
	public String getProperty(String key) {
		return getProperties().getProperty(key);
	}
	

    /** 
     * Indicates if the object has this property or not
     *
     * @param key
     * @return a <code>boolean</code>, true if the property exists or not
     */
	public boolean hasProperty(String key) {
		// A map that was never created means no properties. Checking the field here answers
		// without creating an empty map.
		if (properties == null) {
			return false;
		} else {
			return getProperties().hasProperty(key);
		}
	}

	
    
	/** 
     * Indicates if the object has this property with the indicated value or not
     *
     * @param key
     * @return a <code>boolean</code>, true if the property exists or not
     */
	public boolean hasProperty(String key, String value) {
		if (properties == null) {
			return false;
		} else {
			return getProperties().hasProperty(key, value);
		}
	}
	

	public void removeProperty(String key) {
		if (properties != null) {
			getProperties().removeProperty(key);
		}
	}
	

	/**
	 * Drops the map entirely, and the next getProperties call creates a new empty one. If no map
	 * existed, one is created only to be cleared.
	 */
	public void clearProperties() {
		getProperties().clearProperties();
		properties = null;
	}

	
	
	

	/** 
     * Retrieves all property names for this object
     *
     * @return an <code>Iterator</code> returning strings
     */

	public Iterator getPropertyNames() {
		if (properties == null) {
			return Collections.EMPTY_LIST.iterator();
		} else {
			return getProperties().getPropertyNames();
		}
	}

	
	
	

	/**
	 * Created on first use. Methods that only query check the field directly so that they don't
	 * allocate.
	 */
	protected PropertyMap getProperties() {
		if (properties == null) {
			properties = new PropertyMapImplementation();
		}
		return properties;
	}

	
	
	

	protected void finalize() throws Throwable {
		listeners.clear();
		super.finalize();
	}


	/**
	*   Set if this object exists in Repository.
	*/
	public void setPersisted(boolean persisted){
		existsInRepository = persisted;
	}

	/**
	*   Get if this object exists in Repository.
	*/
	public boolean getPersisted(){
		return existsInRepository;
	}

	/**
	*   Deletes the element.
	*/
	public void remove(){
		LOGGER.error("Remove not implemented for " + getObjectTypeName()); //$NON-NLS-1$
	}

	/**
	 * A fixed limit of 18 characters that subclasses can override.
	 */
	public int getMaxNameLength(){
		return 18;
	}

	/** 
     * For the files the returned value may be the full file path ??
     *
     * @return a <code>String</code>
     */
	public String getFilePath(){
		return getStorageName();
	}

	
	public void setFilePath(String newPath){}

	/**
	*   Indicates if a persistent object has been selected for DROP.
	*/
	public boolean isDropEnabled(){
		// When ApplicationView.DROP_GENERATED_OBJECTS_ONLY is set, the object must also be marked
		// for generation to count as drop-enabled.
		if(!ApplicationView.DROP_GENERATED_OBJECTS_ONLY){
			return dropEnabled;
		}else{
			return dropEnabled && isMarkedGenerate();
		}
	}
	
	/**
	*   Set if a persistent object has been selected for DROP.
	*/
	public void setDropEnabled( boolean selected ){
		dropEnabled = selected;
	}

	/**
	*   Indicates if this object has been marked for generate.
	*/
	public boolean isMarkedGenerate(){
		return markedGenerate;
	}

	/**
	*   Marks this object for generate. 
	*/
	public void setMarkedGenerate( boolean newMarkedGenerate ){
		markedGenerate = newMarkedGenerate;
	}

	/**
	*   Indicates if the properties dialog is visible or not.
	*/
	public boolean isDialogVisible(){
		// Asking whether the dialog is visible also brings the dialog to the front when it is.
		if ( isDialogVisible && (propsDialog != null) ){
			propsDialog.toFront();
		}

		return isDialogVisible;
	}

	/**
	*   Sets if dialog is visible or not.
	*/
	public void setDialogVisible(boolean dialogVisible, JDialog props ){
		isDialogVisible = dialogVisible;
		propsDialog = props;
	}

	/**
	*   Method to be used by subclasses to open respective properties dilog.
	*/
	public void showPropertyDialog(){
	}

	/**
	*   Used to identify an object that is just created.
	*/
	public void showPropertyDialogOnNew() {
		// showForFirstTime is true only while showPropertyDialog runs. It is reset in finally,
		// even if the dialog throws.
		if (getAppView().getSettings().showPropertiesDialogOnNew() ) {
			showForFirstTime = true;
			try {
				showPropertyDialog();
			} finally {
				showForFirstTime = false;
			}
		}
	}

	/**
	*   Indicates if the object should participate in Compare & Merge.
	*/
	public boolean shouldBeMerge(){
		return shouldMerge;
	}

	/**
  	*   Sets if the object should take part in COMPARE and MERGE.
  	*/
  public void setShouldMerge(boolean shMerge) {
    shouldMerge = shMerge;
  }

	/**
	*   indicates if this object has just been shown properties dialog..
	*/
	public boolean showForFirstTime(){
		return showForFirstTime;
	}

  
	/**
	*   Set to show the properties dialog or not.
	*/
	public void setShowForFirstTime(boolean show){
		showForFirstTime = show;
	}

	/**
	*   The numeric ID of the object.
	*/
	public int getNumID() {
		return numID;
	}
	
	public void setNumID( int nID ){
		numID = nID; 
	}

	/**
	*   Call this method to close the properties dialog if it is visible.
	*/
	public void closePropertiesDialog(){
		// Exceptions from dispose are swallowed. The dialog reference and the visible flag are
		// left unchanged.
		if ( propsDialog != null ){
			try {
				propsDialog.dispose();
			}
			catch (Exception e) {
			} // No implementation
		}
	}

	/**
	*   The dialog holding properties.
	*/
	public JDialog getPropertiesDialog(){
		return propsDialog;
	}

	/**
	* Get if present - the repository obect ID
  */
	public String getRepositoryOID() {
		return repositoryOID;
	}
	
	public void setRepositoryOID( String rID ) {
		repositoryOID = rID;
	}

	/**
	* Get repository OVID
  */
	public String getRepositoryOVID() {
		return repositoryOVID;
	}

	public void setRepositoryOVID( String ovid ) {
		repositoryOVID = ovid;
	}
    
	/**
	* Indicates if the object has been marked in Repository as checked out or not.
	*/
	public boolean isCheckedOut() {
		return checkedOut;
	}    

	/**
	* Marks the object as being checked out.
	*/
	public void setCheckedOut( boolean isCheckedOut ) {
		checkedOut = isCheckedOut;
	}

	/**
	* Return the name of the user that has it checked out.
	*/
	public String getCheckedOutBy() {
		return checkedOutBy;
	}    

	/**
	* Set's the name of the user that has it checked out.
	*/
	public void setCheckedOutBy( String userName ) {
		checkedOutBy = userName;
	}

	/**
	* Indicates if the object has been checked out in the repository by logged in user.
	*/
	public boolean isCheckedOutByMe() {
		return checkedOutByMe;
	}

	/**
	* Set's the flag if the object has been checked out in the repository by logged in user.
	*/
	public void setCheckedOutByMe(boolean isCheckedOutByMe) {
		checkedOutByMe = isCheckedOutByMe;
	}

	/**
	*	Checks if the object is removable or not.
	*/
	public boolean canBedeleted() {
		return true;
	}

	public RepositoryObject getPAC_Element(){
		return pac_Element;
	}

	public boolean isPAC_Element() {
		return pac_Element == null;
	}

	/**
	*	Sets the PAC container for this element.
	*/
	public void setPAC_Element( RepositoryObject pacRef ){
		pac_Element = pacRef;
	}

	/**
	 * return the creator in String format
	 */
	public String getCreatedBy() {
		return getCreator().getName();
	}
	
	/**
	 * set the creator in String format
	 */
	public void setCreatedBy(String name) {
		getCreation().setUser(MDUserFactory.getInstance().getUser(name));
	}

	/**
	 * return the changer in String format
	 */
	public String getChangedBy() {
	
		return getChanger().getName();
	}
	
	public void setChangedBy(String name) {
		getChange().setUser(MDUserFactory.getInstance().getUser(name));
	}
	
	/**
	 * return the creation time in UTC
	 */
	public String getCreatedTime() {
	
		// The time is formatted in UTC.
		return getCreation().getTimeString("UTC");
	}
	
	/**
	 * set the creation time in String format
	 */
	public void setCreatedTime(String text) {
		// Null or empty text leaves the creation time unchanged.
		if ((text != null) && (!"".equals(text))) 
		   getCreation().setTimeString(text);
	}
	

	public String getChangedTime() {
		return getChange().getTimeString("UTC");
	}
	public void setChangedTime(String text) {
		//TODO IMPLEMENT THE CALL
	}

	/**
	* return the object for the Id, from the current design ?
	*/
	public Object translateIdToObject( String type, String jsonId ){
		// The design's objects are searched first, then the design's correspondence map. Null is
		// returned when there is no design or neither source has the ID. The type argument is not
		// used.
		Design design = getDesign();
		if ( design != null ){
			DesignObject obj = (DesignObject)design.getDesignObject( jsonId );
			if ( obj != null ){
			  return obj;
			}
			Map corrMap = design.getCorrespondenceMap();
			if ( corrMap != null ){
			  return corrMap.get( jsonId );
			}
		}
		return null;
	}

	/**
	*	Returns the object ID
	*/
	public String translateObjectToID( String type, Object theObj ){
		// Null and values that are not ModelIDObjects give null. The type argument is not used.
		if (theObj != null && theObj instanceof ModelIDObject) {
			ModelIDObject modelObject = (ModelIDObject) theObj;

			return modelObject.getObjectID();
		} else {
			return null;
		}
	}

	public String getStoragePath() {
		return null;
	}
	public String getStorageName() {
		return null;
	}
	public String getSegmentedStorageName() {
		// Falls back to getStorageName, which returns null here unless a subclass overrides it.
		if (segmentedStorageName == null) {
			return getStorageName();
		}
		return segmentedStorageName;
	} 

	public void setSegmentedStorageName( String storageName) {
		segmentedStorageName = storageName;
	} 

	public String getDirectorySegmentName() {
		return directorySegmentName;
	} 

	public void setDirectorySegmentName( String directoryName) {
		directorySegmentName = directoryName;
	} 
	
	/**
	 * for convertsions BACK to IDs at JSON->Java setter
	 * @param the component with objecid with commas in it
	 */
	public String replaceIDsInValue( String aComponent ) {
		// Maps IDs in the value through the design's correspondence map. A comma after the first
		// character splits the value on commas. Otherwise, a space inside the trimmed value splits
		// it on spaces. A comma at position 0 does not count as a separator. Split results are
		// always joined with commas. A token whose trimmed text is in the map becomes that
		// object's ID, and other tokens are kept with their original spacing. For example, with
		// map entries for "a" and "b", both "a, b" and "a b" become the two objects' IDs joined by
		// a comma. An unsplit value is looked up as it is, without trimming. Null or empty input,
		// or a design without a map, returns the input unchanged.
		if ( (aComponent != null ) && ( !"".equals(aComponent ) ) ) {
			String retVal="";
			Map map = getDesign().getCorrespondenceMap();
			if (map != null ) {
				StringTokenizer st=null;
				if (aComponent.indexOf(',') >0 ) {
					st=new StringTokenizer(aComponent, ",");
				} else if (aComponent.trim().indexOf(' ') > 0 ) {
					st=new StringTokenizer(aComponent.trim(), " ");
				}
				if (st != null ) {
					boolean first=true;
					while (st.hasMoreTokens()) {
						String nextToken=st.nextToken();
						String trimmedNextToken=nextToken.trim();
						ModelIDObject object = (ModelIDObject) map.get(trimmedNextToken);
						if ((object != null ) && (object.getObjectID() != trimmedNextToken)) {
							nextToken=object.getObjectID();
						}
						if (first ) {
							retVal=nextToken;
							first=false;
						} else {
							retVal=retVal+","+ nextToken;
						}
					}
				} else {
					ModelIDObject object=(ModelIDObject) map.get(aComponent);
					if (object != null ) {
						retVal=object.getObjectID();
					} else {
                    // just use the aComponent if no trim and no comma and not in map
						retVal=aComponent;
					} 
				}
			} else {
					retVal=aComponent;
			}
			return retVal;
		}
		return aComponent;
	}
	
	/**
	* This method should get overriden by all subclasses that have a set 
	* to return it from.
	* 
	* @return ElementSet
	*/
	public ElementSet getSet(){
		return null;
	}

}
