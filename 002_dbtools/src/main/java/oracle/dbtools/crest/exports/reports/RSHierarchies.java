/*
 * Writes each hierarchy of every multidimensional model into DMRS_HIERARCHIES. Then, per model,
 * two private helpers write that model's hierarchy-to-level rows and hierarchy-to-rollup-link
 * rows. Object IDs are turned into OVID strings through the shared exportedSet map, which the
 * caller passes in and all three methods read. Hierarchy rows are sent in JDBC batches of 1000.
 * After each batch executes, the notes, comments and dynamic properties of the hierarchies in that
 * batch are exported on the same connection. Each method prepares its own statement and closes it
 * before returning.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;

public class RSHierarchies extends RSGeneral {

  public RSHierarchies() {
  }

  /**
   * The batch counter cnt and the pending list auxList carry over from one model to the next, so
   * one batch can hold hierarchies from several models. For example, 2500 hierarchies in all are
   * sent as full batches at the 1000th and 2000th row, and the last 500 are flushed after the
   * outer loop.
   */
  public static void export(Design design, Map exportedSet, Connection connection)
      throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement;

    // auxList holds the hierarchies whose rows sit in the current batch and still need their
    // related-table export; its capacity of 1000 matches the batch size. auxList2 holds only the
    // current model's hierarchies, for the level and link export.
    List auxList = new ArrayList(1000), auxList2 = new ArrayList();

    preparedStatement = connection
        .prepareStatement("INSERT INTO DMRS_HIERARCHIES "
            + "(Hierarchy_ID, Hierarchy_Name, Hierarchy_OVID, Model_ID, "
            + "Model_Name, Model_OVID, Dimension_ID, Dimension_Name, Dimension_OVID, "
            + "Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, Is_Default_Hierarchy, "
            + "Is_Ragged_Hierarchy, Is_Value_Based_Hierarchy, Description, Design_OVID) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    MultidimensionalDesign multidimensionalDesign;
    Hierarchy hierarchyElement;
    Dimension dimensionElement;
    String multidimensionalDesignOVID;
    String designOVID;

    String hierarchyElementOVID;
    String dimensionElementOVID;

    for (Iterator iter = design.getMultidimensionalDesigns().iterator(); iter.hasNext();) {
      multidimensionalDesign = (MultidimensionalDesign) iter.next();

      // Both OVIDs are looked up here, not created, so the model and the design need entries in
      // exportedSet from earlier exports. A missing key yields null in columns 6 and 17.
      multidimensionalDesignOVID = (String) exportedSet
          .get(multidimensionalDesign.getObjectID());
      designOVID = (String) exportedSet
          .get(multidimensionalDesign.getDesign().getObjectID());

      // auxList2 is reset per model, so each exportLevels and exportRollupLinks call sees only the
      // hierarchies of this model.
      auxList2.clear();
      for (Iterator hit = multidimensionalDesign.getHierarchySet().iterator(); hit
          .hasNext();) {
        hierarchyElement = (Hierarchy) hit.next();

        // The level and link helpers do not receive this value; they read the hierarchy's OVID
        // from exportedSet by object ID.
        hierarchyElementOVID = getOrCreateOVID(exportedSet,
            hierarchyElement.getObjectID());

        auxList2.add(hierarchyElement);

        // get the dimension to which the hierarchy is linked
        dimensionElement = hierarchyElement.getDimension();

        preparedStatement.setString(1, hierarchyElement.getObjectID());
        preparedStatement.setString(2, hierarchyElement.getName());
        preparedStatement.setString(3, hierarchyElementOVID);
        preparedStatement.setString(4, multidimensionalDesign.getObjectID());
        preparedStatement.setString(5, multidimensionalDesign.getName());
        preparedStatement.setString(6, multidimensionalDesignOVID);

        // A hierarchy with no dimension gets NULL in all three dimension columns, and no dimension
        // OVID is requested.
        if (dimensionElement != null) {
          dimensionElementOVID = getOrCreateOVID(exportedSet,
              dimensionElement.getObjectID());

          preparedStatement.setString(7, dimensionElement.getObjectID());
          preparedStatement.setString(8, dimensionElement.getName());
          preparedStatement.setString(9, dimensionElementOVID);
        } else {
          preparedStatement.setString(7, null);
          preparedStatement.setString(8, null);
          preparedStatement.setString(9, null);
        }

        preparedStatement.setString(10, hierarchyElement.getOracleLongName());
        preparedStatement.setString(11, hierarchyElement.getOraclePluralName());
        preparedStatement.setString(12, hierarchyElement.getOracleShortName());
        // The three boolean flags are stored as "Y"/"N" strings.
        preparedStatement.setString(13,
            hierarchyElement.isDefaultHierarchy() ? "Y" : "N");
        preparedStatement.setString(14,
            hierarchyElement.isRaggedHierarchy() ? "Y" : "N");
        preparedStatement.setString(15,
            hierarchyElement.isValueBasedHierarchy() ? "Y" : "N");
        preparedStatement.setString(16, hierarchyElement.getDescription());
        preparedStatement.setString(17, designOVID);

        // addBatch only queues the row; nothing reaches the database until executeBatch runs.
        preparedStatement.addBatch();
        auxList.add(hierarchyElement);

        cnt++;
        // cnt is reset before executing so the count restarts for the next 1000 rows. The related
        // exports below run only after executeBatch, so each hierarchy's own row has been sent
        // first.
        if (cnt == 1000) {
          cnt = 0;
          preparedStatement.executeBatch();

          // export records from related tables
          for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
            Hierarchy exportedHierarchy = (Hierarchy) iter2.next();
            RSObjectNotes.export(exportedSet, connection, exportedHierarchy);
            RSComments.export(exportedSet, connection, exportedHierarchy);
            RSDynamicProperties.export(exportedSet, connection, exportedHierarchy);
          }
          // Clearing here keeps the final flush from exporting these hierarchies' related rows a
          // second time.
          auxList.clear();
        }
      }

      // export the levels and links for the hierarchy
      exportLevels(exportedSet, connection, auxList2, designOVID);

      // Both helpers run once per model, after all of its hierarchies have been queued, and each
      // opens its own statement.
      exportRollupLinks(exportedSet, connection, auxList2, designOVID);
    }

    // Flushes the rows left over from the last partial batch. cnt is 0 here only when every row
    // already went out in a full batch, and then auxList is empty too.
    if (cnt > 0) {
      cnt = 0;
      preparedStatement.executeBatch();

      // export records from related tables
      for (Iterator iter2 = auxList.iterator(); iter2.hasNext();) {
        Hierarchy exportedHierarchy = (Hierarchy) iter2.next();
        RSObjectNotes.export(exportedSet, connection, exportedHierarchy);
        RSComments.export(exportedSet, connection, exportedHierarchy);
        RSDynamicProperties.export(exportedSet, connection, exportedHierarchy);
      }
      auxList.clear();
    }

    preparedStatement.close();
    preparedStatement = null;
  }

  /**
   * Inserts one row per (hierarchy, level) pair, in batches of 1000 on a fresh statement. A
   * hierarchy with no levels adds no rows, and an empty list prepares and closes the statement
   * without executing anything.
   */
  private static void exportLevels(Map exportedSet, Connection connection,
      List hierarchies, String designOVID) throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement2;

    preparedStatement2 = connection.prepareStatement("INSERT INTO DMRS_HIERARCHY_LEVELS "
        + "(Hierarchy_ID, Hierarchy_Name, Hierarchy_OVID, Level_ID, Level_Name, "
        + "Level_OVID, Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");

    Level levelElement;
    String levelElementOVID;
    Hierarchy hierarchyElement;

    for (Iterator iter = hierarchies.iterator(); iter.hasNext();) {
      hierarchyElement = (Hierarchy) iter.next();

      for (Iterator iter2 = hierarchyElement.getLevels().iterator(); iter2.hasNext();) {
        levelElement = (Level) iter2.next();

        levelElementOVID = getOrCreateOVID(exportedSet, levelElement.getObjectID());

        preparedStatement2.setString(1, hierarchyElement.getObjectID());
        preparedStatement2.setString(2, hierarchyElement.getName());
        // The hierarchy OVID is read from exportedSet by object ID; a missing key writes null.
        preparedStatement2.setString(3, ((String) exportedSet.get(hierarchyElement.getObjectID())));
        preparedStatement2.setString(4, levelElement.getObjectID());
        preparedStatement2.setString(5, levelElement.getName());
        preparedStatement2.setString(6, levelElementOVID);
        preparedStatement2.setString(7, designOVID);

        preparedStatement2.addBatch();

        cnt++;
        if (cnt == 1000) {
          cnt = 0;
          preparedStatement2.executeBatch();
        }
      }
    }
    // Sends the remainder; for example, 1200 level rows go out as 1000 at the in-loop flush and
    // 200 here.
    if (cnt > 0) {
      cnt = 0;
      preparedStatement2.executeBatch();
    }

    preparedStatement2.close();
    preparedStatement2 = null;
  }

  /**
   * Mirrors exportLevels, but iterates each hierarchy's rollup links into
   * DMRS_HIERARCHY_ROLLUP_LINKS. Its cnt is local, so its batches are counted apart from the level
   * export.
   */
  private static void exportRollupLinks(Map exportedSet, Connection connection,
      List hierarchies, String designOVID) throws Exception {

    int cnt = 0;
    PreparedStatement preparedStatement2;

    preparedStatement2 = connection
        .prepareStatement("INSERT INTO DMRS_HIERARCHY_ROLLUP_LINKS "
            + "(Hierarchy_ID, Hierarchy_Name, Hierarchy_OVID, "
            + "Rollup_Link_ID, Rollup_Link_Name, Rollup_Link_OVID, Design_OVID) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?)");

    RollupLink hierarchy2LevelRelElement;
    String hierarchy2LevelRelElementOVID;
    Hierarchy hierarchyElement;

    for (Iterator iter = hierarchies.iterator(); iter.hasNext();) {
      hierarchyElement = (Hierarchy) iter.next();

      for (Iterator iter2 = hierarchyElement.getLinks().iterator(); iter2.hasNext();) {
        hierarchy2LevelRelElement = (RollupLink) iter2.next();

        hierarchy2LevelRelElementOVID = getOrCreateOVID(exportedSet,
            hierarchy2LevelRelElement.getObjectID());

        preparedStatement2.setString(1, hierarchyElement.getObjectID());
        preparedStatement2.setString(2, hierarchyElement.getName());
        preparedStatement2.setString(3, ((String) exportedSet.get(hierarchyElement.getObjectID())));
        preparedStatement2.setString(4, hierarchy2LevelRelElement.getObjectID());
        preparedStatement2.setString(5, hierarchy2LevelRelElement.getName());
        preparedStatement2.setString(6, hierarchy2LevelRelElementOVID);
        preparedStatement2.setString(7, designOVID);

        preparedStatement2.addBatch();

        cnt++;
        if (cnt == 1000) {
          cnt = 0;
          preparedStatement2.executeBatch();
        }
      }
    }
    if (cnt > 0) {
      cnt = 0;
      preparedStatement2.executeBatch();
    }

    preparedStatement2.close();
    preparedStatement2 = null;
  }
}
