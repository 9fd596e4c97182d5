/*
 * Builds and shows a resizable dialog, parented to the IDE main window, that hosts a StoplistPanel
 * created from a text node, from a build-text node reference, or from a property model. Each
 * invoke overload calls its matching buildDialog, which creates a fresh panel and stores it in
 * _panel. invoke then adds a close listener that asks that panel to doWork, and runs the dialog
 * through WizardLauncher. A failed doWork vetoes the close. Exceptions are reported in an
 * exception dialog, and cancel runs whenever the result is not true.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Instances keep only the most recent dialog and panel, so each invoke replaces what an earlier
 * call built.
 */
public class StoplistDialog
{
    /**
     * constructor.
     */
    public StoplistDialog()
    {
        super();

    }


    /**
     * Builds the stoplist dialog.
     * 
     * @param context
     * @param absNode 
     * @param node
     * @param refreshPanel
     * @return the dialog
     */
    protected JEWTDialog buildDialog(Context context, AbstractTextNode absNode, TextNodeType node, JPanel refreshPanel)
    {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        JEWTDialog    dlg        = new JEWTDialog(mainWindow, wizName, 7);

        // This assignment replaces _panel, which the close listener and isDirty both read
        // afterwards, so they always act on the panel of the latest build.
        _panel = new StoplistPanel(context, absNode, node, refreshPanel);

        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("STOPLIST_DIALOG"));

