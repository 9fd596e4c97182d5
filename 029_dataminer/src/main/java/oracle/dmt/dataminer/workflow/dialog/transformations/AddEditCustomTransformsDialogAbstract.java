/*
 * Builds the add or edit transformation dialog: a subclass hook lists the transformable
 * attributes, each is turned into a TransformationSourceAttribute, and both a name map and a list
 * of them feed a no-stats panel that the superclass wraps in a dialog. getTransformedAttribute
 * reads from that panel, so buildDialog must have succeeded first. isUpdateWhenFinished combines a
 * transformation preference with whether the state has an input statistics table.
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
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Base for the add and edit custom transformation workflow dialogs.
 */
public abstract class AddEditCustomTransformsDialogAbstract 
  extends EditTransformationsAbtractDialog<TransformationNode>
{
  /**
   * Kept from the constructor; subclasses pass true or false for it.
   */
  protected boolean isPI = false;
  
  /**
   * Set only in buildDialog when attributes exist; until then it is null.
   */
  protected AddEditTransformsPanelAbstract content;

  protected TransformationNodeType _cachedTransformationNodeType;

  protected TransformationStatisticsState state;

  protected TransformationOutputAttribute _editedColumn;
  
  public AddEditCustomTransformsDialogAbstract(TransformationNodeType nodeType,
                                                  TransformationStatisticsState state,
                                                  TransformationOutputAttribute editedColumn,
                                                  boolean isPI) {
    super();
    _cachedTransformationNodeType = nodeType;
    _editedColumn = editedColumn;
    this.state = state;
    this.isPI = isPI;
  }

  /**
   * @return return list of attributes which can be transformed.
   */
  protected abstract List<AttributeType> getXformAttributes(AbstractDataNode parent);

  @Override
  protected JEWTDialog buildDialog(Context ctx,
                                   TransformationNode node,
                                   AbstractDataNode parent)
  {
    // Check that we have columns to transform.
    List<AttributeType> attributes = getXformAttributes(parent);
    
    List<TransformationSourceAttribute> attributesList = new ArrayList<TransformationSourceAttribute>();
    
    // Null or empty attributes show an error and return no dialog, so callers must handle a null
    // result.
    if (null != attributes && !attributes.isEmpty())
    {
      Map<String, TransformationSourceAttribute> attributesMap = 
        new HashMap<String, TransformationSourceAttribute>();
      for (AttributeType type: attributes) 
      {
        TransformationSourceAttribute att = null;
        // Attributes already of the source type go through cloneTransformationAttribute; any other
        // type is wrapped in a new source attribute filled by copyAttribute and marked as not
        // output.
        if(type instanceof TransformationSourceAttribute) 
        {
          att = AttributeTypeHelper.cloneTransformationAttribute(type);
        }
        else     
        {
          att = new TransformationSourceAttribute();
          AttributeTypeHelper.copyAttribute(att, type);
          att.setIsOutput(false);
        }
        attributesList.add(att);
        // Keyed by name, so with duplicate names the map keeps the last one while the list keeps
        // all of them.
        attributesMap.put(att.getName(), att);        
      }

      content = new AddEditCustomTransformsPanelNoStats(ctx, state, this._editedColumn, this._cachedTransformationNodeType, attributesMap, attributesList);
    }
    else
    {
      MessageDialog.error(Ide.getMainWindow(),
                          XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_MSG"),
                          XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"),
                          null);
      return null;
    }

    JEWTDialog dlg = super.buildDialog(ctx, content);
    
    // Panels of the with-stats type get a minimum size of 520 by 800.
    if(content instanceof AddEditTransformsPanelWithStats)
    {
      dlg.setMinimumSize(520, 800);
    }
    return dlg;
  }


  @Override
  public MapTransformedSource getTransformedAttribute()
  {
    return content.getTransformedAttribute();
  }
  
  /**
   * One Preferences instance is shared by all dialogs, while each dialog reads its settings object
   * when it is constructed.
   */
  private static Preferences _p = Preferences.getPreferences();
  private TransformationPreferencesSettings transformSettings = 
      TransformationPreferencesSettings.getInstance(_p);
  
  @Override
  public boolean isUpdateWhenFinished() { 
    boolean isUpdate = transformSettings.isUpdateWhenFinished();
    if(isUpdate) {
      // Example: with the preference on but no input statistics table, the result is false; both
      // must hold.
      isUpdate = state.hasInputStatisticTable() ? true : false;
    }
    return isUpdate;
  }

}
