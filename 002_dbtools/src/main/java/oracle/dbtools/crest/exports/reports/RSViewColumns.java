/*
 * Exports every view column of each relational model in the design to DMRS_VIEW_COLUMNS via one
 * batched insert, followed by each column's notes, comments and RDBMS comments. Each row describes
 * the owning view, what the column is taken from, and its position in the view. The source is a
 * table column, a column of another view, or an expression on the view itself. Rows are sent in
 * groups of 1000, and the column views of each group are kept so their dependent exports run after
 * that group's executeBatch. The model and design OVIDs are only read from rsOVID, never created.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;

public class RSViewColumns extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSViewColumns()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Export all View Columns to the database.
   * 
   * @param design A suitable design
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param conn A JDBC connection to the database.
   */
  public static void export(Design design, Map rsOVID, Connection conn) throws Exception
  {
    PreparedStatement ps;
    // This list and batchSize span all models, so one batch can mix columns from several
    // relational designs.
    List aux = new ArrayList(1000);
    int batchSize = 0;

    // View_OVID comes before View_ID here, unlike the ID-then-OVID order of the container and
    // column groups, so parameters 1 and 2 follow this order.
    ps = conn.prepareStatement("INSERT INTO DMRS_VIEW_COLUMNS (" +
                               "View_OVID, View_ID, View_Name," +
                               " Container_ID, Container_OVID, Container_Name, Container_Alias, Is_Expression," +
                               " Column_ID, Column_OVID, Column_Name, Column_Alias," +
                               " Native_Type, Type," +
                               " Personally_ID_Information, Sensitive_Information, Mask_For_None_Production, Expression," +
                               " Sequence," + 
                               " Model_ID, Model_OVID, Model_Name," +
                               " Design_OVID" +
                               ") " +
                               "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    // Process all RDBMS models.
    Iterator ite = design.getRelationalDesigns().iterator();
    while (ite.hasNext())
    {
      RelationalDesign rd = (RelationalDesign)ite.next();

      // Read, not created: null is written for Model_OVID when the model has no entry in rsOVID.
      String modelOVID = (String)rsOVID.get(rd.getObjectID());

      // Process each view column within the model.
      Iterator ite2 = rd.getColumnViewSet().iterator();
      while (ite2.hasNext())
      {
        ColumnView cv = (ColumnView)ite2.next();
        String ovid = getOrCreateOVID(rsOVID, cv.getObjectID());

        TableView view = (TableView)cv.getContainer();
        // Used only for Sequence, which is indexOf(cv) + 1; the third element gets 3, and a column
        // view missing from the list gets 0.
        ArrayList elements = (ArrayList)view.getElementsCollection();
        Table table = (Table)cv.getTable();
        TableView tableView = (TableView)cv.getView();
        Column column = (Column)cv.getReferencedColumn();
        ColumnView columnView = (ColumnView)cv.getReferencedColumnView();
        String tableAlias = cv.getTableAlias();
        String columnAlias = cv.getAlias();
        String expression = cv.getExpression();

        // View details.
        ps.setString(1, getOrCreateOVID(rsOVID, view.getObjectID()));
        ps.setString(2, view.getObjectID());
        ps.setString(3, view.getName());

        // Container is either a Table, a TableView or a ColumnView
        // that is an expression.
        if ((table != null) && (column != null))
        {
          // Table case: Type is "T" and Is_Expression is "N". The native type is the column's data
          // type name. Each of the three privacy flags becomes "Y" or "N", or null when the column
          // leaves it unset.
          ps.setString(4, table.getObjectID());
          ps.setString(5, getOrCreateOVID(rsOVID, table.getObjectID()));
          ps.setString(6, table.getName());
          // A null or empty alias falls back to the name; for example, an empty alias on table EMP
          // writes "EMP" as Container_Alias.
          ps.setString(7, ((tableAlias != null) && (!tableAlias.equals(""))) ? tableAlias : table.getName());
          ps.setString(8, "N");

          ps.setString(9, column.getObjectID());
          ps.setString(10, getOrCreateOVID(rsOVID, column.getObjectID()));
          ps.setString(11, column.getName());
          ps.setString(12, ((columnAlias != null) && (!columnAlias.equals(""))) ? columnAlias : column.getName());
          ps.setString(13, column.getDataType().getName());
          ps.setString(14, "T");
          ps.setString(15, column.isContainsPII() == null ? null : (column.isContainsPII().booleanValue() ? "Y" : "N"));
          ps.setString(16, column.isContainsSensitiveInformation() == null ? null : (column.isContainsSensitiveInformation().booleanValue() ? "Y" : "N"));
          ps.setString(17, column.isMaskData() == null ? null : (column.isMaskData().booleanValue() ? "Y" : "N"));
          ps.setString(18, "");
        }
        else if ((tableView != null) && (columnView != null))
        {
          // View case: Column_Name is the referenced column's alias when non-empty, otherwise its
          // name. Column_Alias uses this column's own alias first, then the referenced alias
          // whenever it is non-null, then the referenced name.
          ps.setString(4, tableView.getObjectID());
          ps.setString(5, getOrCreateOVID(rsOVID, tableView.getObjectID()));
          ps.setString(6, tableView.getName());
          ps.setString(7, ((tableAlias != null) && (!tableAlias.equals(""))) ? tableAlias : tableView.getName());
          ps.setString(8, "N");

          ps.setString(9, columnView.getObjectID());
          ps.setString(10, getOrCreateOVID(rsOVID, columnView.getObjectID()));
          ps.setString(11, ((columnView.getAlias() != null) && (!columnView.getAlias().equals(""))) ? columnView.getAlias() : columnView.getName());
          ps.setString(12, ((columnAlias != null) && (!columnAlias.equals(""))) ? columnAlias : ((columnView.getAlias() != null) ? columnView.getAlias() : columnView.getName()));
          ps.setString(13, columnView.getDataType());
          ps.setString(14, "V");
          // The privacy flags and the expression are written as empty strings here, not null as in
          // the table case.
          ps.setString(15, "");
          ps.setString(16, "");
          ps.setString(17, "");
          ps.setString(18, "");
        }
        else
        {
          // Table details get set to the View details, as the column is an expression on this view.
          ps.setString(4, view.getObjectID());
          // Neither reference pair is complete, so the column is treated as an expression: the
          // view is written as its own container and Is_Expression is "Y".
          ps.setString(5, getOrCreateOVID(rsOVID, view.getObjectID()));
          ps.setString(6, view.getName());
          ps.setString(7, ((tableAlias != null) && (!tableAlias.equals(""))) ? tableAlias : view.getName());
          ps.setString(8, "Y");

          // Column details.
          ps.setString(9, cv.getObjectID());
          // ovid is the column view's own OVID from above, because in this case the row's column
          // is the view column itself.
          ps.setString(10, ovid);
          ps.setString(11, cv.getName());
          ps.setString(12, ((columnAlias != null) && (!columnAlias.equals(""))) ? columnAlias : cv.getName());
          ps.setString(13, "");
          ps.setString(14, "V");
          ps.setString(15, "");
          ps.setString(16, "");
          ps.setString(17, "");
          ps.setString(18, (expression != null) ? expression : "");
        }

        // Get the Column View position within the collection.
        ps.setInt(19, elements.indexOf(cv) + 1);

        // RDBMS Model.
        ps.setString(20, rd.getObjectID());
        ps.setString(21, modelOVID);
        ps.setString(22, rd.getName());

        // Design.
        ps.setString(23, (String)rsOVID.get(design.getObjectID()));

        ps.addBatch();

        aux.add(cv);

        // Check and make sure we insert a reasonably large number of records at a time.
        batchSize++;
        // Each 1000th row sends the batch, then exports notes, comments and RDBMS comments for
        // those column views before aux is cleared.
        if (batchSize == 1000)
        {
          batchSize = 0;
          ps.executeBatch();

          // Handle the dependencies.
          Iterator ite3 = aux.iterator();
          while (ite3.hasNext())
          {
            ColumnView cv2 = (ColumnView)ite3.next();

            // Notes.
            RSObjectNotes.export(rsOVID, conn, cv2);

            // Comments.
            RSComments.export(rsOVID, conn, cv2);

            // Comments in RDBMS.
            RSCommentsInRDBMS.export(rsOVID, conn, cv2);
          }
          aux.clear();
        }
      }
    }

    // Insert any remaining records.
    if (batchSize > 0)
    {
      batchSize = 0;
      // Sends the rows left after the last full group, for example 500 out of 1500 view columns;
      // if there are no view columns, nothing is executed.
      ps.executeBatch();

      // Handle the dependencies.
      Iterator ite2 = aux.iterator();
      while (ite2.hasNext())
      {
        ColumnView columnView = (ColumnView)ite2.next();

        // Notes.
        RSObjectNotes.export(rsOVID, conn, columnView);

        // Comments.
        RSComments.export(rsOVID, conn, columnView);

        // Comments in RDBMS.
        RSCommentsInRDBMS.export(rsOVID, conn, columnView);
      }
      aux.clear();
    }

    // Clean up.
    ps.close();
    ps = null;
  }

}
