/*
 * Base for model nodes in the navigator tree. Opening a node calls load, which runs loadImpl in a
 * background progress job, and closing calls unload to drop the cached state. loadImpl gets a
 * connection named by the short label of the nearest ConnectionFolder ancestor. It takes the model
 * name from whichever repository data type the node carries, loads the model from the node's
 * schema and sets _exists from its general description. For existing SVM classification, SVM
 * regression and anomaly nodes, it also resolves the linear-kernel flag on the same connection
 * before closing that connection.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;

public abstract class AbstractModelNode
  extends BaseTreeNode
  implements ModelNode {

  protected     String         _schema;
  /**
   * Tri-state: null until a load decides it, then true or false.
   */
  private       Boolean        _exists;
  private       Model          _odmModel;
  private       Icon           _icon;

  public AbstractModelNode(URL urlValue) {
    super(urlValue);
    _exists = null;
  }

  public AbstractModelNode() {
  }

  @Override
  public Icon getIcon() {

    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("GENERIC_MODEL_NODE_ICON"));
    }
    return _icon;
  }

  @Override
  public Model getOdmModel() {
    return _odmModel;
  }

  @Override
  public Boolean isModelExists() {
    return _exists;
  }

  @Override
  protected void openImpl() throws IOException {
    super.openImpl();
    // Loading on open makes the model and its existence flag available to the viewer.
    load();
  }

  @Override
  protected void closeImpl() throws IOException {
    super.closeImpl();
    unload();
  }

  /**
   * Subclasses such as ANModelNode override this and call super to clear their own caches as well.
   */
  public void unload() {
    _exists = null;
    _odmModel = null;
  }

  @Override
  public boolean mayHaveChildren() {
    return false;
  }

  /**
   * Load model in the background.
   * @see #loadImpl()
   */
  @Override
  public void load() {
    LoadInBackground job = new LoadInBackground();
    try {
      job.setTitle(ModelNodesLrb.get("LOADING_TITLE"));
      job.setMessage(ModelNodesLrb.get("LOADING_VIEWER_MSG"));
      job.start(true);
    } catch (ProgressException e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the model.
   * @see Model#load(Connection)
   */
  private void loadImpl() {
    Connection con = null;
    try {
      // The short label of the enclosing ConnectionFolder chooses the connection; a node with no
      // such ancestor fails here, and the error is shown in the dialog below.
      String snm = ((ConnectionFolder) getParent().getAncestor(ConnectionFolder.class, true)).getShortLabel();
      con = Connections.getUniqueConnection(snm);
      Object repdata = getRepositoryData();
      String tnm = null;

      if (repdata instanceof ModelType) {
        tnm = ((ModelType) repdata).getName();
      } else if (repdata instanceof TestModelType.Model) {
        tnm = ((TestModelType.Model) repdata).getName();
      } else if (repdata instanceof ModelNodeType.Models.Model) {
        tnm = ((ModelNodeType.Models.Model) repdata).getName();
      } else {
        // Any other repository data stops the load, and the exception is reported through the
        // catch block.
        throw new RuntimeException("Invalid state detected");
      }
      _odmModel = new Model(getSchema(), tnm);

      _odmModel.load(con);
      // A general description equal to _NONE means the named model is not in the schema, so
      // _exists becomes false.
      _exists = _odmModel.getModelGeneralDescription().equals(ModelGeneralDescription._NONE) ? false : true;
      // Runs before the finally block, because loadLinearKernel needs the connection still open.
      if (_exists && this instanceof SVMCModelNode) {
        ((SVMCModelNode) this).loadLinearKernel(con);
      }else if (_exists && this instanceof SVMRModelNode) {
        ((SVMRModelNode) this).loadLinearKernel(con);
      } else if (_exists && this instanceof ANModelNode) {
        ((ANModelNode) this).loadLinearKernel(con);
      }
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
    } finally {
      // The connection is closed whether or not loading succeeded; an error while closing is only
      // printed.
      if (null != con) {
        try {
          con.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Unlike the diagram base class, load here never reads isCanceled, so a cancelled job does not
   * abort opening.
   */
  class LoadInBackground
    extends ProgressRunnable {

    /**
     * Indicates if the job has been canceled
     */
    boolean _canceled = false;

    /**
     * Constructor.
     */
    public LoadInBackground() {
    }

    /**
     * Loads model.
     * @see #loadImpl()
     * @return Always Boolean.TRUE
     * @throws Exception
     */
    @Override
    protected Object doWork() throws Exception {
      loadImpl();
      return Boolean.TRUE;
    }

    protected void finish(Object o) {
    }

    /**
     * Indicates that the job has been canceled
     */
    @Override
    protected void doCancel() {
      super.doCancel();
      _canceled = true;
    }

    /**
     * Returns true whether the job has been canceled
     *
     * @return true if cancel() was called.
     */
    public boolean isCanceled() {
      return _canceled;
    }
  }

  
  @Override
  public void setSchema(String schema) {
    this._schema = schema;
  }

  @Override
  public String getSchema() {
    return this._schema;
  }


}
