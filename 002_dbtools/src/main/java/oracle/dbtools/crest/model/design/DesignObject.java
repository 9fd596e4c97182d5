package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.LongNameObject;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.TopViewCollection;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * abstract class for all model objects that have a unique name.
 */
public abstract class DesignObject extends ModelIDObject implements LongNameObject
{
    /**
     * object's name
     */

    protected String name;

    protected String oldName = null;

    /**
     * the object set that contains this object.
     */
    protected DesignObjectSet containerSet = DesignObjectSet.NULL_SET;

    /**
     * true if this object is in the process of being removed.
     */
    private boolean isBeingRemoved = false;

    /**
     * The top view for this object
     */
    private TopView topView = null;

    /**
     * The design part that owns the object
     */
    private DesignPart designPart;

    /**
     * An array that holds all Measurement types that are
     * children of this object.
     */
    private ArrayList measurements ;

    /**
     * An array that holds all ChangeRequest types that are
     * children of this object.
     */
    private ArrayList requests ;

    /**
     * An array that holds all BusDocument types that are
     * children of this object.
     */
    private List documents ;

    /**
     * An array that holds all BusResponsibleParty types that are
     * children of this object.
     */
    private List responsibleParties ;

    
    /**
     * For Undo-Redo
     */
    private Design importedDesign;
    /**
     * For Undo-Redo
     */
    private String importedId;
    
    private boolean visible = true;

    /** 
     * Instance of Logger
     */
    private static final Logger LOGGER = new Logger(DesignObject.class);
    
    private Map engineerTo	= new Hashtable(); // only used for logical FD objects

    private Color backgroundColor = null;
    private Color foregroundColor = null;
    private boolean useDefaultColor = true;
    private int lineWidth = 1;
    protected boolean backup = false;

    protected boolean selected;

    public DesignObject(DesignPart designPart)
    {
        super();
        this.designPart = designPart;

        if (designPart != null) {
            setDesign(designPart.getDesign());
            if (designPart.isLoaded()) {
        		setDirty(true);
            }
        }
    }

    /**
     * Sets the containing object set
     *
     * @param set The object set that manages this object.
     */
    public void setDesignObjectSet(DesignObjectSet set)
    {
        containerSet = set;
        if (set == null) {
            containerSet = DesignObjectSet.NULL_SET;
        }
    }


    /**
     * Get the object set that manages this object.
     *
     * @return the object set that manages this object.
     */
    public DesignObjectSet getDesignObjectSet()
    {
       return containerSet;
    }

    public float getVersion()
    {
    	return 1.0F;
    }

