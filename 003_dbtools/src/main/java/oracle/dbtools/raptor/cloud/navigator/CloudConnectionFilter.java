/*
 * Child filter for a cloud connection node. Its background task first opens the connection; if
 * that succeeds, the task returns one CloudFolder for each type name listed by CloudObjectTypes.
 * Each folder's URL carries the connection name and the type, and CloudFolder reads the connection
 * name back from it. getKey identifies folders in the filter's cache by their type string.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.connection.CloudTask;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

public class CloudConnectionFilter extends AbstractCloudFilter<CloudConnection>
{
  protected CloudTask<List<Element>> getTask()
  {
    // Owner and name are read now and captured as finals for use later inside the anonymous task.
    final CloudConnection owner = (CloudConnection)getOwningElement();
    final String cName = owner.getConnectionName();
    final CloudTask<List<Element>> task = new CloudTask<List<Element>>(
        CloudBrowserResources.getString("TASK_CLOUD_CONNECT"),
        true,
        IRaptorTaskRunMode.TASKVIEWER)
    {
      @Override
      protected String getConnectionName()
      {
        return cName;
      }

      @Override
      protected List<Element> doWork() throws TaskException
      {
        List<Element> children = new ArrayList<Element>();
        try
        {
          // test connection
          owner.getConnection();
          // folders are fixed, adding fixed node types
          for (String tName : CloudObjectTypes.listTypes())
          {
            CloudFolder folder = createFolder(cName, CloudObjectTypes.getType(tName));
            if (folder != null)
            {
              children.add(folder);
            }
          }
        }
        catch (IOException io)
        {
          // An IOException while connecting becomes a TaskException, so the task fails and
          // AbstractCloudFilter shows its error dialog and closes this connection node.
          throw new TaskException(io);
        }
        return children;
      }
    };
    return task;
  }

  private CloudFolder createFolder(String cName, CloudObjectType cFolder)
  {
    // The folder URL is built from the sqldev.cloud string, the connection name and the folder's
    // type, with both middle arguments left null.
    URL folderURL = DBURLFormatHelper.getURL("sqldev.cloud", cName, null, null, cFolder.getType());
    CloudFolder folder = new CloudFolder(folderURL);
    folder.setObjectType(cFolder);
    return folder;
  }
  
  protected boolean loadInThread()
  {
    return false;
  }

  @Override
  protected Object getKey(Object node)
  {
    // Folders are keyed by their type string and other locatable elements by URL; anything else
    // gets a null key.
    if (node instanceof CloudFolder)
    {
      return ((CloudFolder)node).getType();
    }
    else if (node instanceof Locatable)
    {
      return ((Locatable)node).getURL();
    }
    return null;
  }
}
