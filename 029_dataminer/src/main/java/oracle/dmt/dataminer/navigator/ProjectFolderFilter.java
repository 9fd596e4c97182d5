/*
 * Loads a project's workflows from the repository as the deferred children of its navigator node.
 * loadChildrenImpl opens the enclosing connection folder and fetches the workflows for the project
 * id. It maps each workflow to a WorkflowNode that getWorkflowNode finds or creates by URL. Each
 * child is attached both to the returned list and to the project folder.
 */
package oracle.dmt.dataminer.navigator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public class ProjectFolderFilter extends BaseDeferredFilter {
    public ProjectFolderFilter() {
        super();
    }

    /**
     * Load the children of a ProjectFolder node.
     * @param node ProjectFolder object
     * @return List
     * @throws Exception
     */
    protected List<Element> loadChildrenImpl(TNode node) throws Exception {
        ConnectionFolder connectionFolder =
            (ConnectionFolder)node.getAncestor(ConnectionFolder.class);
        
        ProjectFolder projectFolder =
            (ProjectFolder)node.getAncestor(ProjectFolder.class);
        
        List list = new ArrayList();
        
        try {
            // The folder is opened first because the query uses its shared connection. Any failure
            // after this point is printed, and the list built so far is returned.
            connectionFolder.open();
            
            //  synch children
            List children = Workflow.getWorkflows(connectionFolder.getSharedConnection(), projectFolder.getId());
            
            Workflow childData = null;
            WorkflowNode childNode = null;
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                childData = (Workflow)iter.next();
                // The node URL is the project path plus the workflow name. For example, project
                // path /c/p and workflow wf1 give /c/p/wf1, so an existing node for that path is
                // reused.
                childNode = 
                    getWorkflowNode(projectFolder.getURL().getPath() + "/" + childData.getName(), true);
                
                // Repository data already on a reused node is kept; only its id is refreshed.
                if (childNode.getRepositoryData() == null){
                    childNode.setRepositoryData(childData);
                }
                childNode.setId(childData.getId());
                // Children are parented to this filter's owner and marked clean before being added
                // without notification.
                childNode.setParent(getOwner());
                childNode.markDirty(false);
                list.add(childNode);
                projectFolder.add(childNode,false);
            }
            projectFolder.markDirty(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Create a workflow node for the dataminer filesystem.
     * @param wfpath
     * @param doCreate
     */
    static public WorkflowNode getWorkflowNode(String wfpath,
                                                      boolean doCreate) {

        WorkflowNode node = null;
        try {
            URL nodeURL =
                URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfpath);

            // With doCreate true the node is found or created; with false it is only looked up. On
            // any exception the message is printed and null is returned.
            node =
                    doCreate ? (WorkflowNode)NodeFactory.findOrCreate(WorkflowNode.class,
                                                              nodeURL) :
                            (WorkflowNode)NodeFactory.find(nodeURL);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return node;
    }
}
