/*
 * Shows a resizable dialog that holds a TextTransColumnSettingPanel, built from a workflow text
 * node (with or without a text source type) or from a property model. Each invoke overload builds
 * the dialog through its matching buildDialog, which stores the new panel in _panel. It then adds
 * a listener that calls _panel.doWork when the dialog closes and vetoes the close if doWork
 * returns false. The dialog runs through WizardLauncher.runDialog and its result is returned. An
 * exception shows an error dialog, and cancel runs whenever the result is false.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

public class TextTransColumnSettingDialog
{
  /**
   * Passed to the JEWTDialog constructor; each buildDialog afterwards sets the title from
   * DialogsLrb.
   */
  protected String wizName = "Add Text Transform";
  
  /**
   * Replaced by every buildDialog call, so it always holds the panel of the latest dialog built.
   */
  protected TextTransColumnSettingPanel _panel;
  
  protected JEWTDialog buildDialog(Context context,
                                   AbstractTextNode buTextNode,
                                   TransformationSourceAttributes sourceAtts,
                                   TransformedAttributesType alias,
                                   List<TransformationSourceAttribute> editAtts)
  {
      JEWTDialog dlg = null;
      // The flags start at 4; a BuildTextNode adds 2 and 1, giving 7, and any other node adds
      // 0x10, giving 20.
      int modality = 4;
      if( buTextNode instanceof BuildTextNode)
      {
          modality |= 2 | 1;
      }
      else
      {
          modality |= 0x10;
      }
      
      dlg = new JEWTDialog( Ide.getMainWindow(),
                            wizName,
                            modality);
      
      // The panel gets the caller's attribute objects and lists directly, so doWork works on the
      // caller's data.
      _panel = new TextTransColumnSettingPanel(context, buTextNode, sourceAtts, alias,editAtts);
      
      dlg.setContent( _panel );
      dlg.setTitle(DialogsLrb.get("ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG"));
      return dlg;
  }

  /**
   * Same as the overload above, but also passes the text source type to the panel.
   */
  protected JEWTDialog buildDialog(Context context,
                                   AbstractTextNode buTextNode,
                                   TextNodeType textSourceType,
                                   TransformationSourceAttributes sourceAtts,
                                   TransformedAttributesType alias,
                                   List<TransformationSourceAttribute> editAtts)
  {
      JEWTDialog dlg = null;
      int modality = 4;
      if( buTextNode instanceof BuildTextNode)
      {
          modality |= 2 | 1;
      }
      else
      {
          modality |= 0x10;
      }
      
      dlg = new JEWTDialog( Ide.getMainWindow(),
                            wizName,
                            modality);
      
      _panel = new TextTransColumnSettingPanel(context, buTextNode, textSourceType, sourceAtts, alias,editAtts);
      
      dlg.setContent( _panel );
      dlg.setTitle(DialogsLrb.get("ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG"));
      return dlg;
  }

  /**
   * Called from invoke's finally whenever the result is false; empty here, and protected so
   * subclasses can add cleanup.
   */
  protected void cancel()
  {
  }
  
  /**
   * Dialog from the latest invoke call.
   */
  protected JEWTDialog _dlg;
  
  public boolean invoke(Context context, AbstractTextNode buTextNode, TransformationSourceAttributes sourceAtts,
                        TransformedAttributesType alias, List<TransformationSourceAttribute> editAtts)
  {
      boolean ok = false;
      try
      {
          JEWTDialog dlg = buildDialog(context, buTextNode, sourceAtts, alias, editAtts);
          dlg.setResizable(true);
          // A close with "closed" set to true is vetoed when the panel's doWork returns false, so
          // the dialog stays open until the panel's work succeeds.
          dlg.addVetoableChangeListener(new VetoableChangeListener()
          {
              public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
              {
                  String propName = evt.getPropertyName();
                  Object propValue = evt.getNewValue();
                  if (propName.equals("closed") && Boolean.TRUE.equals(propValue))
                  {
                      if( ! _panel.doWork() )
                      {
                          throw new PropertyVetoException( "panel", evt );
                      }
                  }
              }
          });
          _dlg = dlg;
          
          if (_dlg != null)
              ok = WizardLauncher.runDialog( _dlg );
      }
      catch( Exception ex )
      {
        ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                             ex,
                                             DialogsLrb.get("ERROR_TITLE"),
                                             WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                             null );
      }
      finally
      {
          // ok stays false after an exception too, so cancel runs both on a rejected dialog and
          // after an error dialog.
          if( ! ok )
          {
              cancel();
          }
      }
      
      return ok;
  }
  
  /**
   * Same flow as the invoke above, with the text source type passed on to buildDialog.
   */
  public boolean invoke(Context context,
                        AbstractTextNode buTextNode,
                        TextNodeType textSourceType,
                        TransformationSourceAttributes sourceAtts,
                        TransformedAttributesType alias,
                        List<TransformationSourceAttribute> editAtts)
  {
      boolean ok = false;
      try
      {
          JEWTDialog dlg = buildDialog(context, buTextNode, textSourceType, sourceAtts, alias, editAtts);
          dlg.setResizable(true);
          dlg.addVetoableChangeListener(new VetoableChangeListener()
          {
              public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
              {
                  String propName = evt.getPropertyName();
                  Object propValue = evt.getNewValue();
                  if (propName.equals("closed") && Boolean.TRUE.equals(propValue))
                  {
                      if( ! _panel.doWork() )
                      {
                          throw new PropertyVetoException( "panel", evt );
                      }
                  }
              }
          });
          _dlg = dlg;
          
          if (_dlg != null)
              ok = WizardLauncher.runDialog( _dlg );
      }
      catch( Exception ex )
      {
        ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                             ex,
                                             DialogsLrb.get("ERROR_TITLE"),
                                             WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                             null );
      }
      finally
      {
          if( ! ok )
          {
              cancel();
          }
      }
      
      return ok;
  }
  
  /**
   * Builds a dialog containing the text transform settings panel
   */
  protected JEWTDialog buildDialog(PropertyModel nodeEditor,
                                   TransformationSourceAttributes sourceAtts,
                                   TransformedAttributesType alias,
                                   List<TransformationSourceAttribute> editAtts)
  {
    JEWTDialog dlg = null;
    int modality = 4;
    // The flags are chosen by the property model's type here: a build-text proxy model gives 7,
    // any other model gives 20.
    if( nodeEditor instanceof WorkflowBuildTextNodePropertyProxyModel)
    {
      modality |= 2 | 1;
    }
    else
    {
      modality |= 0x10;
    }
    
    dlg = new JEWTDialog( Ide.getMainWindow(),
                          wizName,
                          modality);
    
    _panel = new TextTransColumnSettingPanel(nodeEditor, sourceAtts, alias, editAtts);
    
    dlg.setContent( _panel );
    dlg.setTitle(DialogsLrb.get("ADD_BUILDTEXT_TEXT_TRANSFORM_DIALOG"));
    return dlg;
  }

  /**
   * Shows the dialog for the given property model.
   * @return true if the dialog was confirmed
   */
  public boolean invoke(PropertyModel nodeEditor,
                        TransformationSourceAttributes sourceAtts,
                        TransformedAttributesType alias,
                        List<TransformationSourceAttribute> editAtts)
  {
    boolean ok = false;
    try
    {
      JEWTDialog dlg = buildDialog(nodeEditor, sourceAtts, alias, editAtts);
      dlg.setResizable(true);
      dlg.addVetoableChangeListener(new VetoableChangeListener()
      {
          public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
          {
              String propName = evt.getPropertyName();
              Object propValue = evt.getNewValue();
              if (propName.equals("closed") && Boolean.TRUE.equals(propValue))
              {
                  if( ! _panel.doWork() )
                  {
                      throw new PropertyVetoException( "panel", evt );
                  }
              }
          }
      });
      
      _dlg = dlg;
      
      if (_dlg != null)
          ok = WizardLauncher.runDialog( _dlg );
    }
    catch( Exception ex )
    {
      ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                           ex,
                                           DialogsLrb.get("ERROR_TITLE"),
                                           WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                                           null );
    }
    finally
    {
      if( ! ok )
        cancel();
    }

    return ok;
  } // invoke
  
  /**
   * Null until a buildDialog call has run.
   */
  public TextTransColumnSettingPanel getPanel()
  {
    return _panel;
  }
}
