/*
 * Imports entity definitions from a design repository's ci_* tables into the logical model, in two
 * phases. In the first phase, extract lists the entities inside each selected folder node and
 * returns them as new ODObject child nodes. It uses a workarea-context query for folders without
 * branches, and a latest-version-in-branch query for folders with a branch. In the second phase,
 * generate reads each ENTITY node's row by ivid and creates an Entity, then fills its attributes,
 * allowed values, unique identifiers, notes and synonyms through private helpers. The helpers
 * share lazily prepared statements held in fields, which generate resets at its start and closes
 * at its end, so the helpers only work during a generate call. Supertype links are set in a final
 * pass, after every entity in the node list has been created and registered.
 */
package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODODomain;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for the ENTITY object type; design, storage design and extraction-handler access come
 * from AbstractObjectHandler.
 */
public class ODOEntity extends AbstractObjectHandler {

    /**
     * Returned by getType, given as the type of every child node that extract builds, and compared
     * case-insensitively in generate to skip nodes of other types.
     */
    public static final String OBJECT_TYPE = "ENTITY";
    private static final Logger LOGGER     = new Logger(ODOEntity.class);
    /**
     * Statements shared by the generate helpers: each is null until its helper first needs it,
     * then prepared once and rebound for every later entity, attribute or key, and closed at the
     * end of generate.
     */
    PreparedStatement attr_statement;
    PreparedStatement key_statement;
    PreparedStatement val_statement;
    PreparedStatement keyat_statement;
    PreparedStatement syn_statement;

    public ODOEntity(ODExtractionHandler handler, ApplicationView view) {
        super(handler, view);
    }

    public String getType() {
        return ODOEntity.OBJECT_TYPE;
    }

