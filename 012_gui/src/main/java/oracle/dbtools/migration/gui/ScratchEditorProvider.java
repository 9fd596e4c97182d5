/*
 * Supplies the scratch worksheet's translate, translate-and-diff and fingerprint actions and runs
 * each as a background task. doAction reads the invoking editor's text on the worker. A
 * task-finished listener then moves the result onto the Swing event thread: translated text goes
 * into the target worksheet, a fingerprint replaces the source text, and an AST panel or diff
 * editor may follow. Translation uses the repository API when ParserSetting names a labelled
 * schema, otherwise the plain API with static preferences. setWorksheets must run before any
 * action, and the static action list is shared by every instance.
 */
package oracle.dbtools.migration.gui;

import antlr.collections.AST;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.convert.TranslationContext;
import oracle.dbtools.migration.gui.newzebra.ZebraNode;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.Fingerprint;
import oracle.dbtools.migration.translation.RepoTranslationAPI;
import oracle.dbtools.migration.translation.SchemaDetails;
import oracle.dbtools.migration.translation.api.TranslationAPI;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.preferences.ConfigurationData;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.net.URLFactory;

import org.antlr.runtime.tree.CommonTree;

public class ScratchEditorProvider implements ActionProvider<Void>
{

	/**
	 * Command ids that doAction compares to choose a branch; any other id does nothing.
	 */
	public static final String TRANSLATE_CMD = "ScratchEditor.Translate";
	public static final String DIFF_EDITOR_CMD = "ScratchEditor.DiffEditor";
	public static final String FINGERPRINT_CMD = "ScratchEditor.Fingerprint";
	
	
	/**
	 * Logs under the AScratchWorksheet class name, so it shares that logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(AScratchWorksheet.class.getName());
	
	public ScratchEditorProvider()
	{
		super();
		
        // Fetches the IDE action for each command and sets its small icon from the semessages
        // bundle; the fingerprint action gets no icon.
        TRANSLATE_ACTION.getIdeAction(TRANSLATE_CMD).putValue("SmallIcon", SEMessages.getIcon("TRANSLATE_ICON"));
        DIFF_EDITOR_ACTION.getIdeAction(DIFF_EDITOR_CMD).putValue("SmallIcon", SEMessages.getIcon("TDV_ICON"));
        FINGERPRINT_ACTION.getIdeAction(FINGERPRINT_CMD);
        // The action list is static, so only the first provider appends the three actions.
        if (m_actions.isEmpty())
        {
            m_actions.add(TRANSLATE_ACTION);
            m_actions.add(DIFF_EDITOR_ACTION);
            m_actions.add(FINGERPRINT_ACTION);
        }
	}
	
    /**
     * Translate and diff are created with ActionType.BOTH, fingerprint with context-menu placement
     * only.
     */
    private static final WorksheetAction TRANSLATE_ACTION =
        WorksheetAction.createWorksheetAction(TRANSLATE_CMD, WorksheetAction.ActionType.BOTH,
            3, -1.1);
    private static final WorksheetAction DIFF_EDITOR_ACTION = 
        WorksheetAction.createWorksheetAction(DIFF_EDITOR_CMD, WorksheetAction.ActionType.BOTH,
            3, -1.0);
    private static final WorksheetAction FINGERPRINT_ACTION =
            WorksheetAction.createWorksheetAction(FINGERPRINT_CMD, WorksheetAction.ActionType.CONTEXT_MENU_ONLY,
                3, -1.0);
        
	/**
	 * Null until setWorksheets runs; the finish listeners dereference both.
	 */
	private SourceWorksheet m_sourceWS = null;
	private TargetWorksheet m_targetWS = null;
	
	public void setWorksheets(SourceWorksheet sourceWS, TargetWorksheet targetWS)
	{
		m_sourceWS = sourceWS;
		m_targetWS = targetWS;
	}
	
	/**
	 * Filled once, in the order translate, diff, fingerprint, so getActionAt(0) is translate and
	 * getActionAt(2) is fingerprint.
	 */
	private static final List<WorksheetAction> m_actions =
	        new ArrayList<WorksheetAction>();
	
