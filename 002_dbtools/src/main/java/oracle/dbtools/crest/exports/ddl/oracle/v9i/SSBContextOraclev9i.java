/*
 * Generates a CREATE OR REPLACE CONTEXT statement for an Oracle 9i context marked for generation.
 * It names the namespace and the USING package, adds at most one option clause, writes the
 * terminator, and increments the create-context counter. The comment goes straight to the output,
 * while the statement is built in a separate buffer whose header ends at the namespace.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
* Structure Specific Builder for Oracle 9i contexts
*
*/
public class SSBContextOraclev9i extends AbstractSSBOracle
{
	
	/**
	 * Set from the context at the start of doAppend; the namespace and package names are formatted
	 * through it.
	 */
	private StorageDesign storageDesign;
	
    public SSBContextOraclev9i()
    {
    }

    protected void doAppend(StringBuffer sb, Object o, boolean actualNewLine)
    {
		String fullDefinitionHeader;
		StringBuffer fullDefinition = new StringBuffer();
        appendNewLine(fullDefinition, actualNewLine, 0);
        
        // The unchecked cast relies on canHandle having accepted only marked ContextOraclev9i
        // objects.
        ContextOraclev9i context = (ContextOraclev9i)o;
        storageDesign = context.getStorageDesign();
        
        appendComment(sb, context);
        appendCreateContext(fullDefinition);
        appendNamespace(fullDefinition, context);
        // Captured after the namespace, so the header is "CREATE OR REPLACE CONTEXT namespace"
        // without the USING or option clauses.
        fullDefinitionHeader = fullDefinition.toString();
        appendPackage(fullDefinition, context, actualNewLine);
        appendOpitons(fullDefinition, context, actualNewLine);
        appendToBuffer(sb, fullDefinition, fullDefinitionHeader);
        appendNewLine(fullDefinition, actualNewLine, 0);
        appendLineFinisher(fullDefinition, actualNewLine);
        appendToBuffer(sb, fullDefinition, fullDefinitionHeader);
        appendNewLine(sb, actualNewLine, 0);
        DDLFileMaker.incrementCreateContext();
    }

	private void appendCreateContext(StringBuffer fullDefinition) {
		appendCreateOrReplace(fullDefinition);
        appendStringWithSpace(fullDefinition, "CONTEXT");
	}
   
	private void appendNamespace(StringBuffer sb, ContextOraclev9i context) {
        appendStringWithSpace(sb, storageDesign.getFormatedName(context.getNamespace()));
    }

	private void appendPackage(StringBuffer sb, ContextOraclev9i context, boolean actualNewLine) {
		appendNewLine(sb, actualNewLine, 1);
		appendStringWithSpace(sb, "USING");
        appendStringWithSpace(sb, storageDesign.getFormatedName(context.getPackage()));		
	}
    
    private void appendOpitons(StringBuffer sb, ContextOraclev9i context, boolean actualNewLine)
    {
        // INITIALIZED wins over ACCESSED GLOBALLY: for example, initialized "EXTERNALLY" emits
        // INITIALIZED EXTERNALLY even when global access is set. ACCESSED GLOBALLY appears only
        // when initialized is "NONE" and accessed-globally is not "NO", comparing without regard
        // to case.
        if (!"NONE".equalsIgnoreCase(context.getInitialized()))
        {
        	appendNewLine(sb, actualNewLine, 1);
            appendStringWithSpace(sb, "INITIALIZED");
            appendStringWithSpace(sb, context.getInitialized());	
        }
        else if (!"NO".equalsIgnoreCase(context.getAccessedGlobally()))
        {    
        	appendNewLine(sb, actualNewLine, 1);
            appendStringWithSpace(sb,"ACCESSED");
            appendStringWithSpace(sb,"GLOBALLY");
        }
    }
    
    public boolean canHandle(Object o)
    {
        return (o instanceof ContextOraclev9i) && ((ContextOraclev9i)o).isMarkedGenerate();
    }

}
