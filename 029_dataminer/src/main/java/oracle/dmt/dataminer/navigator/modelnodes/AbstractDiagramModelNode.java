/*
 * Base for model nodes that are shown as a diagram in an SDM engine. Subclasses supply the SDM
 * model through createModel and a loadImpl that fills _odmModel and _exists. load runs loadImpl in
 * a background progress job and throws OpenAbortedException when the job cannot start or is
 * cancelled. The engine's model is wrapped in an undo filter. Property changes reported by the
 * diagram are copied onto AbstractNode objects, except while loading. closeImpl drops the SDM
 * model, the existence flag and the loaded model, so the next open starts from nothing.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.model.IlvAbstractSDMModel;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.navigator.AbstractSDMEngineNode;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.OpenAbortedException;
import oracle.javatools.dialogs.ExceptionDialog;

public abstract class AbstractDiagramModelNode 
  extends AbstractSDMEngineNode
  implements ModelNode {
  
  /**
   * SDM model that subclasses create lazily in createModel and reuse until closeImpl sets it back
   * to null.
   */
  protected IlvAbstractSDMModel _model;
  protected Model               _odmModel;
  protected String              schema;
  /**
   * Null means not yet determined; subclasses set false when the loaded model has no general
   * description.
   */
  protected Boolean             _exists;
  protected Icon _icon;

  /**
   * Creates the SDM model.
   * @return The model
   */
  @Override
  abstract protected IlvSDMModel createModel();
  
  public AbstractDiagramModelNode(URL urlValue) {
    super(urlValue);
    _exists = null;
  }

  public AbstractDiagramModelNode() {
  }
  
    @Override
  protected IlvSDMEngine createEngine() {
    IlvSDMEngine eng = super.createEngine();
    // Turns off the engine's selection highlighting for these viewers.
    eng.setHighlightingSelection(false);
    return eng;
  }
  
  
  @Override
  protected void installModelFilters(IlvSDMEngine engine) {
    IlvSDMModel originalModel = engine.getModel();
    // The engine's model is replaced by a filter that wraps the original, so later calls to
    // engine.getModel() return the filter rather than the raw model.
    SDMUndoFilter filter = new SDMUndoFilter(originalModel);
    engine.setModel(filter);
  }

  /**
   * Unwraps a filter installed by installModelFilters to get the model underneath it.
   */
  public IlvSDMModel getFilteredModel(SDMUndoFilter filter) {
    IlvSDMModel model = filter.getFilteredModel();
    return model;
  }
  
  
 
  
  @Override
  public void propertyChanged(SDMPropertyChangeEvent ev) {
    // Changes that arrive while isLoading() reports true are not copied onto workflow nodes.
    if (!isLoading()) {
      Object obj = ev.getObject();
      // Only AbstractNode objects receive the new value; events for any other object are ignored.
      if (obj instanceof AbstractNode) {
        ((AbstractNode) obj).setProperty(ev.getPropertyName(), ev.getNewValue());          
      }    

    }
  }

  @Override
  public Icon getIcon() {

    // The icon is resolved once per instance and then cached.
    if (_icon == null) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("GENERIC_MODEL_NODE_ICON"));
    }
    return _icon;
  }

  @Override
  public void objectAdded(SDMModelEvent sdmModelEvent) {
  }

  @Override
  public void objectRemoved(SDMModelEvent sdmModelEvent) {
  }

  @Override
  public void linkSourceChanged(SDMModelEvent sdmModelEvent) {
    
  }

  @Override
  public void linkDestinationChanged(SDMModelEvent sdmModelEvent) {
    
  }

  @Override
  public void dataChanged(SDMModelEvent sdmModelEvent) {
    
  }

  @Override
  public void adjustmentFinished(SDMModelEvent sdmModelEvent) {
    
  }

  @Override
  protected void saveImpl() throws IOException {
    
  }

  /**
   * Opens the node.
   */
  @Override
  protected void openImpl() throws IOException {
    super.openImpl();

  }

  @Override
  protected void closeImpl() throws IOException {
    super.closeImpl();
    _model = null;
    _exists = null;
    _odmModel = null;

  }

  @Override
  public boolean mayHaveChildren() {
    return false;
  }

  @Override
  public Model getOdmModel() {
    return _odmModel;
  }

  @Override
  public void setSchema(String schname) {
    this.schema = schname;
  }

  @Override
  public String getSchema() {
    return this.schema;
  }

  @Override
  public Boolean isModelExists() {
    return _exists;
  }

  @Override
  public void load() {
    // Either failure path ends in OpenAbortedException: a start failure first shows the error in a
    // dialog, and a cancelled job is checked once start returns.
    LoadInBackground job = new LoadInBackground();
    try {
      job.setTitle(ModelNodesLrb.get("LOADING_TITLE"));
      job.setMessage(ModelNodesLrb.get("LOADING_VIEWER_MSG"));
      job.start(true);
    } catch (ProgressException e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
      throw new OpenAbortedException();
    }
    boolean canceled = job.isCanceled();

    if (canceled) {
      // Abort open due to cancellation.
      throw new OpenAbortedException();
    }
  }


  /**
   * Loads the model.
   * @see Model#load(Connection)
   */
  protected abstract void loadImpl();
  
  
  /**
   * Progress job that calls the enclosing loadImpl; its Boolean.TRUE result is unused, since
   * finish does nothing.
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
      // Records the cancellation so that load can abort opening the node.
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


}
