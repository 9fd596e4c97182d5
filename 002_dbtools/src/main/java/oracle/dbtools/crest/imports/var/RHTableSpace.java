/*
 * Imports tablespace rows from a var file into the DB2 storage design of the selected RDBMS site.
 * As one link in a row-handler chain, read collects rows of type TABLESPACE or TABLE_SPACES and
 * passes all other rows on, and handle turns each matching row into a TableSpaceDB2 with its own
 * StorageTemplateDB2. The database, storage group, VCAT and buffer pool are looked up among
 * objects already registered by id, and the new tablespace is registered under its general_id in
 * turn. Each fill method reads one field, mostly parsing it as a number; out-of-range values are
 * skipped, and unparsable text logs a warning while the import goes on.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

public class RHTableSpace extends RowHandler {
	public static final String OBJECT_TYPE = "TABLESPACE";
	public static final String OBJECT_TYPE_COOL = "TABLE_SPACES";
    private static final Logger LOGGER = new Logger(RHTableSpace.class);
    /**
     * Unlike the named fields, NActive, MaxRows and both CCSID values are fetched by passing these
     * Integer values to getField together with the raw line text, in place of a field name.
     */
    private Integer nactive =  new Integer(46);
    private Integer max_rows =  new Integer(58);
    /**
     * When the value read at ccsid1 equals this text, fillCCSID leaves the tablespace encoding
     * unset.
     */
    private String CCSID_DEF_NUM = "4294967295";
    private Integer ccsid1 =  new Integer(14);
    private Integer ccsid2 =  new Integer(53);
	
	public RHTableSpace(Design _design, Fields _fields, List _lines, Map _objectsMap, List _table_list, List _views_list, Map _table_col, List _idtype, List _idsubtype) {
		super(_design, _fields, _lines, _objectsMap, _table_list, _views_list, _table_col, _idtype, _idsubtype);
	}
	
	@Override
	public void read(VarFileLine line) {
		// Both type names are compared case-insensitively, so "tablespace" and "TABLE_SPACES" rows
		// are both collected here, and any other row goes on down the chain.
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE) ||  line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}
	
	@Override
	public List getAllTypes() {
		// Lists both spellings this handler accepts, the same two that read and handle test for.
		List result = new ArrayList();
		result.add(OBJECT_TYPE);
		result.add(OBJECT_TYPE_COOL);
		return result;
	}
	
	@Override
	public void handle(VarFileLine line, boolean logical) {
		// Uses the same type test as read, so a row collected there is built here and not
		// forwarded.
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE) || line.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)){
			createTableSpace(line);
		} else {
			nextHandler(line, logical);
		}
	}

	/**
	 * Builds one tablespace from a row, fills every attribute, registers it, and then swaps its
	 * storage template for an equal one already in the set, if there is one. That dedupe runs only
	 * after all template fields are filled, so moving a template fill below it would change which
	 * template is matched.
	 */
	private void createTableSpace(VarFileLine line) {
		//find dataBase, storageGroup, vcat
		DataBaseDB2 dataBase = (DataBaseDB2) getCreatedObject(getField(line, "TABLESPACE_DATABASES"));
		StorageGroupDB2 storageGroup = (StorageGroupDB2) getCreatedObject(getField(line, "TABLESPACE_STORAGE_GROUP"));
		VCatDB2 vcat = (VCatDB2) getCreatedObject(getField(line, "TABLESPACE_VCAT"));

		RDBMSSite site = getDesign().getSelectedRDBMSSite();
		// The cast requires the selected site's storage design to be a StorageDesignDB2v70; any
		// other type throws ClassCastException before anything is created.
		StorageDesignDB2v70 storageDesign = (StorageDesignDB2v70) getDesign().getStorageDesign(site);
		
		if(dataBase == null) {
			//DSNDB04 is default in COOL
			dataBase = ((DataBaseDB2)storageDesign.getDataBaseSet().getByName("DSNDB04"));
		}

		//declare tableSpace
		TableSpaceDB2 tableSpace = storageDesign.getTableSpaceSet().createTableSpace();

		//creating storageTemplate
		StorageTemplateDB2 storageTemplate = storageDesign.getStorageTemplateSet().createStorageTemplate();

		//fill name
		tableSpace.setName(getField(line, "TABLESPACE_TSPACE_NAME"));
		// getComment yields "" when the text id is "0" and null when no matching TEXT line exists,
		// so either value can reach setComment.
		tableSpace.setComment(getComment(line));

		tableSpace.setStorageTemplate(storageTemplate);

		// A storage group takes precedence: the VCAT is applied only when no storage group id
		// resolves, so the template never gets both.
		if (storageGroup != null) {
			storageTemplate.setStorageGroup(storageGroup);
		} else if (vcat != null) {
			storageTemplate.setVCat(vcat);
		}

		//fill bufferPool
		fillBufferpool(line, tableSpace);

		//fill LockSize
		fillLockSize(line, tableSpace);

		//fill LockMax
		fillLockMax(line, tableSpace);

		//fill GbpCache
		fillGbpCache(line, storageTemplate);

		//Fill SegSize
		fillSegSize(line, tableSpace);

		//Fill CloseRule
		fillCloseRule(line, tableSpace);

		//Fill MaxRows
		fillMaxRows(line, tableSpace);

		fillCCSID(line, tableSpace);

		//Fill Erase Rule
		fillEraseRule(line, storageTemplate);

		//Fill Free page
		fillFreePage(line, storageTemplate);

		//Fill Maint Interval
		fillMaintInterval(line, tableSpace);

		//Fill NActive
		fillNActive(line, tableSpace);

		//Fill Pct Free
		fillPctFree(line, storageTemplate);

		//Fill Priqty
		fillPriqty(line, storageTemplate);

		//Fill Secqty
		fillSecqty(line, storageTemplate);

		//Fill Space Alloc
		fillSpaceAlloc(line, tableSpace);

		//Fill CatSpace
		fillCatSpace(line, tableSpace);

		//Fill obid
		fillObid(line, tableSpace);

		//Fill psid
		fillPsid(line, tableSpace);

		//Fill CreateBy
		fillCreateBy(line, tableSpace);

		//Fill Database default
		tableSpace.setDataBase(dataBase);

		//Fill compress
		fillCompress(line, tableSpace);

		//Fill compressRatio
		fillCompressRatio(line, tableSpace);

		//Fill PageSave
		fillPageSave(line, tableSpace);

		// Registers the tablespace under the row's general_id, so later rows that reference this
		// id can resolve it through getCreatedObject.
		addCreatedObject(getField(line, "general_id"), tableSpace);

		// Marks the row as consumed once the tablespace exists.
		removeSelectedLine(line);

		//CHECK FOR STORAGE TEMPLATE
		StorageTemplateDB2 foundStorageTemplate = storageDesign.getStorageTemplateSet().removeIfExistEqual(tableSpace.getStorageTemplate());
		// Compares references, not equality: only when the set hands back a different instance is
		// the tablespace repointed to that shared template.
		if(foundStorageTemplate != tableSpace.getStorageTemplate()) {
			tableSpace.setStorageTemplate(foundStorageTemplate);
		}

	}

	/**
	 * Maps codes 1 to 6 onto lockSizeValues by position; for example 3 gives lockSizeValues[2].
	 * Any other number, including 0 or 9, falls back to lockSizeValues[0]. Text that is not a
	 * number leaves the lock size unchanged and logs a warning.
	 */
	private void fillLockSize(VarFileLine line, TableSpaceDB2 tableSpace) {
		String val = getField(line, "TABLESPACE_LOCKSIZE");
		try {
			int nb = Integer.parseInt(val);
			String[] lockSizeValues = TableSpaceDB2.getLockSizeValues();
			switch (nb) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				tableSpace.setLockSize(lockSizeValues[nb - 1]);
				break;
			default:
				tableSpace.setLockSize(lockSizeValues[0]);
				break;
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillLockSize: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL LOCK SIZE format near " + line);
		}
	}

	/**
	 * Unparsable text quietly becomes -1 with no warning, unlike most other fills; any parsed
	 * number, negative ones included, is stored as is.
	 */
	private void fillLockMax(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_LOCKMAX");
		try {
			int number = Integer.parseInt(val);
			tableSpaceAbstract.setLockMax(number);
		} catch (NumberFormatException e) {
			tableSpaceAbstract.setLockMax(-1);
		}
	}

	/**
	 * Only codes 1 and 2 change the template, selecting GBCACHE[1] or GBCACHE[2]; any other number
	 * leaves its group buffer cache setting unchanged.
	 */
	private void fillGbpCache(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_GBPCACHE");
		try {
			int nb = Integer.parseInt(val);
			if (nb == 1) {
				storageTemplate.setGbCache(StorageTemplateDB2.GBCACHE[1]);
			} else if (nb == 2) {
				storageTemplate.setGbCache(StorageTemplateDB2.GBCACHE[2]);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillGbpCache : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL GBP SIZE format near " + line);
		}
	}

    /**
     * Only positive sizes are stored, converted back to a string; 0 or a negative value leaves the
     * segment size unset.
     */
    private void fillSegSize(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
        String val = getField(line, "TABLESPACE_SEGSIZE");
        try {
            int number = Integer.parseInt(val);
            if (number > 0) {
                tableSpaceAbstract.setSegSize(String.valueOf(number));
            }
        } catch (NumberFormatException e) {
            StringBuffer sb = new StringBuffer();
            sb.append("wrong Format in RHTableSpace.fillSegSize: ");
            sb.append(line.getLine());
            LOGGER.error(sb.toString(), e);
            importLog.addWarning("Wrong FILL SEGMENT SIZE format near " + line);
        }
    }

    /**
     * Only the exact text "1" turns the close rule on; "0", "Y" or any other value sets it to
     * false.
     */
    private void fillCloseRule(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
        String val = getField(line, "TABLESPACE_CLOSERULE");
        if (val.equals("1")) {
            tableSpaceAbstract.setClose(true);
        } else {
            tableSpaceAbstract.setClose(false);
        }
    }

    /**
     * Maps 0 to false and 1 to true; other numbers leave the template's erase flag untouched.
     */
    private void fillEraseRule(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_ERASERULE");
		try {
			int nb = Integer.parseInt(val);
			if (nb == 0) {
				storageTemplate.setSgErase(false);
			} else if (nb == 1) {
				storageTemplate.setSgErase(true);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillEraseRule : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL ERASE RULE format near " + line);
		}
	}

	/**
	 * Accepts zero and up, so 0 is stored, while negative values are ignored.
	 */
	private void fillFreePage(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_FREEPAGE");
		try {
			int nb = Integer.parseInt(val);
			if (nb >= 0) {
				storageTemplate.setFreePage(nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillFreepage : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL FREE PAGE format near " + line);
		}
	}

	/**
	 * Stores any parsed integer without a range check.
	 */
	private void fillMaintInterval(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_MAINT_INTERVAL");
		try {
			int nb = Integer.parseInt(val);
			tableSpaceAbstract.setMaintenanceInterval(nb);
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillMaintInterval: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL MAINT INTERVAL format near " + line);
		}
	}

	/**
	 * Reads by position through the nactive index; only values above zero are stored, so 0 leaves
	 * NActive unset.
	 */
	private void fillNActive(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		try {
			int nb = Integer.parseInt(getField(line.getLine(), nactive));
			if (nb > 0) {
				tableSpaceAbstract.setNactive(nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillNactive : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL NACTIVE format near " + line);
		}
	}
	
	/**
	 * Like free page, 0 is a valid value here and only negative numbers are skipped.
	 */
	private void fillPctFree(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_PCTFREE");
		try {
			int nb = Integer.parseInt(val);
			if (nb >= 0) {
				storageTemplate.setPctFree(nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillPctfree : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL PCTFREE format near " + line);
		}
	}

	/**
	 * The test nb > -1 admits 0 and every positive quantity.
	 */
	private void fillPriqty(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_PRIQTY");
		try {
			int nb = Integer.parseInt(val);
			if (nb > -1) {
				storageTemplate.setSgPriqty(nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillPriqty : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL PRIQTY format near " + line);
		}
	}

	/**
	 * Same bounds as the primary quantity: 0 is stored and negatives are skipped.
	 */
	private void fillSecqty(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String val = getField(line, "TABLESPACE_SECQTY");
		try {
			int nb = Integer.parseInt(val);
			if (nb > -1) {
				storageTemplate.setSgSeqty(nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillSecqty : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL SECQTY format near " + line);
		}
	}

    /**
     * Only intervals above zero are stored.
     */
    private void fillSpaceAlloc(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
        String val = getField(line, "TABLESPACE_SPACE_ALLOC");
        try {
            int number = Integer.parseInt(val);
            if (number > 0) {
                tableSpaceAbstract.setSpaceAllocationInterval(number);
            }
        } catch (NumberFormatException e) {
            StringBuffer sb = new StringBuffer();
            sb.append("wrong Format in RHTableSpace.fillSpaceAlloc: ");
            sb.append(line.getLine());
            LOGGER.error(sb.toString(), e);
            importLog.addWarning("Wrong FILL SPACE ALLOC format near " + line);
        }
    }

    /**
     * The creator text is copied as read, with no parsing or check.
     */
    private void fillCreateBy(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
        tableSpaceAbstract.setCreatedBy(getField(line, "TABLESPACE_CREATE_BY"));
    }

	/**
	 * Parsed as a long, so digits beyond int range do not count as a format error; only values
	 * above zero reach setSpace.
	 */
	private void fillCatSpace(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_CAT_SPACE");
		try {
			long nb = Long.parseLong(val);
			if (nb > 0L) {
				tableSpaceAbstract.setSpace((int) nb);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillCatSpace: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL CAT SPACE format near " + line);
		}
	}

	/**
	 * Zero and negative ids are ignored, so the OBID stays unset for them.
	 */
	private void fillObid(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_OBID");
		try {
			int number = Integer.parseInt(val);
			if (number > 0) {
				tableSpaceAbstract.setObid(number);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillObid: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL OBID format near " + line);
		}
	}

	/**
	 * Same rule as OBID: only a positive PSID is stored.
	 */
	private void fillPsid(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_PSID");
		try {
			int number = Integer.parseInt(val);
			if (number > 0) {
				tableSpaceAbstract.setPsid(number);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillPsid: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL PSID format near " + line);
		}
	}

	/**
	 * Only "0" and "1" are recognised; any other text leaves the compress flag at its existing
	 * value.
	 */
	private void fillCompress(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_COMPRESS");
		if (val.equals("0")) {
			tableSpaceAbstract.setCompress(false);
		} else if (val.equals("1")) {
			tableSpaceAbstract.setCompress(true);
		}
	}

	/**
	 * A ratio of 0 or less is skipped.
	 */
	private void fillCompressRatio(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_COMPRESS_RATIO");
		try {
			int number = Integer.parseInt(val);
			if (number > 0) {
				tableSpaceAbstract.setCompressionRatio(number);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillCompressRatio: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL COMPRESS RATIO format near " + line);
		}
	}

	/**
	 * A page save of 0 or less is skipped.
	 */
	private void fillPageSave(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		String val = getField(line, "TABLESPACE_PAGESAVE");
		try {
			int number = Integer.parseInt(val);
			if (number > 0) {
				tableSpaceAbstract.setPageSave(number);
			}
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillPageSave: ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong FILL PAGE SAVE format near " + line);
		}
	}

	private void fillBufferpool(VarFileLine line, TableSpaceDB2 tableSpaceAbstract) {
		// Resolves the pool by id among created objects; when no object is registered under that
		// id, the tablespace keeps its existing buffer pool.
		BufferPoolDB2 bufferPool =  (BufferPoolDB2) getCreatedObject(getField(line, "TABLESPACE_BUFFER_POOL"));
		if (bufferPool != null) {
			tableSpaceAbstract.setBufferPool(bufferPool);
		}

	}

	private String getComment(VarFileLine line) {
		String result = null;
		// A text id of "0" means no comment and gives "". Any other id is looked up as a TEXT
		// line, and the result stays null when none is found.
		if (!getField(line, "TABLESPACE_TEXT_ID").equalsIgnoreCase("0")) {
			VarFileLine commentLine = getCommentLine(getField(line, "TABLESPACE_TEXT_ID"), "TEXT");
			if (commentLine != null) {
				result = getField(commentLine, "text_comment");
			}
		} else {
			result = "";
		}
		return result;
	}
	
	/**
	 * Reads by position through max_rows and, unlike most fills, stores any parsed number,
	 * including 0 and negatives.
	 */
	private void fillMaxRows(VarFileLine line, TableSpaceDB2 tableSpace) {
		String val = getField(line.getLine(), max_rows);
		try {
			int nb = Integer.parseInt(val);
				tableSpace.setMaxRows(nb);
		} catch (NumberFormatException e) {
			StringBuffer sb = new StringBuffer();
			sb.append("wrong Format in RHTableSpace.fillMaxRows : ");
			sb.append(line.getLine());
			LOGGER.error(sb.toString(), e);
			importLog.addWarning("Wrong Max Rows format near " + line);
		}
	}

	/**
	 * No number is parsed here, so nothing is logged. When the first value is not CCSID_DEF_NUM, a
	 * second value of "1" sets EBCDIC and "0" sets ASCII; any other second value leaves the
	 * encoding unset.
	 */
	private void fillCCSID(VarFileLine line, TableSpaceDB2 tableSpace){
		String ccsidSet = getField(line.getLine(), ccsid1);
		if(!ccsidSet.equalsIgnoreCase(CCSID_DEF_NUM)){
			String ascii_or_ebcidic = getField(line.getLine(), ccsid2);
			if("1".equalsIgnoreCase(ascii_or_ebcidic)) {
				//place ebcidic attribute
				tableSpace.setCcsid("EBCDIC");
			}else if("0".equalsIgnoreCase(ascii_or_ebcidic)) {
				//place ascii attribute
				tableSpace.setCcsid("ASCII");
			}
		}
	}

}