    /**
     * Set's the name of the object.  If the name is already in use
     * a name variant may be tried; duplicates are not allowed.
     *
     * @param name The unique name for the object
     * @return true if the name for the object was set
     */
    public boolean setName(String name)
    {
        if (!isWriteable()) {
        	return false;
        }

        if (name != null) {
        	if (name.equals(this.name)) {
                return true;
        	}
        }

        // Plain container objects keep their collection entry under the short name. Tables, views,
        // indexes and all other objects use the long name. The key must match the one used when
        // the entry was registered, or changeName will not find it.
        boolean useShortName =
            this instanceof ContainerObject &&
            !(this instanceof Table) &&
            !(this instanceof TableView) &&
            !(this instanceof Index);

        // This must be read while this.name still holds the old value. getLongName derives from
        // the current name, so reading it after the assignment would give the new key.
        String oldLongName = useShortName ? getName() : getLongName();	//we have to do it before changing name

        String oldname = this.name;

        // The new name is assigned early so that getName and getLongName can build the new key.
        // Every failure path below restores oldname before returning false.
        this.name = name;

        String newLongName = useShortName ? getName() : getLongName();

        // A column is registered under a schema-qualified key such as "HR.T1.C1" when its table
        // has a non-empty schema. Both the old and the new key get that prefix so they match the
        // stored entries.
        if (this instanceof Column) {
            Column column = (Column)this;
            if (column.getContainer() != null) {
                String owner = (column.getContainer()).getSchema();

                if (!("".equals(owner))) {
                	oldLongName = owner + "." + oldLongName;
                    newLongName = owner + "." + newLongName;
                }
            }
        }

        // The new long name is compared with the previous short name, ignoring case. When they
        // match, true is returned without notifying the container set, and the case-only change
        // stays in this.name.
        if (newLongName.equalsIgnoreCase(oldname)) { // no changes (except case)
            return true;
        }
        
        // A backup object takes the new name directly. It is never re-registered in the container
        // set and fires no NAME_CHANGED event.
        if (isBackup()) {
            return true;
        }
        // The set is only renamed when the long name ends with the requested name, which is the
        // case for every long name built as a prefix plus the name. Relations skip this check.
        // Otherwise the rename is rejected.
        if (newLongName.endsWith(name) || this instanceof Relation) {
	        if (containerSet.changeName(oldLongName, newLongName, this) ) {
	            oldName = oldname;
	            ObjectChangeEvent.NAME_CHANGED.setAffected(this);
	            fireChange(ObjectChangeEvent.NAME_CHANGED);
		        return true;
	        } else {
	            // The set refused the key, usually because it is taken, so a variant is requested.
	            // It is scoped to the object's schema when it has one.
	            String schemaName = null;
		        if (this instanceof ContainerObject) {
                    ContainerObject co = (ContainerObject)this;
                    if (co.getSchemaObject()!=null) {
                        schemaName = co.getSchemaObject().getName();
                    }
                    
	            }
                // The result is null when the set does not create name variants, and in that case
                // the old name is restored.
                String newVariantName = attemptNameVariant(schemaName, newLongName);
	            if (newVariantName != null)
	            {
                    // The variant keeps the same prefix length as newLongName. For example, with
                    // the key "S.T" for the name "T" and the variant "S.T_1", the expression takes
                    // substring(3 - 1) and gives "T_1".
                    this.name = newVariantName.substring(newLongName.length() - name.length());
	            	// If name variant is accepted the schema prefix is removed.
	        		if (containerSet.changeName(oldLongName, newVariantName, this) ) {
			            oldName = oldname;
			            ObjectChangeEvent.NAME_CHANGED.setAffected(this);
			            fireChange(ObjectChangeEvent.NAME_CHANGED);
				        return true;
	        		} else {
	    	            // The variant was also rejected, so the old name is restored and no event
	    	            // is fired.
	    	            this.name = oldname;
	        		}
	            }else
	            {
                    this.name = oldname;
	            }
	        }
        } else {
            this.name = oldname;
        }
        return false;
    }

	/**
	 * The result is null whenever the set has variant creation switched off, and callers treat
	 * that as "keep the old name".
	 */
	protected String attemptNameVariant(String schemaName ,String newName) {
        if (getDesignObjectSet() != null && getDesignObjectSet().getCreateNameVariants()) {
            return getDesignObjectSet().createNameVariant(schemaName,newName);
        } else {
            return null;
        }		
	}

    protected String attemptNameVariant(String newName) {
        if (getDesignObjectSet() != null && getDesignObjectSet().getCreateNameVariants()) {
            return getDesignObjectSet().createNameVariant(newName);
        } else {
            return null;
        }       
    }

    /**
     * Gets the object's name
     *
     * @return a String representing the object's name.
     */
    public String getName()
    {
        // The name is generated lazily on the first call and cached, so later calls return the
        // same value even if the set would now generate a different one.
        if (name == null && containerSet != null) {
            name = containerSet.createName(this);
        }
        return name;
    }

    public String getOldName() {
        // Before any successful rename, the old name equals the current name.
        if (oldName == null) {
            return getName();
        }
        return oldName;
    }
    
    public void setOldName(String name) {
        oldName = name;
    }

    /**
     * prototype array for converting generated array
     */
    public static final DesignObject[] PROTOTYPE = new DesignObject[0];

    public static DesignObject[] getDesignObjectPrototypeArray()
    {
    return PROTOTYPE;
    }

    /**
     * Return the fully qualified name of this object, seperated
     * by '.'
     *
     * @return the long name of this object
     */
    public String getLongName()
    {
        return getName();
    }


    /**
     * Gets the very long name of the P2O_Element contained by this Container.
     *
     * @return The very long <code>String</code> name.
     */
    public String getVeryLongName()
    {
        return getLongName();
    }



