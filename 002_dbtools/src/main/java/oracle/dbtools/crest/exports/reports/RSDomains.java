/*
 * Exports every domain of the design to DMRS_DOMAINS, then walks the domain set three more times.
 * These later passes fill DMRS_DOMAIN_AVT from value lists, DMRS_DOMAIN_CHECK_CONSTRAINTS from
 * check constraints and DMRS_DOMAIN_VALUE_RANGES from each domain's AVTs. The first pass gives
 * each domain a new GUID in the shared guidMap and the later passes read it back, so that pass
 * must come first. Each pass prepares its own statement, sends rows in batches of 1000 and closes
 * it. The count variable is shared by all passes and is zero at the start of each, because every
 * tail block resets it.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.GUID;

/**
 * Exports domains, their value lists, check constraints and value ranges to the reporting schema.
 */

public class RSDomains extends RSGeneral {

    /**
     * guidMap must already hold the design's OVID and the OVID of each domain's logical type. The
     * logical type's OVID is only read, so a missing entry writes null.
     */
    public static void export(Design design, Map guidMap, Connection con) throws Exception {
        int batchSize = 1000;
        int count = 0;
        List processedObjects = new ArrayList(batchSize);      // used to export domain related  notes, comments and dynamic properties

        String designOVID = (String) guidMap.get(design.getObjectID());
        String sql = "INSERT INTO DMRS_DOMAINS (Domain_ID, Domain_Name, OVID, Synonyms, Logical_Type_ID, Logical_Type_OVID, T_Size, " +
                     "T_Precision, T_Scale, Native_Type, LT_Name, Design_ID, Design_OVID, Design_Name, Default_Value, Unit_Of_Measure, Char_Units) " +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);

        String domainOVID = null;
        Domain domain = null;
        Iterator domainSetIt = design.getDomainSet().iterator();
        while (domainSetIt.hasNext()) {
            domain = (Domain) domainSetIt.next();
            // A new OVID is made for every domain and replaces any earlier entry for its ID in
            // guidMap; all later passes and the child exporters read this value.
            domainOVID = (new GUID()).toString();
            guidMap.put(domain.getObjectID(), domainOVID);

            ps.setString(1, domain.getObjectID());
            ps.setString(2, domain.getName());
            ps.setString(3, domainOVID);
            ps.setString(4, domain.getSynonym());

            // Every domain must have a logical type and a data type, since both are dereferenced
            // below without a null check.
            ps.setString(5, domain.getLogicalDatatype().getObjectID());
            ps.setString(6, (String) guidMap.get(domain.getLogicalDatatype().getObjectID()));

            // getIntValue turns the domain's size, precision and scale into the int values that
            // setInt requires.
            ps.setInt(7, getIntValue(domain.getSize()));
            ps.setInt(8, getIntValue(domain.getPrecision()));
            ps.setInt(9, getIntValue(domain.getScale()));

            ps.setString(10, domain.getDataType().getName());
            ps.setString(11, domain.getLogicalDatatype().getName());

            ps.setString(12, design.getObjectID());
            ps.setString(13, designOVID);
            ps.setString(14, design.getName());
            ps.setString(15, domain.getDefaultValue());
            ps.setString(16, domain.getUnitOfMeasure());
            ps.setString(17, domain.getUnits());

            ps.addBatch();

            // keep track of processed objects, they will be used to export notes, comments and dynamic properties
            processedObjects.add(domain);

            count++;

            // Example: 1200 domains send 1000 rows here and 200 after the loop; the notes,
            // comments and dynamic properties of each group are exported right after that group's
            // batch.
            if (count == batchSize) {
                count = 0;
                ps.executeBatch();
                // export domain related notes, comments and dynamic properties
                for (Iterator itDomains = processedObjects.iterator(); itDomains.hasNext();) {
                    Domain domain1 = (Domain) itDomains.next();
                    RSObjectNotes.export(guidMap, con, domain1);
                    RSComments.export(guidMap, con, domain1);
                    RSDynamicProperties.export(guidMap, con, domain1);
                }
                // clear the list
                processedObjects.clear();
            }
        }
        if (count > 0) {
            count = 0;
            ps.executeBatch();
            // export  domain related notes, comments and dynamic properties
            for (Iterator itDomains = processedObjects.iterator(); itDomains.hasNext();) {
                Domain domain1 = (Domain) itDomains.next();
                RSObjectNotes.export(guidMap, con, domain1);
                RSComments.export(guidMap, con, domain1);
                RSDynamicProperties.export(guidMap, con, domain1);
            }
            // clear the list
            processedObjects.clear();
        }
        ps.close();
        ps = null;
        domain = null;

