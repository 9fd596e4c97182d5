/*
 * Imports DB2 CREATE [UNIQUE] INDEX statements that target an auxiliary table already in the
 * storage design, building an AUX table index with its own storage template. isAUXIndex both makes
 * the decision and fills the stoDesign, tableName and table fields, which createIndex then relies
 * on, so it must run first. createIndex creates and stamps the index and sets its owner and a
 * fresh template. It then fills the template and the index from the USING, FREEPAGE/PCTFREE,
 * GBPCACHE, BUFFERPOOL, CLOSE, COPY and PIECESIZE clauses, and finally reconciles the template
 * with the existing set. All per-statement data lives in fields, so one handler instance processes
 * one statement at a time.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.Iterator;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateAUXIndex extends DDLStatementHandler implements StatementsConstants {
		
	private AUXTableIndexDB2 index;
	private AUXTableDB2 table;
	private String tableName;
	private String indexName = "";
	private AbstractStorageDesignDB2 stoDesign = null;
	
	private static final Logger LOGGER = new Logger(SHCreateAUXIndex.class);
	
	public SHCreateAUXIndex(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		
		// this.statement holds the text without line breaks, which every parsing helper reads. The
		// parameter keeps the raw text used for logging and for forwarding.
		this.statement = clearCR(statement);
		
		if(Token.startsWithString(this.statement, "create index")
				|| Token.startsWithString(this.statement, "create unique index")) {
			if (isAUXIndex()) {
				try {
					createIndex(this.statement);
					importLog.incrementImportedStatements();
					
				} catch (Exception e) {
					importLog.addFailedStatement(FormatCR(statement, "\n"));
				}
			} else {
				// An index on a table that is not an AUX table is forwarded as the raw statement
				// with its double quotes removed. Statements that are not CREATE INDEX at all are
				// forwarded untouched.
				nextHandler(statement.replaceAll("\"", ""));
			}
		} else {
			nextHandler(statement);
		}
		
	}
	
	private void createIndex(String statement) {
		
		indexName = initIndexName();
		
		index = stoDesign.getAUXTableIndexSet().createAUXTableIndex();
		index.setAuxTable(table);
		index.setName(indexName);
		design.getRelationalDesign().stampModelObjectDDL(index);
		initOwner(index);
		StorageTemplateDB2 template = stoDesign.getStorageTemplateSet().createStorageTemplate();
		design.getRelationalDesign().stampModelObjectDDL(template);
		index.setStorageTemplate(template);
		
		// The clause helpers write into index.getStorageTemplate(), so the new template must be
		// attached before they run.
		initUsingBlock(index, statement);
		initFreeBlock(index, statement);
		initGbpcacheBlock(index, statement);
		initBufferpool(index);
		initClose(index);
		initCopy(index);
		initPieceSize(index);
		// When the set returns a different template object, the index is repointed to it, letting
		// it share that template instead of keeping its own copy.
		StorageTemplateDB2 templateRemoveIfEquals = stoDesign.getStorageTemplateSet().removeIfExistEqual(index.getStorageTemplate());
		if(templateRemoveIfEquals != index.getStorageTemplate()) {
			index.setStorageTemplate(templateRemoveIfEquals);
		}
		
	}
	
	private String getTableName() {
		
		// Example: "ON SCH.DOCS_AUX(COL1)" is cut at the parenthesis to "SCH.DOCS_AUX", then
		// reduced to "DOCS_AUX". A dot at position 0 is not treated as a qualifier.
		String tableName = Token.getNameAfterToken(statement, "ON", '"', '"');
		if(tableName.indexOf('(') > -1) {
			tableName = tableName.substring(0, tableName.indexOf('('));
		}
		
		if(tableName.indexOf('.') > 0) {
			tableName = Token.getValAfterCharacter(tableName,'.');
		}
		return tableName;
	}
	
	private boolean isAUXIndex() {
		
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(rdbmsSite);
		if (stoDesign != null) {
			tableName = getTableName();
			// Only the AUX table set is searched, so an index on an ordinary table returns false
			// here.
			this.table = (AUXTableDB2) stoDesign.getAUXTableSet().getByName(tableName);
			if (this.table != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * get index name from statement
	 */
	private String initIndexName() {
		
		// "SCH.IX1" becomes "IX1". Unlike getTableName, a leading dot also splits the name here.
		String indexNameLocal = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();
		if(indexNameLocal.indexOf('.') > -1) {
			indexNameLocal = Token.getValAfterCharacter(indexNameLocal,'.');
		}
		
		return indexNameLocal;
		
	}
	
	/**
	 * the index owner.
	 */
	private void initOwner(AUXTableIndexDB2 index) {
		
		// The qualifier before the dot in the index name picks the owner: an existing owner is
		// reused, otherwise a new one is created and stamped. Without a qualifier, the handler's
		// current owner is used, or failing that the set's default owner.
		String ownerName = Token.getTokenAfter(statement, "INDEX").trim();
		ownerName = Token.getValBeforeCharacter(ownerName, '.');
		if (!ownerName.equalsIgnoreCase("")) {
			Owner owner = (Owner) stoDesign.getOwnerSet().getByName(ownerName);
			if (owner != null) {
				index.setOwner(owner);
			} else {
				owner = (Owner) stoDesign.getOwnerSet().createElement(null);
				owner.setName(ownerName);
				design.getRelationalDesign().stampModelObjectDDL(owner);
				index.setOwner(owner);
			}
		} else if(getOwner() != null) {
			index.setOwner(getOwner());
		} else {
			index.setOwner(stoDesign.getOwnerSet().getDefaultOwner());
		}
		
	}
	
	/**
	 * USING
	 * [VCAT catalog name / STOGROUP stogroup name]
	 */
	private void initUsingBlock(AUXTableIndexDB2 index, String statement) {
		
		if(Token.hasToken(statement, "USING")) {
			String usingBlockClause = Token.getTokenAfter(statement, "USING").trim();
			// A VCAT name is matched case-insensitively against existing VCats, and no match
			// leaves the template without one. A STOGROUP is fetched or created by name.
			if(usingBlockClause.equalsIgnoreCase("VCAT")) {
				String VCATName = Token.getTokenAfter(statement, "VCAT").trim();
				VCatDB2 vcat;
				for(Iterator it = stoDesign.getVCatSet().iterator(); it.hasNext(); ) {
					vcat = (VCatDB2) it.next();
					if(vcat.getName().equalsIgnoreCase(VCATName)) {
						index.getStorageTemplate().setVCat(vcat);
						break;
					}
				}
			} else if(usingBlockClause.equalsIgnoreCase("STOGROUP")) {
				String stogroupName = Token.getTokenAfter(statement, "STOGROUP").trim();
				StorageGroupSetDB2 sgSet = stoDesign.getStorageGroupSet();
				index.getStorageTemplate().setStorageGroup(sgSet.getOrCreateStorageGroup(stogroupName));
				// PRIQTY = <integer> (optional)
				// SECQTY = <integer> (optional)
				try {
					String priqty = Token.getTokenAfter(statement, "PRIQTY").trim();
					if (!priqty.equals("")) {
						int intValue = Integer.parseInt(priqty);
						index.getStorageTemplate().setSgPriqty(intValue);
					}
					String secqty = Token.getTokenAfter(statement, "SECQTY").trim();
					if (!secqty.equals("")) {
						int intValue = Integer.parseInt(secqty);
						index.getStorageTemplate().setSgSeqty(intValue);
					}
				} catch(NumberFormatException e) {
					LOGGER.error("Wrong format in " + SHCreateAUXIndex.class.getSimpleName() +  ".initUsingBlock()", e);
					importLog.addWarning("Unknown using block for storage template of aux index" + index.getName());
				} // end catch
				
				String erase = Token.getTokenAfter(statement, "ERASE").trim();
				if (erase.equalsIgnoreCase("YES")) {
					index.getStorageTemplate().setSgErase(true);
				}
			}
		}
		
	}
	
	/**
	 * FREEPAGE (optional)
	 * PCTFREE (optional)
	 */
	private void initFreeBlock(AUXTableIndexDB2 index, String statement) {
		
		// PCTFREE is read only when FREEPAGE is present. A bad FREEPAGE skips PCTFREE, the same
		// way as in the USING block.
		if(Token.hasToken(statement, "FREEPAGE")) {
			try {
				String freepage = Token.getTokenAfter(statement, "FREEPAGE").trim();
				if(!freepage.equals("")) {
					int intValue = Integer.parseInt(freepage);
					index.getStorageTemplate().setFreePage(intValue);
				}	
				String pctfree = Token.getTokenAfter(statement, "PCTFREE").trim();
				if(!pctfree.equals("")) {
					int intValue = Integer.parseInt(pctfree);
					index.getStorageTemplate().setPctFree(intValue);
				}
			} catch(NumberFormatException e) {
				LOGGER.error("Wrong format in " + SHCreateAUXIndex.class.getSimpleName() +  ".initFreeBlock:", e);
				importLog.addWarning("Unknown free block for storage template of aux index" + index.getName());
			} // end catch
		}
		
	}
	
	/**
	 * GBPCACHE - group buffer pool caching specification (optional)
	 */
	private void initGbpcacheBlock(AUXTableIndexDB2 index, String statement) {
		
		if(Token.hasToken(statement, "GBPCACHE")) {
			String gbpcacheClause = Token.getTokenAfter(statement, "GBPCACHE").trim();
			gbpcacheClause = gbpcacheClause.toUpperCase();
			String[] gbpvalues = StorageTemplateDB2.getGBCacheValues();
			// Only values listed by StorageTemplateDB2.getGBCacheValues are stored, and any other
			// GBPCACHE value leaves the template unchanged.
			for(int i = 0; i < gbpvalues.length; i++) {
				if(gbpcacheClause.equalsIgnoreCase(gbpvalues[i])) {
					index.getStorageTemplate().setGbCache(gbpvalues[i]);
				}
			}
		}
		
	}
	
	
	private void initBufferpool(AUXTableIndexDB2 index) {
		
		String bufferpoolName = Token.getTokenAfter(statement, "BUFFERPOOL").trim();

		BufferPoolDB2 bufferpool;
		// There is no break, so when several buffer pools match case-insensitively the last one
		// wins.
		for(Iterator it = stoDesign.getBufferPoolSet().iterator(); it.hasNext(); ) {
			bufferpool = (BufferPoolDB2) it.next();
			if(bufferpool.getName().equalsIgnoreCase(bufferpoolName)) {
				index.setBufferPool(bufferpool);
			}
		}

	}
	
	
	private void initClose(AUXTableIndexDB2 index) {
		
		String yesNoClause = Token.getTokenAfter(statement, "CLOSE").trim();
		// Only an explicit NO changes the close flag; any other value or no clause keeps the
		// index's default.
		if(yesNoClause.equalsIgnoreCase("NO")) {
			index.setClose(false);
		}
		
	}
	
	
	private void initCopy(AUXTableIndexDB2 index) {
		
		String yesNoClause = Token.getTokenAfter(statement, "COPY").trim();
		// Only an explicit YES sets the copy flag.
		if(yesNoClause.equalsIgnoreCase("YES")) {
			index.setCopy(true);
		}
		
	}
	
	
	private void initPieceSize(AUXTableIndexDB2 index) {
		
		// The text after PIECESIZE is stored as a string without parsing, and an empty result
		// leaves the piece size unset.
		String pieceSize = Token.getStringAfter(statement, "PIECESIZE").trim();
		if(!pieceSize.equals("")) {
			index.setPieceSize(pieceSize);
		}
		
	}
	
}
