/*
 * Turns a DB2 CREATE TABLESPACE statement into a UDB tablespace in the storage design of the
 * selected RDBMS site. handle accepts six statement prefixes, passes anything else down the
 * handler chain, and wraps parsing so that any exception becomes a failed-statement entry instead
 * of stopping the import. parseTablespace stores the statement and the site's storage design in
 * fields, creates an empty tablespace, and then runs a fixed series of init steps that each read
 * those fields and fill in one clause. Bad numbers in PAGESIZE, OVERHEAD or TRANSFERRATE only add
 * a warning, so the remaining clauses are still read.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.BufferPoolUDBv71;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Importer 4 UDB. Parses CREATE TABLESPACE statement. Creates a UDB tablespace.
 */

public class SHCreateTablespaceUDB extends DDLStatementHandler {
    
    private TableSpaceUDB tableSpace;
    private RDBMSSite site;
    private StorageDesignUDB stoDesign;
        
    private final static Logger LOGGER = new Logger(SHCreateTablespaceUDB.class);
    
    public SHCreateTablespaceUDB(Design design) {
        super(design);
    }

    @Override
    public void handle(String stmt) {
        String statem = clearCR(stmt);
        // The prefix checks run on the text after clearCR, while the untouched original is what
        // gets forwarded or recorded as failed.
        if(!Token.startsWithString(statem, "create tablespace")
                && !Token.startsWithString(statem, "create regular tablespace")
                && !Token.startsWithString(statem, "create long tablespace")
                && !Token.startsWithString(statem, "create temporary tablespace")
                && !Token.startsWithString(statem, "create system temporary tablespace")
                && !Token.startsWithString(statem, "create user temporary tablespace") ){
            nextHandler(stmt);
            return;
        }
        try{
            parseTablespace(statem);
            importLog.incrementImportedStatements();
        }catch(Exception e){
            LOGGER.error(" Parsing "+statem
                +" for UDB failed!", e);
            // The log message carries the cleaned statement, but the failed-statement list gets
            // the original text formatted with newline line breaks.
            importLog.addFailedStatement(FormatCR(stmt, "\n"));
        }
    }

    /**
     * Public entry point that sets the statement, site and stoDesign fields every init step reads,
     * so those steps are only valid after this call. Nothing is created when the site has no
     * storage design.
     */
    public void parseTablespace(String statem){
        this.statement = statem;
        site = design.getSelectedRDBMSSite();
        stoDesign = (StorageDesignUDB)design.getStorageDesign(site);
        if(stoDesign != null){
            tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
            initType();
            initName();
            initNodeGroup();
            initPageSize();
            initManagedBy();
            initUsingBlock();
            initExtentSize();
            initPrefetchSize();
            initBufferpool();
            initOverhead();
            initTransferRate();
            initDroppedTableRecovery();
            
            // The DDL stamp comes last so it is applied after every clause has been copied onto
            // the tablespace.
            design.getRelationalDesign().stampModelObjectDDL(tableSpace);
        }
    }
    
    private void initType(){
        // Only the word after CREATE is checked: "USER" and "SYSTEM" imply their TEMPORARY forms,
        // "TEMPORARY" alone maps to SYSTEM TEMPORARY, and anything else maps to REGULAR.
        String type = Token.getTokenAfter(statement, "CREATE").trim();
        if("USER".equalsIgnoreCase(type) ){
            tableSpace.setDataType("USER TEMPORARY");
        }else if( "LONG".equalsIgnoreCase(type) ){
            tableSpace.setDataType("LONG");
        }else if( "SYSTEM".equalsIgnoreCase(type) || "TEMPORARY".equalsIgnoreCase(type)){
            tableSpace.setDataType("SYSTEM TEMPORARY");
        }else{
            tableSpace.setDataType("REGULAR");
        }
    }
    
    private void initName(){
        // The name is the token after TABLESPACE, with double quotes given as both delimiters so a
        // quoted name is read as one name.
        String name = Token.getNameAfterToken(statement, "TABLESPACE", '\"', '\"').trim();
        tableSpace.setName(name);
    }
    
    private void initNodeGroup(){
        // A node group is looked up by name and created under that name only when missing, so
        // later statements naming the same group share one object.
        if(Token.hasToken(statement, "NODEGROUP")){
            String grName = Token.getTokenAfter(statement, "NODEGROUP");
            NodeGroupUDB obj = (NodeGroupUDB)stoDesign.getNodeGroupSet().getByName(grName);
            if(obj != null){
                tableSpace.setNodeGroup(obj);
            }else{
                NodeGroupUDB newObj = stoDesign.getNodeGroupSet().createNodeGroup();
                newObj.setName(grName);
                tableSpace.setNodeGroup(newObj);
            }
        }
    }

