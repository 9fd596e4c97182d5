package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;

/**
 * Writes one DMRS_TRANSFORMATIONS row per transformation of a task, then its notes, comments,
 * source/target mappings and dynamic properties after its batch is executed.
 */
public class RSTransformations extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSTransformations()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Export all Transformations to the database.
   * 
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   * @param task The task to use.
   */
  public static void export(Map rsOVID, Connection conn, TransformationTask task) throws Exception
  {
    PreparedStatement ps;
    List aux = new ArrayList(1000);
    int batchSize = 0;

    ps = conn.prepareStatement("INSERT INTO DMRS_TRANSFORMATIONS (" +
                                  "Transformation_ID, Transformation_OVID, Transformation_Name," +
                                  " Transformation_Task_ID, Transformation_Task_OVID, Transformation_Task_Name," +
                                  " Filter_Condition, Join_Condition, Primary," +
                                  " Design_OVID" +
                                  ") " +
                                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    Iterator ite = task.getTransformationSet().iterator();
    while (ite.hasNext())
    {
      Transformation at = (Transformation)ite.next();
      // Created before the dependents run, since they are called after this transformation's row
      // is inserted and may read its OVID.
      String ovid = getOrCreateOVID(rsOVID, at.getObjectID());

      ps.setString(1, at.getObjectID());
      ps.setString(2, ovid);
      ps.setString(3, at.getName());

      ps.setString(4, task.getObjectID());
      // Task OVID is read, not created; RSTransformationTasks creates it before calling this.
      ps.setString(5, (String)rsOVID.get(task.getObjectID()));
      ps.setString(6, task.getName());

      ps.setString(7, at.getFilterCondition());
      ps.setString(8, at.getJoinCondition());
      ps.setString(9, at.isPrimary() ? "Y" : "N");

      ps.setString(10, (String)rsOVID.get(task.getDesign().getObjectID()));

      ps.addBatch();

      // Kept until its batch is executed so dependent rows are inserted after their parent
      // transformation row.
      aux.add(at);

      // Check and make sure we insert a reasonably large number of records at a time.
      batchSize++;
      // Flushes every 1000 rows, then exports dependents of that batch before clearing aux.
      if (batchSize == 1000)
      {
        batchSize = 0;
        ps.executeBatch();

        // Handle the dependencies.
        Iterator ite2 = aux.iterator();
        while (ite2.hasNext())
        {
          Object ao = ite2.next();

          // Notes.
          RSObjectNotes.export(rsOVID, conn, (Transformation)ao);

          // Comments.
          RSComments.export(rsOVID, conn, (Transformation)ao);

          // Source Target Mappings.
          RSSourceTargetMappings.export(rsOVID, conn, (Transformation)ao);

          // Dynamic Properties.
          RSDynamicProperties.export(rsOVID, conn, (Transformation)ao);
        }
        aux.clear();
      }
    }

    // Insert any remaining records.
    if (batchSize > 0)
    {
      batchSize = 0;
      ps.executeBatch();

      // Handle the dependencies.
      Iterator ite2 = aux.iterator();
      while (ite2.hasNext())
      {
        Object ao = ite2.next();

        // Notes.
        RSObjectNotes.export(rsOVID, conn, (Transformation)ao);

        // Comments.
        RSComments.export(rsOVID, conn, (Transformation)ao);

        // Source Target Mappings.
        RSSourceTargetMappings.export(rsOVID, conn, (Transformation)ao);

        // Dynamic Properties.
        RSDynamicProperties.export(rsOVID, conn, (Transformation)ao);
      }
      aux.clear();
    }

    // Clean up.
    ps.close();
    ps = null;
  }
}
