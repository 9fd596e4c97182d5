/*
 * Builds the inspector rows for a feature extraction build node and handles reads and edits of
 * them. The constructor inserts eight build rows, all in one shared build group, at slots taken
 * from RowIndex, then adds the common rows. getValueAt answers the inspector's per-column queries
 * from the stored Property objects. setValueAt stores edited complex values on their row and
 * pushes them to the inspected node element.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.AbstractNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyGroupImpl;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

public class FeatureExtractionBuildNodePropertyModel extends AbstractNodePropertyModel
{
  /**
   * Counter shared with RowIndex: each RowIndex constant takes its current value and then
   * increments it, so the counter changes once RowIndex initializes.
   */
  private static int PROPERTY_START_INDEX = getInitialIndex();

  /**
   * Slots follow declaration order from getInitialIndex(); for example, a start of 3 gives
   * MODEL_ADDED_REMOVED 3, ALGORITHM_SETTINGS 4 and so on up to COMMENT 12, ten consecutive rows.
   * Moving a constant renumbers every later one.
   */
  interface RowIndex {
	  int MODEL_ADDED_REMOVED = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
    int ALGORITHM_SETTINGS = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
    int CASE_IDS = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	  int MODELS_RERUN = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	  int MODEL_ANNOTATION = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
    int MODEL_NAME = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	  int MODEL_USEFOROUTPUT = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	  int MINING_ATTRIBUTE_SETTINGS = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;

	  int NAME = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	    int COMMENT = FeatureExtractionBuildNodePropertyModel.PROPERTY_START_INDEX++;
	  }

	/**
	 * Gives the base class the slot reserved for the name row.
	 */
	@Override
	protected int getRowIndexforNAME()
	{
		return RowIndex.NAME;
	}
	
	@Override
	protected int getRowIndexforCOMMENT()
	{
		return RowIndex.COMMENT;
	}

    protected static class Groups {

        /**
         * A single group shared by all eight build rows, titled from the preferences bundle.
         */
        public static final PropertyGroupImpl CUSTOM_BUILD = new PropertyGroupImpl(
          	      PreferencesLrb.get("PI_BUILD_NODE_GROUP_BUILD_TITLE"));
    }

    

    public FeatureExtractionBuildNodePropertyModel( final Context context) {
    	

        super(context);

        // A null selection or a selection of more than one element leaves the model with no rows.
        Element[] selection = context.getSelection();
        if( selection == null || selection.length > 1 )
        {
          return; // PI should be disabled
        }

        //get the selected node as Inspector element
        WorkflowNodeInspectorElement element = (WorkflowNodeInspectorElement) selection[0].getData();        
        // The inspected node's data supplies the name used as the initial value of all eight build
        // rows.
        NodeType data = element.getNode().getData();
        // Rows are inserted with List.add(index, element) in ascending RowIndex order; add throws
        // if the list is shorter than the index, and inserting out of order would shift rows away
        // from their slots.
        List<Property> rows = getRows();

    
        Property property = new Property( "modelAddedorRemoved", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL"), data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_VIEW_PROPERTY_MODEL_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MODEL_ADDED_REMOVED, property);
        
        Property property1 = new Property( "algTreeSettings", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"), data.getName(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.ALGORITHM_SETTINGS, property1);
        
        Property property2 = new Property( "caseAttributes", PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.CASE_IDS, property2);
        
        Property property3 = new Property( "modelsRerun", PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), data.getName(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_BUTTON_MARK_FOR_RERUN_BUILD"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MODELS_RERUN, property3);
        
        Property property4 = new Property( "modelAnnotation", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MODEL_ANNOTATION, property4);
        
        Property property5 = new Property( "modelName", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"), data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MODEL_NAME, property5);
        
        Property property6 = new Property( "modelUseForOutput", PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), data.getName(), PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MODEL_USEFOROUTPUT, property6);
        
        Property property7 = new Property( "miningAttributeSettings", PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE"), data.getName(), PropertyLrb.get("PI_BUILD_GROUP_BUILD_ATTRIBUTE_USAGE_DESCRIPTION"), Groups.CUSTOM_BUILD );
        rows.add(RowIndex.MINING_ATTRIBUTE_SETTINGS, property7);
        
        // Runs after the build rows are inserted; RowIndex reserves NAME and COMMENT as the two
        // slots that follow them.
        addCommonProperties(data, rows);
    }

   
    /**
     * Answers one inspector cell, selecting the Property field by comparing the mapped column
     * object by identity. A column outside the mapping, or an unmatched column object, yields
     * DOES_NOT_EXIST.
     */
    @Override
    public Object getValueAt( final int row, final int col ) {

      Property property = (Property) getRows( ).get( row );
      Object[] columnIndexes = getColumnMapping( );

      if( row < 0 || row >= getRowCount( ) || col < 0 || col >= columnIndexes.length ) {
        return PropertyModel.DOES_NOT_EXIST;
      }

      Object columnIndex = columnIndexes[col];

      Object result;

      if( columnIndex == COLUMN_ID ) {
        result = property.getId( );
      } else if( columnIndex == COLUMN_GROUP ) {
        result = property.getGroup( );
      } else if( columnIndex == COLUMN_DISPLAY_NAME ) {
        result = property.getDisplayName( );
      } else if( columnIndex == COLUMN_DISPLAY_VALUE ) {
        result = property.getValue( );
      } else if( columnIndex == COLUMN_DESCRIPTION ) {
        result = property.getDescription( );
      } else if( columnIndex == COLUMN_NAME ) {
        result = property.getId( );
      } else if( columnIndex == COLUMN_VALUE ) {
        result = property.getValue( );
      } else if( columnIndex == COLUMN_EDITOR_FACTORY_2 ) {
        // A new editor factory is built on each call, bound to this row's Property and the model's
        // context.
        result = new PropertyEditorFactory2( property, getContext( ) );
      } else if( columnIndex == COLUMN_IS_WRITABLE ) {
        result = isCellEditable( row, col );
      } else if( columnIndex == COLUMN_IS_HIDDEN ) {
        result = false;
      } else if( columnIndex == IdePropertyModel.COLUMN_HELP ) {
        // The help topic id is the same for every row of this model.
        result = "feature_node_pi";
      } else {
        result = PropertyModel.DOES_NOT_EXIST;
      }

      return result;
    }
   
    /**
     * Edits on the ID column for any of the eight build rows bypass the base class. The value must
     * be a ComplexProperty or the cast throws; it is stored on the row and then passed to the node
     * element's updateNode. Every other row or column, including name and comment, goes to the
     * superclass.
     */
    @Override
    public void setValueAt( final Object value, final int row, final int col ) {
	  
        List<Property> rows = getRows();
      Object columnIndex = getColumnMapping()[col];
      if( columnIndex == COLUMN_ID ) {
    	  WorkflowNodeInspectorElement myElement = this._workflowNodeInspectorElement;
    	  if(row == RowIndex.MODEL_ADDED_REMOVED || row == RowIndex.MINING_ATTRIBUTE_SETTINGS
    				|| row == RowIndex.ALGORITHM_SETTINGS|| row == RowIndex.CASE_IDS||row == RowIndex.MODELS_RERUN
    				|| row == RowIndex.MODEL_ANNOTATION|| row == RowIndex.MODEL_NAME || row == RowIndex.MODEL_USEFOROUTPUT){
    		  ComplexProperty mycomplexProp =	(ComplexProperty) value;
		  
		        Property myRow = rows.get(row);
				myRow.setValue(value);
				
				myElement.updateNode(mycomplexProp);
				
    	  }
    	  else{
        super.setValueAt( value, row, col );}
      } else {
        super.setValueAt( value, row, col );
      }
    }

  	
    
}
