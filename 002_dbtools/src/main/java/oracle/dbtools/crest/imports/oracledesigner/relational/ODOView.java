/*
 * Imports view definitions from design-repository tables into the relational model. extract runs,
 * for each selected parent folder, either a workarea-context query or a latest-version-in-branch
 * query, and turns the rows into unselected ODObject descriptors. generate turns every VIEW
 * descriptor into a TableView, then fills it in one of three ways: from user-defined SQL assembled
 * from stored text lines, by linking a structured type, or by mapping columns to already imported
 * columns plus a where clause. It then adds INSTEAD OF triggers. The prepared statements held in
 * fields are reset at the start of generate, prepared lazily by the private helpers and closed at
 * its end, so the helpers are only meant to run inside a generate call.
 */
package oracle.dbtools.crest.imports.oracledesigner.relational;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for the VIEW object type; extract and generate together take a parent folder list to
 * fully built view objects in the design.
 */
public class ODOView extends AbstractObjectHandler {

	/**
	 * Type tag given to every descriptor extract creates, and matched case-insensitively against
	 * descriptor types in generate.
	 */
	public static final String OBJECT_TYPE = "VIEW";
	
	private final static Logger LOGGER = new Logger(ODOView.class);

    /**
     * Constructs a view object handler.
     */
    public ODOView(ODExtractionHandler handler, ApplicationView controller) {
        super(handler,controller);
    }

