/*
 * Imports Oracle Designer domains in two passes. extract queries the repository for each selected
 * application system and returns candidate ODObject entries tagged DOMAIN. It reads the work-area
 * context, or, for a system with a chosen branch, the latest non-wastebasket version in that
 * branch. generate takes the chosen entries and reads each domain's datatype, length, precision,
 * description, default and unit. It then updates or creates the matching Domain in the design's
 * domain set and registers it with the extraction handler. setValues then adds allowed values and
 * ranges, reusing the val_statement field, which generate resets before its loop and closes after
 * it.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 *
 *
 * ODODomain:  Handler for
 *               <ul>
 *               <li>Oracle Designer DOMAIN</li>
 *               </ul>
 *
 **/
public class ODODomain extends AbstractObjectHandler{
    /**
     * Type tag written into every extracted ODObject and compared, ignoring case, against the
     * entries passed to generate.
     */
    public static final String OBJECT_TYPE="DOMAIN";
    private final static Logger LOGGER = new Logger(ODODomain.class);
    /**
     * Prepared lazily by setValues and shared by all domains of one generate call; generate nulls
     * it on entry and closes it on exit, so setValues must only run inside generate.
     */
    PreparedStatement val_statement;


    public ODODomain(ODExtractionHandler handler,ApplicationView av) {
       super(handler,av);
    }

    public String getType() {
      return OBJECT_TYPE;
    }

