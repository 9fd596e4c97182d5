package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;

/**
 * Writes one DMRS_TRANSFORMATION_TASKS row per task of a package, then each task's comments, info
 * stores, parameters, flows, transformations and notes.
 */
public class RSTransformationTasks extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSTransformationTasks()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Export all Tasks to the database.
   * 
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   * @param tp The transformation package to use.
   */
  public static void export(Map rsOVID, Connection conn, TransformationPackage tp) throws Exception
  {
    PreparedStatement ps;
    List aux = new ArrayList(1000);
    int batchSize = 0;
    // Declared but never read.
    int arBatchSize = 0;
    // Holds every task, unlike aux which is cleared per batch, so exportAllRows sees all tasks of
    // the package.
    List allTasks = new ArrayList();

    ps = conn.prepareStatement("INSERT INTO DMRS_TRANSFORMATION_TASKS (" +
                                  "Transformation_Task_ID, Transformation_Task_OVID, Transformation_Task_Name," +
                                  " Transformation_Package_ID, Transformation_Package_OVID, Transformation_Package_Name," +
                                  " Process_ID, Process_OVID, Process_Name," +
                                  " Top_Level," +
                                  " Design_OVID" +
                                  ") " +
                                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    // Get the list of all Transformation Tasks for this package
    Iterator ite  = tp.getTransformationTaskSet().iterator();
    while (ite.hasNext())
    {
      TransformationTask task = (TransformationTask)ite.next();
      // Task OVID is created here, before exportAllRows and RSTransformationFlows read it with a
      // plain get.
      String ovid = getOrCreateOVID(rsOVID, task.getObjectID());
      allTasks.add(task);

      String designOVID = (String)rsOVID.get(task.getDesign().getObjectID());

      oracle.dbtools.crest.model.design.process.Process p = task.getProcess();

      ps.setString(1, task.getObjectID());
      ps.setString(2, ovid);
      ps.setString(3, task.getName());

      ps.setString(4, tp.getObjectID());
      // The package OVID is read, not created; RSTransformationPackages creates it before calling
      // this.
      ps.setString(5, (String)rsOVID.get(tp.getObjectID()));
      ps.setString(6, tp.getName());

      // Without a process, the three process columns are bound to null so the previous row's
      // values do not remain.
      if (p != null)
      {
        ps.setString(7, p.getObjectID());
        ps.setString(8, getOrCreateOVID(rsOVID, p.getObjectID()));
        ps.setString(9, p.getName());
      }
      else
      {
        ps.setString(7, null);
        ps.setString(8, null);
        ps.setString(9, null);
      }

      ps.setString(10, task.isTopLevel() ? "Y" : "N");

      ps.setString(11, designOVID);

      ps.addBatch();

      aux.add(task);

      // Check and make sure we insert a reasonably large number of records at a time.
      batchSize++;
      if (batchSize == 1000)
      {
        batchSize = 0;
        ps.executeBatch();

        // Handle the dependencies.
        Iterator ite2 = aux.iterator();
        while (ite2.hasNext())
        {
          Object ao = ite2.next();

          // Comments.
          RSComments.export(rsOVID, conn, (TransformationTask)ao);
        }
        aux.clear();
      }
    }

    // Export the info stores and the dependent objects of each task.
    exportAllRows(rsOVID, conn, allTasks);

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

        // Comments.
        RSComments.export(rsOVID, conn, (TransformationTask)ao);
      }
      aux.clear();
    }

    // Clean up.
    ps.close();
    ps = null;
  }

  //*********************************************************************
  // Private methods
  //*********************************************************************

  /**
   * Exports the Sources and Targets for all tasks.
   *
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   * @param tasks A list of the tasks to export.
   */
  private static void exportAllRows(Map rsOVID, Connection conn, List tasks) throws Exception
  {
    PreparedStatement ps;
    int batchSize = 0;
    // Sources and targets keep separate counters but share one statement, so a batch can hold more
    // than 1000 rows, e.g. 999 sources plus 999 targets.
    int targetBatchSize = 0;

    ps = conn.prepareStatement("INSERT INTO DMRS_TRANSFORMATION_TASK_INFOS (" +
                               "Transformation_Task_ID, Transformation_Task_OVID, Transformation_Task_Name," +
                               " Info_Store_ID, Info_Store_OVID, Info_Store_Name," +
                               " Source_Target_Flag," +
                               " Design_OVID" +
                               ") " +
                               "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

    Iterator ite = tasks.iterator();
    while (ite.hasNext())
    {
      TransformationTask task = (TransformationTask)ite.next();

      String designOVID = (String)rsOVID.get(task.getDesign().getObjectID());

      // Export the Sources.
      List infos = task.getSources();
      Iterator ite2 = infos.iterator();
      while (ite2.hasNext())
      {
        InfoStore info = (InfoStore)ite2.next();

        // Info store OVIDs are only read; an info store not yet in rsOVID gets a null OVID here.
        String aOVID = (String)rsOVID.get(info.getObjectID());

        ps.setString(1, task.getObjectID());
        ps.setString(2, (String)rsOVID.get(task.getObjectID()));
        ps.setString(3, task.getName());

        ps.setString(4, info.getObjectID());
        ps.setString(5, aOVID);
        ps.setString(6, info.getName());

        ps.setString(7, "S");

        ps.setString(8, designOVID);

        ps.addBatch();

        // Check and make sure we insert a reasonably large number of records at a time.
        batchSize++;
        if (batchSize == 1000)
        {
          batchSize = 0;
          ps.executeBatch();
        }
      }

      // Export the Targets.
      infos = task.getTargets();
      ite2 = infos.iterator();
      while (ite2.hasNext())
      {
        InfoStore info = (InfoStore)ite2.next();

        String aOVID = (String)rsOVID.get(info.getObjectID());

        ps.setString(1, task.getObjectID());
        ps.setString(2, (String)rsOVID.get(task.getObjectID()));
        ps.setString(3, task.getName());

        ps.setString(4, info.getObjectID());
        ps.setString(5, aOVID);
        ps.setString(6, info.getName());

        ps.setString(7, "T");

        ps.setString(8, designOVID);

        ps.addBatch();

        // Check and make sure we insert a reasonably large number of records at a time.
        targetBatchSize++;
        if (targetBatchSize == 1000)
        {
          targetBatchSize = 0;
          ps.executeBatch();
        }
      }

      // Export the Input parameters.
      RSTaskParams.export(rsOVID, conn, task, task.getInputParamsObject());

      // Export the Output parameters.
      RSTaskParams.export(rsOVID, conn, task, task.getOutputParamsObject());

      // Export Flows.
      RSTransformationFlows.export(rsOVID, conn, task);

      // Export the Transformations.
      RSTransformations.export(rsOVID, conn, task);

      // Notes.
      RSNotes.export(rsOVID, conn, task);
    }

    // Insert any remaining records.
    if (batchSize > 0 || targetBatchSize > 0)
    {
      batchSize = 0;
      ps.executeBatch();
    }

    // Clean up.
    ps.close();
    ps = null;
  }
}
