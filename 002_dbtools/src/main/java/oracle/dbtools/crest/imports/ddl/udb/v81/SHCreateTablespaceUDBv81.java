/*
 * Turns a DB2 UDB 8.1 CREATE TABLESPACE statement into a tablespace in the storage design of the
 * selected RDBMS site. handle filters lines by prefix, and parseTablespace stores the cleaned text
 * in the inherited statement field. parseTablespace then runs a fixed series of init methods, each
 * reading one clause from that text. Each init sets the matching tablespace property, creating
 * node groups, buffer pools or containers on the way. The three instance fields are reset by every
 * parseTablespace call and shared by all init methods, so those methods only work after it has set
 * them. A bad PAGESIZE, OVERHEAD or TRANSFERRATE number only adds a warning, while other
 * exceptions reach handle and mark the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class parses  the create tablespace statement 
 * for an  UDB  platform v. 8.1
 * 
 *
 */

public class SHCreateTablespaceUDBv81 extends DDLStatementHandler {
	/**
	 * Tablespace built by the current parse; replaced on each parseTablespace call and read by
	 * every init method.
	 */
	private  TableSpaceUDB tableSpace;
	private  RDBMSSite site;
	private  StorageDesignUDB stoDesign;
	private  static final Logger LOGGER = new Logger(SHCreateTablespaceUDBv81.class);

	public SHCreateTablespaceUDBv81(Design design)
    {
        super(design);
    }

	/**
	 * Claims the seven CREATE ... TABLESPACE forms and passes every other line to the next handler.
	 * The imported count only rises when parsing finishes without an exception.
	 */
	public void handle(String line)
    {
        String _line = clearCR(line);
        if (Token.startsWithString(_line, "create tablespace")||Token.startsWithString(_line, "create regular tablespace")||Token.startsWithString(_line, "create large tablespace")||Token.startsWithString(_line, "create long tablespace")||Token.startsWithString(_line, "create temporary tablespace")||Token.startsWithString(_line, "create system temporary tablespace")||Token.startsWithString(_line, "create user temporary tablespace"))
        {

        		try
	            {
        			parseTablespace(_line);
        			 importLog.incrementImportedStatements();
	            } catch(Exception e)
	            {
	            	LOGGER.error(" Parsing "+_line+" for UDB 8.1 failed!", e);
	                // The failed-statement log gets the original line, not the cleaned text that
	                // was parsed.
	                importLog.addFailedStatement(FormatCR(line,"\n"));
	                
	            }
        } else
        {
            nextHandler(line);
        }
    }
	
	public void parseTablespace(String line) {	
		this.statement = line;
	    this.site = design.getSelectedRDBMSSite();
	    // When the site has no storage design, nothing is created and no exception reaches handle,
	    // so the statement still counts as imported.
	    this.stoDesign = (StorageDesignUDB) design.getStorageDesign(site);
	    if (this.stoDesign != null) {
	    	this.tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
	    	initType();
	    	initName();
	    	initDBPartitionGroup();
	    	initPageSize();
	    	initManagedBy();
	    	initUsingBlock();
	    	initExtentSize();
	    	initPrefetchSize();
	    	initBufferpool();
	    	initOverhead();
	    	initTransferRate();
	    	initDroppedTableRecovery();
	    	// Stamped only after every clause has been applied, so the stored DDL reflects all
	    	// parsed properties.
	    	design.getRelationalDesign().stampModelObjectDDL(tableSpace);
	    }
		
	}
	/**
	 * Only REGULAR, LONG, USER, SYSTEM and TEMPORARY are recognised after CREATE; TEMPORARY alone
	 * maps to SYSTEM TEMPORARY. Any other token, including TABLESPACE and LARGE, maps to REGULAR.
	 */
	private void initType() {
			 String type = Token.getTokenAfter(statement,"CREATE").trim();
			 if("REGULAR".equalsIgnoreCase(type)){
		    		this.tableSpace.setDataType("REGULAR");
		    	}
		    	else if("LONG".equalsIgnoreCase(type)){
		    		this.tableSpace.setDataType("LONG");
		    	}
		    	else if("USER".equalsIgnoreCase(type)){
		    		this.tableSpace.setDataType("USER TEMPORARY");
		    	}
		    	else if("SYSTEM".equalsIgnoreCase(type) || "TEMPORARY".equalsIgnoreCase(type)){
		    		this.tableSpace.setDataType("SYSTEM TEMPORARY");
		    	}
		    	else{
		    		this.tableSpace.setDataType("REGULAR");
		    	}
		 
	}
        