    /**
     * Builds child nodes for every selected folder node, in list order; unselected nodes, and
     * nodes that have branches but no current branch, add nothing. Each of the two queries is
     * prepared at most once per call and reused for later nodes, then both are closed before the
     * list is returned.
     */
    public List extract(java.sql.Connection conn, List selectedNodes) throws Exception {
        PreparedStatement childrenStatement = null;
        // the branch query takes different parameters, so it needs its own statement
        PreparedStatement branchStatement = null;
        ResultSet children_rs = null;
        StringBuffer child_sql = null;

        List children = new ArrayList();
        for (Iterator it = selectedNodes.iterator(); it.hasNext();) {
            ODObject aNode = (ODObject)it.next();
            // Only nodes marked selected are expanded.
            if (!aNode.isSelected())
                continue;
            java.util.List relations = aNode.branches;
            // An empty branch list means the folder is read through the workarea context;
            // otherwise the branch-specific query below is used.
            if (relations.size() == 0) {
                child_sql = null;
                children_rs = null;

                try {
                    // Prepared only for the first node that needs it; later nodes just rebind the
                    // three parameters.
                    if (childrenStatement == null) {
                        child_sql = new StringBuffer();
                        child_sql.append("select  a.NAME,a.ID,a.ivid    ");
                        child_sql.append("from ci_entities a,sdd_folder_members b, i$sdd_wa_context cc ");
                        child_sql.append("where ");
                        child_sql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                        child_sql.append(" and b.PARENT_IVID = ? ");
                        // Keeps folder members under the given parent ivid whose entity version is
                        // present in the workarea context and is not in its wastebasket, sorted by
                        // entity name.
                        child_sql.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
                        child_sql.append(" order by name ");
                        childrenStatement = conn.prepareStatement(child_sql.toString());
                    }
                } catch (SQLException e) {
                    ODOEntity.LOGGER.error("ODOEntity.extract(): " + e.getMessage());
                }
                try {
                    // Parameters in order: folder irid, folder ivid, workarea irid.
                    childrenStatement.setString(1, aNode.getIrid());
                    childrenStatement.setString(2, aNode.ivid);
                    childrenStatement.setString(3, aNode.wa_irid);
                    children_rs = childrenStatement.executeQuery();
                } catch (SQLException e) {
                    ODOEntity.LOGGER.error("ODOEntity.extract(): " + e.getMessage());
                }

                // children_rs was reset to null before the query, so a failed query (already
                // logged) leaves this node with no children rather than reusing an earlier result.
                if (children_rs != null) {

                    while (children_rs.next()) {
                        String child_name = children_rs.getString(1);
                        String child_id = children_rs.getString(2);
                        String child_ivid = children_rs.getString(3);
                        // The child keeps the folder's ivid as parent_ivid; generate later passes
                        // it to createSynonyms as the folder whose synonym members are read.
                        ODObject next = new ODObject(false, child_name, ODOEntity.OBJECT_TYPE, child_id);
                        next.ivid = child_ivid;
                        next.parent_ivid = aNode.ivid;
                        next.setParentName(aNode.getName());
                        next.setParentID(aNode.getIrid());
                        next.containerType = aNode.containerType;
                        children.add(next);

                    }
                    children_rs.close();
                }
            } else {
                // A node with branches but no chosen branch contributes no children.
                if (aNode.branch != null) {
                    children_rs = null;
                    try {
                        if (branchStatement == null) {
                            child_sql = new StringBuffer();
                            child_sql.append("select  a.NAME,a.ID,a.ivid    ");
                            child_sql.append("from ci_entities a,sdd_folder_members b ");
                            child_sql.append("where ");
                            child_sql.append(" a.ID = b.member_object and b.folder_reference = ? ");
                            child_sql.append(" and b.PARENT_IVID = ? ");
                            // The EXISTS clause requires some version of the entity in the
                            // workarea, and the a.ivid subquery keeps only the non-wastebasket
                            // version with the highest sequence_in_branch in the branch. Example:
                            // with versions at sequence 1, 2 and 3 where 3 is in the wastebasket,
                            // the max is 2, so only the row whose ivid is version 2 is returned.
                            child_sql.append("AND EXISTS \n");
                            child_sql.append("(SELECT 1 \n");
                            child_sql.append("FROM ci_entities F, \n");
                            child_sql.append("  I$sdd_Wa_Context C \n");
                            child_sql.append("WHERE a.Irid        = F.Irid \n");
                            child_sql.append("AND F.Ivid          = C.Object_Ivid \n");
                            child_sql.append("AND C.Workarea_Irid = ? \n");
                            child_sql.append(")");
                            child_sql.append(" and a.ivid = ");
                            child_sql.append(" (select ivid from i$sdd_object_versions v ");
                            child_sql.append("  where ");
                            child_sql.append("  a.id = v.irid and ");
                            child_sql.append("  branch_id = ? ");
                            child_sql.append("  and sequence_in_branch  is not null");
                            child_sql.append("  and wastebasket='N' ");
                            child_sql.append("  and sequence_in_branch = ");
                            child_sql.append("   ( ");
                            child_sql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
                            child_sql.append("     where ");
                            child_sql.append("     v2.irid = a.id");
                            child_sql.append("     and branch_id = ? ");
                            child_sql.append("     and sequence_in_branch  is not null ");
                            child_sql.append("     and wastebasket='N' ");
                            child_sql.append("   ) ");
                            child_sql.append("  )");
                            child_sql.append(" order by name ");
                            branchStatement = conn.prepareStatement(child_sql.toString());
                        }
                    } catch (SQLException e) {
                        ODOEntity.LOGGER.error("ODOTable.extract(): " + e.getMessage());
                    }

                    try {
                        // Five parameters: folder irid, folder ivid, workarea irid, then the
                        // branch id twice, once for the version subquery and once for its inner
                        // max subquery.
                        branchStatement.setString(1, aNode.getIrid());
                        branchStatement.setString(2, aNode.ivid);
                        branchStatement.setString(3, aNode.wa_irid);
                        branchStatement.setString(4, aNode.branch.getId());
                        branchStatement.setString(5, aNode.branch.getId());
                        children_rs = branchStatement.executeQuery();
                    } catch (SQLException e) {
                        ODOEntity.LOGGER.error("ODOEntity.extract(): " + e.getMessage());
                    }

                    if (children_rs != null) {
                        while (children_rs.next()) {
                            String child_name = children_rs.getString(1);
                            String child_id = children_rs.getString(2);
                            String child_ivid = children_rs.getString(3);
                            ODObject next = new ODObject(false, child_name, ODOEntity.OBJECT_TYPE, child_id);
                            next.ivid = child_ivid;
                            next.parent_ivid = aNode.ivid;
                            // Unlike the workarea path, children here also carry the folder's
                            // branch.
                            next.branch = aNode.branch;
                            next.setParentName(aNode.getName());
                            next.setParentID(aNode.getIrid());
                            next.containerType = aNode.containerType;
                            children.add(next);

                        }
                        children_rs.close();
                    }
                }
            }
        }
        if (childrenStatement != null) {
            childrenStatement.close();
        }
        if (branchStatement != null) {
            branchStatement.close();
        }
        return children;
    }

