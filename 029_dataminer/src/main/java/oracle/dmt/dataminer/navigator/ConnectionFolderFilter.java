/*
 * Loads the children of a connection node in the navigator. It rejects connections that fail the
 * user check, opens the node and its shared connection, runs checkConnection, and on success adds
 * one project folder per repository project. Each rejection shows a dialog and throws
 * InterruptedException to stop the load. getProjectFolder maps a project path to its node by URL.
 */
package oracle.dmt.dataminer.navigator;

import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.dmt.dataminer.utils.ConfigUtils;
import oracle.ide.Ide;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.javatools.dialogs.MessageDialog;

public class ConnectionFolderFilter extends BaseDeferredFilter {

    protected List<Element> loadChildrenImpl(final TNode folderNode) throws Exception{
      
      ConnectionFolder data = (ConnectionFolder)folderNode.getData();
      // The dialog is posted to the Swing event thread with invokeLater, and the exception aborts
      // the load without waiting for it.
      if( !ConfigUtils.isValidUserConnection( data.getConnectionName() ) ){
        SwingUtilities.invokeLater( new Runnable(){
          public void run(){
            MessageDialog.critical(Ide.getMainWindow(), 
                                   DataminerNavigatorLrb.get("SYSDBA_CONN_NOT_ALLOWED"), 
                                   DataminerNavigatorLrb.get("SYSDBA_CONN_NOT_ALLOWED_TITLE"), 
                                   null);
          }
        });

        throw new InterruptedException("Connection does not meet requirements and cannot be opened");
      }
    
      List<Element> nodes = new ArrayList<Element>();
      
      data.open();
      Connection dbconnection = data.getSharedConnection();
      // On failure the node is disconnected, closing its children and connection, before the load
      // is aborted.
      if ( !data.checkConnection() ){
        
        //checkConnection() has already shown the error message
        data.disconnect();
        throw new InterruptedException("Connection does not meet requirements and cannot be opened");
      }
      
      
      
      //Guaranteed to receive a good connection here
      List<WorkflowProject> projs = WorkflowProject.getProjects( dbconnection );

      for ( WorkflowProject proj : projs ){
        // The child URL path is the connection node's path plus "/" plus the project name.
        ProjectFolder projFolder = getProjectFolder( data.getURL().getPath() + "/" + proj.getName(), true );
        // the project view has a row for each of a project's workflows
        if ( nodes.contains( projFolder ) )
          continue;
        // Only a folder not yet listed gets its repository data, id and parent, and is added both
        // to the returned list and to the connection node.
        projFolder.setRepositoryData( proj );
        projFolder.setId(proj.getId());
        projFolder.setParent(getOwner());
        nodes.add(projFolder);
        data.add(projFolder, false);
      }

      data.markDirty( false );
      return nodes;
    }
    
    public static ProjectFolder getProjectFolder( String path, boolean create )
    {
      ProjectFolder node = null;
      URL url;
      try
      {
        // create chooses findOrCreate over find; any exception prints its message and leaves the
        // result null.
        url = URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), path);
        if ( create )
          node = (ProjectFolder)NodeFactory.findOrCreate(ProjectFolder.class, url);
        else
          node = (ProjectFolder)NodeFactory.find(url);
      }
      catch (Exception ex)
      {
        System.out.println(ex.getMessage());
      }
      return node;
    }

    
}
