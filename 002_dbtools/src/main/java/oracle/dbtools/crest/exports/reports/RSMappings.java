/*
 * Exports every non-deleted link in the design's extended map between a logical object and a
 * relational object into DMRS_MAPPINGS, one row per link. For each mapping it decides which end is
 * logical, checks that both ends already have OVIDs in mappingOvid, and binds three groups of
 * columns: the model, object and enclosing entity or table for each end, plus the design. It
 * relies on earlier exports having put OVIDs into mappingOvid for the objects, their design parts,
 * their containers and the design itself. Rows are sent in batches of 1000, and any remainder is
 * sent at the end.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

public class RSMappings extends RSGeneral {

    public static void export(Design design, Map mappingOvid, Connection conn) throws Exception {
        PreparedStatement statement = null;

        int numberOfRowPerBatch = 1000;
        int counter = 0;
        // The 23 placeholders fall into three groups: 1 to 7 describe the logical side, 8 to 14
        // the relational side, and 15 to 23 the entity, the table and the design.
        statement = conn.prepareStatement("INSERT INTO DMRS_MAPPINGS (Logical_Model_ID, Logical_Model_OVID, "
                + "Logical_Model_Name, Logical_Object_ID, Logical_Object_OVID, Logical_Object_Name, "
                + "Logical_Object_Type, Relational_Model_ID, Relational_Model_OVID, Relational_Model_Name, "
                + "Relational_Object_ID, Relational_Object_OVID, Relational_Object_Name, Relational_Object_Type, "
                + "Entity_ID, Entity_OVID, Entity_Name, Table_ID, Table_OVID, Table_Name, "
                + "Design_ID, Design_OVID, Design_Name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        XtdMapping mapping;
        Map mappings = design.getExtendedMap().getMappings();
        // Each mapping produces at most one row, and no later step depends on the order of the
        // keys.
        for (Object key : mappings.keySet()) {
            DesignObject logical;
            DesignObject relational;
            mapping = (XtdMapping) mappings.get(key);

            // Deleted mappings are skipped entirely and are not printed.
            if (!mapping.isDeleted()) {
                // The side whose owner sits in a LogicalDesign is treated as logical. In every
                // other case the target is taken as logical and the owner as relational.
                if (mapping.getOwnerDesignPart() instanceof LogicalDesign) {
                    logical = mapping.getOwnerObject();
                    relational = mapping.getTargetObject();
                } else {
                    logical = mapping.getTargetObject();
                    relational = mapping.getOwnerObject();
                }

                // Both ends must exist and already have OVIDs. A mapping to an object that has
                // none is written to standard output instead of the table. The OVIDs of design
                // parts and containers are not checked here and may be bound as null.
                if (logical != null && mappingOvid.get(logical.getObjectID()) != null
                        && relational != null && mappingOvid.get(relational.getObjectID()) != null) {
                    // The model columns come from each object's own design part, not from the
                    // design being exported.
                    statement.setString(1, logical.getDesignPart().getObjectID());
                    statement.setString(2, (String) mappingOvid.get(logical.getDesignPart().getObjectID()));
                    statement.setString(3, logical.getDesignPart().getName());
                    statement.setString(4, logical.getObjectID());
                    statement.setString(5, (String) mappingOvid.get(logical.getObjectID()));
                    statement.setString(6, logical.getName());
                    statement.setString(7, logical.getObjectTypeName());

                    statement.setString(8, relational.getDesignPart().getObjectID());
                    statement.setString(9, (String) mappingOvid.get(relational.getDesignPart().getObjectID()));
                    statement.setString(10, relational.getDesignPart().getName());
                    statement.setString(11, relational.getObjectID());
                    statement.setString(12, (String) mappingOvid.get(relational.getObjectID()));
                    statement.setString(13, relational.getName());
                    statement.setString(14, relational.getObjectTypeName());

                    // Entity columns use the entity itself, or the containing entity of an
                    // attribute or candidate key. Any other logical object type gets nulls.
                    if (logical instanceof Entity) {
                        statement.setString(15, logical.getObjectID());
                        statement.setString(16, (String) mappingOvid.get(logical.getObjectID()));
                        statement.setString(17, logical.getName());
                    } else if (logical instanceof Attribute) {
                        statement.setString(15, (((Attribute) logical).getContainer().getObjectID()));
                        statement.setString(16,
                                (String) mappingOvid.get(((Attribute) logical).getContainer().getObjectID()));
                        statement.setString(17, ((Attribute) logical).getContainer().getName());
                    } else if (logical instanceof CandidateKey) {
                        statement
                                .setString(15, (((CandidateKey) logical).getContainerObject().getObjectID()));
                        statement
                                .setString(16,
                                        (String) mappingOvid.get(
                                                ((CandidateKey) logical).getContainerObject().getObjectID()));
                        statement.setString(17, ((CandidateKey) logical).getContainerObject().getName());
                    } else {
                        statement.setString(15, null);
                        statement.setString(16, null);
                        statement.setString(17, null);
                    }

                    // Table columns use the table itself, or the table that holds a column or
                    // index. Any other relational object type gets nulls.
                    if (relational instanceof Table) {
                        statement.setString(18, relational.getObjectID());
                        statement.setString(19, (String) mappingOvid.get(relational.getObjectID()));
                        statement.setString(20, relational.getName());
                    } else if (relational instanceof Column) {
                        statement.setString(18, ((Column) relational).getContainer().getObjectID());
                        statement.setString(19,
                                (String) mappingOvid.get((((Column) relational).getContainer().getObjectID())));
                        statement.setString(20, ((Column) relational).getContainer().getName());
                    } else if (relational instanceof Index) {
                        statement.setString(18, ((Index) relational).getContainerObject().getObjectID());
                        statement.setString(19, (String) mappingOvid
                                .get((((Index) relational).getContainerObject().getObjectID())));
                        statement.setString(20, ((Index) relational).getContainerObject().getName());
                    } else {
                        statement.setString(18, null);
                        statement.setString(19, null);
                        statement.setString(20, null);
                    }

                    // The design columns are the same for every row. Its OVID is read from
                    // mappingOvid, and is null if it was never recorded.
                    statement.setString(21, design.getObjectID());
                    statement.setString(22, (String) mappingOvid.get(design.getObjectID()));
                    statement.setString(23, design.getName());
                    statement.addBatch();

                    counter++;
                    // Flushes every 1000 rows. With 2300 valid mappings the flushes happen at 1000
                    // and 2000, and the last 300 are sent after the loop.
                    if (counter == numberOfRowPerBatch) {
                        counter = 0;
                        statement.executeBatch();
                    }
                } else {
                    System.out.println(mapping);
                }
            }
        }
        // Sends the rows still pending in the last partial batch.
        if (counter > 0) {
            counter = 0;
            statement.executeBatch();
        }
        statement.close();
        statement = null;

    }

}