    /**
     * Creates one Entity for each ENTITY node whose ci_entities row is found by ivid, and attaches
     * its attributes, keys, notes and synonyms before moving to the next node. Every ENTITY node
     * is counted on designerLogger once, whether or not its row was found. Nodes of other types
     * are skipped and not counted.
     */
    public void generate(java.sql.Connection conn, java.util.List nodes, ImportLogger designerLogger) throws Exception {
        java.sql.ResultSet entity_rs;
        java.sql.PreparedStatement entity_statement;
        TimeLog.log("Entities begin");

        // Fields are cleared so the helpers prepare new statements on this connection; those left
        // from an earlier call were closed at that call's end.
        attr_statement = null;
        key_statement = null;
        val_statement = null;
        keyat_statement = null;
        syn_statement = null;

        // Entities that name a supertype are collected here, so the supertype can be linked after
        // every entity has been created.
        java.util.List toResolve = new java.util.ArrayList(); //entities whose supertype is linked after all entities are created

        java.util.Iterator iter = nodes.iterator();

        // Emptied before initKeyAttributes fills it with relationship-end references for this
        // run's keys.
        getExtractionHandler().getRelationsToKeys().clear();

        entity_statement = null;
        while (iter.hasNext()) {
            ODObject obj = (ODObject)iter.next();
            // Skip objects that are not entities
            if (!ODOEntity.OBJECT_TYPE.equalsIgnoreCase(obj.getType())) {
                continue;
            }
            String entity_id = obj.getIrid();
            String entity_ivid = obj.ivid;
            // Prepared once, on the first ENTITY node.
            if (null == entity_statement) {
                StringBuffer entity_sql = new StringBuffer();
                entity_sql.append("SELECT NAME,SUPERTYPE_REFERENCE,DATAWAREHOUSE_TYPE,ANNUAL_GROWTH_RATE,INITIAL_VOLUME,VOLUME avg_volume,MAXIMUM_VOLUME,SHORT_NAME,PLURAL ");
                entity_sql.append("FROM ci_entities ");
                entity_sql.append("WHERE IVID = ?");
                entity_statement = conn.prepareStatement(entity_sql.toString());
            }
            entity_rs = null;
            try {
                entity_statement.setString(1, entity_ivid);
                entity_rs = entity_statement.executeQuery();
            } catch (SQLException e) {
                ODOEntity.LOGGER.error("ODOEntity.generate():", e);
            }
            // If the query failed, the entity is skipped, but it is still counted below.
            if (null != entity_rs) {
                // Only the first row is used, since the query selects by a single version id.
                if (entity_rs.next()) {

                    String entity_dw_type = null;
                    int entity_growth = 0;
                    String entity_minvol = null;
                    String entity_avgvol = null;
                    String entity_maxvol = null;
                    String entity_supertype = null;
                    String short_name = null;
                    String preferred_abbv = null;

                    entity_dw_type = entity_rs.getString("DATAWAREHOUSE_TYPE");
                    // getInt returns 0 for a SQL NULL, so a missing growth rate is stored as "0".
                    entity_growth = entity_rs.getInt("ANNUAL_GROWTH_RATE");
                    entity_minvol = entity_rs.getString("INITIAL_VOLUME");
                    entity_avgvol = entity_rs.getString("avg_volume");
                    entity_maxvol = entity_rs.getString("MAXIMUM_VOLUME");
                    entity_supertype = entity_rs.getString("SUPERTYPE_REFERENCE");
                    // Columns 8 and 9 are SHORT_NAME and PLURAL; the PLURAL value is stored as the
                    // preferred abbreviation.
                    short_name = entity_rs.getString(8);
                    preferred_abbv = entity_rs.getString(9);
                    Entity entity;

                    entity = getDesign().getLogicalDesign().createEntity();
                    entity.setName(obj.getName());
                    // Registered under the entity irid, which is the key the supertype pass looks
                    // up with SUPERTYPE_REFERENCE.
                    getExtractionHandler().addToImportedObjects(entity_id, entity);
                    // Volume values are copied as strings and only when present, leaving the
                    // entity's own values for NULL columns.
                    if (null != entity_minvol) {
                        entity.setMinVolumes(entity_minvol);
                    }
                    if (null != entity_avgvol) {
                        entity.setExpectedVolumes(entity_avgvol);
                    }
                    if (null != entity_maxvol) {
                        entity.setMaxVolumes(entity_maxvol);
                    }
                    entity.setGrowthPercent(String.valueOf(entity_growth));
                    // The warehouse type renames the classification type found in the design
                    // settings for this entity's type id, rather than being stored on the entity;
                    // nothing happens when no such type exists.
                    if (entity.getDesign().getDLSettings().getClassificationTypeByID(entity.getTypeID()) != null) {
                        entity.getDesign().getDLSettings().getClassificationTypeByID(entity.getTypeID()).setTypeName(entity_dw_type);
                    }
                    if (null != short_name) {
                        entity.setShortName(short_name);
                    }
                    if (null != preferred_abbv) {
                        entity.setPreferredAbbreviation(preferred_abbv);
                    }
                    // mapping columns to attributes
                    initAttributes(conn, entity, entity_id, entity_ivid);
                    // mapping keys to uniqueidentifiers
                    initKeys(conn, entity, entity_id, entity_ivid);


                    setNotesAndComments(conn, entity, entity_id, entity_ivid);


                    // Synonyms are matched by entity irid and by the folder ivid stored on the
                    // node during extract, not by the entity's own ivid.
                    createSynonyms(conn, entity, entity_id, obj.parent_ivid);
                    // The supertype may appear later in the node list, so linking waits until all
                    // entities exist.
                    if (null != entity_supertype) {
                        Temp next = new Temp();
                        next.entity = entity;
                        next.superEntityID = entity_supertype;
                        toResolve.add(next);
                    }
                }
                entity_rs.close();
            }
            // Counted once per ENTITY node, including those whose row was missing.
            designerLogger.incrementImportedStatements();
        }
        if (null != entity_statement) {
            entity_statement.close();
        }
        if (null != attr_statement) {
            attr_statement.close();
        }
        if (null != key_statement) {
            key_statement.close();
        }
        if (null != val_statement) {
            val_statement.close();
        }
        if (null != keyat_statement) {
            keyat_statement.close();
        }
        if (null != syn_statement) {
            syn_statement.close();
        }


        // Links each collected entity to its supertype only when the supertype was imported in
        // this run as an Entity; other references are ignored without a message.
        iter = toResolve.iterator();
        while (iter.hasNext()) {
            Temp next = (Temp)iter.next();
            Object imported = getExtractionHandler().getImportedObject(next.superEntityID);
            if (null != imported) {
                if (imported instanceof Entity) {
                    Entity entity = (Entity)imported;
                    next.entity.setHierarchicalParent(entity);
                }
            }

        }
        TimeLog.log("Entities end");
    }