	/**
	 * Every path returns null, so no task wrapper is handed back; the work is tracked only through
	 * RaptorTaskManager.
	 */
	public WorksheetTaskWrapper<Void> doAction(final String id, final WorksheetContext ctx)
	{
		if (id.equals(FINGERPRINT_CMD))
		{
	        final RaptorTask<String> task =
		            new RaptorTask<String>(
		                "Running "
		                    + "Fingerprint"
		                    + " Translation", true, IRaptorTaskRunMode.TASKVIEWER)
		    {
	        	
	            @Override
	            protected String doWork() throws TaskException
	            {
	                TranslateResultWithASTs result = null;
	                // The editor text is read when the task runs, not when the action was chosen;
	                // generateFingerprint uses only the parser string, not the schema details.
	                String ret = generateFingerprint(ctx.getEditor().getText(), ParserSetting.getSchemaDetails());
	                return ret;
	            }
		    };
		    
		    task.getDescriptor().addListener(new RaptorTaskAdapter()
	        {
	            @Override
	            public void taskFinished(RaptorTaskEvent e)
	            {
	                try
	                {
	                	// getResult can throw InterruptedException or ExecutionException, which
	                	// are only logged; a null fingerprint leaves the source editor untouched.
	                	final String fingerprint = (String) task.getResult();
		                if (fingerprint != null)
		                {
		                    Runnable r = new Runnable()
		                    {
		                        public void run()
		                        {
		                            // The fingerprint replaces the source worksheet's text, so the
		                            // SQL that was fingerprinted is no longer shown there.
		                            m_sourceWS.createWorksheetContext().getEditor()
		                                .setText((String)((fingerprint == null) ? " " : fingerprint));
		                        }
		                    };
		                    // The listener may run off the event thread, and Swing components must
		                    // be changed on it, so the update runs at once there or is queued.
		                    if (SwingUtilities.isEventDispatchThread())
		                    {
		                        r.run();
		                    }
		                    else
		                    {
		                        SwingUtilities.invokeLater(r);
		                    }
		                }
	                }
	                catch (InterruptedException e1)
	                {
	                    LOGGER.log(Level.WARNING, e1.getLocalizedMessage());
	                }
	                catch (ExecutionException e1)
	                {
	                    LOGGER.log(Level.WARNING, e1.getLocalizedMessage());
	                }
	            }
	        });
		    
		    RaptorTaskManager.getInstance().addTask(task);
		} else if (id.equals(TRANSLATE_CMD) || id.equals(DIFF_EDITOR_CMD))
		{
	        final RaptorTask<TranslateResultWithASTs> task =
		            new RaptorTask<TranslateResultWithASTs>(
		                "Running Scratch Tranlation", true, IRaptorTaskRunMode.TASKVIEWER)
		    {
	            @Override
	            protected TranslateResultWithASTs doWork() throws TaskException
	            {
	                TranslateResultWithASTs result = null;
	                // translate shows its own error dialog and returns null on failure, which the
	                // listener treats as no result.
	                TranslateResultWithASTs ret = translate(ctx.getEditor().getText(), ParserSetting.getSchemaDetails());
	                return ret;
	            }
		    };
		    
		    task.getDescriptor().addListener(new RaptorTaskAdapter()
	        {
	            @Override
	            public void taskFinished(RaptorTaskEvent e)
	            {
	                try
	                {
	                	final TranslateResultWithASTs result = (TranslateResultWithASTs) task.getResult();
		                // A null result, from any failed translation, leaves the target editor as
		                // it was.
		                if (result != null)
		                {
		                    Runnable r = new Runnable()
		                    {
		                        public void run()
		                        {
		                            m_targetWS.createWorksheetContext().getEditor()
		                                .setText((String)((result == null) ? " " : result.getTargetString()));
		                            
		                            // With the ShowAST preference on, the SOURCE_AST value is
		                            // wrapped in an ASTResultPanel if it is an antlr AST, a JPanel
		                            // or a CommonTree; any other type, or null, shows no panel.
		                            if (ConfigurationData.getInstance(Preferences.getPreferences()).getShowAST()) {
		                                Object ast = result.getAst("SOURCE_AST");
		                                if (ast instanceof AST)
		                                    m_sourceWS.createWorksheetContext().getCallback()
		                                        .showResultPanel(new ASTResultPanel((AST)ast, id));
		                                else if (ast instanceof JPanel)
		                                    m_sourceWS.createWorksheetContext().getCallback()
                                                .showResultPanel(new ASTResultPanel((JPanel)ast, id));
		                                else if (ast instanceof CommonTree)
                                            m_sourceWS.createWorksheetContext().getCallback()
                                                .showResultPanel(new ASTResultPanel((CommonTree)ast, id));
		                            }
    	                            // Runs after the target text is set, because openDiffEditor
    	                            // reads the translated SQL back from the target editor.
    	                            if (DIFF_EDITOR_CMD.equals(id))
                                    {
                                        openDiffEditor(result, ctx);
                                    }
		                        }
		                    };
		                    if (SwingUtilities.isEventDispatchThread())
		                    {
		                        r.run();
		                    }
		                    else
		                    {
		                        SwingUtilities.invokeLater(r);
		                    }
		                }
	                }
	                catch (InterruptedException e1)
	                {
	                    LOGGER.log(Level.WARNING, e1.getLocalizedMessage());
	                }
	                catch (ExecutionException e1)
	                {
	                    LOGGER.log(Level.WARNING, e1.getLocalizedMessage());
	                }
	            }
	        });
		    
		    RaptorTaskManager.getInstance().addTask(task);
		}
        
		return null;
	}
	
