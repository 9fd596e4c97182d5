/*
 * Emits a CREATE [PUBLIC] ROLLBACK SEGMENT statement for a rollback segment marked for generation.
 * doAppend writes the comment, then builds the statement in a local buffer in this order: header,
 * tablespace clauses, then the STORAGE clause. It then flushes the statement and bumps
 * DDLFileMaker's rollback segment counter. The storageDesign field is set first in doAppend
 * because appendCreateSegment reads it for the segment name.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RollbackSegmentOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRollbackSegmentOraclev9i extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	/**
	 *
	 * SSBRollbackSegmentOraclev9i is the Visitor specialized in translating a 
	 * Rollback Segment model object into a Create Rollback Segment statement.
	 * 
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	
	@Override
	protected void doAppend(StringBuffer appendTo, Object modelObject, boolean deleteBeforeCreate) {
		StringBuffer sb = new StringBuffer();
		String alterStatement = "";
		
		RollbackSegmentOraclev9i rollbackSegmentProxy = (RollbackSegmentOraclev9i) modelObject;
		storageDesign = rollbackSegmentProxy.getStorageDesign();
		
		appendComment(appendTo, rollbackSegmentProxy);

		appendCreateSegment(sb, rollbackSegmentProxy);
		
		// The prefix is captured after the header but before the tablespace and storage clauses
		// are added.
		alterStatement = sb.toString();
		
		appendTablespaces(sb, rollbackSegmentProxy, deleteBeforeCreate);
		appendStorage(sb, rollbackSegmentProxy, deleteBeforeCreate);
		
		appendToBuffer(appendTo, sb, alterStatement);
		appendNewLine(sb, deleteBeforeCreate, 0);
		appendLineFinisher(sb, deleteBeforeCreate);
		appendNewLine(sb, deleteBeforeCreate, 0);
		appendToBuffer(appendTo, sb, alterStatement);
		
		DDLFileMaker.incrementCreateRollbackSegment();
	}
	
	private void appendCreateSegment(StringBuffer appendTo, RollbackSegmentOraclev9i rollbackSegmentProxy) {
		appendCreate(appendTo);
		
		// PUBLIC is added only for a "YES" flag, compared case-insensitively.
		if("YES".equalsIgnoreCase(rollbackSegmentProxy.getPub())){
			appendStringWithSpace(appendTo, "PUBLIC");
		}
		
		appendStringWithSpace(appendTo, "ROLLBACK");
		appendStringWithSpace(appendTo, "SEGMENT");
		appendStringWithSpace(appendTo, storageDesign.getFormatedName(rollbackSegmentProxy.getName()));
	}
	
	/**
	 * The segment's tablespace set holds ids, each looked up in the design's tablespace set. An id
	 * with no match is skipped, so three ids with one unknown give two TABLESPACE lines.
	 */
	private void appendTablespaces(StringBuffer appendTo, RollbackSegmentOraclev9i rollbackSegmentProxy, boolean deleteBeforeCreate) {		
		for (int i = 0; i < rollbackSegmentProxy.getTablespaceSet().size(); i++) {
			TableSpaceOracle tableSpace = (TableSpaceOracle) rollbackSegmentProxy.getStorageDesignOracle().getTableSpaceSet().getById((String) rollbackSegmentProxy.getTablespaceSet().elementAt(i));
			if(tableSpace != null){
				appendNewLine(appendTo, deleteBeforeCreate, 1);
				appendStringWithSpace(appendTo, "TABLESPACE");
				appendStringWithSpace(appendTo, tableSpace.getStorageDesign().getFormatedName(tableSpace.getName()));
			}
		}
	}
	
	/**
	 * Builds a STORAGE ( ... ) block with one clause per indented line. INITIAL and NEXT appear
	 * only for sizes above zero, each followed by its unit, so an initial extent of 0 omits
	 * INITIAL. MINEXTENTS, MAXEXTENTS and OPTIMAL are always written.
	 */
	private void appendStorage(StringBuffer appendTo, RollbackSegmentOraclev9i rollbackSegmentProxy, boolean deleteBeforeCreate) {
		appendNewLine(appendTo, deleteBeforeCreate, 1);
		appendStringWithSpace(appendTo, "STORAGE");
		appendStringWithSpace(appendTo, '(');
		
		if (rollbackSegmentProxy.getSCInitialExtent()>0)
		{
			appendNewLine(appendTo, deleteBeforeCreate, 2);
			appendStringWithSpace(appendTo, "INITIAL");
			appendStringWithSpace(appendTo, rollbackSegmentProxy.getSCInitialExtent());
			appendStringWithSpace(appendTo, rollbackSegmentProxy.getInitialSizeUnit());
		}
		if (rollbackSegmentProxy.getSCNextExtent()>0)
		{
			appendNewLine(appendTo, deleteBeforeCreate, 2);
			appendStringWithSpace(appendTo, "NEXT");
			appendStringWithSpace(appendTo, rollbackSegmentProxy.getSCNextExtent());
			appendStringWithSpace(appendTo, rollbackSegmentProxy.getNextSizeUnit());
		}
		
		appendNewLine(appendTo, deleteBeforeCreate, 2);
		appendStringWithSpace(appendTo, "MINEXTENTS");
		appendStringWithSpace(appendTo, rollbackSegmentProxy.getSCMinExtents());
		
		appendNewLine(appendTo, deleteBeforeCreate, 2);
		appendStringWithSpace(appendTo, "MAXEXTENTS");
		appendStringWithSpace(appendTo, rollbackSegmentProxy.getSCMaxExtents());
		
		appendNewLine(appendTo, deleteBeforeCreate, 2);
		appendStringWithSpace(appendTo,"OPTIMAL");
		// A blank or whitespace-only optimal value such as "  " yields OPTIMAL NULL, while a value
		// like "2M" is written unchanged.
		if("".equalsIgnoreCase(rollbackSegmentProxy.getScOptimal().trim())){
			appendStringWithSpace(appendTo, "NULL");
		}else{
			appendStringWithSpace(appendTo,rollbackSegmentProxy.getScOptimal());
		}
		
		appendNewLine(appendTo, deleteBeforeCreate, 1);
		appendStringWithSpace(appendTo, ')');
		

	}

	@Override
	public boolean canHandle(Object modelObject) {
		return modelObject instanceof RollbackSegmentOraclev9i && ((RollbackSegmentOraclev9i)modelObject).isMarkedGenerate();
	}

	
	
}
