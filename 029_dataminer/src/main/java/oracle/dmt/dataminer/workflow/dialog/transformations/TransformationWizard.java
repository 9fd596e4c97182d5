/*
 * Defines state-key names for the transformations and columns pages, each with a dirty-flag
 * variant. Also offers a runWizard entry point that takes a parent component, IDE context,
 * transformation node, current transformations, input node and a flag.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;

import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.ide.Context;

public class TransformationWizard {
  protected static final String STATE_XFORMS = "transformations"; //$NON-NLS-1$
  protected static final String STATE_COLUMNS = "columns"; //$NON-NLS-1$
  protected static final String dirty = "Dirty"; //$NON-NLS-1$
  /**
   * Concatenation gives "transformationsDirty" and "columnsDirty", so each dirty key shares its
   * page key's prefix.
   */
  protected static final String KEY_XFORMS_PAGE_DIRTY = STATE_XFORMS + dirty;
  protected static final String KEY_COLUMNS_PAGE_DIRTY = STATE_COLUMNS + dirty;

  /**
   * Always reports success; no wizard is shown.
   */
  public boolean runWizard(Component parent,
                           Context context,
                           TransformationNode transformationNode,
                           TransformationNodeType currentTransformations,
                           AbstractDataNode inputNode,
                           boolean boolXForms) {
    boolean model = true;

    return model;
  }
}