	protected TranslateResultWithASTs translate(String sourceSQL, SchemaDetails sd)
	{
		TranslateResultWithASTs tra = null;
		
		try {
			// A schema with a non-empty label routes through the repository with the persistence
			// manager; otherwise the plain API runs with static translation preferences.
			if (sd != null && !sd.getLabel().equals("")) {
		    	tra = RepoTranslationAPI.translate(sourceSQL, sd, getPersistenceManager(), ParserSetting.getParserString());		
			} else {
				TranslationPreferences tp = TranslationContext.getStaticTranslationPreferences(null);
				tra = TranslationAPI.translate(sourceSQL, ParserSetting.getParserString(), tp);
			}
		} catch(Exception ex){
			MessageDialog.error(Ide.getMainWindow(), ex.getLocalizedMessage(), SEMessages.getString("CompareInitiator.1"),
	                null);
		}
		
		return tra;
	}
	
	/**
	 * A TranslationException is printed to standard error and yields null; the schema details are
	 * not used.
	 */
	protected String generateFingerprint(String text, SchemaDetails schemaDetails)
    {
        Fingerprint fingerprint = null;
        try
        {
            fingerprint = TranslationAPI.generateFingerprint(text, ParserSetting.getParserString());
        }
        catch (TranslationException e)
        {
            e.printStackTrace();
        }
        return fingerprint == null ? null : fingerprint.getFingerprint();
    }
	
	
	/**
	 * Valid indices run from 0 to getActionsCount() minus 1, three entries here; any other index
	 * throws IndexOutOfBoundsException from the list.
	 */
	public WorksheetAction getActionAt(int index)
    {
        return m_actions.get(index);
    }

    public int getActionsCount()
    {
        return m_actions.size();
    }

    public WorksheetResultPanel getPanelAt(int index)
    {
        return null;
    }

    
    /**
     * No result panels: the count is zero, which matches getPanelAt returning null.
     */
    public int getPanelCount()
    {
        return 0;
    }

    
    /**
     * Every action is enabled in every context.
     */
    public boolean checkActionEnabled(String id, WorksheetContext icontext)
    {
        return true;
    }
    
    private PersistenceManager getPersistenceManager()
    {
        return MigrationAddin.getPersistenceManager();
    }
    
    /**
     * Returns without opening anything when the result has no helper, the target worksheet has no
     * view, or the target text is empty.
     */
    private void openDiffEditor(TranslateResultWithASTs result, WorksheetContext ctx)
    {
        if (result == null || result.getHelper() == null)
        {
            return;
        }
        if (m_targetWS.getViewWithoutDecoration() == null)
            return;
        // The source text is read again from the invoking editor at this point, so edits made
        // while the translation ran appear in the diff.
        String sourceSQL = ctx.getEditor().getText();
        String targetSQL = m_targetWS.createWorksheetContext().getEditor().getText();
        
        String name = "Oracle Diff";
        if (targetSQL == null || targetSQL.length() == 0)
        return;

        boolean ignoreWS = true;
        String ancestor = null;
        URL url = URLFactory.newFileURL(name);
        
        // The diff editor gets a ZebraNode under a fixed file URL with two fixed language labels.
        // Its inputs arrive as context properties: both texts, whitespace ignored, no ancestor
        // file, and the translation's top code block as the algorithm engine.
        Context emptycontext =
            Context.newIdeContext(new ZebraNode(url, "TSQL", "PL/SQL"));
        emptycontext.setProperty("zebra.file1String", sourceSQL);
        emptycontext.setProperty("zebra.file2String", targetSQL);
        emptycontext.setProperty("zebra.ignoreWS", ignoreWS);
        emptycontext.setProperty("zebra.ancestorFile", ancestor);
        emptycontext.setProperty("zebra.algorithmEngine", result.getHelper().getCodeBlockManager().getTopBlock()); // set the translation helper in context
        OpenEditorOptions options = new OpenEditorOptions(emptycontext);
        options.setFlags(1);
        EditorManager.getEditorManager().openEditor(options);

    }

}
