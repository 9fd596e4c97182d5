/*
 * Models a foreign key of a child table: it links the table that owns it (the container) to a
 * referenced key (KeyObject) on a remote table, and it keeps a local index of the child's FK
 * columns. It listens to the referenced key as a container listener. When PK change propagation is
 * on, it adds, removes or reorders local FK columns to follow edits to that key. For each diagram
 * (DesignPartView) it keeps a dpvInfo record with the remote table's view as source, the own
 * table's view as target, and the relation view drawn between them. A TVFKRelation is created once
 * both ends are known. It also keeps column nullability in step with the mandatory flag, holds the
 * delete rule, copies itself to and from backup FKs for transactions, and exchanges its settings
 * with the property dialog through FKMemento.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.RelationSet;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;
import oracle.dbtools.crest.swingui.editor.relational.ForeignKeyPropertiesDialogEx;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.GUID;
import oracle.ide.Ide;

/**
 * Receives container events from its own table and from the referenced key through
 * changed(ContainerObject, ...). Through the ConnectionInterface methods it reports the remote
 * table as the source object and its own table as the target object.
 */
public class FKIndexAssociation extends DesignObject implements
		ContainerObjectListener, ConnectionInterface {

	/**
	 * Delete rule values are stored as these literal strings. setMandatory and
	 * resetMandatoryUsingColumns compare against the same "SET NULL" and "NO ACTION" literals, so
	 * changing a value here would break those checks.
	 */
	public static final String DELETE_RULE_CASCADE = "CASCADE"; //$NON-NLS-1$
	public static final String DELETE_RULE_SET_NULL = "SET NULL"; //$NON-NLS-1$
	public static final String DELETE_RULE_RESTRICT = "RESTRICT"; //$NON-NLS-1$
	public static final String DELETE_RULE_NOTHING = "NO ACTION"; //$NON-NLS-1$
	public static final String DELETE_RULE_SET_DEFAULT = "SET DEFAULT"; //$NON-NLS-1$

	/**
	 * The choice list that getDeleteRuleChoices returns, with NO ACTION first. The arrays below
	 * are alternative subsets or supersets of it: without SET NULL, with SET DEFAULT, or only
	 * CASCADE and RESTRICT.
	 */
	public static final String[] DELETE_RULES = { DELETE_RULE_NOTHING,
			DELETE_RULE_CASCADE, DELETE_RULE_SET_NULL, DELETE_RULE_RESTRICT };
	
	/**
	 * Unlike DELETE_RULES, this subset has no CASCADE and starts with RESTRICT.
	 */
	public static final String[] OPTIONAL_CHILD_DELETE_RULES = { DELETE_RULE_RESTRICT,
			DELETE_RULE_NOTHING,
			DELETE_RULE_SET_NULL };

	public static final String[] DELETE_RULES_WITHOUT_NULL = { DELETE_RULE_NOTHING,
			DELETE_RULE_CASCADE, DELETE_RULE_RESTRICT };

	public static final String[] DELETE_RULES_WITH_DEFAULT = {
			DELETE_RULE_NOTHING, DELETE_RULE_CASCADE, DELETE_RULE_SET_NULL,
			DELETE_RULE_RESTRICT, DELETE_RULE_SET_DEFAULT };

	public static final String[] DELETE_RULES_WITH_DEFAULT_WITHOUT_NULL = {
			DELETE_RULE_NOTHING, DELETE_RULE_CASCADE, DELETE_RULE_RESTRICT,
			DELETE_RULE_SET_DEFAULT };

	public static final String[] DELETE_RULES_RESTRICT_CASCADE = {
			DELETE_RULE_CASCADE, DELETE_RULE_RESTRICT };
	/**
	 * Property key under which the association id is stored; ID_PREFIX below is what getIDPrefix
	 * returns.
	 */
	public static final String PROPERTY_ASSOCIATION_ID = "fkassociation.id"; //$NON-NLS-1$
	public static final String ID_PREFIX = "IDXFK"; //$NON-NLS-1$
	
	/**
	 * Static and mutable, so it affects every instance. When true, resetMandatoryUsingColumns
	 * calls setMandatory, which also rewrites column nullability. When false, only the mandatory
	 * field is assigned.
	 */
	public static boolean RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;
	/**
	 * The local index holding this FK's columns on the child table. It is created lazily by
	 * getLocalFKIndex, and setting it to null forces it to be rebuilt on the next access.
	 */
	private Index fkIndex = null;
	/**
	 * One dpvInfo per DesignPartView, added on demand by getDPVInfoFor, matched by identity, and
	 * cleared in remove.
	 */
	Collection dpvCol = new ArrayList();

	/**
	 * Set to the relational design's main view whenever a non-null container is assigned.
	 */
	DesignPartView dpvPhysical;
	/**
	 * Within this class it is assigned only through setKeyObject, which moves the listener
	 * registrations from the old key to the new one.
	 */
	protected KeyObject keyObject = null; // Remember - this is a referrence to
											// external object !!!

	protected ContainerWithKeyObject container = null; // Remember - this is a
														// referrence to the
														// container with the
														// keyobject that is
														// external ....

	// update these maps after keyobject change or column removal
	protected Map elementMap = new HashMap();

	/**
	 * setDeleteRule maps null back to this default.
	 */
	protected String deleteRule = DELETE_RULE_NOTHING;

	/**
	 * Mandatory means the FK columns must not allow nulls; setMandatory pushes this onto the
	 * columns.
	 */
	private boolean mandatory = true;
	private boolean transferable = true;
	/**
	 * Optional arc grouping; isInArc only tests this field for null.
	 */
	private FKArc arc = null;

	public static float[] dashpattern = { 8, 8 };

	
	/**
	 * A non-null value marks this instance as a backup copy (isBackupFK). Backup FKs ignore
	 * container events and do not attach view listeners or create relation views.
	 */
	private FKIndexAssociation originatingFK; // for transactions on FKs
	/**
	 * This field and the next one are only stored and returned by their accessors.
	 */
	private TVTable originatingSourceTVTable;
	private TVTable originatingTargetTVTable;
	/**
	 * When true, unused FK columns are deleted without asking, whatever the delete strategy
	 * setting.
	 */
	private boolean silentRemove = false;
	public static final String TYPE_NAME = "FKIndexAssociation"; //$NON-NLS-1$
	/**
	 * Read from the other FK in setNewFK to rebind views; both must be non-null for that to
	 * happen.
	 */
	TVTable sourceTVT = null;
	TVTable targetTVT = null;

	/**
	 * Gives the FK a fresh GUID id, attaches it to the table (which registers it as a container
	 * listener) and copies the table's backup flag.
	 */
	public FKIndexAssociation(Table t) {
		super(t.getDesignPart());
		id = new GUID().toString();
		setContainerWithKeyObject(t);
		setBackup(t.isBackup());
	}

	/**
	 * Create FK that originates from container.
	 */
	public FKIndexAssociation(DesignPart dp) {
		// Leaves container and key unset. setContainerWithKeyObject must be called before methods
		// such as getTable, getLocalFKIndex or isReadOnly, which dereference the container.
		super(dp);
	}

	/**
	 * Create (backup version of) FK that originates from container.
	 * Use this constructor for container on backup model.
	 */
	public FKIndexAssociation(DesignPart dp, FKIndexAssociation originatingFK) {
		// A non-null originatingFK makes isBackupFK return true for this instance.
		super(dp);
		this.originatingFK = originatingFK;
	}
	
	/**
	 * Registering as a container listener makes the container's events arrive in
	 * changed(ContainerObject, ...). A null container only clears the reference.
	 */
	public void setContainerWithKeyObject(ContainerWithKeyObject container) {
		if (container != null) {
			container.addContainerListener(this);
		}
		this.container = container;

		if (container != null) {
			dpvPhysical = getDesign().getRelationalDesign().getMainView();
		}
	}

	/**
	 * Casts the container, so a container that is not a Table throws ClassCastException.
	 */
	public Table getTable() {
		return (Table) getContainerWithKeyObject();
	}

	/**
	 * Returns the table's existing FK column for this FK and the given referenced column if there
	 * is one. Otherwise it has the table create one and adds it to the local index.
	 * doCreateElementFor then applies naming to the result.
	 */
	public ContainedObject createElementFor(ContainedObject element) {
		Column c = getTable().getFKColumn(this, (Column) element);
		if (c == null) {
			c = getTable().createColumnFK((Column) element, this);
			getLocalFKIndex().add(c);
		}
		return c;
	}

	public String getIDPrefix() {
		return ID_PREFIX;
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Goes through getLocalFKIndex, so calling it can create the local index.
	 */
	public Column[] getColumns() {
		return (Column[]) (getLocalFKIndex().getElements());
	}

	public boolean hasLocalFKIndex() {
		return fkIndex != null;
	}

	/**
	 * Null discards the index; a non-null index is bound to this FK and filled with the table's FK
	 * columns for this association.
	 */
	public void setLocalFKIndex(Index i) {
		fkIndex = i;
		if (i != null) {
			initializeLocalIndex(fkIndex);
		}
	}

	/**
	 * Besides lazy creation, an index that belongs to this FK but has lost its container is
	 * reattached to this FK's table before being returned.
	 */
	public Index getLocalFKIndex() {
		// Remember - there must be only one local FK index !!!!!
		if (fkIndex == null) {
			fkIndex = createLocalFKIndex();
		} else {
			if ((fkIndex.getFKAssociation() == this)
					&& (fkIndex.getContainerWithKeyObject() == null)) {
				fkIndex.setContainerObject(getContainerWithKeyObject());
			}
		}
		return fkIndex;
	}

	/**
	 * Casts the referenced key, so a key that is not an Index throws ClassCastException.
	 */
	public Index getRemoteIndex() {
		return (Index) getKeyObject();
	}

	/**
	 * Returns null while no key is set; otherwise it returns the table that contains the
	 * referenced index.
	 */
	public Table getRemoteTable() {
		Index remoteFKIndex = getRemoteIndex();
		if (remoteFKIndex != null)
			return (Table) getRemoteIndex().getContainerObject();
		return null;
	}

	/**
	 * Replaces the field with a new table-created index and fills it through initializeLocalIndex.
	 */
	public Index createLocalFKIndex() {
		fkIndex = getTable().createIndexFK(this);
		return initializeLocalIndex(fkIndex);
	}

	/**
	 * Columns are added in the order the table reports them for this association, and the index is
	 * marked as owned by this FK first.
	 */
	protected Index initializeLocalIndex(Index localFKIndex) {
		localFKIndex.setFKAssociation(this);
		Column[] allFKColumns = getTable().getAllFKColumns(this);
		for (int i = 0; i < allFKColumns.length; i++) {
			localFKIndex.add(allFKColumns[i]);
		}
		return localFKIndex;
	}

	/**
	 * Stops listening to the table first, so events raised while the index and columns go away no
	 * longer reach changed(). It then removes the index, unlists the FK from its table, detaches
	 * or deletes the FK columns, and finally clears the per-view records.
	 */
	public void remove() {
		this.getTable().removeContainerListener(this);
		getLocalFKIndex().remove();
		this.getTable().removeFKAssociationFromList(this);
		removeAllFKElements();
		super.remove();
		dpvCol.clear();
	}

	/**
	 * Retargets the shared OBJECT_REMOVED event at this FK before firing it.
	 */
	public void callRemoveListeners() {
		ObjectChangeEvent oce = ObjectChangeEvent.OBJECT_REMOVED;
		oce.setAffected(this);
		fireChange(oce);
	}
	
	/**
	 * With drop dependency enabled, the FK is dropped whenever its table is drop-enabled or is
	 * itself dropped indirectly; otherwise it never is.
	 */
	@Override
	public boolean shouldBeDroppedIndirectly() {
		if(Design.USE_DROP_DEPENDENCY) {
			return getContainerWithKeyObject().isDropEnabled()
				|| getContainerWithKeyObject().shouldBeDroppedIndirectly();
		} else {
			return false;
		}
	}

	/**
	 * Key edits are mirrored only when the source is a KeyObject and PK change propagation is on.
	 * The final index check runs for any source.
	 */
	public void changed(ContainerObject source, ContainerObjectEvent e) {
		// Container changed
	    if (isBackupFK() || this.getDesign().isCleaning()) {
	    	// Backup FKs and designs being cleaned ignore all container events, including the loss
	    	// of the local index.
	    	return;
	    }
		if ((source instanceof KeyObject)&&(getDesign().isPropagatePKChahges())) {
			// addFKElement reuses or creates the local column that corresponds to the new key
			// element.
			if (e.isType(0)) // element added to the referenced key
				addFKElement((ContainedObject) e.getAffectedElement());
			else if (e.isType(1)) { // element removed from the referenced key
				// Only Column elements are handled; the element is wrapped in a one-item list
				// because removeFKElement takes a list.
				if (e.getAffectedElement() instanceof Column) {
					List elementList = new ArrayList();
					elementList.add((Column) e.getAffectedElement());
					removeFKElement(elementList);
				}
			} 
			else if (e.isType(4)) {
				System.out.println("FKAssociation.changed: DOES NOT HAPPEN ? or irrelevant ?"); //$NON-NLS-1$
			} else if (e.isType(7)) { // element moved within the referenced key
				// The local column follows the referenced column to its new position in the key.
				moveLocalColumn(source, (Column)e.getAffectedElement());
			} 
		}

		// When the affected element is the cached local index, the cache is dropped so that the
		// next getLocalFKIndex builds a new one.
		if ((e.isType(4))
				&& (hasLocalFKIndex() && (getLocalFKIndex().equals(e
						.getAffectedElement())))) {
			// the local FK index itself went away
			setLocalFKIndex(null);
		}

	}
	
	/**
	 * Rebuilds the local index from the referenced key in key order. For each key column it uses
	 * the table's FK column for this FK, else a delegate column that it binds to this FK, else a
	 * newly created FK column named after the key column. Each one is then placed at its key
	 * position. Example: key (A, B) with the index holding [B', A'] ends as [A', B']. Nothing
	 * happens while no key is set.
	 */
	public void synchronizeFKColumns() {
		if (keyObject != null) {
			Column[] colsOfKey = (Column[]) keyObject.getElements();
			List l = new ArrayList();

			Table tbl = (Table) getContainerWithKeyObject();
			for (int i = 0; i < colsOfKey.length; i++) {
				Column cl = tbl.getFKColumn(this, colsOfKey[i]);
				if (cl == null) {
					// Binding the delegate column to this FK with the key column lets later
					// getFKColumn lookups find it.
					cl = tbl.getColumnForDelegate(this, colsOfKey[i]);
					if (cl != null) {
						cl.addFKAssociation(colsOfKey[i], this);
						getLocalFKIndex().add(cl);
					} else {
						cl = tbl.createColumnFK(colsOfKey[i], this);
						cl.setName(colsOfKey[i].getName());
					}
				}
				l.add(cl);
				// Checked before adding so that columns already in the index are not added twice;
				// newly created columns are added here.
				if (!getLocalFKIndex().contains(cl)) 
					getLocalFKIndex().add(cl);
			}
			// keep the local index in the order of the referenced key
			for (int i = 0; i < l.size(); i++) {
				// Each column is moved to the position its key column holds, so positions 0 to n-1
				// match the key.
				getLocalFKIndex().moveToIndex((ContainedObject) l.get(i), i);
			}
		}
	}

	/**
	 * Linear search of the local index for the column that refers to refCol through this FK;
	 * returns null if there is none.
	 */
	private Column getColumnForReferencedColumn(Column refCol) {
		Index in = getLocalFKIndex();
		Collection allCols = in.getElementsCollection();
		for (Iterator colIt = allCols.iterator(); colIt.hasNext();) {					
			Column col = (Column) colIt.next();
			if (col.isReferingTo(this, refCol))
				return col;
		}
		return null;
	}
	
	//move corresponding column (referring to affected column(referencedColumn)) in LocalFKIndex
	private void moveLocalColumn(ContainerObject source, Column referencedColumn) {
		// Example: when the referenced column moves to position 2 in the key, its local
		// counterpart moves to position 2 in the local index. If there is no counterpart, nothing
		// happens.
		int i = source.getIndexOf(referencedColumn);
		Column localColumn = getColumnForReferencedColumn(referencedColumn);
	    if(localColumn != null) {
	    	getLocalFKIndex().moveToIndex(localColumn, i);
	    }
	}

	/**
	 * Same as addTopView, including its exception when another relation view is already
	 * registered.
	 */
	public void setTopView(TopView tv) {
		addTopView(tv);
	}

	/**
	 * Returns the first relation view found among the per-view records in insertion order, or null
	 * if no view exists.
	 */
	public TopView getTopView() {
		dpvInfo dpi;
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpi = (dpvInfo) i.next();
			if (dpi.tv != null)
				return dpi.tv;
		}
		return null;
	}

	/**
	 * Only one relation view is allowed per DesignPartView. Registering a different one where a
	 * view exists throws a RuntimeException, while registering the same one again is harmless.
	 */
	public void addTopView(TopView tv) {
		dpvInfo dpi = getDPVInfoFor(tv.getDesignPartView());
		if ((dpi.tv != null) && (dpi.tv != tv)) {
			throw new RuntimeException(Messages
					.getString("FKIndexAssociation.AssociationAlreadyExists")); //$NON-NLS-1$
		}
		dpi.tv = tv;
	}

	/**
	 * Whenever the record holds any view, not only tv, the whole record (with its source and
	 * target) is dropped. Without a view, the record that getDPVInfoFor just created stays in
	 * dpvCol.
	 */
	public void removeTopView(TopView tv) {
		dpvInfo dpi = getDPVInfoFor(tv.getDesignPartView());
		if (dpi.tv != null) {
			dpvCol.remove(dpi);
			removeObjectListener(tv);
		}
	}

	public void resetViewNumbers() {
	}

	/**
	 * Per-view state. sourceTV is the remote table's view, targetTV is the own table's view, and
	 * tv is the relation view drawn between them.
	 */
	public class dpvInfo {

		public TVTable sourceTV;

		public TVTable targetTV;

		// i.e. the actual connection to be shown in dpv
		public TopView tv;

		public DesignPartView dpv;

		/**
		 * Instances are created by getDPVInfoFor, which also sets dpv.
		 */
		dpvInfo() {
		}

	}

	/**
	 * Never returns null. A lookup for an unknown view creates and stores an empty record, so
	 * read-only callers such as getViewFor also grow dpvCol.
	 */
	public dpvInfo getDPVInfoFor(DesignPartView dpv) {
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpi = (dpvInfo) i.next();
			if (dpi.dpv == dpv)
				return dpi;
		}
		dpvInfo dpi = new dpvInfo();
		dpi.dpv = dpv;
		dpvCol.add(dpi);
		return dpi;
	}

	/**
	 * Collects only records that have a relation view; resetEdgeParams and resetFromMemento
	 * iterate the result as TVFKRelation.
	 */
	public List getAllTVRelations() {
		List res = new ArrayList();
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpi = (dpvInfo) i.next();
			if (dpi.tv != null)
				res.add(dpi.tv);
		}
		return res;
	}

	/**
	 * Goes through getDPVInfoFor, so asking about a new view leaves an empty record behind.
	 */
	public TopView getViewFor(DesignPartView dpv) {
		return getDPVInfoFor(dpv).tv;
	}

	/**
	 * The generator id is kept on the local index, not on this object, so this call can create
	 * that index.
	 */
	public String getGeneratorID() {
		return getLocalFKIndex().getGeneratorID();
	}

	/**
	 * Does nothing when the view is unchanged. Replacing an existing source disconnects the
	 * current relation and stops listening to the old table view. For non-backup FKs it then
	 * listens to the new view, creates the relation if it is still missing, and reconnects and
	 * re-lays out an existing relation. A backup FK only records the view.
	 */
	public void setSourceTVTable(TVTable tv) {
		dpvInfo dpi = getDPVInfoFor(tv.getDesignPartView());
		if (dpi.sourceTV != tv) {
			boolean changeExisting = false;
			if (dpi.sourceTV != null) {
				changeExisting = true;
				if (dpi.tv != null && !isBackupFK()) {
					((TVFKRelation) dpi.tv).removeConnection();
				}
				dpi.sourceTV.removeTopViewListener(this);
			}
			dpi.sourceTV = tv;
			if(!isBackupFK()) {
				dpi.sourceTV.addTopViewListener(this);
				addTVFKRelation(dpi);
				if (changeExisting && (dpi.tv != null)) {
					((TVFKRelation) dpi.tv).addConnection(true);
					((TVFKRelation) dpi.tv).resetEdgeParams();
	
				}
			}
		}
	}

	/**
	 * Mirror of setSourceTVTable for the FK's own table view, with the same replace, reconnect and
	 * backup handling.
	 */
	public void setTargetTVTable(TVTable tv) {
		dpvInfo dpi = getDPVInfoFor(tv.getDesignPartView());
		if (dpi.targetTV != tv) {
			boolean changeExisting = false;
			if (dpi.targetTV != null) {
				changeExisting = true;
				if ((dpi.tv != null) && !isBackupFK()) {
					((TVFKRelation) dpi.tv).removeConnection();
				}
				dpi.targetTV.removeTopViewListener(this);
			}
			dpi.targetTV = tv;
			if(!isBackupFK()) {
				dpi.targetTV.addTopViewListener(this);
				addTVFKRelation(dpi);
				if (changeExisting && (dpi.tv != null)) {
					((TVFKRelation) dpi.tv).addConnection(true);
					((TVFKRelation) dpi.tv).resetEdgeParams();
	
				}
			}
		}

	}

	/**
	 * A relation view is created only when the record has none yet and source, target and view are
	 * all set. It gets this FK as model, a default 100x100 size, an object listener and
	 * registration in the view's tree model.
	 */
	public void addTVFKRelation(dpvInfo dpv2) {
		if ((dpv2.tv == null) && (dpv2.sourceTV != null)
				&& (dpv2.targetTV != null) && (dpv2.dpv != null)) {
			TVFKRelation ceTV = new TVFKRelation(this.getDesign().getAppView(), dpv2.dpv);
			ceTV.setModel(this);
			ceTV.setSize(new Dimension(100, 100));
			addObjectListener(ceTV);
			dpv2.dpv.registerForTreemodel(ceTV);
			if ((dpv2.tv != null) 
					&& (((TVFKRelation) dpv2.tv).getEdge() == null)
					&& dpv2.dpv.isVisible() && !ApplicationView.loading) {
				ceTV.addConnection(); 
				ceTV.resetEdgeParams();
			}
		}
		// When a relation view exists and both ends are known, it is registered as a top view of
		// the diagram.
		if ((dpv2.tv != null) && (dpv2.sourceTV != null)
				&& (dpv2.targetTV != null) && (dpv2.dpv != null)) {
			dpv2.dpv.registerTopView(dpv2.tv);
		}

	}
	
	/**
	 * 
	 * @hidden
	 */
	public void addTVFKRelation(TopView tv, TVTable sourceTV, TVTable targetTV,
			DesignPartView dpv) {
		// Unlike the dpvInfo overload, this one takes its inputs directly and does not update any
		// record. It connects the new relation at once only when the view is visible and no model
		// is loading.
		if ((tv == null) && (sourceTV != null) && (targetTV != null)
				&& (dpv != null)) {
			TVFKRelation ceTV = new TVFKRelation(this.getDesign().getAppView(), dpv);
			ceTV.setModel(this);
			ceTV.setSize(new Dimension(100, 100));
			addObjectListener(ceTV);
			dpv.registerForTreemodel(ceTV);
			if (dpv.isVisible() && !ApplicationView.loading) {
				ceTV.addConnection();
				ceTV.resetEdgeParams();
			}
		}
	}
	
	
	/**
	 * When the key is unchanged, only the FK columns are swapped. Otherwise the new key is set
	 * with its listeners, a reference column is bound for BST tables, views are rebuilt through
	 * callRemoveListeners and addToAllDPVs, and the columns are swapped against the new key.
	 */
	public void changeKeyObject(KeyObject keyObject, Column[] fkColumns) {
		
		KeyObject orignalKeyObj = getKeyObject();
		
		if(getKeyObject()==keyObject){//if we change only fknames	
		    swapFKColumnsWithAskDelete(fkColumns);
		    return;
		   }
	
		this.setKeyObject(keyObject);
		
		if (keyObject != null) {
			// When both sides are BST, an exact reference column to the referenced structured type
			// is tried first, then a looser match; a match is bound with setRefFKColumn.
			if (getContainerWithKeyObject().isBST()) {
				if (getOriginalContainer().isBST()) {
					Column refToStructuredType = (Column) getContainerWithKeyObject()
					.getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer()); 
					if (refToStructuredType==null)
						refToStructuredType = (Column) getContainerWithKeyObject()
						.getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
					if (refToStructuredType!=null)setRefFKColumn(refToStructuredType);
				}

			} else {
				// A non-BST child that references a BST table gets a reference column created by
				// the table for the structured type.
				if (getOriginalContainer().isBST()) {
					if (!getContainerWithKeyObject().isBST()) {
						((Table)getContainerWithKeyObject()).createRefToStructuredType(getOriginalContainer()
								.getBasedOnStructuredType(),this);
					} else {
							Column refToStructuredType = (Column) getContainerWithKeyObject()
							.getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getContainerWithKeyObject()); 
							if (refToStructuredType==null)
								refToStructuredType = (Column) getContainerWithKeyObject()
								.getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
							
							if (refToStructuredType!=null)setRefFKColumn(refToStructuredType);
							
						
					}
				}
			}
		}
		if(orignalKeyObj != keyObject){
			this.callRemoveListeners(); //removing (LinkObject - because of this.Parent.children relation)		
		    this.addToAllDPVs();
		 // recreate connection (but no record in Design tree)	
		}
	    // The given columns are paired by position with the new key's elements, and unused old
	    // columns are handled by the delete strategy.
	    swapFKColumnsWithAskDelete(fkColumns);
	}
	
	  /**
	   * Resolves the target view in each diagram that shows the own table and the source view in
	   * each that shows the remote table. Those lookups create the relation wherever both ends end
	   * up known. The remote table must not be null.
	   */
	  public void addToAllDPVs(){
		  Collection cDpv1 = getContainerWithKeyObject().getAffectedDPVs(); //ownerDpvCol
		  Collection cDpv2 = getRemoteTable().getAffectedDPVs(); //remoteDpvCol	
		  
		  Iterator it1 = cDpv1.iterator();
		  Iterator it2 = cDpv2.iterator();
		  while(it1.hasNext()){
			  getTargetTV((DesignPartView)(it1.next()));
		  }
		  while(it2.hasNext()){
			  getSourceTV((DesignPartView)(it2.next()));
		  }

	  }
	
	/**
	 * While loading, the main view is used; otherwise the current diagram is used, falling back to
	 * the main view when there is none.
	 */
	public TVTable getSourceTVTable() {
		DesignPartView dpv;
		if (ApplicationView.loading) {
			dpv = this.getDesignPart().getMainView(); 
		} else {
			dpv=getDesign().getAppView().getCurrentDPV();
		}
		if (dpv == null) {
			dpv=this.getDesignPart().getMainView(); // we rather want to get a relation for the maindpv than nothing
		}
		return getSourceTV(dpv);
	}
	
	/**
	 * Same view selection as getSourceTVTable, applied to the own table's view.
	 */
	public TVTable getTargetTVTable() {
		DesignPartView dpv;
		if (ApplicationView.loading) {
			dpv = this.getDesignPart().getMainView(); 
		} else {
			dpv=getDesign().getAppView().getCurrentDPV();
		}
		if (dpv == null) {
			dpv=this.getDesignPart().getMainView(); // we rather want to get a relation for the maindpv than nothing
		}
		return getTargetTV(dpv);
	}

	/**
	 * The first time it is asked, binds the first view of the remote table in this diagram. For
	 * non-backup FKs it listens to that view and tries to create the relation. Returns null when
	 * the remote table is not shown there or no key is set.
	 */
	public TVTable getSourceTV(DesignPartView dpv) {
		dpvInfo dpi = getDPVInfoFor(dpv);
		if ((dpi.sourceTV == null) && (getRemoteTable() != null)) {
			Collection tvCol = getRemoteTable().getAllViews(dpv);
			if (!tvCol.isEmpty()) {
				dpi.sourceTV = (TVTable) tvCol.iterator().next();
				if(!isBackupFK()) {
					dpi.sourceTV.addTopViewListener(this);
					addTVFKRelation(dpi);
				}
			}
		}
		return dpi.sourceTV;
	}

	/**
	 * Same lazy binding as getSourceTV, using the FK's own table.
	 */
	public TVTable getTargetTV(DesignPartView dpv) {

		dpvInfo dpi = getDPVInfoFor(dpv);
		if ((dpi.targetTV == null) && (getContainerWithKeyObject() != null)) {
			Collection tvCol = getContainerWithKeyObject().getAllViews(dpv);
			if (!tvCol.isEmpty()) {
				dpi.targetTV = (TVTable) tvCol.iterator().next();
				if(!isBackupFK()) {
					dpi.targetTV.addTopViewListener(this);
					addTVFKRelation(dpi);
				}					
			}
		}
		return dpi.targetTV;
	}

	/**
	 * Created on first request; the parent and child tables are read only at that moment.
	 */
	FKConnection fkConnection = null;
	
	public FKConnection getFKConnection() {
		if(fkConnection == null) {
		   fkConnection = new FKConnection();
		   fkConnection.setParentTable(getRemoteTable());
		   fkConnection.setChildTable((Table)getContainerWithKeyObject());
		} 
		return fkConnection;
	}
	
	/**
	 * When a table or relation view is removed, the diagram forgets its view for this FK and the
	 * record's relation is cleared. Whichever end was the removed view is unset, while the record
	 * itself stays.
	 */
	public void changed(TopView source, ObjectChangeEvent e) {
		if (e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
			DesignPartView dpv = source.getDesignPartView();
			dpv.removeViewFor(this);
			dpvInfo dpi = getDPVInfoFor(dpv);
			dpi.tv = null;
			if (dpi.sourceTV == source)
				dpi.sourceTV = null;
			if (dpi.targetTV == source)
				dpi.targetTV = null;
		}
	}

	/**
	 * Applies only to an FK whose table references itself. Each diagram showing the table must
	 * hold a relation view, since the cast result is used directly.
	 */
	public void repairSelfReference() {
		if (getContainerWithKeyObject() == getRemoteTable()) {
			Collection c = getContainerWithKeyObject().getAffectedDPVs();
			java.util.Iterator it = c.iterator();

			while (it.hasNext()) {
				DesignPartView dpv = (DesignPartView) it.next();
				TVTable tvTable = getTargetTV(dpv);
				TVFKRelation tvfk = (TVFKRelation) getViewFor(dpv);
				tvfk.repairSelfReference(tvTable);
			}

		}
	}

	/**
	 * A read-only table makes the FK read-only; otherwise the inherited rule applies.
	 */
	public boolean isReadOnly() {
		if ((getContainerWithKeyObject() != null)
				&& (getContainerWithKeyObject().isReadOnly())) {
			return true;
		}
		return super.isReadOnly();
	}

	/**
	 * Small handle that exposes parent and child tables and forwards view lookups and naming to
	 * the enclosing FK.
	 */
	public class FKConnection {

		Table child, parent;
		public int countAdded = 0;

		public void setChildTable(Table child) {
			this.child = child;
		}

		public Table getChildTable() {
			return child;
		}

		public TVTable getSourceTV(DesignPartView dpv) {
			return FKIndexAssociation.this.getSourceTV(dpv);
		}

		public TVTable getTargetTV(DesignPartView dpv) {
			return FKIndexAssociation.this.getTargetTV(dpv);
		}

		public void setParentTable(Table parent) {
			this.parent = parent;
		}

		public Table getParentTable() {
			return parent;
		}

		public String toString() {
			return FKIndexAssociation.this.getName();
		}

		public TopView getTopView() {
			return FKIndexAssociation.this.getTopView();
		}

		public TopView getViewFor(DesignPartView dpv) {
			return FKIndexAssociation.this.getViewFor(dpv);
		}

		public FKIndexAssociation getFKIndexAssociation() {
			return FKIndexAssociation.this;
		}
	}

	/**
	 * @hidden
	 */
	public void swapAndRemoveFKColumn(Column oldColumn, Column newColumn,
			Column orignalColumn) {

		
		// Swapping a column with itself changes nothing.
		if (oldColumn == newColumn)
			return;

		// The swap happens only when both columns belong to this FK's table and FKUtilities finds
		// them compatible; otherwise the call does nothing.
		if (oldColumn.getContainerWithKeyObject() == newColumn
				.getContainerWithKeyObject()) {			
			if (oldColumn.getContainerWithKeyObject() == this
					.getContainerWithKeyObject()) { 

				if(!FKUtilities.compatibleColumns( oldColumn, newColumn ) ) return;

				// replace oldColumn by newColumn, keeping its position in the local FK index
				int loci_sync = getLocalFKIndex().getIndexOf(oldColumn);
				// The old column loses this FK's association and leaves the index. The new column
				// is bound to orignalColumn and placed at the old position, so the index order is
				// kept.
				oldColumn.removeFKAssociation(this.getObjectID());
				getLocalFKIndex().remove(oldColumn);
				newColumn.addFKAssociation(orignalColumn, this);
				getLocalFKIndex().add(newColumn);
				getLocalFKIndex().moveToIndex(newColumn, loci_sync);
				
				// The old column is deleted only when no FK association remains and it is not a
				// previous column.
				if ((oldColumn.getAssociationsCount()==0)&&(!oldColumn.isPreviousColumn()))  // no constraint check here - since it is for generated constraints ...
					oldColumn.remove();
			}
		}
	}

	/**
	 * Runs in three phases. First it detaches every current column, then it binds the new columns
	 * to the key elements by position, and last it deletes old columns that ended with no
	 * association. Because deletion comes last, a column that is both old and new survives. A null
	 * entry is skipped but still uses its key slot. Example: key (ID, TYPE) with [c1, null] binds
	 * only c1 to ID. A key must be set, and newColumns must not be longer than its elements.
	 */
	public void swapFKColumnsWith(Column[] newColumns) {
		Column[] oldColumns = (Column[]) (getLocalFKIndex().getElements());
		for (int i = 0; i < oldColumns.length; i++) {
			Column oldColumn = oldColumns[i];
			oldColumn.removeFKAssociation(this.getObjectID());
			getLocalFKIndex().remove(oldColumn);
		}
		Column[] oKeys = (Column[]) getKeyObject().getElements();
		for (int i = 0; i < newColumns.length; i++) {
			if (newColumns[i] != null) {
				newColumns[i].addFKAssociation(oKeys[i], this);
				getLocalFKIndex().add(newColumns[i]);
			}
		}
		for (int i = 0; i < oldColumns.length; i++) {
			Column oldColumn = oldColumns[i];
			
			if ((oldColumn.getAssociationsCount()==0)&&(!oldColumn.isPreviousColumn())) { // no constraint check here - since it is for generated constraints ...
				oldColumn.remove();
			}
		}

	}

	/**
	 * Same detach and rebind as swapFKColumnsWith, but what happens to leftover columns depends on
	 * the delete strategy setting. 0 deletes them, 2 asks the user, and any other value keeps
	 * them.
	 */
	public void swapFKColumnsWithAskDelete(Column[] newColumns) {
		int whatToDoWithTheUnusedColumns = getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();
		
		ContainedObject[] oldColumns = getLocalFKIndex().getElements();
		for (int i = 0; i < oldColumns.length; i++) {
			Column oldColumn =  (Column)oldColumns[i];
			oldColumn.removeFKAssociation(this.getObjectID());
			getLocalFKIndex().remove(oldColumn);
		}
		ContainedObject[] oKeys = getKeyObject().getElements();
		for (int i = 0; i < newColumns.length; i++) {
			if (newColumns[i] != null) {
				newColumns[i].addFKAssociation((Column)oKeys[i], this);
				getLocalFKIndex().add(newColumns[i]);
			}
		}
		// Now it is time to remove the old columns whith associations number == 0
		// but if there is too many of the columns , it is good to ask 
		String caption = "";
		// Candidates are old columns left with no association that are not previous columns; their
		// names are joined as "A, B" for the question.
		List al = new ArrayList(); 
		for (int i = 0; i < oldColumns.length; i++) {
			Column oldColumn = (Column)oldColumns[i];
			if ((oldColumn.getAssociationsCount()==0)&&(!oldColumn.isPreviousColumn())) { // no constraint check here - since it is for generated constraints ...
				if (caption.equals("")) {
					caption = oldColumn.getName();
				} else {
					caption += ", " + oldColumn.getName();
				}
				al.add(oldColumn);				
			}
		}
		// Columns are deleted without asking while the design closes, in silent mode, with
		// strategy 0, or during undo/redo, so a replayed edit never opens a dialog.
		if (al.size()>0) {
				if(getDesign().isClosing() || isSilentRemove()) { 			
					removeColumns(al);	
				} else if(whatToDoWithTheUnusedColumns == 0 // delete by default
						|| (getDesignPart()).getUndoManager().isInUndoRedoMode() )
				{ // just do what is set
					removeColumns(al);	
				} else if(whatToDoWithTheUnusedColumns == 2 ) { // ask before deleting
					JOptionPane pane = new JOptionPane(MessageFormat.format
							(Messages.getString("FKIndexAssociation.DoYouWantToDeleteColumns"),caption), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
					JDialog dialog = pane.createDialog (Ide.getMainWindow(), 
														Messages.getString("FKIndexAssociation.DeleteFKColumnsStrategy")); //$NON-NLS-1$
					dialog.setVisible (true);
					Object answer = pane.getValue();
					// The dialog's Yes button reports 0; closing the dialog or answering No keeps
					// the columns.
					if ((answer instanceof Integer) && ((Integer) answer).intValue() == 0) {
						removeColumns(al);
					}
				}
			}
	    }
	
	/**
	 * Deletes each column from the model and drops the column from elementMap.
	 */
	private void removeColumns(List<Column> columnList) {
		Iterator it = columnList.iterator();
		while (it.hasNext()) {
			Column cl = (Column)it.next();
			cl.remove();  
			elementMap.remove(cl);
		}
		
	}

	public Column[] getCompatibleColumns(Column c) {

		return FKUtilities.getCompatibleColumns(getContainerWithKeyObject(), c);

	}

	/**
	 * Returns the first local column that refers to delegateColumn through this FK, or null if
	 * there is none.
	 */
	public Column getColumnForDelegate(Column delegateColumn) {
		Column[] allCols = this.getColumns();
		for (int i = 0; i < allCols.length; i++) {
			if (allCols[i].isReferingTo(this, delegateColumn)) {
				return allCols[i];
			}
		}
		return null;
	}

	public String getSubstitudeCaption() {
		return "Substitute FK Columns"; 
	}

	/**
	 * Returns false only when the generator id is not USER_GENERATED (compared ignoring case) and
	 * matches neither a relation nor an inheritance relation in the logical design.
	 */
	public boolean hasAliveGenerator() {
		RelationSet rs = getDesign().getLogicalDesign().getRelationSet();
		if ((!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()))
				&& (rs.getObjectByID(getGeneratorID()) == null)
				&& (getDesign().getLogicalDesign()
						.getInheritanceRelationSet().getObjectByID(
								getGeneratorID()) == null))
			return false;
		return true;
	}

	/**
	 * Opens at most one dialog at a time. The memento is built for the current diagram unless that
	 * is missing or belongs to another design part, in which case the table's main view is used.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ForeignKeyPropertiesDialogEx d = null;
			ApplicationView av = getDesign().getAppView();
			DesignPartView dpv=av.getCurrentDPV();
			if ((dpv!=null && dpv.getDesignPart() != getContainerWithKeyObject().getDesignPart())
					|| dpv==null)
				dpv = getContainerWithKeyObject().getDesignPart().getMainView(); 
			d = new ForeignKeyPropertiesDialogEx(av , this);
			d.initProperties(getFKMemento(dpv));
			d.show();
		}
	}
	
	/**
	 * Modal variant working on the caller's memento. It returns whether the dialog reports a
	 * change, and false when a dialog is already visible.
	 */
	public boolean showPropertyDialog(FKMemento fkm, Dialog parent) {
		if (!isDialogVisible()) {
			ForeignKeyPropertiesDialogEx d = new ForeignKeyPropertiesDialogEx( 
					parent, getDesign().getAppView(), this, fkm);
			d.initProperties( fkm );
			d.setModal(true);
			d.show();
			return d.changed();
		}
		return false;
	}
		
	/**
	 * Does nothing for BST child tables or when no key is set. The new or reused column becomes
	 * nullable exactly when the FK is optional and is recorded in elementMap.
	 */
	public void addFKElement(ContainedObject keyElement) {

		ContainerObject oContainer = getOriginalContainer();
		if ((!getContainerWithKeyObject().isBST()) &&( oContainer != null)
				) {
			Table tTab = (Table) getContainerWithKeyObject();
			//
			// assuming columns are added to the connected table and the order
			// of columns is the
			// same in this key
			//
			Column tCol = tTab.getColumnForDelegate(this, (Column) keyElement);
			// reuse the delegate column only if it already belongs to this FK
			if ((tCol != null)&&(
					tCol.getFKAssociationsForDelegate(keyElement.getObjectID()).contains(this)
					)) {
				getLocalFKIndex().add(tCol);
				tCol.addFKAssociation(((Column) keyElement), this);
			}
			else {
				tCol = (Column) (doCreateElementFor(keyElement));
			}
			tCol.setNullsAllowed(!isMandatory());
			elementMap.put(keyElement, tCol);
		}
	}

	/**
	 * A column whose name is not fixed is renamed by the naming standard, falling back to the
	 * referenced element's name when the standard yields null.
	 */
	protected ContainedObject doCreateElementFor(ContainedObject element) {
		ContainedObject fCol = createElementFor(element);
		// Check for the name of column
		if (!fCol.isNameFixed()) {
			// now use fixed name definition
			//
			String newColumnName = ApplyNamingStandards.createFKColumnName((Column)element, getDesign().getDLSettings().getNamingStandardRule());
			if(newColumnName != null)
			fCol.setName(newColumnName);
			else
			fCol.setName(element.getName());
		}
		elementMap.put(element, fCol);
		return fCol;
	}

	/**
	 * When the key has elements, their local columns are removed, which may delete or offer to
	 * delete them. With an empty key, the local columns only lose this FK's association and stay
	 * in the table.
	 */
	public void removeAllFKElements() {
		if (keyObject != null) {
			List lst = new ArrayList();
			ContainedObject[] ar = keyObject.getElements();
			for (int i = 0; i < ar.length; i++) {
				lst.add((Column) ar[i]);
			}
			if (keyObject.getElementsCollection().size() > 0) {
				removeFKElement(lst);
			} else {
				removeAssociationFromColumns();
			}
		}
		elementMap.clear();
	}
	
	/**
	 * The columns stay in the table; only this FK's association is removed and the collection the
	 * index returns is emptied.
	 */
	private void removeAssociationFromColumns() {
		Index i = getLocalFKIndex();
		java.util.Iterator it = i.getElementsCollection().iterator();
		while (it.hasNext()) {
			Column col = (Column)it.next();
			col.removeFKAssociation(this.getObjectID());
		}
		i.getElementsCollection().clear();
		
		
	}

	/*
	 * At the moment when the FKAssociation is removed, the 
	 * KeyObject may still contain the deleted field.
	 */
	public void removeFKElement(List<Column> key) {
		
		// For each referenced column, finds the local FK column, removes it from the index and
		// drops this FK's association. Columns in no other FK, PK or unique key, with no
		// association left and not previous become candidates. The last table name seen and the
		// joined candidate names go into the question text. Candidates are then deleted under the
		// same rules as swapFKColumnsWithAskDelete.
		int whatToDoWithTheUnusedColumns = getDesign().getAppView().getSettings().getDeleteFKColumnStrategy();

		Iterator it = key.iterator();
		String tableName = null;
		String caption = "";
		List al = new ArrayList(); 
		while (it.hasNext()) {
			Column cl = ((Table)getContainerWithKeyObject()).getFKColumn( this, (Column) it.next());
			if(cl != null) {
				tableName = cl.getContainer().getName(); // hold the name for the case when you need it
				getLocalFKIndex().remove(cl);
				cl.removeFKAssociation(this.getObjectID()); // table-level .. 					
				// columns not used by any other constraint are candidates for removal
				if ((!isColumnUsedInConstraints(cl))&&(cl.getAssociationsCount()==0)&&(!cl.isPreviousColumn())) {
					if (caption.equals("")) {
						caption = cl.getName();
					} else {
						caption += ", " + cl.getName();
					}
					al.add(cl);
				}
				
			}				
    	}
		if (al.size()>0) {
			if(getDesign().isClosing() || isSilentRemove()) { 			
					removeColumns(al);	
			} else if(whatToDoWithTheUnusedColumns == 0 // delete by default
					|| (getDesignPart()).getUndoManager().isInUndoRedoMode() )
			{ // just do what is set
				removeColumns(al);	
			} else if(whatToDoWithTheUnusedColumns == 2) { // ask before deleting
				JOptionPane pane = new JOptionPane(MessageFormat.format
						(Messages.getString("FKIndexAssociation.DoYouWantToDelete"),caption,tableName),JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
				JDialog dialog = pane.createDialog (Ide.getMainWindow(), 
						Messages.getString("FKIndexAssociation.DeleteFKColumnsStrategy")); //$NON-NLS-1$
				dialog.setVisible (true);
				Object answer = pane.getValue();
				if ((answer instanceof Integer) && ((Integer) answer).intValue() == 0) {
						removeColumns(al);
				}
			}
		}
	}

	/**
	 * The container listener lets changed() hear edits to the new key, and the child table is
	 * registered as an object listener of the key. Both are moved off the old key first; passing
	 * the current key does nothing.
	 */
	public void setKeyObject(KeyObject keyObject) {	
		if (this.keyObject!=keyObject) {
			if (this.keyObject != null) {
				this.keyObject.removeContainerListener(this);
				this.keyObject.removeObjectListener(getContainerWithKeyObject());
			} 
			this.keyObject = keyObject;
			if (this.keyObject != null) {
				this.keyObject.addContainerListener(this);
				this.keyObject.addObjectListener(getContainerWithKeyObject());
			}
		}
	}

	public KeyObject getKeyObject() {
		return keyObject;
	}

	/**
	 * Always returns the full DELETE_RULES list, whatever the mandatory flag.
	 */
	public String[] getDeleteRuleChoices() {
		return DELETE_RULES;
	}

	/**
	 * Any non-null string is stored as given, without checking it against the rule constants.
	 */
	public void setDeleteRule(String deleteRule) {
		if (deleteRule != null)
			this.deleteRule = deleteRule;
		else
			this.deleteRule = DELETE_RULE_NOTHING;
	}

	public String getDeleteRule() {
		return deleteRule;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	/**
	 * When neither side is BST, every key element gets a local column in key order. Otherwise, for
	 * a non-empty key, a BST pair is bound through a reference column. A non-BST child that
	 * references a BST table gets a reference column when the first key element is an OID, and
	 * per-element columns otherwise. A key must be set.
	 */
	public void addAllFKElements() {
		if ((!getContainerWithKeyObject().isBST())
				&& (!getOriginalContainer().isBST())) {
			ContainedObject[] keys = keyObject.getElements();
			for (int i = 0; i < keys.length; i++) {
				addFKElement(keys[i]);
			}
		} else if (keyObject.getElements().length > 0) {
			if (getContainerWithKeyObject().isBST()) {
				if (getOriginalContainer().isBST()) {
					Column refToStructuredType = (Column) getContainerWithKeyObject()
							.getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer()); 
					if (refToStructuredType==null)
						refToStructuredType = (Column) getContainerWithKeyObject()
						.getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
					if (refToStructuredType!=null)setRefFKColumn(refToStructuredType);
				}

			} else {
				if (getOriginalContainer().isBST()) {
					if (!getContainerWithKeyObject().isBST()) {
						ContainedObject[] keys = keyObject.getElements();
						if ((keys.length > 0) && (((Column) (keys[0])).isOid()))
							((Table)getContainerWithKeyObject()).createRefToStructuredType(getOriginalContainer()
									.getBasedOnStructuredType(),this);
						else {
							for (int i = 0; i < keys.length; i++) {
								addFKElement(keys[i]);
							}
						}
					} else {
							Column refToStructuredType = (Column) getContainerWithKeyObject()
							.getExactRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
							if (refToStructuredType==null)
								refToStructuredType = (Column) getContainerWithKeyObject()
								.getRefToStructurtedType(getOriginalContainer().getBasedOnStructuredType(),getOriginalContainer());
							if (refToStructuredType!=null)setRefFKColumn(refToStructuredType);
					}
				}
			}
		}

	}
	
	/**
	 * Binds the reference column to the referenced table's OID element when there is one, and
	 * always scopes the column to that table's object id.
	 */
	private void setRefFKColumn(Column refToStructuredType) {
		Column OIDElement = (Column) this.getOriginalContainer().getOidElement();
		if (OIDElement != null) {
			
			refToStructuredType.addFKAssociation(OIDElement, this);
		}
		refToStructuredType.setScopeId(this.getOriginalContainer()
				.getObjectID());
	}

	/**
	 * Replaces each '.' with '_'; the tokenizer returns the dots as tokens, so "S.T.C" becomes
	 * "S_T_C" and an empty string stays empty.
	 */
	protected String longNameToName(String substring) {
		StringBuffer retVal = new StringBuffer();
		StringTokenizer st = new StringTokenizer(substring, ".", true);
		while (st.hasMoreTokens()) {
			String curString = st.nextToken();
			if (curString.equals(".")) {
				retVal.append('_');
			} else {
				retVal.append(curString);
			}
		}
		return retVal.toString();
	}

	/**
	 * Resolves the referenced table as the top-level container of the key; returns null without a
	 * key.
	 */
	public ContainerObject getOriginalContainer() {
		if (getKeyObject() == null)
			return null;
		return getKeyObject().getTopLevelContainer();
	}


	public ContainerWithKeyObject getContainerWithKeyObject() {
		return container;
	}

	/**
	 * Gives "TABLE.FK", or just the FK name when no container is set.
	 */
	public String getLongName() {
		if ( container != null ) {
			StringBuffer sb = new StringBuffer(container.getName());
			sb.append(".").append(this.getName()); 
			return sb.toString();
		}
		return getName();
	}

	/**
	 * Gives "SCHEMA.TABLE.FK" when the table has a schema and "TABLE.FK" otherwise; toString uses
	 * this form.
	 */
	public String getVeryLongName() {
		if (container != null) {
			SchemaObject sch = container.getSchemaObject();
			if(sch != null) {
				StringBuffer sb = new StringBuffer(sch.getName());
				sb.append(".").append(container.getName()).append("."); 
				sb.append(this.getName()); 
				return sb.toString();
			}
			
			StringBuffer sb = new StringBuffer(container.getName());
			sb.append(".").append(this.getName()); 
			return sb.toString();
		}
		return getName();
	}
	
	/**
	 * Checking a diagram this way leaves an empty record for it in dpvCol.
	 */
	public boolean hasRepresentationInDPV(DesignPartView dpv) {
		return getViewFor(dpv)!=null;
	}

	/**
	 * Only the first extended mapping to the logical design is considered. When it does not map to
	 * a Relation, the lookup falls back to the relation whose id is the generator id, then to the
	 * relation generated by this FK. The result can be null.
	 */
	public Relation getEngRelation() {
		List list = getRMExtendedMap().getMappingsForDesignPart(this,
				getDesign().getLogicalDesign().getObjectID());
		if (list.size() > 0) {
			DesignObject dObj = ((XtdMapping) list.get(0))
					.getObjectMappedTo(this);
			if ((dObj != null) && (dObj instanceof Relation)) {
				return (Relation) dObj;
			}
		}
		Relation rel = (Relation) (getDesign().getLogicalDesign()
				.getRelationSet().getObjectByID(getGeneratorID()));
		if(rel == null)
			rel = (Relation) (getDesign().getLogicalDesign()
					.getRelationSet().getObjectGeneratedBy(getObjectID()));
		return rel;
	}
	
	/**
	 * Scans every mapping for a Relation that has the entity at either end. The fallback lookups
	 * ignore the entity.
	 */
	public Relation getEngRelation(Entity e) {
		List list = getRMExtendedMap().getMappingsForDesignPart(this,
				getDesign().getLogicalDesign().getObjectID());
		for (int i = 0; i < list.size(); i++) {
			DesignObject dObj = ((XtdMapping) list.get(i))
					.getObjectMappedTo(this);
			if ((dObj != null) && (dObj instanceof Relation)) {
				Relation rel = (Relation) dObj;
				if ((rel.getSourceEntity() == e) || (rel.getTargetEntity() == e)) {
					return (Relation) dObj;
				}
			}
		}
		Relation rel = (Relation) (getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID()));
		if(rel == null)
			rel = (Relation) (getDesign().getLogicalDesign()
					.getRelationSet().getObjectGeneratedBy(getObjectID()));
		return rel;
	}

	/**
	 * Like getEngRelation, only the first mapping is examined.
	 */
	public InheritanceRelation getEngInheritanceRelation() {
		List list = getRMExtendedMap().getMappingsForDesignPart(this,
				getDesign().getLogicalDesign().getObjectID());
		if (list.size() > 0) {
			DesignObject dObj = ((XtdMapping) list.get(0))
					.getObjectMappedTo(this);
			if ((dObj != null) && (dObj instanceof InheritanceRelation)) {
				return (InheritanceRelation) dObj;
			}
		}
		return null; // this is the crucial difference from getEngRelation()
						// !!!!
	}
	
	/**
	 * setMandatory on the destination also adjusts its column nullability.
	 */
	public void copy( DesignObject destObject ) {
		super.copy(destObject);
		
		FKIndexAssociation fk2 = 
			(FKIndexAssociation)destObject;
		
		fk2.setDeleteRule( getDeleteRule() );
		fk2.setMandatory( isMandatory() );
		fk2.setTransferable( isTransferable() );
	}
	
	/**
	 * Copies the properties and the object id into the backup FK. Each local column is mapped by
	 * object id to the backup table's column, and columns missing there are skipped. The resulting
	 * list is then bound to the backup FK's key by position.
	 */
	public void backupTo(FKIndexAssociation backupFK, DesignPartView backupDPV) {
		if (!backupFK.isBackupFK()) {
			throw new RuntimeException(
					"FKIndexAssociation.backupTo(...) can be used only for backup FK");
		}
		copy(backupFK);
		backupFK.setObjectID(getObjectID());
		Table backupTable = (Table)backupFK.getContainerWithKeyObject();
		Index fkIx = getLocalFKIndex();
		List l = new ArrayList();
		Iterator it = fkIx.getElementsCollection().iterator(); 
		while (it.hasNext()) {
			Column column = (Column)it.next();
			Column backupColumn = (Column)backupTable.getElementByID(column.getObjectID());
			if (backupColumn!=null) 
				l.add(backupColumn);
		}
		backupFK.swapFKColumnsWith((Column[])l.toArray(new Column[0]));
	}
	/**
	 * This instance must be the backup. Its values are written into the argument, and columns are
	 * mapped by id into the argument's table.
	 */
	public void restoreTo(FKIndexAssociation backupFK, DesignPartView backupDPV) {
		if (!isBackupFK()) {
			throw new RuntimeException(
					"FKIndexAssociation.restoreTo(...) can be used only tp restore from backup FK");
		}
		copy(backupFK);
		Table backupTable = (Table)backupFK.getContainerWithKeyObject();
		Index fkIx = getLocalFKIndex();
		List l = new ArrayList();
		Iterator it = fkIx.getElementsCollection().iterator(); 
		while (it.hasNext()) {
			Column column = (Column)it.next();
			Column backupColumn = (Column)backupTable.getElementByID(column.getObjectID());
			if (backupColumn!=null) 
				l.add(backupColumn);
		}
		backupFK.swapFKColumnsWith((Column[])l.toArray(new Column[0]));
	}

	/**
	 * Restores <code>this</code> (backup FK) to <code>originatingFK</code>.
	 * Can only be used when the table of <code>this</code> is a backup table
	 * and <code>this</code> has no other originating FK.
	 * @param originatingFK new FK to be created on model.
	 */
	public void restoreToCandidateOrigFK(FKIndexAssociation originatingFK, DesignPartView backupDPV) {
		if (!(getContainerWithKeyObject().isBackup() && 
				(this.originatingFK==null || this.originatingFK==originatingFK))) {
			throw new RuntimeException(
				"FKIndexAssociation.restoreToCandidateOrigFK(...) can be used only when new FK on backup table is created in TablePropertiesDialogEx");
		}
		// Setting the link before restoreTo makes isBackupFK true, so restoreTo's own check passes
		// even when no originating FK was set before.
		this.originatingFK = originatingFK;
		restoreTo(originatingFK , backupDPV);
	}
	
    /**
     * @return Delete Mapping that corresponding to any backup of this FK.
     */
    public XtdMapping getDeletedMapping() {
		// Returns the first deleted mapping to the logical design, or null when there is none.
		List list = getRMExtendedMap().getDeletedMappingsForDesignPart(this,
				getDesign().getLogicalDesign().getObjectID());
		if (list.size() > 0) {			
			return (XtdMapping) list.get(0);
		}
		return null;    	
    }

	/**
	 * Adapter for ConnectionInterface; a view that is not a TVTable throws ClassCastException.
	 */
	public void setSourceTopView(TopView tv) {
		setSourceTVTable((TVTable)tv);
	}

	public void setTargetTopView(TopView tv) {
		setTargetTVTable((TVTable)tv);
	}

	public TopView getSourceTopView(DesignPartView dpv) {
		return getSourceTV(dpv);
	}

	public TopView getTargetTopView(DesignPartView dpv) {
		return getTargetTV(dpv);
	}

	public TopView getFirstViewForDPV(DesignPartView dpv) {
		return getViewFor(dpv);
	}

	/**
	 * The source object is the referenced (parent) table and the target object is the FK's own
	 * table.
	 */
	public DesignObject getSourceObject() {
		return getRemoteTable();
	}

	public DesignObject getTargetObject() {
		return getContainerWithKeyObject();
	}
	
	public boolean hasColumnWithAllowNulls() {
		Column[] cols = this.getColumns();
		for (int i = 0; i < cols.length; i++) {
			if(cols[i].getNullsAllowed()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A successful rename also renames the local index, except while a model is loading, when the
	 * index keeps its loaded name.
	 */
	public boolean setName(String name) {
		boolean res = super.setName(name);
		if(ApplicationView.loading) {
			return res;
		}
		if(res) {
			Index i = getLocalFKIndex();
		    if(i != null) {
		    	i.setName(name);
		    }
		}
		return res;
	}
	
	/**
	 * @hidden
	 */
	   public void setMarkedGenerate(boolean markedForGeneration) {
		   // Propagates the flag to the local index.
		   super.setMarkedGenerate(markedForGeneration);
		   if(getLocalFKIndex() != null) {
			   getLocalFKIndex().synchronizeMarkedGenerate(markedForGeneration);
		   }
	   }

	   /**
	    * @hidden
	    */
	   public void synchronizeMarkedGenerate(boolean markedForGeneration) {
	      // Sets only this FK's own flag and does not call back into the index.
	      super.setMarkedGenerate(markedForGeneration);
	   }


	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * When the flag changes, PK columns are forced non-null. Other columns become nullable when
	 * the FK turns optional, unless they belong to another mandatory FK, and non-null when it
	 * turns mandatory. When the flag is unchanged, the same rule is applied again to columns that
	 * drifted. Example: FK (A, B) with A in the PK turning optional leaves A not null and makes B
	 * nullable. Columns whose nullability changes are marked dirty.
	 */
	public void setMandatory(boolean mandatory) {
		if(this.mandatory != mandatory) {
			this.mandatory = mandatory;
			if ( getLocalFKIndex() != null ) { 
				KeyObject pk = getContainerWithKeyObject().getPK();
				for(Iterator i = (getLocalFKIndex().getElementsCollection()).iterator(); i.hasNext();) {
					Column c = (Column)i.next();
					boolean oldState = c.getNullsAllowed();
					if((pk != null) && (pk.contains(c))) {
						c.setNullsAllowed(false);
					} else {
						if(!mandatory) {	
							if(c.isInMandatoryFK()){
								c.setNullsAllowed(false);								
							} else {
								c.setNullsAllowed(true);
							}					
						} else {
							c.setNullsAllowed(!mandatory);
						}
					}
					if(c.getNullsAllowed() != oldState) {
						c.setDirty(true);
					}
				}
			}
		} else { // same mandatory
			if ( getLocalFKIndex() != null ) {  // but we want to change some columns ...
				KeyObject pk = getContainerWithKeyObject().getPK();
				for(Iterator i = (getLocalFKIndex().getElementsCollection()).iterator(); i.hasNext();) {
					Column c = (Column)i.next();
					boolean oldState = c.getNullsAllowed();
					if(mandatory){
						if (c.getNullsAllowed()) {
							c.setNullsAllowed(false);
						}
					} else {
						if((pk != null) && (pk.contains(c)) || c.isInMandatoryFK()) {
							c.setNullsAllowed(false);
						}
						else {
							if (!c.getNullsAllowed()) {
								c.setNullsAllowed(true);
							}
						}
					}
					if(c.getNullsAllowed() != oldState) {
						c.setDirty(true);
					}
				}
			}
		}
		// SET NULL cannot work when the columns reject nulls, so a mandatory FK falls back to NO
		// ACTION and its edges are redrawn.
		if ( mandatory && "SET NULL".equals(getDeleteRule()) ) {
			setDeleteRule("NO ACTION");
			resetEdgeParams();
		}
	}

	/**
	 * Returns false when any FK column is in the table's primary key, because such a column can
	 * never allow nulls.
	 */
	public boolean canBeOptional() {
		// no FK column may be part of the primary key
		KeyObject pk = getTable().getPK();
		if(pk != null) {
			for(Iterator i = (getLocalFKIndex().getElementsCollection()).iterator();i.hasNext();) {
				ContainedObject fCol = (ContainedObject)i.next();
				if(pk.contains(fCol)){
					return false;
				}
			}
		}
		return true;
	}

	public boolean isTransferable() {
		return transferable;
	}

	public void setTransferable(boolean transferable) {
		this.transferable = transferable;
	}

	public FKArc getArc() {
		return arc;
	}

	public void setArc(FKArc arc) {
		this.arc = arc;
	}

	public boolean isInArc() {
		return arc != null;
	}
	
	/**
	 * Asks every relation view of this FK to recompute its edge drawing.
	 */
	public void resetEdgeParams() {
		List <TVFKRelation> lst = getAllTVRelations();
		Iterator <TVFKRelation> it = lst.iterator();
		while(it.hasNext()) {
			it.next().resetEdgeParams();
		}
	}
	
	/**
	 * Resets isMandatory and sets Delete Rule based on columns in table.
	 */
	public void resetMandatoryUsingColumns() {
		// Derives the mandatory flag from the columns. All non-null gives mandatory, and all
		// nullable gives optional. With mixed nullability, the FK is optional if any FK column is
		// in a PK. Otherwise it is mandatory when the remote index is a PK or a unique index with
		// no nullable column. An empty index makes the FK optional.
		Index fkIndex = getLocalFKIndex();
		if (fkIndex != null) {
			boolean pk = false, m = false, o = false;
			for (Column column : (Collection<Column>) fkIndex.getElementsCollection()) {
				if(column.isPKElement()) { 
					pk = true;
				}
				if (column.getNullsAllowed()) {
					o = true;
				} else {
					m = true;
				}
			}
			
			boolean mandatory = false;
			if (o && m) {
				// mixed nullability: decide by the referenced key
				if (pk) {
					mandatory = false;
				} else {
					Index remoteIndex = getRemoteIndex();
					if (remoteIndex != null && remoteIndex.isPK()) {
						mandatory = true;
					} else if (remoteIndex != null && remoteIndex.isUnique()) {
						boolean remoteNullable = false;
						for (Column remoteColumn : (Collection<Column>) remoteIndex.getElementsCollection()) {
							if (remoteColumn.getNullsAllowed()) {
								remoteNullable = true;
								break;
							}
						}
						if (!remoteNullable) {
							mandatory = true;
						}
					}
				}
			} else if (m) {
				mandatory = true;
			}
			// The static switch decides whether the columns are rewritten too or only the field is
			// set.
			if (RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS) {
				setMandatory(mandatory);
			} else {
				this.mandatory = mandatory;
			}
			if (isMandatory() && "SET NULL".equals(getDeleteRule())) {
				setDeleteRule("NO ACTION");
			}
			resetEdgeParams();
		}
	}

	public List getAllViews() {
		return getAllTVRelations();
	}

	/**
	 * After the diagram restores the view, the record is rebound only if the restored view became
	 * its relation. Listeners are then reattached to the relation and both end views.
	 */
	public void restoreTopView(TopView tv, TopView sourceTV, TopView targetTV) {
		tv.getDesignPartView().restoreTopview(tv, this);
		dpvInfo dpi = getDPVInfoFor(tv.getDesignPartView());
		if(dpi.tv == tv) {
			addObjectListener(tv);
			dpi.targetTV = (TVTable)targetTV;
			dpi.targetTV.addTopViewListener(this);
			dpi.sourceTV = (TVTable)sourceTV;
			dpi.sourceTV.addTopViewListener(this);
		}
	}
	
	/**
	 * Mgmt should use this method when the user setting (deleteFKcolumnStrategy) is set to 
	 * "delete all automaticaly removable columns" 
	 */
	public boolean canRemoveColumnAutomaticaly(Column col) {
		// Returns false for a column of another table, a previous column, strategy 1 (do not
		// delete), or a column used by another FK, PK or unique key of the table. The local index
		// is excluded by identity.
		Table tab = (Table)col.getContainerWithKeyObject();
		Index lfk = getLocalFKIndex();

		if(tab != getContainerWithKeyObject()) {
			return false;
	    } else if(col.isPreviousColumn()){
			return false;
	    } else if((getDesign().getAppView().getSettings().getDeleteFKColumnStrategy()) == 1) { // do not delete
      	  return false;	
        } else {
	       KeyObject[] otherKeys = tab.getKeys();
		   for(int i = 0; i < otherKeys.length; i++) {
			  Index in = (Index)otherKeys[i];
			  if((in != lfk) && (in.isFK() || in.isPK() || in.isUnique()) && in.contains(col)) {
				   return false;
			  }
	       }
        } 
		return true;
	}
	
	/**
	 * Returns the local FK columns for which canRemoveColumnAutomaticaly is true.
	 */
	public List getAutomaticallyRemovedcolumns() {
		// Keeps the order of the local index.
		List<Column> list = new ArrayList<Column>(); 
		for(Iterator i = (getLocalFKIndex()).getElementsCollection().iterator();i.hasNext();) {
            Column col = (Column)i.next();
            if(canRemoveColumnAutomaticaly(col)) {
                   list.add(col);
            }
        }
		return list;
	}
	

	private boolean isColumnUsedInConstraints(Column col) 
	{
		// Each key of the table is cast to Index. Only other FK, PK or unique keys count, and the
		// local index is skipped by identity.
		Table tab = (Table)getContainerWithKeyObject();
		Index lfk = getLocalFKIndex();
		
		
		KeyObject[] otherKeys = tab.getKeys();
		   for(int i = 0; i < otherKeys.length; i++) {
		      Index in = (Index)otherKeys[i];
		      if((in != lfk) && (in.isFK() || in.isPK() || in.isUnique()) &&in.contains(col))
		      {
		      
		    	  return true;
		      }
		   }
		return false;
		}
	
	@Override
	public DesignObject getObject() {
		return this;
	}

	public boolean isBackupFK() {
		return originatingFK!=null;
	}

	public FKIndexAssociation getOriginatingFK() {
		return originatingFK;
	}

	/**
	 * Stores backup source TV table.
	 */
	public void setOriginatingSourceTVTable(TVTable sourceTVT) { 
		this.originatingSourceTVTable = sourceTVT;

	}

	/**
	 * Stores backup target TV table.
	 */
	public void setOriginatingTargetTVTable(TVTable targetTVTable) { 
		this.originatingTargetTVTable = targetTVTable;
	}

	public TVTable getOriginatingSourceTVTable() {
		return originatingSourceTVTable;
	}

	public TVTable getOriginatingTargetTVTable() {
		return originatingTargetTVTable;
	}

	public void setSilentRemove(boolean val) {
		this.silentRemove=val;
	}

	public boolean isSilentRemove() {
		return silentRemove;
	}

	/**
	 * Takes a snapshot for the property dialog. Resolving the source and target views for the
	 * diagram can bind views and create the relation. columns lists the ids of local columns that
	 * refer to a key column through this FK, in index order. remoteKeyID is set only when a key
	 * exists.
	 */
	public FKMemento getFKMemento(DesignPartView dpv) {
		FKMemento memento = this. new FKMemento(this);
		memento.name = getName(); 
		memento.comments = getComment(); 
		memento.notes = getNotes(); 
		memento.id = getObjectID(); 
		memento.index_id = getLocalFKIndex().getObjectID(); 
		memento.mandatory = isMandatory();
		memento.generate_in_DDL = isMarkedGenerate();
		memento.transferable = isTransferable(); 
		memento.table = (Table)getContainerWithKeyObject();
		memento.remoteTable = getRemoteTable();
		memento.remoteKey = getRemoteIndex();
		if ( memento.remoteKey != null )
			memento.remoteKeyID = getRemoteIndex().getObjectID(); 
		memento.deleteRule = getDeleteRule(); 
		memento.arc = getArc();
		memento.dpv = dpv;
		memento.sourceTV = getSourceTV( dpv );
		memento.targetTV = getTargetTV( dpv );
    	Collection<Column> localColumns = (Collection<Column>) getLocalFKIndex().getElementsCollection();
    	for (Column column : localColumns) {
    		Column referencedColumn = column.getReferencedColumn( this );
			if ( column != null && referencedColumn != null ) {
				memento.columns.add(column.getObjectID());
			}
		}
		return memento;
	}

	/**
	 * Rejects mementos built for another FK. Simple properties are applied first, then columns and
	 * key through changeKeyObject, which may ask about unused columns. Mandatory comes last, so
	 * that nullability is applied to the final column set. Views are rebound only when both ends
	 * are given.
	 */
	public void resetFromMemento( FKMemento fkm ) {
    	if ( fkm.fk != this )
    		throw new RuntimeException( "FKMemento object is for another Foreign key" );
		setName(fkm.name);
		setComment( fkm.comments );
		setNotes( fkm.notes );
		setMarkedGenerate(fkm.generate_in_DDL);
		getLocalFKIndex().setMarkedGenerate( fkm.generate_in_DDL ); 
		setDeleteRule(fkm.deleteRule);
		setTransferable( fkm.transferable );
    	Column[] newFKColumns = FKUtilities.getFKColumnsFromTable( fkm, (Table)getContainerWithKeyObject());
		changeKeyObject(fkm.remoteKey, newFKColumns);
		if ( fkm.sourceTV != null && fkm.targetTV != null) {
			setSourceTVTable( fkm.sourceTV );
			setTargetTVTable( fkm.targetTV );
		}
		this.setMandatory( fkm.mandatory );
		this.getTable().setDirty(true);
		List<TVFKRelation> topLList = getAllTVRelations();	
		for (TVFKRelation tvfkRelation:topLList) {
			tvfkRelation.displayLabels();
		}
		resetEdgeParams();
	}
	
	/** This method is used when the FK  after confirmation by the user is actually created .... 
	 * there is no FKMemento existing at the moment ... but there is a newly created fkIndex association and the old setting of the name style and connected fields has to be reinitialized here ...
	 */
	public void setNewFK (FKIndexAssociation fk2) {
		// Reads the fields of fk2 directly; the key and columns are not touched, and views are
		// rebound only when fk2 has both table views.
		setName(fk2.name);
		setComment( fk2.getComment() );
		setNotes( fk2.getNotes() );
		setMarkedGenerate(fk2.isMarkedGenerate());
		setDeleteRule(fk2.deleteRule);
		setTransferable( fk2.transferable );

		setMandatory( fk2.mandatory );
		if ( fk2.sourceTVT != null && fk2.targetTVT != null) { 
			setSourceTVTable( fk2.sourceTVT );
			setTargetTVTable( fk2.targetTVT );
		}
		this.getTable().setDirty(true);
		resetEdgeParams();
	}

	/**
	 * Gives the canonical path of "foreignkey/<object id>.xml" under the design part's storage
	 * path, or null when that path cannot be resolved.
	 */
	public String getStorageName()  
	{
		try
		{
			return new File(getDesignPart().getStoragePath(), "foreignkey/"+getObjectID()+".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	/**
	 * True when some PK, unique key or index in the "Unique Plain Index" state (compared ignoring
	 * case) has exactly the FK's columns. Sizes must match and each FK column must be contained,
	 * so order does not matter. Example: FK (A, B) against unique (B, A) is true, and against (A,
	 * B, C) it is false.
	 */
	public boolean isOneToOne() {
		ContainedObject[] lfkCol = this.getLocalFKIndex().getElements();
		Collection tKeyCol = this.getTable().getKeySet();
		
		for(Iterator i = tKeyCol.iterator(); i.hasNext();) {
			Index in = (Index)i.next();
			if(in.isPK() || in.isUnique() 
					|| "Unique Plain Index".equalsIgnoreCase(in.getIndexState())) {	 //$NON-NLS-1$
				boolean allColumnsUnique = true;
				if(in.getElementsCollection().size() == lfkCol.length)
				{
					for(int j = 0; j < lfkCol.length; j++) {
						if(!in.contains(lfkCol[j])) {
							allColumnsUnique = false;
							break;
						}
					}
					if(allColumnsUnique) {
						return true;
					}
				}
			}										
		}
			
		return false;
	}

	/**
	 * Runs only when the table does not list this FK yet. PK propagation is switched off while the
	 * table recreates the FK, and the directory segment name captured before is restored
	 * afterwards. The propagation flag is reset in finally, and failures are only printed.
	 */
	public void addToTable() {
		Table table = getTable();
		// propagation of PK changes is switched off while the FK is re-added
		if (table != null&&(!table.getFKAssociationsList().contains(this))) {
			boolean propagatePKChahges = getDesign().isPropagatePKChahges();
			try {
				String dirName=getDirectorySegmentName();
				getDesign().setPropagatePKChahges(false);
				table.addRecreateFKAssociation(this);
				this.setDirectorySegmentName(dirName, true);
			} catch (Exception e) {
				// failed!
				System.out.println("fk - "+this.getName()+ "   - table "+ getTable().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				getDesign().setPropagatePKChahges(propagatePKChahges);
			}
		}
	}

    /**
     * Casts the design part, so an FK outside a RelationalDesign throws ClassCastException.
     */
    public RMExtendedMap getRMExtendedMap() {
        return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
    }

    public String toString() {
    	return getVeryLongName();
    }

	/**
	 * Editable snapshot used by the property dialogs. fk ties it to its owner, which
	 * resetFromMemento checks, and columns holds column object ids.
	 */
	public class FKMemento {
		public FKIndexAssociation fk;
		public String comments = ""; //$NON-NLS-1$
		public String notes = ""; //$NON-NLS-1$
		public String name;
		public String id;
		public String index_id;
		public boolean mandatory;
		public boolean transferable;
		public boolean generate_in_DDL;
		public Table table;
		public Table remoteTable;
		public String remoteKeyID;
		public Index remoteKey;
		public DesignPartView dpv;
		public List<String> columns = new ArrayList<String>(); 
		public String deleteRule = ""; //$NON-NLS-1$
		public FKArc arc;
		public TVTable sourceTV;
		public TVTable targetTV;
		
		
		public FKMemento(FKIndexAssociation fk) {
			this.fk = fk;
		}

		/**
		 * Copies every field except fk. columns is appended rather than replaced: a target holding
		 * [x] that receives [a, b] ends with [x, a, b].
		 */
		public void copyTo(FKMemento fkm) {
			fkm.comments = comments;
			fkm.notes = notes;
			fkm.name = name;
			fkm.id = id;
			fkm.index_id = index_id;
			fkm.mandatory = mandatory;
			fkm.transferable = transferable;
			fkm.generate_in_DDL = generate_in_DDL;
			fkm.table = table;
			fkm.remoteTable = remoteTable;
			fkm.remoteKeyID = remoteKeyID;
			fkm.remoteKey = remoteKey;
			fkm.columns.addAll( columns );
			fkm.deleteRule = deleteRule;
			fkm.sourceTV = sourceTV;
			fkm.targetTV = targetTV;
			fkm.arc = arc;
			fkm.dpv = dpv;
		}
	}



}