    /**
     * get string representation
     *
     * @return the String representation
     */
    public String toString()
    {
        return getLongName();
    }

    /**
     * The list is created lazily. Callers receive the live list, not a copy.
     */
    public List getMeasurements()
    {
        if ( measurements == null)
        {
        	measurements = new ArrayList();
        }
        return measurements;
    }


    public void addMeasurement(Measurement measurement)
    {
        // The measurement is always linked here. A backup object, however, is not registered in
        // the design part's measurement set or in the design.
        getMeasurements().add(measurement);

        if (!isBackup()) {
	        // add to measurement set here
	        if ( measurement.getDesignPart() instanceof LogicalDesign  ) {
	        	((LogicalDesign) measurement.getDesignPart()).getMeasurementSet().add(measurement);
	        }
	        else if ( measurement.getDesignPart() instanceof RelationalDesign ) {
	        	((RelationalDesign) measurement.getDesignPart()).getMeasurementSet().add(measurement);
	        }
	        else if ( measurement.getDesignPart() instanceof ProcessModel  ) {
	        	((ProcessModel) measurement.getDesignPart()).getMeasurementSet().add(measurement);
	        }

	        getDesign().addDesignObject(measurement);
        }
    }

    /**
     * This undoes addMeasurement in reverse order: first the design, then the part's set, then the
     * local list.
     */
    public void removeMeasurement(Measurement measurement)
    {
        getDesign().removeDesignObject(measurement);

        // remove from measurement set here
        if ( measurement.getDesignPart() instanceof LogicalDesign  ) {
        	((LogicalDesign) measurement.getDesignPart()).getMeasurementSet().remove(measurement);
        }
        else if ( measurement.getDesignPart() instanceof RelationalDesign ) {
        	((RelationalDesign) measurement.getDesignPart()).getMeasurementSet().remove(measurement);
        }
        else if ( measurement.getDesignPart() instanceof ProcessModel  ) {
        	((ProcessModel) measurement.getDesignPart()).getMeasurementSet().remove(measurement);
        }

        getMeasurements().remove(measurement);
    }

    public Measurement createMeasurement()
    {
        Measurement measurement = new Measurement(getDesignPart());
        addMeasurement(measurement);
        return measurement;
    }

    public Measurement getMeasurementByID(String objectID)
    {
        List rootchildren = getMeasurements();

        for (int i = 0; i < rootchildren.size(); i++) {

                    Measurement m = (Measurement)rootchildren.get(i);
                    if ( m.getObjectID().equals(objectID) ) {
                        return m;
                    }

        }

        return null;
    }


    public List getRequests()
    {
        if ( requests == null)
        {
        	requests = new ArrayList();
        }
        return requests;
    }

    public void addRequest(ChangeRequest request)
    {
        // Ownership of the request is moved to this object before it is listed.
        request.setObject(this);

        getRequests().add(request);
    }

    public void removeRequest(ChangeRequest r)
    {
        getRequests().remove(r);
    }

    public ChangeRequest getRequestByID(String objectID)
    {
        // The stored requests are cast to DesignObject to read their IDs, so each ChangeRequest
        // must also be a DesignObject. An unknown ID gives null.
        for (int i = 0; i < getRequests().size(); i++) {

            DesignObject o = (DesignObject)getRequests().get(i);

            if ( o.getObjectID().equals(objectID) ) {
                return (ChangeRequest)o;
            }

        }

        return null;
    }

    /**
     * The back-link on every request is dropped first, then the list is emptied. removeObject must
     * not change this list while the loop runs.
     */
    public void clearRequests()
    {
        // Make sure we remove the object from the request list
        for (int i = 0; i < getRequests().size(); i++) {
            ChangeRequest r = (ChangeRequest)getRequests().get(i);
            r.removeObject(this);
        }
        getRequests().clear();
    }

    public List getDocuments()
    {
        if ( documents == null)
        {
        	documents = new ArrayList();
        }
        return documents;
    }

    public void addDocument(BIDocument document)
    {
        // The duplicate check keeps the link two-way and single. A document that is already listed
        // is not added again or re-linked.
        if (!(getDocuments().contains(document))) {
            getDocuments().add(document);
            document.addElement(this);
        }
    }

