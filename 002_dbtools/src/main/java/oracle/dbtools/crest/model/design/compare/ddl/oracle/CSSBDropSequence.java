/*
 * Writes DROP SEQUENCE followed by the formatted long name, for a compare node whose correspondent
 * is a SequenceOracle. A line break and the sequence's comment come first. The storage design
 * comes from the sequence itself and is kept in a field that is replaced on every call. canHandle
 * tests for the same correspondent type, and no alter script hooks or counters are used here.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;

public class CSSBDropSequence extends AbstractCSSBOracle
{
    private StorageDesign storageDesign;

    public CSSBDropSequence()
    {
        super();
    }

    @Override protected void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        StringBuffer scriptBuffer = new StringBuffer();
        // The cast requires a correspondent holding a SequenceOracle; doAppend has no null check,
        // so only items accepted by canHandle should reach it.
        SequenceOracle sequence = (SequenceOracle)((CompareObjectSelection)p_item).getCorrespondentNode().getObject();
        storageDesign = sequence.getStorageDesign();
        appendNewLine(p_buffer, p_formatted, 0);
        appendComment(p_buffer, sequence);
        appendStringWithSpace(scriptBuffer, "DROP");
        appendStringWithSpace(scriptBuffer, "SEQUENCE");
        appendStringWithSpace(scriptBuffer, storageDesign.getFormatedName(sequence.getLongName()));
        // The statement is handed over with its full text, then again after the line break and
        // line finisher are added, each time with the buffer's current text.
        appendToBuffer(p_buffer, scriptBuffer, scriptBuffer.toString());
        appendNewLine(scriptBuffer, p_formatted, 0);
        appendLineFinisher(scriptBuffer, p_formatted);
        appendToBuffer(p_buffer, scriptBuffer, scriptBuffer.toString());
    }


    @Override public boolean canHandle(Object p_item)
    {
        if ((((CompareObjectSelection)p_item).getCorrespondentNode().getObject()) instanceof SequenceOracle)
            return true;
        return false;
          
    }    
}
