/*
 * Writes DB2 CREATE SEQUENCE for a sequence marked for generation, optionally followed by COMMENT
 * ON SEQUENCE when the design's settings ask for comments in the RDBMS. doAppend stores the
 * storage design in a field before calling the two helpers, which use it to format the sequence
 * name. It also increments the create-sequence counter of DDLFileMaker. Options are written only
 * when they differ from the values the code treats as defaults.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.SequenceDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceDB2v80 extends AbstractSSBDB2{
	/**
	 * Set by doAppend on each call and read by appendCreateSequnce and appendCommentOn, so those
	 * helpers must run only after it is assigned.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer,
			Object object, boolean format) {
		SequenceDB2v80 sequence = (SequenceDB2v80) object;
		this.storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(object);
		appendComment(buffer, sequence);
		appendCreateSequnce(buffer, sequence, format);
		DDLFileMaker.incrementCreateSequence();
		appendNewLine(buffer, format, 0);
		appendLineFinisher(buffer, format);
		
		if (sequence.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
			appendCommentOn(buffer, sequence, format);
	}
	

	private void appendCommentOn(StringBuffer buffer,
			SequenceDB2v80 sequence, boolean format) {
		appendNewLine(buffer, format, 0);
		appendStringWithSpace(buffer, "COMMENT ON");
		appendStringWithSpace(buffer, "SEQUENCE");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(sequence.getLongName()));
		appendStringWithSpace(buffer, "IS");
		// The comment text is put inside single quotes, with each embedded quote doubled.
		appendString(buffer, '\'');
		appendString(buffer, replaceSingleQuote(sequence.getCommentInRDBMS()));
		appendStringWithSpace(buffer, '\'');
		
		
		appendNewLine(buffer, format, 0);		
		appendLineFinisher(buffer, format);
		
	}


	/**
	 * Writes AS datatype and START WITH every time, then each optional clause with a leading
	 * comma. For example, increment 5, cycle YES and cache 0 give START WITH n, INCREMENT BY 5,
	 * CYCLE, NO CACHE, in that order.
	 */
	private void appendCreateSequnce(StringBuffer stringBuffer, SequenceDB2v80 sequence, boolean format) {
			appendNewLine(stringBuffer, format, 0);
			appendCreate(stringBuffer);
			appendStringWithSpace(stringBuffer, "SEQUENCE");
			appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(sequence.getLongName()));
			appendNewLine(stringBuffer, format, 1);
			appendStringWithSpace(stringBuffer, "AS");
			appendStringWithSpace(stringBuffer, sequence.getDatatype());
			
			appendNewLine(stringBuffer, format, 1);
			appendStringWithSpace(stringBuffer, "START");
			appendStringWithSpace(stringBuffer, "WITH");
			appendStringWithSpace(stringBuffer, sequence.getStartWith());
			
			if (sequence.getIncrementBy() != 1)//written only when it differs from the default increment
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				appendStringWithSpace(stringBuffer, "INCREMENT");
				appendStringWithSpace(stringBuffer, "BY");
				appendStringWithSpace(stringBuffer, sequence.getIncrementBy());
			}
			
			// MINVALUE and MAXVALUE are left out when they are blank or NO after trimming, but the
			// untrimmed value is what gets written.
			if (!("".equalsIgnoreCase(sequence.getMinValue().trim())) && !("NO".equalsIgnoreCase(sequence.getMinValue().trim())))
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				appendStringWithSpace(stringBuffer, "MINVALUE");
				appendStringWithSpace(stringBuffer, sequence.getMinValue());				
			}
			
			if (!("".equalsIgnoreCase(sequence.getMaxValue().trim())) && !("NO".equalsIgnoreCase(sequence.getMaxValue().trim())))
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				appendStringWithSpace(stringBuffer, "MAXVALUE");
				appendStringWithSpace(stringBuffer, sequence.getMaxValue());				
			}
			
			// CYCLE and ORDER are written only for YES, ignoring case; the cycle value is trimmed
			// before the test and the order value is not.
			if (sequence.getCycle().trim().equalsIgnoreCase("YES"))
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				appendStringWithSpace(stringBuffer, "CYCLE");				
			}

			// A cache of 20 writes nothing, 0 writes NO CACHE, and any other value writes CACHE
			// followed by that number.
			if (sequence.getCache() != 20)
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				if(sequence.getCache() == 0)
				{
					appendStringWithSpace(stringBuffer, "NO");
					appendStringWithSpace(stringBuffer, "CACHE");
				}
				else
				{
					appendStringWithSpace(stringBuffer, "CACHE");
					appendStringWithSpace(stringBuffer, sequence.getCache());
				}
			}

			if (sequence.getOrder().equalsIgnoreCase("YES"))
			{
				appendComma(stringBuffer);
				appendNewLine(stringBuffer, format, 1);
				appendStringWithSpace(stringBuffer, "ORDER");				
			}
			
	}

	
	/**
	 * Only sequences marked for generation are handled.
	 */
	@Override
	public boolean canHandle(Object object) {
		return (((object instanceof SequenceDB2v80)) && (((SequenceDB2v80) object).isMarkedGenerate()));
	}

}