    public void removeDocument(BIDocument document)
    {
        getDocuments().remove(document);
        document.removeElement(this);
    }

    public BIDocument getDocumentByID(String objectID)
    {
        for (int i = 0; i < getDocuments().size(); i++) {

            DesignObject o = (DesignObject)getDocuments().get(i);

            if ( o.getObjectID().equals(objectID) ) {
                return (BIDocument)o;
            }

        }

        return null;
    }

    public void clearDocuments()
    {
        // Make sure we remove the object from the document list
        for (int i = 0; i < getDocuments().size(); i++) {
            BIDocument d = (BIDocument)getDocuments().get(i);
            d.removeElement(this);
        }
        getDocuments().clear();
    }

	/**
	 * @return Returns the responsibleParties.
	 */
	public List getResponsibleParties() {
        if ( responsibleParties == null)
        {
        	responsibleParties = new ArrayList();
        }
        return responsibleParties;
	}
    public void addResponsibleParty(BIResponsibleParty responsibleParty)
    {
        // Like documents, a party is linked once in both directions.
        if (! getResponsibleParties().contains(responsibleParty)) {
        	getResponsibleParties().add(responsibleParty);
            responsibleParty.addElement(this);
        }

    }
    public void removeResponsibleParty(BIResponsibleParty responsibleParty)
    {
    	getResponsibleParties().remove(responsibleParty);
        responsibleParty.removeElement(this);
    }


    public void clearResponsibleParties()
    {
        // Make sure we remove the object from the responsible party list
        for (int i = 0; i < getResponsibleParties().size(); i++) {
            BIResponsibleParty p = (BIResponsibleParty)getResponsibleParties().get(i);
            p.removeElement(this);
        }
        getResponsibleParties().clear();
    }

    public BIResponsibleParty getPartyByID(String objectID)
    {
        for (int i = 0; i < getResponsibleParties().size(); i++) {

            DesignObject o = (DesignObject)getResponsibleParties().get(i);

            if ( o.getObjectID().equals(objectID) ) {
                return (BIResponsibleParty)o;
            }

        }

        return null;
    }


    /**
     * Returns the object type name.  At a minimum you have to provide an implementation for
     * this method
     *
     * @return the object's type name as a String
     */
    public abstract String getObjectTypeName();

    /**
     * Determines if the object is one that may be accessed directly in the design
     * level package or whether it is presented only within one of the parts.
     *
     * @return True if the object is one that is accessed in the design view.
     */
    public abstract boolean isDesignLevelAccessibleObject();


    /**
     * Remove the item
     */
    public void remove()
    {
        // This guard makes remove safe against re-entry. A listener or the set may call remove
        // again while the removal is in progress, and that nested call does nothing.
        if (!getIsBeingRemoved()) {
            setIsBeingRemoved(true);

            if (getDesignObjectSet() != null) {
                getDesignObjectSet().remove(this);
            }

            // OBJECT_REMOVED is a shared constant, and setAffected changes it for every holder of
            // that instance.
            ObjectChangeEvent event = ObjectChangeEvent.OBJECT_REMOVED;
            event.setAffected(this);
            fireChange(event);

            setIsBeingRemoved(false);

            // Any way we remove, mark the RepositoryObject as dirty.
            RepositoryObject parentRepositoryObject = getPAC_Element();
            if (parentRepositoryObject != null) {
            	parentRepositoryObject.setDirty(true);
            }
            closePropertiesDialog();
        }
    }


    public void removeViewSynonim(TopView tv) {}

    protected void setIsBeingRemoved(boolean b)
    {
        isBeingRemoved = b;
    }

    public boolean getIsBeingRemoved()
    {
        return isBeingRemoved;
    }

