/*
 * Builds the page that edits a grouping (group-by) element for an aggregation. A type combo box
 * lets the user pick between a column list and an expression, and switches cards in a host panel
 * to match. Each constructor fills a private working GroupingElementType from the node's or
 * element's existing one. init then lays out the components, loads resource texts, adds both
 * editor panels as cards and shows the card that matches the working element. doWork forwards to
 * whichever editor the combo shows, and doValidation runs it, rejects any attribute marked INVALID
 * and stores the working element as the model's sub group by.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;

public class AggregateEditMainPanel extends AbstractAggregationWizardPage implements
                                                                         DataminerGUIPanel,
                                                                         DataConsumerPanel {
    /**
     * Each of these two labels is used both as a combo item and as a card name in jPanelHost, so
     * the selected combo string names the card to show.
     */
    private String _attributesType = AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_COLUMN");
    private String _expressionType = AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE_EXPRESSION");
    /**
     * Built by the constructors, because the two construction paths pass it different arguments;
     * atributesPanel is built later in init.
     */
    private AggregateEditExpressionPanel expessionPanel;
    private AggregateEditAttributesPanel atributesPanel;

    /**
     * Working element handed to both editor panels; each constructor replaces this initial
     * instance with a fresh one before filling it.
     */
    private GroupingElementType _currentGroupByElement = new GroupingElementType();
    private Context _context;
    private List<AttributeType> _availableAttrs;

    /**
     * Only the six-argument constructor changes this; initRes reads it to decide whether the
     * description area is shown.
     */
    private Boolean _wizard = Boolean.FALSE;
    
    private JScrollPane _jDescriptionScrollPane;
    private JComboBox jCmbType;
    private JLabel jLblType;
    private JPanel jPanelHost;
    
    
    @Override
    public String getPageDirtyKey() {
        return "subGroupByDirty";
    }
    
    @Override
    protected String getValidationMessage() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_MESSAGE"); 
    }

    @Override
    protected String getValidationTitle() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATE_TITLE");
    }

    @Override
    protected String getValidationFailedMessage() {
        return AggregateDialogsLrb.get("AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_VALIDATION_FAILED");
    }    
    
    /***
     * Constructor used when editing the grouping element of an Aggregation node
     * 
     * @param context
     * @param type - corresponding AggregationNodeType
     * @param availableAttributes 
     */ 
    public AggregateEditMainPanel(Context context,DataProvider dataProvider, AggregationNodeType type,
                                  List<AttributeType> availableAttributes) {
        super();
        assert availableAttributes != null : "Available attribute collection must not be null";
        _context = context;
        _availableAttrs = availableAttributes;
        GroupingElementType currentGetByElement = type.getGroupingElement();
        _currentGroupByElement = new GroupingElementType();
        // An absent element, or one with neither attributes nor an expression, gets an empty
        // Attributes list, so the attributes card opens with a non-null list. A node whose
        // grouping element has only an expression set takes the copy branch and later opens on the
        // expression card.
        if (null == currentGetByElement || 
             null == currentGetByElement.getAttributes() && null == currentGetByElement.getExpression()  )
        { //Create an empty attributes
            _currentGroupByElement.setAttributes(new Attributes());  
        }
        else
        {
            AttributeTypeHelper.copyGroupingElementType(_currentGroupByElement, currentGetByElement);
        }
       
        // Created before init, which adds it to jPanelHost as a card.
        expessionPanel = new AggregateEditExpressionPanel(context,dataProvider,type, _currentGroupByElement);
        init();
    }
        
    /***
     * Constructor used when editing the sub group by of an Aggregation element
     * 
     * @param context
     * @param type - The Aggregation Element Type 
     * @param groupingElement - only the Grouping element type 
     * @param availableAttributes - list of all available atrributes at this grouping time
     * 
     */ 
    public AggregateEditMainPanel(Context context,DataProvider dataProvider, AggregationElementType type,GroupingElementType groupingElement,
                                  List<AttributeType> availableAttributes)
    {
        this(context, dataProvider, type, groupingElement, availableAttributes, Boolean.FALSE);
    }
    
    /***
     * Constructor used when editing the sub group by of an Aggregation element
     * 
     * @param context
     * @param type - The Aggregation Element Type   
     * @param groupingElement - the Grouping Element type from the parent AggregationNodeType, parent of the AggregationElementType
     * @param availableAttributes - list of all available atrributes at this grouping time
     * @param wizard - Flag that will be true when called from a wizard
     */
    public AggregateEditMainPanel(Context context,DataProvider dataProvider, AggregationElementType type,GroupingElementType groupingElement,
                                  List<AttributeType> availableAttributes, Boolean wizard) {
        super();
        _wizard = wizard;
        assert availableAttributes != null : "Available attribute collection must not be null";
        _context = context;
        _availableAttrs = availableAttributes;
        // A null element type is handled the same way as an element without a sub group by.
        GroupingElementType currentSubGetByElement = type != null ? type.getSubGroupBy(): null;
        _currentGroupByElement = new GroupingElementType();
        if(null == currentSubGetByElement)
        {
            _currentGroupByElement.setAttributes(new Attributes());  
        }
        else
        {
            if(null == currentSubGetByElement.getAttributes() && null == currentSubGetByElement.getExpression() )
            {
                //Prepare an empty attributes list
                _currentGroupByElement.setAttributes(new Attributes()); 
            }
            else
            {//In this case just copy from user selection to _currentGroupByElement
                AttributeTypeHelper.copyGroupingElementType(_currentGroupByElement, currentSubGetByElement);
            }
            
        }
        // Unlike the first constructor, this passes the parent grouping element and the wizard
        // flag to the expression editor.
        expessionPanel = new AggregateEditExpressionPanel(context,dataProvider,type,groupingElement, _currentGroupByElement,wizard);
        init();        
    }
        
    private void init() {
        // Order matters: initComponents creates the widgets that initRes sets text on and that
        // receive the cards.
        initComponents();
        initRes();
        
        atributesPanel = new AggregateEditAttributesPanel(_context,_availableAttrs,_currentGroupByElement);

        jPanelHost.add(expessionPanel,_expressionType);
        jPanelHost.add(atributesPanel,_attributesType);

        // A non-null expression selects the expression card, otherwise the attributes card. This
        // happens before the listener is attached, so the initial selection does not trigger
        // updatePanelStatus.
        if (null != _currentGroupByElement.getExpression()) {
            ((CardLayout)jPanelHost.getLayout()).show(jPanelHost, _expressionType);
            jCmbType.setSelectedItem(_expressionType);
        }
        else {
            ((CardLayout)jPanelHost.getLayout()).show(jPanelHost, _attributesType);
            jCmbType.setSelectedItem(_attributesType);
        }
        
        jCmbType.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               if(((String)jCmbType.getSelectedItem()).equals(_expressionType)) {
                   
                   // Refreshes the expression editor each time the user switches to it, before its
                   // card is shown.
                   expessionPanel.updatePanelStatus();
                   
                   // The panel is added again under its label before show, which looks the card up
                   // by that same name.
                   jPanelHost.add(expessionPanel,_expressionType);
                   ((CardLayout)jPanelHost.getLayout()).show(jPanelHost, _expressionType);
               }
               else {
                   jPanelHost.add(atributesPanel,_attributesType);
                   ((CardLayout)jPanelHost.getLayout()).show(jPanelHost, _attributesType);
               }
           } 
        });
    }

    private void initComponents() {
        jLblType = new JLabel();
        jCmbType = new JComboBox<>();
        jPanelHost = new JPanel();
        _jDescriptionScrollPane = new JScrollPane();

        jLblType.setText("Type:");

        // Placeholder items only; initRes replaces this model with the two type labels.
        jCmbType.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jPanelHost.setLayout(new CardLayout());

        _jDescriptionScrollPane.setBorder(null);
        
        // Description area on top at 23 pixels high, then the label and combo on one baseline row,
        // then jPanelHost filling the remaining width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelHost, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addComponent(_jDescriptionScrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLblType, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCmbType, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jDescriptionScrollPane, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblType)
                    .addComponent(jCmbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelHost, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .addContainerGap())
        );
    }
    
    /**
     * Declared after the methods, but as an instance field initializer it is set before any
     * constructor body runs, so it exists when initRes uses it.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();
    
    @Override
    public boolean doWork() {
        // Only the editor matching the current combo selection does its work; edits left in the
        // hidden editor are not applied here.
        return ((String)jCmbType.getSelectedItem()).equals(_expressionType) ? 
                expessionPanel.doWork() : atributesPanel.doWork();
    }

    @Override
    public void initRes() {        
        jLblType.setText(AggregateDialogsLrb.get("ADD_AGGREGATION_ADD_GROUP_BY_DLG_TYPE"));
        // Attributes comes first, so it is the model's default selection until init selects the
        // item matching the shown card.
        DefaultComboBoxModel model = new DefaultComboBoxModel<>(new String[]{_attributesType,_expressionType});
        jCmbType.setModel(model);
        
        // In the wizard a description text is placed in the scroll pane; otherwise the pane is
        // hidden.
        if(_wizard.equals(Boolean.TRUE))
        {
            _jDescription.setText(AggregateDialogsLrb.get("AGGREGATE_WIZ_SUB_GROUP_BY_PAGE_DESCRIPTION"));
            _jDescriptionScrollPane.getViewport().add(_jDescription);
        }        
        else
            _jDescriptionScrollPane.setVisible(false);
            
    }

    @Override
    public void initUI() {
    }


    @Override
    protected boolean doValidation(TraversableContext context) {
        // When the traversal direction equals 2, the page is accepted without running doWork or
        // any check.
        if (context.getDirection() == 2)
            return true;
        
        // doWork runs before the status check; its result is returned only if no attribute is
        // INVALID.
        boolean result = doWork();
        
        
        // The attributes can be null, for instance when the element was filled with only an
        // expression; the status check is then skipped.
        List<AttributeType> attributes = _currentGroupByElement.getAttributes() != null ? 
                 _currentGroupByElement.getAttributes().getAttribute(): null;
        
        if(null != attributes)
        {
            for(AttributeType attr: attributes)
            {
               // The first attribute with INVALID status shows an error and returns false before
               // the model is updated, so the model keeps its previous sub group by.
               if(attr.getStatus().equals(AttributeStatus.INVALID))
               {
                   MessageDialog.error(Ide.getMainWindow(),
                                       DataDialogsLrb.get("COLUMN_CHOOSER_ERROR_MSG_INVALID_COLUMNS"), 
                                       DataDialogsLrb.get("COLUMN_CHOOSER_FAILURE_TITLE"), null);
                   return false;
               }
            }
        }
        
        // The working element is stored whenever the status check passes, even if doWork returned
        // false.
        getModel(getTraversableContext()).setSubGroupBy(_currentGroupByElement);       
                
        return result;
    }
    
    public GroupingElementType getGroupByElement()
    {
        // Returns the working element itself, not a copy, so it reflects any later changes to that
        // object.
        return _currentGroupByElement;
    }

}
