/*
 * Builds SQL for one workflow node and delivers it to the system clipboard or to a user-chosen
 * file, according to the option given at construction. run shows an optional notice, then
 * assembles the text: a block comment header naming node, workflow, project, connection and date,
 * any session fix statements from the connection folder, and either the node's stacked SQL or its
 * lineage script. Exceptions during generation are caught in run, kept in _exception and reported
 * as a false result, while file writing reports its own errors in a dialog. The node must match a
 * workflow model node by metadata id, or the body comes out empty.
 */
package oracle.dmt.dataminer.workflow.codegen;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.FileHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

public class GenerateCode implements ClipboardOwner {

    /**
     * Chooses both the content, plain SQL or a script with substitution variable definitions, and
     * the destination, clipboard or file.
     */
    public static enum CODE_GENERATION_OPTION {
        SQL_TO_CLIPBOARD,
        SQL_TO_FILE,
        SQL_SCRIPT_TO_CLIPBOARD,
        SQL_SCRIPT_TO_FILE
    }

    Context _context;
    WorkflowEditor _editor;
    Node _node;
    CODE_GENERATION_OPTION _option;
    /* Keeps track if we've thrown any exception during execution. */
    Exception _exception = null;
    /**
     * Returns the exception caught by the last run, or null; callers check it after run returns
     * false.
     */
    public Exception getException(){
        return _exception;
    }
    
    /**
     * Key for the optional information dialog shown in run; it is built from the runtime class
     * name, so a subclass gets its own key.
     */
    public final String CODE_GEN_SKIPPED_INFORMATION =   "CODE_GEN_SKIPPED_INFORMATION:" + getClass().getName();
    
    /**
     * Template whose angle-bracket placeholders generateHeader replaces one at a time; program
     * name and version are read once, when the object is built.
     */
    private String WORKFLOW_HEADER = 
            "SQL Deployed by "+Ide.getProgramName() + " " + Ide.getProductVersion()+ " from Node \"<NODE_NAME>\", Workflow \"<WORKFLOW_NAME>\", Project \"<PROJECT_NAME>\", Connection \"<CONNECTION_NAME>\" on <DEPLOY_DATE>";

