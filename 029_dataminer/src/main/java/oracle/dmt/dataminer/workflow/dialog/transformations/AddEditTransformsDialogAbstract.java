/*
 * Base dialog for adding or editing one transformation: buildDialog asks the subclass for
 * candidate attributes, turns each into a TransformationSourceAttribute, and hands the list and a
 * name map to one of two panels. The panel shows statistics only when the node's input statistic
 * table has a name. The chosen panel is kept in content, and getTransformedAttribute reads the
 * result from it, so it works only after buildDialog has returned a dialog. isUpdateWhenFinished
 * combines a stored preference with the shared statistics state.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.TransformationPreferencesSettings;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;

abstract public class AddEditTransformsDialogAbstract extends EditTransformationsAbtractDialog<TransformationNode>
{
  /**
   * Assigned only by buildDialog. It stays null if no attributes were found or buildDialog was
   * never called, and getTransformedAttribute then throws a NullPointerException.
   */
  protected AddEditTransformsPanelAbstract content;
  protected TransformationNodeType _cachedTransformationNodeType;
  protected List<TransformationSourceAttribute> _selectedSourceColumns;
  protected TransformationStatisticsState state;


  public  AddEditTransformsDialogAbstract(TransformationNodeType transformationNodeType,
                                          TransformationStatisticsState state,
                                          List<TransformationSourceAttribute> selectedSourceColumns,
                                          boolean isPI)
  {
    super();
    _cachedTransformationNodeType = transformationNodeType;
    this.state = state;
    this.isPI = isPI;
    _selectedSourceColumns = selectedSourceColumns;
  }

  /**
   * Abstract, each deriving class provides its own attributes set, e.g. available source columns or output columns.
   */
  protected abstract List<AttributeType> getXformAttributes(AbstractDataNode inputDataNode);
  
  /**
   * This initializer runs before the constructor body, so the value the constructor assigns is the
   * one kept.
   */
  protected boolean isPI = false;



  @Override
  protected JEWTDialog buildDialog(Context context, TransformationNode node, AbstractDataNode input) {
    final List<AttributeType> availAttrs = getXformAttributes(input);
    final List<TransformationSourceAttribute> curAttrs = new ArrayList<TransformationSourceAttribute>();

    // With no candidate attributes the user sees an error dialog and the caller gets null instead
    // of a dialog.
    if ((null == availAttrs) || availAttrs.isEmpty()) {
      MessageDialog.error(Ide.getMainWindow(), XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MSG"),
        XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE") , null);
      return null;
    }

    final Map<String, TransformationSourceAttribute> xforAttributesMap = new HashMap<String, TransformationSourceAttribute>();
    for (AttributeType at : availAttrs) {
      TransformationSourceAttribute xfat = null;
      // Attributes that are already source attributes are cloned. Any other attribute type is
      // copied into a new source attribute and marked as not an output.
      if (at instanceof TransformationSourceAttribute) {
        xfat =  AttributeTypeHelper.cloneTransformationAttribute(at);
      }
      else {
        xfat = new TransformationSourceAttribute();
        AttributeTypeHelper.copyAttribute(xfat, at);
        xfat.setIsOutput(false);
      }
      curAttrs.add(xfat);
      // The list and the map hold the same objects. If two attributes share a name, the map keeps
      // the later one while the list keeps both.
      xforAttributesMap.put(xfat.getName(), xfat);
    }
    
    if ((null != this._cachedTransformationNodeType.getInputStatisticTable()) 
      && (null != this._cachedTransformationNodeType.getInputStatisticTable().getName())) 
    {
      // The two panel constructors take the state and node-type arguments in different orders.
      content = new AddEditTransformsPanelWithStats(
        context, 
        this._cachedTransformationNodeType, 
        this.state,
        xforAttributesMap, 
        curAttrs, 
        this._selectedSourceColumns,
        isPI);
    }
    else {
      content = new AddEditTransformsPanelNoStats(
        context, 
        this.state,
        this._cachedTransformationNodeType, 
        xforAttributesMap, 
        curAttrs, 
        this._selectedSourceColumns);
    }

    JEWTDialog dlg = super.buildDialog(context, content);
    // Only the panel with the histogram and statistics tabs gets the larger minimum size.
    if (content instanceof AddEditTransformsPanelWithStats)
      dlg.setMinimumSize(455, 700);
    
    return dlg;
  }
  
  public MapTransformedSource getTransformedAttribute() {
    return content.getTransformedAttribute();
  }
  
  private static Preferences _p = Preferences.getPreferences();
  private TransformationPreferencesSettings transformSettings = TransformationPreferencesSettings.getInstance(_p);
  
  /**
   * Returns true only when the stored preference is on and the state reports an input statistic
   * table. If the preference is off, the state is not consulted.
   */
  @Override
  public boolean isUpdateWhenFinished() {
    boolean ret = transformSettings.isUpdateWhenFinished();
    if (ret)
      ret = state.hasInputStatisticTable();
    return ret;
  }
}
