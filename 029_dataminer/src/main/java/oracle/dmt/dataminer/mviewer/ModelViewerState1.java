package oracle.dmt.dataminer.mviewer;

import java.sql.Connection;

import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.ide.Context;

/**
 * The mining model a viewer shows: the model of the context's model node, loaded from the
 * database before the viewer reads its owner, name and general description.
 */
public class ModelViewerState1 {
  private Context _context;
  private Model   _odmModel;

  public ModelViewerState1(Context context) {
    _context = context;
  }

  /**
   * Loads the node's model on the connection given; a model the node has loaded already is not
   * read again, so a null connection is enough then.
   */
  public void load(Connection connection) throws Exception {
    // The context's node must be a model node, or this cast throws.
    ModelNode node = (ModelNode) _context.getNode();
    _odmModel = node.getOdmModel();
    // The model is kept even if loading it throws.
    _odmModel.load(connection);
  }

  public Model getOdmModel() {
    return _odmModel;
  }

  /**
   * All getters need load first; before it the model is null and they throw NullPointerException.
   */
  public ModelGeneralDescription getModelDesc() {
    return _odmModel.getModelGeneralDescription();
  }

  public String getUserName() {
    return _odmModel.getUserName();
  }

  public String getModelName() {
    return _odmModel.getModelName();
  }
}