    private void initPageSize(){
        if(Token.hasToken(statement, "PAGESIZE")){
            try{
                // Integer.parseInt rejects anything that is not a plain integer, such as "4K", and
                // the page size is then left unset.
                int num = Integer.parseInt(Token.getTokenAfter(statement, "PAGESIZE"));
                tableSpace.setPageSize(num);
            }catch(NumberFormatException e){
                importLog.addWarning("Wrong PAGESIZE format in statement "+statement);
                LOGGER.error("wrong format in "+SHCreateTablespaceUDB.class.getSimpleName()+".initPageSize : "+e.getMessage());
            }
        }
    }

    private void initManagedBy(){
        // Stores whatever token follows the first BY as the managing mode, with no check on its
        // value.
        if(Token.hasToken(statement, "BY")){
            String s = Token.getTokenAfter(statement, "BY");
            tableSpace.setManagedBy(s);
        }
    }
    
    private void initUsingBlock(){
        if(Token.hasToken(statement, "USING")){
            // The scan starts at the first USING found in the upper-cased text and works on the
            // remainder from there.
            int pos = statement.toUpperCase().indexOf("USING");
            if(pos>-1){
                String s = statement.substring(pos);
                while(s.toUpperCase().indexOf("USING")>-1){
                    String cont = Token.getValBetweenBrackets(s, 1);//container
                    String ext = Token.getValAfterBrackets(s, 1);//the rest
                    // An equal length means nothing was cut off after a bracket group, so no
                    // further container definition can be read and the loop stops.
                    if(s.length()==ext.length()){
                        return;
                    }else{//add Container entity to the tb space
                        ContainerUDB c = ((StorageDesignUDB)tableSpace.getStorageDesign())
                            .getContainerSet().createContainer();
                        if(c != null){
                            c.setTableSpace(tableSpace);
                            c.setContainers(cont);
                            design.getRelationalDesign().stampModelObjectDDL(c);
                            // A remainder starting with ON holds a bracketed node list for the
                            // container just created.
                            if(ext.toUpperCase().startsWith("ON")){//node list
                                c.setOnNodes(Token.getValBetweenBrackets(ext,1).trim());
                            }
                        // The remainder is moved past the next bracket group, so the loop goes on
                        // to the next USING clause until none is left.
                        s=Token.getValAfterBrackets(ext, 1);//cut definition end
                        }
                    }
                }
            }
        }
    }
    
    private void initExtentSize(){
        if(Token.hasToken(statement, "EXTENTSIZE")){
            tableSpace.setExtentSize(Token.getTokenAfter(statement, "EXTENTSIZE"));
        }
    }
    
    private void initPrefetchSize(){
        if(Token.hasToken(statement, "PREFETCHSIZE")){
            tableSpace.setPrefetchSize(Token.getTokenAfter(statement, "PREFETCHSIZE"));
        }        
    }

    private void initBufferpool(){
        if(Token.hasToken(statement, "BUFFERPOOL")){
            String bpName = Token.getTokenAfter(statement, "BUFFERPOOL").trim();
            // An empty name is ignored. An existing pool of that name is reused, otherwise a new
            // one is created, named and stamped before being linked.
            if(!bpName.equals("")){//skip empty buffer pool name
                BufferPoolUDBv71 bp = (BufferPoolUDBv71)stoDesign.getBufferPoolSet().getByName(bpName);
                if( bp == null){
                    bp = (BufferPoolUDBv71) (stoDesign.getBufferPoolSet().createBufferPool());
                    bp.setName(bpName);
                    design.getRelationalDesign().stampModelObjectDDL(bp);
                    tableSpace.setBufferPool(bp);
                }else{
                    tableSpace.setBufferPool(bp);
                }
            }
        }        
    }

    private void initOverhead(){
        if(Token.hasToken(statement, "OVERHEAD")){
            try{
                // Float.parseFloat reads values such as "24.1" as 24.1f. Any other text leaves the
                // value unset and adds a warning.
                float num = Float.parseFloat(Token.getTokenAfter(statement, "OVERHEAD"));
                tableSpace.setOverhead(num);
            }catch(NumberFormatException e){
                importLog.addWarning("Wrong OVERHEAD format in statement "+statement);
                LOGGER.error("wrong format in "+SHCreateTablespaceUDB.class.getSimpleName()+".initOverhead : "+e.getMessage());
            }
        }
    }

    private void initTransferRate(){
        if(Token.hasToken(statement, "TRANSFERRATE")){
            try{
                float num = Float.parseFloat(Token.getTokenAfter(statement, "TRANSFERRATE"));
                tableSpace.setTransferRate(num);
            }catch(NumberFormatException e){
                importLog.addWarning("Wrong TRANSFERRATE format in statement "+statement);
                LOGGER.error("wrong format in "+SHCreateTablespaceUDB.class.getSimpleName()+".initTransferRate : "+e.getMessage());
            }
            
        }
    }
    
    private void initDroppedTableRecovery(){
        // Only the value ON changes the flag. Any other value leaves dropped-table recovery as the
        // tablespace already had it.
        if(Token.hasToken(statement, "RECOVERY")){
            String val = Token.getTokenAfter(statement, "RECOVERY").trim();
            if("ON".equalsIgnoreCase(val)){
                tableSpace.setDroppedTableRecovery(true);
            }
        }
    }
}