    /**
     * Add a listener to this object
     * @param listener the listener to add
     */
    public void addObjectListener(ObjectListener listener)
    {
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * Remove a listener from the object
     * @param listener the listener to remove
     */
    public void removeObjectListener(ObjectListener listener)
    {
        getListeners().remove(listener);
    }

    /******************************************************************
     * Notify the listeners of a change to the object
     ******************************************************************/
    protected void fireChange(ObjectChangeEvent event)
    {

            // Dirty marking only happens for a loaded part outside design loading, so building a
            // model from storage does not flag it as modified.
            if (getDesignPart() != null && 
            		  getDesignPart().isLoaded() &&
            		!getDesign().isLoading()) {
        		setDirty(true);
        		getDesignPart().setObjectListChanged(true);
            	getChange().setTimeNow();
            }

        if (event.getAffected() == null) {
            event.setAffected(this);
        }

        // Listeners are copied into an array first, so one can add or remove listeners during the
        // callback. A listener that throws is logged and the rest still run.
        ObjectListener[] modelListeners =
            (ObjectListener[])getListeners().toArray(new ObjectListener[0]);

        for (int p = 0; p < modelListeners.length; ++p) {
            try {
                if (modelListeners[p] != null) {
                    modelListeners[p].changed(this, event);
                }
            } catch (Exception e) {
                // continue on.
              	LOGGER.error("Listener caused exception: ", e);
            }
        }
    }

    /**
     * Unlike fireChange, this does not mark anything dirty. It always overwrites the affected
     * object and does not catch listener exceptions, so one failing listener stops the rest.
     */
    protected void fireChangeNoDirty(ObjectChangeEvent event)
    {
    	event.setAffected(this);

    	Object[] modelListeners = getListeners().toArray();

    	for (int p = 0; p < modelListeners.length; ++p) {
    		((ObjectListener)modelListeners[p]).changed(this, event);
    	}
    }

    public void fireNameChangedNoDirty() {
        fireChangeNoDirty(ObjectChangeEvent.NAME_CHANGED);
    }


    /**
     * Sets the dirty flag for this object
     *
     * @param e the dirty state to be set
     */
    public void setDirty(boolean e)
    {
        super.setDirty(e);
    }

    public String getGeneratorLongName()
    {
    	// Returns "None" when the generator ID resolves to no object in the design.
    	ModelIDObject gen = getDesign().getDesignObject(getGeneratorID());
    	if (gen!=null)
    		return gen.getLongName();
    	else
    		return "None";
    }

    /**
     * Indicates whether or not this object is contained by another DesignObject in the model.
     * It returns <code>true</code> if the object is contained.  It returns <code>false</code> if
     * the object is not contained.
     *
     * @return boolean to indicate if the object is contained.
     */
    public boolean isContainedObject()
    {
        return false;
    }


    public void setTopView(TopView tv) {
        topView = tv;
    }

    /**
     * take first view for the main view of the design part
     */
    public TopView getTopView() {
        // The base class holds one view regardless of the DesignPartView. Subclasses with several
        // views override getFirstViewForDPV.
        return getFirstViewForDPV(getDesignPart().getMainView());
    }
    
    public TopView getFirstViewForDPV(DesignPartView selectedView) {
        return topView;		
	}

    public int getViewNumber(TopView tView) {
        return 0;
    }

    public int getViewsCountForDPV(DesignPartView selectedView) {
        return 0;
    }
    
    public void resetViewNumbers() {
        TopView topView = getTopView();
        if(topView != null) {
            topView.setViewNumber(getViewNumber(topView));
        }        
    }

    public int getTopViewsCount() {
        return 1;
    }
    public DesignPart getDesignPart() {
        return designPart;
    }

    public void setDesignPart(DesignPart dp) {
        designPart = dp;
    }
    
    public String getDesignPartId() {
        return getDesignPart().getObjectID();
    }
    
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }    


	/** 
	 * Does element have an alive generator(engineer wise)
	 */
	public boolean hasAliveGenerator() {
		return true;
	}
	
	/**
	 * This is true only when engineering is enabled for the object and either the whole design is
	 * engineer-generated or the object was generated by the user.
	 */
	public boolean shouldBeEngineered() {
		boolean engineered = false;
		if ( getShouldEngineer() ) {
			if ( getDesign().isEngineerGenerated() ) {
				engineered = true;
			} else if ( USER_GENERATED.equalsIgnoreCase(getGeneratorID()) ) {
				engineered = true;
			}
		}
		return engineered;
		
	}

    public boolean hasRepresentationInDPV(DesignPartView dpv) {            
        return false;
    }

	/**********************
	 *  Undo-Redo support *
	 **********************/
	
	public boolean hasGUIView() {
		return true;
	}
	