        sql =
"INSERT INTO DMRS_DOMAIN_AVT (Domain_ID, Domain_OVID, Sequence, Value, " +
"Short_Description, Domain_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";
        //Export domain valuelist
        ps = con.prepareStatement(sql);
        Object value = null;
        // Each later pass starts a fresh iterator over the domain set, and Domain_OVID is the
        // value the first pass stored in guidMap.
        domainSetIt = design.getDomainSet().iterator();
        while (domainSetIt.hasNext()) {
            domain = (Domain) domainSetIt.next();            
            // Domains without a value list write no AVT rows and use no sequence numbers.
            if (domain.getValueList() != null) {
                Iterator avtIt = domain.getValueList().values();
                // Sequence restarts for each domain and numbers values in iteration order, so a
                // list of three values gets 1, 2 and 3.
                int sequence = 0;
                while (avtIt.hasNext()) {
                    sequence++;
                    value = avtIt.next();                    
                    // The description is looked up with the value itself as key; a value with no
                    // entry gets a null Short_Description.
                    String desc = (String) domain.getValueList().getValuesDescriptionMap().get(value);

                    ps.setString(1, domain.getObjectID());
                    ps.setString(2, (String) guidMap.get(domain.getObjectID()));
                    ps.setInt(3, sequence);

                    ps.setString(4, value.toString());
                    ps.setString(5, desc);
                    ps.setString(6, domain.getName());
                    ps.setString(7, designOVID);

                    ps.addBatch();

                    count++;

                    // The counter spans domains, so a batch may hold the values of several
                    // domains.
                    if (count == batchSize) {
                        count = 0;
                        ps.executeBatch();
                    }
                }
            }
        }
        if (count > 0) {
            count = 0;
            ps.executeBatch();
        }
        ps.close();
        ps = null;

        //Export domain check constraints
        sql =
"INSERT INTO DMRS_DOMAIN_CHECK_CONSTRAINTS (Domain_ID, Domain_OVID, Sequence, " +
"Text, Database_Type, Domain_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)";

        ps = con.prepareStatement(sql);
        CheckConstraint check = null;
        domainSetIt = design.getDomainSet().iterator();
        while (domainSetIt.hasNext()) {
            domain = (Domain) domainSetIt.next();            
            check = domain.getCheck();
            // One sequence covers both the generic constraint and the database-specific ones of a
            // domain. The generic constraint gets 1 and specific ones continue at 2, 3 and so on;
            // without generic text, the first specific constraint gets 1.
            int sequence = 0;
            if (check != null) {
                // export generic constraint
                String generic = check.getGenericConstraint();
                // Null or empty generic text is skipped and uses no sequence number.
                if (generic != null && !"".equalsIgnoreCase(generic)) {
                    sequence++;
                    ps.setString(1, domain.getObjectID());
                    ps.setString(2, (String) guidMap.get(domain.getObjectID()));
                    ps.setInt(3, sequence);
                    ps.setString(4, generic);
                    // The literal GENERIC in Database_Type marks the generic constraint, while
                    // specific rows carry the name of their RDBMS type.
                    ps.setString(5, "GENERIC");
                    ps.setString(6, domain.getName());
                    ps.setString(7, designOVID);

                    ps.addBatch();

                    count++;

                    if (count == batchSize) {
                        count = 0;
                        ps.executeBatch();
                    }
                }
                // export database specific constraints
                Object[] targetTypes = check.getTypes();

                // Each entry of getTypes is cast to RDBMSType and asked for its own implementation
                // text.
                for (int i = 0; i < targetTypes.length; i++) {
                    RDBMSType rdbmsType = (RDBMSType) targetTypes[i];
                    String specific = check.getImplementationFor(rdbmsType);
                    // Types with null or empty implementation text are skipped without using a
                    // sequence number.
                    if (specific != null && !"".equalsIgnoreCase(specific)) {
                        sequence++;
                        ps.setString(1, domain.getObjectID());
                        ps.setString(2, (String) guidMap.get(domain.getObjectID()));
                        ps.setInt(3, sequence);
                        ps.setString(4, specific);
                        ps.setString(5, rdbmsType.getName());
                        ps.setString(6, domain.getName());
                        ps.setString(7, designOVID);

                        ps.addBatch();

                        count++;

                        if (count == batchSize) {
                            count = 0;
                            ps.executeBatch();
                        }
                    }
                }
            }
        }
        if (count > 0) {
            count = 0;
            ps.executeBatch();
        }
        ps.close();
        ps = null;

        //Export domain value ranges
        sql =
"INSERT INTO DMRS_DOMAIN_VALUE_RANGES (Domain_ID, Domain_OVID, Sequence, Begin_Value, " +
"End_Value, Short_Description, Domain_Name, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

        ps = con.prepareStatement(sql);
        AVT avt = null;
        domainSetIt = design.getDomainSet().iterator();
        while (domainSetIt.hasNext()) {
            domain = (Domain) domainSetIt.next();
            // getAVTs is iterated without a null check, so every domain must return a collection.
            // Sequence restarts at 1 for each domain.
            Iterator avtIterator = domain.getAVTs().iterator();
            int sequence = 0;
            while (avtIterator.hasNext()) {
                sequence++;
                avt = (AVT) avtIterator.next();

                ps.setString(1, domain.getObjectID());
                ps.setString(2, (String) guidMap.get(domain.getObjectID()));
                ps.setInt(3, sequence);

                ps.setString(4, avt.getBeginValue());
                ps.setString(5, avt.getEndValue());
                ps.setString(6, avt.getDescription());
                ps.setString(7, domain.getName());
                ps.setString(8, designOVID);

                ps.addBatch();

                count++;

                if (count == batchSize) {
                    count = 0;
                    ps.executeBatch();
                }
            }
        }
        // Sends any remaining value range rows. With no AVTs in any domain, nothing is executed.
        if (count > 0) {
            count = 0;
            ps.executeBatch();
        }
        ps.close();
        ps = null;
    }
}
