/*
 * Builds a DB2 CREATE INDEX statement for an auxiliary table index marked for generation. doAppend
 * stores the storage design in a field, then calls the clause helpers in a fixed order: UNIQUE,
 * the index name, ON table, the storage template's USING, FREE and GBPCACHE blocks, then
 * BUFFERPOOL, CLOSE, COPY and PIECESIZE. It finishes the statement and increments the index
 * counter. Helpers that format names read the field, so they depend on doAppend having set it.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAUXTableIndexDB2v80 extends SQLStatementBuilder {
	
	private AbstractStorageDesignDB2 storageDesign;

	public boolean canHandle(Object object) {
		if (object instanceof AUXTableIndexDB2 
			&& ((AUXTableIndexDB2) object).isMarkedGenerate()) {
			return true;
		} else {
			return false;
		}
	}

	protected void doAppend(StringBuffer toAppendTo, Object object, boolean markupChanges) {
		AUXTableIndexDB2 auxTableIndex =  (AUXTableIndexDB2) object;
		// Must come first, because the helpers format names through this field.
		storageDesign = (AbstractStorageDesignDB2) getStorageDesign(object);
		appendComment(toAppendTo, auxTableIndex);
		appendCreate(toAppendTo);
		appendUnique(toAppendTo,auxTableIndex);
		appendStringWithSpace(toAppendTo,"INDEX");
		appendStringWithSpace(toAppendTo, storageDesign.getFormatedName(auxTableIndex.getLongName()) );
		appendTable(toAppendTo,auxTableIndex, markupChanges);
		// These three blocks all read the same template, and each returns at once when it is null,
		// so an index without a template gets no USING, FREE or GBPCACHE clause.
		appendUsingBlock(toAppendTo,auxTableIndex.getStorageTemplate(), markupChanges);
		appendFreeBlock(toAppendTo,auxTableIndex.getStorageTemplate(), markupChanges);
		appendGbpCacheBlock(toAppendTo,auxTableIndex.getStorageTemplate(), markupChanges);
		appendBufferPool(toAppendTo,auxTableIndex, markupChanges);
		appendClose(toAppendTo,auxTableIndex, markupChanges);
		appendCopy(toAppendTo,auxTableIndex, markupChanges);
		appendPieceSize(toAppendTo,auxTableIndex, markupChanges);
		appendNewLine(toAppendTo, markupChanges, 0);
		appendLineFinisher(toAppendTo, markupChanges);
		DDLFileMaker.incrementCreateIndex();
	}

	protected void appendUnique(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex) {
		if(auxTableIndex.isUnique()) {
			appendStringWithSpace(toAppendTo,"UNIQUE");
		}
		
	}

	protected void appendTable(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex, boolean markupChanges) {
		AUXTableDB2 table = auxTableIndex.getAuxTable();
		// With no aux table the ON clause is left out, and the statement goes straight from the
		// index name to its options.
		if (table != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
            this.appendStringWithSpace(toAppendTo, "ON");
            this.appendStringWithSpace(toAppendTo, storageDesign.getFormatedName(table.getLongName()));
		}
		
	}

	/**
	 * VCAT takes priority over STOGROUP: when a VCAT is set, the storage group is ignored, and
	 * PRIQTY, SECQTY and ERASE are written only in the storage group branch. When neither is set,
	 * USING is omitted. These nested clauses are indented two levels, one deeper than the
	 * index-level clauses.
	 */
	protected void appendUsingBlock(StringBuffer toAppendTo,
			StorageTemplateDB2 storageTemplate, boolean markupChanges) {
		if (storageTemplate == null)
			return;
		VCatDB2 vCat = storageTemplate.getVCat();
		if (vCat!=null) {
			appendNewLine(toAppendTo, markupChanges, 2);
			appendStringWithSpace(toAppendTo,"USING");
			appendStringWithSpace(toAppendTo,"VCAT");
			appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(vCat.getName()));
			}
		else {		
			StorageGroupDB2 storageGroup = storageTemplate.getStorageGroup();
			if (storageGroup != null) {
				appendNewLine(toAppendTo, markupChanges, 2);
				appendStringWithSpace(toAppendTo,"USING");
				appendStringWithSpace(toAppendTo,"STOGROUP");
				appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(storageGroup.getLongName()));
				// PRIQTY
				appendNewLine(toAppendTo, markupChanges, 2);
				appendStringWithSpace(toAppendTo,"PRIQTY");
				// The template's quantities are written as returned, with no range check.
				appendStringWithSpace(toAppendTo,storageTemplate.getSgPriqty());
				// SECQTY
				appendNewLine(toAppendTo, markupChanges, 2);
				appendStringWithSpace(toAppendTo,"SECQTY");
				appendStringWithSpace(toAppendTo,storageTemplate.getSgSeqty());
				// ERASE
				appendNewLine(toAppendTo, markupChanges, 2);
				appendStringWithSpace(toAppendTo,"ERASE");
				appendStringWithSpace(toAppendTo,storageTemplate.isSgErase()?"YES":"NO");
			}
		}
		
	}

	/**
	 * Each clause is written only for a positive value, so zero or a negative value omits it. For
	 * example, FREEPAGE 0 with PCTFREE 10 yields only PCTFREE 10.
	 */
	protected void appendFreeBlock(StringBuffer toAppendTo,
			StorageTemplateDB2 storageTemplate, boolean markupChanges) {
		if(storageTemplate == null)
			return;
		// FREE
		if (storageTemplate.getFreePage() > 0) {
			appendNewLine(toAppendTo, markupChanges, 2);
			appendStringWithSpace(toAppendTo,"FREEPAGE");
			appendStringWithSpace(toAppendTo,storageTemplate.getFreePage());
		}
		// PCTFREE
		if (storageTemplate.getPctFree() > 0) {
			appendNewLine(toAppendTo, markupChanges, 2);
			appendStringWithSpace(toAppendTo,"PCTFREE");
			appendStringWithSpace(toAppendTo,storageTemplate.getPctFree());
		}
		
	}

	protected void appendGbpCacheBlock(StringBuffer toAppendTo,
			StorageTemplateDB2 storageTemplate, boolean markupChanges) {
		if(storageTemplate == null)
			return;
		// An empty cache setting omits GBPCACHE; any other value is written verbatim.
		if (!"".equalsIgnoreCase(storageTemplate.getGbCache())) {
			appendNewLine(toAppendTo, markupChanges, 2);
			appendStringWithSpace(toAppendTo,"GBPCACHE");
			appendStringWithSpace(toAppendTo,storageTemplate.getGbCache());
		}
		
	}

	protected void appendBufferPool(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex, boolean markupChanges) {
		BufferPoolDB2 bufferPool = auxTableIndex.getBufferPool();
		if(bufferPool != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo,"BUFFERPOOL");
			appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(bufferPool.getLongName()));
		}
	}

	/**
	 * CLOSE and COPY are always written, as YES or NO from the index flags, unlike the optional
	 * clauses around them.
	 */
	protected void appendClose(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex, boolean markupChanges) {
		appendNewLine(toAppendTo, markupChanges, 1);
		appendStringWithSpace(toAppendTo,"CLOSE");
		appendStringWithSpace(toAppendTo,auxTableIndex.isClose()?"YES":"NO");
		
	}

	protected void appendCopy(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex, boolean markupChanges) {
		appendNewLine(toAppendTo, markupChanges, 1);
		appendStringWithSpace(toAppendTo,"COPY");
		appendStringWithSpace(toAppendTo,auxTableIndex.isCopy()?"YES":"NO");
	}

	protected void appendPieceSize(StringBuffer toAppendTo,
			AUXTableIndexDB2 auxTableIndex, boolean markupChanges) {
		// Only a piece size of exactly "0" suppresses the clause; any other text is written as
		// given.
		if (!auxTableIndex.getPieceSize().equalsIgnoreCase("0")){
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo,"PIECESIZE");
			appendStringWithSpace(toAppendTo,auxTableIndex.getPieceSize());
		}
		
	}

}