    /**
     * Walks appSystemList in order and appends one ODObject per matching domain row, ordered by
     * name within each system. Unselected systems are skipped, and a selected system whose
     * branches list is non-empty but whose branch is null matches neither arm and adds nothing.
     * Both statements are closed after the loop.
     */
    public List extract(Connection con, List appSystemList) throws Exception {
        PreparedStatement stmt=null;
        PreparedStatement branchStmt=null;
        List objectList=new ArrayList();
        Iterator iter =appSystemList.iterator();
        while (iter.hasNext()){
            ODObject ods =(ODObject) iter.next();
            if (ods.isSelected()){
                // An empty branches list selects the work-area query, bound to the folder irid,
                // the parent ivid and the work-area irid.
                if (ods.branches.size()==0){
                    // The statement is prepared once and reused for every unbranched system;
                    // branched systems use their own statement below.
                    if (stmt==null){
                        StringBuffer sql = new StringBuffer();
                        sql.append("select ");
                        sql.append(" a.NAME,a.ID,a.ivid    ");
                        sql.append("from ci_domains a,sdd_folder_members b, i$sdd_wa_context cc ");
                        sql.append("where ");
                        sql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                        sql.append(" and b.PARENT_IVID = ? ");
                        sql.append("and cc.workarea_irid = ? ");
                        sql.append(" and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                        sql.append(" order by name ");
                        stmt =con.prepareStatement(sql.toString());
                    }
                    ResultSet rs=null;
                    try {
                        stmt.setString(1,ods.getIrid());
                        stmt.setString(2,ods.ivid);
                        stmt.setString(3,ods.wa_irid);
                        rs=stmt.executeQuery();
                    } catch (SQLException ex) {
                        LOGGER.error("ODODomain.extract(): "+ex.getMessage());
                    }
                    if (rs!=null){
                        while (rs.next()){
                            String name = rs.getString(1);
                            String irid =  rs.getString(2);
                            String ivid =  rs.getString(3);
                            ODObject sod = null;
                            // A domain whose name already exists in the design is still listed,
                            // but it is built with the false flag and the status text so the
                            // caller can tell it apart from a new one.
                            if (getDesign().getDomainSet().getByName(name)==null){
                                sod=new ODObject(true,name,OBJECT_TYPE,irid);
                            } else {
                                sod=new ODObject(false,name,OBJECT_TYPE,irid);
                                sod.setStatus("Name exist");
                            }
                            // Parent name, id and container type are copied from the owning system
                            // so each entry can be traced back to it.
                            sod.ivid=ivid;
                            sod.setParentName(ods.getName());
                            sod.setParentID(ods.getIrid());
                            sod.containerType=ods.containerType;
                            objectList.add(sod);
                        }
                        rs.close();
                    }
                } else
                    if (ods.branch!=null){
                        ResultSet rs=null;
                        // This branch query expects five parameters and is prepared once for all
                        // branched systems.
                        if (branchStmt==null){
                            StringBuffer sql = new StringBuffer();
                            sql.append("select ");
                            sql.append(" a.NAME,a.ID,a.ivid ");
                            sql.append("from ci_domains a,sdd_folder_members b ");
                            sql.append("where ");
                            sql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                            sql.append(" and b.PARENT_IVID = ? ");
                            sql.append("AND EXISTS \n");
                            sql.append("(SELECT 1 \n");
                            sql.append("FROM ci_domains F, \n");
                            sql.append("  I$sdd_Wa_Context C \n");
                            sql.append("WHERE a.Irid        = F.Irid \n");
                            sql.append("AND F.Ivid          = C.Object_Ivid \n");
                            sql.append("AND C.Workarea_Irid = ? \n");
                            sql.append(")");
                            sql.append(" and a.ivid = "); //Designer head version inside branch
                            sql.append(" (select ivid from i$sdd_object_versions v ");
                            sql.append("  where ");
                            sql.append("  a.id = v.irid and ");
                            sql.append("  branch_id = ? ");
                            sql.append("  and sequence_in_branch  is not null");
                            sql.append("  and wastebasket='N' ");
                            sql.append("  and sequence_in_branch = ");
                            sql.append("   ( ");
                            sql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                            sql.append("     where ");
                            sql.append("     v2.irid = a.id");
                            sql.append("     and branch_id = ? ");
                            sql.append("     and sequence_in_branch  is not null ");
                            sql.append("     and wastebasket='N' ");
                            sql.append("   ) ");
                            sql.append("  )");
                            sql.append(" order by name ");
                            branchStmt =con.prepareStatement(sql.toString());                      
                        }
                        try {
                            branchStmt.setString(1,ods.getIrid());
                            branchStmt.setString(2,ods.ivid);
                            branchStmt.setString(3,ods.wa_irid);
                            // The branch id fills both the outer version lookup and the
                            // max(sequence_in_branch) subquery, so parameters 4 and 5 always carry
                            // the same value.
                            branchStmt.setString(4,ods.branch.getId());
                            branchStmt.setString(5,ods.branch.getId());
                            rs=branchStmt.executeQuery();
                        } catch (SQLException ex) {
                            LOGGER.error("ODODomain.extract(): "+ex.getMessage());
                        }
                        if (rs!=null){
                            while (rs.next()){
                                String name = rs.getString(1);
                                String irid =  rs.getString(2);
                                String ivid =  rs.getString(3);
                                ODObject sod = null;
                                if (getDesign().getDomainSet().getByName(name)==null){
                                    sod=new ODObject(true, name,OBJECT_TYPE,irid);
                                } else {
                                    sod =new ODObject(false,name,OBJECT_TYPE,irid);
                                    sod.setStatus("Name exist");
                                }
                                sod.ivid =ivid;
                                // Unlike the work-area arm, the branch is carried on each entry so
                                // later steps know which branch the domain came from.
                                sod.branch=ods.branch;
                                sod.setParentName(ods.getName());
                                sod.setParentID(ods.getIrid());
                                sod.branch=ods.branch;
                                sod.containerType=ods.containerType;
                                objectList.add(sod);
                            }
                            rs.close();
                        }
                    
                    }
            }
        }
        if (stmt!=null){
            stmt.close();
        }
        if (branchStmt!=null){
            branchStmt.close();
        }
        return objectList;
    }

    /**
     * Processes only entries typed DOMAIN. For each, it fetches the ci_domains row by ivid, maps
     * it onto a Domain and loads its value constraints. The import counter is incremented once per
     * DOMAIN entry, even when the query fails or finds no row.
     */
    public void generate(Connection con, List vObjects, ImportLogger log) throws Exception {
        PreparedStatement enums_stmt=null;
        // Reset so that setValues prepares a fresh statement on this connection instead of reusing
        // one from an earlier call.
        val_statement=null;
        Iterator domainit=vObjects.iterator();
        while (domainit.hasNext()){
            ODObject oDOMAIN=(ODObject)domainit.next();
            if (OBJECT_TYPE.equalsIgnoreCase(oDOMAIN.getType())){
                if (enums_stmt==null){
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT b.ID,b.COLUMN_PRECISION,b.DATATYPE,b.DESCRIPTION,b.MAXIMUM_COLUMN_LENGTH,");
                    sql.append("b.DEFAULT_VALUE,b.UNIT_OF_MEASURE ");
                    sql.append("FROM ci_domains b ");
                    sql.append("WHERE b.IVID = ?");
                    enums_stmt=con.prepareStatement(sql.toString());
                }
                String enumID= oDOMAIN.getIrid();
                ResultSet illegal_enums = null;
                try {
                    enums_stmt.setString(1,oDOMAIN.ivid);
                    illegal_enums=enums_stmt.executeQuery();
                } catch (SQLException ex) {
                    LOGGER.error("ODODomain.generate():",ex);
                }
                if (illegal_enums!=null){
                    // Only the first row returned for the ivid is used.
                    if (illegal_enums.next()){
                        // JDBC getInt yields 0 for SQL NULL, so a missing precision or length
                        // reads as 0 in the size logic below.
                        int col_prec = illegal_enums.getInt("COLUMN_PRECISION");
                        String dtype=illegal_enums.getString("DATATYPE");
                        int col_len=illegal_enums.getInt("MAXIMUM_COLUMN_LENGTH");

                        String col_descr= illegal_enums.getString("DESCRIPTION");
                        String col_def_value= illegal_enums.getString("DEFAULT_VALUE");
                        String col_uom= illegal_enums.getString("UNIT_OF_MEASURE");

                        String dom_name=oDOMAIN.getName();
                        // Lookup order is object id, then imported id (both through getDomain),
                        // then name. A match by name gets this irid recorded as its imported id,
                        // so a later import finds it by id.
                        Domain oDOMAIN_im=getDomain(getDesign().getDomainSet(),enumID);
                        if (oDOMAIN_im == null) {
                            oDOMAIN_im = (Domain) getDesign().getDomainSet().getByName(dom_name);
                            if (oDOMAIN_im != null) oDOMAIN_im.setImportedId(enumID);
                        }

                        if (oDOMAIN_im != null) {
                            // An existing domain is passed through setDefaultValues and reused;
                            // otherwise a new one is created with the irid as its object id.
                            oDOMAIN_im.setDefaultValues();
                        }
                        else {
                            oDOMAIN_im=getDesign().getDomainSet().createDomain();
                            oDOMAIN_im.setObjectID(enumID);
                        }
                        oDOMAIN_im.setName(dom_name);
                        oDOMAIN_im.setName(oDOMAIN.getName());
                        // All imported domains share one file name built from the design name.
                        oDOMAIN_im.setFileName(getDesign().getName()+"_Domains");
                        oDOMAIN_im.setComment(col_descr);

                        // A null default value or unit leaves the domain's current setting
                        // untouched.
                        if (col_def_value!=null)
                            oDOMAIN_im.setDefaultValue(col_def_value);
                        if (col_uom!=null)
                            oDOMAIN_im.setUnitOfMeasure(col_uom);

                        // Registered under the irid so that handlers run later can resolve this
                        // domain through the extraction handler.
                        getExtractionHandler().addToImportedObjects(enumID,oDOMAIN_im);

                        // Datatype resolution first normalises the Designer name and looks it up
                        // for the storage design's RDBMS type. If that fails, it retries with the
                        // Designer-mapped name in upper case.
                        String used_dtype= StandardDatatypeNames.getUsedDatatypeName(dtype);
                        LogicalDatatype ldt=MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),used_dtype);
                        if (ldt == null) {
                            String odName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(used_dtype);
                            if (odName != null) {
                                ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), odName.toUpperCase());
                            }
                        }
                        if (ldt != null) {
                            oDOMAIN_im.setLogicalDatatype(ldt);
                            // With a positive precision, the maximum length becomes precision and
                            // the precision becomes scale. For example, length 10 and precision 2
                            // give precision "10" and scale "2", while precision 0 gives size
                            // "10".
                            if (col_prec > 0) {
                                oDOMAIN_im.setDataTypeParameter("precision", String.valueOf(col_len));
                                oDOMAIN_im.setDataTypeParameter("scale", String.valueOf(col_prec));
                            } else {
                                oDOMAIN_im.setDataTypeParameter("size", String.valueOf(col_len));
                            }
                        } else {
                            // Without a logical datatype, no type or size parameters are set on
                            // the domain and only a warning is logged.
                            LOGGER.warn("ODOType.initStructuredTypeAttributes() - Unable to find Logical DataType for: " + dtype);
                        }
                        // Runs even when no datatype was found, so value lists and ranges are
                        // still imported.
                        setValues(con,oDOMAIN_im,enumID,oDOMAIN.ivid);
                    }
                    illegal_enums.close();
                }
                log.incrementImportedStatements();
            }
        }
        if (enums_stmt!=null){
            enums_stmt.close();
        }
        if (val_statement!=null){
            val_statement.close();
        }
    }

    /**
     * Reads the domain's attribute values in radio_sequence order. A row with a high value becomes
     * an AVT range. A row without one adds its low value and meaning to the domain's enumeration,
     * which is created on first use, so enumeration order follows radio_sequence.
     */
    private void setValues(Connection con, Domain oDOMAIN_im,String id,String ivid) throws Exception {
        if (val_statement==null){
            StringBuffer enums = new StringBuffer();
            enums.append("SELECT").append(' ');
            enums.append("low_value").append(',');
            enums.append("HIGH_VALUE").append(",meaning ");
            enums.append("FROM").append(' ');
            enums.append("ci_attribute_values").append(' ');
            enums.append("WHERE").append(' ');
            enums.append("domain_reference").append('=').append(" ? ");
            enums.append(" and parent_ivid").append('=').append(" ? ");
            enums.append("ORDER BY").append(' ').append("radio_sequence");
            val_statement=con.prepareStatement(enums.toString());
        }
        ResultSet val_rs = null;
        try {
            val_statement.setString(1,id);
            val_statement.setString(2,ivid);
            val_rs =val_statement.executeQuery();
        } catch (SQLException ex) {
            // On failure no values are added to this domain and generate continues with the next
            // entry.
            LOGGER.error("ODODomain.setValues():",ex);
        }
        if (val_rs!=null){
            while (val_rs.next()){
                String low_value=val_rs.getString("low_value");
                String high_value=val_rs.getString("HIGH_VALUE");
                String meaning = val_rs.getString(3);
                if (high_value!=null) {
                  oDOMAIN_im.addAVT(new AVT(low_value,high_value,meaning));
                } else {
                    ConstraintEnumeration ce = oDOMAIN_im.getValueList();
                    if (ce==null) {
                       ce=new ConstraintEnumeration();
                       oDOMAIN_im.setValueList(ce);
                    }
                    ce.add(low_value,meaning);
                }
            }
            val_rs.close();
        }
    }

    /**
     * Looks a domain up by its object id first and falls back to its imported id, returning null
     * when neither matches. The casts assume the set returns Domain objects.
     */
    public static Domain getDomain(DomainSet domains,String id){
       Domain psd= (Domain) domains.getObjectByID(id);
       if (psd==null){
          psd= (Domain) domains.getObjectByImportedID(id);
       }
       return psd;
    }
}
