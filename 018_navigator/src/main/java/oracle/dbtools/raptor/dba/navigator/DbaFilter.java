/*
 * Loads the children of a DBA navigator connection node on a background task so the tree is not
 * blocked. loadChildrenImpl returns a single dummy element at once and queues a RaptorTask. The
 * task's doWork asks the registry's factory for object types, their folders and the schema's
 * categories. A listener on that task removes the dummy and fires the real children when the task
 * finishes, or cleans up the node when it fails or is cancelled. The tooltip field is shared
 * between getToolTipText and the task, which overwrites it once loading has run.
 */
package oracle.dbtools.raptor.dba.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.AbstractConnectionNode;
import oracle.dbtools.raptor.navigator.DummyElement;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.TypeContainerFilter;
import oracle.dbtools.raptor.navigator.WrappedException;
import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.CategoryInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.DBException;

public class DbaFilter extends TypeContainerFilter
{

  /**
   * Looks up the factory in the "sqldev.dbanav" registry, keyed by the owning DbaConnection's
   * qualified name and its connection. The owner's data must be a DbaConnection, or the cast
   * throws ClassCastException.
   */
  @Override
  protected ObjectFactory getFactory() throws IOException, DBException
  {
    ObjectFactoryRegistry of = ObjectFactoryRegistry.getRegistry("sqldev.dbanav");
    DbaConnection c = (DbaConnection)this.getOwner().getData();
    return of.getFactory(c.getQualifiedConnectionName(),c.getConnection());
  }
    
    /**
     * Cached tooltip: null until first asked for, and replaced by doWork with the short label plus
     * a message suffix.
     */
    private String m_tooltip;
    /**
     * Fills the tooltip from the owner's short label only while it is still null, so later calls
     * return the cached value, including the one doWork sets.
     */
    public String getToolTipText() 
    {
        if( m_tooltip == null)
        {
        m_tooltip = ((AbstractConnectionNode)getOwner().getData()).getShortLabel();
        }
        return m_tooltip;
    }

    @Override
    protected Object getKey(Object child)
    {
        return null;
    }

    @Override
    protected boolean loadInThread()
    {
        return true;
    }