    /**
     * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#getType()
     */
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#extract(java.sql.Connection, java.util.List)
     */
    public List extract(Connection conn, List parents) throws Exception {
    	
    	// These local statements are prepared on first use and reused for every later parent of
    	// their kind, so only the bind values change per parent. They are closed once after the loop.
    	PreparedStatement col_statement = null;
    	PreparedStatement branch_statement = null;
    	
    	// Collects descriptors across all parents, in parent iteration order and, within a parent,
    	// ordered by view name as the queries sort them.
    	List result = new ArrayList();
        for (Iterator i = parents.iterator(); i.hasNext();) {
            ODObject p = (ODObject)i.next();
            
            // Unselected parents contribute no views.
            if( !p.isSelected() )continue; //skip if not selected
            
            // Three outcomes: with no branches the workarea query is used; with branches and a
            // chosen branch the branch query is used; with branches but a null branch the parent
            // is skipped entirely.
            if( p.branches.size() == 0 ){
            	//There are no branches
                ResultSet rs = null;
                if (col_statement == null) {
                     StringBuffer buf = new StringBuffer();
                     // The select list is read back by position below (name, ID, ivid, type
                     // reference, override flag, remark), so its order must stay in step with the
                     // getString indexes.
                     buf.append("select  a.NAME,a.ID,a.ivid,ORACLE_OBJECT_TYPE_REFERENCE,OVERRIDE_SELECT_TEXT_FLAG, a.REMARK ");
                     buf.append("from CI_VIEW_DEFINITIONS a,sdd_folder_members b , i$sdd_wa_context cc ");
                     buf.append("where "); 
                     buf.append(" a.ID = b.member_object and b.folder_reference = ? ");
                     buf.append(" and b.PARENT_IVID = ? ");
                     // Joining the workarea context keeps only versions visible in the parent's
                     // workarea and not in the wastebasket.
                     buf.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                     buf.append(" order by name ");
                     
                     col_statement = conn.prepareStatement(buf.toString());
                }

                // On SQLException the error is logged and rs stays null, so this parent yields no
                // views and the loop moves on to the next parent.
                try {
                	col_statement.setString(1,p.getIrid());
                    col_statement.setString(2,p.ivid);
                    col_statement.setString(3,p.wa_irid);
                    rs = col_statement.executeQuery();
                }catch (SQLException se){
                	LOGGER.error("ODOTable.extract(): " + se.getMessage());
                }     
                
                if (rs != null){
                    while (rs.next()) {
                        String tname = rs.getString(1);  
                        String ref = rs.getString(2);                        
                        String ivid = rs.getString(3);
                        String or_ty = rs.getString(4);
                        String ov = rs.getString(5);
                        
                        // The view's ID becomes the descriptor's reference; generate later passes
                        // it as the key for notes, text lines and columns, together with the ivid
                        // stored next.
                        ODObject o = new ODObject(false, tname, OBJECT_TYPE, ref);
                        o.ivid = ivid;
                        o.setParentName(p.getName()); 
                        // The parent ID recorded is the parent folder's irid, the same value bound
                        // as folder_reference above.
                        o.setParentID(p.getIrid()); 
                        // The object type reference is resolved in generate through
                        // getImportedObject, so a StructuredType can only be linked if it was
                        // imported earlier.
                        o.objectReference = or_ty;
                        //OVERRIDE_SELECT_TEXT_FLAG has 'Y' or 'N' values
                        if ("Y".equals(ov)){
                            o.overrideSelectText = true;
                        }                    
                        // The container type is inherited from the parent folder.
                        o.containerType = p.containerType;
                        result.add(o);
                    }
                    // Only the result set is closed; the statement stays open for the next parent
                    // and is closed after the loop.
                    rs.close();
                }            	
            	
            } else
            if( p.branch != null ){
            	//There is some branch for which we need to load views
                ResultSet rs = null;
                if (branch_statement == null) {
                     StringBuffer buf = new StringBuffer();

                     buf.append("select  a.NAME,a.ID,a.ivid,ORACLE_OBJECT_TYPE_REFERENCE,OVERRIDE_SELECT_TEXT_FLAG, a.REMARK ");
                     buf.append("from CI_VIEW_DEFINITIONS a,sdd_folder_members b ");
                     buf.append("where "); 
                     buf.append(" a.ID = b.member_object and b.folder_reference = ? ");
                     buf.append(" and b.PARENT_IVID = ? ");
                     
                     // EXISTS only requires that some version of the same irid sits in the
                     // workarea; the version actually returned is picked by the ivid condition
                     // that follows.
                     buf.append("AND EXISTS \n");
                     buf.append("(SELECT 1 \n");
                     buf.append("FROM CI_VIEW_DEFINITIONS F, \n");
                     buf.append("  I$sdd_Wa_Context C \n");
                     buf.append("WHERE a.Irid        = F.Irid \n");
                     buf.append("AND F.Ivid          = C.Object_Ivid \n");
                     buf.append("AND C.Workarea_Irid = ? \n");
                     buf.append(")");
                     // Picks the version with the highest sequence_in_branch on the branch that is
                     // not in the wastebasket; for example, with sequences 1, 2 and 3 on the
                     // branch, the ivid of sequence 3 is returned.
                     buf.append(" and a.ivid = ");
                     
                     buf.append(" (select ivid from i$sdd_object_versions v ");
                     buf.append("  where ");
                     buf.append("  a.id = v.irid and ");
                     buf.append("  branch_id = ? ");
                     buf.append("  and sequence_in_branch  is not null");
                     buf.append("  and wastebasket='N' ");
                     buf.append("  and sequence_in_branch = ");
                     buf.append("   ( ");
                     buf.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                     buf.append("     where ");
                     buf.append("     v2.irid = a.id");
                     buf.append("     and branch_id = ? ");
                     buf.append("     and sequence_in_branch  is not null ");
                     buf.append("     and wastebasket='N' ");
                     buf.append("   ) ");
                     buf.append("  )"); 
                     
                     buf.append(" order by name ");
                     
                     branch_statement = conn.prepareStatement(buf.toString());
                }

                try {
                	// Five binds: the folder irid, parent ivid and workarea, then the branch id
                	// twice, once for the outer version select and once for the max subquery.
                	branch_statement.setString(1,p.getIrid());
                    branch_statement.setString(2,p.ivid);
                    branch_statement.setString(3,p.wa_irid);
                    branch_statement.setString(4,p.branch.getId());
                    branch_statement.setString(5,p.branch.getId());
                    
                    rs = branch_statement.executeQuery();
                }catch (SQLException se){
                	LOGGER.error("ODOView.extract(): " + se.getMessage());
                }     
                
                if (rs != null){
                    while (rs.next()) {
                        String tname = rs.getString(1);  
                        String ref = rs.getString(2);                        
                        String ivid = rs.getString(3);
                        String or_ty = rs.getString(4);
                        String ov = rs.getString(5);
                        // The sixth column, REMARK, is read in this path and stored as the
                        // description, which generate writes as the view's RDBMS comment.
                        String comment = rs.getString(6);
                        
                        ODObject po = new ODObject(false, tname, OBJECT_TYPE, ref);
                        po.ivid = ivid;
                        // The branch is copied so generate can pass it to initViewTriggers, where
                        // it decides which version of a trigger's body is read.
                        po.branch = p.branch;
                        po.setParentName(p.getName()); 
                        po.setParentID(p.getIrid());
                        po.setDescription(comment);
                        po.objectReference = or_ty;
                        //OVERRIDE_SELECT_TEXT_FLAG has 'Y' or 'N' values
                        if ("Y".equals(ov)){
                            po.overrideSelectText = true;
                        }                    
                        po.containerType = p.containerType;
                        result.add(po);
                    }
                    rs.close();
                }            	
            	
            }
        }

        // Each statement is closed only if at least one parent took its path and prepared it.
        if( col_statement != null ){
        	col_statement.close();
        }
        if( branch_statement != null ){
        	branch_statement.close();
        }
        return result;
    	
    }


