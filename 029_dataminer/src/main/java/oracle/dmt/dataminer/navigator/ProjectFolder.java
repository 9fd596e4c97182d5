/*
 * Represents a data-mining project in the navigator tree. Each node carries a repository id and a
 * WorkflowProject as repository data, and all nodes share one lazily loaded icon. The static
 * helpers find the project for the current IDE selection: either the selected ProjectFolder itself
 * or the nearest ProjectFolder ancestor of a selected DataMinerNode. Deletion runs in two steps.
 * The repository rows go first through WorkflowProject.delete, then each node has its children
 * closed and is removed from its connection folder on the Swing event thread.
 */
package oracle.dmt.dataminer.navigator;

import java.awt.EventQueue;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.javatools.icons.OracleIcons;

public class ProjectFolder extends BaseTreeNode {
    /**
     * Shared by every ProjectFolder; it is filled on the first getIcon call and reused after that.
     */
    private static Icon s_icon;

    public ProjectFolder() {
        // Every project node gets the NAVIGABLE attribute when it is constructed.
        getAttributes().set(ElementAttributes.NAVIGABLE);
    }
    
    public boolean isDeleteable() {
        return true;
      }

    public Icon getIcon() {
        if (s_icon == null) {
            s_icon = OracleIcons.getIcon("project.png");
        }

        return s_icon;
    }
    
    private BigDecimal _id;

    /**
     * Sets the id (from the repository) on this node.
     * 
     * @param id
     */
    public void setId(BigDecimal id) {
        _id = id;
    }

    /**
     * Gets the id (from the repository) on this node.
     */
    public BigDecimal getId() {
        return _id;
    }
    
    public static WorkflowProject getWorkflowProject(Context context){
        
        // Stays null when getProjectFolder finds no project. Otherwise the node's repository data
        // is cast to WorkflowProject, so that data must be a WorkflowProject.
        WorkflowProject project = null;

        ProjectFolder projectFolder = getProjectFolder(context);
        
        if(projectFolder != null){
            project = (WorkflowProject) projectFolder.getRepositoryData();
        }
        
        return project;
    }
    
    public static ProjectFolder getProjectFolder(Context context){
        
        ProjectFolder projectFolder = null;
        
        Node selectedNode = context.getNode();
        
        // A null selection, a Connections or ConnectionFolder node, and any node that is not a
        // DataMinerNode all yield null before any ancestor lookup.
        if(selectedNode == null){
            return null;
        }
        
        // If connections node
        if(selectedNode instanceof Connections){
            return null;
        }
        
        if(selectedNode instanceof ConnectionFolder){
            return null;
        }
        
        if(selectedNode instanceof ProjectFolder){
            projectFolder = (ProjectFolder)selectedNode;
        }else{
            
            // A selected node that is not a DataMinerNode has no project.
            if(!(selectedNode instanceof DataMinerNode)){
                return null;
            }
            DataMinerNode selectedDMNode = (DataMinerNode)selectedNode;
            
            // The search starts at the parent, so a selected node below a project resolves to that
            // project. If no ProjectFolder ancestor is found, the method returns null.
            Element ancestor = selectedDMNode.getParent().getAncestor(ProjectFolder.class);
            
            if(ancestor != null && ancestor instanceof ProjectFolder){
                projectFolder = (ProjectFolder)ancestor;
            }
        }
            
        return projectFolder;
    }
    
    static public void delete(Connection conn,
                               Element[] elements) throws Exception {

         // Every element is cast to ProjectFolder, so the array must hold only project nodes. Ids
         // are collected in the same order as the nodes.
         List projFolders = new ArrayList();
         BigDecimal[] projIds = new BigDecimal[elements.length];

         for (int i = 0; i < elements.length; i++) {
             ProjectFolder projFolder = (ProjectFolder)elements[i];
             WorkflowProject workflowProject = (WorkflowProject) projFolder.getRepositoryData();
            
             projIds[i] = workflowProject.getId();
             projFolders.add(projFolder);
         }

         //Delete the workflowProjects.
         WorkflowProject.delete(conn, projIds);

         // Remove the deleted project nodes from their connection folder
         if(projFolders.size() > 0){
             // The connection folder is taken from the first project's parent only, so all
             // elements are expected to share that folder. An empty array skips node removal
             // entirely.
             ConnectionFolder connFolder = 
                (ConnectionFolder)((ProjectFolder)
                projFolders.get(0)).getParent().getData();
             for (Iterator i = projFolders.iterator(); i.hasNext();) {
                 final ProjectFolder projFolder = (ProjectFolder)i.next();
                  closeChildrendAndRemove(projFolder, connFolder);
             }
             // Cleared once, after all removals are done, rather than after each project.
             connFolder.markDirty(false);
    }
  }
    
   private static void closeChildrendAndRemove(
                    final ProjectFolder projFolder,
                    final ConnectionFolder connFolder){
   
       try{
           // Tree changes are made on the Swing event thread. Off that thread, invokeAndWait runs
           // the close and remove there and blocks until they finish; on it, they run directly.
           if( !EventQueue.isDispatchThread() ){
               
               SwingUtilities.invokeAndWait( 
                                       new Runnable(){
                                       public void run(){
                                           
                                           projFolder.closeChildren();
                                           connFolder.remove(projFolder, true);
                                       }
                                       }
                                       );
           }else{
               projFolder.closeChildren();
               connFolder.remove(projFolder, true);
           }
       }catch(Exception e){
           // Any failure, including an interrupted wait, is printed and swallowed, so delete goes
           // on with the next project.
           e.printStackTrace();
       }
   }
}
