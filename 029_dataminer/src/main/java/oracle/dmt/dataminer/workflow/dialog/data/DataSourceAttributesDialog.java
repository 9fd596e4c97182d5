/*
 * Edits which columns of an existing data source node are available by reading the node's source
 * table columns from the database and passing them into the inherited dialog-building path.
 * buildDialog calls getAvailableAttributes, which runs a non-cancelable progress task on its own
 * connection and turns each returned column row into a VALID AttributeType. If that list is empty
 * and the table check is on, no dialog is built: errorMessage names the schema-qualified table and
 * null is returned. setCheckForUnderlyingTable must be called before buildDialog to change that
 * outcome.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.ide.Context;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;

/**
 * Dialog to select the available columns of a data source node. Brings the
 * action of editing the available columns of an existing node.
 * 
 */
public class DataSourceAttributesDialog extends DataConsumerAttributesDialog<DataSourceNode> {
  /**
   * When false, an empty column list still produces a dialog whose panel has no attributes.
   */
  private boolean checkForUnderlyingTable  = true;

  public DataSourceAttributesDialog() {
    wizName = "Edit data source node";
  }

  @Override
  protected JEWTDialog buildDialog(Context context, DataSourceNode ds, AbstractDataNode node) {
    List<AttributeType> attrs = getAvailableAttributes(node);

    // The list is empty either when the table has no columns or when the query failed, because a
    // failed query leaves cols null.
    if (checkForUnderlyingTable && attrs.isEmpty()) {
      TableType tableType = ((DataSourceNodeType)node.getData()).getSourceTable();
      String schemaName = tableType.getSchema();
      String tableName = tableType.getName();

      // For example, schema DM and table SALES pass "DM.SALES" as the single format argument; the
      // caller gets null with the reason left in errorMessage.
      errorMessage =
          MessageFormat.format(DataDialogsLrb.get("TABLE_VALIDATION_ERROR_MISSING"), schemaName + "." + tableName);

      return null;
    } else {
      // The panel receives the list that was just fetched.
      JEWTDialog wizDialog =
          super.buildDialog(context, new DataSourceAttributesPanel(context, ds, attrs));

      return wizDialog;
    }

  }

  @Override
  protected String getDialogTitle() {
    return DataDialogsLrb.get("DATA_SOURCE_DIALOG_TITLE");
  }

  @Override
  protected List<AttributeType> getAvailableAttributes(final AbstractDataNode node) {
    List<AttributeType> attrList = new ArrayList<AttributeType> ();

    // cols stays null unless getColumnDetails returned normally.
    final class GetAttrs extends ProgressRunnable {
      private Vector<Vector> cols;

      public Vector<Vector> getColumns() {
        return cols;
      }

      @Override
      protected Object doWork() throws Exception {
        Connection conn = null;
        Boolean successful = Boolean.FALSE;
        try {
          // A connection is opened for each call and closed in the finally block, whether or not
          // the query succeeds.
          conn = Connections.getUniqueConnection(context);
          DataSourceNodeType dsnt = (DataSourceNodeType)node.getData();
          TableType tableType = dsnt.getSourceTable();
          String tableOwner = tableType.getSchema();
          String tableName = tableType.getName();

          cols = DatabaseMetadataUtils.getColumnDetails(conn, tableOwner, tableName);
          successful = Boolean.TRUE;
        }
        catch (Exception ex) {
          // Failures are only printed: successful stays FALSE and cols stays null, so the caller
          // sees an empty list rather than an error.
          ex.printStackTrace();
        }
        finally {
          try {
            if (conn != null) {
              conn.close();
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        return successful;
      }
    }

    GetAttrs gettAttrs = new GetAttrs();
    gettAttrs.setTitle(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS"));
    gettAttrs.setMessage(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS_DESCR"));
    // The result is read as soon as start returns, and the user cannot abort the load.
    gettAttrs.setCancelable(false);

    try {
      gettAttrs.start(true);
      Vector<Vector> cols = gettAttrs.getColumns();
      if (cols != null && !cols.isEmpty()) {
        Iterator<Vector> it = cols.iterator();
        while (it.hasNext()) {
          Vector v = it.next();
          AttributeType attr = new AttributeType();
          // Each row must hold the column name at index 0 and the data type at index 1, both
          // Strings; any other element type raises a ClassCastException, which the
          // ProgressException handler below does not catch.
          attr.setName((String)v.get(0));
          attr.setDataType((String)v.get(1));
          // Every fetched column is marked VALID here, and this method does not check whether its
          // data type is supported.
          attr.setStatus(AttributeStatus.VALID);
          attrList.add(attr);
        }
      }

    }
    catch (ProgressException ex) {
      ex.printStackTrace();
    }

    return attrList;
  }

  @Override
  protected void registerHelp(JEWTDialog wizDialog) {
    // The help topic id is the same one used by the wizard's columns step.
    HelpSystem.getHelpSystem().registerTopic((JComponent)wizDialog.getContent(), "dm_datasource_edit_columns");
  }

  /**
   * The flag only affects later calls to buildDialog.
   */
  public void setCheckForUnderlyingTable(boolean checkForUnderlyingTable) {
    this.checkForUnderlyingTable = checkForUnderlyingTable;
  }

}
