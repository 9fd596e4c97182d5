/*
 * Writes one DMRS_TRANSFORMATION_FLOWS row for each flow of a transformation task through a single
 * batched insert, then exports each flow's notes and comments. Rows are queued with addBatch and
 * sent in groups of 1000. The flows of each group are kept in a list so their dependent exports
 * run only after that group's executeBatch. The task and design OVIDs are only read from rsOVID,
 * so they must already be there; RSTransformationTasks registers the task OVID before it reaches
 * this export.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.design.process.TransformationTask;

public class RSTransformationFlows extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSTransformationFlows()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Export all Flows to the database.
   * 
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   * @param task The task to use.
   */
  public static void export(Map rsOVID, Connection conn, TransformationTask task) throws Exception
  {
    PreparedStatement ps;
    // Flows whose rows are in the current, not yet executed batch; the list is cleared after their
    // notes and comments are exported.
    List aux = new ArrayList(1000);
    int batchSize = 0;

    // Parameters 13 and 14 are the source and destination types, so they are set together with the
    // other source and destination values rather than in column order.
    ps = conn.prepareStatement("INSERT INTO DMRS_TRANSFORMATION_FLOWS (" +
                                  "Transformation_Flow_ID, Transformation_Flow_OVID, Transformation_Flow_Name," +
                                  " Transformation_Task_ID, Transformation_Task_OVID, Transformation_Task_Name," +
                                  " Source_ID, Source_OVID, Source_Name," +
                                  " Destination_ID, Destination_OVID, Destination_Name, Source_Type, Destination_Type," +
                                  " System_Objective, Logging," +
                                  " Op_Create, Op_Read, Op_Update, Op_Delete, CRUD_Code," +
                                  " Design_OVID) " +
                                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    Iterator ite = task.getFlowSet().iterator();
    while (ite.hasNext())
    {
      TransformationFlow af = (TransformationFlow)ite.next();
      String ovid = getOrCreateOVID(rsOVID, af.getObjectID());

      AbstractProcessObject source = af.getSource();
      AbstractProcessObject destination = af.getDestination();

      ps.setString(1, af.getObjectID());
      ps.setString(2, ovid);
      ps.setString(3, af.getName());

      ps.setString(4, task.getObjectID());
      // Plain lookup: if the task has no entry in rsOVID, null is written for
      // Transformation_Task_OVID.
      ps.setString(5, (String)rsOVID.get(task.getObjectID()));
      ps.setString(6, task.getName());

      // JDBC keeps parameter values between addBatch calls, so both branches set all four source
      // parameters; the nulls stop a previous flow's source from carrying over to a flow that has
      // none.
      if (source != null)
      {
        ps.setString(7, source.getObjectID());
        ps.setString(8, getOrCreateOVID(rsOVID, source.getObjectID()));
        ps.setString(9, source.getName());
        ps.setString(13, source.getObjectTypeName());
      }
      else
      {
        ps.setString(7, null);
        ps.setString(8, null);
        ps.setString(9, null);
        ps.setString(13, null);
      }
      if (destination != null)
      {
        ps.setString(10, destination.getObjectID());
        ps.setString(11, getOrCreateOVID(rsOVID, destination.getObjectID()));
        ps.setString(12, destination.getName());
        ps.setString(14, destination.getObjectTypeName());
      }
      else
      {
        ps.setString(10, null);
        ps.setString(11, null);
        ps.setString(12, null);
        ps.setString(14, null);
      }

      ps.setString(15, af.getSystemObjective());
      ps.setString(16, af.isLogging() ? "Y" : "N");
      ps.setString(17, af.isOpCreate() ? "Y" : "N");
      ps.setString(18, af.isOpRead() ? "Y" : "N");
      ps.setString(19, af.isOpUpdate() ? "Y" : "N");
      ps.setString(20, af.isOpDelete() ? "Y" : "N");
      // Letters are appended in C, R, U, D order; for example, create plus update gives "CU", and
      // a flow with no operations gives an empty string.
      String crud = "";
      if (af.isOpCreate())
        crud = "C";
      if (af.isOpRead())
        crud = crud + "R";
      if (af.isOpUpdate())
        crud = crud + "U";
      if (af.isOpDelete())
        crud = crud + "D";
      ps.setString(21, crud);

      ps.setString(22, (String)rsOVID.get(task.getDesign().getObjectID()));

      ps.addBatch();

      aux.add(af);

      // Check and make sure we insert a reasonably large number of records at a time.
      batchSize++;
      // The counter reaches 1000 on the thousandth addBatch; resetting it starts the next group,
      // and the flows just sent are passed to the dependent exports.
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
          RSObjectNotes.export(rsOVID, conn, (TransformationFlow)ao);

          // Comments.
          RSComments.export(rsOVID, conn, (TransformationFlow)ao);
        }
        aux.clear();
      }
    }

    // Insert any remaining records.
    if (batchSize > 0)
    {
      batchSize = 0;
      // Reached only when rows remain after the last full group, for example 2 rows out of 1002
      // flows; with no flows at all, nothing is executed and the statement is only closed.
      ps.executeBatch();

      // Handle the dependencies.
      Iterator ite2 = aux.iterator();
      while (ite2.hasNext())
      {
        Object ao = ite2.next();

        // Notes.
        RSObjectNotes.export(rsOVID, conn, (TransformationFlow)ao);

        // Comments.
        RSComments.export(rsOVID, conn, (TransformationFlow)ao);
      }
      aux.clear();
    }

    // Clean up.
    ps.close();
    ps = null;
  }
}
