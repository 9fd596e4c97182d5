/*
 * Exports the business info design's documents to DMRS_DOCUMENTS and the model elements linked to
 * each document to DMRS_DOCUMENT_ELEMENTS. Document, parent and element OVIDs come from
 * getOrCreateOVID keyed by object ID, while the design and business info OVIDs must already be in
 * guidMap. Document rows are batched by 1000, and comments and dynamic properties are exported for
 * each executed batch. Every document is also kept in a second list without that size limit, which
 * exportElements walks once the main loop ends.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

public class RSDocuments extends RSGeneral {
    /**
     * Relies on guidMap already holding the OVIDs of the design and of its business info design.
     * Both are only read here, and the same two values go into every row.
     */
    public static void export(Design design, Map guidMap, Connection con) throws Exception {
        int batchSize = 1000;
        int count = 0;
        List processedObjects = new ArrayList(batchSize);  // used to export document related comments and dynamic properties
        List processedDocuments = new ArrayList();         // used to export document elements associations

        String sql = "INSERT INTO DMRS_DOCUMENTS (Document_ID, Document_OVID, Document_Name, Business_Info_ID, Business_Info_OVID, " +
                     "Business_Info_Name, Parent_ID, Parent_OVID, Parent_Name, Doc_Reference, Doc_Type, Design_OVID) " +
                     "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);

        BusinessInfoDesign biDesign = design.getBusinessInfoDesign();
        String designOVID = (String) guidMap.get(design.getObjectID());
        String documentOVID = null;
        // Business_Info_OVID is the business info object's OVID.
        String biOVID = (String) guidMap.get(biDesign.getObjectID());
        BIDocument doc = null;
        BIDocument parentDoc = null;
        for (Iterator it = biDesign.getDocumentSet().iterator(); it.hasNext();) {
            doc = (BIDocument) it.next();
            // The document and its parent both get their OVID from getOrCreateOVID with the object
            // ID as key. A document that appears as another's parent is therefore looked up under
            // the same key as when it is exported itself.
            documentOVID = getOrCreateOVID(guidMap, doc.getObjectID());
            // Every document is added here regardless of batching, so exportElements sees the
            // whole set and not just the last partial batch.
            processedDocuments.add(doc);
            parentDoc = (BIDocument) doc.getParentDocument();

            ps.setString(1, doc.getObjectID());
            ps.setString(2, documentOVID);
            ps.setString(3, doc.getName());
            ps.setString(4, biDesign.getObjectID());
            ps.setString(5, biOVID);
            ps.setString(6, biDesign.getName());

            if (parentDoc != null) {
                ps.setString(7, parentDoc.getObjectID());
                ps.setString(8, getOrCreateOVID(guidMap, parentDoc.getObjectID()));
                ps.setString(9, parentDoc.getName());
            } else {
                // Parameters stay bound across addBatch calls, so a document without a parent
                // nulls all three parent columns to avoid keeping the previous row's parent.
                ps.setString(7, null);
                ps.setString(8, null);
                ps.setString(9, null);
            }

            ps.setString(10, doc.getReference());
            ps.setString(11, doc.getType());
            ps.setString(12, designOVID);

            ps.addBatch();
            // keep track of processed objects, they will be used to export comments and dynamic properties
            processedObjects.add(doc);
            count++;

            // Example: 1500 documents send one batch of 1000 here and the remaining 500 after the
            // loop; processedDocuments still holds all 1500.
            if (count == batchSize) {
                count = 0;
                ps.executeBatch();
                //export  document related comments and dynamic properties
                for (Iterator itBIO = processedObjects.iterator(); itBIO.hasNext();) {
                    BIDocument docTemp = (BIDocument) itBIO.next();
                    RSComments.export(guidMap, con, docTemp);
                    RSDynamicProperties.export(guidMap, con, docTemp);
                }
                // clear the list
                processedObjects.clear();
            }
        }
        //export document elements associations
        exportElements(guidMap, con, processedDocuments, designOVID);

        // Sends the remaining document rows, up to 999, and exports their comments and properties.
        // The element rows have already been written by the exportElements call above.
        if (count > 0) {
            ps.executeBatch();
            //export document related comments and dynamic properties
            for (Iterator itBIO = processedObjects.iterator(); itBIO.hasNext();) {
                BIDocument docTemp = (BIDocument) itBIO.next();
                
                RSComments.export(guidMap, con, docTemp);
                RSDynamicProperties.export(guidMap, con, docTemp);
            }
            // clear the list
            processedObjects.clear();
        }

        ps.close();
        ps = null;
        processedObjects = null;
        processedDocuments = null;
    }

    /**
     * Writes one DMRS_DOCUMENT_ELEMENTS row per element of each document in processedDocuments,
     * using its own statement and batch counter. The document's OVID is read from guidMap under
     * the same ID that export passed to getOrCreateOVID. Element_Type comes from the element's
     * getObjectTypeName, because elements may be any ModelIDObject.
     */
    private static void exportElements(Map guidMap, Connection con, List processedDocuments, String designOVID) throws Exception {
        int batchSize = 1000;
        int count = 0;
        String sql = "INSERT INTO DMRS_DOCUMENT_ELEMENTS (Document_ID, Document_OVID, Document_Name," +
                     " Element_ID, Element_OVID, Element_Name, Element_Type, Design_OVID)" +
                     " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);
        for (Iterator itDocuments = processedDocuments.iterator(); itDocuments.hasNext();) {
            BIDocument doc = (BIDocument) itDocuments.next();
            List elements = doc.getElements();
            for (Iterator itElements = elements.iterator(); itElements.hasNext();) {
                ModelIDObject element = (ModelIDObject) itElements.next();
                // The element's OVID is obtained under its own object ID, the same key other
                // exporters use, so an element exported elsewhere is looked up under that key.
                String elementOVID = getOrCreateOVID(guidMap, element.getObjectID());
                ps.setString(1, doc.getObjectID());
                ps.setString(2, (String) guidMap.get(doc.getObjectID()));
                ps.setString(3, doc.getName());

                ps.setString(4, element.getObjectID());
                ps.setString(5, elementOVID);
                ps.setString(6, element.getName());
                ps.setString(7, element.getObjectTypeName());

                ps.setString(8, designOVID);

                ps.addBatch();
                count++;

                // The counter runs across documents, so one batch can mix the elements of several
                // documents. Two documents with 600 elements each send a batch of 1000 and then a
                // tail of 200.
                if (count == batchSize) {
                    count = 0;
                    ps.executeBatch();
                }
            }
        }
        // With no documents or no elements, count stays 0 and no batch is executed, but the
        // statement is still prepared and closed.
        if (count > 0) {
            count = 0;
            ps.executeBatch();
        }
        ps.close();
        ps = null;
    }
}
