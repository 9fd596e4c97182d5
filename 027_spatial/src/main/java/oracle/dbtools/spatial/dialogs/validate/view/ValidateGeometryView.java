/*
 * Builds and drives the validate geometry panel from a ValidateGeometryModel. createMainPanel lays
 * out the fields, decorateMainPanel fills them from the model, and the getters and listener
 * methods let a controller read the user's choices back. checkInput tests the model's tolerance,
 * showGrid runs the model's validation SQL with its binds on the locked connection and fills the
 * results table, and closeResultsPanel hides and empties it. The Swing fields are created once per
 * view, and showGrid needs createMainPanel to have run because it shows resultsPanel.
 */
package oracle.dbtools.spatial.dialogs.validate.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.spatial.SpatialArb;
import oracle.dbtools.spatial.dialogs.validate.model.ValidateGeometryModel;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Swing view of the validate geometry dialog: the table, the spatial column, the tolerance, the
 * id columns to list, and a results grid of the rows whose geometry is not valid. A new main panel
 * is built on every launch.
 */
public class ValidateGeometryView {

  /**
   * Each label gets this preferred size, so the labels line up in one column before their fields.
   */
  private static final int FIELD_WIDTH  = 150;
  private static final int FIELD_HEIGHT = 20;
  private Dimension        defaultSize  = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);

  private JComboBox        spatialColumn = new JComboBox();
  private JTextField       tolerance     = new JTextField();
  private JTextField       tfName        = new JTextField();
  private JList            idColumns     = new JList();
  /**
   * Backs the results JTable; showGrid replaces its rows and headings, and closeResultsPanel
   * clears its rows.
   */
  private DefaultTableModel results      = new DefaultTableModel();
  /**
   * Null until createMainPanel runs, which is why closeResultsPanel checks it.
   */
  private JPanel           resultsPanel  = null;
  JPanel                   mainPanel     = null;

  private ValidateGeometryModel model;

  public ValidateGeometryView(ValidateGeometryModel model) {
    this.model = model;
  }

  /**
   * BorderLayout gives the WEST label its preferred width and the CENTER component the rest of the
   * row.
   */
  private JPanel createRow(JLabel label, Component comp) {
    JPanel p = new JPanel(new BorderLayout());
    p.add(label, BorderLayout.WEST);
    p.add(comp, BorderLayout.CENTER);
    return p;
  }

  public JPanel createMainPanel() {
    mainPanel = new JPanel(new BorderLayout(10, 10));
    mainPanel.setBorder(BorderFactory.createTitledBorder(SpatialArb.getString("SpatialProperties")));
    // One column with as many rows as are added, 10 pixels apart.
    JPanel columnsPanel = new JPanel(new GridLayout(0, 1, 10, 10));

    JLabel lblName = new JLabel(SpatialArb.getString("SpatialTableName"));
    lblName.setPreferredSize(defaultSize);
    // The table name is only displayed; decorateMainPanel fills it in.
    tfName.setEnabled(false);
    columnsPanel.add(createRow(lblName, tfName));

    JLabel lblColumn = new JLabel(StringUtils.stripMnemonic(SpatialArb.getString("SpatialColumnName")));
    lblColumn.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(SpatialArb.getString("SpatialColumnName")));
    lblColumn.setPreferredSize(defaultSize);
    // Linking the label lets its mnemonic move focus to the column box.
    lblColumn.setLabelFor(spatialColumn);
    columnsPanel.add(createRow(lblColumn, spatialColumn));

    JLabel lblTolerance = new JLabel(StringUtils.stripMnemonic(SpatialArb.getString("SpatialDimTolerance")));
    lblTolerance.setPreferredSize(defaultSize);
    lblTolerance.setLabelFor(tolerance);
    // The field shows the model's tolerance only at build time. checkInput reads the model, not
    // this field, so a controller must copy getTolerance() into the model before calling it.
    tolerance.setText(model.getTolerance());
    // the dimension's own tolerance is used when validating against the metadata
    tolerance.setEnabled(!model.isDimValidation());
    columnsPanel.add(createRow(lblTolerance, tolerance));

    JPanel idPanel = new JPanel(new BorderLayout());
    idPanel.setBorder(BorderFactory.createTitledBorder(SpatialArb.getString("ValidateGeometryIdColumns")));
    JScrollPane idScroll = new JScrollPane(idColumns);
    idScroll.setPreferredSize(new Dimension(325, 80));
    idPanel.add(idScroll);

    resultsPanel = new JPanel(new BorderLayout());
    resultsPanel.setBorder(BorderFactory.createTitledBorder(SpatialArb.getString("ValidateGeometryResults")));
    JScrollPane resultScroll = new JScrollPane(new JTable(results));
    resultScroll.setPreferredSize(new Dimension(325, 120));
    resultsPanel.add(resultScroll);
    // Hidden until showGrid succeeds.
    resultsPanel.setVisible(false);

    JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
    centerPanel.add(idPanel, BorderLayout.NORTH);
    centerPanel.add(resultsPanel, BorderLayout.CENTER);
    mainPanel.add(columnsPanel, BorderLayout.NORTH);
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    mainPanel.setBackground(UIManager.getColor("EWTDialog.background"));
    return mainPanel;
  }

  public void decorateMainPanel() {
    tfName.setText(model.getDBObject().getObjectName());
    spatialColumn.removeAllItems();
    // With a column chosen beforehand, the box offers just that column, and only if it is one of
    // the table's spatial columns; otherwise it lists every spatial column.
    if (model.getIsColumnSelected()) {
      if (model.isSingleColumnSpatial())
        spatialColumn.addItem(model.getCurrentColumn());
    } else {
      for (Object col : model.getSpatialColumns())
        spatialColumn.addItem(col);
    }
    if (model.getCurrentColumn() != null)
      spatialColumn.setSelectedItem(model.getCurrentColumn());
    // Replaces the id list with the table's non-spatial columns, which the model reads in
    // setInitialModelData.
    idColumns.setListData(model.getTableColumns());
  }

  public void enableSpatialColumn(boolean enableStatus) {
    spatialColumn.setEnabled(enableStatus);
  }

  /**
   * Null when the box is empty, e.g. when a preselected column is not spatial.
   */
  public String getSpatialColumnValue() {
    return (String) spatialColumn.getSelectedItem();
  }

  public String getTolerance() {
    return tolerance.getText();
  }

  public String[] getIdColumnValues() {
    // The selection comes back in list order; with nothing selected the result is an empty array.
    List selected = idColumns.getSelectedValuesList();
    return (String[]) selected.toArray(new String[selected.size()]);
  }

  public void addSpatialColumnBoxListener(ActionListener listener) {
    spatialColumn.addActionListener(listener);
  }

  public void removeSpatialColumnBoxListener(ActionListener listener) {
    spatialColumn.removeActionListener(listener);
  }

  public void addToleranceListener(DocumentListener listener) {
    tolerance.getDocument().addDocumentListener(listener);
  }

  public void removeToleranceListener(DocumentListener listener) {
    tolerance.getDocument().removeDocumentListener(listener);
  }

  /**
   * The tolerance must be a number above zero, e.g. "0.005"; dimension validation takes the
   * metadata's tolerance and skips the field.
   */
  public boolean checkInput() {
    if (model.isDimValidation())
      return true;
    try {
      // "0.005" passes; "0" or "-1" fail the test and "abc" throws, and either way control falls
      // through to the error dialog.
      if (Double.parseDouble(model.getTolerance()) > 0.0)
        return true;
    } catch (NumberFormatException nfe) {
    }
    MessageDialog.error(Ide.getMainWindow(), SpatialArb.getString("SpatialErrorInInput"), SpatialArb.getString("SpatialError"), null);
    return false;
  }

  /**
   * Runs the validation and lists the rows whose geometry is not valid; a query the server
   * refuses shows the server's message.
   */
  public void showGrid() {
    Connection conn = model.getDBObject().getConnection();
    // If the connection cannot be locked, the method returns with no message and the grid
    // unchanged.
    if (!Connections.getInstance().lock(conn))
      return;
    try {
      showGrid(conn);
    } finally {
      // Unlocking in finally releases the connection even when filling the grid throws.
      Connections.getInstance().unlock(conn);
    }
  }

  private void showGrid(Connection conn) {
    DBUtil dbUtil = DBUtil.getInstance(conn);
    // With errors not raised, a failed query yields a null wrapper, and its message comes from
    // getLastException.
    dbUtil.setRaiseError(false);
    // The bind names match the placeholders the model puts in its SQL: TOLERANCE, or OWNER_NAME,
    // TABLE_NAME and COLUMN_NAME with dimension validation.
    ResultSetWrapper qr = dbUtil.executeOracleQuery(model.getValidationSql(), model.getValidationBinds());
    if (qr == null) {
      // With no recorded exception, the generic error text is shown instead.
      SQLException e = dbUtil.getLastException();
      MessageDialog.error(Ide.getMainWindow(), e != null ? e.getMessage() : SpatialArb.getString("SpatialError"),
                          SpatialArb.getString("SpatialError"), null);
      return;
    }
    try {
      ResultSet rs = qr.getResultSet();
      ResultSetMetaData md = rs.getMetaData();
      Vector<String> heads = new Vector<String>();
      // JDBC columns start at 1; the headings are the chosen id columns followed by RESULT.
      for (int i = 1; i <= md.getColumnCount(); i++)
        heads.add(md.getColumnName(i));
      Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
      while (rs.next()) {
        Vector<Object> row = new Vector<Object>();
        for (int i = 1; i <= md.getColumnCount(); i++)
          row.add(rs.getString(i));
        rows.add(row);
      }
      // Rows and headings are replaced together, so an earlier run's columns do not linger.
      results.setDataVector(rows, heads);
      resultsPanel.setVisible(true);
    } catch (SQLException e) {
      MessageDialog.error(Ide.getMainWindow(), e.getMessage(), SpatialArb.getString("SpatialError"), null);
    } finally {
      // The wrapper is closed in finally, including after an SQLException while reading.
      qr.close();
    }
  }

  public void closeResultsPanel() {
    if (resultsPanel != null)
      resultsPanel.setVisible(false);
    // setRowCount(0) removes the rows but keeps the headings until the next showGrid.
    results.setRowCount(0);
  }
}