    @Override
    protected List<Element> loadChildrenImpl() throws IOException
    {
        // Final so the anonymous task and listener can still reach the node after this method has
        // returned.
        final AbstractConnectionNode node = (AbstractConnectionNode)getOwner().getData();

        // The task reports through the IDE status bar, and its result is the list of folder
        // elements built in doWork.
        RaptorTask<List<Element>> task = new RaptorTask<List<Element>>(Messages.getString("DbaFilter.0"), true, IRaptorTaskRunMode.IDE_STATUSBAR){ //$NON-NLS-1$

            // Turns a failed checkCanProceed into an AbortException named after the stage, so
            // doWork stops and its catch wraps it in a TaskException.
            private void checkStatus(String where) throws AbortException {
              try {
                checkCanProceed();
              }
              catch(ExecutionException e) {
                throw new AbortException(where);
              }
            }
        	
            @Override
        	protected List<Element> doWork() throws TaskException {
        		List<Element> list = new ArrayList<Element>();
                try
                {
                    ObjectFactory factory = null;
                    try  {
                      // Checked first so a task that may no longer proceed stops before the
                      // factory lookup.
                      checkStatus("getFactory");
                      factory = DbaFilter.this.getFactory();
                    }
                    catch(DBException e) {
                    //allow this to pass, the factory stays null and is checked below
                    }
                    // Set even when the factory is null, so the tooltip changes from the bare
                    // label once a load has run.
                    m_tooltip = node.getShortLabel() + Messages.getString("DbaFilter.2"); //$NON-NLS-1$
                    if( factory!=null) {
                        // Protocol, connection name and schema are the same for the whole pass and
                        // go into every folder URL built below.
                        final String URL_PROTOCOL = getURLProtocol();
                        final String CNAME = factory.getConnectionName();
                        final String SCHEMA = factory.getSchema();

                        // Adds one element per DatabaseFolder of each listed type; folders for
                        // which createFolderInstance returns null are skipped.
                        for(ObjectType m : factory.listTypes(null))
                        {
                            final String TYPE = m.getType();
                            DatabaseFolder[] f = m.getFolders();
                            for(int i=0; i< f.length; i++)
                            {
                              DBFolderInstance folder = factory.createFolderInstance(TYPE, f[i]);
                              if( folder!=null) {
                                  // The connection type is put on the folder before the tree
                                  // element is made from it.
                                  folder.setProperty("ConnectionType", factory.getConnectionType());
                                  Element te = createTypeFolder(folder, DBURLFormatHelper.getURL(URL_PROTOCOL, CNAME, null, SCHEMA, folder.getType()));
                                  list.add(te);
                              }
                            }
                        }
                        // The double cast through a raw List treats the categories as
                        // CategoryInstance without a check, so a wrong element type fails only in
                        // the loop below. Category folders follow all the type folders in the
                        // list.
                        List<CategoryInstance> cs = (List<CategoryInstance>)(List)factory.createSchemaInstance(null).listCategories();
                        for( CategoryInstance c : cs) {
                            URL u = DBURLFormatHelper.getURL(URL_PROTOCOL, CNAME, null, SCHEMA, c.getDescriptor().getType());
                            list.add(new CategoryFolder(u, c));
                        }
                    }
                }
                catch(IOException e) {
                	// A WrappedException is unwrapped one level so the task reports its cause;
                	// other IOExceptions are passed on unchanged.
                	Throwable ex = e;
                	if(e instanceof WrappedException) {
                		ex = ex.getCause();
                	}
                	throw new TaskException(ex);
                }
                catch(AbortException e) {
                  throw new TaskException(e);
                }
                // With a null factory the list is empty, so the node ends with no children once
                // the dummy is removed.
                return list;
			}

        	// Returns true without stopping anything itself; the task actually ends at its next
        	// checkStatus call.
        	public boolean cancel() {
            	//cancellation is checked in doWork
        		return true;
        	}
        };

        // clean up when the task is cancelled or fails, add the children when it finishes
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
        	
          public void taskCancelled(RaptorTaskEvent taskEvent) {
            cleanupOnError(node);
          }

          // A connection cancel and a task cancel both count as the user's choice, so neither
          // shows an error dialog.
          private boolean isCancel(Throwable t) {
            return t instanceof ConnectionCanceledException || t instanceof CancellationException;
          }
          
          public void taskFailed(RaptorTaskEvent taskEvent) {
            // Walks down nested DBExceptions to the deepest non-null cause. For example, a
            // DBException wrapping a DBException wrapping an SQLException yields the SQLException,
            // while a DBException with no cause stays the reported cause.
            Throwable ex = taskEvent.getThrowable();
            Throwable cause = ex;
            while(ex instanceof DBException) {
              ex = ex.getCause();
              if(ex != null)
                cause = ex;
            }
            if(!isCancel(cause)) {
              ExceptionDialogRunnable exDialogRunnable = new ExceptionDialogRunnable(Messages.getString("DbaFilter.3"), cause); //$NON-NLS-1$
              // The dialog runs on the event thread; from the task thread, invokeAndWait blocks
              // until it returns, and any exception from that wait is dropped so cleanup below
              // still runs.
              if(SwingUtilities.isEventDispatchThread())
                exDialogRunnable.run();
              else {
                try {
                  SwingUtilities.invokeAndWait(exDialogRunnable);
                }
                catch(Exception e){}
              }
            }
            // Cleanup runs whether or not a dialog was shown.
            cleanupOnError(node);
          }
          
          public void taskFinished(RaptorTaskEvent taskEvent) {
            //hide the dummy
            UpdateMessage.fireChildRemoved(node, DummyElement.INSTANCE);
            // If getResult throws, the exception is ignored, so the dummy is gone and no children
            // are added.
            try {
              Object result = task.getResult();
              List<Element> list = (List<Element>)result;
              UpdateMessage.fireChildrenAdded(node, list);
            }
            catch(InterruptedException ex) {}
            catch(ExecutionException ex) {}
          }
        });
        
        //add the task
        RaptorTaskManager.getInstance().addTask(task);
        
        //return a dummy until the task has loaded the children
        return Collections.singletonList((Element)DummyElement.INSTANCE);
    }
    
    /**
     * Empty override, so no properties are preset on a folder.
     */
    protected void fillInInitialProperties(DBItemInstance folder)
    {
    }

    private Element createTypeFolder(DBFolderInstance folder, URL u)
    {
        return DatabaseNavigatorElementFactory.getTypeFolder(u,folder);
    }
}
