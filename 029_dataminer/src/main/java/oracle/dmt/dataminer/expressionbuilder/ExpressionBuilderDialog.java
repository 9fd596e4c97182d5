package oracle.dmt.dataminer.expressionbuilder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * ExpressionBuilderDialog
 * -------------------------------------------------------------
 * This class is responsible for launching the ExpressionBuilder's
 * dialog.
 *
 */
public class ExpressionBuilderDialog
{
    /**
     * JEWTDialog for this class.
     */
    protected JEWTDialog _dlg;

    /**
     * The wizard's name.
     */
    protected String wizName = "Expression Builder";
  
    /**
     * Set by invoke before buildDialog reads it, so buildDialog must not run before invoke.
     */
    private AbstractExpressionBuilderContext m_ebc = null;
  
    private ExpressionBuilderMainPanel m_dialogPanel = null;
  
    private Context m_context = null;

    /**
     * Passed to the panel to turn its output name field on or off; true unless set by the
     * constructor.
     */
    private boolean m_enable = true;

    //--------------------------------------------------------------------------- Constructors

    /**
     * ExpressionBuilderDialog
     *          -------------------------------------------------------------
     * Constructor - initialize this instance.
     *
     */
    public ExpressionBuilderDialog()
    {

    }
  
    public ExpressionBuilderDialog(boolean isEnabled)
    {
        m_enable = isEnabled;
    }
  
    //------------------------------------------------------------ Public Methods
  
    /**
     * buildDialog
     *     -------------------------------------------------------------
     * Builds this dialog with the expression builder panel as its content,
     * sets the title and returns the fully formed dialog instance.
     *
     * @return JEWTDialog - Fully formed dialog instance
     * @param context - Selection context for the dialog
     */
    protected JEWTDialog buildDialog( Context context )
    {
        IdeMainWindow window = Ide.getMainWindow();
    
        // The third argument is handed to JEWTDialog unchanged and its meaning is defined by that
        // class.
        JEWTDialog dlg = new JEWTDialog( window, wizName, 7 );
      
        // The panel gets this dialog so it can call back into it.
        m_dialogPanel = new ExpressionBuilderMainPanel(context, m_ebc, this);
        
        m_dialogPanel.enableOutputName(m_enable);
        dlg.setContent(m_dialogPanel);
        
        // Replaces the title given to the constructor with the localized one.
        dlg.setTitle(DialogsLrb.get("EXPBLDR_TITLE"));
        return dlg;
    }

    /**
     * Shows the dialog modally and returns true only when the user completed it; every other
     * outcome, including an exception, runs cancel().
     */
    public boolean invoke(Context context, AbstractExpressionBuilderContext ebc)
    {
        m_context = context;
      
        m_ebc = ebc;

        boolean blnIsOkDone = false;
      
        try
        {
            // Build the wizard dialog from context passed in
            JEWTDialog dlg = buildDialog( context );

            // Make the wizard resizable
            dlg.setResizable( true );

            // The content was set in buildDialog, so this cast always holds.
            final ExpressionBuilderMainPanel panel = (ExpressionBuilderMainPanel) dlg.getContent();
            dlg.addVetoableChangeListener(new VetoableChangeListener() 
            {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException 
                {
                    String p = evt.getPropertyName();
                    Object o = evt.getNewValue();
                    // Keep the dialog open when the panel rejects its content on close
                    if (p.equals("closed"))
                    {
                        // Only a close with a true new value is checked; other closes pass through
                        // without validation.
                        if (Boolean.TRUE.equals(o))
                        {
                            // The veto stops the close, so the user stays on the panel until
                            // doWork succeeds or the dialog is left another way.
                            if (!panel.doWork())
                                throw new PropertyVetoException("panel", evt);
                        }
                    }
                
                }
            });
          
            // Assign the dialog
            _dlg = dlg;

            // Show the wizard dialog
            if ( dlg != null ) blnIsOkDone = WizardLauncher.runDialog( dlg );

        }
        catch ( Exception e )
        {
            // Errors are shown to the user and not rethrown, so callers see only a false return.
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(),
                                                 e,
                                                 DialogsLrb.get("ERROR_TITLE"),
                                                 WorkflowDialogLrb.get( "UNEXPECTED_ERROR_MESG" ),
                                                 null );
        }
        finally
        {
            // Runs after a normal return or a caught exception alike, so cancel() sees every
            // incomplete result.
            if ( !blnIsOkDone )
                cancel();
        }

        // Return whether or not the wizard dialog was successfully displayed and completed
        return blnIsOkDone;
    }
  
    //------------------------------------------------------------ Protected Methods

    // Called when the dialog was not completed; subclasses may override
    protected void cancel()
    {
    }
  
    /**
     * Valid only after invoke has built the panel; before that m_dialogPanel is null.
     */
    public String getExpression()
    {
        return m_dialogPanel.getExpression();
    }
  
    public String getAttributeName()
    {
        return m_dialogPanel.getAttributeName();
    }
  
}