	private void initName() {
		 String name = Token.getNameAfterToken(statement,"TABLESPACE", '"', '"').trim();
		 this.tableSpace.setName(name);
	}
	
	private void initDBPartitionGroup() {
		if(Token.hasToken(statement,"IN")){
			// Skips the standalone "IN" and one space, e.g. "IN NODEGROUP ng1" gives "NODEGROUP ng1".
			Matcher inMatcher = Pattern.compile("(?i)(?<=\\s)IN\\s").matcher(statement);
			inMatcher.find();
			String tempStatement = statement.substring(inMatcher.end());
			// "NODEGROUP ng1" drops one keyword, giving "ng1".
			if(Token.getFirstToken(tempStatement).equalsIgnoreCase("NODEGROUP")){
				tempStatement = Token.cutFirstToken(tempStatement);
			}else if (Token.getFirstToken(tempStatement).equalsIgnoreCase("DATABASE")){
				// Three tokens are cut, so "DATABASE PARTITION GROUP pg1" gives "pg1".
				tempStatement = Token.cutFirstToken(Token.cutFirstToken(Token.cutFirstToken(tempStatement)));
			} 
			String name = Token.getFirstToken(tempStatement);
			// An existing group with this name is reused; otherwise a new group with that name is
			// created and assigned.
			DBPartitionGroupUDBv81 proxy = (DBPartitionGroupUDBv81) stoDesign.getNodeGroupSet().getByName(name); 
			if(proxy!=null){
				this.tableSpace.setNodeGroup(proxy);
			}else {
				DBPartitionGroupUDBv81 udb = (DBPartitionGroupUDBv81) stoDesign.getNodeGroupSet().createNodeGroup();
				udb.setName(name);
				this.tableSpace.setNodeGroup(udb);
			}
		}
		
	}
    private void initPageSize() {
    	if(Token.hasToken(statement,"PAGESIZE")){
			try{
				// "PAGESIZE 4096" gives 4096; a non-integer token leaves the page size unset and
				// parsing goes on.
				int pageSize = Integer.parseInt(Token.getTokenAfter(statement,"PAGESIZE"));
				this.tableSpace.setPageSize(pageSize);
			} catch(NumberFormatException e){
				importLog.addWarning("Wrong PAGESIZE format in statement "+statement);
				LOGGER.error("wrong format in SHCreateTablespaceUDB.initPageSize : "+e.getMessage());
			}
		}		
	}
    
