/*
 * Builds the association-rules viewer panel that lets a user pick sort order, fetch size, numeric
 * rule thresholds and per-item filter actions, then submit them as a rule query. The constructor
 * lays out the widgets, applies localized text and spinner models, wires the item table and its
 * buttons, and loads a default filter setting into the controls. Pressing Query saves the
 * thresholds to preferences, then a SwingWorker copies every control value into the shared
 * ARRulesFilterSetting and, once validated, passes it to the main panel. When the query finishes,
 * the main panel calls setupUI with the resulting setting, which reloads the controls and
 * re-enables them. The check box gates whether the threshold spinners and item buttons are usable,
 * and the More/Hide button shows or hides that whole lower section.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dmt.dataminer.controls.JLabelTableCellRenderer;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.server.model.ARRulesFilterSetting;
import oracle.dmt.dataminer.server.model.SortSpec;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.controls.JLabelListCellRenderer;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Instances share the static icons and the preferences store, so the icons load at most once
 * however many panels are built; all other state belongs to the instance.
 */
public class ARRulesFilterPanel extends JPanel
{
    // handler of the main panel
    private ARRulesMainPanel    _mainPanel;

    // reference to the setting, current or default filter setting
    private ARRulesFilterSetting   _filterSetting;

    // current context
    private Context             _context;

    // model for the item filter table
    private ARItemTableModel    _filterItemTableModel;

    // JcomboBox renderer
    private JLabelListCellRenderer _comboRenderer = new 
                                       JLabelListCellRenderer();

    // how item names are displayed
    private ARItemTableModel.NAME_DISPLAY _nameDisplay;

    /**
     * True while the filter box, check box and item table are shown; it starts false to match the
     * showExtraFilterControls(false) call in initUI, and only the expand button handler flips it.
     */
    private boolean     _filterExpanded = false;
                            

    /**
     * Display strings for the sort combo; setSortState compares the combo's selected item to these
     * exact String instances, so the combo must be filled from RULES_SORT_COMBO_VALUES for the
     * match to work.
     */
    private static final String SORT_BY_LIFT 
        = ARRulesLrb.get( "SORT_BY_LIFT" );
    private static final String SORT_BY_CONFIDENCE 
        = ARRulesLrb.get( "SORT_BY_CONFIDENCE" );
    private static final String SORT_BY_SUPPORT 
        = ARRulesLrb.get( "SORT_BY_SUPPORT" );
    /**
     * The label for this entry comes from the RULE_LENGTH_COLUMN key, and setSortState maps it to
     * the NUMBER_OF_ITEMS attribute.
     */
    private static final String SORT_BY_ITEM 
        = ARRulesLrb.get( "RULE_LENGTH_COLUMN" );

    /**
     * Order matters: a new DefaultComboBoxModel selects its first element, so lift is what the
     * combo shows whenever its model is rebuilt.
     */
    private static final String[]   RULES_SORT_COMBO_VALUES
        = new String[] { 
            SORT_BY_LIFT,
            SORT_BY_CONFIDENCE,
            SORT_BY_SUPPORT,
            SORT_BY_ITEM 
        };

   
    /**
     * Display strings for the order combo; getSortOrderState returns these instances and
     * setSortState matches them by identity.
     */
    private static final String ORDER_BY_DESCENDING
        = ARRulesLrb.get( "DESCENDING" );
    private static final String ORDER_BY_ASCENDING
        = ARRulesLrb.get( "ASCENDING" );

    /**
     * Descending comes first, so a freshly built order model starts on descending.
     */
    private static final String[]   SORT_ORDER_COMBO_VALUES 
        = new String[]   
        { 
            ORDER_BY_DESCENDING,
            ORDER_BY_ASCENDING
    };

    /**
     * Loaded together in initUI when _bothIcon is still null, so checking that one field is enough
     * to know all three are present.
     */
    private static Icon _bothIcon;
    private static Icon _associationIcon;
    private static Icon _conditionIcon;

    // the item filter table
    private GenericTable        _jItemFilterTable = new ARItemSetsGenericTable();
    
    /**
     * The five item buttons are created in installItemFilterActions; enableAdvFilterControls and
     * the selection handler dereference them, so neither may run before initUI.
     */
    private JButton             _removeItemBtn;
    
    private JButton             _addItemBtn;
    
    private JButton             _bothItemBtn;
    
    private JButton             _associationItemBtn;
    
    private JButton             _conditionItemBtn;
  

    // preferences store
    private static Preferences _p = Preferences.getPreferences();
    
    // User settings needed for formating spec values
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings  = 
        ModelViewerPreferenceSettings.getInstance(_p);
    
    /**
     * Persistent threshold defaults: initRes seeds the spinner models from it and the Query
     * handler writes the current spinner values back, so later panels start with the last
     * submitted values.
     */
    private ARRulesFilterSettings _arRulesFilterSettings = 
        ARRulesFilterSettings.getInstance(_p);
    
    /**
     * Lazily filled by getExpandIcon; shared by every panel instance.
     */
    private static Icon _expandIcon;

    /**
     * Lazily filled by getCollapseIcon when the section is first expanded.
     */
    private static Icon _collapseIcon;

    /**
     * Icon for the Query button, loaded once by getIcon.
     */
    private static Icon _icon;

    /**
     * False until setupUI has run once; exposed through isLoaded.
     */
    private boolean    _loaded;

    private JButton _jApplyFilterButton;

    private JCheckBox _jChkBoxUseFilter;

    private JButton _jExpandButton;

    private JLabel _jFetchSizeLabel;

    private JSpinner _jFetchSizeValue;

    private JPanel _jFilterControlsPanel;

    /**
     * Title-bar wrapper that initUI fills with a scroll pane around the item table and a control
     * bar holding the item buttons.
     */
    private ComponentWithTitlebar<JComponent> _jItemFilterComponent;

    private JLabel _jMaximumItems;

    private JSpinner _jMaximumItemsValue;

    private JLabel _jMinimumConfidence;

    private JSpinner _jMinimumConfidenceValue;

    private JLabel _jMinimumItems;

    private JSpinner _jMinimumItemsValue;

    private JLabel _jMinimumLift;

    private JSpinner _jMinimumLiftValue;

    private JLabel _jMinimumSupport;

    private JSpinner _jMinimumSupportValue;

    private JLabel _jSortByLabel1;

    private JComboBox _jSortCombo1;

    private JComboBox _jSortOrderCombo1;