    /**
     * Shared by generate and its helpers: each is prepared on first use by its helper and reused
     * for all later views. The field col_statement is separate from the local of the same name in
     * extract.
     */
    PreparedStatement s_statement = null;
    PreparedStatement wh_statement = null;
    PreparedStatement col_statement = null;
    PreparedStatement tr_statement = null;
    PreparedStatement vstatement = null;
    
    /**
     * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
     */
    public void generate(Connection conn, List objects, ImportLogger logger) throws Exception {

    	// Resetting to null makes each generate call prepare fresh statements on the given
    	// connection instead of reusing ones closed at the end of an earlier call.
    	s_statement = null;
    	wh_statement = null;
    	col_statement = null;
    	tr_statement = null;
    	vstatement = null;
    	       
        for (Iterator i = objects.iterator(); i.hasNext();) {

         	ODObject o = (ODObject)i.next();

         	// Descriptors of other types in the list are ignored.
         	if(OBJECT_TYPE.equalsIgnoreCase(o.getType())) {
                
                
         		String ref = o.getIrid();  

				// A new view is created in the relational design's view set before any of its
				// details are known.
				TableView view = getDesign().getRelationalDesign().
                		                getTableViewSet().createTableView(null);
				view.setName(o.getName());
				// Notes and comments are loaded by reference and ivid; the RDBMS comment is then
				// set from the description filled in by extract.
				setNotesAndComments(conn, view, ref, o.ivid);
				view.setCommentInRDBMS(o.getDescription());
				createDBSynonyms(conn, o.getName(), o.ivid);
				
                // Registering the view under its repository ID lets objects imported later resolve
                // it through getImportedObject.
                getExtractionHandler().addToImportedObjects(ref, view);
                                
                StructuredType type = null;
                if(o.objectReference != null) {
                    // The imported object under this reference is cast to StructuredType; type
                    // stays null when nothing was imported under it.
                    type = (StructuredType)getExtractionHandler().
        				getImportedObject(o.objectReference);	
                }
                
                // With a structured type, the view is based on it and gets user SQL only if the
                // override flag is set. A typed view without the flag gets neither columns nor a
                // where clause here.
                if(type != null) {
                    view.setBasedOnStructuredType(type);
               
                    if(o.overrideSelectText) {
                    	
                        // For a view named EMP_V this gives "CREATE OR REPLACE VIEW EMP_V AS",
                        // then a newline, the select text and the where clause with its WHERE
                        // keyword kept, since keeplit is true.
                        String viewCreate = "CREATE OR REPLACE VIEW "+o.getName()+ " AS";
                        String s = getSelectStatement(conn, ref, o.ivid);
                        String w = getWhereStatement(conn, ref, true, o.ivid);
                        view.setUserDefined(true);
                        // A newline is added before the where clause only when the select text
                        // does not already end in one. For example, "SELECT a FROM t" and "WHERE
                        // x=1" give "…AS\nSELECT a FROM t\nWHERE x=1".
                        if(s.endsWith("\n")) {
                            view.setUserDefinedSQL(viewCreate + '\n' + s + w);
                        } else {
                            view.setUserDefinedSQL(viewCreate + '\n' + s +'\n' + w);
                        }
                        
                    }
                    
                } else if(o.overrideSelectText) {
                	
                    // Same assembly as the structured-type branch, for views that override the
                    // select text without a type.
                    String viewCreate = "CREATE OR REPLACE VIEW "+o.getName()+ " AS";
                    String s = getSelectStatement(conn, ref, o.ivid);
                    String w = getWhereStatement(conn, ref, true, o.ivid);
                    view.setUserDefined(true);
                    if(s.endsWith("\n")) {
                        view.setUserDefinedSQL(viewCreate + '\n' + s + w);
                    } else {
                        view.setUserDefinedSQL(viewCreate + '\n' + s +'\n' + w);
                    }
                    
                } else {
                    /*
                     * set simple view by default
                     */
                    initViewColumns(conn, view, ref, o.ivid);
                    view.setWhere(getWhereStatement(conn, ref, false, o.ivid));
                }
				
                // Triggers are imported for every VIEW descriptor, whichever of the three paths
                // built the view.
                initViewTriggers(conn, view, ref, o.ivid, o.branch);
                
                // The import counter grows by one per view generated.
                logger.incrementImportedStatements();
            }
        }

        // The fields keep these closed statements until the next generate call resets them to
        // null.
        if( s_statement != null )s_statement.close();
        if( wh_statement != null )wh_statement.close();
        if( col_statement != null )col_statement.close();
        if( tr_statement != null )tr_statement.close();
        if( vstatement != null )vstatement.close();
        
    }
    
