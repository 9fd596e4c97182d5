/*
 * Exports the business info design's emails to DMRS_EMAILS. Each row holds the email's address and
 * type, the business info design's ID, OVID and name, and the design OVID. Rows go in batches of
 * 1000. After each batch executes, its emails are passed to the comments and dynamic properties
 * exporters and the tracking list is cleared.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

public class RSEmails extends RSGeneral {
  
    /**
     * guidMap must already hold the design's and the business info design's OVIDs, since both are
     * only read and are repeated in every row.
     */
    public static void export(Design design, Map guidMap, Connection con) throws Exception {
        int batchSize = 1000;
        int count = 0;
        List processedEmails = new ArrayList(batchSize);  // used to export email related comments and dynamic properties

        String sql = "INSERT INTO DMRS_EMAILS (Email_ID, Email_OVID, Email_Name, Business_Info_ID, Business_Info_OVID," +
                     " Business_Info_Name, Email_Address, Email_Type, Design_OVID)" +
                     " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        PreparedStatement ps = con.prepareStatement(sql);

        BusinessInfoDesign biDesign = design.getBusinessInfoDesign();
        BIEmail email = null;
        String designOVID = (String) guidMap.get(design.getObjectID());
        String emailOVID = null;
        // Business_Info_OVID is the business info object's OVID.
        String biOVID = (String) guidMap.get(biDesign.getObjectID());
        for (Iterator it = biDesign.getEmailSet().iterator(); it.hasNext();) {
            email = (BIEmail) it.next();
            // The email's OVID is obtained under its object ID, which is the same key
            // RSDynamicProperties later reads from guidMap for this email.
            emailOVID = getOrCreateOVID(guidMap, email.getObjectID());

            ps.setString(1, email.getObjectID());
            ps.setString(2, emailOVID);
            ps.setString(3, email.getName());
            ps.setString(4, biDesign.getObjectID());
            ps.setString(5, biOVID);
            ps.setString(6, biDesign.getName());
            ps.setString(7, email.getEmailAddress());
            ps.setString(8, email.getType());
            ps.setString(9, designOVID);

            ps.addBatch();
            // keep track of processed objects, they will be used to export comments and dynamic properties
            processedEmails.add(email);
            count++;
            // Example: 2050 emails send batches after the 1000th and 2000th rows, and the last 50
            // are sent after the loop.
            if (count == batchSize) {
                count = 0;
                ps.executeBatch();

                //export  email related comments and dynamic properties
                for (Iterator itBIE = processedEmails.iterator(); itBIE.hasNext();) {
                    BIEmail emailTemp = (BIEmail) itBIE.next();
                    RSComments.export(guidMap, con, emailTemp);
                    RSDynamicProperties.export(guidMap, con, emailTemp);
                }
                // clear the list
                processedEmails.clear();
            }
        }
        // Sends the last partial batch and exports its emails' comments and properties. With no
        // emails, nothing runs except preparing and closing the statement.
        if (count > 0) {
            count = 0;
            ps.executeBatch();

            //export email related comments and dynamic properties
            for (Iterator itBIE = processedEmails.iterator(); itBIE.hasNext();) {
                BIEmail emailTemp = (BIEmail) itBIE.next();
                RSComments.export(guidMap, con, emailTemp);
                RSDynamicProperties.export(guidMap, con, emailTemp);
            }
            // clear the list
            processedEmails.clear();
        }
        ps.close();
        ps = null;
    }
}
