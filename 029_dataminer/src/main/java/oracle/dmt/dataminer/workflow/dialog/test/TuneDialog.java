/*
 * A properties dialog for tuning classification results: it builds a TunePanel on the traversable
 * context, and invoke wraps the context, results and build node into a TuneState before opening.
 */
package oracle.dmt.dataminer.workflow.dialog.test;

import java.util.List;
import java.util.Locale;

import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.ide.Context;

public class TuneDialog extends AbstractPropertiesDialog {
  /**
   * Header and window title both read the same bundle key.
   */
  private static final String _HEADER_TITLE =
      DialogsLrb.get("TUNE_DIALOG_TITLE");
  private static final String _DIALOG_TITLE =
    DialogsLrb.get("TUNE_DIALOG_TITLE");

  @Override
  protected String getDialogTitle() {
    return _DIALOG_TITLE;
  }


  @Override
  protected String getWizardName() {
    return _HEADER_TITLE;
  }       

  @Override
  protected TunePanel buildPanel() {
    return new TunePanel(getTraversableContext());
  }

  protected TuneState buildState(Context ctx, List<ClassificationResultType> results, AbstractBuildNode node) {
    return new TuneState(ctx, results, node, Locale.getDefault());
  }

  /**
   * Uses the JVM's default locale for the new state.
   */
  public boolean invoke(Context ctx, List<ClassificationResultType> results, AbstractBuildNode node) {
    return invoke(buildState(ctx, results, node));
  }
}
