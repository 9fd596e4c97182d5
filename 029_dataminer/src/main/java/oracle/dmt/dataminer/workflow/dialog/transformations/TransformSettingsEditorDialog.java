/*
 * Builds the settings dialog for a transformation node, showing a statistics panel once the node's
 * input statistic table has a name and a pre-run panel otherwise. The chosen panel is kept in
 * content. The graph and refresh-button update methods pass their calls on to it only when it is
 * the post-run panel, and are ignored otherwise. Icons are loaded once into static fields by
 * initRes before the panel is built, and static getters return them. Closing the dialog calls
 * cleanUp on the current content.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerAttributesDialog;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.icons.OracleIcons;

public class TransformSettingsEditorDialog extends DataConsumerAttributesDialog<TransformationNode>
{
  // Content components
  AbstractDialogPanel content;

    // Objects icons images
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;
  	private static Icon _editIcon;
  	private static Icon _addIcon;
  	private static Icon _addCustomTransformIcon;
  	private static Icon _outputTrueIcon;
  	private static Icon _outputFalseIcon;

  	
    public TransformSettingsEditorDialog()
  {
  }

    @Override
    protected JEWTDialog buildDialog(Context context, TransformationNode inObj, AbstractDataNode dataNode)
    { 
    	
       // The node's data is cast to TransformationNodeType, so a node carrying any other data type
       // throws ClassCastException here.
       TransformationNodeType tt = ((TransformationNodeType)inObj.getData());
       ResultType inTable = tt.getInputStatisticTable();
       // statistics are available only once the node has been run
       boolean hasRun = ((null != inTable)&&(null != inTable.getName()));
    	// Runs before either panel is built, so the static icon getters return loaded icons rather
    	// than null from this point on.
    	initRes();
        if (hasRun)
        	content = new TransformationNodeAttributesPanel(this, context, inObj);        	        
        else
        	content = new TransformationNodeAttributesPanelPreRun(this, context, inObj);        	 
    	
      // The two-argument overload creates the CustomJEWTDialog and sets its content and title.
      // Sizes are applied afterwards, on the dialog it returns.
      JEWTDialog dialog = buildDialog(context, content);
        dialog.setMinimumSize(new Dimension(400, 380));
        dialog.setPreferredSize(new Dimension(800, 700));
        return dialog;
    }

    @Override
    protected JEWTDialog buildDialog(Context context, JPanel attributeMapPanel)
    {
        IdeMainWindow mainWindow = Ide.getMainWindow();
        // CustomJEWTDialog is used so that disposing the dialog also releases the content panel.
        JEWTDialog dialog = new CustomJEWTDialog(mainWindow, wizName, 7);
        dialog.setContent(attributeMapPanel);
        dialog.setTitle(getDialogTitle());

        return dialog;
    }    
    
    /**
     * Left empty, so no help is registered for this dialog.
     */
    @Override
    protected void registerHelp(JEWTDialog dialog)
    {
    }

	/**
	 * Only _valid_attribue_icon is checked, but all seven cached icons are loaded together inside
	 * the block. Because the fields are static, every later dialog reuses them and the loading
	 * happens once.
	 */
	public void initRes()
	{
		if (_valid_attribue_icon == null)
		{
		    final Class<?> clsMe = PIComponentPanel.class;
		    final Class<?> clsEditor = WorkflowEditor.class;
  		    
  		    _invalid_attribue_icon = UIResourceHelper.getImageIcon(clsEditor, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
  			_valid_attribue_icon = UIResourceHelper.getImageIcon(clsEditor, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
  			_editIcon = InspectorArb.getIcon(24);
  			_addIcon = UIResourceHelper.getImageIcon(clsMe, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
  			_addCustomTransformIcon = UIResourceHelper.getImageIcon(clsMe, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_EXPRESSION_ICON"));
  			_outputTrueIcon = UIResourceHelper.getImageIcon(clsEditor, WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
  			_outputFalseIcon= UIResourceHelper.getImageIcon(clsEditor, WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));
		}
	}
    
    @Override
  protected String getDialogTitle()
  {
      return  XformDialogsLrb.get("DIALOG_TITLE");
  }

	
	public static Icon getValid_attribue_icon()
	{
		return _valid_attribue_icon;
	}

	public static Icon getInvalid_attribue_icon()
	{
		return _invalid_attribue_icon;
	}

	/**
	 * Unlike the other icon getters, this one is fetched on every call instead of being cached by
	 * initRes, so it works even before initRes has run.
	 */
	public static Icon getRemoveIcon()
	{
  	return OracleIcons.getIcon("delete.png");
	}

	public static Icon getEditIcon()
	{
		return _editIcon;
	}

	public static Icon getAddIcon()
	{
		return _addIcon;
	}

	public static Icon getCustomTransformIcon()
	{
		return _addCustomTransformIcon;
	}

	/**
	 * The pre-run panel has no refresh button or graphs, so this method and the update methods
	 * below do nothing unless the post-run panel is showing.
	 */
	void updateResfresButtonState()
	{
		if (content instanceof TransformationNodeAttributesPanel)
			((TransformationNodeAttributesPanel) content).updateResfresButtonState();
	}

	void updateGraph(GraphDataModel model)
	{
		if (content instanceof TransformationNodeAttributesPanel)
			((TransformationNodeAttributesPanel) content).updateGraph(model);
	}

	void updateGraph(Map<String,GraphDataModel> multigraph)
	{
		if (content instanceof TransformationNodeAttributesPanel)
			((TransformationNodeAttributesPanel) content).updateGraph(multigraph);
	}

	void updateGraphNoData()
	{
		if (content instanceof TransformationNodeAttributesPanel)
			((TransformationNodeAttributesPanel) content).updateGraphNoData();
	}

	class CustomJEWTDialog extends JEWTDialog
	{
		CustomJEWTDialog(Frame owner, String title, int styles){
			super(owner, title, styles);	
		}
		@Override
		public void dispose()
		{
			super.dispose();
			// Reads content at dispose time, so cleanUp goes to whichever panel buildDialog stored
			// last.
			content.cleanUp();
		
		}
	}

	
	public static Icon getOutputTrueIcon()
	{
  			return _outputTrueIcon;
	}

	public static Icon getOutputFalseIcon()
	{
		return _outputFalseIcon;
}

}
