package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

public class RHSynonym extends RowHandler {

	public final static String OBJECT_TYPE = "SYNONYM";

	public RHSynonym(Design design, Fields fieldTemplate, List templateLines, Map createdObjects, List orderForColJct4Handler, List selectedLines, Map tempProxys, List userAssignments, List delimeters) {
		super(design, fieldTemplate, templateLines, createdObjects, orderForColJct4Handler, selectedLines, tempProxys, userAssignments, delimeters);
	}

	@Override
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	@Override
	public List getAllTypes() {
		List retVal = new ArrayList();
		retVal.add(OBJECT_TYPE);
		return retVal;
	}

	@Override
	public void handle(VarFileLine line, boolean readOnly) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			createSynonym(line);
		} else {
			nextHandler(line, readOnly);
		}
	}

	private void createSynonym(VarFileLine line) {
		// get our storage design
		RDBMSSite site = (RDBMSSite) getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageD = (StorageDesignDB2v70) this.getDesign().getStorageDesign(site);
		// Without a DB2 v7 storage design nothing is created and the line stays selected.
		if (storageD != null) {
			// get our objects
			SynonymDB2 syn = storageD.getSynonymSet().createSynonym();
			syn.setName(getField(line, "SYNONYM_NAME"));
			// set the owner
			fillOwner(line, syn);
			String key = getField(line, "SYNONYM_TABLE_KEY");
			// A table key of "0" means the synonym has no table, so the view key is tried instead.
			// If both are "0", the synonym has neither and is still created.
			if (! key.equalsIgnoreCase("0")) {
				Table table = (Table) this.getCreatedObject(key);
				if (table != null) {
					// get the proxy
					TableProxyDB2 tProxy = (TableProxyDB2) storageD.getTableProxySet().getProxy(table.getObjectID());
					// put it on our syn
					if (tProxy != null) {
						syn.setTable(tProxy);
					}
				}
			} else {
				// View
				key = getField(line, "SYNONYM_VIEW_KEY");
				if (! key.equalsIgnoreCase("0")) {
					TableView view = (TableView) this.getCreatedObject(key);
					if (view != null) {
						TableViewProxyDB2 vProxy = (TableViewProxyDB2) storageD.getTableViewProxySet().getProxy(view.getObjectID());
						// put it on our syn
						if (vProxy != null) {
							syn.setView(vProxy);
						}
					}
				}
			}
			// we are ready ==> set created
			this.addCreatedObject(getField(line, "general_id"), syn);
			removeSelectedLine(line);
		}
	}

	/**
	 * Fills the owner into the synonym
	 * If we are COOL we NEED to create an Owner when we don't have one
	 * OTHERWAYS we NEED to look for the owner
	 * @param line the line
	 * @param syn the synonyn
	 */
	private void fillOwner(VarFileLine line, SynonymDB2 syn) {
		int isCool = ((Integer) getFieldConstants().get("IS_COOL")).intValue();
		// In the PRIMARY_KEYS layout, a missing owner is created and named after the AUTHID. Other
		// layouts only look the owner up and may set it to null.
		if (isCool == 1000) {
			// we get a unqiue ID (AUTHID) ==> over the hash
			String tableAuthId = getField(line, "SYNONYM_AUTHID");
			Owner tOwner = (Owner) getAllCreatedObjects().get(tableAuthId);
			if (tOwner == null) {
				// we are COOL, we NEED a owner
				tOwner = (Owner) ((AbstractStorageDesignDB2) syn.getStorageDesign()).getOwnerSet().createElement(null);
				tOwner.setName(tableAuthId);
				this.addCreatedObject(tableAuthId, tOwner);
			}
			syn.setOwner(tOwner);
		} else {
			// Non COOL ; look for the owner among the created objects
			syn.setOwner((Owner) this.getCreatedObject(getField(line, "SYNONYM_AUTHID")));
		}
	}
}
