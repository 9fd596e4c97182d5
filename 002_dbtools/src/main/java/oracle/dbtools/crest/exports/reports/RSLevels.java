/*
 * Exports the levels of every multidimensional design into DMRS_LEVELS, then each design's level
 * attributes into DMRS_LEVEL_ATTRS. Level rows are batched 1000 at a time. After each batch runs,
 * the buffered levels get their notes, comments and dynamic properties exported, and the buffer is
 * cleared. exportAttributes is called once per multidimensional design with that design's levels.
 * It tracks the level/attribute pairs it has inserted, so an attribute that appears more than once
 * in a level's key, parent key or slow-changing set shares one row with several flags set.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.model.design.relational.Column;

public class RSLevels extends RSGeneral {

	public static void export(Design design, Map oidToOVID, Connection connection) throws Exception {

		// Holds levels already in the current batch whose notes, comments and dynamic properties
		// are still to be exported. It spans multidimensional designs because batchCount is not
		// reset between them.
		List levelsList = new ArrayList(1000);

		int batchCount = 0;
		// Holds the levels of the current multidimensional design only; it is cleared at the start
		// of each design and handed to exportAttributes at its end.
		List cList = new ArrayList();

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO DMRS_LEVELS ");
		sql.append(" (Level_ID, Level_Name, Level_OVID, Model_ID, Model_Name, Model_OVID, Entity_ID, Entity_Name, Entity_OVID, ");
		sql.append(" Name_Column_ID, Name_Column_Name, Name_Column_OVID, Value_Column_ID, Value_Column_Name, Value_Column_OVID, ");
		sql.append(" Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, Root_Identification, Identification_Value, ");
		sql.append(" Selection_Criteria, Selection_Criteria_Description, Is_Value_Based_Hierarchy, Description, Design_OVID) ");
		sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		PreparedStatement ps = connection.prepareStatement(sql.toString());

		// Overwritten for each multidimensional design with the OVID of the design that owns it,
		// and written to every level and level-attribute row of that design.
		String design_OVID = "";

		Iterator multiDesigns = design.getMultidimensionalDesigns().iterator();
		while (multiDesigns.hasNext()){
			MultidimensionalDesign multi = (MultidimensionalDesign) multiDesigns.next();
			String multi_OVID = (String) oidToOVID.get(multi.getObjectID());
			design_OVID = (String) oidToOVID.get(multi.getDesign().getObjectID());
			cList.clear();

			Iterator levels = multi.getLevelSet().iterator();
			while (levels.hasNext()){
				Level level = (Level) levels.next();
				String level_OVID = getOrCreateOVID(oidToOVID, level.getObjectID());

				cList.add(level);
				ContainerObject entity = level.getLevelEntity();
				ContainedObject nameCol = level.getNameColumn();
				ContainedObject valueCol = level.getValueColumn();

				ps.setString(1, level.getObjectID());
				ps.setString(2, level.getName());
				ps.setString(3, level_OVID);

				ps.setString(4,multi.getObjectID());
				ps.setString(5,multi.getName());
				ps.setString(6, multi_OVID);

				// Entity, name column and value column each fill three columns only when they are
				// present and of the expected type (Entity or Column); otherwise all three are
				// null.
				if (entity != null && entity instanceof Entity){
					ps.setString(7, entity.getObjectID());
					ps.setString(8, entity.getName());
					ps.setString(9, getOrCreateOVID(oidToOVID,  entity.getObjectID()));
				}else{
					ps.setString(7, null);
					ps.setString(8, null);
					ps.setString(9, null);
				}
				if (nameCol != null && nameCol instanceof Column){
					ps.setString(10, nameCol.getObjectID());
					ps.setString(11, nameCol.getName());
					ps.setString(12, getOrCreateOVID(oidToOVID,  nameCol.getObjectID()));
				}else{
					ps.setString(10, null);
					ps.setString(11, null);
					ps.setString(12, null);
				}
				if (valueCol != null && valueCol instanceof Column){
					ps.setString(13, valueCol.getObjectID());
					ps.setString(14, valueCol.getName());
					ps.setString(15, getOrCreateOVID(oidToOVID,  valueCol.getObjectID()));
				}else{
					ps.setString(13, null);
					ps.setString(14, null);
					ps.setString(15, null);
				}

				ps.setString(16, level.getOracleLongName());
				ps.setString(17, level.getOraclePluralName());
				ps.setString(18, level.getOracleShortName());
				ps.setString(19, level.getRootIdentification());
				ps.setString(20, level.getIdentificationValue());
				ps.setString(21, level.getSelectionCriteria());
				ps.setString(22, level.getSelectionCriteriaDescription());
				// Boolean flags are stored as Y or N, the convention used for every flag column in
				// this file.
				ps.setString(23, level.isValueBasedHierarchy() ? "Y" : "N");
				ps.setString(24, level.getDescription());

				ps.setString(25, design_OVID);

				ps.addBatch();

				levelsList.add(level);

				// Example: with 2300 levels across all multidimensional designs, batches run at
				// 1000 and 2000, and the last 300 are flushed after the outer loop.
				batchCount++;
				if (batchCount == 1000) {
					batchCount = 0;
					ps.executeBatch();

					// comments and notes
					Iterator cIt = levelsList.iterator();
					// These per-level exports run only after executeBatch, so every level they
					// cover has already had its own row sent.
					while (cIt.hasNext()){
						Level clevel = (Level) cIt.next();
						RSObjectNotes.export(oidToOVID, connection, clevel);
						RSComments.export(oidToOVID, connection, clevel);
						RSDynamicProperties.export(oidToOVID, connection, clevel);
					}
					levelsList.clear();

				}

			}

			// Called once per multidimensional design, after all of its levels have been added to
			// the batch, with that design's levels and design OVID.
			exportAttributes(oidToOVID, connection, cList, design_OVID);

		}
		// Flushes the final partial batch and exports notes, comments and dynamic properties for
		// the levels still buffered.
		if (batchCount > 0) {
			batchCount = 0;
			ps.executeBatch();

			// comments and notes
			Iterator cIt = levelsList.iterator();
			while (cIt.hasNext()){
				Level clevel = (Level) cIt.next();
				RSObjectNotes.export(oidToOVID, connection, clevel);
				RSComments.export(oidToOVID, connection, clevel);
				RSDynamicProperties.export(oidToOVID, connection, clevel);
			}
			levelsList.clear();
		}
		ps.close();
		ps = null;

	}

		/**
		 * Inserts DMRS_LEVEL_ATTRS rows for the given levels, one for each attribute role: default
		 * attribute, level key, parent key, slow-changing (descriptive) attribute and calculated
		 * attribute. Each insert sets exactly one of the five role flags to Y. Level-key,
		 * parent-key and descriptive inserts record the pair of level OVID and attribute OVID in
		 * attributesPresent. A later role for a recorded pair runs the matching UPDATE instead,
		 * which adds its flag to the existing row.
		 */
		private static void exportAttributes(Map oidToOVID, Connection connection, List colist, String design_OVID) throws Exception{

			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO DMRS_LEVEL_ATTRS ");
			sql.append(" (Level_ID, Level_Name, Level_OVID, Attribute_ID, Attribute_Name, Attribute_OVID, Is_Default_Attr, ");
			sql.append(" Is_Level_Key_Attr, Is_Parent_Key_Attr, Is_Descriptive_Key_Attr, Is_Calculated_Attr, ");
			sql.append(" Descriptive_Name, Descriptive_Is_Indexed, Descriptive_Slow_Changing, Calculated_Expr, Design_OVID) ");
			sql.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");



			PreparedStatement ps = connection.prepareStatement(sql.toString());

			// Each of the three UPDATE statements targets rows by Level_OVID and Attribute_OVID
			// and sets only its own role flag, plus the descriptive columns for the descriptive
			// update.
			StringBuilder updateLk_sql = new StringBuilder();
			updateLk_sql.append("UPDATE DMRS_LEVEL_ATTRS");
			updateLk_sql.append(" SET Is_Level_Key_Attr = 'Y' ");
			updateLk_sql.append(" WHERE Level_OVID = ? AND Attribute_OVID = ? ");

			PreparedStatement updateLk_ps = connection.prepareStatement(updateLk_sql.toString());

			StringBuilder updatePk_sql = new StringBuilder();
			updatePk_sql.append("UPDATE DMRS_LEVEL_ATTRS");
			updatePk_sql.append(" SET Is_Parent_Key_Attr = 'Y' ");
			updatePk_sql.append(" WHERE Level_OVID = ? AND Attribute_OVID = ? ");
			PreparedStatement updatePk_ps = connection.prepareStatement(updatePk_sql.toString());

			StringBuilder upDescatt_sql = new StringBuilder();
			upDescatt_sql.append("UPDATE DMRS_LEVEL_ATTRS");
			upDescatt_sql.append(" SET Is_Descriptive_Key_Attr = 'Y', Descriptive_Name = ?, Descriptive_Is_Indexed = ?, ");
			upDescatt_sql.append("Descriptive_Slow_Changing = ? ");
			upDescatt_sql.append(" WHERE Level_OVID = ? AND Attribute_OVID = ? ");

			PreparedStatement upDescatt_ps = connection.prepareStatement(upDescatt_sql.toString());

			// Keys are the level OVID and attribute OVID concatenated, so L1 and A7 give L1A7. The
			// list spans all levels of one call and is searched linearly with contains.
			ArrayList<String> attributesPresent = new ArrayList();

			Iterator levels = colist.iterator();
			while (levels.hasNext()){
				Level level = (Level) levels.next();
				String level_OVID = (String) oidToOVID.get(level.getObjectID());
				// defaultAttr
				DesignObject defAtt = level.getDefaultAttribute();
				// The default attribute is inserted without being recorded in attributesPresent,
				// so a later role for the same attribute goes through an insert, not an update.
				if (defAtt != null && defAtt instanceof Attribute){
					String dab_OVID = (String) oidToOVID.get(defAtt.getObjectID());

					ps.setString(1, level.getObjectID());
					ps.setString(2, level.getName());
					ps.setString(3, level_OVID);
					ps.setString(4, defAtt.getObjectID());
					ps.setString(5, defAtt.getName());
					ps.setString(6, dab_OVID);
					ps.setString(7, "Y");
					ps.setString(8, "N");
					ps.setString(9, "N");
					ps.setString(10, "N");
					ps.setString(11, "N");

					ps.setString(12, null);
					ps.setString(13, null);
					ps.setString(14, null);
					ps.setString(15, null);

					ps.setString(16, design_OVID);
					ps.executeUpdate();
				}
				// level key
				List lks = level.getLevelKey();
				Iterator keys = lks.iterator();
				while(keys.hasNext()){
					DesignObject att = (DesignObject) keys.next();
					if (att instanceof Attribute){
						String levelkey_OVID = (String) oidToOVID.get(att.getObjectID());

						String absubID = level_OVID + levelkey_OVID;

						// Worked case: if A7 is both a level key and a parent key of L1, the
						// level-key pass inserts L1A7 with Is_Level_Key_Attr Y. The parent-key
						// pass then finds L1A7 and runs updatePk_ps to set Is_Parent_Key_Attr Y on
						// that row.
						if(attributesPresent.contains(absubID)){
							updateLk_ps.setString(1, level_OVID);
							updateLk_ps.setString(2, levelkey_OVID);
							updateLk_ps.executeUpdate();
						}else{

							ps.setString(1, level.getObjectID());
							ps.setString(2, level.getName());
							ps.setString(3, level_OVID);
							ps.setString(4, att.getObjectID());
							ps.setString(5, att.getName());
							ps.setString(6, levelkey_OVID);
							ps.setString(7, "N");
							ps.setString(8, "Y");
							ps.setString(9, "N");
							ps.setString(10, "N");
							ps.setString(11, "N");

							ps.setString(12, null);
							ps.setString(13, null);
							ps.setString(14, null);
							ps.setString(15, null);

							ps.setString(16, design_OVID);
							ps.executeUpdate();
							attributesPresent.add(absubID);
						}
					}
				}
				// parentkey
				List pks = level.getParentKey();
				keys = pks.iterator();
				while(keys.hasNext()){
					DesignObject att = (DesignObject) keys.next();
					if (att instanceof Attribute){
						String pk_OVID =  (String) oidToOVID.get(att.getObjectID());

						String k = level_OVID + pk_OVID;

						// Parent-key attributes already recorded for this level update the
						// existing row; new ones are inserted with Is_Parent_Key_Attr Y and
						// recorded.
						if(attributesPresent.contains(k)){
							updatePk_ps.setString(1, level_OVID);
							updatePk_ps.setString(2, pk_OVID);
							updatePk_ps.executeUpdate();
						}else{

							ps.setString(1, level.getObjectID());
							ps.setString(2, level.getName());
							ps.setString(3, level_OVID);
							ps.setString(4, att.getObjectID());
							ps.setString(5, att.getName());
							ps.setString(6, pk_OVID);
							ps.setString(7, "N");
							ps.setString(8, "N");
							ps.setString(9, "Y");
							ps.setString(10, "N");
							ps.setString(11, "N");

							ps.setString(12, null);
							ps.setString(13, null);
							ps.setString(14, null);
							ps.setString(15, null);

							ps.setString(16, design_OVID);
							ps.executeUpdate();

							attributesPresent.add(k);
						}
					}
				}
				// Descriptive attr -- its own attr can be present from the levelkey
				List<SlowChangingAttribute> schanges = level.getSlowChangingAttributes();
				Iterator<SlowChangingAttribute> schangesIt = schanges.iterator();
				while(schangesIt.hasNext()){
					SlowChangingAttribute scas = schangesIt.next();
					DesignObject dae = scas.getAttribute();
					if (dae instanceof Attribute){
						String att_OVID = (String) oidToOVID.get(dae.getObjectID());

						String arbtSub_id = level_OVID + att_OVID;

						// A recorded pair gets the descriptive flag plus the name, indexed flag
						// and slow-changing type set on its row. A new pair is inserted with those
						// values in parameters 12 to 14.
						if(attributesPresent.contains(arbtSub_id)){
							//update instead
							upDescatt_ps.setString(1, scas.getName());
							upDescatt_ps.setString(2, scas.isIndexed()?"Y":"N");
							upDescatt_ps.setString(3, scas.getType());
							upDescatt_ps.setString(4, level_OVID);
							upDescatt_ps.setString(5, att_OVID);
							upDescatt_ps.executeUpdate();
						}else{
							ps.setString(1, level.getObjectID());
							ps.setString(2, level.getName());
							ps.setString(3, level_OVID);
							ps.setString(4, dae.getObjectID());
							ps.setString(5, dae.getName());
							ps.setString(6, att_OVID);
							ps.setString(7, "N");
							ps.setString(8, "N");
							ps.setString(9, "N");
							ps.setString(10, "Y");
							ps.setString(11, "N");

							ps.setString(12, scas.getName());
							ps.setString(13, scas.isIndexed()?"Y":"N");
							ps.setString(14, scas.getType());
							ps.setString(15, null);

							ps.setString(16, design_OVID);
							ps.executeUpdate();

							attributesPresent.add(arbtSub_id);
						}
					}
				}
				// calculated attributes
				Iterator calAts = level.getCalculatedAttributes().iterator();
				while(calAts.hasNext()){
					CalculatedAttribute proi = (CalculatedAttribute) calAts.next();
					// Calculated attributes are inserted every time without checking
					// attributesPresent. Their function goes into Calculated_Expr and their OVID
					// comes from getOrCreateOVID.
					String calatt_OVID = (String) getOrCreateOVID(oidToOVID, proi.getObjectID());

					ps.setString(1, level.getObjectID());
					ps.setString(2, level.getName());
					ps.setString(3, level_OVID);
					ps.setString(4, proi.getObjectID());
					ps.setString(5, proi.getName());
					ps.setString(6, calatt_OVID);

					ps.setString(7, "N");
					ps.setString(8, "N");
					ps.setString(9, "N");
					ps.setString(10, "N");
					ps.setString(11, "Y");

					ps.setString(12, null);
					ps.setString(13, null);
					ps.setString(14, null);
					ps.setString(15, proi.getFunction());

					ps.setString(16, design_OVID);
					ps.executeUpdate();
				}

			}

			// The four statements are reused across all levels of the call and closed together
			// here.
			upDescatt_ps.close();
			upDescatt_ps = null;

			updatePk_ps.close();
			updatePk_ps = null;

			updateLk_ps.close();
			updateLk_ps = null;

			ps.close();
			ps = null;

		}


}
