/*
 * Builds a DB2 UDB v8.1 CREATE DATABASE statement from a database model object and appends it to a
 * StringBuffer. doAppend first stores the object's storage design in a field and then calls one
 * clause method per clause in a fixed order. Each clause method decides by itself whether its
 * clause applies, and skips it when its value is empty, zero or missing. The three tablespace
 * clauses hand their body to a new SSBTableSpaceUDBv81. The statement is closed with a line
 * finisher, and the database-creation counter in DDLFileMaker is bumped.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.DataBaseUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDataBaseUDBv81 extends AbstractSSBUDB{

    public static final String USING_CODESET = "USING CODESET";
    public static final String TERRITORY = "TERRITORY";
    public static final String COLLATE_USING = "COLLATE USING";
    public static final String NUMSEGS = "NUMSEGS";
    public static final String DEFAULT_EXTENT_SIZE = "DFT_EXTENT_SZ";
    public static final String CATALOG_TABLESPACE = "CATALOG TABLESPACE";
    public static final String USER_TABLESPACE = "USER TABLESPACE";
    public static final String TEMP_TABLESPACE = "TEMPORARY TABLESPACE";
    public static final String AUTOCONFIGURE = "AUTOCONFIGURE";
    public static final String WITHSTR = "WITH";
    public static final String APPLY = "APPLY";

    /**
     * Assigned at the start of every doAppend and read by appendCreate to format the database
     * name, so it always holds the design of the database being appended now.
     */
    private StorageDesignUDB storageDesign;

    @Override
    public boolean canHandle(Object obj) {
        // Accepts only v8.1 database objects whose generate flag is set; any other object,
        // including another version's database model, returns false.
        return obj instanceof DataBaseUDBv81 && ((DataBaseUDBv81) obj).isMarkedGenerate();
    }
    
    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean mark) {
        DataBaseUDBv81 db = (DataBaseUDBv81)obj;
        storageDesign = (StorageDesignUDB) getStorageDesign(obj);

        // The order of these calls is the order of the clauses in the emitted statement; moving a
        // call moves its clause.
        appendCreate(sb, db);
        appendOnPath(sb, db, mark);
        appendAlias(sb, db, mark);
        appendUsingCodesetTerritory(sb, db, mark);
        appendCollateUsing(sb, db, mark);
        appendNumsegs(sb, db, mark);
        appendDefaultExtentSize(sb, db, mark);
        appendCatalogTableSpace(sb, db, mark);
        appendUserTableSpace(sb, db, mark);
        appendTemporaryTableSpace(sb, db, mark);
        // Whether WITH is written depends on a design-wide setting rather than on the database
        // itself, and WITH always comes just before AUTOCONFIGURE.
        if (db.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
            appendWith(sb, db, mark);
        }
        appendAutoConfigure(sb, db, mark);

        appendNewLine(sb, mark, 0);
        appendLineFinisher(sb, mark);

        // Counted only here, after the whole statement and its finisher are in the buffer, so each
        // appended database adds one.
        DDLFileMaker.incrementCreateDatabase();

    }

    /**
     * Needs storageDesign to be set already, which doAppend does before calling it; the name
     * passes through the design's formatter before it is written.
     */
    protected void appendCreate(StringBuffer sb, DataBaseUDBv81 db) {
        appendCreate(sb);
        appendStringWithSpace(sb, "DATABASE");
        appendStringWithSpace(sb, storageDesign.getFormatedName(db.getName()));
    }
    
    protected void appendOnPath(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // getOnPath() is dereferenced directly, so it must not return null. An empty path leaves
        // out the whole ON clause, and any other path is wrapped in single quotes.
        if (!db.getOnPath().equalsIgnoreCase("")) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, "ON");
            appendString(sb, '\'');
            appendString(sb, db.getOnPath());
            appendStringWithSpace(sb, '\'');
        }
    }
    
    protected void appendAlias(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // The alias is written as is, unquoted and unformatted, unlike the database name.
        if (!db.getAlias().equalsIgnoreCase("")) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, "ALIAS");
            appendStringWithSpace(sb, db.getAlias());
        }
    }
    
    protected void appendUsingCodesetTerritory(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // Both values are required together: a code set with an empty territory writes nothing at
        // all, not a half clause.
        if (!db.getCodeSet().equalsIgnoreCase("") && !db.getTerritory().equalsIgnoreCase("")) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, USING_CODESET);
            appendStringWithSpace(sb, db.getCodeSet());
            appendStringWithSpace(sb, TERRITORY);
            appendStringWithSpace(sb, db.getTerritory());
        }
    }
    
    protected void appendCollateUsing(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        if (!db.getCollatingSequence().equalsIgnoreCase("")){
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, COLLATE_USING);
            appendStringWithSpace(sb, db.getCollatingSequence());
        }
    }
    
    protected void appendNumsegs(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // Only a positive count is written; 0 or a negative value leaves the clause out, and 4
        // gives "NUMSEGS 4".
        if (db.getSegmentNumber() > 0){
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, NUMSEGS);
            appendStringWithSpace(sb, db.getSegmentNumber());
        }
    }
    
    protected void appendDefaultExtentSize(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // Follows the same rule as NUMSEGS: the extent size is written only when it is greater
        // than zero.
        if (db.getDefaultExtentSize() > 0){
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, DEFAULT_EXTENT_SIZE);
            appendStringWithSpace(sb, db.getDefaultExtentSize());
        }
    }
    
    protected void appendCatalogTableSpace(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // A missing tablespace and a null-instance placeholder both skip the clause. The cast
        // means any real tablespace here must be the v8.1 type.
        if ( (db.getCatalogTableSpace() != null) && !db.getCatalogTableSpace().isNullInstance() ) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, CATALOG_TABLESPACE);
            appendTableSpaceDefinition(sb, (TableSpaceUDBv81)db.getCatalogTableSpace(), mark);
        }
    }
    
    protected void appendUserTableSpace(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        if ( (db.getUserTableSpace() != null) && !db.getUserTableSpace().isNullInstance() ) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, USER_TABLESPACE);
            appendTableSpaceDefinition(sb, (TableSpaceUDBv81) db.getUserTableSpace(), mark);
        }
    }
    
    protected void appendTemporaryTableSpace(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        if ( (db.getTemporaryTableSpace() != null) && !db.getTemporaryTableSpace().isNullInstance() ) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, TEMP_TABLESPACE);
            appendTableSpaceDefinition(sb, (TableSpaceUDBv81)db.getTemporaryTableSpace(), mark);
        }
    }
    
    protected void appendAutoConfigure(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        if (db.getAutoConfigure()) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, AUTOCONFIGURE);
            // USING is written only when at least one parameter flag is set. Each chosen parameter
            // then goes on its own line at level 2, written as its lowercase name followed by its
            // value.
            if (db.getUseAdminProperty() ||
                db.getUseBpResizeable() ||
                db.getUseIsolation() ||
                db.getUseMemPercent() ||
                db.getUseNumLocalApps() ||
                db.getUseNumRemoteApps() ||
                db.getUseNumStmts() ||
                db.getUseTpm() ||
                db.getUseWorkloadType() ){
                appendStringWithSpace(sb, "USING");
                if (db.getUseAdminProperty()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "admin_property");
                    appendStringWithSpace(sb, db.getAdminProperty());
                }
                if (db.getUseBpResizeable()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "bp_resizeable");
                    appendStringWithSpace(sb, db.getBpResizeable());
                }
                if (db.getUseIsolation()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "isolation");
                    appendStringWithSpace(sb, db.getIsolation());
                }
                if (db.getUseMemPercent()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "mem_percent");
                    appendStringWithSpace(sb, db.getMemPercent());
                }
                if (db.getUseNumLocalApps()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "num_local_apps");
                    appendStringWithSpace(sb, db.getNumLocalApps());
                }
                if (db.getUseNumRemoteApps()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "num_remote_apps");
                    appendStringWithSpace(sb, db.getNumRemoteApps());
                }
                if (db.getUseNumStmts()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "num_stmts");
                    appendStringWithSpace(sb, db.getNumStmts());
                }
                if (db.getUseTpm()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "tpm");
                    appendStringWithSpace(sb, db.getTpm());
                }
                if (db.getUseWorkloadType()){
                    appendNewLine(sb, mark, 2);
                    appendStringWithSpace(sb, "workload_type");
                    appendStringWithSpace(sb, db.getWorkloadType());
                }
                // APPLY sits inside the USING branch, so it appears only when some parameter flag
                // is set. The value is trimmed before the test, so a value of only spaces is
                // skipped, and getApplyChanges() must not be null.
                if (!"".equalsIgnoreCase(db.getApplyChanges().trim())){
                    appendNewLine(sb, mark, 1);
                    appendStringWithSpace(sb, APPLY);
                    appendStringWithSpace(sb, db.getApplyChanges());
                }
            }
        

        }
    }
    
    /**
     * Creates a new SSBTableSpaceUDBv81 for each tablespace and calls a subset of its clause
     * methods in a fixed order, all writing into the caller's buffer. appendManagedBy is the only
     * one that takes no mark argument.
     */
    private void appendTableSpaceDefinition(StringBuffer sb, TableSpaceUDBv81 tableSpace, boolean mark){
        SSBTableSpaceUDBv81 ssbTbspcUdbV81 = new SSBTableSpaceUDBv81();
        ssbTbspcUdbV81.appendManagedBy(sb, tableSpace);
        ssbTbspcUdbV81.appendUsingContainer(sb, tableSpace, mark);
        ssbTbspcUdbV81.appendExtentSize(sb, tableSpace, mark);
        ssbTbspcUdbV81.appendPrefetchSize(sb, tableSpace, mark);
        ssbTbspcUdbV81.appendOverhead(sb, tableSpace, mark);
        ssbTbspcUdbV81.appendTransferRate(sb, tableSpace, mark);
        ssbTbspcUdbV81.appendDroppedTableRecovery(sb, tableSpace, mark);
    }
    
    protected void appendWith(StringBuffer sb, DataBaseUDBv81 db, boolean mark){
        // An empty comment skips the clause; otherwise the comment text is wrapped in double
        // quotes after WITH.
        if (!db.getCommentInRDBMS().equalsIgnoreCase("")) {
            appendNewLine(sb, mark, 1);
            appendStringWithSpace(sb, WITHSTR);
            appendString(sb, '\"');
            appendString(sb, db.getCommentInRDBMS());
            appendString(sb, '\"');
        }
    }
}
