/*
 * Models a DB2 alias that points at one of three targets: a table proxy, a view proxy or another
 * alias. It also keeps a child folder of the synonyms whose alias is this object. The constructor
 * wraps the design's synonym set in that folder, registers this object as a listener on the set,
 * and scans the synonyms already there. After that, set events and per-synonym change events keep
 * the folder in step. Ownership goes through a lazily built holder tied to the design's owner set.
 * copy rebuilds the alias, its synonyms, owner and target in another design, creating raw
 * placeholders for anything missing there.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.AliasPropertyDialogDB2;

public class AliasDB2
  extends
    AbstractStorageObjectDB2
  implements
    OwnedObject,
    ModelObjectSetListener,
    StorageObjectListener
{

	public AliasDB2(StorageDesign design){
		setStorageDesign(design);
		// The design must be an AbstractStorageDesignDB2, or this cast throws ClassCastException;
		// the folder is backed by that design's synonym set.
		synonyms = new StorageObjectCollection(((AbstractStorageDesignDB2)design).getSynonymSet());
		synonyms.setParent(this);
		synonyms.setName(Messages.getString("AliasDB2.Synonyms"));
		synonyms.setClassForParent(AliasDB2.class);
		synonyms.setSetMethod("setAlias");
		synonyms.setIcon(GUIConfiguration.getInstance().getIcon("SYNONYM_FOLDER_ICON", 16));
		((AbstractStorageDesignDB2)design).getSynonymSet().addSetListener(this);
		// Registering on the set before the initial scan means synonyms added later are still
		// seen. The scan also attaches this object to each existing synonym, so a later change to
		// its alias re-sorts it.
		addSynonymsFromDesign(((AbstractStorageDesignDB2)design).getSynonymSet());
	}
	
	@Override
	public void changed(StorageObject object, ObjectChangeEvent event) {
		// Membership is decided by identity: a synonym whose alias is this object gets the folder
		// as its parent and joins it. Any other synonym, including one whose alias was reassigned
		// or cleared to null, is removed.
		if (event.getAffected() instanceof SynonymDB2){
			SynonymDB2 syno = (SynonymDB2) event.getAffected();
			if (syno.getAlias()!=null && syno.getAlias()==this){
				syno.setParent(synonyms);
				synonyms.add(syno);
			}else{
				synonyms.remove(syno);
			}
		}
	}

	@Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		// type 1: element added, type 0: element removed
		if (event.isType(1)){
			if (event.getAffected() instanceof SynonymDB2){
				SynonymDB2 syno = (SynonymDB2) event.getAffected();
				syno.addObjectListener(this);
				if (syno.getAlias()!=null && syno.getAlias()==this){
					syno.setParent(synonyms);
					synonyms.add(syno);
				}else{
					synonyms.remove(syno);
				}
			}
		}else if (event.isType(0)){
			if (event.getAffected() instanceof SynonymDB2){
				SynonymDB2 syno = (SynonymDB2) event.getAffected();
				synonyms.remove(syno);
				syno.removeObjectListener(this);
			}
		}
		
	}	

	/**
	 * The single child is the synonyms folder at index 0; getChild returns null for any other
	 * index, and getIndexForChild returns -1 for anything but the folder.
	 */
	public int getNumberOfChildren(){
		return 1;
	}
	
	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return synonyms;
		default:
			return null;
		}
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child) {
		if (child == synonyms) {
			return 0;
		}
		return -1;
	}
	
	public int getIndexForChild(Object child) {
		if (child == synonyms) {
			return 0;
		}
		return -1;
	}

	/**
	 * Always false, even with no synonyms, because the folder child is always present.
	 */
	public boolean isLeaf(){
		return false;
	}	
	
	/**
	 * Empties the folder's contents; the folder itself stays as child 0.
	 */
	public void clearChildren(){
		synonyms.removeAll();
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	public String getIDPrefix() {
		return "ALS";
	}

	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			AliasPropertyDialogDB2 dialog = new AliasPropertyDialogDB2(
				getDesign().getAppView(), getStorageDesign(), this
			);
			dialog.show();
		}
	}
	
	/**
	 * @return the anotherAlias
	 */
	public AliasDB2 getAnotherAlias() {
		return anotherAlias;
	}

	/**
	 * @param anotherAlias the anotherAlias to set
	 */
	public void setAnotherAlias(AliasDB2 anotherAlias) {
		this.anotherAlias = anotherAlias;
		if (anotherAlias != null){
			table = null;
			view = null;
		}
		this.fireDataFieldChange();
	}

	/**
	 * @return the table
	 */
	public TableProxyDB2 getTable() {
		return table;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(TableProxyDB2 table) {
		this.table = table;
		if (table != null){
			view = null;
			anotherAlias = null;
		}
		this.fireDataFieldChange();
	}

	/**
	 * @return the view
	 */
	public TableViewProxyDB2 getView() {
		return view;
	}

	/**
	 * @param view the view to set
	 */
	public void setView(TableViewProxyDB2 view) {
		this.view = view;
		if (view != null){
			table = null;
			anotherAlias = null;
		}
		this.fireDataFieldChange();
	}
	
	//
	// OwnedObject
	//
	
	public void setOwner(Owner owner)
	{
		// An owner change is announced as NAME_CHANGED rather than as a data-field change.
		getOwnedObjectImpl().setOwner(owner);
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}
	
	public Owner getOwner()
	{
		return getOwnedObjectImpl().getOwner();
	}
	
	private OwnedObjectImpl getOwnedObjectImpl()
	{
		// Built on first use, so even getOwner creates the holder; it needs the storage design to
		// be set, which the constructor does.
		if (owner == null)
		{
			owner = new OwnedObjectImpl();
			owner.setOwnerSet(((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet());
		}
		return owner;
	}
	
	public boolean allowName(String name, boolean isCurrentMine)
	{
		// Any name is accepted while the design is loading or when the alias is in no set.
		if (getStorageDesign() != null && getStorageDesign().isLoading()) return true;
		ModelObjectSet set = getObjectSet();
		if (set == null) return true;
		if (!isCurrentMine)
		{
			// When isCurrentMine is false and an owner exists, the name is qualified before the
			// lookup. For example, owner SALES and name A1 are checked as SALES.A1; the schema
			// object's name is preferred over the owner name when present.
			if ((getOwner() != null) && (!getOwner().isNullInstance()))
			{
				Owner oo = getOwner();
				if (!oo.isNullInstance())
				{
					if (oo.getSchemaObject() != null) {
						name = oo.getSchemaObject().getName() + '.' + name;
					} else {
						name = oo.getName() + '.' + name;
					}
				}
			}
		}
		return (! set.containsLongName(this, name));
	}
	
	private void addSynonymsFromDesign(StorageObjectSet synoSet){
		Iterator it = synoSet.iterator();
		while (it.hasNext()) {
			SynonymDB2 syno = (SynonymDB2) it.next();
			syno.addObjectListener(this);
			// The else branch also drops synonyms tied to other aliases, so calling this again
			// after reassignments resynchronises the folder.
			if (syno.getAlias()!=null && syno.getAlias()==this){
				syno.setParent(synonyms);
				synonyms.add(syno);
			}else{
				synonyms.remove(syno);
			}
		}
	}
	
	/**
	 * @return the elements of synonyms
	 */
	public List getSynonyms(){
		// Returns a new list, so adding to or removing from it leaves the folder unchanged.
		ArrayList result = new ArrayList();
		synonyms.addAllElementsTo(result);
		return result;
	}
	
	/**
	 * An alias already present in the target design by name is overwritten only if this alias is
	 * not raw; otherwise nothing is copied.
	 */
	public void copy(StorageDesign toDesign){
		AliasDB2 target = null;
		// The destination alias is looked up by name; a newly created one is renamed to this
		// alias's name just below.
		StorageObject targetOld = (StorageObject) ((AbstractStorageDesignDB2)toDesign).getAliasSet().getByName(getName());
		if (targetOld!=null) {
			if (!isRawObject()){
				target = (AliasDB2) targetOld;
			}
		}else{
			target = (AliasDB2) ((AbstractStorageDesignDB2)toDesign).getAliasSet().createAlias();
		}
		if (target!=null){
			target.setName(this.getName());
			//COPY children synonyms
			Iterator it=getSynonyms().iterator();
			while (it.hasNext()) {
				SynonymDB2 insyno = (SynonymDB2) it.next();
				// Synonyms are matched by object ID, not name. Missing ones are created as raw
				// placeholders tied to the target. After each synonym, the destination synonym set
				// is rescanned so the target's folder reflects the change.
				SynonymDB2 outSyno = (SynonymDB2) ((AbstractStorageDesignDB2)toDesign).getSynonymSet().getById(insyno.getObjectID());
				if (outSyno==null){
					outSyno = (SynonymDB2) ((AbstractStorageDesignDB2)toDesign).getSynonymSet().createSynonym();
					outSyno.setName(insyno.getName());
					outSyno.setAlias(target);
					outSyno.setRawObject(true);
					target.addSynonymsFromDesign(((AbstractStorageDesignDB2)toDesign).getSynonymSet());
				}else{
					outSyno.setAlias(target);
					target.addSynonymsFromDesign(((AbstractStorageDesignDB2)toDesign).getSynonymSet());
				}
			}
			//END COPY children
			if (this.getOwner()!=null){
				// The owner is matched by name and created as a raw placeholder when absent.
				Owner owner = (Owner) ((AbstractStorageDesignDB2)toDesign).getOwnerSet().getByName(this.getOwner().getName());
				if (owner==null){
					owner = (Owner) ((AbstractStorageDesignDB2)toDesign).getOwnerSet().createElement(null);
					owner.setName(getOwner().getName());
					owner.setRawObject(true);
					target.setOwner(owner);
				}else{
					target.setOwner(owner);
				}
			}
			// The setters keep at most one of view, table and another alias non-null, so only one
			// of these three blocks applies. If the source has no target, an existing destination
			// alias keeps its old one.
			if (this.getView()!=null){
				TableViewProxyDB2 vieww = ((TableViewProxySetDB2)toDesign.getTableViewProxySet()).getByName(this.getView().getName()); 
				if (vieww==null){
					// A missing proxy is created over the same underlying object as the source
					// proxy and marked raw.
					vieww = (TableViewProxyDB2) ((TableViewProxySetDB2)toDesign.getTableViewProxySet()).createProxy(this.getView().getObject());
					vieww.setName(this.getView().getName());
					vieww.setRawObject(true);	
					target.setView(vieww);
				}else{
					target.setView(vieww);
				}
			}
						
			if (this.getTable()!=null){
				TableProxyDB2 tablee = ((TableProxySetDB2)toDesign.getTableProxySet()).getByName(this.getTable().getName()); 
				if (tablee==null){
					tablee = (TableProxyDB2) ((TableProxySetDB2)toDesign.getTableProxySet()).createProxy(this.getTable().getObject());
					tablee.setName(this.getTable().getName());
					tablee.setRawObject(true);	
					target.setTable(tablee);				
				}else{
					target.setTable(tablee);
				}
			}
			if (this.getAnotherAlias()!=null){
				// A missing referenced alias is created as a raw placeholder that carries only its
				// name.
				AliasDB2 outAlias = (AliasDB2) ((AbstractStorageDesignDB2)toDesign).getAliasSet().getByName(this.getAnotherAlias().getName());
				if (outAlias==null){
					outAlias = (AliasDB2) ((AbstractStorageDesignDB2)toDesign).getAliasSet().createAlias();
					outAlias.setName(this.getAnotherAlias().getName());
					outAlias.setRawObject(true);
					target.setAnotherAlias(outAlias);
				}else{
					target.setAnotherAlias(outAlias);
				}
			}
			target.setComment(getComment());
			target.setCommentInRDBMS(getCommentInRDBMS());
			// Marks the target as a full copy rather than a raw placeholder.
			target.setRawObject(false);
		}	
	}
	
	public Icon getIcon(){
		return GUIConfiguration.getInstance().getIcon("ALIAS_ICON", 16);
	}
	
	public void clearNoneMergableStructure(){
		synonyms.removeAll();
	}
	
	public SynonymDB2 createSynonym(){
		// The synonym is created through the folder's createElement and then tied to this alias.
		SynonymDB2 syn = (SynonymDB2) synonyms.createElement(null);
		syn.setAlias(this);
		return syn;
	}
	
	public StorageObjectCollection getSynonymsCollection(){
		return synonyms;
	}
	
	public static final String TYPE_NAME = "Alias";
	
	//**********for Alias*************
	private OwnedObjectImpl owner;
   	/**
   	 * At most one of table, view and anotherAlias is non-null after any setter call.
   	 */
   	private TableProxyDB2 table;
   	private TableViewProxyDB2 view;
	private AliasDB2 anotherAlias;
	private StorageObjectCollection synonyms;
	//**********end for Alias*********
}
