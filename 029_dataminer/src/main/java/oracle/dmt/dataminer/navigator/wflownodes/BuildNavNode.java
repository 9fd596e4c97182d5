/*
 * Read-only navigator node for a model build step. Whether it can expand depends on its repository
 * data, and BuildNavNodeFilter lists the models as its children. The icon is not loaded lazily:
 * setIcon must be called with the build data first, or getIcon returns null.
 */
package oracle.dmt.dataminer.navigator.wflownodes;

import java.math.BigDecimal;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;

public class BuildNavNode extends BaseTreeNode {
  /**
   * A per-instance field, unlike the shared lazy icons of sibling nodes; it stays null until
   * setIcon runs.
   */
  private       Icon   _icon;
  private BigDecimal   _id;
  
  public BuildNavNode() {
    super();
  }

  public boolean mayHaveChildren() {
    Object obj = getRepositoryData();
    // Test node data also counts as expandable, yet BuildNavNodeFilter adds children only for
    // build node data, so a test node expands to an empty list.
    if (obj instanceof BuildNodeType || obj instanceof TestNodeType) return true;
    return false;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }


  @Override
  public Icon getIcon() {
    return _icon;
  }

  public void setIcon(BuildNodeType data) {
    // Subclasses are checked in a fixed order. Any other build type, null included, since
    // instanceof is false for null, falls through to the generic model icon.
    if (data instanceof ClassificationBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_CLASSIFICATION_ICON"));
    } else 
    if (data instanceof RegressionBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_REGRESSION_ICON"));
    } else
    if (data instanceof AssociationBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_ASSOCIATION_ICON"));
    } else
    if (data instanceof ClusteringBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_CLUSTERING_ICON"));
    } else
    if (data instanceof AnomalyDetectionBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_ANOMALY_DETECTION_ICON"));
    } else
    if (data instanceof FeatureExtractionBuildNodeType) {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_FEATURE_EXTRACTION_ICON"));
    } else
    {
      _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_MODEL_ICON"));
    }
  }
  
  public void setId(BigDecimal id) {
    _id = id;
  }

  public BigDecimal getId() {
    return _id;
  }
}