    public Design getImportedDesign() {
        return importedDesign;
    }

    public void setImportedDesign(Design importedDesign) {
    	// The imported design and imported ID are Undo-Redo state kept alongside the object.
    	if (this.importedDesign != importedDesign) {
    		this.importedDesign = importedDesign;
    	}
    }

    public String getImportedId() {
        return importedId;
    }

    public void setImportedId(String importedId) {
    	if ( importedId == null || !importedId.equals(this.importedId)) {
    		this.importedId = importedId;
    	}
    }
	/************************
	 * End of Undo-Redo
	 *************************/    	

	/**
	 * Copies format options (fonts, colors, line width)
	 */
	protected void copyFormatOptions( DesignObject o )
	{
		// Colors and line width are copied only when the source uses custom colors. With default
		// colors the target just takes the flag and keeps its own values.
		if (useDefaultColor()) {
			o.setUseDefaultColor(true);
		} else {
			o.setUseDefaultColor(false);
			o.setBackgroundColor(getBackgroundColor());
			o.setForegroundColor(getForegroundColor());
			o.setLineWidth(getLineWidth());
		}
		
		// The target must also implement EditableFonts. Its fonts are replaced with copies, so the
		// two objects never share FontObject instances.
		if (this instanceof EditableFonts) {
			((EditableFonts) o).getEditableFonts().clear(); 
			FontObject fo;
			for (Iterator i = ((EditableFonts) this).getEditableFonts().iterator(); i.hasNext(); )
			{
				fo = (FontObject)i.next();
				((EditableFonts) o).getEditableFonts().add(fo.copy());
			}
		}		
	}

	public void copy( DesignObject o )
	{
		copyDefaults( o );	
	}
	
	public void copyDefaults( DesignObject o )
	{
		// setName may refuse the name or pick a variant if the target's set already holds it, so
		// the copy can end up with a different name.
		o.setName( this.getName() );
		o.setMarkedGenerate(isMarkedGenerate());

		o.setComment( this.getComment() );
		o.setCommentInRDBMS( this.getCommentInRDBMS() );
		o.setNotes( this.getNotes() );
		o.setShouldEngineer( this.getShouldEngineer() );
		
		// The target's lists are cleared without calling removeMeasurement or clearRequests.
		// Entries are then shared, not cloned, and addRequest moves each request's owner to the
		// target.
		o.getMeasurements().clear();
		o.getRequests().clear();
		o.getResponsibleParties().clear();
		o.getDocuments().clear();

		int i;

		for ( i = 0; i < getMeasurements().size(); i++ ) {
			o.addMeasurement( (Measurement) getMeasurements().get(i) );
		}
				
		for ( i = 0; i < getRequests().size(); i++ ) {
			o.addRequest( (ChangeRequest) getRequests().get(i) );
		}

        for ( i = 0; i < getResponsibleParties().size(); i++ ) {
            o.addResponsibleParty( (BIResponsibleParty) getResponsibleParties().get(i) );
        }
		
        for ( i = 0; i < getDocuments().size(); i++ ) {
            o.addDocument( (BIDocument) getDocuments().get(i) );
        }
        
		// Properties are replaced completely, and null values are skipped.
		o.clearProperties();
        Iterator propertyNames = getPropertyNames();
        String name;
        String value;
        while (propertyNames.hasNext()) {
        	name = (String) propertyNames.next();
        	value = getProperty(name);
        	if (value != null)
        		o.setProperty(name, value);
        }
        
		// col, fonts etc
		copyFormatOptions( o );
	}
	
	private void applyChangesInDefaultsTo( DesignObject o )
	{
		// what we want to apply changes to
		// name, comment, notes, measurements, requests, ...
		copyDefaults( o );
	}
	
	public void applyChangesTo( DesignObject o )
	{
		applyChangesInDefaultsTo( o );
	}
	
	/**
	 * Indicates if we can copy
	 */
	public boolean canCopy() { return false; }	

	/**
	 * Indicates if we can paste
	 */
	public boolean canPaste() { return false; }	

	/**
	 * Paste
	 */
	public void paste() {}	

    /**
     * Loaded version of repository format.
     */
	private float loadedVersion = 0.0f;
	
