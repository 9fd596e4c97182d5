/*
 * Builds Oracle CREATE SEQUENCE DDL for a compared sequence, followed by GRANT statements for the
 * permissions tied to that sequence. doAppend reads the sequence from the selection and stores its
 * storage design in a field. The ON and TO helpers read that field to format names, so doAppend
 * must run before them. Each optional sequence clause is added on its own new line only when its
 * value is set. The permission helpers scan the storage design's permission set and write a plain
 * GRANT and a grant-option GRANT for each matching entry.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBSequenceOracle10vg extends AbstractCSSBOracle {
	
	/**
	 * Reassigned on every doAppend call and shared by the name-formatting helpers, so its value
	 * always belongs to the sequence currently being written.
	 */
	private StorageDesign		storageDesign;


	@Override
	protected void doAppend(StringBuffer ddl, Object obj, boolean appendTerminator) {
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer("");
		// The casts assume canHandle accepted this selection; any other object type throws
		// ClassCastException here.
		SequenceOraclev10g sequence = (SequenceOraclev10g)((CompareObjectSelection)obj).getObject();
		storageDesign = sequence.getStorageDesign();
		
		
		appendComment(ddl, sequence);
		
		appendStringWithSpace(stringBuffer2, "CREATE");
		
		appendStringWithSpace(stringBuffer2, "SEQUENCE");
		appendStringWithSpace(stringBuffer2, storageDesign.getFormatedName(sequence.getLongName()));
		// Captures the header text "CREATE SEQUENCE <name> " before any options are added, and
		// passes it to both appendToBuffer calls below.
		String stringBuffer = stringBuffer2.toString(); 
		// Clauses go in a fixed order: start, increment, max, min, cycle, cache, order. For
		// example, startWith "1" and incrementBy "1" with the rest empty or not "YES" give the
		// header plus two level-1 lines, "START WITH 1" and "INCREMENT BY 1".
		appendStartWith(stringBuffer2, sequence, appendTerminator);
		appendIncrementBy(stringBuffer2, sequence, appendTerminator);
		appendMaxValue(stringBuffer2, sequence, appendTerminator);
		appendMinValue(stringBuffer2, sequence, appendTerminator);
		appendCycle(stringBuffer2, sequence, appendTerminator);
		appendCache(stringBuffer2, sequence, appendTerminator);
		appendOrder(stringBuffer2, sequence, appendTerminator);
		appendToBuffer(ddl, stringBuffer2, stringBuffer);
		appendNewLine(stringBuffer2, appendTerminator, 0);
		appendLineFinisher(stringBuffer2, appendTerminator);
		appendToBuffer(ddl, stringBuffer2, stringBuffer);
		
		// Counts one created sequence per doAppend call, after the statement text has been
		// appended.
		CDDLFileMaker.incrementCreateSequence();
		
	
		appendNewLine(ddl, appendTerminator, 0);
		// Grants are written only after the sequence statement, so they follow its terminator in
		// the output.
		appendPermissions(ddl, sequence, appendTerminator);
				

	}

	@Override
	public boolean canHandle(Object obj) {
		// Accepts a selection only when its wrapped object is a SequenceOraclev10g, which matches
		// the casts in doAppend.
		return ((CompareObjectSelection)obj).getObject() instanceof SequenceOraclev10g;
	}
	
	private void appendStartWith(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		if (!isNotEmpty(sequence.getStartWith())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "START");
		appendStringWithSpace(ddl, "WITH");
		appendStringWithSpace(ddl, sequence.getStartWith());
	}

	private void appendIncrementBy(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		if (!isNotEmpty(sequence.getIncrementBy())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "INCREMENT");
		appendStringWithSpace(ddl, "BY");
		appendStringWithSpace(ddl, sequence.getIncrementBy()); 
	}

	private void appendMaxValue(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		if (!isNotEmpty(sequence.getMaxValue())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "MAXVALUE");
		appendStringWithSpace(ddl, sequence.getMaxValue());
	}

	private void appendMinValue(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		if (!isNotEmpty(sequence.getMinValue())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "MINVALUE");
		appendStringWithSpace(ddl, sequence.getMinValue());
	}

	private void appendCycle(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		// Only a cycle value of "YES", in any case, emits CYCLE. Any other value, including null,
		// emits nothing, because equalsIgnoreCase returns false for a null argument.
		if (!"YES".equalsIgnoreCase(sequence.getCycle())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "CYCLE");
	}

	private void appendCache(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		if (!isNotEmpty(sequence.getCache())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "CACHE");
		appendStringWithSpace(ddl, sequence.getCache());
	}

	private void appendOrder(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) {
		// Same rule as cycle: ORDER appears only when the value is "YES" ignoring case; otherwise
		// no ordering keyword is written.
		if (!"YES".equalsIgnoreCase(sequence.getOrder())) {
			return;
		}
		appendNewLine(ddl, appendTerminator, 1);
		appendStringWithSpace(ddl, "ORDER");
	}

	
	private void appendPermissions(StringBuffer ddl, SequenceOraclev10g sequence, boolean appendTerminator) { 
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer("");

		// Walks every permission in the storage design, which is cast to StorageDesignOracle. Each
		// element is cast to PermissionsOraclev10g.
		for(Iterator iterator = ((StorageDesignOracle)sequence.getStorageDesign()).getPermissionsSet().iterator(); iterator.hasNext(); ) {
			PermissionsOraclev10g permissionsOraclev10g = (PermissionsOraclev10g) iterator.next();
			// A permission matches when its sequence equals this one. An empty privilege string
			// skips the plain GRANT, while the grant-option block below is tested on its own.
			if (permissionsOraclev10g.getSequence() != null && permissionsOraclev10g.getSequence().equals(sequence)
					&& !permissionsOraclev10g.getPrivileges().equalsIgnoreCase("")) {
				// The blank lines and comment for the plain GRANT go straight into ddl, while the
				// statement text builds up in stringBuffer2.
				appendNewLine(ddl, appendTerminator, 0);
				appendNewLine(ddl, appendTerminator, 0);
				appendComment(ddl, permissionsOraclev10g);
				appendStringWithSpace(stringBuffer2, "GRANT"); 
				appendStringWithSpace(stringBuffer2, permissionsOraclev10g.getPrivileges());
				appendObject(stringBuffer2, permissionsOraclev10g, appendTerminator);
				appendTo(stringBuffer2, permissionsOraclev10g);
				// Snapshot of "GRANT <privs> ON <name> TO <grantee> " taken before the hierarchy
				// option, handed to both appendToBuffer calls.
				String stringBuffer = stringBuffer2.toString(); 
				appendHierrarchyOption(stringBuffer2, permissionsOraclev10g, appendTerminator);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				stringBuffer2.append(';');
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
			}
			// The second statement carries privileges with grant option. Unlike the first block,
			// its leading new lines and comment are written into stringBuffer2.
			if (permissionsOraclev10g.getSequence() != null && permissionsOraclev10g.getSequence().equals(sequence)
					&& !permissionsOraclev10g.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendComment(stringBuffer2, permissionsOraclev10g);
				appendStringWithSpace(stringBuffer2, "GRANT"); 
				appendStringWithSpace(stringBuffer2, permissionsOraclev10g.getPrivilegesWithGrantOption());
				appendObject(stringBuffer2, permissionsOraclev10g, appendTerminator);
				appendTo(stringBuffer2, permissionsOraclev10g);
				// Placed after TO so that WITH GRANT OPTION follows the grantee list.
				appendGrantOption(stringBuffer2, permissionsOraclev10g);
				String stringBuffer = stringBuffer2.toString(); 
				appendHierrarchyOption(stringBuffer2, permissionsOraclev10g, appendTerminator);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
				appendNewLine(stringBuffer2, appendTerminator, 0);
				stringBuffer2.append(';');
				appendNewLine(stringBuffer2, appendTerminator, 0);
				appendToBuffer(ddl, stringBuffer2, stringBuffer);
			}
		}
	}

	/**
	 * Writes the ON clause only when the permission references a sequence, and uses the
	 * storageDesign field set in doAppend to format the name.
	 */
	private void appendObject(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g, boolean appendTerminator) {
		if( permissionsOraclev10g.getSequence() != null ) {
			appendNewLine(ddl, appendTerminator, 1);
			appendStringWithSpace(ddl, "ON");
			appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getSequence().getLongName()));
		}
	}
	
	/**
	 * A public value of "YES" gives "TO PUBLIC" and ignores user and role. Otherwise the formatted
	 * user and role names are appended, both when both are set. With neither set, only "TO" is
	 * written.
	 */
	private void appendTo(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g){
		appendStringWithSpace(ddl, "TO"); 
		if ("YES".equalsIgnoreCase(permissionsOraclev10g.getPublic())) {
			appendStringWithSpace(ddl, "PUBLIC");
		} else {
			if( permissionsOraclev10g.getUser() != null ) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getUser().getName()));
			}
			if( permissionsOraclev10g.getRole() != null ) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permissionsOraclev10g.getRole().getName()));
			}
		}
	}

	/**
	 * WITH GRANT OPTION is added only when the permission has no role, so a role grantee never
	 * receives it.
	 */
	private void appendGrantOption(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g){
			if(  permissionsOraclev10g.getRole() == null ) {
				appendStringWithSpace(ddl, "WITH GRANT OPTION");
			}
	}

	/**
	 * Puts WITH HIERARCHY OPTION on its own level-1 line, only when the hierarchy option is "YES"
	 * ignoring case.
	 */
	private void appendHierrarchyOption(StringBuffer ddl, PermissionsOraclev10g permissionsOraclev10g, boolean appendTerminator){
		if ("YES".equalsIgnoreCase(permissionsOraclev10g.getHierarchyOption())) {
			appendNewLine(ddl, appendTerminator, 1);
			appendStringWithSpace(ddl, "WITH HIERARCHY OPTION");
		}
	}	

}
