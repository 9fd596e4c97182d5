/*
 * A workflow node that holds mining models and accepts no incoming links. Refactoring renews model
 * ids in a copy of its metadata and records the models group with the undo filter. It then gives
 * the name-to-model map to each child that consumes models before cascading the refactor to every
 * child. A database query narrows the output models to classification models with certain stored
 * comments.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;

public final class ModelNode extends AbstractModelNode {

  public ModelNode(String name, NodeType data, Context context) {
    super(name, data, context);
  }

  public void setProperty(String key, Object value) {
    super.setProperty(key, value);
  }

  /**
   * Refactors models inside Model node.
   */
  @Override
  public void refactor(Node fromNode, boolean fromXMLImport) throws Exception {
    // The cast assumes the undo filter is an OdmrSDMUndoFilter; any other filter fails here before
    // any state changes.
    OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter) getUndoFilter();

    // Set node state to ready before refactoring.
    setNodeReady();
    List<RefModelType> models = getOutputModels();

    // The result is keyed by model name, which the loop below uses to find each model's new id.
    Map<String, RefModelType> outputModels =
      WorkflowUtils.refactorModels(getContext(), models, getModel(), true);


    // Edits go to a copy of the metadata, not to getData() directly; the updated models group from
    // the copy is what reaches the undo filter.
    ModelNodeType newData = (ModelNodeType) MetaDataHelper.copyMetadataObject(getData());
    ModelNodeType.Models value = newData.getModels();

    for (ModelNodeType.Models.Model model : value.getModel()) {
      RefModelType refModel = outputModels.get(model.getName());

      // Models with no entry in the map keep their old id.
      if (refModel != null)
        model.setModelId(refModel.getModelId());
    }

    // Save metadata
    filter.prepareUndo(this, getContext(), "modelsGroup", value);

    // Each consumer child gets the map before its own refactor is called; fromXMLImport is passed
    // as the useUserSchema flag.
    for (AbstractNode child : findChildNodes()) {
      if (child instanceof ModelConsumer) {
        ((ModelConsumer) child).refactorModelReferences(this, outputModels,
                                                        fromXMLImport);
      }
      child.refactor(this, fromXMLImport);
    }
  }

  /**
   * The returned value and the node state reflect only this node; child validation, when
   * requested, does not change the result.
   */
  public boolean validate(boolean validateChildren) {
    boolean valid = super.validate(validateChildren);
    setState(valid);
    if (validateChildren)
      validateChildren();
    return valid;
  }

  public void initNewInstance(Context context) {
    super.initNewInstance(context);
  }

  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_MODEL_NODE_NAME");
  }

  /**
   * Model nodes accept no incoming links, so the two handlers below throw if ever called.
   */
  public boolean isAllowedConnectionFrom(Node fromNode) {
    return false;
  }

  public void handleNewConnectionFrom(Node fromNode) {
    throw new RuntimeException("This is not allowed");
  }

  public void handleRemoveConnectionFrom(Node fromNode) {
    throw new RuntimeException("This is not allowed");
  }

  public String getHelpTopic() {
    return "model_node";
  }

  public URL getNodeIcon() {
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_MODEL_ICON"));
  }

  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_MODEL_ICON"));
  }

  /**
   * Returns the output models the database lists as classification models that are either decision
   * trees commented BALANCED or CUSTOM, or any algorithm commented TUNED, and whose algorithm
   * matches the one recorded here; order follows getOutputModels.
   */
  public List<RefModelType> getModelsContainingCostMatrix() throws Exception {
    ArrayList result = new ArrayList();
    SQLHelper mSqlHelper = new SQLHelper();

    String sql =
      "SELECT OWNER, MODEL_NAME, MINING_FUNCTION, ALGORITHM " +
        "FROM ALL_MINING_MODELS " +
        "WHERE MINING_FUNCTION = 'CLASSIFICATION' " +
        "AND ((ALGORITHM = 'DECISION_TREE' AND COMMENTS IN ('BALANCED', 'CUSTOM')) " +
        "OR COMMENTS IN ('TUNED'))";

    // Keyed OWNER.MODEL_NAME so workflow models can be matched by uppercased schema and name, e.g.
    // schema dmuser and name clas1 become DMUSER.CLAS1.
    Hashtable models = new Hashtable();

    try {
      mSqlHelper.pstmt =
          Connections.getSharedConnection(this.getContext()).prepareStatement(sql);
      mSqlHelper.pstmt.setFetchSize(100);

      mSqlHelper.rs = mSqlHelper.pstmt.executeQuery();

      while (mSqlHelper.rs.next()) {
        ModelGeneralDescription desc =
          new ModelGeneralDescription(mSqlHelper.rs.getString("OWNER"), mSqlHelper.rs.getString("MODEL_NAME"),
                                      mSqlHelper.rs.getString("MINING_FUNCTION"),
                                      mSqlHelper.rs.getString("ALGORITHM"), null, null, null, null);

        models.put(desc.getOwner() + "." + desc.getModelName(), desc);
      }
    } catch (Exception e) {
      // Rethrown unchanged; the finally block still runs mSqlHelper.close() on success or failure.
      throw e;
    } finally {
      mSqlHelper.close();
    }

    List outputModels = getOutputModels();
    for (Iterator i = outputModels.iterator(); i.hasNext();) {
      RefModelType model = (RefModelType) i.next();

      // A model missing from the query result, or with a different algorithm in the database, is
      // left out.
      ModelGeneralDescription desc =
        (ModelGeneralDescription) models.get(model.getSchema().toUpperCase() + "." +
                                             model.getName().toUpperCase());

      // Add the model to the returned list only if it exists in the db with the same algorithm
      if ((desc != null) &&
          (model.getMiningAlgorithm().value().equals(desc.getAlgorithm()))) {
        result.add(model);
      }
    }

    return result;
  }
}
