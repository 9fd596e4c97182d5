/*
 * Wires the worksheet editor into the IDE at startup. Everything happens in initialize, in one
 * pass. It registers SqlNode conversions, the ide.worksheet URL helper, the connection listener
 * and the editor for SqlNode and WorksheetNode. It then loads accelerator files and adds the code
 * template context menu, the Tools menu item and the print factory. Script command listeners, the
 * SQL history dockable, the #user# template variable, the SQL opener and the script parser
 * provider come last. getEditorClass and getMenuSpecification tell the editor framework which
 * editor class this add-in builds and how its New entry is labeled.
 */
package oracle.dbtools.worksheet.extension;

import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.ISQLEditor;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.export.data.DataMover;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.IGetScriptParser;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.SqlParserProvider;
import oracle.dbtools.raptor.newscriptrunner.commands.RePopulateNLSMap;
import oracle.dbtools.raptor.templates.TemplateVariableHandler;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.TNSPing;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.commands.CreateConnCmd;
import oracle.dbtools.worksheet.commands.HistoryActionProvider;
import oracle.dbtools.worksheet.commands.SetServerOutputForDBMSTab;
import oracle.dbtools.worksheet.commands.SetWorkSheetTab;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.dbtools.worksheet.editor.CodeTemplatesMenu;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.dbtools.worksheet.editor.WorksheetOpenController;
import oracle.dbtools.worksheet.sqlhistory.SqlHistoryDockableFactory;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.db.model.SqlNode;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.model.DeployableTextNode;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFileSystem;
import oracle.ide.print.DocumentPrintFactory;
import oracle.ide.print.PrintManager;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;
import oracle.ideimpl.editor.EditorManagerImpl;