    /**
     * Adds a ColumnView for each ci_columns row of the view, in SEQUENCE_NUMBER order. Rows whose
     * base column reference is null, or does not resolve to an imported Column, are skipped
     * without logging.
     */
    private void initViewColumns(Connection conn, TableView view,  
            String ref, String pivid) throws Exception {
    	
         if (col_statement == null) {
              StringBuffer buf = new StringBuffer();
              buf.append("SELECT").append(' ');
              buf.append("base_column_reference").append(',');
              // NAME is selected under the label alias_in_view, and the loop reads it back by that
              // label.
              buf.append("NAME").append(' ').append("alias_in_view").append(' ');
              buf.append("FROM").append(' ');
              buf.append("ci_columns").append(' ');
              buf.append("WHERE").append(' ');
              buf.append("TABLE_REFERENCE").append('=').append(" ? ");
              buf.append(" and parent_ivid ").append('=').append(" ? ");
              buf.append(" order by  SEQUENCE_NUMBER");
              col_statement = conn.prepareStatement(buf.toString());
         }
         
         ResultSet rs = null;
         try{
         	// Binds the view reference and its ivid, so only the columns of that version are
         	// returned.
         	col_statement.setString(1,ref);
         	col_statement.setString(2,pivid);
         	rs = col_statement.executeQuery();
         }catch(SQLException se){
         	LOGGER.error("ODOView.initViewColumns(): " + se.getMessage());
         }
         
         if (rs != null){
             while (rs.next()) {

                 String cr = rs.getString("base_column_reference");
                 String alias = rs.getString("alias_in_view");
                 Column colRef = null;
                 if( cr != null ){
             		colRef = (Column)getExtractionHandler().
                                     getImportedObject(cr);
                 }

            	 if(colRef != null) {

            		 // The column view copies its name and its data type, as a string, from the
            		 // referenced column, and takes that column's container as its table.
            		 ColumnView col = new ColumnView(view.getDesignPart());
            		 col.setName(colRef.getName());
            		 col.setDesign(view.getDesign());
            		 col.setReferencedColumn(colRef);
            		 col.setDataType(colRef.getDataType().toString());
            		 col.setContainer(view);
            		 // The cast assumes the referenced column's container is a Table; that
            		 // container is also registered with the view under its name.
            		 col.setTable((Table)colRef.getContainer());
            		 view.add(col);
					 view.addToContainers(colRef.getContainer(), colRef.getContainer().getName());
            		 // The alias is set only when the row has one; otherwise the column view keeps
            		 // the referenced column's name alone.
            		 if(alias != null) {
            			 col.setAlias(alias);
            		 }
            	 
            	 } 

             }
             rs.close();
             
         }
         
    }
    