    /**
     * Turns each ci_attributes row of the entity version, in SEQUENCE_NUMBER order, into an
     * Attribute registered by its ID. The type comes either from a domain reference or from the
     * FORMAT column. Optionality, allowed values, notes and the RDBMS comment are then set, in
     * that order.
     */
    private void initAttributes(java.sql.Connection conn, Entity entity, String entity_id,
                                String entity_ivid) throws Exception {
        java.sql.ResultSet attr_rs;
        if (attr_statement == null) {
            StringBuffer attr_sql = new StringBuffer();
            attr_sql.append("SELECT").append(' ');
            attr_sql.append("NAME").append(',');
            attr_sql.append("ID").append(',');
            attr_sql.append("FORMAT").append(',');
            attr_sql.append("MAXIMUM_LENGTH").append(',');
            attr_sql.append("OPTIONAL_FLAG").append(',');
            attr_sql.append("domain_reference").append(',');
            attr_sql.append("PRECISION").append(',');
            attr_sql.append("NOTES").append(',').append("DEFAULT_VALUE").append(' ');
            attr_sql.append("FROM").append(' ');
            attr_sql.append("ci_attributes").append(' ');
            attr_sql.append("WHERE").append(' ');
            attr_sql.append("parent_ivid").append('=').append(" ? ");
            attr_sql.append("ORDER BY").append(' ').append("SEQUENCE_NUMBER");
            attr_statement = conn.prepareStatement(attr_sql.toString());
        }

        attr_rs = null;
        try {
            attr_statement.setString(1, entity_ivid);
            attr_rs = attr_statement.executeQuery();
        } catch (SQLException e) {
            ODOEntity.LOGGER.error("ODOEntity.initAttributes():", e);
        }

        if (attr_rs != null) {
            while (attr_rs.next()) {
                Attribute attribute;
                String attr_name = attr_rs.getString("NAME");
                String attr_format = attr_rs.getString("FORMAT");
                String attr_length = attr_rs.getString("MAXIMUM_LENGTH");
                String attr_precision = attr_rs.getString("PRECISION");
                String attr_optional = attr_rs.getString("OPTIONAL_FLAG");
                String attr_ref = attr_rs.getString("ID");
                String dom_ref = attr_rs.getString("domain_reference");
                String attr_notes = attr_rs.getString("NOTES");
                String def_value = attr_rs.getString("DEFAULT_VALUE");
                attribute = entity.createAttribute();
                attribute.setName(attr_name);
                // An empty default value is treated like NULL and not set.
                if ((def_value != null) && (!"".equals(def_value))) {
                    attribute.setDefaultValue(def_value);
                }

                // Registered before keys are read, so initKeyAttributes can resolve this attribute
                // by its ID.
                getExtractionHandler().addToImportedObjects(attr_ref, attribute);

                // Domain lookup order: an object imported in this run, then an existing domain in
                // the design, and finally a new domain named by the reference, with logical type
                // "unknown".
                if (null != dom_ref) {
                    Object imported = getExtractionHandler().getImportedObject(dom_ref);
                    if (null == imported) {
                        imported = ODODomain.getDomain(getDesign().getDomainSet(), dom_ref);
                    }
                    if (null == imported) {
                        Domain domain = getDesign().getDomainSet().createDomain(dom_ref);
                        domain.setLogicalDatatype(getDesign().getLogicalDatatypeSet().getLogTypeByName("unknown"));
                        imported = domain;
                    }
                    // Use flag 0 goes with a domain here and 1 with a logical datatype below; the
                    // instanceof check covers an imported object under that id that is not a
                    // Domain.
                    if ((null != imported) && (imported instanceof Domain)) {
                        attribute.setUse((short) 0);
                        attribute.setDomain((Domain)imported);
                    }
                } else {
                    // Datatype lookup: take the standard name for the format; if it is "UNKNOWN",
                    // try the designer mapping of the raw format. If the RDBMS-specific lookup
                    // still finds nothing, map the name once more and retry in upper case.
                    String s = StandardDatatypeNames.getUsedDatatypeName(attr_format);
                    if ("UNKNOWN".equalsIgnoreCase(s)) {
                        String sMappedType = MappingDatatypeNameLogicalDataType.getDesignerMappedName(attr_format);
                        if (null != sMappedType) {
                            s = sMappedType;
                        }
                    }
                    LogicalDatatype ldt =
                        MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), s);
                    if(null == ldt){
                        String sMappedType = MappingDatatypeNameLogicalDataType.getDesignerMappedName(s);
                        if (null != sMappedType) {
                            ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), sMappedType.toUpperCase());
                        }
                    }
                    if (null != ldt) {
                        attribute.setUse((short) 1);
                        attribute.setLogicalDatatype(ldt);
                        // Character formats put MAXIMUM_LENGTH into "size"; any other format puts
                        // it into "precision" and the PRECISION column into "scale". Example: a
                        // NUMBER attribute with length 10 and precision 2 becomes precision 10,
                        // scale 2.
                        if (attr_format.toUpperCase().indexOf("CHAR") > -1) {
                            if (null != attr_length) {
                                attribute.setDataTypeParameter("size", attr_length);
                            }
                        } else {
                            if (null != attr_length) {
                                attribute.setDataTypeParameter("precision", attr_length);
                            }
                            if (null != attr_precision) {
                                attribute.setDataTypeParameter("scale", attr_precision);
                            }
                        }
                    } else {
                        // No datatype is set in this case, but optionality, values and notes are
                        // still applied below.
                        ODOEntity.LOGGER.warn("ODOEntity.initAttributes() - Unable to find Logical DataType for: " +
                                       attr_format);
                    }
                }

                // Only a flag of "Y", in any case, allows nulls; NULL or any other value makes the
                // attribute mandatory.
                if ("Y".equalsIgnoreCase(attr_optional)) {
                    attribute.setNullsAllowed(true);
                } else {
                    attribute.setNullsAllowed(false);
                }

                // Allowed values and notes are read with the entity's ivid as parent_ivid.
                setValues(conn, attribute, attr_ref, entity_ivid);

                setNotesAndComments(conn, attribute, attr_ref, entity_ivid);

                // The NOTES column becomes the RDBMS comment, separate from the notes and comments
                // set just above.
                attribute.setCommentInRDBMS(attr_notes);

            } //while attributes

            attr_rs.close();
        }
    }

    /**
     * Reads the allowed values of one attribute in radio_sequence order. A row with a HIGH_VALUE
     * becomes a range AVT; any other row adds its low value and meaning to the attribute's
     * enumeration. Example: rows (1, 10, null) and ("A", null, "Active") give one AVT 1..10 and
     * one enumeration entry A with meaning Active.
     */
    private void setValues(java.sql.Connection conn, Attribute attribute, String att_ref,
                           String parent_ivid) throws Exception {
        java.sql.ResultSet val_rs;

        if (val_statement == null) {
            StringBuffer val_sql = new StringBuffer();
            val_sql.append("SELECT").append(' ');
            val_sql.append("low_value").append(',');
            val_sql.append("HIGH_VALUE").append(",meaning ");
            val_sql.append("FROM").append(' ');
            val_sql.append("ci_attribute_values").append(' ');
            val_sql.append("WHERE").append(' ');
            val_sql.append("ATTRIBUTE_REFERENCE").append('=').append(" ? ");
            val_sql.append(" and parent_ivid").append('=').append(" ? ");
            val_sql.append("ORDER BY").append(' ').append("radio_sequence");
            val_statement = conn.prepareStatement(val_sql.toString());
        }

        val_rs = null;
        try {
            val_statement.setString(1, att_ref);
            val_statement.setString(2, parent_ivid);
            val_rs = val_statement.executeQuery();
        } catch (SQLException e) {
            ODOEntity.LOGGER.error("ODOEntity.setValues():", e);
        }

        if (val_rs != null) {
            while (val_rs.next()) {
                // Turned off only when at least one value row exists; attributes without value
                // rows keep their current setting.
                attribute.setUseDomainConstraints(false);
                String low_value = val_rs.getString("low_value");
                String high_value = val_rs.getString("HIGH_VALUE");
                String meaning = val_rs.getString(3);
                if (null != high_value) {
                    attribute.addAVT(new AVT(low_value, high_value, meaning));
                } else {
                    ConstraintEnumeration ce;
                    // The enumeration is created on the first single-value row and reused for
                    // every later one.
                    if (attribute.getValueList() == null) {
                        ce = new ConstraintEnumeration();
                        attribute.setValueList(ce);
                    } else {
                        ce = attribute.getValueList();
                    }
                    ce.add(low_value, meaning);
                }

            } //while values

            val_rs.close();
        }
    }

    /**
     * Creates one CandidateKey per CI_UNIQUE_IDENTIFIERS row of the entity version. Members are
     * added before the key is registered by its ID; it becomes the primary key when
     * PRIMARY_UID_FLAG is "Y" in any case, and then its notes are attached.
     */
    private void initKeys(java.sql.Connection conn, Entity entity, String entity_id,
                          String entity_ivid) throws Exception {
        java.sql.ResultSet key_rs;

        if (key_statement == null) {
            StringBuffer key_sql = new StringBuffer();
            key_sql.append("SELECT NAME uid_name,PRIMARY_UID_FLAG,ID  ");
            key_sql.append("FROM CI_UNIQUE_IDENTIFIERS ");
            key_sql.append("WHERE parent_ivid = ?");
            key_statement = conn.prepareStatement(key_sql.toString());
        }

        key_rs = null;
        try {
            key_statement.setString(1, entity_ivid);
            key_rs = key_statement.executeQuery();
        } catch (SQLException e) {
            ODOEntity.LOGGER.error("ODOEntity.initKeys():", e);
        }

        if (key_rs != null) {
            while (key_rs.next()) {
                String uid_name = key_rs.getString("uid_name");
                String uid_primary = key_rs.getString("PRIMARY_UID_FLAG");
                String uid_id = key_rs.getString("ID");
                CandidateKey key = entity.createCandidateKey();
                key.setName(uid_name);
                // Must run after initAttributes, since member attributes are looked up by their
                // registered IDs.
                initKeyAttributes(conn, key, uid_id, entity_ivid);
                getExtractionHandler().addToImportedObjects(uid_id, key);
                if ("Y".equalsIgnoreCase(uid_primary)) {
                    key.makePK();
                }

                setNotesAndComments(conn, key, uid_id, entity_ivid);

            } //while keys

            key_rs.close();
        }
    }

    /**
     * Reads the entries of one unique identifier in SEQUENCE_WITHIN_UID order, keeping only
     * attribute ('A') and relationship ('R') entries.
     */
    private void initKeyAttributes(java.sql.Connection conn, CandidateKey key,
                                   String uid_id, String parent_ivid) throws Exception {
        java.sql.ResultSet keyat_rs;

        if (keyat_statement == null) {
            StringBuffer keyat_sql = new StringBuffer();
            keyat_sql.append("SELECT").append(' ');
            keyat_sql.append("ATTRIBUTE_REFERENCE").append(',').append("RELATIONSHIP_END_REFERENCE").append(' ');
            keyat_sql.append("FROM").append(' ');
            keyat_sql.append("CI_UNIQUE_IDENTIFIER_ENTRIES").append(' ');
            keyat_sql.append("WHERE ATTRIBUTE_OR_RELATION in ('A','R') ");
            keyat_sql.append("AND").append(' ');
            keyat_sql.append("UNIQUE_IDENTIFIER_REFERENCE").append('=').append(" ? ");
            keyat_sql.append(" and parent_ivid ").append('=').append(" ? ");
            keyat_sql.append("ORDER BY").append(' ').append("SEQUENCE_WITHIN_UID");
            keyat_statement = conn.prepareStatement(keyat_sql.toString());
        }

        keyat_rs = null;
        try {
            keyat_statement.setString(1, uid_id);
            keyat_statement.setString(2, parent_ivid);
            keyat_rs = keyat_statement.executeQuery();
        } catch (SQLException e) {
            ODOEntity.LOGGER.error("ODOEntity.initKeyAttributes():", e);
        }

        if (keyat_rs != null) {
            while (keyat_rs.next()) {
                String attr_ref = keyat_rs.getString("ATTRIBUTE_REFERENCE");
                String rel_ref = keyat_rs.getString("RELATIONSHIP_END_REFERENCE");
                // Relationship entries are not added to the key here; the key is stored in the
                // handler's relations-to-keys map under the relationship end reference.
                if (null != rel_ref) {
                    getExtractionHandler().getRelationsToKeys().put(rel_ref, key);
                } else {
                    // Attribute entries resolve only through the imported-objects map; if no
                    // Attribute is registered under the reference, a message is printed to
                    // standard output and the entry is skipped.
                    Object imported = getExtractionHandler().getImportedObject(attr_ref);
                    if ((null != imported) && (imported instanceof Attribute)) {
                        Attribute attribute = (Attribute)imported;
                        key.add((ContainedObject)attribute);
                    } else {
                        System.out.println("Unable to find Attribute for Key: " + key.getLongName());
                    }
                }

            } //while values

            keyat_rs.close();
        }

    }

    /**
     * Joins the names of synonyms that refer to the entity irid and are members under the given
     * folder ivid, sorted by name, with ", ". Example: CLIENT and CUSTOMER give "CLIENT,
     * CUSTOMER". When no rows come back, the entity's synonym is left unchanged.
     */
    private void createSynonyms(java.sql.Connection conn, Entity entity, String entity_id,
                                String parent_ivid) throws SQLException {
        if (syn_statement == null) {
            syn_statement =
                conn.prepareStatement("select a.name from ci_synonyms a, sdd_folder_members b " +
                                      "where a.ENTITY_REFERENCE = ? " +
                                      " and a.ID = b.member_object and b.parent_ivid = ? " +
                                      " order by name");
        }
        ResultSet rs = null;

        try {
            syn_statement.setString(1, entity_id);
            syn_statement.setString(2, parent_ivid);
            rs = syn_statement.executeQuery();
        } catch (SQLException e) {
            ODOEntity.LOGGER.error("ODOEntity.createSynonyms():", e);
        }
        String syn_string = null;
        if (null != rs) {
            boolean first = true;
            while (rs.next()) {
                String next = rs.getString("NAME");
                if (first) {
                    syn_string = next;
                    first = false;
                } else {
                    syn_string += ", " + next;
                }
            }
            rs.close();
        }
        if (null != syn_string) {
            entity.setSynonym(syn_string);
        }
    }


    /**
     * Pairs a created entity with its supertype's irid until the final pass in generate resolves
     * it.
     */
    class Temp {
        Entity entity;
        String superEntityID;
    }
}
