/*
 * Builds DDL text for a model object by passing it to a chain of SQL statement builders. getFirst
 * creates the chain on first use by running initChainOfResponsibility, which appends DB2 v7.0
 * builders for tables, foreign keys, databases, storage groups, tablespaces and views. Text goes
 * into a caller-supplied StringBuffer.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.exports.ddl.db2.v70.SSBDataBaseDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBFKeyDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBStorageGroupDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBTableSpaceDB2v70;
import oracle.dbtools.crest.exports.ddl.db2.v70.SSBViewDB2v70;

public class DDLGenerator {
		
	private String label="Default";
	public void setLabel(String label) {this.label = label;}
	public String getLabel() {return label;}
	public static final String TYPE_DROP_GEN = "DropGen";
	
	private SQLStatementBuilder first;
	
	public DDLGenerator()
	{
		super();
	}

	//override to have the subclass create a new Chain of Responsibility linked list on demand. 
	protected void initChainOfResponsibility()
	{		
		append(new SSBTableDB2v70());		
		append(new SSBFKeyDB2v70());
		append(new SSBDataBaseDB2v70());
		append(new SSBStorageGroupDB2v70());
		append(new SSBTableSpaceDB2v70());
		append(new SSBViewDB2v70());
		
	}
	
	public SQLStatementBuilder getFirst()
	{
		if(first == null)
		{
			// If an override appends nothing, first stays null, so this runs again on every call
			// and callers get the not-initialized message.
			initChainOfResponsibility();			
		}
			
		return first;
		
	}

	// this is the sql string from the SQLStatementBuilder
	public String getDDLFor(Object child) {
		
		StringBuffer buf = new StringBuffer();
		appendDDLFor(buf, child);
		
		return buf.toString();

	}
	
	// This is the sql string from the SQLStatementBuilder being appended to the given buffer
	public StringBuffer appendDDLFor(StringBuffer buf, Object msd) {
		
		SQLStatementBuilder f = getFirst();
		
		if (f == null)
		{
			buf.append("DDL Generator not initialized"); //$NON-NLS-1$
		}
		else if(f != null)
		{	
			f.appendTo(buf, msd, true);
		}

		return buf;
	}
	
	public void append(SQLStatementBuilder s)
	{
		if(first == null)
		{
			// The first builder appended becomes the head; later ones are handed to it.
			first = s;
		}
		else
		{
			first.append(s);
		}
		
		// Each builder, head or not, gets a back-reference to this generator.
		s.setDDLGenerator(this);
		
	}
	
	
	public void clearTemporaryObjects()
	{
		SQLStatementBuilder h = getFirst();
		// The walk ends when getSuccessor returns null; an empty chain does nothing.
		while(h != null)
		{
			h.clearTemporaryObjects();
			h = h.getSuccessor();		
		}
		
	}

}
