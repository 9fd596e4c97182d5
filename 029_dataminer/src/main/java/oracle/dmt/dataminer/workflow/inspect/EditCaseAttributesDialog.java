/*
 * Shows a dialog that lets the user choose case attributes for a data node and writes the choice
 * back into a CaseEditRecord. invoke builds the dialog through buildDialog, listens for its close,
 * runs it with WizardLauncher and calls cancel when the result is false. The panel offers only the
 * node's attributes whose data types pass DatabaseMetadataUtils.isKeyDataTypeSupported. The
 * record's case attribute list is shared: it supplies the panel's starting selection and, on OK,
 * is overwritten with the user's final selection.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.build.CaseEditRecord;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class EditCaseAttributesDialog {

    protected JEWTDialog _dlg;
    protected String     wizName =
        "Edit profile node";
    /**
     * Record whose case attribute list is both read for the initial selection and replaced by
     * doWork.
     */
    private CaseEditRecord caseEdits;

    public EditCaseAttributesDialog(CaseEditRecord edits) {
        caseEdits = edits;
    }

    protected JEWTDialog buildDialog(Context ctx, AbstractDataNode node) {
        SelectCaseAttributesPanel tcp =
            new
            SelectCaseAttributesPanel(ctx, node, getAvailableAttributes(node));
        IdeMainWindow mw = Ide.getMainWindow();
        JEWTDialog jewtd =
            new JEWTDialog(mw, wizName, 7);
        jewtd.setContent(tcp);
        jewtd.setTitle(DataDialogsLrb.get("DIALOG_TITLE"));

        return jewtd;
    }
    
    /**
     * Gets a List of attributes from the node instance given as a parameter.
     * Only attributes with key compatible data types are extracted.
     * @param node node to extract attributes from.
     * @return Attributes for the DataSourceAttributesPanel selected table.
     */
    private List<AttributeType> getAvailableAttributes(AbstractDataNode node){
        List<AttributeType> result;
        // A null node or one that is not a DataProvider yields an empty list, so the panel offers
        // no attributes.
        if (node != null && node instanceof DataProvider) {
            List<AttributeType> availableAttributes = ((DataProvider)node).getAttributes().getAttribute();
            result = new ArrayList<AttributeType>( availableAttributes.size() );
            for ( AttributeType attr : availableAttributes ) {
                // Attributes with other data types are dropped; each kept one is added as the
                // result of copyMetadataObject, not the node's own object.
                if ( DatabaseMetadataUtils.isKeyDataTypeSupported(attr.getDataType()) )
                    result.add((AttributeType)MetaDataHelper.copyMetadataObject(attr));
            }
        } else
            result = new ArrayList<AttributeType>();
        
        return result;
    }
    
    public boolean invoke(Context ctx, AbstractDataNode node) {
        boolean result = false;
        try {
            JEWTDialog dialog = buildDialog(ctx,node);
            dialog.setResizable(true);

      
            // The cast relies on buildDialog setting a SelectCaseAttributesPanel as the content;
            // if it fails, the exception goes to the catch below and result stays false.
            final DataSourceAttributesPanel panel =
                (DataSourceAttributesPanel)dialog.getContent();


            dialog.addVetoableChangeListener(new VetoableChangeListener()
                {
                public void vetoableChange( PropertyChangeEvent e )
                  throws PropertyVetoException
                  {
                  String prop = e.getPropertyName();
                  Object causeValue = e.getNewValue();
                  if( prop.equals( "closed" ) ) {
                    // Only a close with new value TRUE runs doWork; if doWork returns false, the
                    // veto keeps the dialog open.
                    if( Boolean.TRUE.equals( causeValue ) ) {
                      boolean ok = panel.doWork();
                      if( !ok )
                        throw new PropertyVetoException( "panel", e );
                    }
                  }
                  }
                });


            this._dlg = dialog;
            if (this._dlg != null)
              result = WizardLauncher.runDialog(this._dlg);

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                DataDialogsLrb.get("DIALOG_FAIL_TITLE"),
                                                DataDialogsLrb.get("DIALOG_FAIL_MSG"),
                                                null);
        }
        finally
          {
          // This runs for a cancelled dialog and also after an exception, so subclasses can
          // override cancel to undo partial work.
          if( !result )
            cancel();
          }

        return result;
    }

    protected void cancel() {
       
    }


  class SelectCaseAttributesPanel extends DataSourceAttributesPanel
    {
    SelectCaseAttributesPanel(Context context, AbstractNode target, List<AttributeType> available)
      {
      super(context, target, available);
      }

    protected List<AttributeType> getSelectedAttributes()
      {
      // The starting selection comes straight from the record's list, the same list doWork later
      // changes.
      return caseEdits.getCaseAttributes().getAttribute();
      }


    public boolean doWork() {
        boolean ok = true;
        List<AttributeType> list = caseEdits.getCaseAttributes().getAttribute();

      // Clear out selected attributes related to the case keys.
      list.clear();
      // Add all the fields selected by the user.
      list.addAll(selectedAttrsCache);
            
        return ok;
    }
  }    
}
