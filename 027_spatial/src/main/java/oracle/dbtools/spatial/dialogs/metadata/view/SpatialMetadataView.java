/*
 * Builds and fills the Swing panel that edits spatial metadata for one table: read-only table and
 * index names, an editable spatial column combo box, an SRID field, and a dimension table with add
 * and remove buttons. All values come from the SpatialMetadataModel given to the constructor, and
 * callers attach their own listeners through the add and remove methods. createMainPanel must run
 * before updatePanel, updateDimensionPanel, decorateMainPanel or getDimensionRow, because it
 * creates the dimension table those methods use. checkInput validates the model's SRID and
 * dimension values and opens an error dialog when any of them is rejected.
 */
package oracle.dbtools.spatial.dialogs.metadata.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialDimension;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialMetadataModel;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialTableModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;

public class SpatialMetadataView {

  private static final int FIELD_WIDTH  = 150;
  private static final int FIELD_HEIGHT = 20;
  /**
   * Every label and field gets this 150 by 20 size, so each row lines up as two columns of equal
   * width.
   */
  private Dimension        defaultSize  = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);

  /**
   * Stays null until createMainPanel runs, so any method that touches the table before then throws
   * a NullPointerException.
   */
  private JTable           dimTable             = null;


  private JButton          btnAddDimension      = new JButton(RaptorImage.getIcon(SpatialArb.getString("SpatialAddIcon")));
  private JButton          btnRemoveDimension   = new JButton(RaptorImage.getIcon(SpatialArb.getString("SpatialRemoveIcon")));

  private JComboBox        spatialColumn        = new JComboBox();
  private JTextField       srid                 = new JTextField();

  JPanel                   mainPanel            = null;
  JTextField               tfName               = new JTextField();
  JTextField               spatialIndex         = new JTextField();

  private SpatialMetadataModel model;

  private JEWTDialog dlg = null;
  
  public SpatialMetadataView(SpatialMetadataModel model) {
    this.model = model;
  }
 
  /**
   * The label sits at the west edge at its preferred width, and the component fills the remaining
   * width in the center.
   */
  private JPanel createRow(JLabel label, Component comp) {
    JPanel p = new JPanel(new BorderLayout());
    p.add(label, BorderLayout.WEST);
    p.add(comp, BorderLayout.CENTER);
    return p;
  }

  /**
   * updateUI reinstalls the table's UI delegate, which makes it redraw from the dimension list.
   * The SRID and index fields are reloaded from the model, but the table name field is not.
   */
  public void updatePanel() {
    dimTable.updateUI();
    srid.setText(model.getSpatialRefID());
    spatialIndex.setText(model.getSpatialIndex());
  }

  public void updateDimensionPanel() {
    dimTable.updateUI();
  }

  public void enableSpatialColumn(boolean enableStatus) {
    spatialColumn.setEnabled(enableStatus);
  }

  /**
   * Each call makes a new mainPanel and dimTable but reuses the same field and button instances.
   * getMainPanel returns whatever this method built most recently.
   */
  public void createMainPanel() {

    mainPanel = new JPanel(new BorderLayout(10, 10));
    mainPanel.setBorder(BorderFactory.createTitledBorder(SpatialArb.getString("SpatialProperties")));
    final JPanel topPanel = new JPanel(new BorderLayout(10, 10));

    final JPanel columnsPanel = new JPanel(new GridLayout(0, 1, 10, 10));
    final JLabel lblName = new JLabel(SpatialArb.getString("SpatialTableName"));
    lblName.setPreferredSize(defaultSize);
    tfName.setPreferredSize(defaultSize);;
    tfName.setEnabled(false);
    columnsPanel.add(createRow(lblName, tfName));

    final JLabel lblIndex = new JLabel(SpatialArb.getString("SpatialIndexName"));
    lblIndex.setPreferredSize(defaultSize);
    spatialIndex.setPreferredSize(defaultSize);
    spatialIndex.setEnabled(false);
    columnsPanel.add(createRow(lblIndex, spatialIndex));

    // stripMnemonic removes the mnemonic marker from the displayed text, getMnemonicKeyCode takes
    // the key from the same resource string, and setLabelFor makes that key move focus to the
    // combo box.
    final JLabel lblColumn = new JLabel(StringUtils.stripMnemonic(SpatialArb.getString("SpatialColumnName")));
    lblColumn.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("SpatialColumnName")));
    lblColumn.setPreferredSize(defaultSize);
    spatialColumn.setPreferredSize(defaultSize);
    // Because the combo box is editable, the user can type a column name that is not in its list.
    spatialColumn.setEditable(true);
    lblColumn.setLabelFor(spatialColumn);

    columnsPanel.add(createRow(lblColumn, spatialColumn));

    final JLabel lblSrid = new JLabel(StringUtils.stripMnemonic(SpatialArb.getString("SpatialReferenceName")));
    lblSrid.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("SpatialReferenceName")));
    lblSrid.setPreferredSize(defaultSize);
    srid.setPreferredSize(defaultSize);
    srid.setEditable(true);
    lblSrid.setLabelFor(srid);
    columnsPanel.add(createRow(lblSrid, srid));
    
    
    // The table is built over the model's dimension list, which is the same list checkInput later
    // reads.
    dimTable = new JTable(new SpatialTableModel(model.getDimensionList()));
    // With this property an unfinished cell edit is committed when focus leaves the table, so a
    // value typed just before a button is pressed is not lost.
    dimTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    // Single selection means getDimensionRow always names exactly one row, or none.
    dimTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dimTable.setGridColor(Color.gray);

    final JScrollPane tableScrollPane = new JScrollPane(dimTable);

    JPanel panePanel = new JPanel(new GridLayout(1, 2));
    // The 400-pixel width is split into two equal GridLayout cells, and the toolbar takes the left
    // one.
    panePanel.setPreferredSize(new Dimension(400, FIELD_HEIGHT));
    
    JPanel dimPanel = new JPanel(new BorderLayout());
    dimPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(SpatialArb.getString("SpatialDimensions")));

    btnAddDimension.setToolTipText(SpatialArb.getString("SpatialAddTooltip"));
    btnRemoveDimension.setToolTipText(SpatialArb.getString("SpatialRemoveTooltip"));
    
    JToolBar buttonPanel = new JToolBar(JToolBar.HORIZONTAL);
    buttonPanel.setFloatable(false);
    buttonPanel.add(btnAddDimension);
    buttonPanel.add(btnRemoveDimension);
    panePanel.add(buttonPanel);
    dimPanel.add(panePanel, BorderLayout.NORTH);
    tableScrollPane.setPreferredSize(new Dimension(325, 100));
    dimPanel.add(tableScrollPane);
    
    topPanel.add(columnsPanel, BorderLayout.NORTH);
    
    mainPanel.add(topPanel, BorderLayout.NORTH);
    mainPanel.add(dimPanel, BorderLayout.CENTER);
    mainPanel.setBackground(UIManager.getColor("EWTDialog.background"));

  }

  public JPanel getMainPanel() {
    return mainPanel;
  }

  public void decorateMainPanel() {

    // Both buttons are enabled first, so a repeat call undoes an earlier disable. The size checks
    // at the end then disable only the button that does not apply.
    btnRemoveDimension.setEnabled(true);
    btnAddDimension.setEnabled(true);
    tfName.setText(model.getTableName());
    spatialIndex.setText(model.getSpatialIndex());
    // The combo box is cleared first, so calling this method again does not duplicate entries.
    spatialColumn.removeAllItems();
    // When a column is already selected, the combo box holds only that column, and only if the
    // model reports a single spatial column; otherwise it stays empty. When no column is selected,
    // every spatial column is listed.
    if (model.getIsColumnSelected()) {
      if (model.isSingleColumnSpatial()) {
        String col = model.getCurrentColumn();
        spatialColumn.addItem(col);
        spatialColumn.setSelectedItem(col);
      }
    } else {
      for (int i = 0; i < model.getSpatialColumnSize(); i++) {
        spatialColumn.addItem(model.getSpatialColumn(i));
      }
    }
    
    srid.setText(model.getSpatialRefID());

    String firstColumn = null;
    // The model's first column is preselected only when no column was chosen beforehand.
    if (!model.getIsColumnSelected()) {
        firstColumn = model.getFirstColumn();
        if (firstColumn != null) {
          spatialColumn.setSelectedItem(firstColumn);
        }
    }
    
    updateDimensionPanel();

    // at most four dimensions can be defined
    if (model.getDimensionSize() == 0)
      btnRemoveDimension.setEnabled(false);
    if (model.getDimensionSize() == 4)
      btnAddDimension.setEnabled(false);
  }

  /**
   * Because the combo box is editable, the selected item can be text the user typed. It is null
   * when the box is empty.
   */
  public String getSpatialColumnValue() {

    return (String) spatialColumn.getSelectedItem();

  }

  public String getSrid() {
    return srid.getText();
  }

  public void setSrid(String srid) {
    this.srid.setText(srid);
  }

  /**
   * Returns -1 when no row is selected, which is standard JTable behaviour.
   */
  public int getDimensionRow() {
    return dimTable.getSelectedRow();
  }

  public boolean isDimensionAddEnabled() {
    return btnAddDimension.isEnabled();
  }

  public void setDimensionAddEnabled(boolean enable) {
    btnAddDimension.setEnabled(enable);
  }

  public boolean isDimensionRemoveEnabled() {
    return btnRemoveDimension.isEnabled();
  }

  public void setDimensionRemoveEnabled(boolean enable) {
    btnRemoveDimension.setEnabled(enable);
  }

  /**
   * Each add method has a matching remove method, and the remove must receive the same listener
   * instance to take effect.
   */
  public void addSpatialColumnBoxListener(ActionListener listener) {
    spatialColumn.addActionListener(listener);

  }

  public void addDimensionAddListener(ActionListener listener) {
    btnAddDimension.addActionListener(listener);

  }

  public void addDimensionRemoveListener(ActionListener listener) {
    btnRemoveDimension.addActionListener(listener);

  }

  /**
   * The listener fires on every edit of the SRID text.
   */
  public void addSridListener(DocumentListener listener) {

    srid.getDocument().addDocumentListener(listener);
  }

  public void removeSpatialColumnBoxListener(ActionListener listener) {
    spatialColumn.removeActionListener(listener);

  }

  public void removeDimensionAddListener(ActionListener listener) {
    btnAddDimension.removeActionListener(listener);

  }

  public void removeDimensionRemoveListener(ActionListener listener) {
    btnRemoveDimension.removeActionListener(listener);

  }

  public void removeSridListener(DocumentListener listener) {

    srid.getDocument().removeDocumentListener(listener);
  }

  /**
   * Validates the values held in the model, not the text in the fields. An empty SRID passes,
   * "8307" passes, and "83a" fails the integer parse. The dimension checks run only when the SRID
   * passed.
   */
  public boolean checkInput() {
    boolean result = true;
    final String strSrid = model.getSpatialRefID();
    Vector tableData;
    if (strSrid.length() == 0) {
      result = true;
    } else {
      try {
        Integer.parseInt(strSrid);
      } catch (NumberFormatException nfe) {
        result = false;
      }
    }
    if (result) {
      tableData = model.getDimensionList();
      try {
        // For each dimension, a name longer than 64 characters fails, both boundaries must parse
        // as doubles, and the tolerance must parse and be greater than zero, so "0.005" passes
        // while "0" fails. The first unparsable value leaves the loop through the catch.
        for (int i = 0; i < model.getDimensionSize(); i++) {
          final SpatialDimension dim = (SpatialDimension) tableData.elementAt(i);
          if (dim.getName().length() > 64)
            result = false;
          Double.parseDouble(dim.getLowBoundary());
          Double.parseDouble(dim.getUpperBoundary());
          Double tolerance = Double.valueOf(Double.parseDouble(dim.getTolerance()));
          if (tolerance <= 0.0)
            result = false;
        }
      } catch (NumberFormatException nfe) {
        result = false;
      }
    }

    if (!result) {
      showErrorDlg();
      return false;
    }
    return true;
  }

  /**
   * Shows a dialog titled with the error resource that contains a single message label. Any action
   * on the dialog disposes it.
   */
  private void showErrorDlg() {
    PropertyPanel panel = new PropertyPanel();
    String title = SpatialArb.getString("SpatialError");
    
    panel.addSingleComp(new JLabel(SpatialArb.getString("SpatialErrorInInput")));
    panel.setBackground(UIManager.getColor("EWTDialog.background"));
    dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, title, 1);
    dlg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
            dlg.dispose();
      }
    });
    
    // The dialog is sized 100 pixels larger than the panel in each direction, so a 250 by 30 panel
    // gives a 350 by 130 dialog. It is then centered on the IDE main window.
    Dimension panelDim = panel.getPreferredSize();
    int height = (int) panelDim.getHeight() + 100;
    int width = (int) panelDim.getWidth() + 100;
    
    dlg.setSize(width, height);
    dlg.setPreferredSize(width, height);
    IdeUtil.centerWindow(Ide.getMainWindow(), dlg);

    dlg.setVisible(true);
  }

}