    private void initManagedBy() {
		if(Token.hasToken(statement,"BY")){
		 // Takes the token after BY, e.g. "MANAGED BY SYSTEM" gives "SYSTEM".
		 String name = Token.getTokenAfter(statement,"BY");
		 this.tableSpace.setManagedBy(name);
		 
		}
		
	}
	private void initUsingBlock() {

		if(Token.hasToken(statement,"USING")){

			String usingBlock="";
			// USING is searched in upper case, so any letter case is processed here.
			int usingIndex = statement.toUpperCase().indexOf("USING");
			if(usingIndex>-1){
				usingBlock=statement.substring(usingIndex);
			} else {return;}
			// Each pass makes one container from the next bracketed group and continues while the
			// remaining text still holds another USING.
			while(usingBlock.toUpperCase().indexOf("USING")>-1){
				String dataFileList = Token.getValBetweenBrackets(usingBlock,1);
				String importantTokens = Token.getValAfterBrackets(usingBlock,1);
				// If nothing was consumed after the brackets, the loop stops here, so text without
				// a bracket group cannot loop forever.
				if(usingBlock.length()==importantTokens.length()) return;
				ContainerUDB container = ((StorageDesignUDB)tableSpace.getStorageDesign()).getContainerSet().createContainer();
				if(container!=null){
					container.setTableSpace(this.tableSpace);
					container.setContainers(dataFileList);
					design.getRelationalDesign().stampModelObjectDDL(container);
					
					// An ON clause after the container list supplies the node list from its own
					// bracketed group.
					if(importantTokens.toUpperCase().startsWith("ON")){
						
						String nodes = Token.getValBetweenBrackets(importantTokens,1).trim();
						container.setOnNodes(nodes);
					}
					// Skips past the next bracketed group so the following pass starts at the next
					// USING.
					usingBlock = Token.getValAfterBrackets(importantTokens, 1);
				}
					
				
			}
			
			
		}
		
		
	}
	private void initExtentSize() {
		if(Token.hasToken(statement,"EXTENTSIZE")){
			
			String extentSize = Token.getTokenAfter(statement,"EXTENTSIZE");
			 // Extent and prefetch sizes are kept as raw tokens, with no numeric check.
			 this.tableSpace.setExtentSize(extentSize);
		}
		
	}
	private void initPrefetchSize() {
		if(Token.hasToken(statement,"PREFETCHSIZE")){
			
			String prefetchSize = Token.getTokenAfter(statement,"PREFETCHSIZE");
			this.tableSpace.setPrefetchSize(prefetchSize);
		}
		
	}
	private void initBufferpool() {
		if(Token.hasToken(statement,"BUFFERPOOL")){
			String bufferPool = Token.getTokenAfter(statement,"BUFFERPOOL").trim();
			// An empty name after BUFFERPOOL leaves the buffer pool unset.
			if(!bufferPool.equals("")){
				BufferPoolUDBv81 bp = (BufferPoolUDBv81) stoDesign.getBufferPoolSet().getByName(bufferPool);
				// A new pool is created only when no pool of this name exists, and only a new pool
				// gets its DDL stamped.
				if(bp==null){
					bp = (BufferPoolUDBv81) stoDesign.getBufferPoolSet().createBufferPool();
					bp.setName(bufferPool);
					design.getRelationalDesign().stampModelObjectDDL(bp);
					this.tableSpace.setBufferPool(bp);
				}else{
					this.tableSpace.setBufferPool(bp);
				}
				
			}
		}	
	}
	private void initOverhead() {
		if(Token.hasToken(statement,"OVERHEAD")){
			try{
				float overhead = Float.parseFloat(Token.getTokenAfter(statement,"OVERHEAD"));
				tableSpace.setOverhead(overhead);
			} catch(NumberFormatException e){
				importLog.addWarning("Wrong OVERHEAD format in statement "+statement);
				LOGGER.error("wrong format in SHCreateTablespaceUDB.initOverhead : "+e.getMessage());
			}
		}	
	}
	private void initTransferRate() {
		if(Token.hasToken(statement,"TRANSFERRATE")){
			try{
				float transferRate = Float.parseFloat(Token.getTokenAfter(statement,"TRANSFERRATE"));
				tableSpace.setTransferRate(transferRate);
			} catch(NumberFormatException e){
				importLog.addWarning("Wrong TRANSFERRATE format in statement "+statement);
				LOGGER.error("wrong format in SHCreateTablespaceUDB.initTransferRate : "+e.getMessage());
			}
		}	
	}
	private void initDroppedTableRecovery() {
		if(Token.hasToken(statement,"RECOVERY")){
			String mode = Token.getTokenAfter(statement,"RECOVERY").trim();
			// Only ON sets the flag; OFF or any other token leaves the tablespace's existing
			// value.
			if("ON".equalsIgnoreCase(mode)){
				tableSpace.setDroppedTableRecovery(true);
			}
			
		}
		
	}

}