    /**
     * GUI initializer
     * @param handler 
     * @param context 
     */
    public ARRulesFilterPanel( ARRulesMainPanel handler, Context context ) 
    {
        // JPanel's no-argument constructor gives the panel its default layout; initComponents
        // replaces it with a GroupLayout.
        super();
        // The four init steps must run in this order; any exception is only printed, which can
        // leave the panel partly built with some fields still null.
        try  
        {
            _mainPanel = handler;
            _context = context;
            // Creates every widget and both GroupLayouts; the later steps all assume these fields
            // are non-null.
            initComponents();
            // Sets localized text and installs the spinner models, which setNumber in
            // loadStateAttributes needs before it can store values.
            initRes();
            // Builds the item table and its buttons; enableAdvFilterControls, called at its end,
            // needs the buttons to exist already.
            initUI();
            // Creates the default filter setting and copies it into the controls; the check box
            // handler writes to that setting, so it must exist before the user can click.
            initializeUIState();
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * GUI construction
     */
    private void initComponents()
    {
        // Every component is created before the layouts below reference them, since GroupLayout
        // needs real instances to add.
        _jSortByLabel1 = new JLabel();
        _jSortCombo1 = new JComboBox();
        _jSortOrderCombo1 = new JComboBox();
        _jFilterControlsPanel = new JPanel();
        _jMinimumLift = new JLabel();
        _jMinimumLiftValue = new JSpinner();
        _jMinimumSupport = new JLabel();
        _jMinimumSupportValue = new JSpinner();
        _jMinimumConfidence = new JLabel();
        _jMinimumConfidenceValue = new JSpinner();
        _jMaximumItems = new JLabel();
        _jMaximumItemsValue = new JSpinner();
        _jMinimumItems = new JLabel();
        _jMinimumItemsValue = new JSpinner();
        _jChkBoxUseFilter = new JCheckBox();
        _jFetchSizeLabel = new JLabel();
        _jFetchSizeValue = new JSpinner();
        _jApplyFilterButton = new JButton();
        _jExpandButton = new JButton();
        _jItemFilterComponent = new ComponentWithTitlebar<JComponent>();

        // ---- _jSortByLabel1 ----
        _jSortByLabel1.setText("Sort by:");

        //======== _jFilterControlsPanel ========
        {
            // createTitledBorder returns a TitledBorder, and initRes casts the border back to that
            // type to set the localized title, so this border type must stay.
            _jFilterControlsPanel.setBorder(BorderFactory.createTitledBorder("Filter"));

            // ---- _jMinimumLift ----
            _jMinimumLift.setText("Minimum Lift (%):");

            // ---- _jMinimumSupport ----
            _jMinimumSupport.setText("Minimum Support (%):");

            // ---- _jMinimumConfidence ----
            _jMinimumConfidence.setText("Minimum Confidence (%):");

            // ---- _jMaximumItems ----
            _jMaximumItems.setText("Maximum Items Per Rule:");

            // ---- _jMinimumItems ----
            _jMinimumItems.setText("Miniimum Items Per Rule:");

            // Two columns inside the filter box: labels on the leading side and their spinners
            // after a related gap, with the two item-count rows laid out as separate sequential
            // groups.
            GroupLayout _jFilterControlsPanelLayout = new GroupLayout(_jFilterControlsPanel);
            _jFilterControlsPanel.setLayout(_jFilterControlsPanelLayout);
            _jFilterControlsPanelLayout.setHorizontalGroup(
                _jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                                .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(_jMinimumLift, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(_jMinimumConfidence, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                                    .addComponent(_jMinimumSupport, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(_jMinimumConfidenceValue)
                                    .addComponent(_jMinimumSupportValue)
                                    .addComponent(_jMinimumLiftValue, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)))
                            .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                                .addComponent(_jMaximumItems, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(_jMaximumItemsValue, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
                            .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                                .addComponent(_jMinimumItems, GroupLayout.PREFERRED_SIZE, 182, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(_jMinimumItemsValue, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)))
                        .addContainerGap())
            );

            //---- set horizontal Group aligement ----
            _jFilterControlsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jMaximumItems, _jMinimumConfidence, _jMinimumItems, _jMinimumLift, _jMinimumSupport});
            // Linking sizes gives all five spinners the same width, and the line above does the
            // same for the labels, so the columns line up even though the items rows sit in their
            // own groups.
            _jFilterControlsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jMaximumItemsValue, _jMinimumConfidenceValue, _jMinimumItemsValue, _jMinimumLiftValue, _jMinimumSupportValue});

            // The lift label sits alone on the left while its spinner starts a stack with support
            // and confidence; baseline groups keep each later label aligned with its spinner.
            _jFilterControlsPanelLayout.setVerticalGroup(
                _jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                        .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(_jMinimumLift)
                            .addGroup(_jFilterControlsPanelLayout.createSequentialGroup()
                                .addComponent(_jMinimumLiftValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(_jMinimumSupportValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(_jMinimumSupport))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(_jMinimumConfidenceValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(_jMinimumConfidence))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jMaximumItemsValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(_jMaximumItems))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(_jFilterControlsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jMinimumItems)
                            .addComponent(_jMinimumItemsValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        }

        // ---- _jChkBoxUseFilter ----
        _jChkBoxUseFilter.setText("Use filter");
        // An empty border and zero margin remove the check box's default inset so it lines up with
        // the filter box beneath it.
        _jChkBoxUseFilter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _jChkBoxUseFilter.setMargin(new Insets(0, 0, 0, 0));

        // ---- _jFetchSizeLabel ----
        _jFetchSizeLabel.setText("Fetch Size:");

        // ---- _jApplyFilterButton ----
        _jApplyFilterButton.setText("Query");
        _jApplyFilterButton.setMaximumSize(new Dimension(87, 23));
        _jApplyFilterButton.setMinimumSize(new Dimension(87, 23));
        _jApplyFilterButton.setPreferredSize(new Dimension(87, 23));

        // ---- _jExpandButton ----
        _jExpandButton.setText("More");
        _jExpandButton.setMaximumSize(new Dimension(87, 23));
        _jExpandButton.setMinimumSize(new Dimension(87, 23));
        _jExpandButton.setPreferredSize(new Dimension(87, 23));

        // Outer layout: a top row with the sort and fetch controls and the two buttons at the far
        // end, and a lower row with the check box and filter box on the left and the item filter
        // component taking the rest of the width.
        GroupLayout jpanelLayout = new GroupLayout(this);
        this.setLayout(jpanelLayout);
        jpanelLayout.setHorizontalGroup(
            jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(_jFetchSizeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(_jSortByLabel1, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jFetchSizeValue, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 390, Short.MAX_VALUE)
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(_jExpandButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(_jChkBoxUseFilter, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jFilterControlsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(_jItemFilterComponent, GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)))
                    .addContainerGap())
        );
        // The More button is placed 40 pixels down in its own group so it sits below the Query
        // button, which starts at the container gap.
        jpanelLayout.setVerticalGroup(
            jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jpanelLayout.createSequentialGroup()
                    .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addGap(40, 40, 40)
                            .addComponent(_jExpandButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(_jApplyFilterButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(_jSortByLabel1)
                                .addComponent(_jSortOrderCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jSortCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(_jFetchSizeLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jFetchSizeValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jpanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jpanelLayout.createSequentialGroup()
                            .addComponent(_jChkBoxUseFilter, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(_jFilterControlsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(_jItemFilterComponent, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE))
                    .addContainerGap())
        );
    }

    /**
     * Initialize the GUI state & internationalization
     * Localized & accessiblilty text , mnemic
     */    
    public void initRes()
    {        
        //" Execute the query "
        ResourceUtils.resButton( _jApplyFilterButton,  ARRulesLrb.get("QUERY"));
        // Label text goes through ResourceUtils.resButton while the accessible name and
        // description are set separately from the same bundle.
        _jApplyFilterButton.getAccessibleContext().setAccessibleName(
                        ARRulesLrb.get("QUERY"));
        _jApplyFilterButton.getAccessibleContext().setAccessibleDescription( 
                        ARRulesLrb.get("QUERY_ADA"));

        // getIcon loads the image once and caches it in a static field, so repeated panels reuse
        // it.
        _jApplyFilterButton.setIcon( getIcon() );
                
        //re : FETCH_SIZE 
        // label
        ResourceUtils.resLabel(_jFetchSizeLabel, _jFetchSizeValue, 
                ARRulesLrb.get("FETCH_SIZE"));
        // resLabel on the line above also ties the label to the fetch size spinner; the accessible
        // text here belongs to the label.
        _jFetchSizeLabel.getAccessibleContext().setAccessibleName(
                                                ARRulesLrb.get("FETCH_SIZE"));
        _jFetchSizeLabel.getAccessibleContext().setAccessibleDescription( 
                                            ARRulesLrb.get("FETCH_SIZE_ADA"));
        // spinner
        _jFetchSizeValue.setToolTipText(  
            ARRulesLrb.get("FETCH_SIZE_ADA")+ "\n"
            + ARRulesLrb.get("FETCH_SIZE_RANGE"));

        //Re: MINIMUM_LIFT
        // label 
        ResourceUtils.resLabel(_jMinimumLift, _jMinimumLiftValue, 
                ARRulesLrb.get( "MINIMUM_LIFT" ));
        // Each threshold label below follows the same pattern: resLabel binds label and spinner,
        // the label gets an accessible name and description, and the spinner gets the description
        // as its tooltip.
        _jMinimumLift.getAccessibleContext().setAccessibleName(
                                            ARRulesLrb.get("MINIMUM_LIFT"));
        _jMinimumLift.getAccessibleContext().setAccessibleDescription( 
                                    ARRulesLrb.get("MINIMUM_LIFT_ADA"));
        // spinner
        _jMinimumLiftValue.setToolTipText( ARRulesLrb.get("MINIMUM_LIFT_ADA"));

        //Re : MINIMUM_CONFIDENCE
        // label
        ResourceUtils.resLabel(_jMinimumConfidence, 
                _jMinimumConfidenceValue, 
                ARRulesLrb.get("MINIMUM_CONFIDENCE" ));
        _jMinimumConfidence.getAccessibleContext().setAccessibleName(
                                        ARRulesLrb.get("MINIMUM_CONFIDENCE"));
        _jMinimumConfidence.getAccessibleContext().setAccessibleDescription( 
                                ARRulesLrb.get("MINIMUM_CONFIDENCE_ADA"));
        _jMinimumConfidenceValue.setToolTipText(
                ARRulesLrb.get("MINIMUM_CONFIDENCE_ADA"));
        
        //re: MINIMUM_SUPPORT
        // label
        ResourceUtils.resLabel(_jMinimumSupport, 
                _jMinimumSupportValue, ARRulesLrb.get("MINIMUM_SUPPORT" ));
        _jMinimumSupport.getAccessibleContext().setAccessibleName(
                                            ARRulesLrb.get("MINIMUM_SUPPORT"));
        _jMinimumSupport.getAccessibleContext().setAccessibleDescription(
                                        ARRulesLrb.get("MINIMUM_SUPPORT_ADA"));
        _jMinimumSupportValue.setToolTipText(
                ARRulesLrb.get("MINIMUM_SUPPORT_ADA"));
        
        //re : MAXIMUM_ITEMS_RULE
        // label
        ResourceUtils.resLabel(_jMaximumItems, _jMaximumItemsValue, 
                ARRulesLrb.get("MAXIMUM_ITEMS_RULE"));
        _jMaximumItems.getAccessibleContext().setAccessibleName(
                                        ARRulesLrb.get("MAXIMUM_ITEMS_RULE"));
        _jMaximumItems.getAccessibleContext().setAccessibleDescription(
                                    ARRulesLrb.get("MAXIMUM_ITEMS_RULE_ADA"));
        // spinner
        _jMaximumItemsValue.setToolTipText(
                ARRulesLrb.get("MAXIMUM_ITEMS_RULE_ADA"));
        
        //re : MINIMUM_ITEMS_RULE
        // label
        ResourceUtils.resLabel(_jMinimumItems, _jMinimumItemsValue, 
                ARRulesLrb.get("MINIMUM_ITEMS_RULE"));
        _jMinimumItems.getAccessibleContext().setAccessibleName(
                ARRulesLrb.get("MINIMUM_ITEMS_RULE"));
        _jMinimumItems.getAccessibleContext().setAccessibleDescription(
                ARRulesLrb.get("MINIMUM_ITEMS_RULE_ADA"));
        // spinner
        _jMinimumItemsValue.setToolTipText(
                ARRulesLrb.get("MINIMUM_ITEMS_RULE_ADA"));

        // "SORT_BY"
        // label
        ResourceUtils.resLabel(_jSortByLabel1, _jSortCombo1, 
                ARRulesLrb.get("SORT_BY"));
        _jSortByLabel1.getAccessibleContext().setAccessibleName(
                ARRulesLrb.get("SORT_BY"));
        _jSortByLabel1.getAccessibleContext().setAccessibleDescription(
                ARRulesLrb.get("SORT_BY_ADA"));
        // SORT_BY
        _jSortCombo1.setModel(
                new DefaultComboBoxModel<String>(RULES_SORT_COMBO_VALUES));
        // This preselection is short-lived: setupComboAttributeNames in initUI installs a new
        // model, which again selects lift as its first entry.
        _jSortCombo1.setSelectedItem( SORT_BY_LIFT );
        _jSortCombo1.setToolTipText( ARRulesLrb.get( "SORT_BY_ADA"));
        
        //ORDER  ADA
        _jSortOrderCombo1.getAccessibleContext().setAccessibleName( 
                ARRulesLrb.get("ORDER"));
        _jSortOrderCombo1.getAccessibleContext().setAccessibleDescription( 
                ARRulesLrb.get("ORDER_ADA"));
        // The order combo keeps this model for the panel's lifetime; loadStateAttributes and the
        // worker only change its selection.
        _jSortOrderCombo1.setModel( 
                new DefaultComboBoxModel<String>(SORT_ORDER_COMBO_VALUES));
        // Descending is also the first entry, so this matches the model's own default.
        _jSortOrderCombo1.setSelectedItem(ORDER_BY_DESCENDING);
        _jSortOrderCombo1.setToolTipText( ARRulesLrb.get( "ORDER_ADA"));

        
        //re : "More"
        ResourceUtils.resButton(_jExpandButton,   ARRulesLrb.get( "MORE" ));
        // Starts with the expand icon because the extra controls start hidden; the expand handler
        // swaps icon and text on each toggle.
        _jExpandButton.setIcon( getExpandIcon() );
        _jExpandButton.getAccessibleContext().setAccessibleName( 
                ARRulesLrb.get( "MORE" ));
        _jExpandButton.getAccessibleContext().setAccessibleDescription(
                ARRulesLrb.get( "MORE_ADA" ));
        // Puts the text before the icon; the expand handler sets it again each time it changes the
        // button text.
        _jExpandButton.setHorizontalTextPosition( SwingConstants.LEADING );
        _jExpandButton.setHorizontalTextPosition( SwingConstants.LEADING );

        // spinner range for fetch size, min as 1  
        _jFetchSizeValue.setModel(new SpinnerNumberModel( 
                _modelViewerPrefenceSettings.getFetchSizeARModel(), 
                1, Integer.MAX_VALUE, 100));
        
        // spinner range for number of items in a rule no constraints
        _jMaximumItemsValue.setModel(new SpinnerNumberModel(
                _arRulesFilterSettings.getMaximumItems(), 1,
                Integer.MAX_VALUE, 1 ));
        
        // spinner range for number of items in a rule no constraints        
        _jMinimumItemsValue.setModel(new SpinnerNumberModel(
                _arRulesFilterSettings.getMinimumItems(),
                1, Integer.MAX_VALUE, 1));
        
        // range 0-100
        _jMinimumConfidenceValue.setModel(new SpinnerNumberModel(
                _arRulesFilterSettings.getMinimumConfidence(),
                 0.0, 100.00, 1.0)); // default spin by 1
        
        // A NumberEditor needs a SpinnerNumberModel, so the editor must be set after the model;
        // the pattern shows grouping and up to six decimals, so 12.5 displays as 12.5 rather than
        // rounded.
        _jMinimumConfidenceValue.setEditor(new JSpinner.NumberEditor(
                _jMinimumConfidenceValue, "#,##0.######;(#)"));
        
        // range 0 and up, no upper limit
        _jMinimumLiftValue.setModel(new SpinnerNumberModel(
                _arRulesFilterSettings.getMinimumLift(),
                0.0, null, 1.0 ));
        
        // Lift has no upper bound (a null maximum), only a floor of 0, unlike the percentage
        // spinners capped at 100.
        _jMinimumLiftValue.setEditor(new JSpinner.NumberEditor(
                _jMinimumLiftValue, "#,##0.######;(#)"));
        
        // range 0-100
        _jMinimumSupportValue.setModel(new SpinnerNumberModel(
                _arRulesFilterSettings.getMinimumSupport(),
                0.0, 100.0, 1.0));
        
        
        // Same editor format as confidence, installed after the support model for the same reason.
        _jMinimumSupportValue.setEditor(new JSpinner.NumberEditor(
                _jMinimumSupportValue, "#,##0.######;(#)"));
        
        //re: use the specific filter values
        ResourceUtils.resButton(_jChkBoxUseFilter, 
                ARRulesLrb.get("FILTER_USE_FILTER"));
        _jChkBoxUseFilter.getAccessibleContext().setAccessibleName( "FILTER_USE_FILTER" );
        _jChkBoxUseFilter.getAccessibleContext().setAccessibleDescription( "FILTER_USE_FILTER_ADA" );

        //"Filter" border
        ((TitledBorder)_jFilterControlsPanel.getBorder()).setTitle(
                ARRulesLrb.get("FILTER_BORDER_TITLE"));

        // Fetch size stays visible at all times, while showExtraFilterControls only hides the
        // filter box, the check box and the item component.
        _jFetchSizeValue.setVisible(true);
        _jFetchSizeLabel.setVisible(true);

    }

     /**
      * UI setup
      */
    public void initUI()
    {        
        // The icons must load before installItemFilterActions builds buttons with them and
        // setupItemsTable builds the action labels, otherwise those would get null icons.
        if ( _bothIcon == null )
        {
            _bothIcon = UIResourceHelper.getImageIcon(getClass(), 
                    ARRulesLrb.get( "BOTH_ITEM_ICON" ));
            _associationIcon = UIResourceHelper.getImageIcon(getClass(),
                    ARRulesLrb.get( "ASSOCIATION_ITEM_ICON" ));
            _conditionIcon = UIResourceHelper.getImageIcon(getClass(), 
                    ARRulesLrb.get( "CONDITION_ITEM_ICON" ));           
        }        
        // register the combo renderer for tool tips
        ToolTipManager.sharedInstance().registerComponent( _comboRenderer );
        
        // model of the item filter table
        _filterItemTableModel = new ARItemTableModel( false );
        // The table model must be installed before setupItemsTable, which reads three columns from
        // the column model.
        _jItemFilterTable.setModel( _filterItemTableModel );
        
        // The table is wrapped in a scroll pane so a long item list scrolls inside the title-bar
        // component.
        JScrollPane theScrollPane = new JScrollPane( _jItemFilterTable );
        _jItemFilterComponent.setComponent( theScrollPane );
        _jItemFilterComponent.setLabel(
                new JLabel(ARRulesLrb.get( "ITEM_FILTER_LBL" )));

        // installItemFilterActions creates the five item buttons and adds them to this bar in
        // display order.
        ControlBar rbar = new ControlBar( );
        installItemFilterActions( rbar );
        _jItemFilterComponent.setControlBar( rbar );

        // Sets sorting, column widths and the action column editor, and attaches the selection
        // listener that toggles the item buttons.
        setupItemsTable();
                      
        // Query the ar dataset
        _jApplyFilterButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent ev ) 
            {
                _jApplyFilterButton_actionPerformed( ev );
            }
        });

        // more
        _jExpandButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent ev ) 
            {
                _jExpandButton_actionPerformed( ev );
            }
        });
        // filter control use or not
        _jChkBoxUseFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                _jChkBoxUseFilter_actionPerformed( ae );
            }            
        }
        );
        // With the check box still unchecked, enableAllControls skips the threshold controls, and
        // the later enableAdvFilterControls(false) disables them explicitly.
        enableAllControls( true );
        showExtraFilterControls( false );
        // Replaces the sort combo model built in initRes; the new model selects lift, its first
        // entry.
        setupComboAttributeNames();
        enableAdvFilterControls( false ); 
        
        // Visibility changes above alter the layout's needs, so the cached sizes are dropped and
        // recomputed on the next layout pass.
        GroupLayout layout = (GroupLayout)getLayout();
        layout.invalidateLayout( this );

    }
    
    /**
     * Enables the threshold and item controls to match the check box and records the choice in the
     * current filter setting, which must already exist.
     */
    private void _jChkBoxUseFilter_actionPerformed ( ActionEvent ae )
    {
        boolean checked = _jChkBoxUseFilter.isSelected();
        enableAdvFilterControls( checked );
        _filterSetting.setUseFilterSpecification( checked );        

    }
    
    /**
     * Switches the labels, spinners and add button on or off together, then lets
     * enableItemFilterControls decide the selection-dependent buttons.
     */
    private void enableAdvFilterControls( boolean checked )
    {
        // maximum items in a rule
        _jMaximumItems.setEnabled( checked );
        _jMaximumItemsValue.setEnabled( checked );

        // minimum items in a rule
        _jMinimumItems.setEnabled( checked );
        _jMinimumItemsValue.setEnabled( checked );

        // minimum confidence
        _jMinimumConfidence.setEnabled( checked );
        _jMinimumConfidenceValue.setEnabled( checked );

        // minimum lift
        _jMinimumLift.setEnabled( checked );
        _jMinimumLiftValue.setEnabled( checked );

        // minimum support
        _jMinimumSupport.setEnabled( checked );
        _jMinimumSupportValue.setEnabled( checked );        
        
        _jMinimumConfidence.setEnabled( checked );
        _jMinimumConfidence.setEnabled( checked );
        _jMinimumConfidence.setEnabled( checked );
        
        // item selection 
        _addItemBtn.setEnabled( checked );
        // Add needs no selected row, so it follows the check box alone; remove and the three
        // action buttons also need a selected row.
        enableItemFilterControls( );
    }

 // ====================================================================================
    //
    // Item Table  & button actions
    // 
    // ====================================================================================
    private void installItemFilterActions( ControlBar rbar )
    {
        // add button
        _addItemBtn = new JButton( OracleIcons.getIcon("add.png") );
        // Tooltip and accessible description share one bundle string; the accessible name uses a
        // separate key.
        _addItemBtn.setToolTipText( ARRulesLrb.get( "ADD_ITEM_ICON_ADA" ));                
        _addItemBtn.getAccessibleContext().setAccessibleName( ARRulesLrb.get( "ADD_ITEM_ICON_NAME" ));
        _addItemBtn.getAccessibleContext().setAccessibleDescription( ARRulesLrb.get( "ADD_ITEM_ICON_ADA" ));
        // Opens the add-item dialog on the shared table model and table, passing the rules viewer
        // state reached through the main panel.
        _addItemBtn.addActionListener( 
                new ActionListener(){
            public void actionPerformed( ActionEvent ev  )             
            {
                new AddItemFilterDialog( ).invoke( _context, _filterItemTableModel, _jItemFilterTable, 
                        _mainPanel._rulesViewerPanel._state);
            }
        });
        rbar.add( _addItemBtn );
        
        // remove button
        _removeItemBtn 
            = new JButton( OracleIcons.getIcon( "delete.png" ) );
        _removeItemBtn.setToolTipText( ARRulesLrb.get( "REMOVE_ITEM_ICON_ADA" ));       
        _removeItemBtn.getAccessibleContext().setAccessibleName(  ARRulesLrb.get( "REMOVE_ITEM_ICON_NAME" ));
        _removeItemBtn.getAccessibleContext().setAccessibleDescription( ARRulesLrb.get( "REMOVE_ITEM_ICON_ADA" ));
        _removeItemBtn.addActionListener( 
                new ActionListener(){ 
            public void actionPerformed( ActionEvent ev )
            {
                // Indices come from the model, and removeSelectedRows receives them as returned.
                int rows[] = _jItemFilterTable.getSelectedRowsInModel();
                if ( rows.length > 0 )
                {
                    // remove items
                    ((ARItemTableModel)(_jItemFilterTable.getModel())).
                        removeSelectedRows( rows );
                    
                    // Put the selection somewhere safe area
                    int row = 0;
                    // After removal the selection moves to the row above the first removed one, or
                    // to row 0; removing rows 3 and 4 selects row 2, removing row 0 selects row 0.
                    if( rows[0]-1 >= 0 )
                    {
                        row = rows[0] - 1;
                    }
                    // Does nothing if the removal emptied the table.
                    setTableSelection( row );
                }
            }
        });
        
        rbar.add( _removeItemBtn );
        
        // both 
        _bothItemBtn = new JButton( _bothIcon );
        _bothItemBtn.setToolTipText( ARRulesLrb.get( "BOTH_ITEM_ICON_ADA" )); 
        _bothItemBtn.getAccessibleContext().setAccessibleName( ARRulesLrb.get( "BOTH_ITEM_ICON_NAME" ));
        _bothItemBtn.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get( "BOTH_ITEM_ICON_ADA" ) );
        _bothItemBtn.addActionListener( 
                new ActionListener() 
        { 
            public void actionPerformed( ActionEvent ev ){

                // Sets action code 0 (both) on every selected row, then reselects the first of
                // those rows.
                int rows[] = _jItemFilterTable.getSelectedRowsInModel();
                if ( rows.length > 0 )
                {
                    // filter action 0: both
                    ((ARItemTableModel)(_jItemFilterTable.getModel())).
                        setFilterActionForSelected(0, 
                            rows );                 
                   // Reselecting keeps the buttons enabled, since the selection listener turns
                   // them off whenever the selection is empty.
                   setTableSelection( rows[0] );
                }
                
            }
            
        });
        rbar.add( _bothItemBtn );
        
        // Association
        _associationItemBtn  = new JButton( _associationIcon );
        _associationItemBtn.setToolTipText( ARRulesLrb.get( "ASSOCIATION_ITEM_ICON_ADA" )); 
        _associationItemBtn.getAccessibleContext().setAccessibleName( ARRulesLrb.get( "ASSOCIATION_ITEM_ICON_NAME" ));
        _associationItemBtn.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get( "ASSOCIATION_ITEM_ICON_ADA" ) );
        _associationItemBtn.addActionListener(new ActionListener() { 
            public void actionPerformed( ActionEvent ev ){
                // Action code 2 marks the selected items as association; the row selection is
                // restored the same way as for both.
                int rows[] = _jItemFilterTable.getSelectedRowsInModel();
                if ( rows.length > 0 )
                {
                    // filter action 2: association
                    ((ARItemTableModel)(_jItemFilterTable.getModel())).
                        setFilterActionForSelected(
                                2, rows ); 
                    setTableSelection( rows[0] );
                }
            }
        });
        rbar.add( _associationItemBtn );
        
        // condition
        _conditionItemBtn  = new JButton( _conditionIcon );
        _conditionItemBtn.setToolTipText( ARRulesLrb.get( "CONDITION_ITEM_ICON_ADA" )); 
        _conditionItemBtn.getAccessibleContext().setAccessibleName( ARRulesLrb.get( "CONDITION_ITEM_ICON_NAME" ));
        _conditionItemBtn.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get( "CONDITION_ITEM_ICON_ADA" ) );
        _conditionItemBtn.addActionListener( new ActionListener() 
        { 
            public void actionPerformed( ActionEvent ev )
            {
                // Action code 1 marks the selected items as condition.
                int rows[] = _jItemFilterTable.getSelectedRowsInModel();
                if (rows.length > 0)
                {
                    // filter action 1: condition
                    ((ARItemTableModel)(_jItemFilterTable.getModel())).
                        setFilterActionForSelected(
                                1, rows ); 
                    setTableSelection( rows[0] );
                }
            }
        });
        rbar.add( _conditionItemBtn );

         _jItemFilterTable.getSelectionModel();
        
        // .. update button displays
        _addItemBtn.setEnabled( false );
        // All item buttons start disabled; enableAdvFilterControls, enableItemFilterControls and
        // the selection handler turn them on later.
        _removeItemBtn.setEnabled( false );
        _conditionItemBtn.setEnabled( false );
        _associationItemBtn.setEnabled( false );
        _bothItemBtn.setEnabled( false );

    }
    
    /**
     * set selected row and scroll to it 
     * @param row
     */
    private void setTableSelection( int row )
    {
        // JTable rejects a selection index outside the current rows, so an empty table is left
        // without a selection.
        if( _jItemFilterTable.getRowCount() > 0 )
        {
            _jItemFilterTable.setRowSelectionInterval( row, row);
            _jItemFilterTable.scrollToSelection(); 
        }
    }

   
    /**
     * Loaded on first call and cached in a static field shared by all panels.
     */
    public Icon getIcon()
    {        
        if( _icon == null) {
              _icon = UIResourceHelper.getImageIcon(
                      getClass(), ARRulesLrb.get( "QUERY_ICON" ));
        }
        return _icon;
    }


    /**
     * Same lazy, shared loading as getIcon, used while the extra controls are collapsed.
     */
    public Icon getExpandIcon()
    {
        if( null == _expandIcon)
        {   
            _expandIcon = UIResourceHelper.getImageIcon( getClass(), 
                    ARRulesLrb.get( "EXPAND_ICON" ));
        }
        return _expandIcon;
    }

    /**
     * Loaded only the first time the section is expanded.
     */
    public Icon getCollapseIcon()
    {
        if ( _collapseIcon == null )
        {
            _collapseIcon 
                = UIResourceHelper.getImageIcon( getClass(),
                        ARRulesLrb.get( "COLLAPSE_ICON" ));
        }
        return _collapseIcon;
    }

    /**
     * A fresh default setting gives the check box handler and loadStateAttributes a non-null
     * object before the first query completes.
     */
    private void initializeUIState() throws Exception
    {        
        _filterSetting = new ARRulesFilterSetting();
        loadStateAttributes();
    }

    /**
     * query done and new filter setup ( note if error filter is the same)
     * @param af
     */
    public void setupUI( ARRulesFilterSetting af)
    {
        // From here the panel edits this same object: the check box handler and the worker write
        // into it directly.
        _filterSetting = af;        
        
        // Hide the value column when the model items share a single value,
        // and choose how item names are displayed
        adjustColumnsInItemsTable();
        
        // What should be displayed in the tables
        loadStateAttributes();
        
        // Also re-enables the Query button, which the apply handler disabled when the query
        // started.
        enableAllControls( true );
        setLoaded( true );

    }

    private void setLoaded( boolean loaded )
    {
        _loaded = loaded;
    }

    /**
     * Loading state is held by the main panel; this panel only forwards the question.
     */
    public boolean isLoading()
    {
        return _mainPanel.isLoading();
    }

    public boolean isLoaded()
    {
        return _loaded;
    }

    
    // ====================================================================================
    //
    // Number Spinner get/set methods
    // 
    // ====================================================================================
    private void setNumber( JSpinner showJSpinnerValues, Number value )
    {
        // Each value from the filter setting is boxed into a Number and stored in the spinner's
        // model.
        showJSpinnerValues.setValue( value );
    }

    private Number getNumber( JSpinner Controller )
    {
        // The cast holds because initRes gives every spinner read here a SpinnerNumberModel.
        return (Number)Controller.getValue();
    }
    
    
    // ====================================================================================
    //
    // Items Table & attribute display methods
    // 
    // ====================================================================================
    /**
     * adjust the visible columns and the name display of the items table
     */
    private void adjustColumnsInItemsTable()
    {                
        // The viewer state describes the model's items and decides both the hidden column and how
        // names are shown.
        ARRulesViewerState arRulesViewerState = _mainPanel.getARRulesViewerState();
        
        // Column 1 holds item values, so it is hidden when every model item carries the same
        // constant value.
        if (arRulesViewerState.isOnlyOneConstantValueInModelItems())
        {
            // Hide the value column.
            _jItemFilterTable.setHiddenColumns( new int[] { 1 } );
        }
        else
        {
            // Show it.
            _jItemFilterTable.setHiddenColumns( new int[] {} );
        }
        
        // One column name with sub-names gives SUB_NAME_ONLY; no sub-names gives NAME_ONLY
        // whatever the column count; several column names with sub-names gives NAME_SUBNAME.
        if (arRulesViewerState.isOnlyOneColumnNameInModelItems()
                && arRulesViewerState.isNoSubNameColumnsInModelItems() == false)
        {
            _nameDisplay = ARItemTableModel.NAME_DISPLAY.SUB_NAME_ONLY;
        }
        else if ( arRulesViewerState.isNoSubNameColumnsInModelItems())
        {
            _nameDisplay = ARItemTableModel.NAME_DISPLAY.NAME_ONLY;
        }
        else
        {
            _nameDisplay = ARItemTableModel.NAME_DISPLAY.NAME_SUBNAME;
        }
        
        ((ARItemTableModel)_jItemFilterTable.getModel()).setNameDisplay( _nameDisplay );
    }
    
    /**
     * Setup items table column formatting( widths, renderer decorator... )
     */
    private void setupItemsTable()
    {
        // The table is sorted, starting on column 0, the item name.
        _jItemFilterTable.setSorted( true );
        _jItemFilterTable.setSortColumn( 0, true );
        _jItemFilterTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );

        // columns: 0 name, 1 value, 2 filter action
        TableColumnModel tableColumnModel = _jItemFilterTable.getColumnModel();
        // The name column starts twice as wide as the value and action columns (200 against 100
        // pixels).
        tableColumnModel.getColumn( 0 ).setPreferredWidth( 100 * 2 );
        tableColumnModel.getColumn( 1 ).setPreferredWidth( 100 );
        tableColumnModel.getColumn( 2 ).setPreferredWidth( 100 );
        
        // Action column
        JLabel actionBothLabel = new JLabel( ARRulesLrb.get("FILTER_BOTH"), _bothIcon, SwingConstants.LEADING );
        JLabel actionAssociationLabel = new JLabel( ARRulesLrb.get("FILTER_ASSOCIATION"), _associationIcon, SwingConstants.LEADING );
        JLabel actionConditionLabel = new JLabel( ARRulesLrb.get("FILTER_CONDITION"), _conditionIcon, SwingConstants.LEADING );
        // Ordered both, condition, association, so positions 0, 1 and 2 line up with the action
        // codes the both, condition and association buttons pass.
        JLabel[] labels = { actionBothLabel, actionConditionLabel, actionAssociationLabel };
        
        // Combo used as the cell editor for the action column; its renderer is the shared
        // JLabelListCellRenderer that initUI registers with the tooltip manager.
        JComboBox actionComboBox = new JComboBox();
        actionComboBox.setModel( new DefaultListComboBoxModel( labels ) );
        actionComboBox.setRenderer( _comboRenderer );
        TableColumn column = tableColumnModel.getColumn( 2 );
        // set the columns action field
        column.setCellEditor( new DefaultCellEditor( actionComboBox ) );        
        // Cells in the action column render as labels with icon and text.
        column.setCellRenderer( new JLabelTableCellRenderer() );
        // table row selector control
        _jItemFilterTable.getSelectionModel().addListSelectionListener( 
                new SelectedItemSelectionHandler() );
    }
    
    
    // ====================================================================================
    //
    // Filter state
    // 
    // ====================================================================================
    /**
     * setup fetch edit fields/ sort state check boxes
     */
    private void loadStateAttributes()
    {
        // set fetch size edit field
        setNumber(_jFetchSizeValue, _filterSetting.getFetchSize());

        // Rule length bounds are copied straight into the item-count spinners.
        setNumber(_jMaximumItemsValue, _filterSetting.getMaxRuleLength());
        setNumber(_jMinimumItemsValue, _filterSetting.getMinRuleLength());

        // Confidence is held as a fraction and shown as a percentage: 0.25 appears as 25.0, and
        // the worker divides by 100 to store 0.25 again.
        setNumber(_jMinimumConfidenceValue, _filterSetting.getMinConfidence() * 100.);
        // Lift is shown unscaled, so a stored 1.5 appears as 1.5.
        setNumber(_jMinimumLiftValue, _filterSetting.getMinLift());
        setNumber(_jMinimumSupportValue, _filterSetting.getMinSupport() * 100.);

        // sort by attribute
        _jSortCombo1.setSelectedItem( getSortState( 0 ));
        // Only sort specification 0 is shown or edited by this panel.
        _jSortOrderCombo1.setSelectedItem(getSortOrderState( 0 ));
    
    }

    /**
     * Reports whether sort specification i is marked for use.
     */
    private boolean getSortEnabled( int i )
    {
        return ((SortSpec)_filterSetting.getSortSpecification().get( i )).isUseIt();
    }

    private String getSortState( int w )
    {
        String item = "";
        // check and load selected sort spec type
        SortSpec spec
            = (SortSpec)_filterSetting.getSortSpecification().get( w );          
        // These tests use ==, so they match only when the attribute name is the same String
        // instance as the literal, such as the ones setSortState stores.
        if ( spec.getAttributeName() == "NUMBER_OF_ITEMS" )
        {
            item = SORT_BY_ITEM;
        }
        else if (spec.getAttributeName() == "RULE_CONFIDENCE")
        {
            item = SORT_BY_CONFIDENCE;
        }
        else if (spec.getAttributeName() == "RULE_LIFT")
        {
            item = SORT_BY_LIFT;
        }
        else if (spec.getAttributeName() == "RULE_SUPPORT")
        {
            item = SORT_BY_SUPPORT;
        }
        else
        {
            // The assert fires only with assertions enabled; otherwise "Unrecognized" is returned,
            // which is not in the combo list, so the sort combo keeps its current selection.
            assert( false ): "Unrecognized sorting attribute selection";
            item = "Unrecognized";
        }
         
        return item;
    }

    private String getSortOrderState( int w )
    {
        String order = "";
        SortSpec spec 
            = (SortSpec)_filterSetting.getSortSpecification().get( w );

        // The direction constants are compared by ==, mapping each back to the display string held
        // by the order combo.
        if ( spec.getSortDirection() == SortSpec.SORT_DECENDING )
        {
            order = ORDER_BY_DESCENDING;
        }
        else if ( spec.getSortDirection() == SortSpec.SORT_ASCENDING )
        {
            order = ORDER_BY_ASCENDING;
        }
        else
        {
            // As with the attribute, the fallback string matches no combo entry, so the order
            // combo keeps its current selection.
            assert ( false ): "Unrecognized sort order selection" ;
            order = "Unrecognized";
        }
        return order;
    }

    /**
     * 
     * @param w index of the sort specification
     * @param e whether the sort specification is used
     * @param v attribute name value 
     * @param o order value - Ascending / Descending
     * @throws Exception
     */
    private void setSortState( int w, boolean e, String v, String o )
        throws Exception
    {
        // Changes the specification object in place, so the change reaches anyone holding the same
        // filter setting.
        SortSpec spec = (SortSpec)(( _filterSetting.getSortSpecification()).get( w ));
        spec.setUseIt( e );
        // attribute
        if (v == SORT_BY_LIFT)
        {
            spec.setAttributeName( "RULE_LIFT" );
        }
        else if (v == SORT_BY_CONFIDENCE)
        {
            spec.setAttributeName( "RULE_CONFIDENCE" );
        }
        else if (v == SORT_BY_SUPPORT)
        {
            spec.setAttributeName( "RULE_SUPPORT" );
        }
        else if ( v == SORT_BY_ITEM )
        {
            spec.setAttributeName( "NUMBER_OF_ITEMS" );
        }
        else
        {
            // The worker catches this exception and finished shows it in an exception dialog.
            throw new Exception(
                    "Unrecognized sort value selection: "+ v );
        }

        // order
        if ( o == ORDER_BY_DESCENDING )
        {
            spec.setSortDirection( SortSpec.SORT_DECENDING );
        }
        else if ( o == ORDER_BY_ASCENDING )
        {
            spec.setSortDirection( SortSpec.SORT_ASCENDING );
        }
        else 
        {
            // Reached only if the order combo holds something other than the two order constants.
            throw new Exception(
                    "Unrecognized sort order selection: "+ o );
        }
    }

    /**
     * run query 
     * @param ev
     */
    protected void _jApplyFilterButton_actionPerformed(ActionEvent ev)
    {
        try
        {
            // Disabled so the query cannot be sent twice; setupUI re-enables it through
            // enableAllControls, and finished or the catch below re-enable it on failure.
            _jApplyFilterButton.setEnabled( false );
           
            // Saves the thresholds to preferences before validation, so they are kept even if the
            // worker then rejects the query.
            _arRulesFilterSettings.setMaximumItems( 
                getNumber( _jMaximumItemsValue ).intValue());
            
            _arRulesFilterSettings.setMinimumItems( 
                getNumber( _jMinimumItemsValue ).intValue());
            
            // Percent spinners are stored as fractions, so 40 in the spinner becomes 0.4.
            _arRulesFilterSettings.setMinimumConfidence( 
                getNumber( _jMinimumConfidenceValue ).doubleValue()/100.0);
            
            _arRulesFilterSettings.setMinimumLift( 
                getNumber( _jMinimumLiftValue ).doubleValue());
            
            _arRulesFilterSettings.setMinimumSupport( 
                getNumber( _jMinimumSupportValue ).doubleValue()/100.0);
            
            
            
            // The worker reads the controls and writes the filter setting off the event thread;
            // this handler returns right after starting it.
            ValidateUpdateState vus = new  ValidateUpdateState ();
            // Validate & Update Main Panel State
            // Note: Will update the filter setting in a worker thread.
            vus.start();
            // on completion the Main Panel is given the filter setting
            // for further processing  
        }
        catch (Exception ex )
        {
            // Only failures raised while saving preferences or starting the worker reach here;
            // failures inside the worker are reported by its finished method.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                    ex, ARRulesLrb.get("FILTER_PROCESS_FAILURE_TITLE"), 
                    ARRulesLrb.get("FILTER_PROCESS_FAILURE_MESG"), null);
            _jApplyFilterButton.setEnabled( true );
        }
    }

    
    /**
     * toggle display of the extra filter controls
     * @param ev
     */    
    protected void _jExpandButton_actionPerformed( ActionEvent ev ) 
    {
        // Each click flips the flag, shows or hides the extra controls, and swaps text, icon and
        // accessible text between More and Hide.
        if ( _filterExpanded )
        {
            _filterExpanded = false;
            showExtraFilterControls( _filterExpanded );
            // "More"
            ResourceUtils.resButton( _jExpandButton, ARRulesLrb.get("MORE"));
            _jExpandButton.setIcon(getExpandIcon());
            _jExpandButton.getAccessibleContext().setAccessibleName(
                                                    ARRulesLrb.get( "MORE" ));
            _jExpandButton.getAccessibleContext().setAccessibleDescription(
                    ARRulesLrb.get( "MORE_ADA" ));
            _jExpandButton.setHorizontalTextPosition( SwingConstants.LEADING );
        }
        else
        {
            _filterExpanded = true;
            showExtraFilterControls( _filterExpanded );
            // Hide
            ResourceUtils.resButton( _jExpandButton, ARRulesLrb.get("HIDE"));
            _jExpandButton.setIcon(getCollapseIcon());
            // "Hide"
            _jExpandButton.getAccessibleContext().setAccessibleName( 
                    ARRulesLrb.get("HIDE" ));
            _jExpandButton.getAccessibleContext().setAccessibleDescription( 
                    ARRulesLrb.get("HIDE_ADA" ));
            _jExpandButton.setHorizontalTextPosition( SwingConstants.LEADING );            
        }
    }
    
    
    /**
     * @param visible
     */
    private void showExtraFilterControls( boolean visible )
    {
        // Hides the whole lower section; the sort, fetch and Query controls stay visible.
        _jFilterControlsPanel.setVisible( visible );
        _jChkBoxUseFilter.setVisible( visible );
        _jItemFilterComponent.setVisible( visible );
    }

    private void enableAllControls( boolean enable )
    {
        _jApplyFilterButton.setEnabled( enable );
        _jFetchSizeValue.setEnabled( enable );
        _jFetchSizeLabel.setEnabled( enable );
        _jItemFilterComponent.setEnabled( enable );
        
        // The threshold controls change only when the check box is ticked; when it is clear they
        // stay disabled, so enabling after a load never turns them on by mistake.
        if( _jChkBoxUseFilter.isSelected() )
        {
            enableAdvFilterControls( enable );
        }
        
        _jSortByLabel1.setEnabled( enable );
        _jSortCombo1.setEnabled( enable );
        _jSortOrderCombo1.setEnabled( enable );
        _jChkBoxUseFilter.setEnabled( enable );
        // The fetch size spinner is also set near the top of this method; both calls receive the
        // same value.
        _jFetchSizeValue.setEnabled( enable );        
    }

    private void enableItemFilterControls()
    {
        // With no selected row, remove and the action buttons are disabled whatever the check box
        // says.
        if( _jItemFilterTable.getSelectedRowCount() == 0 )
        {
            _removeItemBtn.setEnabled( false );
            _conditionItemBtn.setEnabled( false );
            _associationItemBtn.setEnabled( false );
            _bothItemBtn.setEnabled( false );
            
        }
        else
        {
            // With a selection, buttons and the table itself follow the check box, so an unchecked
            // filter also locks the item table.
            if( _jChkBoxUseFilter.isSelected() )
            {
                _removeItemBtn.setEnabled( true );
                _conditionItemBtn.setEnabled( true );
                _associationItemBtn.setEnabled( true );
                _bothItemBtn.setEnabled( true );
                _jItemFilterTable.setEnabled( true );
            }
            else 
            {
                _removeItemBtn.setEnabled( false );
                _conditionItemBtn.setEnabled( false );
                _associationItemBtn.setEnabled( false );
                _bothItemBtn.setEnabled( false );
                _jItemFilterTable.setEnabled( false );
            }
        }        
    }
  
    /**
     * fill the sort combo with the rule sort attributes
     */
    private void setupComboAttributeNames()
    {
        // Fills the sort combo with the four rule sort attributes in their fixed order.
        loadComboValues( RULES_SORT_COMBO_VALUES );
    }
    
    
    /**
     * set up the sort values combo
     * @param values
     */
    private void loadComboValues(String [] values )
    {
        // A new model selects its first value, so any earlier selection in the sort combo is lost.
        _jSortCombo1.setModel( 
                new DefaultComboBoxModel<String>( values ));
    }



    /**
     * disable the controls while loading, enable them otherwise
     * @param loading
     */
    public void setLoading( boolean loading ) 
    {
        // While loading, every control is disabled; when loading ends they are re-enabled, with
        // the threshold controls following the check box.
        enableAllControls( !loading );
    }
    
    
    // ====================================================================================
    //
    // Helpers & Utils
    // 
    // ====================================================================================
    
    /**
     * return a string based for obj type , assumes localized strings (may have controlled options dropdowns)
     * @param value
     * @return displayable value
     */
    private String formatValue( Object value )
    {
        // Produces the text used for tooltips and cell text; a null value gives null, so no
        // tooltip is shown.
        String v = "";
        if ( value == null )
        {
            v = null;
        }
        else if ( value != null )
        {
            if ( value instanceof Double )
            {
                Double dv = (Double)value;
                // Doubles are formatted with the user's percentage precision setting, with the
                // second argument passed as true.
                v = NumericFormat.format( dv.doubleValue(), 
                                              true,
                                              _modelViewerPrefenceSettings.getPercentagePrecisionLevel() )+"";
            }
            else if ( value instanceof JLabel )
            {                
                // Action column cells hold JLabels, so their text is shown rather than the label
                // object's toString.
                JLabel label = (JLabel)value;
                v = label.getText();   
            }
            else
            {
                // Any other value, such as a String item name, falls back to toString.
                v = value.toString();
            }
        }
        return v;
    }
    

    // ====================================================================================
    //
    // Table cell value renderer (tool tip & display)
    // 
    // ====================================================================================
    class NumberRenderer extends DefaultTableCellRenderer
    {
        /**
         * Cell renderer that formats its value through formatValue, using the same rules as the
         * item table's tooltips.
         */
        public NumberRenderer()
        {
            super();
        }
        
        public void setValue( Object value )
        {
            String v = "";
            v = formatValue( value );
            super.setValue( v );
        }
    }
    
    // ====================================================================================
    // generic table utilities
    // 
    // ====================================================================================
    class ARItemSetsGenericTable extends GenericTable
    {
        /**
         * Item table with both grid line directions shown; tooltips and cell text are formatted
         * through formatValue.
         */
        public ARItemSetsGenericTable()
        {
            super();
            setShowHorizontalLines( true );
            setShowVerticalLines( true );
        }
        
        public String getToolTipText( MouseEvent event )
        {
            Point p = event.getPoint();
            int row = rowAtPoint( p );
            int col = columnAtPoint( p );
            // rowAtPoint and columnAtPoint return -1 outside any cell, and null then suppresses
            // the tooltip.
            if ( row != -1 && col != -1 )
            {
                Object v =  getValueAt( row, col );

                String tip = "";
                tip = formatValue( v );
                
                return tip;
            }
            else
            {
                return null;
            }
        }
        
        /**
         * Gives the same text as the tooltip for a cell value, such as a label's text in the
         * action column.
         */
        public String convertValueToText( Object value,  boolean selected, boolean expanded, int row, int column ) 
        {
            String v = "";
            v = formatValue( value );
            return v;
       }
    }
    
    // ====================================================================================
    // 
    // Action handlers
    // 
    // ====================================================================================
    //
    //------------------------------------------------------------------------------------
    // Validates in a background thread; finished() runs on the EDT
    //------------------------------------------------------------------------------------
    class ValidateUpdateState  extends SwingWorker
    {        
        /**
         * Set by construct when building the setting fails; finished uses it to choose an
         * exception dialog over a plain error.
         */
        private Exception   _exception;
        private Boolean     _validated;  
        
        public boolean getValidation()
        {
            // Unboxes the result, so it may only be called after construct has assigned it.
            return _validated.booleanValue();
        }
  
        public Exception getException()
        {
            return _exception;
        }
                
        /**
         * Copies every control value into the shared filter setting and returns whether it
         * succeeded; finished acts on the same flag.
         */
        public Object construct()
        {
            _validated = false;
            try 
            {        
                // Construct the rules filter
                try 
                {
                    // The spinner's minimum is 1, and this check still rejects a null or
                    // non-positive value before anything else is written.
                    Number fetchSize = getNumber( _jFetchSizeValue );
                    //prevent zeros being entered
                    if ( null != fetchSize  && fetchSize.longValue() > 0L )
                    {

                        _validated = true;

                        // The filter setting is written only after the fetch size check passes, so
                        // a rejected fetch size leaves it unchanged.
                        _filterSetting.setFetchSize( fetchSize.intValue() );

                        _filterSetting.setMaxRuleLength( getNumber( _jMaximumItemsValue) .intValue());
                        _filterSetting.setMinRuleLength( getNumber( _jMinimumItemsValue) .intValue());

                        // Same percent-to-fraction conversion as the apply handler: 75 in the
                        // spinner stores 0.75.
                        _filterSetting.setMinConfidence( getNumber( _jMinimumConfidenceValue) .doubleValue()/100.);
                        _filterSetting.setMinLift( getNumber( _jMinimumLiftValue) .doubleValue());
                        _filterSetting.setMinSupport( getNumber( _jMinimumSupportValue) .doubleValue()/100.);


                        // Sort Specification
                        setSortState( 0,
                                true, 
                                (String)_jSortCombo1.getSelectedItem(),
                                (String)_jSortOrderCombo1.getSelectedItem());

                        // Add the filter items
                        Vector dataVector = ( (ARItemTableModel)(_jItemFilterTable.getModel())).getDataVector();
                        // The table model's data vector, holding each item with its filter action,
                        // goes straight into the setting.
                        _filterSetting.setFilterItems( dataVector );

                    }
                    else
                    {
                        // A rejected fetch size shows its own range error; finished then also
                        // shows the general failure message because no exception was recorded.
                        _validated = false;
                       
                        MessageDialog.error( Ide.getMainWindow(),
                                    ARRulesLrb.get( "FETCH_SIZE_RANGE_ERROR" ),
                                        ARRulesLrb.get( "FILTER_ERROR_TITLE" ),null);
                    }
                } 
                catch (Exception e) 
                {
                    // A failure from setSortState or a setter lands here, and fields written
                    // before it keep their new values.
                    _exception = e;
                    _validated = false;
                }
            }
            finally
            {
            }
            // The same flag is read again by finished.
            return _validated;
        }


        /**
         * .. update main panel on finished
         */
        @Override
        public void finished() 
        {
            // On success the main panel receives the updated setting and runs the query; the Query
            // button stays disabled until setupUI or setLoading(false).
            if ( _validated )
            {
                _mainPanel.setFilterState( _filterSetting );
            }
            else
            {
                // On failure the button is re-enabled at once so the user can correct the values
                // and try again.
                _jApplyFilterButton.setEnabled( true );
                // A recorded exception gets the detailed dialog; otherwise a plain error message
                // is shown.
                if( _exception != null )
                {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), 
                            _exception,
                            ARRulesLrb.get( "FILTER_PROCESS_FAILURE_TITLE" ), 
                            ARRulesLrb.get( "FILTER_PROCESS_FAILURE_MESG" ),
                            null );
                }
                else
                {
                    MessageDialog.error( Ide.getMainWindow(), 
                        ARRulesLrb.get( "FILTER_PROCESS_FAILURE_MESG" ),
                        ARRulesLrb.get( "FILTER_PROCESS_FAILURE_TITLE" ),
                        null );
                }
            }
        }
    }
    
    
   // ====================================================================================
   //
   // react to item selection 
   // 
   // ====================================================================================
  
  
   //
   //--------------------------------------------------------------------------------------
   // Enables or disables the item buttons according to the current selection
   //--------------------------------------------------------------------------------------
   //
   class SelectedItemSelectionHandler implements ListSelectionListener
   {
       /**
        * Same rules as enableItemFilterControls, driven by the selection model; unlike that method
        * it leaves the table's own enabled state alone.
        */
       public void valueChanged( ListSelectionEvent ev )
       {
           // The event source is the table's selection model, the one this listener was added to
           // in setupItemsTable.
           if( ( ( ListSelectionModel )ev.getSource() ).isSelectionEmpty() )
           {
               _removeItemBtn.setEnabled( false );
               _conditionItemBtn.setEnabled( false );
               _associationItemBtn.setEnabled( false );
               _bothItemBtn.setEnabled( false );
           }
           else
           {
               if( _jChkBoxUseFilter.isSelected() )
               {
                   _removeItemBtn.setEnabled( true );
                   _conditionItemBtn.setEnabled( true );
                   _associationItemBtn.setEnabled( true );
                   _bothItemBtn.setEnabled( true );
               }
               else
               {
                   _removeItemBtn.setEnabled( false );
                   _conditionItemBtn.setEnabled( false );
                   _associationItemBtn.setEnabled( false );
                   _bothItemBtn.setEnabled( false );
               }
           }
           
       }
   }
}
