/*
 * Holds the import dialog's choices, namely the IDE context, the workflow name, the rename flag
 * and the XML file path, and performs the import. The constructor stores the path and derives a
 * default name from it. finish reads the whole file as UTF-8 text and passes it, with the shared
 * connection, the target project folder's id, the name and the rename flag, to
 * Workflow.WorkFlowImport.
 */
package oracle.dmt.dataminer.workflow.workflowImport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.WorkflowWizard;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFileSystem;

public class WorkflowDialogState {
    
    private Context _context;
    private String _name;
    /**
     * Defaults to true, and the import receives it unchanged unless setRenameObjects changes it.
     */
    private boolean _renameObjects = true;
    private String _XMLFileName = null;
    
    public WorkflowDialogState(Context ctx, String XMLFile) {
        super();
        _context = ctx;
        _XMLFileName = XMLFile;
        loadDefaults();
    }

  private Workflow finishCreate() throws Exception {

    FileInputStream fis = null;
    InputStreamReader isr = null;
    Reader bufferedReader = null;
    StringBuffer sb = null;
    try {
      Connection conn = null;
      conn = Connections.getSharedConnection(_context);
      fis = new FileInputStream(_XMLFileName);
      sb = new StringBuffer(); 
      // Decodes the file as UTF-8 no matter what the platform's default charset is.
      isr = new InputStreamReader(fis, "UTF8");
      bufferedReader = new BufferedReader(isr);
      int ch; 
      // Reads one char at a time until read returns -1 at end of file, so the buffer holds the
      // entire document.
      while( (ch = bufferedReader.read()) > -1) {
          sb.append( (char)ch ); 
      }
      // The cast requires that getRoot's URL resolves to a project folder node.
      final ProjectFolder root = (ProjectFolder)NodeFactory.find(getRoot(getContext())); 
      Workflow workflow = 
          Workflow.WorkFlowImport(_context, conn, root.getId(),getName(), _renameObjects, sb); 
      return workflow;
      
    } finally {
    //close the file
        if (isr != null) {
            try {
                isr.close();
            } catch (Exception e) {
            }
        }        
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
    }
  }

  /**
   * If the selected node is a workflow, its parent URL is used, so the import lands in the folder
   * that contains it; any other node's own URL is returned.
   */
  public static URL getRoot(Context context) {
    final Node node = context.getNode();
    URL root = node.getURL();
    if (node instanceof WorkflowNode) {
      root = URLFileSystem.getParent(node.getURL());
    }
    return root;
  }

    public Workflow finish() throws Exception {
        return finishCreate();
    }
    
    private void loadDefaults() {
        _name = loadDefaultName();

    }

    private String loadDefaultName() {

    // Takes the last path segment and drops its extension, e.g. "/tmp/a.b.xml" gives "a.b", and
    // "C:\data\flow.xml" (no "/") falls back to the backslash and gives "flow"; a path with no
    // separator uses the whole string.
    int begin = _XMLFileName.lastIndexOf("/");
    if (begin == -1) { 
        begin = _XMLFileName.lastIndexOf("\\");
    }
    String name = _XMLFileName.substring(begin+1);
    int extIndex = name.lastIndexOf(".");
    String origName = extIndex == -1 ? name : name.substring(0,extIndex);

    /*
     * origName is our "preferred" name; it is truncated to 30 chars before
     * the new diagram URL is built from it.
     */
    if ( origName.length() > 30 ) { // truncate anything larger than 30.
        // e.g. a 35-character base name keeps only its first 30 characters.
        origName = origName.substring(0,30);
    }

    URL diagramURL;
    String diagramName = "";
    String folderName = "";
    String name2 = "";
    Connection conn = null;
     try {
         conn = Connections.getSharedConnection(_context);
         diagramName = origName;
         // The default name is the final component of the diagram URL built from the base name,
         // with an empty folder name.
         diagramURL = WorkflowWizard.buildNewDiagramURL(_context, diagramName, folderName);
         name2 = URLFileSystem.getName(diagramURL);
     } catch (Exception x) {
         x.printStackTrace();
     }
     return name2;
    }
            
    public String getName() {
        // Throws NullPointerException if setName was given null.
        return _name.toString();
    }

    public void setName(String name) {
        _name = name;
    }

    public Context getContext() {
        return _context;
    }


    public void setRenameObjects(boolean ren) {
        _renameObjects = ren;
    }
    
    public void setXMLFileName(String xml) {
        _XMLFileName = xml;
    }
}
