/*
 * Writes one DMRS_STRUCT_TYPE_ATTRS row per type element (attribute) of the data types design,
 * followed by the notes and comments of each attribute. Each row names the attribute's owning
 * structured type and its own type. It fills size, precision, scale, char units and a kind label
 * according to which kind of type the attribute uses. OVIDs come from the shared overriddenOvids
 * map. Rows are sent in JDBC batches of 1000 with a final flush, and an attribute's notes and
 * comments are exported only after the batch holding its row has run.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

public class RSStructuredTypesAttributes extends RSGeneral {

    public static void export(Design design, Map overriddenOvids, Connection connection,
            DataTypesDesign dataTypesDesign, String modelOVID) throws Exception {
        List subBatch = new ArrayList(1000);
        int counter = 0;

        String designOVID = (String) overriddenOvids.get(design.getObjectID());

        PreparedStatement st = connection
                .prepareStatement("INSERT INTO DMRS_STRUCT_TYPE_ATTRS (Attribute_ID, Attribute_OVID, Attribute_Name, "
                        + "Structured_Type_ID, Structured_Type_OVID, Structured_Type_Name, Mandatory, Reference, "
                        + "T_Size, T_Precision, T_Scale, Type_ID, Type_OVID, Type_Name, Design_OVID, Char_Units, "
                        + "DataType_Kind, Domain_Name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        Iterator iterator = dataTypesDesign.getTypeElementSet().iterator();
        while (iterator.hasNext()) {
            TypeElement attribute = (TypeElement) iterator.next();

            st.setString(1, attribute.getObjectID());
            // The OVIDs of the attribute and of its type come from getOrCreateOVID, while the
            // owning structured type's OVID is read directly from the map below.
            st.setString(2, getOrCreateOVID(overriddenOvids, attribute.getObjectID()));
            st.setString(3, attribute.getName());

            st.setString(4, attribute.getStructuredType().getObjectID());
            // This relies on the map already holding an OVID for the owning type, as
            // RSStructuredTypes.export puts one there for every type in its set; without such an
            // entry the column is null.
            st.setString(5, (String) overriddenOvids.get(attribute.getStructuredType().getObjectID()));
            st.setString(6, attribute.getStructuredType().getName());

            st.setString(7, attribute.isMandatory() ? "Y" : "N");
            st.setString(8, attribute.isReference() ? "Y" : "N");

            // Columns are not set in index order: type ID, OVID and name (12 to 14) are set here,
            // and the size and kind columns (9 to 11 and 16 to 18) in the branches below.
            if (attribute.getType() != null) {
                st.setString(12, attribute.getType().getObjectID());
                st.setString(13, getOrCreateOVID(overriddenOvids, attribute.getType().getObjectID()));
                st.setString(14, attribute.getType().getName());
            } else {
                st.setString(12, null);
                st.setString(13, null);
                st.setString(14, null);
            }
            st.setString(15, designOVID);

            DesignObject type = attribute.getType();
            // An attribute with no type gets null in every size and kind column.
            if (type == null) {
                st.setString(9, null);
                st.setString(10, null);
                st.setString(11, null);
                st.setString(16, null);
                st.setString(17, null);
                st.setString(18, null);
            } else if (type instanceof Domain) {
                // For a domain, size, precision and scale come from the attribute's domain through
                // getIntValue and are written as integers, and the domain's name fills
                // Domain_Name.
                st.setInt(9, getIntValue(attribute.getDomain().getSize()));
                st.setInt(10, getIntValue(attribute.getDomain().getPrecision()));
                st.setInt(11, getIntValue(attribute.getDomain().getScale()));
                st.setString(16, attribute.getDomain().getUnits());
                st.setString(17, "Domain");
                st.setString(18, attribute.getDomain().getName());
            } else if (type instanceof LogicalDatatype) {
                // For a logical type the attribute's own settings are used; size stays text, while
                // precision and scale are written as integers.
                st.setString(9, attribute.getSize());
                st.setInt(10, attribute.getPrecision());
                st.setInt(11, attribute.getScale());
                st.setString(16, attribute.getUnits());
                st.setString(17, "Logical Type");
                st.setString(18, null);
            } else if (type instanceof DistinctType) {
                // For a distinct type the values come from the distinct type itself, with its size
                // passed through getIntValue.
                DistinctType distinctType = (DistinctType) type;
                st.setInt(9, getIntValue(distinctType.getSize()));
                st.setInt(10, distinctType.getPrecision());
                st.setInt(11, distinctType.getScale());
                st.setString(16, null);
                st.setString(17, "Distinct Type");
                st.setString(18, null);
            } else if (type instanceof StructuredType) {
                // Structured and collection types carry no size, precision, scale or units, so
                // only the kind label is written.
                st.setString(9, null);
                st.setString(10, null);
                st.setString(11, null);
                st.setString(16, null);
                st.setString(17, "Structured Type");
                st.setString(18, null);
            } else if (type instanceof CollectionType) {
                st.setString(9, null);
                st.setString(10, null);
                st.setString(11, null);
                st.setString(16, null);
                st.setString(17, "Collection Type");
                st.setString(18, null);
            }

            st.addBatch();
            subBatch.add(attribute);

            counter++;
            if (counter == 1000) {
                counter = 0;
                // The notes and comments of the attributes in this batch are exported only after
                // their rows have been executed, and the sublist is cleared for the next 1000.
                st.executeBatch();

                Iterator iter = subBatch.iterator();
                while (iter.hasNext()) {
                    TypeElement element = (TypeElement) iter.next();
                    RSObjectNotes.export(overriddenOvids, connection, element);
                    RSComments.export(overriddenOvids, connection, element);
                }
                subBatch.clear();
            }
        }

        if (counter > 0) {
            counter = 0;
            st.executeBatch();

            Iterator iter = subBatch.iterator();
            while (iter.hasNext()) {
                TypeElement element = (TypeElement) iter.next();
                RSObjectNotes.export(overriddenOvids, connection, element);
                RSComments.export(overriddenOvids, connection, element);

            }
            subBatch.clear();
        }

        st.close();
        st = null;
    }
}
