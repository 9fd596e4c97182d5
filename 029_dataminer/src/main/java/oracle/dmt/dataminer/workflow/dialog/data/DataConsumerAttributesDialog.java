package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Container;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Dialog for selecting the attributes used by a data consumer node.
 */
public abstract class DataConsumerAttributesDialog<T extends AbstractDataNode> {

  protected Context context = null;

  protected String errorMessage;
  
  //wiz name
  protected String wizName;

  public DataConsumerAttributesDialog() {
  }

  protected abstract JEWTDialog buildDialog(Context ctx, T node,
                                            AbstractDataNode parent);

  /**
   * Assembles the dialog components.
   *
   * @param ctx The menu's context
   * @param panel The panel for the dialog's content
   * @return Returns a dialog with the panel for the dialog's content
   */
  protected JEWTDialog buildDialog(Context ctx, JPanel panel) {
    IdeMainWindow win = Ide.getMainWindow();
    // wizName is null unless a subclass sets it before building, as DataProfileAttributesDialog
    // does.
    JEWTDialog dialog = new JEWTDialog(win, this.wizName, 7);

    dialog.setContent(panel);
    dialog.setTitle(getDialogTitle());
    registerHelp(dialog);
    
    return dialog;
  }
    
    protected String getDialogTitle() {
      return DataDialogsLrb.get("DIALOG_TITLE");
    }

  protected abstract void registerHelp(JEWTDialog dialog);

  /**
   * Get the columns from the output of the parent node.
   *
   * @param parentNode The parent of the node to be edited.
   * @return Returns a list of columns.
   */
  protected List<AttributeType> getAvailableAttributes(AbstractDataNode parentNode) {
    
    List<AttributeType> retList = new ArrayList<AttributeType>();
    
    // Runs the lookup under an IDE progress dialog; cols stays null when nothing is found.
    class GetAttrs extends ProgressRunnable {      
      private List<AttributeType> cols;
      
      public List<AttributeType> getColumns() {
        return cols;
      }

      @Override
      protected Object doWork() throws Exception {
        // Only data providers supply columns.
          if (parentNode instanceof DataProvider) {
              // For a create table parent the columns come from its DBAttributes, not from
              // getAttributes; if either level is null no columns are offered.
              if(parentNode instanceof CreateTableNode) {
                  // The double cast through Object is needed because the declared type of getData
                  // is not directly castable to CreateTableNodeType.
                  CreateTableNodeType node = (CreateTableNodeType)(Object)parentNode.getData();
                  if(null != node.getDBAttributes() && null != node.getDBAttributes().getDBAttribute()) {
                      // use the alias as the column name where one is set
                      cols = getCreateColumnDetails(node.getDBAttributes().getDBAttribute());
                  }
              }else {
                  cols = getColumnDetails(parentNode.getAttributes().getAttribute());
              }
              return Boolean.TRUE;
          } else {
              return Boolean.FALSE;
          }
      }
    };
    
    final GetAttrs attrs = new GetAttrs();
    attrs.setTitle(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS"));
    attrs.setMessage(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS_DESCR"));
    attrs.setCancelable(false);
    
    try {
      // A ProgressException is only printed, so the caller then sees an empty list.
      attrs.start(true);
      if (null != attrs.getColumns()) {
        retList.addAll(attrs.getColumns());
      }
    } catch (ProgressException e) {
      e.printStackTrace();
    }

    return retList;
  }

  /**
   * Returns copies so the dialog can change them without altering the parent node's attributes.
   */
  public static List<AttributeType> getColumnDetails(List<AttributeType> columns) {
    List<AttributeType> newColumns = new ArrayList<AttributeType>(columns.size());
    for (AttributeType column : columns) {
      AttributeType newColumn = new AttributeType();
      newColumn.setName(column.getName());
      newColumn.setDataType(column.getDataType());
      newColumn.setAlias(column.getAlias());
      newColumn.setAnnotation(column.getAnnotation());
      newColumn.setStatus(column.getStatus());
      newColumns.add(newColumn);
    }

    return newColumns;
  }

  /**
   * Returns DBColumnType copies in a raw list; callers treat them as AttributeType. The name
   * becomes the alias unless the alias is null or blank, e.g. name C1 with alias AGE gives name
   * AGE.
   */
  public static List<AttributeType> getCreateColumnDetails(List<DBColumnType> columns) {
      List newColumns = new ArrayList(columns.size());
      for (DBColumnType column : columns) {
          DBColumnType newColumn = new DBColumnType();
          //use alias instead of name landing from create table node
          newColumn.setName((null == column.getAlias()||column.getAlias().trim().isEmpty())?column.getName():column.getAlias());
          newColumn.setAlias(column.getAlias());
          newColumn.setDataType(column.getDataType());
          newColumn.setStatus(column.getStatus());
          newColumn.setAnnotation(column.getAnnotation());
          newColumn.setIndex(column.getIndex());
          newColumn.setKey(column.getKey());
          newColumns.add(newColumn);
      }

      return newColumns;
    }
  

  /**
   * Opens the dialog for the node, using the node itself as its source.
   *
   * @return true if the dialog was confirmed
   */
  public boolean invoke(Context ctx, T node) {

    if (node instanceof AbstractDataNode) {
      // Uses the node as its own parent, so its columns are read from itself.
      return invoke(ctx, node, node);
    } else {
      return false;
    }
  }

  protected JEWTDialog _dlg;

  /**
   * Returns true only when the dialog was confirmed; any other outcome, including an exception,
   * triggers cancel.
   */
  public boolean invoke(Context ctx, T node, AbstractDataNode parent) {
    context = ctx;
      boolean status = false;
    try {
      final JEWTDialog dlg = buildDialog(ctx, node, parent);
      if (dlg == null)
          return false;
      dlg.setResizable(true);
      // The dialog content must implement DataConsumerPanel, or this cast throws and the failure
      // dialog is shown.
      final DataConsumerPanel panel = (DataConsumerPanel)dlg.getContent();
      // create a listener that will process the "Ok" of the dialog...
      VetoableChangeListener l =
        new VetoableChangeListener() {
          @Override
          public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
            String name = evt.getPropertyName();
            Object value = evt.getNewValue();
              // if this is the "Ok" action ... we handle it here
              if ( name.equals( "closed" ) && Boolean.TRUE.equals( value ) ) {
                  // check for a cursor on the source object
                  Object src = evt.getSource();
                  Cursor saveCurs = null;
                  if ( src instanceof Container ) {
                      saveCurs = ((Container)src).getCursor();
                      ((Container)src).setCursor(new Cursor( Cursor.WAIT_CURSOR ));
                  }
                  // have the panel check some conditions
                  boolean okCommit = panel.doWork();
                  // The cursor is restored before a possible veto so a rejected OK does not leave
                  // the wait cursor shown.
                  if (null != saveCurs)
                    ((Container)src).setCursor(saveCurs);
                  // if there was a problem - throw the exception
                  if (! okCommit ) {
                      // Vetoing the close keeps the dialog open so the user can correct the input.
                      throw new PropertyVetoException("panel", evt);
                  }
              }
          };
      };
      dlg.addVetoableChangeListener(l);

      _dlg = dlg;
      if (dlg != null) {
        status = WizardLauncher.runDialog(dlg);
      }
    } catch (Exception exception) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exception,
                                            DataDialogsLrb.get("DIALOG_FAIL_TITLE"),
                                            DataDialogsLrb.get("DIALOG_FAIL_MSG"),
                                            null);
    } finally {
      if (!status)
        cancel();
    }

    return status;
  }

  /**
   * Perform any clean up work here.
   */
  protected void cancel() {

  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
