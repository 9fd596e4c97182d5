/*
 * Turns FOREIGN_KEY and FOREIGN_KEYS rows of an imported var file into FKIndexAssociation objects
 * in the relational model and places them in the main relational view. read registers such rows as
 * selected lines and foreign-key lines; handle then stores them in lines and builds the key in
 * createForeignKey. Building a key needs the local table and primary-key index that earlier
 * handlers already created. It names the key and its local index, then sets owner, comment and
 * delete rule through fillElements. On the path without newCodeFlag it also pairs FK columns with
 * PK columns taken from COLJCT rows. Each new key is registered under its general_id, which
 * RHFKPoints later uses to find it.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.Logger;

public class RHForeignKey extends RowHandler {
	public static final String OBJECT_TYPE = "FOREIGN_KEY";
	public static final String OBJECT_TYPE_COOL = "FOREIGN_KEYS";
	/**
	 * FK rows gathered by collectLines only when IS_COOL is not 1000, without duplicates; returned
	 * by getOwnLines.
	 */
	public List lines = new ArrayList();
	
	private static final Logger LOGGER = new Logger(RHForeignKey.class);


	public RHForeignKey(Design aDesign, Fields aConstants, List selectedLines,
	        Map aCreatedObjects, List fkLines, List aAssLines,
	        Map aPKReferences, List rowLines, List aAllLines) {
		super(aDesign, aConstants, selectedLines, aCreatedObjects, fkLines,
		        aAssLines, aPKReferences, rowLines, aAllLines);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
	 */
	public void read(VarFileLine aLine) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)
		        || aLine.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)) {
			addSelectedLine(aLine);
			// Matching rows are both kept as selected lines and passed to addForeignKeyLine.
			addForeignKeyLine(aLine);
		} else
			nextRead(aLine);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#getAllTypes()
	 */
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		types.add(OBJECT_TYPE_COOL);
		return types;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine aLine, boolean newCodeFlag) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)
		        || aLine.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)) {
			collectLines(aLine);
			createForeignKey(aLine, newCodeFlag);
		} else
			nextHandler(aLine, newCodeFlag);
	}

	private void collectLines(VarFileLine aLine) {
		if (((Integer) getFieldConstants().get("IS_COOL")).intValue() != 1000) {
			if (lines.contains(aLine) == false)
				lines.add(aLine);
		}
	}

	public List getOwnLines() {
		return lines;
	}

	private void createForeignKey(VarFileLine aLine, boolean newCodeFlag) {
		// Both ids point at objects written by earlier handlers; either lookup can give null if
		// that row was not created.
		Table localTable = (Table)getCreatedObject(getField(aLine,
		        "foreignkey_table_id"));
		Index pk = (Index)getCreatedObject(getField(aLine,
		        "foreignkey_primarykey_id"));

		if (!newCodeFlag) {
			String key = null;
			// The column-set key comes from FOREIGNKEY_COLUMNSET when IS_COOL is 1000 and from
			// FOREIGNKEY_COLJCT5 otherwise; it ties the key to its COLJCT rows.
			if (((Integer) getFieldConstants().get("IS_COOL")).intValue() == 1000)
				key = getField(aLine, "FOREIGNKEY_COLUMNSET");
			else
				key = getField(aLine, "FOREIGNKEY_COLJCT5");
			// If the table or the index is missing, nothing is created and the line stays among
			// the selected lines.
			if (localTable != null && pk != null) {
				FKIndexAssociation fk = localTable.addFK(pk, null, null);
				fk.setName(getField(aLine, "foreignkey_NAME"));

				fillElements(aLine, fk, localTable);

				processFKColumns(fk, key);

				// Views are created only where none exists. The source TV table is then the remote
				// table's view and the target is the key-holding container's view; both casts
				// require these views to be TVTable.
				if (fk.getTopView() == null)
					getDesign().getRelationalDesign().getMainView()
					        .createViewFor(fk);
				if (fk.getRemoteTable().getTopView() == null)
					getDesign().getRelationalDesign().getMainView()
					        .createViewFor(fk.getRemoteTable());
				if (fk.getContainerWithKeyObject().getTopView() == null)
					getDesign()
					        .getRelationalDesign()
					        .getMainView()
					        .createViewFor(fk.getContainerWithKeyObject());

				fk.setSourceTVTable((TVTable)fk.getRemoteTable().getTopView());
				fk.setTargetTVTable((TVTable)fk.getContainerWithKeyObject()
				        .getTopView());

				// Registered under its general_id so that later rows, including point handling,
				// can find this key.
				addCreatedObject(getField(aLine, "general_id"), fk);
				removeSelectedLine(aLine);
			}
		} else {
			// With newCodeFlag set, a key already created under this general_id is reused. Its
			// elements are filled again and views are requested again without checking for
			// existing ones, and its columns are not paired again.
			String forId = getField(aLine, "general_id");
			FKIndexAssociation fk = (FKIndexAssociation)getAllCreatedObjects()
			        .get(forId);

			if (fk != null) {
				fillElements(aLine, fk, localTable);

				getDesign().getRelationalDesign().getMainView()
				        .createViewFor(fk);
				getDesign().getRelationalDesign().getMainView()
				        .createViewFor(fk.getRemoteTable());
				getDesign().getRelationalDesign().getMainView()
				        .createViewFor(fk.getContainerWithKeyObject());

				fk.setSourceTVTable((TVTable)fk.getRemoteTable().getTopView());
				fk.setTargetTVTable((TVTable)fk.getContainerWithKeyObject()
				        .getTopView());
				removeSelectedLine(aLine);
			} else {
				// Otherwise the key is built from a reference found in getAllReferences under the
				// column-set key. Columns are not paired through processFKColumns on this path.
				String key = null;
				if (((Integer) getFieldConstants().get("IS_COOL")).intValue() == 1000)
					key = getField(aLine, "FOREIGNKEY_COLUMNSET");
				else
					key = getField(aLine, "FOREIGNKEY_COLJCT5");
				FKIndexAssociationReference fkRef = (FKIndexAssociationReference)getAllReferences()
				        .get(key);
				if (localTable != null && pk != null && fkRef != null) {
					FKIndexAssociation ia = localTable.addFK(pk, null, fkRef);
					ia.setName(getField(aLine, "foreignkey_NAME"));

					fillElements(aLine, ia, localTable);

					getDesign().getRelationalDesign().getMainView()
					        .createViewFor(ia);
					getDesign().getRelationalDesign().getMainView()
					        .createViewFor(ia.getRemoteTable());
					getDesign().getRelationalDesign().getMainView()
					        .createViewFor(ia.getContainerWithKeyObject());

					ia.setSourceTVTable((TVTable)ia.getRemoteTable()
					        .getTopView());
					ia.setTargetTVTable((TVTable)ia.getContainerWithKeyObject()
					        .getTopView());

					addCreatedObject(getField(aLine, "general_id"), ia);
					removeSelectedLine(aLine);
				} else {
					// If the table, the index or the reference is missing, an error is logged and
					// the line stays selected.
					LOGGER.error("FKIndexAssociation is not found in getAllCreatedObjects() for RHForeignKey.createForeignKey()");
					importLog
					 .addError("Foreign key reference i snot found near " +
                                aLine);
				}
			}
		}
	}

	private void fillCommontOn(VarFileLine aLine, FKIndexAssociation aTarget) {
		// Every TEXT line whose general_id matches sets the comment, so the last match in
		// selected-line order wins; with no match the comment is unchanged.
		String textId = getField(aLine, "FOREIGNKEY_text");
		for (int i = 0; i < getAllSelectedLines().size(); i++) {
			VarFileLine line = (VarFileLine)getAllSelectedLines().get(i);
			if (line.getType().equalsIgnoreCase("TEXT")
			        && (getField(line, "general_id"))
			                .equalsIgnoreCase(textId)) {
				aTarget.setComment(getField(line, "text_comment"));
			}
		}
	}

	private void fillDeleteRule(VarFileLine aLine, FKIndexAssociation aTarget) {
		try {
			// The stored number maps onto the choices in reverse order: 0 gives index 3, 1 gives
			// 2, 2 gives 1, and any other value, negatives included, gives 0. This relies on
			// getDeleteRuleChoices returning at least four entries.
			int rule = Integer.parseInt(getField(aLine, "FOREIGNKEY_DELETE"));
			String[] ruleChoices = aTarget.getDeleteRuleChoices();
			
			switch (rule) {
			case 0:
				aTarget.setDeleteRule(ruleChoices[3]);
				break;
			case 1:
				aTarget.setDeleteRule(ruleChoices[2]);
				break;
			case 2:
				aTarget.setDeleteRule(ruleChoices[1]);
				break;
			default:
				aTarget.setDeleteRule(ruleChoices[0]);
				break;
			}
		} catch (NumberFormatException e) {
			StringBuffer buf = new StringBuffer("wrong format in RHForeignKey.fillDeleteRule :");
			buf.append(aLine.getLine());
			LOGGER.error(buf.toString(),e);
			importLog.addWarning("Wrong FILL DELETE RULE format near " + aLine);
		}
	}

	protected void fillElements(VarFileLine aLine, FKIndexAssociation aTarget,
	        Table aLocalTable) {
		Index fkIndex = aTarget.getLocalFKIndex();
		// The local FK index takes the key's name, so both carry the same name.
		fkIndex.setName(getField(aLine, "foreignkey_NAME"));
		
		RDBMSSite rdbmsSite = getDesign().getSelectedRDBMSSite();
		String indexId = fkIndex.getObjectID();
		// The index proxy is looked up by the index's object id in the storage design of the
		// selected site, and the cast requires a DB2 proxy. Owner and generation flag change only
		// if a proxy is found, but comment and delete rule are filled either way.
		IndexProxyDB2 ip = (IndexProxyDB2)getDesign().getStorageDesign(
		        rdbmsSite).getIndexProxySet().getProxy(indexId);
		if (ip != null) {
			ip.setMarkedGenerate(false);
			fillOwner(aLine, ip, aLocalTable);
		}
		fillCommontOn(aLine, aTarget);
		fillDeleteRule(aLine, aTarget);
	}

	private void fillOwner(VarFileLine aLine, IndexProxyDB2 aTarget,
	        Table aTable) {
		if (((Integer) getFieldConstants().get("IS_COOL")).intValue() == 1000) {
			// Owners are keyed by the CREATE_BY name in the created objects map, so the first key
			// with a given name creates the Owner and later keys reuse it.
			String createBy = getField(aLine, "CREATE_BY");
			Owner owner = (Owner)getAllCreatedObjects().get(createBy);
			if (owner == null) {
				owner = (Owner)((AbstractStorageDesignDB2)aTarget
				        .getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(createBy);

				addCreatedObject(createBy, owner);
			}

			aTarget.setOwner(owner);
		} else {
			// In the other case the index takes the owner of the local table's DB2 table proxy,
			// which requires that proxy to exist.
			TableProxyDB2 tp = ((TableProxyDB2)aTarget.getStorageDesign()
			        .getTableProxySet().getProxy(aTable.getObjectID()));
			aTarget.setOwner(tp.getOwner());
		}
	}

	private List getFkColumns(String aFkKey) {
		// The TreeMap orders columns by their numeric order value, whatever order the COLJCT rows
		// arrive in.
		Map corcedColumns = new TreeMap();
		Integer keyOrder = new Integer(3);
		List fkColumns = new ArrayList();

		for (int i = 0; i < getAllSelectedLines().size(); i++) {
			VarFileLine line = (VarFileLine)getAllSelectedLines().get(i);

			// The key field is read and trimmed on every selected line, before the type check.
			String coljct5Key = getField(line, "COLJCT_5_KEY").trim();
			if (line.getType().equalsIgnoreCase("COLJCT")
			        && coljct5Key.equalsIgnoreCase(aFkKey)) {

				String id = getField(line, "COLJCT_COLUMN_KEY");
				// The order number is taken from the field at position 3 of the raw line rather
				// than by name; a non-numeric value throws NumberFormatException.
				int key = Integer.parseInt(getField(line.getLine(), keyOrder));

				if (id != null) {
					Column column = (Column)getAllCreatedObjects().get(id);
					// A later row with the same order number replaces an earlier one; for example,
					// rows with orders 2 and 1 yield columns in order 1, 2. An id missing from
					// created objects stores null, which the loop below drops.
					corcedColumns.put(new Integer(key), column);
				}
			}
		}

		Set keys = corcedColumns.keySet();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			Integer key = (Integer)it.next();

			ContainedObject obj = (ContainedObject)corcedColumns.get(key);

			if (obj != null) {
				fkColumns.add(obj);
			}
		}
		return fkColumns;
	}

	private void processFKColumns(FKIndexAssociation aTarget, String aFkKey) {
		List columns = getFkColumns(aFkKey);
		// pair each FK column with the matching PK column
		Column[] pkColumns = (Column[])aTarget.getKeyObject().getElements();

		// On a count mismatch only the error is reported; no column is linked or added to the
		// local index.
		if (pkColumns.length != columns.size()) { //keys have different number
			StringBuffer buf = new StringBuffer();
			buf.append("RHForeignKey different number of columns in PK and FK "
			        + "local table = "
			        + aTarget.getContainerWithKeyObject().getName()
			        + " remote table - > "
			        + aTarget.getRemoteTable().getName());
			LOGGER.error(buf.toString());
			importLog.addError(buf.toString());
		} else {
			Iterator itr = columns.iterator();
			Index localIndex = aTarget.getLocalFKIndex();
			// The i-th FK column is paired with the i-th PK column, so getFkColumns order must
			// match the PK element order. Each FK column also joins the local FK index.
			for (int i = 0; i < pkColumns.length; i++) {
				Column fkCol = (Column)itr.next();
				fkCol.addFKAssociation(pkColumns[i], aTarget);
				localIndex.add(fkCol);
			}
		}
	}
}