public class WorksheetAddin extends EditorAddin
{
    @Override
    public void initialize()
    {
        // SQL doc can be displayed as DML or PL/SQL
        Recognizer.registerConversion(SqlNode.class, DeployableTextNode.class);
        // With both conversions the same SqlNode can be opened as plain DML text or as PL/SQL.
        Recognizer.registerConversion(SqlNode.class, PlSqlNode.class);

        // Register a custom URL system to handle worksheet URLs
        URLFileSystem.registerHelper("ide.worksheet", new WorksheetURLFileSystemHelper());

        // Register a connection listener for worksheet handling
        Connections.getInstance().addConnectionListener(new WorksheetConnectionListener());
        
        // Register SQL node opener.
        EditorManager.getEditorManager().register(this, new Class[]{SqlNode.class, WorksheetNode.class});

        KeyStrokeContextRegistry kcdr = Ide.getKeyStrokeContextRegistry();

        HistoryActionProvider.initMenu();
        
        // The three accelerator definition files are resolved through this add-in's class loader,
        // so the paths must exist as resources visible to it.
        kcdr.addAcceleratorDefinitionFile(getClass().getClassLoader(), "/oracle/dbtools/worksheet/editor/accelerators.xml"); //$NON-NLS-1$
        kcdr.addAcceleratorDefinitionFile(getClass().getClassLoader(), "/oracle/dbtools/worksheet/commands/sqltuningadvisor/accelerators.xml"); //$NON-NLS-1$
        kcdr.addAcceleratorDefinitionFile(getClass().getClassLoader(), "/oracle/dbtools/worksheet/accelerators.xml"); //$NON-NLS-1$

        // Add a code template context menu
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(CodeTemplatesMenu.getInstance());

        //adds "New" to tools menu
        // IdeAction.find gives back the Worksheet.New action, made if need be; its controller is
        // added by WorksheetOpenController.init.
        IdeAction action = IdeAction.find(WorksheetOpenController.NEW_WORKSHEET_CMD_ID);
        // stripMnemonic removes the mnemonic marker from the label, and getMenuSpecification uses
        // the same resource key and stripping.
        action.putValue(IdeAction.NAME, StringUtils.stripMnemonic(WorksheetResources.getString("WORKSHEET_NEW")));
        JMenuItem item = Ide.getMenubar().createMenuItem(action, MenuConstants.WEIGHT_TOOLS_MENU);
        // The item is added to the Tools menu at the tools menu weight.
        Ide.getMenubar().add(item, MenuManager.getJMenu("Tools")); //$NON-NLS-1$

        // disable split document window
        disableSplitDocumentAction();
        
        // register worksheet print factory
        PrintManager.getPrintManager().registerDocumentPrintFactory(Worksheet.class, DocumentPrintFactory.class);
        
        //process properties
        CommandRegistry.addListener(SetWorkSheetTab.class, SQLCommand. StmtSubType.G_S_SET_WORKSHEETNAME);
        // DataMover, TNSPing and RePopulateNLSMap share the same all-events subtype, while the
        // other three listeners each attach to a single specific subtype.
        CommandRegistry.addListener(DataMover.class,SQLCommand. StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE);
        CommandRegistry.addListener(TNSPing.class,SQLCommand. StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE);
        CommandRegistry.addListener(RePopulateNLSMap.class,SQLCommand. StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE);
        CommandRegistry.addListener(SetServerOutputForDBMSTab.class, SQLCommand.StmtSubType.G_S_BEFOREAFTER_SCRIPT);
        CommandRegistry.addListener(CreateConnCmd.class, SQLCommand.StmtSubType.G_S_CREATE_CONN);

        // Initialize open ...
        WorksheetOpenController.init();
      
      // The dockable registration is wrapped so that a failure is only logged as a warning, and
      // the template variable, SQL opener and parser provider below are still registered.
      try{
        DockStation.getDockStation().registerDockableFactory(
            "SQLHISTORY_VIEW_TYPE", new SqlHistoryDockableFactory());              
      }catch(Exception e){
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
      
      // The handler is registered by class under the #user# token, matching the key
      // ConnectionVarHandler itself declares.
      TemplateVariableHandler.getVariablesMap().put(ConnectionVarHandler.USER_VAR, ConnectionVarHandler.class);
    
      //Set the class to open to be "Worksheet"
      RaptorDBAddin.registerSqlOpener(new ISQLEditor(){
        @Override
        public View openNewEditor(String connectionName,String content) {
          // Opening by connection name yields a temporary worksheet; the wizard takes the content
          // first and the connection name second.
          return OpenWorksheetWizard.openNewTempWorksheet(content,connectionName);
        }

        @Override
        public View openNewEditor(URL url,String content) {
          // Opening by URL yields a worksheet bound to that URL, again with content passed first.
          return OpenWorksheetWizard.openNewWorksheet(content,url);
        }

      });
      
      //parse scripts with the script runner
      SqlParserProvider.addGetScriptProvider(new IGetScriptParser() {

        @Override
        public Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext ctx, Reader in) {
          // Script text is parsed by ScriptRunnerHook's parser for the given runner context.
          return ScriptRunnerHook.getScriptParser(ctx, in);
        }
     
      });
      
    }

    /**
     * disables split document action if editor is worksheet
     */
    private void disableSplitDocumentAction() {
        // A controller is added to the IDE's split-document action rather than replacing the
        // action, so other views keep their own behavior.
        IdeAction.get(EditorManagerImpl.SPLIT_DOCUMENT_CMD_ID).addController(new Controller() {

            @Override
            public boolean handleEvent(IdeAction ideAction, Context context) {
                // Returning false leaves event handling to the action's other controllers.
                return false;
            }

            @Override
            public boolean update(IdeAction ideAction, Context context) {
                View view = context.getView();
                if (view != null && view instanceof Worksheet) {
                    // For a Worksheet view the action is disabled and true reports the update as
                    // handled; for any other view false leaves the enabled state to other
                    // controllers.
                    ideAction.setEnabled(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Class<Worksheet> getEditorClass() {
        return Worksheet.class;
    }

    @Override
    public MenuSpec getMenuSpecification() {
        // Same stripped label as the Tools menu item, with no further menu details.
        return new MenuSpec(StringUtils.stripMnemonic(WorksheetResources.getString("WORKSHEET_NEW")), null, null);
    }
}