    public float getLoadedVersion() {
        return loadedVersion;
    }

    public void setLoadedVersion( float v ) {
        loadedVersion = v;
    }	    
    
    
    /**
     * Support for differet settings of shouldEngineer on different relational models
     * Applies only to logical FD objects
     * Use getShouldEngineer() to check if engineer should be done to given object
     */
    
    public void clearEngineerTo()
    {
    	engineerTo.clear();	
    }
    
	public Map getEngineerTo() {

		// Keys for relational designs that no longer exist are pruned. Then every current
		// relational design that has no entry gets true, so the map always covers exactly the
		// existing designs.
		if (getDesignPart() instanceof LogicalDesign && 
				!(this instanceof Domain) ) {
			
			Object[] keys = engineerTo.keySet().toArray();
			for ( int i=keys.length-1; i >= 0 ; i-- ) {
				Object o = keys[i];
				if ( getDesign().getRelationalDesigns().getById((String) o) == null ) {
					engineerTo.remove(o);
				}
			}

			Iterator iterator;
			RelationalDesign rd;
			for ( iterator = getDesign().getRelationalDesigns().iterator(); iterator.hasNext(); ) {
				
				rd = (RelationalDesign) iterator.next();
				if ( !engineerTo.containsKey(rd.getObjectID()) ) {
					setEngineerTo( rd.getObjectID(), true);
				}
			}

		} else {
			
			// Objects outside a logical design, and domains, keep no per-design settings.
			engineerTo.clear();
		}

		return engineerTo;
	}
	
	public void setEngineerTo(String objectID, boolean shouldEngineer) {
		engineerTo.put(objectID,shouldEngineer);
	}
	
	public void setShouldEngineer(boolean b) {
		
		if (getDesignPart() instanceof LogicalDesign &&
			!(this instanceof Domain) ) {
			// The setting is recorded only against the currently selected relational design.
			// Entries for other designs keep their values.
			String rdID = getDesign().getRelationalDesign().getObjectID();
			getEngineerTo().put(rdID,b);
		}
		super.setShouldEngineer(b);
	}
	