    /**
     * Nothing needs releasing when another owner replaces the clipboard contents.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public void setClipboardContents(String aString){
        StringSelection stringSelection = new StringSelection( aString);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Passing this as the owner is why the class implements ClipboardOwner.
        clipboard.setContents( stringSelection, this);
      }

    /**
     * Asks the user for a target file and writes fileContents to it as UTF-8. Returns true when
     * the file is written, and also when the user cancels or declines to overwrite, so run does
     * not treat those as failures; it returns false only after an exception has been shown in a
     * dialog.
     */
    public boolean saveToFile(String fileContents, String fileTypeDescription, String fileExtension){
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter osw = null;
        boolean success = false;
        try
        {
          CodeGenPreferences pref = CodeGenPreferences.getInstance(Preferences.getPreferences());
          FileNameExtensionFilter filter = new FileNameExtensionFilter(fileTypeDescription, fileExtension);
          JFileChooser fileChooser;
          // The chooser opens at the saved preference, which holds the path chosen on the previous
          // save.
          String location = pref.getCodeLocation();
          if( location != null){
              fileChooser = new JFileChooser( location);
          }else{
              fileChooser = new JFileChooser( );
          }
          fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                      
          /* create the default file name and test that it does not exist.  add a number if it does */
          String tempFileName;
          String fileName = generateDefaultFileName();
          tempFileName = fileName;
          int index = 1;
          // Makes the default name unique within the saved folder: if "Flow-Node.sql" exists,
          // "Flow-Node1.sql" is tried next, then "Flow-Node2.sql", and so on.
          File tempFile = new File( location + "\\" + tempFileName + "." + fileExtension);
          while( tempFile.exists()){
            tempFileName = fileName + index;
            tempFile = new File( location + "\\" + tempFileName + "." + fileExtension);
            index++;
          }
          fileName = tempFileName;
          /* finish creating default file name */
          fileChooser.setSelectedFile( new File(fileName + "." + fileExtension));
          fileChooser.addChoosableFileFilter( filter);
          boolean fileNameValid = false;
          String fileNameString = "";
          boolean cancel = false;
          /* loop until a valid file name has been entered or cancel is selected */
          while( !fileNameValid){
              if( fileChooser.showSaveDialog( Ide.getMainWindow()) == JFileChooser.APPROVE_OPTION){
                  /* check for empty filename */
                  fileNameString = fileChooser.getSelectedFile().getAbsolutePath();
                  if( fileNameString.trim().length() == 0){
                      MessageDialog.error(Ide.getMainWindow(),
                                          CodeGenLrb.get(CodeGenLrb.GENERATE_CODE_EMPTY_FILE_NAME),
                                          CodeGenLrb.get(CodeGenLrb.GENERATE_CODE_TITLE), null);
                  }else{
                      /* filename is not empty */
                      fileNameValid = true;
                      // The full chosen path is stored, so the next save opens the chooser there.
                      pref.setCodeLocation( fileNameString);
                  }
              }else{
                  /* cancel was selected */
                  cancel = true;
                  fileNameValid = true;
              }
          }
          // A cancel ends the save with nothing written.
          if( cancel == true){
              return true;
          }
          
          File f = new File(fileNameString);

          /* if file extension is missing, then add it */
          if ( !FileHelper.isFileNameWithSuffix( f.getName() ) )
            {
              f = new File(fileNameString + "." + fileExtension);
            }
          /* warn on overwriting */
          if(f != null){
              /* if the file name exists, then prompt user for overwriting the existing file name */
              if( f.exists()){
                  // Declining the overwrite leaves the existing file untouched.
                  if (!MessageDialog.confirm(Ide.getMainWindow(), CodeGenLrb.get(
                          CodeGenLrb.GENERATE_CODE_FILE_OVERWRITE),
                              CodeGenLrb.get(CodeGenLrb.GENERATE_CODE_TITLE),
                              null, true))
                      return true;
              }
              
              
          }
          
          fos = new FileOutputStream(f);
          bos = new BufferedOutputStream(fos);
          osw = new OutputStreamWriter(fos, "UTF8");

          osw.write(fileContents);
          // Closed here so the text is flushed before success is set; the finally block closes it
          // again, which has no effect on an already closed stream.
          osw.close();

          success = true;
        }
        catch (Exception ex)
        {
          // handle the exception
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);

        }
        finally
        {
          // Each stream is closed separately and its close errors are ignored, so one failure does
          // not skip the other closes or change the returned result.
          if (osw != null)
          {
            try
            {
              osw.close();
            }
            catch (Exception e)
            {
            }
          }

          if (bos != null)
          {
            try
            {
              bos.close();
            }
            catch (Exception e)
            {
            }
          }

          if (fos != null)
          {
            try
            {
              fos.close();
            }
            catch (Exception e)
            {
            }
          }
        }

