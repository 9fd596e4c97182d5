/*
 * Generates a DB2 CREATE [UNIQUE] INDEX statement for an auxiliary-table index. doAppend stores
 * the index's storage design in a field. It then calls the clause helpers in a fixed order (ON
 * table, USING, FREEPAGE/PCTFREE, GBPCACHE, BUFFERPOOL, CLOSE, COPY, PIECESIZE), each writing its
 * own line break and keyword, before ending the statement and counting it in DDLFileMaker. The
 * helpers that format names read that field, so they rely on doAppend having set it.
 * SSBAUXTableDB2v70 calls doAppend directly for each index of a table.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAUXTableIndexDB2v70 extends SQLStatementBuilder {

	/**
	 * Reassigned on each doAppend call; because it is an instance field, one builder instance
	 * formats names with whichever design was set last.
	 */
	private AbstractStorageDesignDB2 aStorageDesign;

    @Override
    public boolean canHandle(Object obj) { 
        return (obj instanceof AUXTableIndexDB2) && ((AUXTableIndexDB2) obj).isMarkedGenerate();
    } 

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		// The cast presumes canHandle passed; any other type throws ClassCastException.
		AUXTableIndexDB2 index = (AUXTableIndexDB2) obj;
		aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(index);
	    appendComment(buffer, index);
	    appendCreate(buffer);	    
	    appendUnique(buffer, index);
		appendStringWithSpace(buffer, "INDEX");
		appendStringWithSpace(buffer, aStorageDesign.getFormatedName(index.getLongName()));
		
		//append all subordinate statements in sequence
		appendTable(buffer, index, pretty);
		// The same storage template feeds the USING, free-space and GBPCACHE helpers, and each of
		// them writes nothing for a null template.
		appendUsingBlock(buffer, index.getStorageTemplate(), pretty);
		appendFreeBlock(buffer, index.getStorageTemplate(), pretty);
		appendGbpCacheBlock(buffer, index.getStorageTemplate(), pretty);
		appendBufferPool(buffer, index, pretty);
		appendClose(buffer, index, pretty);
		appendCopy(buffer, index, pretty);
		appendPieceSize(buffer, index, pretty);

		appendNewLine(buffer, pretty, 0);
	    appendLineFinisher(buffer, pretty);
		DDLFileMaker.incrementCreateIndex();
	}

	protected void appendUnique(StringBuffer buffer, AUXTableIndexDB2 index) {
	    if (index.isUnique())
	    	appendStringWithSpace(buffer, "UNIQUE");
	}

	protected void appendTable(StringBuffer buffer, AUXTableIndexDB2 index, boolean pretty) {
		AUXTableDB2 table = index.getAuxTable();
		if (table != null) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(table.getLongName()));
		}
	}

	/**
	 * VCAT takes precedence: when the template names a VCAT, the storage group and its PRIQTY,
	 * SECQTY and ERASE settings are not written even if present. With neither a VCAT nor a storage
	 * group, no USING clause is written.
	 */
	protected void appendUsingBlock(StringBuffer buffer, StorageTemplateDB2 template, boolean pretty) {
	    if (template == null)return;
	    VCatDB2 vcat = template.getVCat();
	    if (vcat != null) {
	    	appendNewLine(buffer, pretty, 2);
	    	appendStringWithSpace(buffer, "USING");
	    	appendStringWithSpace(buffer, "VCAT");
	    	appendStringWithSpace(buffer, aStorageDesign.getFormatedName(vcat.getName()));
	    } else {
	    	StorageGroupDB2 stogroup = template.getStorageGroup();
	    	if (stogroup != null) {
		    	appendNewLine(buffer, pretty, 2);
		    	appendStringWithSpace(buffer, "USING");
		    	appendStringWithSpace(buffer, "STOGROUP");
		    	appendStringWithSpace(buffer, aStorageDesign.getFormatedName(stogroup.getLongName()));
		    	appendNewLine(buffer, pretty, 2);
	    		appendStringWithSpace(buffer, "PRIQTY");
	    		// Once a storage group is used, PRIQTY, SECQTY and ERASE are always written, with
	    		// ERASE printed as YES or NO from isSgErase.
	    		appendStringWithSpace(buffer, template.getSgPriqty());
		    	appendNewLine(buffer, pretty, 2);
	    		appendStringWithSpace(buffer, "SECQTY");
	    		appendStringWithSpace(buffer, template.getSgSeqty());
		    	appendNewLine(buffer, pretty, 2);
	    		appendStringWithSpace(buffer, "ERASE");
	    		appendStringWithSpace(buffer, template.isSgErase()?"YES":"NO");
	    	}
	    }
	}

	
	protected void appendFreeBlock(StringBuffer buffer, StorageTemplateDB2 template, boolean pretty) {
		if (template != null) {
			// A value of zero or below omits that clause; for example, FREEPAGE 0 with PCTFREE 10
			// writes only PCTFREE 10.
			if (template.getFreePage() > 0 ) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "FREEPAGE");
				appendStringWithSpace(buffer, template.getFreePage());
			}
			if (template.getPctFree()>0) {
				appendNewLine(buffer, pretty, 2);
				appendStringWithSpace(buffer, "PCTFREE");
				appendStringWithSpace(buffer, template.getPctFree());
			}
		}
	}	
	
	protected void appendGbpCacheBlock(StringBuffer buffer, StorageTemplateDB2 template, boolean pretty) {
	    if (template != null)
	    	if (!"".equalsIgnoreCase(template.getGbCache())) {	
	    		appendNewLine(buffer, pretty, 2);
	    		appendStringWithSpace(buffer, "GBPCACHE");
	    		appendStringWithSpace(buffer, template.getGbCache());
	    	}
	}	
	 
	
	
	protected void appendBufferPool(StringBuffer buffer, AUXTableIndexDB2 index, boolean pretty) {
	    BufferPoolDB2 bp = index.getBufferPool();
	    if (bp != null) {
			// BUFFERPOOL, CLOSE, COPY and PIECESIZE use indent level 1, while the storage-template
			// clauses use level 2.
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "BUFFERPOOL");
			appendStringWithSpace(buffer, aStorageDesign.getFormatedName(bp.getLongName()));
	    }
	}
	
	protected void appendClose(StringBuffer buffer, AUXTableIndexDB2 index, boolean pretty) {
		// CLOSE and COPY have no condition, so every generated index states YES or NO for both.
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "CLOSE");
		appendStringWithSpace(buffer, index.isClose()?"YES":"NO");
	}

	protected void appendCopy(StringBuffer buffer, AUXTableIndexDB2 index, boolean pretty) {
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "COPY");
		appendStringWithSpace(buffer, index.isCopy()?"YES":"NO");
	}
	
	
	protected void appendPieceSize(StringBuffer buffer, AUXTableIndexDB2 index, boolean pretty) {
		// The piece size is compared as text, so only the exact string 0 suppresses the clause;
		// any other value, such as 4M, is written after PIECESIZE.
		if (!index.getPieceSize().equalsIgnoreCase("0") ) {
			appendNewLine(buffer, pretty, 1);
			appendStringWithSpace(buffer, "PIECESIZE");
			appendStringWithSpace(buffer, index.getPieceSize());
		}
	}

}