	public boolean getShouldEngineer() {
		
		if ( (getDesignPart() instanceof LogicalDesign) && !(this instanceof Domain) ) {
		
			Object o; 
			String rdID = getDesign().getRelationalDesign().getObjectID();
			o = getEngineerTo().get(rdID);
			if (o != null) {
				// The value is compared through toString, so both Boolean and String "true"
				// entries are accepted. A missing entry defaults to true.
				return "true".equals(o.toString());
			} else {
				return true;
			}
			
		} else {
			return super.getShouldEngineer();
		}
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
    public TopViewCollection getViewsForDPV(DesignPartView dpv) {
        TopViewCollection tvc = new TopViewCollection();
        tvc.setDPV(dpv);
        return tvc;
    }


    /**
     * A match by view ID wins. Otherwise the view at position viewOrdinal is returned, after its
     * view number is set to that ordinal. Null means neither was found.
     */
    public TopView getTopViewByID(DesignPartView dvp ,String viewID, int viewOrdinal) {
    	
    	// c.f. getViewNumber()
    	Collection views = getViewsForDPV(dvp);
        for ( Iterator iterator = views.iterator(); iterator.hasNext(); ) {
            TopView tv = (TopView) iterator.next();
            if (tv.getViewID().equals(viewID)) {
               return tv;
            }
        }
        int ordinal = 0;
        for ( Iterator iterator = views.iterator(); iterator.hasNext(); ) {
            TopView tv = (TopView) iterator.next();
            if (viewOrdinal == ordinal++) {
               tv.setViewNumber(viewOrdinal);
               return tv;
            }
        }
        return null;
    }

    public TopView getTopViewByID(DesignPartView dpv, String v) {

    	int viewOrdinal = 0;

    	// Files older than format 2.4 encode the view ordinal after '#'. For example, "abc#2"
    	// gives ordinal 2. A suffix that does not parse leaves it at 0.
    	if ( getDesign().getLoadedVersion() < 2.4f ) {
	    	int idx = v.indexOf('#');
	    	if (idx > -1 && idx < v.length()-1 ) {
		    	String value = v.substring(idx+1);
		    	try {
		    		viewOrdinal = Integer.parseInt(value);
		    	} catch (Exception e) {}
	    	}
    	}

    	return getTopViewByID(dpv, v, viewOrdinal);
    }
    
    public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	public boolean useDefaultColor() {
		return useDefaultColor;
	}

	public void setUseDefaultColor(boolean useDefaultColor) {
		this.useDefaultColor = useDefaultColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * if the design is repository related, return if the part is checked-out.
	 * Only checked-out parts are deleted.
	 */
	public boolean canBedeleted() {
		if(getDesign().isRepositoryRelated()) {
			return getDesignPart().isCheckedOutByMe();
		} else {
			return true;
		}
	}
    
    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    /*
     * Wraps the editable fonts of this object, if any.
     */
    public List getFontObjectWrappers() {
    	// This returns an immutable empty list when the object has no editable fonts. The result
    	// must not be modified.
    	if (this instanceof EditableFonts) {
    		List fonts = ((EditableFonts) this).getEditableFonts();
    		if (fonts.size() > 0) {
    			List fontWrappers = new ArrayList();
    			FontObject fo;
    			for (Iterator iterator = fonts.iterator(); iterator.hasNext(); ) {
    				fo = (FontObject) iterator.next();
    				fontWrappers.add(new FontObjectWr(fo));
    			}
    			return fontWrappers;
    		}
    	}
    	return Collections.EMPTY_LIST;
    }

    /**
     * Creates a new font object wrapper.
     * 
     * @return the font object wrapper
     */
    public FontObjectWr createFontObjectWr() {
    	return new FontObjectWr();
    }
    
    public void addFontObjectWrapper(FontObjectWr fow) {
    	if (this instanceof EditableFonts) {
    		EditableFonts me = (EditableFonts) this;
    		List fonts = me.getEditableFonts();
    		String foType = fow.getFoType();
    		// A wrapper with no type is ignored. Any existing font of the same type is replaced,
    		// so there is at most one font per type.
    		if (foType != null) {
    			FontObject existing = me.getFontObject(foType);
    			if (existing != null) {
    				fonts.remove(existing);
    			}
    			fonts
    			.add(new FontObject(foType, new Font(fow.getFontName(),
    					fow.getFontStyle(), fow.getFontSize()), new Color(fow.getColor_RGB())));
    		}
    	}
    }

    public String getDirectorySegmentName() {
        // An empty string means "not yet resolved", so the value is looked up from the set on
        // first use.
        if ("".equals(directorySegmentName)) {
            directorySegmentName = getDesignObjectSet().getSegmentName(this);
        }
        return directorySegmentName;
    }
    
    public String getSegmentedStorageName() {
        // A result of "" is not cached, so the inherited name is recomputed on every call until a
        // segment exists. For example, "/d/x.xml" with the segment "s" becomes "/d/s/x.xml".
        if (segmentedStorageName == null) {
            String dsn = getDesignObjectSet().getSegmentName(this);
            if("".equals(dsn)) {
                return super.getSegmentedStorageName();
            }
            File sn = new File(getStorageName());
            String name = sn.getName();
            segmentedStorageName = sn.getParent() + "/" + dsn + "/" + name;
        }
        return segmentedStorageName;
    }

    public void setDirectorySegmentName(String availableSegmentName, boolean persist) {
        // Only a non-empty name is registered in the set, but the local value is always
        // overwritten, even with null or "".
        if(availableSegmentName != null && !"".equals(availableSegmentName)) {
            getDesignObjectSet().addSegmentEntry(availableSegmentName, getObjectID(), persist);
        }
        directorySegmentName = availableSegmentName;
    }
    
    /**
     * Only update the locally cached value. Commit of the value postponed until later.
     * 
     * @param availableSegmentName
     */
    public void setDirectorySegmentName(String availableSegmentName) {
        setDirectorySegmentName(availableSegmentName, false);
    }

    public String getSchema() {
        return "";
    }
    
    public boolean hasProxyToDelete() {
        return false;
    }
    
    public ElementSet getSet() {
        return getDesignObjectSet();
    }
    
    public RDBMSSite getSelectedRDBMSSite() {
        return getDesignPart().getSelectedRDBMSSite();
    }

    
}
