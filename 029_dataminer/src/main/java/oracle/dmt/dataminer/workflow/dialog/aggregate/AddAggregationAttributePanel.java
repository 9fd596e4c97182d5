/*
 * Builds one new aggregation element from a chosen source column, an aggregate function and an
 * output name, inside a Swing panel. The full constructor filters the provider's attributes,
 * creates an empty AggregationElementType, and then builds widgets, localized texts and listeners
 * in that order. The column combo decides which functions are offered and sets the element's
 * source. The function combo and the Auto Generate checkbox fill in the output name, and the Edit
 * button opens a sub group by dialog that writes back into the same element. doWork validates the
 * choices and the output name and stores the final output, after which getNewAggregationElement
 * returns the finished element.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.javatools.dialogs.MessageDialog;

/**
 * 
 * Panel for adding an aggregation of a single attribute.
 * 
 */

public class AddAggregationAttributePanel 
extends AbstractDialogPanel 
implements DataConsumerPanel {

	/**
	 * Source attributes that can be chosen as columns, keyed by name. The full constructor leaves
	 * out DATE and timestamp-derived types. The key set is also passed to the uniqueness check for
	 * output names, so an output may not reuse a source attribute's name.
	 */
	protected Map<String,AttributeType> dataProviderAttributes = new HashMap<String,AttributeType>();
	/**
	 * Aggregations already defined on the node; generated and typed output names are checked
	 * against these so they stay unique.
	 */
	protected List<AggregationElementType> allAggregationColumns;
	/**
	 * Grouping of the whole aggregation; it is only passed on to the sub group by dialog opened by
	 * the Edit button.
	 */
	protected GroupingElementType mainGroupBy;
	/**
	 * The element this panel builds. The listeners and doWork change it in place, and callers read
	 * it through getNewAggregationElement.
	 */
	protected AggregationElementType thisAggregationElement;
	/**
	 * Output name the element had before the first Edit click overwrote it. doWork compares the
	 * typed name against it, so keeping an unchanged name is not reported as a duplicate.
	 */
	private String originalOutputName;
	/**
	 * Set on the first Edit click, so later clicks don't replace originalOutputName with a name
	 * they wrote themselves.
	 */
	private boolean originalOutputSaved = false;
	
	/**
	 * Placeholder added as the last entry of both combo boxes, meaning no choice. Selecting it
	 * disables the dependent controls and makes doWork return false.
	 */
	protected static String _EMPTY_ELEMENT =
		AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_EMPTY_COLUMN");

	/*************************************************************** 
	 * . Members										  *
	 ***************************************************************/

	protected static Icon _valid_attribue_icon;
	/**
	 * Shared by all instances and loaded once, by the short constructor, while the invalid icon is
	 * still null.
	 */
	protected static Icon _invalid_attribue_icon;

	
	/***************************************************************
	 * . Construction									  *
	 ***************************************************************/	
	
	public AddAggregationAttributePanel(Context context, AbstractNode data) {
		// The short form only loads the icons; it builds no widgets and leaves the element and the
		// attribute map empty.
		super(context, data);

		// Both icons are assigned together, so testing one is enough to load them only once.
		if (_invalid_attribue_icon == null) {
			Class theClass = WorkflowEditor.class;
			_invalid_attribue_icon = UIResourceHelper.getImageIcon(theClass,
				WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
			_valid_attribue_icon = UIResourceHelper.getImageIcon(theClass,
				WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
		}
	}

	/**
	 * Full constructor: the available attributes supply the column list, and the existing
	 * aggregations keep output names unique.
	 */
	public AddAggregationAttributePanel(Context context, AbstractNode data,
		GroupingElementType mainGroupBy,
		List<AggregationElementType> allAggregationColumns,
		List<AttributeType> availableAttributes) {
		super(context, data);
		// With assertions off, a null list passes the check below and only leaves the column combo
		// holding the placeholder.
		assert(null != availableAttributes): "Available attribute collection must not be null";
		this.allAggregationColumns = allAggregationColumns;
		this.mainGroupBy = mainGroupBy;
		if (null != availableAttributes) {
			for (AttributeType at: availableAttributes) {
				String atType = at.getDataType();
				// Date and timestamp columns are skipped, so they never appear in the column combo
				// and doWork can't accept them.
				if (!atType.equals("DATE") && !DatabaseMetadataUtils.isTimestampDerived(atType))
					dataProviderAttributes.put(at.getName(), at);
			}
		}
		
		// Create a new default aggregate expresion
		thisAggregationElement = new AggregationElementType();
		// Starts with an empty source and a sub group by with an empty attribute list, so the
		// element is complete before any choice. Picking a column replaces the source, and the
		// Edit dialog replaces the sub group by.
		thisAggregationElement.setSource(new GroupingElementType());
		GroupingElementType groupByType = new GroupingElementType();
		groupByType.setAttributes(new Attributes());
		thisAggregationElement.setSubGroupBy(groupByType);

		// Must run last, because the listeners it installs read the fields set above.
		initUIComponents();
	}

	/**
	 * Order matters: initRes and initUI use the widgets that initComponents creates, and initUI
	 * replaces its placeholder combo models.
	 */
	protected void initUIComponents() {
		initComponents();
		initRes();
		initUI();						
	}
	
	private JLabel jLblOutput;
	protected JTextField jTxtOutput;
	protected JCheckBox jChkAuto;
	private JLabel jLblColumn;
	protected JComboBox jCmbColumns;
	private JLabel jLblFunction;
	protected JComboBox jCmbFunctions;
	private JLabel jLblSubGroupBy;
	protected JTextField jtxtSubGroupBy;
	protected JButton jBtnEdit;

	private void initComponents() {
		jLblOutput = new javax.swing.JLabel();
		jTxtOutput = new javax.swing.JTextField();
		jChkAuto = new javax.swing.JCheckBox();
		jLblColumn = new javax.swing.JLabel();
		jCmbColumns = new javax.swing.JComboBox();
		jLblFunction = new javax.swing.JLabel();
		jCmbFunctions = new javax.swing.JComboBox();
		jLblSubGroupBy = new javax.swing.JLabel();
		jtxtSubGroupBy = new javax.swing.JTextField();
		jBtnEdit = new javax.swing.JButton();

		// These texts and the "Item" combo models are placeholders that initRes and initUI
		// overwrite.
		jLblOutput.setText("Output:");

		jChkAuto.setText("Auto Generate");

		jLblColumn.setText("Column:");
        
        jCmbColumns.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		jLblFunction.setText("Function:");

		jCmbFunctions.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

		jLblSubGroupBy.setText("Sub Group By");

		jBtnEdit.setText("Edit");

		// The output, column and function rows form a label column and a field column, with the
		// checkbox and the Edit button to their right. The sub group by label and its text field
		// sit below.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
                .addGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(16, 16, 16)
                                .addComponent(jtxtSubGroupBy, javax.swing.GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
                            )
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(
                                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jLblFunction, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLblColumn, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLblOutput, javax.swing.GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
                                )
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jCmbFunctions, 0, 226, Short.MAX_VALUE)
                                    .addComponent(jCmbColumns, javax.swing.GroupLayout.Alignment.TRAILING, 0, 226, Short.MAX_VALUE)
                                    .addComponent(jTxtOutput, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE)
                                )
                            )
                        )
                        .addGap(18, 18, 18)
                        .addGroup(
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jBtnEdit)
                            .addComponent(jChkAuto)
                        )
                    )
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLblSubGroupBy, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                    )
                )
                .addContainerGap()
            )
		);
        
        // Gives the three row labels one common width so their fields line up.
        layout.linkSize(
            javax.swing.SwingConstants.HORIZONTAL, 
            new java.awt.Component[] {jLblColumn, jLblFunction, jLblOutput}
        );

		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblOutput)
                    .addComponent(jTxtOutput, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jChkAuto)
                )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblColumn)
                    .addComponent(jCmbColumns, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblFunction)
                    .addComponent(jCmbFunctions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                )
                .addGap(12, 12, 12)
                .addComponent(jLblSubGroupBy)
                .addGap(16, 16, 16)
                .addGroup(
                    layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jtxtSubGroupBy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, 
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtnEdit)
                )
                .addContainerGap(26, Short.MAX_VALUE)
            )
		);
        
        // Gives the three input fields one common height, and the labels below get the same
        // treatment.
        layout.linkSize(
            javax.swing.SwingConstants.VERTICAL, 
            new java.awt.Component[] {jCmbColumns, jCmbFunctions, jTxtOutput}
        );
        layout.linkSize(
            javax.swing.SwingConstants.VERTICAL, 
            new java.awt.Component[] {jLblColumn, jLblFunction, jLblOutput}
        );
	}

	/**
	 * Replaces the placeholder texts with localized strings. LEFT puts any label icon after its
	 * text.
	 */
	public void initRes() {
		jLblOutput.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_OUTPUT"));
        jLblOutput.setHorizontalTextPosition(SwingConstants.LEFT);

		jChkAuto.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_AUTO_GENERATE"));

		jLblColumn.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_COLUMN"));

		jLblFunction.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_FUNCTION"));

		jLblSubGroupBy.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_SUB_GROUP_BY"));
        jLblSubGroupBy.setHorizontalTextPosition(SwingConstants.LEFT);

		jBtnEdit.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_DLG_EDIT_SUB_GROUP_BY"));
	}

    protected JLabel getLableOutput(){
        return jLblOutput;    
    }
    
	/**
	 * Installs the listeners that tie the controls together and sets the starting state: no
	 * column, no function, Auto Generate on, and Edit disabled.
	 */
	public void initUI() {
		List<String> attrs = new ArrayList<String>();
		// Column names come from the map keys sorted alphabetically, so keys SALES and AGE are
		// listed as AGE, SALES, with the placeholder last.
		String[] attrArray = dataProviderAttributes.keySet().toArray(new String[dataProviderAttributes.size()]);

		for (int idx = 0; idx < attrArray.length; idx++) {
			attrs.add(attrArray[idx]);
		}
		Collections.sort(attrs);
		Vector<String> attrVector = new Vector<String>(attrs);
		DefaultComboBoxModel dmodel = new DefaultComboBoxModel(attrVector);
		dmodel.addElement(_EMPTY_ELEMENT);
		jCmbColumns.setModel(dmodel);
		jCmbColumns.setSelectedItem(_EMPTY_ELEMENT);
		jCmbColumns.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                // In auto mode a column change makes the generated name stale, so it is cleared; a
                // name typed by hand is kept.
                if ( jChkAuto.isSelected() )
                    jTxtOutput.setText("");
                
				String selColumn = (String) jCmbColumns.getSelectedItem();
				// With the placeholder chosen, the function combo and Edit are disabled. The
				// function list keeps its old entries and the element's source is not reset.
				if (selColumn.equals(_EMPTY_ELEMENT)) {
					jCmbFunctions.setEnabled(false);
					jBtnEdit.setEnabled(false);
					return;
				}
				
				List<String> fns = null;
				AttributeType type = dataProviderAttributes.get(selColumn);
				if( null != type ){
					// The function list depends on the default mining type of the column's data
					// type. Categorical gets the categoric functions and Numerical the numeric
					// ones; any other type, or a column missing from the map, yields none and
					// disables the controls.
					String onetype = DatabaseMetadataUtils.getDefaultMiningType(type.getDataType());
					if ( onetype.equalsIgnoreCase("Categorical"))
						fns = DatabaseMetadataUtils.AggregateFunctions.listCategoricFunctions();
					if ( onetype.equalsIgnoreCase("Numerical"))
						fns = DatabaseMetadataUtils.AggregateFunctions.listNumericFunctions();
				}
				
				if ( null == fns ) {
					jCmbFunctions.setEnabled(false);
					jBtnEdit.setEnabled(false);
					return;
				}
				jCmbFunctions.setEnabled(true);
				jBtnEdit.setEnabled(true);
				Vector<String> fnsVector = new Vector<String>(fns);
				DefaultComboBoxModel dmodel = new DefaultComboBoxModel(fnsVector);
				dmodel.addElement(_EMPTY_ELEMENT);
				jCmbFunctions.setModel(dmodel);
				// Every column change resets the function to the placeholder, so a function picked
				// for an earlier column type can't carry over.
				jCmbFunctions.setSelectedItem(_EMPTY_ELEMENT);
				
				AttributeType attrType = dataProviderAttributes.get(selColumn);
				if (null != attrType) {
					// The source becomes a grouping that holds only the chosen attribute,
					// replacing the empty or earlier source.
					GroupingElementType newSubGroupBy = new GroupingElementType();
					Attributes newAttrs = new Attributes();
					newAttrs.getAttribute().add(attrType);
					newSubGroupBy.setAttributes(newAttrs);
					
					AggregationElementType sourceParent = thisAggregationElement;		
					sourceParent.setSource(newSubGroupBy);
				}
			}
		});
		// Until a column with functions is picked, the function combo is disabled and holds only
		// the placeholder.
		jCmbFunctions.setEnabled(false);
		DefaultComboBoxModel dmodel2 = new DefaultComboBoxModel(new String[] {_EMPTY_ELEMENT});
		jCmbFunctions.setModel(dmodel2);
		jCmbFunctions.setSelectedItem(_EMPTY_ELEMENT);
		jCmbFunctions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                // Only auto mode touches the output. The name is rebuilt from the column and the
                // aggregate name of the function, made unique against allAggregationColumns. While
                // the placeholder is selected, the field stays empty.
                if ( jChkAuto.isSelected() ) {
                    jTxtOutput.setText("");
                    
                    String selFunction = (String) jCmbFunctions.getSelectedItem();
                    if ( selFunction.equals(_EMPTY_ELEMENT) )
                        return;
                    
                    String shortname = AttributeTypeHelper.createUniqueAggregationOutputName(
                        (String)jCmbColumns.getSelectedItem(), 
                        DatabaseMetadataUtils.AggregateFunctions.toAggregateName(selFunction),
                        allAggregationColumns
                    );

                    jTxtOutput.setText(shortname);       

                } 
			}
		});
        // Auto Generate starts on, so the output field starts read-only.
        jChkAuto.setSelected(true);
        jChkAuto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {

                // Turning auto off leaves the current text for the user to edit. Turning it on
                // regenerates the name, or leaves the text unchanged if either combo holds the
                // placeholder.
                jTxtOutput.setEditable(!jChkAuto.isSelected());
                if ( jChkAuto.isSelected() ) {
                    
                    String selFunction = (String) jCmbFunctions.getSelectedItem();
                    String selColumn = (String) jCmbColumns.getSelectedItem();
                    if ( selFunction.equals(_EMPTY_ELEMENT) || selColumn.equals(_EMPTY_ELEMENT) )
                        return;
                    
                    String shortname = AttributeTypeHelper.createUniqueAggregationOutputName(selColumn, 
                        DatabaseMetadataUtils.AggregateFunctions.toAggregateName(selFunction),
                        allAggregationColumns
                    );

                    jTxtOutput.setText(shortname);  
                } 
            }
				
		});
		jTxtOutput.setEditable(!jChkAuto.isSelected());
		// The sub group by text is for display only and is filled from the Edit dialog's result.
		jtxtSubGroupBy.setEditable(false);
		// The column listener enables this only for a column that has functions.
		jBtnEdit.setEnabled(false);
		jBtnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                /* "Edit" sub group by button clicked */
				AggregationNode aggr 		= (AggregationNode)getData();
				AbstractNode parent 	= ((AbstractNode)aggr).findParentNode();
				// The sub group by dialog takes the parent data node as its attribute source.
				assert(true == (parent instanceof AbstractDataNode));
			
				String selFunction = (String) jCmbFunctions.getSelectedItem();
				// The element must carry the current function and output before the dialog
				// receives it.
				thisAggregationElement.setAggregationFunction(selFunction);

				// The prior output name is recorded only on the first click, because
				// setOutputAttributeType below overwrites it with the current, not yet validated,
				// text.
				if (!originalOutputSaved) {
					originalOutputName = (null != thisAggregationElement.getOutput()) ?
						thisAggregationElement.getOutput().getName() : null;
					originalOutputSaved = true;
				}
				// Add Output of Aggregation Node
				AttributeTypeHelper.setOutputAttributeType(_context, jTxtOutput.getText(), thisAggregationElement);
                
                AggregateEditMainDialog dlg = new AggregateEditMainDialog(thisAggregationElement, mainGroupBy);
                // On confirm, the dialog's grouping replaces the element's sub group by; otherwise
                // the element keeps its previous sub group by.
                if (dlg.invoke( _context, aggr, (AbstractDataNode)parent )) {
               	    GroupingElementType ret = dlg.getGroupByElement();
                    // Set the Group By element
               	    thisAggregationElement.setSubGroupBy(ret);
               	    // Shows the grouping's expression if it has one, else the attribute names
               	    // joined by commas, so attributes A and B are shown as "A,B".
               	    if (null != thisAggregationElement.getSubGroupBy().getExpression())
               	    	jtxtSubGroupBy.setText(thisAggregationElement.getSubGroupBy().getExpression());
               	    else {
               	    	StringBuilder attrString = new StringBuilder();
               	    	for (AttributeType a: (List<AttributeType>) (List) thisAggregationElement.getSubGroupBy().getAttributes().getAttribute() ) {
               	    		if (attrString.length()>0)
               	    			attrString.append(",");
               	    		attrString.append(a.getName());
               	    	}
               	    	jtxtSubGroupBy.setText(attrString.toString());
               	    }
     			}
			}
		});
		
	}

	/**
	 * Returns false to reject the input. A missing or unknown column or a missing function fails
	 * silently, while a bad output name shows an error first. On success, the element has its
	 * function and output set.
	 */
	@Override
	public boolean doWork() {
		boolean errorFree = true;
		boolean isDuplicated = false;
		String selColumn = (String) jCmbColumns.getSelectedItem();
		if (selColumn == null || selColumn.equals(_EMPTY_ELEMENT))
			return false;
		String selFunction = (String) jCmbFunctions.getSelectedItem();
		if (selFunction == null || selFunction.equals(_EMPTY_ELEMENT))
			return false;
		
		AttributeType attrType = dataProviderAttributes.get(selColumn);
		if (null == attrType )
			return false;

		String outputName = jTxtOutput.getText().trim();
		// A blank name and a name longer than 30 characters both get the "empty" message.
		if ( null == outputName || outputName.isEmpty() || outputName.length() > 30 ) {
            MessageDialog.error(this,
                AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY"),
                    AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null);             
            return false;
        }
            
        // The name must start with a letter, so for example "1SUM" is rejected.
        if ( !Character.isLetter( outputName.charAt(0) ) ) {
			MessageDialog.error(this,
				AggregateDialogsLrb.get("OUTPUT_NAME_IS_INVALID"),
					AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null); 			
			return false;
		}
        
		thisAggregationElement.setAggregationFunction(selFunction);
		
        // An unquoted name is uppercased, so sum_age becomes SUM_AGE, and the checks below see
        // this final form. A double-quoted name is kept as typed.
        if (!StringUtils.isDoubleQuotedString(outputName)) 
        	outputName = outputName.toUpperCase();
		// The preset name is the one saved before Edit overwrote the output, otherwise the
		// element's current output name, which is null for a fresh element.
		String presetName = originalOutputSaved ? originalOutputName :
			((null != thisAggregationElement.getOutput()) ? thisAggregationElement.getOutput().getName() : null);
		if (null != presetName) {
			// Keeping the preset name skips the check, since that name already belongs to this
			// element. Any other name must not clash with the existing aggregations or the source
			// attribute names.
			if (!outputName.equals(presetName)) {
				if (!AttributeTypeHelper.isUniqueAggregationOutputName(outputName, allAggregationColumns, dataProviderAttributes)) {
					isDuplicated = true;
				}
			}
		} else {
			if (!AttributeTypeHelper.isUniqueAggregationOutputName(outputName, allAggregationColumns, dataProviderAttributes)) {
				isDuplicated = true;
			}			
		}
		if ( isDuplicated ) {
			MessageDialog.error(this,
				AggregateDialogsLrb.get("OUTPUT_NAME_IS_DUPLICATE"),
					AggregateDialogsLrb.get("OUTPUT_NAME_IS_EMPTY_TITLE"), null);
			return false;
		}

		// The output is written only after every check has passed.
		AttributeTypeHelper.setOutputAttributeType(_context, outputName, thisAggregationElement);

		return errorFree;
	}

   /**
    * Returns the element being built. Its output reflects the last doWork or the last Edit click.
    */
   public AggregationElementType getNewAggregationElement() { 
        return thisAggregationElement; 
   }
   public JLabel getLabelSubGroupBy(){
       return jLblSubGroupBy;
   }
    
	

}
