/*
 * Writes CREATE SEQUENCE with AS datatype and START WITH every time. INCREMENT BY, MINVALUE,
 * MAXVALUE, CYCLE, CACHE or NO CACHE, and ORDER are added only when the model differs from the
 * defaults tested here. After the statement is ended and the sequence counter is incremented, a
 * separate GRANT USAGE ... TO PUBLIC may follow. The sequence name is qualified with its schema
 * when one is set.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/***
 * Used for exporting DDL for sequences.</br>
 * 
 * @see oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81
 */
public class SSBSequenceUDBv81 extends AbstractSSBUDB {
    /**
     * Set in doAppend and read by appendGrant. appendCreateSequnce uses its own local cast
     * instead.
     */
    private StorageDesign storageDesign;
    
    @Override
    protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
        SequenceUDBv81 sequence = (SequenceUDBv81)pobject;
        storageDesign = sequence.getStorageDesign(); 
        appendComment(psb, sequence);
        appendCreateSequnce(psb, sequence, pgeneratingIndividualFile);
        appendNewLine(psb, pgeneratingIndividualFile, 0);
        appendLineFinisher(psb, pgeneratingIndividualFile);
        DDLFileMaker.incrementCreateSequence();
        // The grant is a separate statement written after the CREATE is ended and counted.
        appendGrant(psb, sequence, pgeneratingIndividualFile);
    }
    

	private void appendCreateSequnce(StringBuffer psb, SequenceUDBv81 sequence, boolean pgeneratingIndividualFile) {
		StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign(sequence);
		appendCreate(psb);
		appendStringWithSpace(psb, "SEQUENCE");
		// The schema prefix is joined with no space before the dot, giving "S1.SEQ1".
		if(sequence.getSchema() != null) {
			appendString(psb,storageDesign.getFormatedName(sequence.getSchema().getName()));
			appendString(psb,".");
		}
		appendStringWithSpace(psb, storageDesign.getFormatedName(sequence.getName()));
		appendNewLine(psb, pgeneratingIndividualFile, 1);
		appendStringWithSpace(psb,"AS");
		appendStringWithSpace(psb,sequence.getDatatype());
		appendNewLine(psb, pgeneratingIndividualFile, 1);
		appendStringWithSpace(psb,"START");
		appendStringWithSpace(psb,"WITH");
		appendStringWithSpace(psb,sequence.getStartWith());
		// An increment of 1 is left implicit, so only other values such as -1 or 5 are written.
		if(sequence.getIncrementBy() != 1) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "INCREMENT");
			appendStringWithSpace(psb, "BY");
			appendStringWithSpace(psb, sequence.getIncrementBy());                                       
		}
		// A min value that is empty or "NO" once trimmed, in any case, leaves out the clause. Any
		// other text is written as stored, so "0" gives "MINVALUE 0".
		if(!("".equalsIgnoreCase(sequence.getMinValue().trim()) ||
				"NO".equalsIgnoreCase(sequence.getMinValue().trim()))) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "MINVALUE");
			appendStringWithSpace(psb, sequence.getMinValue());       	
		}   
		// Same rule as MINVALUE: empty or "NO" writes nothing.
		if(!("".equalsIgnoreCase(sequence.getMaxValue().trim()) ||
				"NO".equalsIgnoreCase(sequence.getMaxValue().trim()))) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "MAXVALUE");
			appendStringWithSpace(psb, sequence.getMaxValue());       	
		}    
		// Only YES, trimmed and in any case, writes CYCLE, and any other value writes nothing.
		if((sequence.getCycle().trim()).equalsIgnoreCase("YES")) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "CYCLE");
		}
		// A cache of 20 is omitted, 0 gives NO CACHE, and any other value such as 50 gives "CACHE
		// 50".
		if(sequence.getCache()  != 20) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			if(sequence.getCache() == 0) {
				appendStringWithSpace(psb, "NO");
				appendStringWithSpace(psb, "CACHE");
			}
			else {
				appendStringWithSpace(psb, "CACHE");
				appendStringWithSpace(psb, sequence.getCache());
			}
		}
		// ORDER is written only for YES in any case.
		if(sequence.getOrder().equalsIgnoreCase("YES")) {
			appendNewLine(psb, pgeneratingIndividualFile, 1);
			appendStringWithSpace(psb, "ORDER");   
		}
	}

	private void appendGrant(StringBuffer psb, SequenceUDBv81 sequence, boolean pgeneratingIndividualFile) {
		// The USAGE grant to PUBLIC is written only when usedByPublic is YES in any case.
		if("YES".equalsIgnoreCase(sequence.getUsedByPublic())) {
			appendNewLine(psb, pgeneratingIndividualFile, 0);
			appendStringWithSpace(psb, "GRANT");
			appendStringWithSpace(psb, "USAGE");
			appendStringWithSpace(psb, "ON");
			appendStringWithSpace(psb, "SEQUENCE");
			if(sequence.getSchema() != null) {
			   appendString(psb,storageDesign.getFormatedName(sequence.getSchema().getName()));
			   appendString(psb,".");
			}
			appendStringWithSpace(psb, storageDesign.getFormatedName(sequence.getName()));                                 
			appendStringWithSpace(psb, "TO");
	        appendStringWithSpace(psb, "PUBLIC");                             
			appendNewLine(psb, pgeneratingIndividualFile, 0);
	        appendLineFinisher(psb, pgeneratingIndividualFile);
		}
	}

    @Override
    public boolean canHandle(Object pobject) {
		// Only sequences marked for generation are exported.
		return pobject instanceof SequenceUDBv81 && ((SequenceUDBv81)pobject).isMarkedGenerate();
    }
}
