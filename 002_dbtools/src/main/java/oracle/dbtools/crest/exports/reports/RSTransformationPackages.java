package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;

/**
 * Writes one DMRS_TRANSFORMATION_PACKAGES row per package of the design's process model, then each
 * package's comments and tasks after its batch is executed.
 */
public class RSTransformationPackages extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSTransformationPackages()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Export all Transformation Packages to the database.
   * 
   * @param design A suitable design
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   */
  public static void export(Design design, Map rsOVID, Connection conn) throws Exception
  {
    PreparedStatement ps;
    List aux = new ArrayList(1000);
    int batchSize = 0;

    ps = conn.prepareStatement("INSERT INTO DMRS_TRANSFORMATION_PACKAGES (" +
                               "Transformation_Package_ID, Transformation_Package_OVID, Transformation_Package_Name," +
                               " Model_ID, Model_OVID, Model_Name," +
                               " System_Objective," +
                               " Design_OVID" +
                               ") " +
                               "VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

    // Get the process model.
    ProcessModel pm = design.getProcessModel();

    // Process each transformation package.
    Iterator ite = pm.getTransformationPackageSet().iterator();
    while (ite.hasNext())
    {
      TransformationPackage tp = (TransformationPackage)ite.next();
      // Creating the package OVID here means it exists before RSTransformationTasks reads it as
      // the parent OVID.
      String ovid = getOrCreateOVID(rsOVID, tp.getObjectID());

      ps.setString(1, tp.getObjectID());
      ps.setString(2, ovid);
      ps.setString(3, tp.getName());

      ps.setString(4, pm.getObjectID());
      // The process model OVID is read, not created, so the model must already be in rsOVID or the
      // column is null.
      ps.setString(5, (String)rsOVID.get(pm.getObjectID()));
      ps.setString(6, pm.getName());

      ps.setString(7, tp.getSystemObjective());

      ps.setString(8, (String)rsOVID.get(design.getObjectID()));

      ps.addBatch();

      aux.add(tp);

      // Check and make sure we insert a reasonably large number of records at a time.
      batchSize++;
      // Packages are flushed in groups of 1000; their tasks are exported only after the parent
      // rows are inserted.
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
          RSComments.export(rsOVID, conn, (TransformationPackage)ao);

          // Transformation Tasks.
          RSTransformationTasks.export(rsOVID, conn, (TransformationPackage)ao);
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

        // Comments.
        RSComments.export(rsOVID, conn, (TransformationPackage)ao);

        // Transformation Tasks.
        RSTransformationTasks.export(rsOVID, conn, (TransformationPackage)ao);
      }
      aux.clear();
    }

    // Clean up.
    ps.close();
    ps = null;
  }
}