    /**
     * Joins the LGEXPR text lines for the view version in TXT_SEQ order, separated by newlines.
     * The result is an empty string when no lines exist or the query fails.
     */
    private String getSelectStatement(Connection conn, String ref, String pivid) throws Exception {
  	
        String s = "";
        if(s_statement == null)  {
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT").append(' ');
            buf.append("txt_text").append(' ');
            buf.append("FROM").append(' ');
            buf.append("rm_text_lines").append(' ');
            buf.append("WHERE").append(' ');
            buf.append("PAC_REF").append('=').append(" ? ");
            buf.append("AND").append(' ');
            buf.append("txt_type").append('=').append("'LGEXPR'").append(' ');
            buf.append(" and parent_ivid ").append('=').append(" ? ");
            buf.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");
            s_statement = conn.prepareStatement(buf.toString());
        }
        
        ResultSet rs = null;
        try{
        	s_statement.setString(1, ref);
        	s_statement.setString(2, pivid);
        	rs = s_statement.executeQuery();
        }catch(SQLException se){
        	LOGGER.error("ODOView.getSelectStatement(): " + se.getMessage());
        }
        
        if (rs != null){
            while (rs.next()) {
                String substr = rs.getString("txt_text");
                // The first line is taken as is and later lines are prefixed with a newline, so
                // the result ends in a newline only if the last stored line does; generate checks
                // exactly that.
                if("".equalsIgnoreCase(s)) {
                    s = substr; 
                } else {
                    s += "\n" + substr; 
                }
            }
            rs.close();
        }
        // prepend the SELECT keyword when the stored text lacks it
        if(!"".equalsIgnoreCase(s) && !s.trim().toUpperCase().startsWith("SELECT")) {
            // Trimming happens only when the prefix is added: " a, b FROM t" becomes "SELECT a, b
            // FROM t", while text already starting with select is returned untrimmed.
            s = "SELECT " + s.trim();
        }
        return s;
        
    }
    
    /**
     * Joins the CDWHCL text lines like getSelectStatement does. keeplit true makes sure the result
     * starts with WHERE, and false removes a leading WHERE; an empty result stays empty either
     * way.
     */
    private String getWhereStatement(Connection conn, String ref,
                    boolean keeplit, String pivid) throws Exception {
        
        String s = "";
        if(wh_statement == null) {
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT").append(' ');
            buf.append("txt_text").append(' ');
            buf.append("FROM").append(' ');
            buf.append("rm_text_lines").append(' ');
            buf.append("WHERE").append(' ');
            buf.append("PAC_REF").append('=').append(" ? ");
            buf.append("AND").append(' ');
            buf.append("txt_type").append('=').append("'CDWHCL'").append(' ');
            buf.append(" and parent_ivid ").append('=').append(" ? ");
            buf.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");
            wh_statement = conn.prepareStatement(buf.toString());
       }
        ResultSet rs = null;
        try{
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT").append(' ');
            buf.append("txt_text").append(' ');
            buf.append("FROM").append(' ');
            buf.append("rm_text_lines").append(' ');
            buf.append("WHERE").append(' ');
            buf.append("PAC_REF").append('=').append(ref).append(' ');
            buf.append("AND").append(' ');
            buf.append("txt_type").append('=').append("'CDWHCL'").append(' ');
            buf.append(" and parent_ivid ").append('=').append(pivid);
            buf.append(' ').append("ORDER BY").append(' ').append("TXT_SEQ");
        	// Only the prepared statement with these two binds is executed.
        	wh_statement.setString(1, ref);
        	wh_statement.setString(2, pivid);
        	rs = wh_statement.executeQuery();
        }catch(SQLException se){
        	LOGGER.error("ODOView.getWhereStatement(): " + se.getMessage());
        }
        
        if (rs != null){
            while (rs.next()) {
                String substr = rs.getString("txt_text");
                if("".equalsIgnoreCase(s)) {
                    s = substr;
                } else {
                    s += "\n" + substr;
                }
             }
            rs.close();
        }
                
        if(!"".equalsIgnoreCase(s)){
            if(keeplit){
            	// With keeplit true, "x = 1" becomes "WHERE x = 1"; with keeplit false, " where x
            	// = 1" becomes "x = 1". The check is case-insensitive after trimming.
            	if( !s.trim().toUpperCase().startsWith("WHERE") ){
                    s = "WHERE " + s.trim();
                }
            } else {
            	if( s.trim().toUpperCase().startsWith("WHERE") ){
                    s = s.trim().substring("WHERE".length()).trim();
            	}
            }
        }
        return s;
    }
    