        return dlg;
    }

    /**
     * Builds the stoplist dialog.
     * 
     * @param context
     * @param node
     * @param refreshPanel
     * @return the dialog
     */
    protected JEWTDialog buildDialog(Context context, BuildTextNodeRefType node, JPanel refreshPanel)
    {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        JEWTDialog    dlg        = new JEWTDialog(mainWindow, wizName, 7);

        _panel = new StoplistPanel(context, node, refreshPanel);

        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("STOPLIST_DIALOG"));

        return dlg;
    }

    /**
     * show the stoplist dialog.
     * 
     * @param context
     * @param node
     * @param refreshPanel
     * @return true if the dialog was confirmed
     */
    public boolean invoke(Context context, BuildTextNodeRefType node, JPanel refreshPanel)
    {
        boolean ret    = false;
        
        try
        {
            JEWTDialog dlg = buildDialog(context, node, refreshPanel);

            dlg.setResizable(true);

            dlg.addVetoableChangeListener(new VetoableChangeListener()
                {
                    public void vetoableChange(PropertyChangeEvent event)
                        throws PropertyVetoException
                    {
                        String property = event.getPropertyName();
                        Object value    = event.getNewValue();

                        // Only a "closed" change whose new value is Boolean.TRUE runs the panel's
                        // work; other properties, and FALSE or null values, pass through without a
                        // check.
                        if (property.equals("closed"))
                        {
                            if (Boolean.TRUE.equals(value))
                            {
                                if (!_panel.doWork())
                                {
                                    // Vetoing the change to "closed" stops the close from taking
                                    // effect when doWork returns false, so the dialog stays up
                                    // with the panel's input.
                                    throw new PropertyVetoException("panel", event);
                                }
                            }
                        }
                    }
                });

            _dlg = dlg;

            if (_dlg != null)
            {
                 // The boolean from runDialog becomes the method's result; if anything above
                 // throws, ret stays false.
                 ret = WizardLauncher.runDialog(dlg);
            }
            
        }
        catch (Exception e)
        {
            // Exceptions from building or running the dialog are shown to the user and not
            // rethrown, so the caller just sees false.
            ExceptionDialog.showExceptionDialog(
                Ide.getMainWindow(),
                e,
                DialogsLrb.get("ERROR_TITLE"),
                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                null);
        }
        finally
        {
            // Runs on every path, so cancel is called both when the user dismisses the dialog and
            // after an exception.
            if (!ret)
            {
                cancel();
            }
        }

        return ret;
    }
    
    /**
     * show the stoplist dialog.
     * 
     * @param context
     * @param absNode
     * @param node
     * @param refreshPanel
     * @return true if the dialog was confirmed
     */
    public boolean invoke(Context context, AbstractTextNode absNode, TextNodeType node, JPanel refreshPanel)
    {
        boolean ret    = false;
        
        try
        {
            JEWTDialog dlg = buildDialog(context, absNode, node, refreshPanel);

            dlg.setResizable(true);

            dlg.addVetoableChangeListener(new VetoableChangeListener()
                {
                    public void vetoableChange(PropertyChangeEvent event)
                        throws PropertyVetoException
                    {
                        String property = event.getPropertyName();
                        Object value    = event.getNewValue();

                        if (property.equals("closed"))
                        {
                            if (Boolean.TRUE.equals(value))
                            {
                                if (!_panel.doWork())
                                {
                                    throw new PropertyVetoException("panel", event);
                                }
                            }
                        }
                    }
                });

            _dlg = dlg;

            if (_dlg != null)
            {
                 ret = WizardLauncher.runDialog(dlg);
            }
            
        }
        catch (Exception e)
        {
            ExceptionDialog.showExceptionDialog(
                Ide.getMainWindow(),
                e,
                DialogsLrb.get("ERROR_TITLE"),
                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                null);
        }
        finally
        {
            if (!ret)
            {
                cancel();
            }
        }

        return ret;
    }
    
    /**
     * Property-model variant, set up like the other builds, with the panel created from the model
     * instead of a context and node.
     */
    protected JEWTDialog buildDialog(PropertyModel model, JPanel refreshPanel)
    {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        JEWTDialog    dlg        = new JEWTDialog(mainWindow, wizName, 7);

        _panel = new StoplistPanel(model, refreshPanel);

        dlg.setContent(_panel);
        dlg.setTitle(DialogsLrb.get("STOPLIST_DIALOG"));

        return dlg;
    }
    
    /**
     * Same flow as the other invoke overloads, using the property-model panel.
     */
    public boolean invoke(PropertyModel model, JPanel refreshPanel)
    {
        boolean ret    = false;
        
        try
        {
            JEWTDialog dlg = buildDialog(model, refreshPanel);

            dlg.setResizable(true);

            dlg.addVetoableChangeListener(new VetoableChangeListener()
                {
                    public void vetoableChange(PropertyChangeEvent event)
                        throws PropertyVetoException
                    {
                        String property = event.getPropertyName();
                        Object value    = event.getNewValue();

                        if (property.equals("closed"))
                        {
                            if (Boolean.TRUE.equals(value))
                            {
                                if (!_panel.doWork())
                                {
                                    throw new PropertyVetoException("panel", event);
                                }
                            }
                        }
                    }
                });

            _dlg = dlg;

            if (_dlg != null)
            {
                 ret = WizardLauncher.runDialog(dlg);
            }
            
        }
        catch (Exception e)
        {
            ExceptionDialog.showExceptionDialog(
                Ide.getMainWindow(),
                e,
                DialogsLrb.get("ERROR_TITLE"),
                WorkflowDialogLrb.get("UNEXPECTED_ERROR_MESG"),
                null);
        }
        finally
        {
            if (!ret)
            {
                cancel();
            }
        }

        return ret;
    }
    
    /**
     * cancel.
     */
    protected void cancel()
    {
    }

    /**
     * is dirty.
     * 
     * @return true if the panel has unsaved changes
     */
    public boolean isDirty()
    {
        // Delegates to the panel from the latest build, so a dialog must have been built first;
        // _panel is null until then.
        return _panel.isDirty();
    }


    /**
     * The dialog from the latest invoke, assigned just before it is run.
     */
    protected JEWTDialog   _dlg;
    /**
     * The panel from the latest buildDialog; it is read by the close listener and by isDirty.
     */
    protected StoplistPanel         _panel;
    /**
     * Passed as the second JEWTDialog constructor argument in every buildDialog overload.
     */
    protected String wizName = "Stoplist Editor";
}
