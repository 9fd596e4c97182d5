/*
 * Builds UDB v7.1 DDL for a tablespace into a shared StringBuffer. canHandle accepts only
 * tablespaces marked for generation, and doAppend writes a CREATE ... TABLESPACE statement one
 * clause at a time in a fixed order, then optionally a COMMENT ON statement and a GRANT USE OF
 * TABLESPACE statement. doAppend stores the storage design in a field before any helper runs,
 * because the helpers format names through it. The multiLine flag is passed to every helper so
 * that each clause can start on its own indented line.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import java.util.List;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.ContainerUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTableSpaceUDBv71 extends AbstractSSBUDB{

	/**
	 * Set by doAppend on every call and read by each helper that formats a name, so a helper
	 * called on its own before doAppend would see null or the previous object's design.
	 */
	private StorageDesignUDB storageDesign;

	public static final String PAGESIZE = "PAGESIZE";
	public static final String MANAGED_BY = "MANAGED BY";
	public static final String EXTENTSIZE = "EXTENTSIZE";
	public static final String PREFETCHSIZE = "PREFETCHSIZE";
	public static final String OVERHEAD = "OVERHEAD";
	public static final String TRANSFERRATE = "TRANSFERRATE";
	public static final String DROPPED_TABLE_RECOVERY = "DROPPED TABLE RECOVERY";
	public static final String ON_NODE = "ON NODE";
	public static final String ON_NODES = "ON NODES";

    @Override
    public boolean canHandle(Object o) {
        return o instanceof TableSpaceUDBv71 && ((TableSpaceUDBv71)o).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer buf, Object object, boolean multiLine) {
    	TableSpaceUDBv71 tableSpace = (TableSpaceUDBv71)object;
    	// Must run before the append helpers, since they format names through this field.
    	storageDesign =  (StorageDesignUDB)getStorageDesign(object);
    	// A tablespace flagged as database-definition-only gets no CREATE or COMMENT ON statement,
    	// but its use privileges are still granted below.
    	if (!tableSpace.getDBDefOnly()){
    		appendComment(buf, tableSpace);
			// The calls follow the clause order of the statement; each optional helper writes
			// nothing when its value is unset.
			appendCreate(buf, tableSpace);
			appendNodeGroup(buf, tableSpace, multiLine);
			appendPageSize(buf, tableSpace, multiLine);
			appendManagedBy(buf, tableSpace);
			appendUsingContainer(buf, tableSpace, multiLine);
			appendExtentSize(buf, tableSpace, multiLine);
			appendPrefetchSize(buf, tableSpace, multiLine);
			appendBufferPool(buf, tableSpace, multiLine);
			appendOverhead(buf, tableSpace, multiLine);
			appendTransferRate(buf, tableSpace, multiLine);
			appendDroppedTableRecovery(buf, tableSpace, multiLine);
			appendNewLine(buf, multiLine, 0);
			appendLineFinisher(buf, multiLine);
			// Counts only CREATE statements actually written, so definition-only tablespaces are
			// not counted.
			DDLFileMaker.incrementCreateTablespace();
	        if (tableSpace.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
	        	appendCommentOn(buf, tableSpace, multiLine);
	        }
	     }
        // Outside the definition-only check, so grants are produced for every handled tablespace.
        appendUsePrivileges(buf, tableSpace, multiLine);
    }

    /**
     * The comment text goes between single quotes, with a quote inside the comment doubled.
     */
    private void appendCommentOn(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
    	// Refers to the tablespace by its long name, while the CREATE statement uses getName.
    	appendNewLine(buf, multiLine, 0);
    	appendStringWithSpace(buf, "COMMENT ON");
    	appendStringWithSpace(buf, "TABLESPACE");
    	appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getLongName()));
    	appendStringWithSpace(buf, "IS");
    	appendString(buf, '\'');
    	appendString(buf, replaceSingleQuote(tableSpace.getCommentInRDBMS()));
    	appendStringWithSpace(buf, '\'');
    	appendNewLine(buf, multiLine, 0);
    	appendLineFinisher(buf, multiLine);
	}

	protected void appendCreate(StringBuffer buf, TableSpaceUDBv71 tableSpace) {
		appendCreate(buf);
		// The data type goes after whatever appendCreate(buf) writes and before TABLESPACE, so a
		// type of REGULAR gives "REGULAR TABLESPACE name".
		appendStringWithSpace(buf, tableSpace.getDataType());
		appendStringWithSpace(buf, "TABLESPACE");
		appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getName()));
	}

	protected void appendNodeGroup(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		if (tableSpace.getNodeGroup() != null){
			appendNewLine(buf, multiLine, 1);
		    appendStringWithSpace(buf, "IN");
		    appendStringWithSpace(buf, "NODEGROUP");
		    appendStringWithSpace(buf, storageDesign.getFormatedName(tableSpace.getNodeGroup().getName()));
		}
	}

	protected void appendPageSize(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Zero or a negative size omits the clause; a page size of 8 yields "PAGESIZE 8 K".
		long pageSize = tableSpace.getPageSize().intValue();
		if (pageSize > 0){
			appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, PAGESIZE);
			appendStringWithSpace(buf, tableSpace.getPageSize().intValue());
			appendStringWithSpace(buf, 'K');
		}
	}

	/**
	 * No new line is started here, so in multi-line output MANAGED BY continues the line of the
	 * previous clause.
	 */
	protected void appendManagedBy(StringBuffer bufText, TableSpaceUDBv71 tableSpace) {	// "managedBy" property
		appendStringWithSpace(bufText, MANAGED_BY);
	   	appendStringWithSpace(bufText, tableSpace.getManagedBy());
	}

	protected void appendExtentSize(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// An empty string means unset; any other value is written exactly as stored.
		if (!"".equalsIgnoreCase(tableSpace.getExtentSize())) {
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, EXTENTSIZE);
			appendStringWithSpace(buf, tableSpace.getExtentSize());
		}
	}

	protected void appendPrefetchSize(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		if (!"".equalsIgnoreCase(tableSpace.getPrefetchSize())) {
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, PREFETCHSIZE);
			appendStringWithSpace(buf, tableSpace.getPrefetchSize());
		}
	}

	protected void appendBufferPool(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Null means no buffer pool, and the clause is left out.
		if (tableSpace.getBufferPool()!=null) {
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, "BUFFERPOOL");
			appendStringWithSpace(buf, tableSpace.getBufferPool());
		}
	}

	protected void appendOverhead(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Only positive values are written; zero counts as unset.
		if (tableSpace.getOverhead() > 0) {
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, OVERHEAD);
			appendStringWithSpace(buf, tableSpace.getOverhead());
		}
	}

	protected void appendTransferRate(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Only positive values are written; zero counts as unset.
		if (tableSpace.getTransferRate() > 0) {
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, TRANSFERRATE);
			appendStringWithSpace(buf, tableSpace.getTransferRate());
		}
	}
	
	protected void appendDroppedTableRecovery(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Only REGULAR tablespaces, matched case-insensitively, get this clause, with ON or OFF
		// taken from the flag.
		if (tableSpace.getDataType().equalsIgnoreCase("REGULAR")){
			appendNewLine(buf, multiLine, 1);
			appendStringWithSpace(buf, DROPPED_TABLE_RECOVERY);
			appendOnOffWithSpace(buf, tableSpace.getDroppedTableRecovery());
		}
	}
	
	protected void appendUsingContainer(StringBuffer buf, TableSpaceUDBv71 tableSpace, boolean multiLine) {
		// Without containers no USING clause is written. Otherwise each node from getAllNodes gets
		// its own line listing that node's containers, for example node 1 with containers /a and
		// /b gives USING (/a, /b) ON NODE (1), spacing aside.
		if (tableSpace.getContainers().length > 0){
			List allNodes = tableSpace.getAllNodes();
			// Both branches emit the same text, except that this SYSTEM branch trims the node name
			// before writing it.
			if (tableSpace.getManagedBy().equalsIgnoreCase("SYSTEM")){
				for (int i=0; i < allNodes.size(); i++){
                    appendNewLine(buf, multiLine, 1);
                    String nodeName = allNodes.get(i).toString();
					ContainerUDB[] container = tableSpace.getContainersForNode(nodeName);
					appendStringWithSpace(buf, "USING");
					appendString(buf, '(');
					for (int j=0; j < container.length; j++){
						// Each container text is trimmed, and ", " goes between entries but not
						// after the last.
						appendString(buf, ((ContainerUDBv71)container[j]).getContainers().trim());
						if (j<container.length-1){
							buf.append(", ");
						}
					}
					appendStringWithSpace(buf, ')');
					// An empty node name drops the ON NODE part.
					if (!nodeName.equalsIgnoreCase("")){
						appendStringWithSpace(buf, ON_NODE);
						appendStringWithSpace(buf, '(');
						appendStringWithSpace(buf, nodeName.trim());
						appendString(buf, ')');
					}
				}
			}else{
				for (int i=0; i < allNodes.size(); i++){
                    appendNewLine(buf, multiLine, 1);
                    String nodeName = allNodes.get(i).toString();
					ContainerUDB[] container = tableSpace.getContainersForNode(nodeName);
					appendStringWithSpace(buf, "USING");
					appendString(buf, '(');
					for (int j=0; j < container.length; j++){
						appendString(buf, ((ContainerUDBv71)container[j]).getContainers().trim());
						if (j<container.length-1){
							buf.append(", ");
						}
					}
					appendStringWithSpace(buf, ')');
					if (!nodeName.equalsIgnoreCase("")){
						appendStringWithSpace(buf, ON_NODE);
						appendStringWithSpace(buf, '(');
						appendStringWithSpace(buf, nodeName);
						appendString(buf, ')');
					}
				}
			}
		}
	}
	
	private void appendUsePrivileges (StringBuffer buf, TableSpaceUDB udb, boolean multiLine){
		// Nothing is written unless the users text or the groups text is non-empty.
		if( (!udb.getUsers().equalsIgnoreCase("")) ||
				(!udb.getGroups().equalsIgnoreCase("")) ){
            appendNewLine(buf, multiLine, 0);
			appendStringWithSpace( buf, "GRANT");
			appendStringWithSpace( buf, "USE");
			appendStringWithSpace( buf, "OF");
			appendStringWithSpace( buf, "TABLESPACE");
			appendStringWithSpace( buf, storageDesign.getFormatedName( udb.getName() ) );
            appendNewLine(buf, multiLine, 1);
			appendStringWithSpace( buf, "TO");
			// Users come first, each prefixed with USER unless it is PUBLIC (trimmed, any case),
			// and then the groups follow. Users {PUBLIC, ann} and groups {dev} give TO PUBLIC,
			// USER ann, GROUP dev.
			if(!udb.getUsers().equalsIgnoreCase("") ){
				for(int i=0; i<udb.getUserSet().size(); i++){
					if(i>0)
						appendComma( buf );
					if(!(((String)udb.getUserSet().elementAt(i)).trim()).equalsIgnoreCase("PUBLIC")){
						appendStringWithSpace( buf, "USER");
					}
					appendStringWithSpace( buf, (Object)udb.getUserSet().elementAt(i));
				}
				// Every group gets a leading comma, because the users have already been written.
				if(!udb.getGroups().equalsIgnoreCase("") ){
					for(int j=0; j<udb.getUserGroupSet().size(); j++){
						appendComma( buf );
						appendStringWithSpace( buf, "GROUP");
						appendStringWithSpace( buf, (Object)udb.getUserGroupSet().elementAt(j));
					}
				}
			}else{
				// With no users, commas go only between groups.
				for(int j=0; j<udb.getUserGroupSet().size(); j++){
					if(j>0)
						appendComma( buf );
					appendStringWithSpace( buf, "GROUP");
					appendStringWithSpace( buf, (Object)udb.getUserGroupSet().elementAt(j));
				}
				
			}
			// The grant option is added only when the setting is YES, in any case.
			if("YES".equalsIgnoreCase( udb.getGrantOption() )){
                appendNewLine(buf, multiLine, 1);
				appendStringWithSpace( buf, "WITH GRANT OPTION" );
			}
            // Ends the statement with its finisher and leaves a blank line after it.
            appendNewLine(buf, multiLine, 0);
			appendLineFinisher( buf, multiLine);
            appendNewLine(buf, multiLine, 0);
		}
	}
}
