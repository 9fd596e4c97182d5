/*
 * Writes one DMRS_LOCATIONS row for each location of the design's business info, and each row
 * repeats the business info's ID, OVID and name. Rows are batched 1000 at a time. After each batch
 * runs, its locations get their comments and dynamic properties exported and the buffer is
 * cleared, so those exports always follow their location's insert.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;

public class RSLocations extends RSGeneral {

	public static void export(Design design, Map oidToOVID, Connection connection) throws Exception {

		List colnsList = new ArrayList(1000);
		int batchCount = 0;

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO DMRS_LOCATIONS ");
		sql.append(" (Location_ID, Location_OVID, Location_Name, Business_Info_ID, Business_Info_OVID, Business_Info_Name, ");
		sql.append(" Loc_Address, Loc_City, Loc_Post_Code, Loc_Area, Loc_Country, ");
		sql.append(" Loc_Type, Design_OVID) ");
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		PreparedStatement ps = connection.prepareStatement(sql.toString());

		// The business info design is dereferenced without a null check, so the design must have
		// one.
		BusinessInfoDesign businessInfo = design.getBusinessInfoDesign();
		String design_OVID = (String) oidToOVID.get(design.getObjectID());

		// This is looked up with the business info's object ID.
		String businessInfo_OVID = (String) oidToOVID.get(businessInfo.getObjectID());

		Iterator locations = businessInfo.getLocationSet().iterator();
		while (locations.hasNext()){

			BILocation location = (BILocation) locations.next();
			// Location OVIDs go through getOrCreateOVID, whereas the design and business info
			// OVIDs are plain gets that yield null when the map has no entry.
			String location_OVID = getOrCreateOVID(oidToOVID, location.getObjectID());

			ps.setString(1, location.getObjectID());
			ps.setString(2, location_OVID);
			ps.setString(3, location.getName());

			ps.setString(4, businessInfo.getObjectID());
			ps.setString(5, businessInfo_OVID);
			ps.setString(6, businessInfo.getName());

			ps.setString(7, location.getAddress());
			ps.setString(8, location.getCity());
			ps.setString(9, location.getPostCode());
			ps.setString(10, location.getArea());
			ps.setString(11, location.getCountry());

			ps.setString(12, location.getLocationType());

			ps.setString(13, design_OVID);

			ps.addBatch();

			// colnsList holds the locations whose rows are queued but whose comments and dynamic
			// properties have not yet been exported.
			colnsList.add(location);

			batchCount++;
			if (batchCount == 1000) {
				batchCount = 0;
				ps.executeBatch();

				// comments and dynamic properties
				Iterator cIt = colnsList.iterator();
				while (cIt.hasNext()){
					BILocation cdo = (BILocation) cIt.next();
					RSComments.export(oidToOVID, connection, cdo);
					RSDynamicProperties.export(oidToOVID, connection, cdo);
				}
				colnsList.clear();

			}

		}
		// Flushes the last partial batch, so with 1200 locations the loop runs 1000 and this step
		// runs the remaining 200 along with their comments and properties.
		if (batchCount > 0) {
			batchCount = 0;
			ps.executeBatch();

			// comments and dynamic properties
			Iterator cIt = colnsList.iterator();
			while (cIt.hasNext()){
				BILocation cdo = (BILocation) cIt.next();
				RSComments.export(oidToOVID, connection, cdo);
				RSDynamicProperties.export(oidToOVID, connection, cdo);
			}
			colnsList.clear();
		}
		ps.close();
		ps = null;

	}

}