    /**
     * Creates one Oracle trigger per ci_database_triggers row whose PARENT_IVID is the view's
     * ivid. Each trigger is attached to the view's storage proxy with INSTEAD OF timing, and its
     * body is read for a version chosen by branch.
     */
    private void initViewTriggers(Connection conn, TableView view,  
            String irid, String pivid, ODExtractionHandler.Branch b) throws Exception {
    	
        if (tr_statement == null) {
        	
            StringBuffer buf1 = new StringBuffer();                    
            buf1.append("select a.ID, a.COMPLETE_FLAG,a.DATABASE_TRIGGER_FOR, ");
            buf1.append(" a.ELEMENT_TYPE_NAME, a.ENABLED_FLAG, a.EXECUTE_TIME, ");
            buf1.append(" a.IRID, a.IVID, a.NAME, a.NEW_ALIAS,");
            buf1.append(" a.OLD_ALIAS, a.PARENT_IVID, a.PLSQL_MODULE_REFERENCE as module_id,");
            buf1.append(" a.TRIGGER_LEVEL, a.TRIGGER_ON_DELETE, a.TRIGGER_ON_INSERT, ");
            buf1.append(" a.TRIGGER_ON_UPDATE ");
            buf1.append(" from ci_database_triggers a ");
            buf1.append("where a.PARENT_IVID = ? ");

            tr_statement = conn.prepareStatement(buf1.toString());
        }
        
        ResultSet rs = null;
               
        try{
        	// Only the view's ivid is bound; triggers are found by parent version alone.
        	tr_statement.setString(1, pivid);
            rs = tr_statement.executeQuery();
        } catch(Exception ex) { 
        	// Any exception here is logged and leaves rs null, so the view gets no triggers.
        	LOGGER.error("ODOView.initTableTriggers():", ex);
        }  
       
       if(rs != null){

            // The view's storage proxy is looked up by object ID and later cast to
            // TableViewProxyOracle to supply the owner and the view link.
            StorageDesignOracle aStorage = (StorageDesignOracle)getStorageDesign();
        	TableViewProxy tvProxy = (TableViewProxy)
        		aStorage.getTableViewProxySet().getProxy(view.getObjectID());
           
            while (rs.next()) {
            	
            	String NEW = "NEW";
            	String OLD = "OLD";
            	
                // Columns are read by position in the select list: 1 ID, 9 NAME, 10 NEW_ALIAS, 11
                // OLD_ALIAS, 13 module_id, 14 TRIGGER_LEVEL, and 15 to 17 the delete, insert and
                // update flags.
                String id = rs.getString(1);
                
                String trigName = rs.getString(9);
                String nAlias = rs.getString(10);
                String oAlias = rs.getString(11);
                String moduleID = rs.getString(13);
                String lev = rs.getString(14);
                String rOnD = rs.getString(15);
                String rOnI = rs.getString(16);
                String rOnU = rs.getString(17);

                String when = null;
                // The WHEN condition (CDIWHN lines) is fetched only when the trigger has a module
                // reference, keyed by the trigger ID and the view ivid.
                if(moduleID != null) { 
            		when = getFromTextLines(conn,
            				"CDIWHN", id, pivid);
                }

                String body = null;
                // Without a branch, the body is read for the module through the three-argument
                // lookup. With a branch, the module's latest version in that branch is found
                // first; if none exists, body stays null and the trigger gets no body.
                if(b == null) {
                    body = 
            			getFromTextLines(conn, "CDIPLS", moduleID);
                } else {
                	// look up the latest version of the module in the branch
                	if( vstatement == null ){
                		
                		StringBuffer vbuf = new StringBuffer();
            			vbuf.append("select ivid from i$sdd_object_versions v ");
            			vbuf.append("  where ");
            			vbuf.append("  v.irid = ? ");
                        vbuf.append("  and branch_id = ? ");
                        vbuf.append("  and sequence_in_branch  is not null ");
                        vbuf.append("  and wastebasket='N' ");
                        vbuf.append("  and sequence_in_branch = ");
                        vbuf.append("   ( ");
                        vbuf.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                        vbuf.append("     where ");
                        vbuf.append("     v2.irid = ? ");
                        vbuf.append("     and branch_id = ? ");
                        vbuf.append("     and sequence_in_branch  is not null ");
                        vbuf.append("     and wastebasket='N' ");
                        vbuf.append("   ) ");
                        vstatement = conn.prepareStatement(vbuf.toString());
                        
                	}
                	ResultSet vResultSet = null;
                	try{
                		// The module ID and the branch ID are each bound twice, for the outer
                		// select and for the max subquery.
                		vstatement.setString(1, moduleID);
                		vstatement.setString(2, b.getId());
                		vstatement.setString(3, moduleID);
                		vstatement.setString(4, b.getId());
                		vResultSet = vstatement.executeQuery();
                	}
                    catch(SQLException se){
                    	LOGGER.error("ODExtractionHandler.getApplicationSystems(): " + "- get branches for app", se);
                    }
                    if (vResultSet != null){
                    	// Only the first row is used, which is the version at the highest
                    	// sequence.
                    	if( vResultSet.next() ){
                    		String vivid = vResultSet.getString(1) ;
                    		body = getFromTextLines(conn, "CDIPLS", moduleID, vivid);
                    	}
                    	vResultSet.close();
                    }
                }
                
                TriggerOracle trig = 
                	aStorage.getTriggerSet().createTrigger();
				
				trig.setOwner(((TableViewProxyOracle)tvProxy).getUser());
				trig.setName(trigName);
            	trig.setView((TableViewProxyOracle)tvProxy); 
            	// The scope is set to the first SCOPE_TYPES entry when the level text contains
            	// ROW; otherwise the trigger keeps its default scope.
            	if(lev != null && lev.indexOf("ROW") >-1 )
            	{
            		trig.setScope(TriggerOracle.SCOPE_TYPES[0]);
            	}
            	trig.setTriggerTime("INSTEAD OF");
                // setActions is called for each flag equal to Y, in insert, update, delete order,
                // using ACTION_TYPES entries 0, 1 and 2.
                if(rOnI.equalsIgnoreCase("Y")){
                	trig.setActions(Trigger.ACTION_TYPES[0]); 
                }
                if(rOnU.equalsIgnoreCase("Y")){
                	trig.setActions(Trigger.ACTION_TYPES[1]);
                }
                if(rOnD.equalsIgnoreCase("Y")){
                	trig.setActions(Trigger.ACTION_TYPES[2]);
                }

                // Aliases are stored only when they differ case-insensitively from the defaults:
                // "new" is ignored, while "N1" is set as the NEW reference.
                if(nAlias != null && 
                		!NEW.equalsIgnoreCase(nAlias)) {
                	trig.setRef_NEW_AS(nAlias);
                }
                if(oAlias != null && 
                		!OLD.equalsIgnoreCase(oAlias)) {
                	trig.setRef_OLD_AS(oAlias); 
                }
                // An empty condition is treated like no condition.
                if(when != null && 
                		!"".equalsIgnoreCase(when)) {
                	trig.setCondition(when);
                }
                if(body != null) {
                	trig.setBody(body);
                }
            	// Notes and comments for the trigger are loaded by the trigger's ID and the view's
            	// ivid.
            	setNotesAndComments(conn, trig, id, pivid);
				
            }
            // Only the result set is closed here; tr_statement is reused for the next view and
            // closed at the end of generate.
            rs.close();
            
        }
                    
    }
    
    
}