        return success;
    }
    
    /**
     * Joins the workflow name and the node name with a hyphen and turns spaces into underscores,
     * e.g. "My Flow" and "Node 1" give "My_Flow-Node_1".
     */
    private String generateDefaultFileName(){
        return StringUtils.getReplacedString( _editor.getWorkflow().getName() + "-" + _node.getData().getName(), " " , "_");
    }

    public GenerateCode(Context aContext, Node aNode, WorkflowEditor aEditor,
                        CODE_GENERATION_OPTION aOption) {
        super();
        _context = aContext;
        _node = aNode;
        _editor = aEditor;
        _option = aOption;
    }

    /**
     * Returns false without showing anything when no option was given. Otherwise shows the
     * optional notice, generates the content for the option and sends it to its destination; any
     * exception is stored for getException and makes the result false.
     */
    public boolean run() {
        boolean success = true;

        if (_option == null) return false;

        MessageDialog.optionalInformation( CODE_GEN_SKIPPED_INFORMATION, 
                                          Ide.getMainWindow(),
                                          CodeGenLrb.get(CodeGenLrb.GENERATE_CODE_DESCRIPTION_SQL),
                                          CodeGenLrb.get(CodeGenLrb.GENERATE_CODE_TITLE), null);
          try{      
            if( _option.equals(CODE_GENERATION_OPTION.SQL_TO_CLIPBOARD)) 
              {
                setClipboardContents(getSQLContents());
              }
            else if( _option.equals(CODE_GENERATION_OPTION.SQL_TO_FILE)) 
              {
                // For the file options, the result of saveToFile becomes the result of run.
                success = saveToFile( getSQLContents(), CodeGenLrb.get(CodeGenLrb.FILE_EXTENSION_SQL_DESCRIPTION), "sql");
              }
            else if( _option.equals(CODE_GENERATION_OPTION.SQL_SCRIPT_TO_CLIPBOARD)) 
              {
                setClipboardContents(getSQLScriptContents());
              }
            else if( _option.equals(CODE_GENERATION_OPTION.SQL_SCRIPT_TO_FILE)) 
              {
                success = saveToFile( getSQLScriptContents(),
                                      CodeGenLrb.get(CodeGenLrb.FILE_EXTENSION_SQL_SCRIPT_DESCRIPTION), "sql");
              }
        } catch(Exception ex){
            _exception = ex;
            success = false;
        }

        return success;
    }

    /**
     * Same header and session fixes as the plain SQL, followed by the lineage script, which
     * carries DEFINE statements for its substitution variables.
     */
    private String getSQLScriptContents() throws Exception{
        return "/* " + generateHeader()+ " */\n" + generateSQLFixes() + getLineageSQLScript();
    }
    
    /**
     * Finds the model node whose metadata id matches the edited node; with no workflow model or no
     * match the body is an empty string.
     */
    private String getLineageSQLScript() throws Exception{
        NodeType nd = _node.getData();
        WorkflowModel workflowModel = _editor.getWorkflowNode().getWorkflowModel();
        
        if( workflowModel == null){
            return "";
        }
        
        AbstractDataNode adn = (AbstractDataNode)workflowModel.findNodeByMetadataId( nd.getId());
        
        if( adn == null){
            return "";
        }
        
       return adn.getLineageSQLDefinition().generateSQLScript();
   }
    
    /**
     * Header comment, session fixes, then the node's stacked SQL.
     */
    private String getSQLContents(){
        return "/* " + generateHeader() + " */\n" + generateSQLFixes() + getStackedSQL();
    }

    private String getStackedSQL() {
        NodeType nd = _node.getData();
        WorkflowModel workflowModel = _editor.getWorkflowNode().getWorkflowModel();
        
        if( workflowModel == null){
            return "";
        }
        
        // Same lookup as the lineage script; an unmatched id yields an empty body instead of an
        // error.
        AbstractDataNode adn = (AbstractDataNode)workflowModel.findNodeByMetadataId( nd.getId());
        
        if( adn == null){
            return "";
        }
        
       return adn.getStackedSQL( workflowModel, true);
    }

  


  /**
   * Replaces every "&" and then every "--" with "_", e.g. "A&B--C" becomes "A_B_C", so names
   * placed in generated SQL comments add no substitution marker or line-comment marker.
   */
  public static String cleanUpNodeNameForSQLComments( String name) {    
      String temp = StringUtils.getReplacedString(name, "&" ,"_");
      return StringUtils.getReplacedString(temp, "--", "_");
  }

  /**
   * Fills each placeholder of WORKFLOW_HEADER; workflow, project and connection names get the same
   * clean-up as the node name, and the date uses the default locale's date format for the current
   * time.
   */
  private String generateHeader()
  {
    String header = "";
    String nodeId = _node.getData().getName();
    String nodeName = cleanUpNodeNameForSQLComments(nodeId);
    header = StringUtils.getReplacedString(WORKFLOW_HEADER, "<NODE_NAME>", nodeName);
    header = StringUtils.getReplacedString(header, "<WORKFLOW_NAME>", 
                                               cleanUpNodeNameForSQLComments(_editor.getWorkflow().getName()));
    header = StringUtils.getReplacedString(header, "<PROJECT_NAME>", 
                                               cleanUpNodeNameForSQLComments(ProjectFolder.getProjectFolder(_context).getLabel()));
    header = StringUtils.getReplacedString(header, "<CONNECTION_NAME>", 
                                               cleanUpNodeNameForSQLComments(ConnectionFolder.getConnectionFolder(_context).getConnectionName()));

    String format = (DateFormat.getDateInstance().format(Calendar.getInstance()
                                                                 .getTime()));
    header = StringUtils.getReplacedString(header, "<DEPLOY_DATE>", format);
    return header;
  }

  /* always returns an empty string */
  public static String replaceSourceNamesWithParms(final String prevSQL)
  {
      return "";
  }

  /**
   * Joins the connection's session fix statements, each ended by ";\n", under a "--ALTER SESSION
   * FOR OPTIMIZER" line; with no fixes it returns an empty string, so no empty heading is emitted.
   */
  public String generateSQLFixes() { 
      String sqlFixes = "";
    String[] sqlFixesA = ConnectionFolder.getConnectionAlterSessionFixes();
    for( int i = 0; i < sqlFixesA.length; i++){
        sqlFixes+= sqlFixesA[i] + ";\n";
    }
    
    if( sqlFixes.length() > 0){
        sqlFixes = "--ALTER SESSION FOR OPTIMIZER\n" + sqlFixes;
    }
      
      return sqlFixes;
  }

    

}
