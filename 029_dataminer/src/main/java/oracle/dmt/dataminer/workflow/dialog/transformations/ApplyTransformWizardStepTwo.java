/*
 * Second page of the apply-transformation wizard: it shows the model's columns in a sortable table
 * inside a titled component, with a search field that filters the table, an optional revert-names
 * button and an optional generate-statistics check box. initUI reads the wizard model from the
 * traversable context, sets labels and visibility, installs an add or edit table model depending
 * on editing mode, and wires the listeners. Every filter change, and every later entry into the
 * page, builds a fresh table model from the wizard model, the search text and the category index.
 * On leaving, doValidation hands whichever table model is installed to the wizard model to prepare
 * the result columns list.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class ApplyTransformWizardStepTwo extends AbstractTransformationWizardPage {
  public ApplyTransformWizardStepTwo() {
    super();
    initComponents();
  }
  
  /**
   * Lays out the title, revert button and check box in one column, and the attributes component in
   * a second, overlapping group. The text set here is replaced or hidden later by initRes.
   */
  private void initComponents() {
    jLabelTitle = new JLabel();
    jButtonRevert = new JButton();
    jAttributesComponent = new ComponentWithTitlebar();
    jCheckBoxGenerate = new JCheckBox();

    jLabelTitle.setText("Transformed Columns");
    jButtonRevert.setText("Revert to Original Names");
    jCheckBoxGenerate.setText("Generate Statistics on Finish");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The title stretches from 380 px, the revert button is fixed at 177 px and pushed to the
    // trailing edge, and the check box is fixed at 234 px.
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addContainerGap()
                                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jLabelTitle, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                    .addComponent(jButtonRevert, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jCheckBoxGenerate, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)).addContainerGap())
                                  .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup()
                                  .addContainerGap()
                                  .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE,
                                  380, Short.MAX_VALUE).addContainerGap())));
    // The attributes component starts 75 px from the top and stops 43 px above the bottom, so it
    // fills the space between the revert button and the check box.
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).
                             addGroup(layout.createSequentialGroup().addContainerGap().
                                      addComponent(jLabelTitle).
                                      addPreferredGap(ComponentPlacement.RELATED).
                                      addComponent(jButtonRevert).
                                      addPreferredGap(ComponentPlacement.RELATED, 216,
                                                      Short.MAX_VALUE).
                                      addComponent(jCheckBoxGenerate).
                                      addContainerGap()).
                             addGroup(layout.createParallelGroup(Alignment.LEADING).
                                      addGroup(Alignment.TRAILING,
                                               layout.createSequentialGroup().addGap(75, 75,
                                                                                     75).addComponent(jAttributesComponent,
                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                      182,
                                                                                                      Short.MAX_VALUE).addGap(43, 43,
                                                                                                                              43))));
  }

  /**
   * Box holding the search field; createFindPane builds it and initUI puts it in the attributes
   * component's control bar.
   */
  private Component _findPane;
  // Index of the selected search category: 0 source, 1 original, 2 output column
  private int _currentSearchCategory = 0;
  private SearchField _searchField;
  /**
   * Added first and selected at start; its label is the same resource text that
   * translateSearchCategoryToConstant maps to index 0.
   */
  private SearchCategory _defaultSearchCategory =
    new SearchCategory(XformDialogsLrb.get("STATISTIC_TAB_COLUMN_SRC_COLUMN"));

  @Override
  public String getPageDirtyKey() {
    // Key under which the validate adapter marks this page dirty.
    return "transformationsDirty";
  }

  @Override
  protected String getValidationMessage() {
    return XformDialogsLrb.get("TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATION_MESSAGE");
  }

  @Override
  protected String getValidationTitle() {
    return XformDialogsLrb.get("TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE");
  }

  @Override
  protected String getValidationFailedMessage() {
    return XformDialogsLrb.get("TRANSFORMATION_WIZ_COLUMNS_PAGE_VALIDATE_TITLE");
  }

  private ComponentWithTitlebar<JComponent> jAttributesComponent;
  private JCheckBox jCheckBoxGenerate;
  private JButton jButtonRevert;
  private JLabel jLabelTitle;

  /**
   * Only adjusts text and visibility. In add mode the revert button stays hidden, and the check
   * box is hidden when the model says so; initUI registers their listeners under the same
   * conditions.
   */
  public void initRes(ApplyTransformWizardModel model) {
    if (model.isEditingMode()) {
      jLabelTitle.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT"));
      jButtonRevert.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_EDIT_REVERT"));
    } else {
      jLabelTitle.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_HEADER_ADD"));
      jButtonRevert.setVisible(false); //We don't need it in Add mode so make it hidden
    }
    
    if(model.isCheckBoxVisible()) {
      jCheckBoxGenerate.setText(XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_PAGE_TWO_GENERATE_STATS"));
    } else {
      jCheckBoxGenerate.setVisible(false);
    }
    
  }

  /**
   * One table instance is kept for every model swap; processFilter replaces its model instead of
   * creating a new table, so the scroll pane stays attached to it.
   */
  private GenericTable _jAttributesTable = new GenericTableTooltip();

  @Override
  public void initUI() {
    ApplyTransformWizardModel model = getModel(getTraversableContext());
    initRes(model);
    
    // The first model is built without filter text; this matches the field's default source-column
    // category and index 0.
    AbstractAttributesTableModel amodel = null;
    if (!model.isEditingMode()) amodel = new AddAttributesTableModel(model);
    else                        amodel = new EditAttributesTableModel(model);
    
    setupItemsTable(amodel, _jAttributesTable);
    
    JScrollPane spane = new JScrollPane(_jAttributesTable);
    jAttributesComponent.setComponent(spane);
    _jAttributesTable.setFillsViewportHeight(true);
    
    //Deal with CheckBox
    if(model.isCheckBoxVisible()) {
    //Set Initial State and register action 
      jCheckBoxGenerate.setSelected(model.isGenerateStatsOnFinish());
      // The listener reads the model again from the context at click time and copies the check box
      // state into it.
      jCheckBoxGenerate.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          ApplyTransformWizardModel model = getModel(getTraversableContext());
          model.setGenerateStatsOnFinish(jCheckBoxGenerate.isSelected());
        }
      });
    }
    
    if (model.isEditingMode()) {
      // The cast holds because in editing mode both initUI and processFilter install only
      // EditAttributesTableModel. fireTableDataChanged redraws the rows with the reverted names.
      jButtonRevert.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            EditAttributesTableModel amodel =
              (EditAttributesTableModel)_jAttributesTable.getModel();
            amodel.revertNames();
            amodel.fireTableDataChanged();
          }
        });
    }
    
    // Create the find control and set it in the control bar to be put in the lower right corner
    _findPane = createFindPane(model);
    // Separator, then the find box, in a control bar set on the titled component.
    ControlBar findCB = new ControlBar();
    findCB.addSeparator();
    findCB.add(_findPane);
    jAttributesComponent.setControlBar(findCB);
  }

  /**
   * Called on every model swap, so the table is sorted on column 0 again after each filter change.
   */
  private void setupItemsTable(GenericBaseTableModel model, GenericTable table) {
    table.setModel(model);
    table.setSorted(true);
    table.setSortColumn(0, true);
  }

  @Override
  protected boolean doValidation(TraversableContext tctx) {
    // Direction code 2 returns at once without preparing columns; the validate adapter
    // short-circuits the same code.
    if (tctx.getDirection() == 2) return true;
    
    ApplyTransformWizardModel model = getModel(getTraversableContext());
    // Passes the installed table model, which after a search is the filtered one built by
    // processFilter.
    model.prepareResultColumnsList((AbstractAttributesTableModel)_jAttributesTable.getModel());
    
    return true;
  }

  /**
   * The field filters as the user types and also reports an empty search, so clearing the text
   * rebuilds the table unfiltered. Both callbacks update the category index first, then call
   * processFilter.
   */
  private SearchField searchField() {
    SearchField sf = new SearchField();
    sf.setStyle(SearchField.Style.FILTER);
    sf.setAutoFind(true);
    sf.setPrompt(InspectorArb.getString(34));
    sf.setNotifyOnEmptySearch(true);
    sf.addSearchListener(new SearchListener() {
        public void searchPerformed(SearchEvent se) {
          String searchString = se.getSearchText();
          
          // Refreshes the index from the field's current selection before filtering, so the new
          // model uses the chosen category.
          translateSearchCategoryToConstant(sf.getSelectedCategory());
          processFilter(searchString); //filter the table
        }
        
        public void searchCategoryChanged(SearchEvent se) {
          translateSearchCategoryToConstant(se.getSearchCategory());
          String searchString = se.getSearchText();

          processFilter(searchString);
        }
      });
    return sf;
  }

  /**
   * Keeps the height and replaces the width; for example, a preferred size of 80x24 becomes 250x24
   * for the maximum.
   */
  private Dimension derive(Dimension dim, int width) {
    return new Dimension(width, dim.height);
  }

  /**
   * _searchField must be assigned before setupFilterCtl, which adds categories to it. Widths are
   * fixed at 250 px for preferred and maximum and 120 px for minimum, while the height follows the
   * box's own preferred height.
   */
  protected Component createFindPane(ApplyTransformWizardModel model) {
    JComponent fp = new Box(BoxLayout.LINE_AXIS);
    _searchField = searchField();
    setupFilterCtl(model);
    fp.setName("Find");
    fp.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    fp.add(_searchField);
    Dimension d = fp.getPreferredSize();
    Dimension max = derive(d, 250);
    Dimension min = derive(d, 120);
    fp.setPreferredSize(max);
    fp.setMaximumSize(max);
    fp.setMinimumSize(min);
    return fp;
  }

  private void setupFilterCtl(ApplyTransformWizardModel model) {
    // Resets the index to match the default category selected at the end of this method.
    _currentSearchCategory = 0;
    
    _searchField.addCategory(_defaultSearchCategory);
    
    // The original-column category exists only in editing mode. Indices come from labels, not
    // positions: in add mode the output category is second in the list yet still maps to 2.
    if (model.isEditingMode())
      _searchField.addCategory(new SearchCategory(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ORIGINAL_COLUMN")));
    
    _searchField.addCategory(new SearchCategory(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN")));
    _searchField.setSelectedCategory(_defaultSearchCategory);
  }

  @Override
  protected void onEntryAfterInit(TraversableContext ctx) {
    // Each time the page is entered after initialization, rebuilds the table from the current
    // search text, so it reflects the wizard model as it stands then.
    processFilter(_searchField.getText()); 
    return;
  }

  /**
   * Builds a new add or edit model from the wizard model, filter text and category index, and
   * installs it. Any exception is shown in an error dialog, and the previous table model stays in
   * place.
   */
  private void processFilter(String newTextFilter) {
    ApplyTransformWizardModel model = getModel(getTraversableContext());
    try {
      AbstractAttributesTableModel amodel = null;
      if (!model.isEditingMode()) amodel = new AddAttributesTableModel(model, newTextFilter, _currentSearchCategory);
      else                        amodel = new EditAttributesTableModel(model, newTextFilter, _currentSearchCategory);
      setupItemsTable(amodel, _jAttributesTable);
    } catch (Exception sqlex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), sqlex,
                                          XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_TITLE"),
                                          XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_MESSAGE"),
                                          null);
    }
  }

  /**
   * Maps a category to an index by comparing its label with the resource strings used to create
   * the categories. An unmatched label leaves the index unchanged, and the assert only stops
   * execution when assertions are enabled.
   */
  private synchronized void translateSearchCategoryToConstant(SearchCategory
                                                              category) {
    if (category.getLabel().equals(XformDialogsLrb.get("STATISTIC_TAB_COLUMN_SRC_COLUMN")))
      _currentSearchCategory = 0;
    else if (category.getLabel().equals(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ORIGINAL_COLUMN")))
      _currentSearchCategory = 1;
    else if (category.getLabel().equals(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN")))
      _currentSearchCategory = 2;
    else
      assert false : "Invalid Search Category Code";
  }
}
