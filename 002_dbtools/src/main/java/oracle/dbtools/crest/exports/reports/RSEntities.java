/*
 * Writes a design's classification types and one logical model's entities into the reporting
 * tables over a JDBC connection. First, each classification type gets a fresh GUID. That GUID is
 * recorded in the inherited ctMap and inserted into DMRS_CLASSIFICATION_TYPES. Then each entity is
 * inserted into DMRS_ENTITIES, looking up its type's GUID in ctMap, so the type pass must run
 * first. Both passes queue rows with addBatch and execute them every 1000 rows, plus a final
 * partial batch. After each entity batch runs, the notes, comments, RDBMS comments and dynamic
 * properties of those entities are exported through the same connection and ovidMap.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.util.GUID;

public class RSEntities extends RSGeneral {

    public static void export(Design design, Map ovidMap, Connection reportConn,
            LogicalDesign logicalDesign, String modelVid) throws Exception {

        /* Insert classification type first*/
        List<Entity> reportEntities;
        // Number of rows queued before each executeBatch; also the initial capacity of the list of
        // entities waiting for their child exports.
        int batchSize = 1000;
        // Count of rows queued since the last executeBatch; it is shared by both passes, which is
        // why the first pass flushes and resets it to 0 before the entity pass starts.
        int rowNo = 0;
        reportEntities = new ArrayList<Entity>(batchSize);

        // Drops mappings left from an earlier call, so ctMap holds only this design's type IDs,
        // each mapped to the GUID made below.
        ctMap.clear();

        PreparedStatement preparedStatement = reportConn.prepareStatement("INSERT INTO DMRS_CLASSIFICATION_TYPES "
                + "(Type_ID, Type_OVID, Type_Name, Design_ID, Design_OVID, Design_Name) "
                + "VALUES (?, ?, ?, ?, ?, ?)");

        for (ClassificationType cType : (List<ClassificationType>) design.getDLSettings().getClassificationTypeList()) {
            // Each type gets a new OVID on every export; it is not taken from ovidMap.
            String typeVId = new GUID().toString();

            ctMap.put(cType.getTypeID(), typeVId);

            preparedStatement.setString(1, cType.getTypeID());
            preparedStatement.setString(2, typeVId);
            preparedStatement.setString(3, cType.getTypeName());
            preparedStatement.setString(4, design.getObjectID());
            preparedStatement.setString(5, (String) ovidMap.get(design.getObjectID()));
            preparedStatement.setString(6, design.getName());

            preparedStatement.addBatch();
            rowNo++;

            // With 2,500 types, batches run after rows 1,000 and 2,000, and the remaining 500 are
            // flushed after the loop.
            if (rowNo == batchSize) {
                rowNo = 0;
                preparedStatement.executeBatch();
            }
        }

        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            preparedStatement.executeBatch();
        }
        preparedStatement.close();
        preparedStatement = null;

        preparedStatement = reportConn.prepareStatement("INSERT INTO DMRS_ENTITIES "
                + "(Entity_Name, Object_ID, OVID, Import_ID, Model_ID, Model_OVID, Structured_Type_ID, "
                + "Structured_Type_OVID, Structured_Type_Name, "
                + "Number_Data_Elements, Classification_Type_ID, Classification_Type_OVID, "
                + "Classification_Type_Name, Allow_Type_Substitution, Min_Volume, Expected_Volume, "
                + "Max_Volume, Growth_Rate_Percents, Growth_Rate_Interval, Normal_Form, "
                + "Temporary_Object_Scope, Adequately_Normalized, Substitution_Parent, "
                + "Substitution_Parent_OVID, Synonyms, Synonym_To_Display, "
                + "Preferred_Abbreviation, SuperTypeEntity_ID, SuperTypeEntity_OVID, "
                + "Engineering_Strategy, Owner, Entity_Source, Model_Name, Substitution_Parent_Name, SuperTypeEntity_Name, Design_OVID) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        for (Iterator<Entity> e = logicalDesign.getEntitySet().iterator(); e.hasNext();) {
            Entity entity = e.next();

            String entityVid = getOrCreateOVID(ovidMap, entity.getObjectID());

            preparedStatement.setString(1, entity.getName());
            preparedStatement.setString(2, entity.getObjectID());
            preparedStatement.setString(3, entityVid);
            preparedStatement.setString(4, entity.getImportedId());
            preparedStatement.setString(5, logicalDesign.getObjectID());
            preparedStatement.setString(6, modelVid);
            preparedStatement.setString(7,
                    (entity.getBasedOnStructuredType() != null ? entity.getBasedOnStructuredType()
                            .getObjectID() : null));
            // Only read from ovidMap, so this is null unless an earlier step mapped the structured
            // type's object ID.
            preparedStatement.setString(8,
                    (entity.getBasedOnStructuredType() != null ? (String) ovidMap
                            .get(entity.getBasedOnStructuredType().getObjectID()) : null));
            preparedStatement.setString(9, (entity.getBasedOnStructuredType() != null ? entity
                    .getBasedOnStructuredType().getName() : null));
            // The number of the entity's elements, taken as the array length and written as an
            // int.
            preparedStatement.setInt(10, entity.getElements().length);

            // Classification columns default to SQL NULL. They are filled only when the entity's
            // type ID is not empty and resolves to a known ClassificationType. A null type ID does
            // not equal "", so it still goes to the lookup.
            preparedStatement.setString(11, null);
            preparedStatement.setString(12, null);
            preparedStatement.setString(13, null);

            if (!"".equalsIgnoreCase(entity.getTypeID())) {
                ClassificationType cType = design.getDLSettings().getClassificationTypeByID(
                        entity.getTypeID());
                if (cType != null) {
                    // Reads the GUID made in the first pass; a type that was not in the design's
                    // list then yields null here.
                    String typeVid = (String) ctMap.get(cType.getTypeID());
                    preparedStatement.setString(11, entity.getTypeID());
                    preparedStatement.setString(12, typeVid);
                    preparedStatement.setString(13, cType.getTypeName());
                }
            }

            preparedStatement.setString(14, (entity.isAllowTypeSubstitution() ? "Y" : "N"));

            // setObject lets the driver pick the SQL type from the runtime class of each volume
            // value.
            preparedStatement.setObject(15, entity.getMinVolumes());
            preparedStatement.setObject(16, entity.getExpectedVolumes());
            preparedStatement.setObject(17, entity.getMaxVolumes());

            preparedStatement.setInt(18, entity.getGrowthPercentInt());
            preparedStatement.setString(19, entity.getGrowthType());
            preparedStatement.setString(20, entity.getNormalForm());
            preparedStatement.setString(21, entity.getScope());
            // Only "YES", in any case, becomes "Y"; null or any other text becomes "N".
            preparedStatement.setString(22,
                    ("YES".equalsIgnoreCase(entity.getAdequatelyNormalized()) ? "Y" : "N"));
            preparedStatement.setString(23, (entity.getTypeSubstitution() != null ? entity
                    .getTypeSubstitution().getObjectID() : null));
            // The substitution parent and supertype OVIDs go through getOrCreateOVID, unlike the
            // structured type OVID, which is only read.
            preparedStatement.setString(24, (entity.getTypeSubstitution() != null ? getOrCreateOVID(
                    ovidMap, entity.getTypeSubstitution().getObjectID()) : null));
            preparedStatement.setString(25, entity.getSynonym());
            preparedStatement.setString(26, entity.getSynonymToDisplay());
            preparedStatement.setString(27, entity.getPreferredAbbreviation());
            preparedStatement.setString(28, (entity.getHierarchicalParent() != null ? entity
                    .getHierarchicalParent().getObjectID() : null));
            preparedStatement.setString(29,
                    (entity.getHierarchicalParent() != null ? getOrCreateOVID(ovidMap, entity
                            .getHierarchicalParent().getObjectID()) : null));
            preparedStatement.setString(30, entity.getFwdEngineeringStrategyName());
            preparedStatement.setString(31, entity.getOwner());
            preparedStatement.setString(32, entity.getSource());

            preparedStatement.setString(33, logicalDesign.getName());
            preparedStatement.setString(34, (entity.getTypeSubstitution() != null ? entity
                    .getTypeSubstitution().getName() : null));
            preparedStatement.setString(35, (entity.getHierarchicalParent() != null ? entity
                    .getHierarchicalParent().getName() : null));
            // The design OVID is read from ovidMap by the design's object ID and is the same in
            // every row.
            preparedStatement.setString(36, (String) ovidMap.get(design.getObjectID()));

            preparedStatement.addBatch();
            // Kept so this entity's child rows can be written once its own row has been executed.
            reportEntities.add(entity);
            // Execute every batchSize logical elements
            rowNo++;
            if (rowNo == batchSize) {
                rowNo = 0;
                // The batch runs before the child exports, so these entity rows are sent before
                // their notes, comments and properties.
                preparedStatement.executeBatch();
                for (Entity entity2 : reportEntities) {
                    RSObjectNotes.export(ovidMap, reportConn, entity2);
                    RSComments.export(ovidMap, reportConn, entity2);
                    RSCommentsInRDBMS.export(ovidMap, reportConn, entity2);
                    RSDynamicProperties.export(ovidMap, reportConn, entity2);
                }
                reportEntities.clear();
            }
        }
        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            // Flushes the last partial batch, e.g. the final 500 of 2,500 entities, and then
            // exports children for just those entities.
            preparedStatement.executeBatch();

            for (Entity entity2 : reportEntities) {
                RSObjectNotes.export(ovidMap, reportConn, entity2);
                RSComments.export(ovidMap, reportConn, entity2);
                RSCommentsInRDBMS.export(ovidMap, reportConn, entity2);
                RSDynamicProperties.export(ovidMap, reportConn, entity2);
            }
            reportEntities.clear();
        }
        preparedStatement.close();
        preparedStatement = null;
    }

}
