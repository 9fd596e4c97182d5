/*
 * Generates a CREATE ROLLBACK SEGMENT statement, optionally PUBLIC, with tablespace and STORAGE
 * clauses for a segment marked for generation. doAppend writes the design comment straight to the
 * output and builds the header in a scratch buffer, which it snapshots. It then adds the
 * tablespace and storage clauses, flushes, finishes the statement and increments the
 * rollback-segment counter. The helpers read the storageDesign field, which doAppend assigns
 * before calling them.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RollbackSegmentOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBRollbackSegmentOraclev10g extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer toAppend, Object object,
			boolean appendLineEnd) {
		StringBuffer buffAux = new StringBuffer();
		String stringStatement = "";
		
		RollbackSegmentOraclev10g rollbackSegmentOracle = (RollbackSegmentOraclev10g) object;
		storageDesign = rollbackSegmentOracle.getStorageDesign();
		
		// The comment is written straight to the output buffer, so it is not part of the header
		// snapshot.
		appendComment(toAppend, rollbackSegmentOracle);
		appendCreateSegment(buffAux, rollbackSegmentOracle);
		stringStatement = buffAux.toString();
		
		appendTablespaces(buffAux, rollbackSegmentOracle, appendLineEnd);
		appendStorage(buffAux, rollbackSegmentOracle, appendLineEnd);
		appendToBuffer(toAppend, buffAux, stringStatement);
		
		appendNewLine(buffAux, appendLineEnd, 0);
		appendLineFinisher(buffAux, appendLineEnd);
		appendNewLine(buffAux, appendLineEnd, 0);
		appendToBuffer(toAppend, buffAux, stringStatement);
		DDLFileMaker.incrementCreateRollbackSegment();
	}
	
	/**
	 * PUBLIC is added after whatever appendCreate writes, and only when the pub flag is YES in any
	 * letter case. For example, pub "yes" inserts PUBLIC before ROLLBACK SEGMENT, while pub null
	 * or NO leaves it out.
	 */
	private void appendCreateSegment(StringBuffer toAppend, RollbackSegmentOraclev10g rollbackSegmentOracle) {
		appendCreate(toAppend);
		if("YES".equalsIgnoreCase(rollbackSegmentOracle.getPub())) {
			appendStringWithSpace(toAppend, "PUBLIC");
		}
		appendStringWithSpace(toAppend, "ROLLBACK");
		appendStringWithSpace(toAppend, "SEGMENT");
		appendStringWithSpace(toAppend, storageDesign.getFormatedName(rollbackSegmentOracle.getName()));
	}

	/**
	 * The segment's tablespace set holds ids, and each id is resolved against the design's
	 * tablespace set. Ids that resolve to null are skipped silently, so one indented TABLESPACE
	 * line is written per resolved id.
	 */
	private void appendTablespaces(StringBuffer toAppend, RollbackSegmentOraclev10g rollbackSegmentOracle, boolean appendLineEnd) {
		for(int i = 0; i < rollbackSegmentOracle.getTablespaceSet().size(); i ++) {
			TableSpaceOracle tableSpaceOracle = (TableSpaceOracle) rollbackSegmentOracle.getStorageDesignOracle().getTableSpaceSet()
					.getById((String)rollbackSegmentOracle.getTablespaceSet().elementAt(i));
			if(tableSpaceOracle != null) {
				appendNewLine(toAppend, appendLineEnd, 1);
				appendStringWithSpace(toAppend, "TABLESPACE");
				appendStringWithSpace(toAppend, storageDesign.getFormatedName(tableSpaceOracle.getName()));
			}
		}
	}

	/**
	 * INITIAL and NEXT appear, with their units, only for positive sizes, so an initial extent of
	 * 0 omits the INITIAL line. MINEXTENTS, MAXEXTENTS and OPTIMAL are always written, two tabs
	 * deep inside the parentheses.
	 */
	private void appendStorage(StringBuffer toAppend, RollbackSegmentOraclev10g rollbackSegmentOracle, boolean appendLineEnd) {
		appendNewLine(toAppend, appendLineEnd, 1);
		appendStringWithSpace(toAppend, "STORAGE");
		appendStringWithSpace(toAppend, '(');

		if(rollbackSegmentOracle.getSCInitialExtent() > 0) {
			appendNewLine(toAppend, appendLineEnd,2);
			appendStringWithSpace(toAppend, "INITIAL");
			appendStringWithSpace(toAppend, rollbackSegmentOracle.getSCInitialExtent());
			appendStringWithSpace(toAppend, rollbackSegmentOracle.getInitialSizeUnit());
		}
		if(rollbackSegmentOracle.getSCNextExtent() > 0) {
			appendNewLine(toAppend, appendLineEnd,2);
			appendStringWithSpace(toAppend, "NEXT");
			appendStringWithSpace(toAppend, rollbackSegmentOracle.getSCNextExtent());
			appendStringWithSpace(toAppend, rollbackSegmentOracle.getNextSizeUnit());
		}
		appendNewLine(toAppend, appendLineEnd,2);
		appendStringWithSpace(toAppend, "MINEXTENTS");
		appendStringWithSpace(toAppend, rollbackSegmentOracle.getSCMinExtents());
		appendNewLine(toAppend, appendLineEnd,2);
		appendStringWithSpace(toAppend, "MAXEXTENTS");
		appendStringWithSpace(toAppend, rollbackSegmentOracle.getSCMaxExtents());
		appendNewLine(toAppend, appendLineEnd,2);
		appendStringWithSpace(toAppend, "OPTIMAL");
		// A blank or whitespace-only optimal value such as "  " becomes OPTIMAL NULL, and any
		// other value such as 4M is written untrimmed. getScOptimal must not return null here,
		// because trim is called on the result.
		if("".equalsIgnoreCase(rollbackSegmentOracle.getScOptimal().trim())){
			appendStringWithSpace(toAppend, "NULL");
		} else {
			appendStringWithSpace(toAppend, rollbackSegmentOracle.getScOptimal());
		}
		appendNewLine(toAppend, appendLineEnd,1);
		appendStringWithSpace(toAppend, ')');
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object object) {		
		// Segments not marked for generation are filtered out before doAppend casts the object.
		return object instanceof RollbackSegmentOraclev10g && ((RollbackSegmentOraclev10g)object).isMarkedGenerate();
	}
}
