package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.IndexProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Row handler for primary and alternate key lines of type PRIMARY_KEY or PRIMARY_KEYS. Matching
 * lines are kept as selected lines until handle() builds or updates the index for them.
 */
public class RHPrimaryKey extends RowHandler {
	/**
	 * TRUE if all columns making up the index are created when creating the index
	 */
	private boolean	columnsAreAdded	= true;
	public final static String OBJECT_TYPE = "PRIMARY_KEY";
	public final static String OBJECT_TYPE_COOL = "PRIMARY_KEYS";
	private static final String NAME_PRIMARY = "PRIMARY";
	private static final String NAME_PKEY = "PKEY";
	private static final Logger LOGGER = new Logger(RHPrimaryKey.class);

	public RHPrimaryKey(Design design,
			Fields fieldTemplate,
			List templateLines,
			Map createdObjects,
			List orderForColJct4Handler,
			List selectedLines,
			Map tempProxys,
			List userAssignments,
			List delimeters) {
		super(design,
				fieldTemplate,
				templateLines,
				createdObjects,
				orderForColJct4Handler,
				selectedLines,
				tempProxys,
				userAssignments,
				delimeters);
	}

	@Override
	public void read(VarFileLine line) {
		// Both type names are compared case-insensitively. Any other type is passed on to the next
		// handler in the chain.
		if (!line.getType().equalsIgnoreCase(OBJECT_TYPE) &&
				!line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)) {
			nextRead(line);
		} else {
			addSelectedLine(line);
			addPrimaryKeyLine(line);
		}
	}

	@Override
	public List getAllTypes() {
		List retVal = new ArrayList();
		retVal.add(OBJECT_TYPE);
		retVal.add(OBJECT_TYPE_COOL);
		return retVal;
	}

	@Override
	public void handle(VarFileLine line, boolean readOnly) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE) ||
				line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)) {
			createPrimaryKey(line, readOnly);
		} else {
			nextHandler(line, readOnly);
		}
	}

	/**
	 * create primary key
	 */
	private void createPrimaryKey(VarFileLine line, boolean readOnly) {
		if (!readOnly) {
			Index index = getIndexForPK(line);
			if (index != null) {
				String name = getField(line, "index_name");
				// An index named PRIMARY, in any case, is renamed to PKEY. This happens only on
				// this path and the read-only update path, not when a new index is built in
				// read-only mode.
				if (NAME_PRIMARY.equalsIgnoreCase(name)) {
					name = NAME_PKEY;
				}
				index.setName(name);
				// A pk_or_ak value of exactly "1" marks a primary key. Any other value, including
				// blank, gives a unique alternate key.
				if (getField(line, "pk_or_ak").equals("1")) {
					index.makePK();
				} else {
					index.setUnique(true);
				}

				fillElements(line, index);

				// register the created index
				addCreatedObject(getField(line, "general_id"),
						index);

				// order the columns by their sequence
				List columns = getColumnFromSelected(getField(line, "PK_COLJCT_5_INDEX"));

				// The columns arrive sorted by sequence, so moving each one to its counter
				// position makes the index order match. For example, sequences 5, 2 and 9 end up
				// at positions 1, 0 and 2. Columns already in the index that are not in this list
				// stay behind these positions.
				int counter = 0;
				for (Iterator it = columns.iterator(); it.hasNext();) {
					Column column = (Column) it.next();
					if (!index.contains(column)) {
						index.add(column);
					}
					index.moveToIndex(column, counter);
					counter++;
				}
				// The line leaves the selected set only when an index was found. Otherwise it
				// stays there.
				removeSelectedLine(line);
			}
		} else {
			// look for an index already created for this key
			String key = getField(line, "general_id");
			// Read-only mode reuses an index registered under the same general_id. It is updated
			// only when that index is already a primary key; otherwise a new one is looked up or
			// built below.
			Index index = (Index) getAllCreatedObjects().get(key);
			if (index != null && index.isPK()) {
				String name = getField(line, "index_name");
				if (NAME_PRIMARY.equalsIgnoreCase(name)) {
					name = NAME_PKEY;
				}
				index.setName(name);


				fillElements(line, index);
				// order the columns by their sequence
				List columns = getColumnFromSelected(getField(line, "PK_COLJCT_5_INDEX"));

				int counter = 0;
				for (Iterator it = columns.iterator(); it.hasNext();) {
					Column column = (Column) it.next();
					if (!index.contains(column)) {
						index.add(column);
					}
					index.moveToIndex(column, counter);
					counter++;
				}
				removeSelectedLine(line);
			} else {
				// On this path the column order is not applied and PRIMARY is not renamed.
				index = getIndexForPK(line);
				if (index != null) {
					index.setName( getField(line, "index_name"));
					if (getField(line, "pk_or_ak").equals("1")) {
						index.makePK();
					} else {
						index.setUnique(true);
					}

					fillElements(line, index);
					
					// register the created index
					addCreatedObject(getField(line, "general_id"),
							index);
					removeSelectedLine(line);
				} else {
					String errorMsg = "Index is not found in getAllCreatedObjects() for RHPrimaryKey.createPrimaryKey()";
					LOGGER.error(errorMsg);
					// An unresolved key is logged and reported to the import log, and its line
					// stays selected.
					importLog.addError("Unknown primary key index near " + line);
				}
			}
		}
	}

	/**
	 * Collects the columns of the COLJCT lines whose COLJCT_5_KEY
	 * matches the input key, ordered by their sequence field.
	 *
	 * @param inputKey
	 *            id of the index
	 * @return a list of columns which makes up the index
	 */
	private List getColumnFromSelected(String inputKey) {
		// The TreeMap keeps the columns in ascending sequence order. Two lines with the same
		// sequence keep only the last column.
		Map retMap = new TreeMap();
		Integer FIELD_SEQ = new Integer(3);
		// a list to return
		List columnList = new ArrayList();
		for (Iterator it = getAllSelectedLines().iterator(); it.hasNext();) {
			VarFileLine line = (VarFileLine) it.next();
			if (line.getType().equalsIgnoreCase("COLJCT") &&
					getField(line, "COLJCT_5_KEY").equalsIgnoreCase(inputKey)) {
				// get the column for the coljct column key
				String inputKeyColumn = getField(line, "COLJCT_COLUMN_KEY");
				Column tmpCol = (Column) this.getCreatedObject(inputKeyColumn);
				if (tmpCol != null) {
					// Field 3 of the raw line holds the sequence. A value that is not a number
					// throws NumberFormatException, which is not caught here.
					int position = Integer.parseInt(getField(line.getLine(), FIELD_SEQ));
					retMap.put(new Integer(position), tmpCol);
				}
			}
		}
		for (Iterator it = retMap.keySet().iterator(); it.hasNext();) {
			Integer intSeq = (Integer) it.next();
			ContainedObject co = (ContainedObject) retMap.get(intSeq);
			if (co != null) {
				columnList.add(co);
			}
		}

		return columnList;
	}

	/**
	 * Returns the index named by primarykey_index_id. An id of "0" means a new index is created on
	 * the key's table instead. Returns null when the table is not found or when any key column
	 * could not be resolved.
	 */
	private Index getIndexForPK(VarFileLine line) {
		// either take the referenced index or create a new one on the table
		// with the columns collected for the key
		columnsAreAdded = true;
		Index retIndex = null;
		// create index for cool
		int isCool = ((Integer) getFieldConstants().get("IS_COOL")).intValue();
		// An IS_COOL constant of 1000 selects the PRIMARY_KEYS layout, which finds its table
		// through a COLUMN_SET line. Other values use the table id on the key line.
		if (isCool == 1000) {
			String indexId = getField(line, "primarykey_index_id").trim();
			if (indexId.equals("0")) {
				// 0 is a no object. ==> so we need to create an index in the right table.
				String constColumnSetId = getField(line, "primarykey_column_set").trim();
				// find the table of the column set
				List colSetEntrys = getAllSelectedLines();
				String table = null;
				// The last matching COLUMN_SET line wins. If none matches, table stays null and no
				// index is created.
				for (Iterator colSetIt = colSetEntrys.iterator(); colSetIt.hasNext();) {
					VarFileLine tmpColSet = (VarFileLine) colSetIt.next();
					if (tmpColSet.getType().equals("COLUMN_SET") &&
							getField(tmpColSet, "general_id").trim().equals(constColumnSetId)) {
						table = getField(tmpColSet, "COLUMNSET_table").trim();
					}
				}
				Table tab = (Table) this.getAllCreatedObjects().get(table);
				List colList = getColumnsToPutOnIndex(line);
				// The index is only created when all columns resolved, so a partially built key is
				// never added to the table.
				if (columnsAreAdded) {
					if (tab != null) {
						retIndex = tab.createIndex();
						// add all collected columns
						for (Iterator it = colList.iterator(); it.hasNext();) {
							Column col = (Column) it.next();
							retIndex.add(col);
						}
					}
				}
			} else {
				// get our index
				retIndex = (Index) this.getAllCreatedObjects().get(indexId);
			}
		} else {
			String indexId = getField(line, "primarykey_index_id").trim();
			if (indexId.equals("0")) {
				// 0 is a no object. ==> so we need to create an index in the right table.
				String tblKey = getField(line, "primarykey_cool_tableid");
				// get our table.
				Table tab = (Table) this.getAllCreatedObjects().get(tblKey);
				List colList = getColumnsToPutOnIndex(line);
				if (columnsAreAdded) {
					if (tab != null) {
						retIndex = tab.createIndex();
						// add all collected columns
						for (Iterator it = colList.iterator(); it.hasNext();) {
							Column col = (Column) it.next();
							retIndex.add(col);
						}
					}
				}
			} else {
				// get our index
				retIndex = (Index) this.getAllCreatedObjects().get(indexId);
			}
		}
		return retIndex;
	}

	/**
	 * collect the columns to put up on index
	 */
	private List getColumnsToPutOnIndex(VarFileLine line) {
		List colList = new ArrayList();
		String key = getField(line, "primarykey_coljct5");
		int isCool = ((Integer) getFieldConstants().get(
				"IS_COOL")).intValue();
		if (isCool == 1000) {
			List allubjectSelectedLines = getAllSelectedLines();
			for (Iterator it = allubjectSelectedLines.iterator(); it.hasNext();) {
				VarFileLine tempLine = (VarFileLine) it.next();
				if (tempLine.getType().equals("COLUMN_SETTABLE_CO") &&
						getField(tempLine, "general_id").trim().equals(key)) {
					String columnId = getField(tempLine, "COLUMNSETTABLE_TABLECOLUMN");
					// we have the column_set_tablecolumn reference Id
					Column column = (Column) this.getAllCreatedObjects().get(columnId);
					// we found the right column
					if (column != null) {
						colList.add(column);
					} else {
						columnsAreAdded = false;
					}
				}
			}
		} else {
			List allubjectSelectedLines = getAllSelectedLines();
			for (Iterator it = allubjectSelectedLines.iterator(); it.hasNext();) {
				VarFileLine tempLine = (VarFileLine) it.next();
				if (tempLine.getType().equals("COLJCT") &&
						getField(tempLine, "COLJCT_5_KEY").trim().equals(key)) {
					String columnId = getField(tempLine, "COLJCT_COLUMN_KEY");
					Column column = (Column) this.getAllCreatedObjects().get(columnId);
					// we found the right column
					if (column != null) {
						colList.add(column);
					} else {
						columnsAreAdded = false;
					}
				}
			}
		}
		return colList;
	}
	
	/**
	 * This casts the storage design to the DB2 v7 type, so it only works while that storage design
	 * is selected. An index with no proxy there is left without generation settings.
	 */
	protected void fillElements(VarFileLine line, Index index) {
		// This runs before the proxy lookup, so the index is made a valid primary key whatever
		// storage settings follow.
		index.makeValidPKIfNotEmpty();

		// also set the generate in RDBMS
		RDBMSSite site = (RDBMSSite) getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageD = (StorageDesignDB2v70) this.getDesign().getStorageDesign(site);
		IndexProxyDB2 proxy = (IndexProxyDB2v70) storageD.getIndexProxySet().getProxy(index.getObjectID());
		if (proxy != null) {
			proxy.setNoIntegrity(true);

			try {
			int generatePlace = Integer.parseInt(
					getField(line, "primarykey_generate"));
				// A primarykey_generate value of 0 or 1 sets the generate flag. Other numbers
				// leave it unchanged, and text that is not a number only adds a warning.
				if (generatePlace == 0) {
					proxy.setGeneratedInRDBMS(false);
				} else if (generatePlace == 1) {
					proxy.setGeneratedInRDBMS(true);
				}
			} catch (NumberFormatException nfe) {
				StringBuffer buffer = new StringBuffer("wrong Format in RHPrimaryKey.createPrimaryKey : ");
				buffer.append(line.getLine());
				LOGGER.error(buffer.toString(), nfe);
				importLog.addWarning("Wrong primary key syntax near " + line);
			}
		}
	}
}
