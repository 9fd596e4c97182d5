/*
 * Imports one DB2 "create stogroup" DDL statement into the storage design of the design's selected
 * RDBMS site, and passes any other statement on to the next handler. handle checks the statement
 * and counts or logs it, and parseStorageGroup then builds the group. parseStorageGroup sets the
 * shared statement and stoDesign fields before calling the init helpers, because those helpers
 * read both fields. The group gets its name, then the volumes it finds, then its VCAT catalog.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;

public class SHCreateStoragegroup extends DDLStatementHandler {

	   
    /**
     * The group created by the latest parse, returned by getStorageGroup; it keeps its earlier
     * value when a parse stops because there is no storage design.
     */
    private StorageGroupDB2 stoGroup;
	
	   /**
	    * Set by parseStorageGroup and read by initVolumes to register volumes, so initVolumes must
	    * only run after it is assigned.
	    */
	   private AbstractStorageDesignDB2 stoDesign = null;

   public SHCreateStoragegroup(Design design) {
        super(design);


    }
    
    public void handle(String statement) {
		String cleanStatement = this.clearCR(statement);
        if (Token.startsWithString(cleanStatement, "create stogroup")) {
            try {
               
                parseStorageGroup(cleanStatement);                
                importLog.incrementImportedStatements();            
            } catch (Exception e) {
                // The error message quotes the cleaned statement, while the failed-statement entry
                // keeps the original line structure through FormatCR.
                importLog.addError("Parsing " + cleanStatement + " for DB2 failed");
                importLog.addFailedStatement(this.FormatCR(statement, "\n"));
            }
        } else {
            this.nextHandler(statement);
        }
    }
    


    public void parseStorageGroup(String statement) {

        this.statement = statement;
        
        RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();

        stoDesign = ((AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite));
        // With no DB2 storage design, parsing ends quietly and handle still counts the statement
        // as imported.
        if (stoDesign == null){return;}
        
        stoGroup = stoDesign.getStorageGroupSet().createStorageGroup();
        //Get the name of the create storage group  
        String name = initName();
        stoGroup.setName(name);

        
        //Get the volumes of the storage group 
        String volume = initVolumes();
        // An empty string means no quoted volume list was found, so the group's volume set is left
        // untouched.
        if (!volume.equalsIgnoreCase("")) stoGroup.recreateVolumeSet(volume);
        
        //Get the VCAT of the storage group 
        String vcat = initVCat();
        if (!vcat.equalsIgnoreCase(""))
        {
			// An existing catalog with the same name is reused, so several groups can share one
			// VCAT object.
			VCatDB2 objVCat = stoDesign.getVCatSet().getOrCreateVCat(vcat);
			stoGroup.setVCat(objVCat);           
        }
        
        
    }

    // Db2: CREATE STOGROUP name ...
    private String initName() {
        String result="";
        result = Token.getNameAfterToken(this.statement, "STOGROUP", '"', '"');
        result = result.trim();
        return result;
    }

    // Db2: CREATE STOGROUP ... VOLUMES ("vol1,vol2,...")
    private String initVolumes() {
        String volumes = "";
        
        volumes = Token.getValBetweenBrackets(this.statement);
        // The volume list is the quoted text inside the brackets, for example VOLUMES ("VOL1 ,
        // VOL2") yields VOL1 , VOL2.
        volumes = Token.getValBetweenDoubleQuotes(volumes);
		
       StringBuffer names = new StringBuffer();
       if (!volumes.equalsIgnoreCase("")){
        // Tracing VOL1 , VOL2: the tokens "VOL1 " and " VOL2" are trimmed, each is registered
        // through getOrCreateVolumes, and the returned names are joined as "VOL1, VOL2".
        StringTokenizer st = new StringTokenizer(volumes,","); // get the list of volumes 
        while (st.hasMoreTokens()) {
           
           String name = st.nextToken().trim(); // remove spaces
           VolumesDB2 objVolumes = stoDesign.getVolumesSet().getOrCreateVolumes(name);
          
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(objVolumes.getName());
            

        }
       } 
        return names.toString();
    }

    // Db2: CREATE STOGROUP ... VCAT cat-name
    private String  initVCat() {
    	String result="";
        // Whatever single token follows VCAT becomes the catalog name; an empty result means the
        // statement has no VCAT clause.
        result = Token.getTokenAfter(this.statement, "VCAT");
        result = result.trim();

        return result;
    }
    
    public StorageGroupDB2 getStorageGroup() {
        return stoGroup;
    } 
    
} // class SHCreateStoragegroup
