/*
 * Captures the state of relational design objects and their diagram views into plain store
 * objects, and later puts that state back, as shared helpers for undoable edits. Each backup or
 * save method fills a store or appends to a list the caller owns, and the matching restore method
 * reads that same list back. Stores nest: a table snapshot holds foreign-key and arc snapshots, a
 * foreign-key snapshot holds column links, connector-view snapshots and mappings, and an arc
 * snapshot holds shaped views and mappings. Restoring re-registers the live objects kept in the
 * stores rather than building new ones.
 */
package oracle.dbtools.crest.model.design.undo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.CompoundEdit;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.FKColumnPreserver;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.ConnectionSet;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultPort;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;

public abstract class DesignObjectEdit extends CompoundEdit {

	public static boolean UNDOABLE_ADD = false;

	/*
	 * Always significant, regardless of the contained edits.
	 */
	@Override
	public boolean isSignificant() {
		return true;
	}


	/**
	 * Snapshot of one top view of a multi-shaped object: the view itself, its graphical properties
	 * and its view ID; backupShapedTopView always replaces the initial viewID.
	 */
	protected class ShapedStore {
		TopView topView;
		Map settings; // grapical attributes
		boolean hasCellview = false;
		String viewID = "-200";
		AbstractCellView celView;
	}

	/**
	 * Appends one ShapedStore per top view, in the order getAllTopViews returns them; the list is
	 * meant to be passed to restoreShapedTopViews.
	 */
	protected void saveShapedTopViews(MultiShapedDesignObject mobj, List data) {
		List tvs = mobj.getAllTopViews();
		for (Iterator iterator = tvs.iterator(); iterator.hasNext();) {
			TopView tv = (TopView) iterator.next();
			data.add(backupShapedTopView(tv));
		}
	}

	protected ShapedStore backupShapedTopView(TopView tv) {
		ShapedStore backup = new ShapedStore();
		backup.hasCellview = tv.getCellView() != null;
		backup.celView = tv.getCellView();
		// Bounds are brought in line with the cell view first, so the graphical properties read
		// next match the cell view's current bounds.
		tv.synchronizeBoundsWithCellView();
		backup.settings = tv.getApplicationView().getGraphicalPropsFor(tv);
		backup.topView = tv;
		backup.viewID = tv.getViewID();
		return backup;
	}

