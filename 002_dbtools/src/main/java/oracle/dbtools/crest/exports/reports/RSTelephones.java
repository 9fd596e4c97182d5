/*
 * Exports every phone of a design's business info design into DMRS_TELEPHONES, each row pointing
 * to that one business info design by object ID, OVID and name. Phone rows are sent in JDBC
 * batches of 1000. The phones of each batch are kept in a list, and their comments are exported
 * only after the batch has executed, with a final flush for the rest.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

public class RSTelephones extends RSGeneral {
	public static void export(Design design, Map map, Connection destConn)
			throws Exception {
		int batchSizeCounter = 0;
		List processPhones = new ArrayList(1000);
		
		PreparedStatement preparedStatement = destConn.prepareStatement("INSERT INTO DMRS_TELEPHONES (" +
                "Telephone_ID, Telephone_OVID, Telephone_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name, Phone_Number, Phone_Type, Design_OVID" +
                ") " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		BIPhone phone;
		
		BusinessInfoDesign businessInfoDesign = design.getBusinessInfoDesign();
		
		// The design OVID and the business info values are read once, before the loop, and shared
		// by every phone row.
		String designOVID = (String)map.get(design.getObjectID());
        
        // The business info OVID is read with the business info's object ID.
        String biOVID = (String)map.get(businessInfoDesign.getObjectID());
        
		Iterator iter = businessInfoDesign.getPhoneSet().iterator();
        while (iter.hasNext()) {
            phone = (BIPhone)iter.next();
            
            // The phone's OVID comes from getOrCreateOVID, keyed by the phone's object ID; unlike
            // table views, phones are not given a new GUID on each run.
            String ovid = getOrCreateOVID(map, phone.getObjectID());

            preparedStatement.setString(1, phone.getObjectID());
            preparedStatement.setString(2, ovid);
            preparedStatement.setString(3, phone.getName());
            preparedStatement.setString(4, businessInfoDesign.getObjectID());
    		preparedStatement.setString(5, biOVID);
    		preparedStatement.setString(6, businessInfoDesign.getName());
            preparedStatement.setString(7, phone.getPhoneNumber());
            preparedStatement.setString(8, phone.getPhoneType());
            preparedStatement.setString(9, designOVID);

            preparedStatement.addBatch();
            processPhones.add(phone);
            
            batchSizeCounter++;
            // With 2300 phones, batches run at the 1000th and 2000th phone, and the last 300 go
            // out in the closing block.
            if (batchSizeCounter == 1000) {
            	batchSizeCounter = 0;
                preparedStatement.executeBatch();
                Iterator iterator = processPhones.iterator();
    			while (iterator.hasNext()) {
    				BIPhone newPhone = (BIPhone)iterator.next();
    				RSComments.export(map, destConn, newPhone);
     			}
                processPhones.clear();
            }
        }

		// Skipped when there were no phones or the count was a multiple of 1000; otherwise this
		// sends the rest and exports their comments.
		if (batchSizeCounter > 0) {
			batchSizeCounter = 0;
			preparedStatement.executeBatch();
			Iterator iterator = processPhones.iterator();
			while (iterator.hasNext()) {
				BIPhone currentPhone = (BIPhone)iterator.next();
				RSComments.export(map, destConn, currentPhone);
 			}
			processPhones.clear();
		}
		preparedStatement.close();
		preparedStatement = null;
	}
}