	/**
	 * Restores each stored view in list order through restoreShapedTopView, which takes the object
	 * from each store's own top view.
	 */
	protected void restoreShapedTopViews(MultiShapedDesignObject mobj, List data) {
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			ShapedStore backup = (ShapedStore) iterator.next();
			restoreShapedTopView(backup);
		}
	}

	protected void restoreShapedTopView(ShapedStore shape) {
		MultiShapedDesignObject mobj = (MultiShapedDesignObject) shape.topView.getModel();
		// Graphical properties go back first and bounds are synchronized after them; the view ID
		// is set before the design part view re-adds the top view for the object.
		shape.topView.getApplicationView().setGraphicalPropsFor(shape.topView, shape.settings);
		shape.topView.synchronizeBoundsWithCellView();
		shape.topView.setViewID(shape.viewID);
		shape.topView.getDesignPartView().restoreTopview(shape.topView, mobj);
	}

	/**
	 * The font is kept as name, style and size, and the colour as a packed RGB int; restoreFonts
	 * builds new Font and Color objects from them, and since new Color(int) makes an opaque
	 * colour, any alpha in the saved int is dropped.
	 */
	protected class FontStore {
		String objectType;
		String fontName;
		int fontColor;
		int fontSize;
		int fontStyle;
	}

	public void saveFonts(EditableFonts o, List fonts) {
		List<FontObject> fts = o.getEditableFonts();
		for (Iterator iterator = fts.iterator(); iterator.hasNext();) {
			FontObject ftO = (FontObject) iterator.next();
			FontStore fs = new FontStore();
			fs.objectType = ftO.getType();
			fs.fontName = ftO.getFont().getName();
			fs.fontSize = ftO.getFont().getSize();
			fs.fontStyle = ftO.getFont().getStyle();
			fs.fontColor = ftO.getColor().getRGB();
			fonts.add(fs);
		}
	}

	/**
	 * Empties the list returned by getEditableFonts and refills it with one FontObject per stored
	 * entry, in stored order; an empty fontData leaves the object with no editable fonts.
	 */
	public void restoreFonts(EditableFonts o, List fontData) {
		Iterator it = fontData.iterator();
		List<FontObject> fonts = o.getEditableFonts();
		fonts.clear();
		while (it.hasNext()) {
			FontStore fs = (FontStore) it.next();
			Font font;
			font = new Font(fs.fontName, fs.fontStyle, fs.fontSize);
			Color color = new Color(fs.fontColor);
			fonts.add(new FontObject(fs.objectType, font, color));
		}
	}

	/**
	 * Snapshots every view of the connection, one ConnectorStore each, appended to storage.
	 */
	public void saveConnectorTopViews(ConnectionInterface nci, List storage) {
		List conTVs = nci.getAllViews();
		for (Iterator iterator = conTVs.iterator(); iterator.hasNext();) {
			TVConnector tvc = (TVConnector) iterator.next();
			storage.add(backupTVConnector(tvc));
		}
	}
	/**
	 * Same as above, but for a list of connector views the caller supplies, each of which must be
	 * a TVConnector.
	 */
	public void saveConnectorTopViews(List tvs, List storage) {
		for (Iterator iterator = tvs.iterator(); iterator.hasNext();) {
			TVConnector tvc = (TVConnector) iterator.next();
			storage.add(backupTVConnector(tvc));
		}
	}

	/**
	 * Snapshot of one connector view: its end views, bend points and label snapshots, plus the
	 * edge, its two ports and its attributes when it had a cell view.
	 */
	public class ConnectorStore {
		TVConnector topView;
		TopView sourceTV, targetTV;
		String sourceVID, targetVID;
		List points = new ArrayList();
		List labels = new ArrayList();
		Map attributes;
		DefaultEdge edge;
		ConnectionSet cset;
		DefaultPort sourceP;
		DefaultPort targetP;
		boolean hasCell = false;
		boolean restoreLabels = false;
	}

	/**
	 * With a live cell view, the edge, both ports and a copy of its attributes are kept and only
	 * the interior points are copied; otherwise every point from getEdgePoints is copied. Labels
	 * are saved in both cases.
	 */
	public ConnectorStore backupTVConnector(TVConnector tvc) {
		ConnectorStore backup = new ConnectorStore(); // What we are storing
		backup.topView = tvc;
		backup.sourceTV = tvc.getSourceTopView();
		backup.targetTV = tvc.getTargetTopView();
		if (tvc != null && tvc.getEdge() != null && tvc.getEdge().getCellView() != null) {
			backup.edge = tvc.getEdge();
			backup.sourceP = (DefaultPort) tvc.getEdge().getSource();
			backup.targetP = (DefaultPort) tvc.getEdge().getTarget();
			backup.hasCell = true;
			// Shallow copy of the edge view's attributes, stored with the edge as key, which is
			// the form later handed to restoreConnection.
			Hashtable atributes = new Hashtable(tvc.getEdge().getCellView().getAttributes());
			backup.attributes = new Hashtable();
			backup.attributes.put(backup.edge, atributes);
			List pl = ((EdgeView) tvc.getEdge().getCellView()).getPoints();
			// Skips the first and last points, the two ends of the edge; a list of four points
			// keeps indexes 1 and 2.
			for (int im = 1; im < pl.size() - 1; im++) {
				Point2D ip2 = (Point2D) pl.get(im);
				backup.points.add(DiagramConstants.createPoint(ip2.getX(), ip2.getY()));
			}
		}
		else if (tvc != null) {
			// no cell view: store the connector's edge points
			List pl = tvc.getEdgePoints();
			for (int im = 0; im < pl.size(); im++) {
				Point2D ip2 = (Point2D) pl.get(im);
				backup.points.add(DiagramConstants.createPoint(ip2.getX(), ip2.getY()));
			}
		}
		backupLabels(tvc, backup.labels);
		backup.restoreLabels = true;
		return backup;
	}

	/**
	 * Snapshot of one connector label: the label, its first top view in the connector's design
	 * part view, its site, the bounds at that site, its colours and its fonts.
	 */
	protected class LabelStore {
		Label label;
		TopView topView;
		int site;
		boolean useDefaultColor;
		Color fgColor;
		Color bgColor;
		Rectangle bounds;
		List fonts = new ArrayList(); // list of FontStore
	}

	/**
	 * For each label, syncs its top view's bounds with the cell view when there is a top view,
	 * then copies the connector's bounds for the label's site into a new Rectangle, so later
	 * changes to those bounds do not reach the store.
	 */
	private void backupLabels(TVConnector tvc, List<LabelStore> storage) {
		List<Label> labels = tvc.getLabels();
		for (Iterator lit = labels.iterator(); lit.hasNext();) {
			Label l = (Label) lit.next();
			LabelStore ts = new LabelStore();
			ts.label = l;
			ts.topView = l.getFirstViewForDPV(tvc.getDesignPartView());
			if (ts.topView != null) {
				ts.topView.synchronizeBoundsWithCellView();
			}
			ts.site = l.getSite();
			Rectangle r = new Rectangle(tvc.getLabelBoundsFor(ts.site));
			ts.bounds = r;
			ts.useDefaultColor = l.useDefaultColor();
			ts.fgColor = l.getForegroundColor();
			ts.bgColor = l.getBackgroundColor();
			saveFonts(l, ts.fonts);
			storage.add(ts);
		}
	}

	/**
	 * Puts each label back at its saved site and bounds, reapplies its colours and rebinds its top
	 * view to it, then shows all labels once at the end.
	 */
	private void restoreLabels(TVConnector tvc, List<LabelStore> storage) {
		for (Iterator tit = storage.iterator(); tit.hasNext();) {
			LabelStore ts = (LabelStore) tit.next();

			tvc.setLabel(ts.label, ts.site);
			tvc.setLabelBoundsFor(ts.bounds, ts.site);
			// Default colour means both explicit colours are cleared to null; otherwise the saved
			// pair is set.
			if (ts.useDefaultColor) {
				ts.label.setUseDefaultColor(true);
				ts.label.setBackgroundColor(null);
				ts.label.setForegroundColor(null);
			}
			else {
				ts.label.setUseDefaultColor(false);
				ts.label.setBackgroundColor(ts.bgColor);
				ts.label.setForegroundColor(ts.fgColor);
			}
			if (ts.topView != null) {
				ts.topView.setModel(ts.label);
			}
			//reinstate removed LabelCellView
			if (ts.topView != null) {
				// A label cell missing from the work space model is added back as a container at
				// the saved bounds; a cell still present is left alone, so it is not added twice.
				if (ts.topView.getCellView() != null && ts.topView.getCellView().getCell() != null) {
					DefaultDiagramCell dc = (DefaultDiagramCell)ts.topView.getCellView().getCell();
					if (!ts.topView.getDesignPartView().getWorkSpace().getModel().contains(dc)) {
						ts.topView.getDesignPartView().getWorkSpace().addContainer(dc, ts.bounds);
					}
				}
			}
		}
		tvc.displayLabels();
	}




	public void restoreConnectorTopViews(ConnectionInterface nci, List data) {
		for (Iterator it = data.iterator(); it.hasNext();) {
			ConnectorStore store = (ConnectorStore) it.next();
			restoreConnectorTopView(nci, store);
		}
	}

	/**
	 * Unlike the overload above, each store's connection is taken from the model of its own top
	 * view, so one list may hold views of different connections.
	 */
	public void restoreConnectorTopViews(List data) {
		for (Iterator it = data.iterator(); it.hasNext();) {
			ConnectorStore store = (ConnectorStore) it.next();
			ConnectionInterface con = (ConnectionInterface)store.topView.getModel();
			restoreConnectorTopView(con, store);
		}
	}

	/**
	 * Reattaches the view to the connection and its end views, clears any current cell of the view
	 * and its labels from the work space, rebuilds the saved edge when both end views are drawn,
	 * then restores the labels.
	 */
	public void restoreConnectorTopView(ConnectionInterface nci, ConnectorStore store) {
		boolean mappingIsChacked = store.topView.getDesignPartView().getViewFor(nci.getObject())==null;
		nci.restoreTopView(store.topView, store.sourceTV, store.targetTV);
		if (store.topView.getCellView() != null) {
			// remove the old cell and its labels from the work space
			store.topView.getDesignPartView().getWorkSpace().removeCells(new Object[]{store.topView.getCellView().getCell()});
			for (Label lab : (List<Label>) store.topView.getLabels()) {
				store.topView.getDesignPartView().getWorkSpace().removeLabel(lab);
			}
		}
		// The edge is rebuilt only when one was saved and both end views have cell views; the
		// saved ports are added back to the end cells before the connection is restored onto them.
		if (store.edge != null && store.sourceTV.getCellView() != null
				&& store.targetTV.getCellView() != null) {
			((DefaultDiagramCell) store.sourceTV.getCellView().getCell())//
					.add(store.sourceP); 
			((DefaultDiagramCell) store.targetTV.getCellView().getCell())//
					.add(store.targetP);
			boolean restoreHandles = false;
			
			if (store.topView.getDesignPartView().isAutoRoute()) {
				store.topView.getDesignPartView().getWorkSpace().restoreConnection(store.edge, store.sourceP, store.targetP, store.attributes);
			}
			else {
				store.topView.getDesignPartView().getWorkSpace().restoreConnection(store.edge, store.sourceP, store.targetP, store.attributes);
				// Both routing modes restore the connection the same way; only with manual routing
				// and no saved bend points is straightLine(false) called on the edge afterwards.
				if (store.points.size() == 0) {
					restoreHandles = true;
				}
			}
			// The view is pointed at the edge's new cell view before straightLine is called on the
			// edge.
			store.topView.setCellView(store.edge.getCellView());
			if (restoreHandles) {
				store.edge.straightLine(false);
			}
		}
		restoreLabels(store.topView, store.labels);
	}

	/**
	 * Pairs an object with the mappings it had when saved; restoreContainedInMappingWrs may
	 * replace object with its counterpart in a restored table.
	 */
	public class MappingWr {
		public List mappings = new ArrayList();
		public DesignObject object;
	}

	/**
	 * Copies every mapping the object has at this moment into a new wrapper, which is appended to
	 * the caller's list.
	 */
	public void saveMappings(DesignObject object, List mappings) {
		MappingWr mw = new MappingWr(); //What we are storing
		mw.object = object;
		mappings.add(mw);
		mw.mappings.addAll(object.getDesign().getExtendedMap().getOrCreateCollector(object).getAllMappings());
	}

	/**
	 * Only mappings whose deleted ID equals the wrapper object's ID are restored; any other saved
	 * mapping is skipped.
	 */
	public void restoreMappings(List mappings) {
		for (Iterator mit = mappings.iterator(); mit.hasNext();) {
			MappingWr mw = (MappingWr) mit.next();
			for (Iterator mappingit = mw.mappings.iterator(); mappingit
					.hasNext();) {
				XtdMapping mapping = (XtdMapping) mappingit.next();
				if (mw.object.getObjectID().equals(mapping.getDeletedID())) {
					mw.object.getDesign().getExtendedMap()
							.restoreDeletedMapping(mapping, mw.object);
				}
			}
		}

	}

	/**
	 * Snapshot of one foreign key: its properties, owning and remote tables, remote key ID, local
	 * index ID and name, column links, connector views, mappings and, optionally, its arc.
	 */
	public class FKProperties {
		FKIndexAssociation fk;
		String comments = ""; //$NON-NLS-1$
		String notes = ""; //$NON-NLS-1$
		String name;
		String index_name;

		String id;
		String index_id;
		boolean mandatory;
		boolean transferable;
		boolean generate_in_DDL;
		Table table;
		Table remoteTable;
		String remoteKey;
		List columns = new ArrayList();
		String deleteRule = ""; //$NON-NLS-1$
		ArrayList views = new ArrayList(); // store connectionViews
		ArrayList fk_mappings = new ArrayList();
		FKArc arc;
		FKArcProps arcBackup; // backup of the arc when it has only two fks
	}

	/**
	 * When storeArc is false, arc and arcBackup stay null, so restoreFK leaves every arc
	 * untouched.
	 */
	public FKProperties backupFK(FKIndexAssociation fk, boolean storeArc) {

		FKProperties backup = new FKProperties();

		backup.fk = fk;
		backup.name = fk.getName();
		backup.comments = fk.getComment();
		backup.notes = fk.getNotes();
		backup.mandatory = fk.isMandatory();
		backup.generate_in_DDL = fk.isMarkedGenerate();
		backup.transferable = fk.isTransferable();
		backup.table = (Table) fk.getContainerWithKeyObject();
		backup.remoteTable = fk.getRemoteTable();
		backup.remoteKey = fk.getRemoteIndex().getObjectID();
		backup.deleteRule = fk.getDeleteRule();
		backup.id = fk.getObjectID();
		backup.index_id = fk.getLocalFKIndex().getObjectID();
		backup.index_name = fk.getLocalFKIndex().getName();
		if (storeArc) {
			backup.arc = fk.getArc();
			// restoreFKArc refuses an arc with fewer than two keys, so when the arc has exactly
			// two, removing this key can remove the arc and its whole state is kept. Example: for
			// an arc over A and B, backing up A also snapshots the arc.
			if (backup.arc != null && backup.arc.getFkeys().size() == 2) { // deleting the fk might remove the arc
				backup.arcBackup = backupFKArc(backup.arc);
			}
			
		}
		backupFKColumns(fk, backup.columns);
		saveConnectorTopViews(fk, backup.views);
		saveMappings(fk, backup.fk_mappings);
		return backup;
	}

	/**
	 * For each column of the local FK index that has a referenced column for this key, records
	 * both column IDs; when the key may remove the column by itself, a preserver is also kept so
	 * the column can be brought back.
	 */
	protected void backupFKColumns(FKIndexAssociation fk, List columns) {
		Collection pks = fk.getLocalFKIndex().getElementsCollection();
		for (Iterator it = pks.iterator(); it.hasNext();) {
			Column column = (Column) it.next();
			Column rc = (Column) column.getReferencedColumn(fk);
			if (column != null && rc != null) {
				DelegateWr wr = new DelegateWr();
				wr.columnID = column.getObjectID();
				wr.delegateID = rc.getObjectID();
				if (fk.canRemoveColumnAutomaticaly(column)) {
					FKColumnPreserver p = new FKColumnPreserver(); // preserve the column
					p.preserve(column);
					wr.preserver = p;
				}
				columns.add(wr);
			}
		}
	}

	/**
	 * Link between a local column and its referenced column, held as object IDs; preserver is set
	 * only when the key may remove the column automatically.
	 */
	class DelegateWr {

		String columnID;
		String delegateID;
		Column backup;
		FKColumnPreserver preserver;
	}

	/**
	 * Puts the saved properties and ID back on the same key object and reattaches it to its table
	 * under the saved index ID, then restores its columns, mandatory flag, connector views, arc
	 * and mappings, in that order.
	 */
	public FKIndexAssociation restoreFK(FKProperties fkeyBackup) {

		FKIndexAssociation fk = fkeyBackup.fk;

		fk.setName(fkeyBackup.name);
		fk.setComment(fkeyBackup.comments);
		fk.setNotes(fkeyBackup.notes);
		fk.setMarkedGenerate(fkeyBackup.generate_in_DDL);
		fk.setDeleteRule(fkeyBackup.deleteRule);
		fk.setObjectID(fkeyBackup.id);
		// The remote key is looked up by its saved ID in the remote table's key set as that set is
		// now.
		fk.setKeyObject((KeyObject) fkeyBackup.remoteTable.getKeySet()
				.getObjectByID(fkeyBackup.remoteKey));

		fkeyBackup.table.restoreFKAssociation(fk, fkeyBackup.index_id);
		fk.getLocalFKIndex().setName(fkeyBackup.index_name);
		// the index is registered before the columns are added
		restoreFKColumns(fk, fkeyBackup.table, fkeyBackup.remoteTable,
				fkeyBackup.columns);
		fk.setMandatory(fkeyBackup.mandatory);
		restoreConnectorTopViews(fk, fkeyBackup.views);
		// The key rejoins its arc; if the arc itself was snapshotted, the whole arc is also
		// rebuilt on the table.
		if (fkeyBackup.arc != null) {
			fkeyBackup.arc.addFkey(fk);
			if (fkeyBackup.arcBackup != null) {
				restoreFKArc(fkeyBackup.arcBackup, fkeyBackup.table);
			}
		}
		restoreMappings(fkeyBackup.fk_mappings);
		return fk;
	}

	/**
	 * Looks up each column by ID, and a missing column is rebuilt by its preserver and looked up
	 * again. A column that is found gets linked to its referenced column when that still exists,
	 * and is added to the local index even when the link cannot be made.
	 */
	protected void restoreFKColumns(FKIndexAssociation fk, Table table,
			Table remote, List columns) {
		for (Iterator it = columns.iterator(); it.hasNext();) {
			DelegateWr wr = (DelegateWr) it.next();
			Column col = (Column) table.getElementByID(wr.columnID);
			if (col == null) { // must have been removed
				wr.preserver.restore();
				col = (Column) table.getElementByID(wr.columnID);
			}
			Column ref_col = (Column) remote.getElementByID(wr.delegateID);
			if (col != null) {
				if (ref_col != null) {
					col.addFKAssociation(ref_col, fk);
				}
				fk.getLocalFKIndex().add(col);
			}
		}
	}

	/**
	 * Snapshot of one arc; its keys are stored as object IDs and are looked up again in
	 * restoreFKArc.
	 */
	public class FKArcProps {
		List arcViews = new ArrayList();
		public FKArc arc;
		String id;
		boolean mandatory;
		boolean inDDL;
		String comments;
		String notes;
		List used_fkeys = new ArrayList();
		List mappings = new ArrayList();
	}

	public FKArcProps backupFKArc(FKArc arc) {
		FKArcProps backup = new FKArcProps();
		backup.arc = arc;
		backup.id = arc.getObjectID();
		backup.comments = arc.getComment();
		backup.notes = arc.getNotes();
		backup.inDDL = arc.isMarkedGenerate();
		backup.mandatory = arc.isMandatory();
		for (Iterator fit = arc.getFkeys().iterator(); fit.hasNext();) {
			DesignObject fk = (DesignObject) fit.next();
			backup.used_fkeys.add(fk.getObjectID());
		}
		saveShapedTopViews(arc, backup.arcViews);
		saveMappings(arc, backup.mappings);
		return backup;
	}

	/**
	 * Resolves each saved key ID in the design's foreign-key set and throws a RuntimeException if
	 * an ID is missing, if its key belongs to another table, or if fewer than two keys remain;
	 * only then are the arc's properties set and the arc added to the table, its keys, the design
	 * and the arc set. Example: two IDs both found on this table pass, while a single ID fails the
	 * size check.
	 */
	public void restoreFKArc(FKArcProps arcBackup, Table table)
			throws RuntimeException {
		List fks = new ArrayList();
		String id_fk;
		for (Iterator it = arcBackup.used_fkeys.iterator(); it.hasNext();) {
			id_fk = (String) it.next();
			FKIndexAssociation fk = (FKIndexAssociation) ((RelationalDesign) table
					.getDesignPart()).getFKIndexAssociationSet()
					.getObjectByID(id_fk);
			if (fk != null) {
				if (fk.getContainerWithKeyObject() == table) {
					fks.add(fk);
				}
				else {
					throw new RuntimeException(
							MessageFormat.format(
									Messages.getString("DesignObjectEdit.ForeignKeyDoesntBelongToTable"), //$NON-NLS-1$
									new Object[] {
											fk.getLongName(),
											table.getName() })); //$NON-NLS-1$
				}
			}
			else {
				throw new RuntimeException(
						MessageFormat.format(Messages.getString("DesignObjectEdit.MissingFK"), //$NON-NLS-1$
								new Object[] { id_fk })); //$NON-NLS-1$
			}
		}
		if (fks.size() < 2) {
			throw new RuntimeException(
					Messages.getString("DesignObjectEdit.NotEnoughFKToCreateArc")); //$NON-NLS-1$
		}
		FKArc arc = arcBackup.arc;
		arc.setObjectID(arcBackup.id);
		arc.setComment(arcBackup.comments);
		arc.setNotes(arcBackup.notes);
		arc.setMandatory(arcBackup.mandatory);
		arc.setMarkedGenerate(arcBackup.inDDL);
		table.addArc(arc);
		for (Iterator fit = fks.iterator(); fit.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) fit.next();
			arc.addFkey(fk);
		}
		table.getDesign().addDesignObject(arc);

		((RelationalDesign) table.getDesignPart()).getArcSet()
				.add(arc);
		restoreShapedTopViews(arc, arcBackup.arcViews);
		restoreMappings(arcBackup.mappings);
	}

	/**
	 * created is the live table; removed is a separate Table holding a copy made by backupTo,
	 * which restoreTable uses to refill created.
	 */
	public class TableProps {
		public Table removed;
		public Table created;
		public RelationalDesign phdes;
		public List topViews = new ArrayList();
		public List fkeys = new ArrayList();
		public List mappings = new ArrayList();
		public List arcs = new ArrayList();
		List fonts = new ArrayList();// list of FontStore
	}

	/**
	 * Snapshots the table's contents, shaped views, related foreign keys, arcs and fonts, plus the
	 * mappings of the table, its columns and its keys.
	 */
	public TableProps backupTable(Table created) {
		TableProps backup = new TableProps();
		backup.phdes = ((RelationalDesign) created.getDesignPart());
		backup.created = created;
		backup.removed = new Table(created.getDesignPart());
		backup.created.backupTo(backup.removed);
		saveShapedTopViews(backup.created, backup.topViews);
		saveFKeys(backup.created, backup.fkeys);
		saveArcs(backup.created, backup.arcs);
		List tabObjs = getTableObjects(backup.created);
		for (Iterator it = tabObjs.iterator(); it.hasNext();) {
			DesignObject dobj = (DesignObject) it.next();
			saveMappings(dobj, backup.mappings);
		}
		saveFonts(created, backup.fonts);
		return backup;
	}

	/**
	 * Lists the table first, then its columns, then each key of its key set, each of which is cast
	 * to Index.
	 */
	private List getTableObjects(Table tab) {
		List tabObjs = new ArrayList();
		tabObjs.add(tab);
		tabObjs.addAll(tab.getElementsCollectionImmutable());
		for (Iterator kit = tab.getKeySet().iterator(); kit.hasNext();) {
			Index key = (Index) kit.next();
			tabObjs.add(key);

		}
		return tabObjs;
	}

	/**
	 * Contents come back first, and the table is registered with the design and the table set
	 * before its keys; keys are restored before arcs because restoreFKArc throws when a key ID
	 * cannot be found on the table. Mapping wrappers are rebound to the table's current parts
	 * before the mappings are restored.
	 */
	public void restoreTable(TableProps tableProps) {

		tableProps.removed.restoreTo(tableProps.created);
		tableProps.phdes.getDesign().addDesignObject(tableProps.created);
		tableProps.phdes.getTableSet()
				.add(tableProps.created);
		restoreShapedTopViews(tableProps.created, tableProps.topViews);
		restoreFKeys(tableProps.created, tableProps.fkeys);
		restoreArcs(tableProps.arcs, tableProps.created);
		restoreContainedInMappingWrs(tableProps.created, tableProps.mappings);
		restoreMappings(tableProps.mappings);
		restoreFonts(tableProps.created, tableProps.fonts);
	}

	/**
	 * For each wrapper that is not a table, looks up the object with the same ID inside the
	 * restored table and uses it; if none is found, the old object stays.
	 */
	private void restoreContainedInMappingWrs(Table created, List mappings) {
		for (Iterator mit = mappings.iterator(); mit.hasNext();) {
			MappingWr mw = (MappingWr) mit.next();
			if (!(mw.object instanceof Table)) {
				DesignObject obj = (DesignObject) created
						.getLocalObject(mw.object.getObjectID());
				if (obj != null) {
					mw.object = obj;
				}
			}
		}
	}

	/**
	 * Keys found through the design's association set are backed up with their arcs; keys from the
	 * table's own getFKAssociations are backed up without them and come later in the list.
	 */
	private void saveFKeys(Table tab, List fkeys) {
		// fks associated with the table
		Collection fks = ((RelationalDesign) tab.getDesignPart())
				.getFKIndexAssociationSet().getAssociationsWith(tab);
		for (Iterator fkit = fks.iterator(); fkit.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) fkit.next();
			fkeys.add(backupFK(fk, true));
		}
		FKIndexAssociation imported[] = tab.getFKAssociations();
		for (int i = 0; i < imported.length; i++) {
			fkeys.add(backupFK(imported[i], false));
		}
	}

	private void restoreFKeys(Table tab, List fkBackups) {
		// Walks the list from the end, so the last saved key is restored first; with three entries
		// the order is 2, 1, 0.
		for (int i = fkBackups.size() - 1; i > -1; i--) {// reverse order
			FKProperties backupFK = (FKProperties) fkBackups.get(i);
			restoreFK(backupFK);
		}
	}

	private void saveArcs(Table created, List arcs) {
		List sref = created.getArcs();
		for (Iterator it = sref.iterator(); it.hasNext();) {
			FKArc arc = (FKArc) it.next();
			FKArcProps backupobject = backupFKArc(arc);
			arcs.add(backupobject);
		}
	}

	/**
	 * Restores arcs in saved order; an arc that fails its checks in restoreFKArc stops the loop
	 * with a RuntimeException.
	 */
	private void restoreArcs(List arcData, Table table) {
		for (Iterator it = arcData.iterator(); it.hasNext();) {
			FKArcProps arcBackup = (FKArcProps) it.next();
			restoreFKArc(arcBackup, table);
		}
	}


}
