/*
 * Swing panel that edits an index's type and its ordered list of column expressions, plus its name
 * when built with a name field, against a table supplied by a database object provider. init wires
 * the listeners and resets every control to a no-index state; updateIndexData then loads an index
 * into the name field, the type radio buttons and the expression list, and keeps a copy of the
 * loaded index unless it is marked new. User edits arrive through actionPerformed,
 * itemStateChanged and the list data callbacks, which rewrite the list model and copy it back into
 * the index through saveIndexAttributes. commit writes the final type, expressions and name and
 * hands the old and new index to the verifier. A stack of action names, kept by logActionStart and
 * logActionEnd, flags a top-level edit that starts while another is still running.
 */
package oracle.dbtools.raptor.timesten.dialogs.index;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenPlugInDatabaseImpl;
import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.ide.util.Assert;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ViewColumn;
import oracle.javatools.db.ora.OracleIndexBuilder;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.Holder;

/**
 * Panel for editing a TimesTen index: its name, type and column expressions.
 */
public class IndexEditorPanel
  extends JPanel
  implements ActionListener, ListDataListener, DocumentListener, ItemListener
{
  private static final String[] INDEXTYPES = new String[] { "INDEXTYPE" };
  private static final int NOPARALLEL = 0x1;
  private static final int PARALLEL_DEFAULT = 0x0;

  /**
   * Stack of the names of actions in progress, newest at index 0; logActionStart pushes and
   * logActionEnd pops, so listener callbacks fired from inside another action can be told apart
   * from top-level ones.
   */
  private ArrayList m_whatsHappening = new ArrayList();
  private JLabel m_lblIndexName = new JLabel();
  JLabel m_lblIndexType = new JLabel(UIArb.getString(361));
  private JLabel m_lblColExprs = new JLabel();
  private JList m_lstColExprs = new JList();
  private JButton m_btnAddColExpr = new JButton();
  private JButton m_btnRemoveColExpr = new JButton();
  private JButton m_btnUpColExpr = new JButton();
  private JButton m_btnDownColExpr = new JButton();
  /**
   * Model behind the expression list; every element is an IndexObject, and the element order is
   * the column order written to the index.
   */
  private DefaultListModel m_mdlColExprs = new DefaultListModel();
  /**
   * Kept in a field so that init can remove the listener it added last time before adding a new
   * one, which stops repeated init calls from stacking selection callbacks.
   */
  private ListSelectionListener m_mdlColExprsListSelectionListener;
  /**
   * Model of the editable expression combo, refilled with the table's column names by
   * updateTableColumns.
   */
  private DefaultComboBoxModel m_mdlCmbColExpr = new DefaultComboBoxModel();
  /**
   * Null when the panel is built without a name field; each use below checks for null first.
   */
  private JTextField m_fldName;
  private JLabel m_lblColExpr = new JLabel();
  private JComboBox m_cmbColExpr = new JComboBox();
  /**
   * Column combo filled by populateColumns with the provider's external column names.
   */
  private JComboBox m_cmbCol = new JComboBox();
  private JLabel m_lblAsc = new JLabel();
  private JComboBox m_cmbAsc = new JComboBox();
  private DBObjectProvider m_prov;
  private Table m_table;
  /**
   * Copy of the index as it was loaded, taken in updateIndexData for an existing index; null for a
   * new index or no index, and passed to the verifier as the previous state in commit.
   */
  private Index m_oldIndex;
  private Index m_index;
  /**
   * Set through setNewIndex; when true updateIndexData keeps no original copy and populateName
   * leaves the name editable.
   */
  private boolean m_isNewIndex;
  private IndexInfoVerifier m_verifier;

  private JRadioButton m_rdbNonUnique = new JRadioButton();
  private JRadioButton m_rdbUnique = new JRadioButton();
  private JRadioButton m_rdbBitmap = new JRadioButton();

  private JPanel m_pnlNormal;

  /**
   * Saved so switchToNormalIndex can put the normal-index panel back into the same grid cell.
   */
  private GridBagConstraints m_gbcNormalDomain;
  WizardCallbacks m_callbacks;
  private Table m_originalTable;

  /**
   * Action names used on the in-progress stack and in its assertion messages, read once from the
   * message bundle.
   */
  private static String WH_ADD_A_COLUMN_EXPRESSION = Messages.getString("IndexEditorPanel.addAColumnExpression");
  private static String WH_REMOVE_A_COLUMN_EXPRESSION = Messages.getString("IndexEditorPanel.removeAColumnExpression");
  private static String WH_MOVE_A_COLUMN_EXPRESSION_UP = Messages.getString("IndexEditorPanel.moveAColumnExpressionUP");
  private static String WH_MOVE_A_COLUMN_EXPRESSION_DOWN = Messages.getString("IndexEditorPanel.moveAColumnExpressionDown");
  private static String WH_EDIT_COLUMN_EXPRESSION = Messages.getString("IndexEditorPanel.editColumnExpression");
  private static String WH_CHANGE_COLEXPR_SELECTION = Messages.getString("IndexEditorPanel.changeColumnExpressionSelection");
  private static String WH_SET_ASC_DESC = Messages.getString("IndexEditorPanel.setTheColumnExpressionOrder");

  /**
   * Builds the panel including the index name row.
   */
  public IndexEditorPanel()
  {
    this(true);
  }

  /**
   * Builds and lays out every control; with withName false m_fldName stays null and the name row
   * is not added. The three type radio buttons share one group so only one is selected, non-unique
   * being the initial choice, and each reports to actionPerformed like the four expression
   * buttons. The sort order combo and the list listeners are attached later, by init.
   */
  public IndexEditorPanel(boolean withName)
  {
    new ButtonGroup();
    ResourceUtils.resButton(m_rdbNonUnique, UIArb.getString(366));
    ResourceUtils.resButton(m_rdbUnique, UIArb.getString(367));
    ResourceUtils.resButton(m_rdbBitmap, UIArb.getString(368));
    ButtonGroup bgNonNormal = new ButtonGroup();
    bgNonNormal.add(m_rdbNonUnique);
    bgNonNormal.add(m_rdbUnique);
    bgNonNormal.add(m_rdbBitmap);
    m_rdbNonUnique.setSelected(true);
    m_rdbNonUnique.addActionListener(this);
    m_rdbUnique.addActionListener(this);
    m_rdbBitmap.addActionListener(this);

    ResourceUtils.resLabel(m_lblColExprs, m_lstColExprs, UIArb.getString(376));
    JScrollPane scrColExprs = new JScrollPane();
    scrColExprs.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    m_lstColExprs.setModel(m_mdlColExprs);
    // Single selection, because move, remove and edit all work on one selected position.
    m_lstColExprs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    Insets insets = new Insets(2, 2, 2, 2);
    m_btnUpColExpr.setMargin(insets);
    m_btnUpColExpr.setIcon(ComponentArb.getIcon(0));
    m_btnUpColExpr.setDisabledIcon(ComponentArb.getIcon(2));
    DBObjectRenderer.setToolTipText(m_btnUpColExpr, UIArb.getString(579));
    m_btnUpColExpr.addActionListener(this);

    m_btnDownColExpr.setMargin(insets);
    m_btnDownColExpr.setIcon(ComponentArb.getIcon(1));
    m_btnDownColExpr.setDisabledIcon(ComponentArb.getIcon(3));
    DBObjectRenderer.setToolTipText(m_btnDownColExpr, UIArb.getString(580));
    m_btnDownColExpr.addActionListener(this);

    m_btnAddColExpr.setMargin(insets);
    m_btnAddColExpr.setIcon(DBIcons.getIcon(36));
    DBObjectRenderer.setToolTipText(m_btnAddColExpr, UIArb.getString(371));
    m_btnAddColExpr.addActionListener(this);

    m_btnRemoveColExpr.setMargin(insets);
    m_btnRemoveColExpr.setIcon(DBIcons.getIcon(23));
    DBObjectRenderer.setToolTipText(m_btnRemoveColExpr, UIArb.getString(372));
    m_btnRemoveColExpr.addActionListener(this);

    if (withName) {
      m_fldName = new JTextField();
      ResourceUtils.resLabel(m_lblIndexName, m_fldName, UIArb.getString(109));
      m_fldName.setColumns(30);
    }

    ResourceUtils.resLabel(m_lblColExpr, m_cmbColExpr, UIArb.getString(377));
    m_cmbColExpr.addItemListener(this);
    m_cmbColExpr.setModel(m_mdlCmbColExpr);
    // Editable so a free expression can be typed as well as a listed column name picked.
    m_cmbColExpr.setEditable(true);

    ResourceUtils.resLabel(m_lblAsc, m_cmbAsc, UIArb.getString(378));

    JPanel editColExprs = new JPanel(new GridBagLayout());
    editColExprs.add(m_btnAddColExpr, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    editColExprs.add(m_btnRemoveColExpr, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    editColExprs.add(m_btnUpColExpr, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    editColExprs.add(m_btnDownColExpr, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    scrColExprs.getViewport().add(m_lstColExprs, null);

    JPanel indexExprs = new JPanel(new GridBagLayout());
    indexExprs.add(m_lblColExprs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    indexExprs.add(scrColExprs, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    indexExprs.add(editColExprs, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // A strut alone in its row keeps the expression list column at least 150 pixels wide.
    indexExprs.add(Box.createHorizontalStrut(150),
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    JPanel cmbPanel = new JPanel(new GridBagLayout());
    cmbPanel.add(m_lblColExpr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    cmbPanel.add(m_cmbColExpr, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    cmbPanel.add(m_lblAsc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
    cmbPanel.add(m_cmbAsc, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));

    m_pnlNormal = new JPanel(new GridBagLayout());
    m_pnlNormal.add(m_rdbNonUnique, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 15), 0, 0));
    m_pnlNormal.add(m_rdbUnique, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
    m_pnlNormal.add(m_rdbBitmap, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the expression area spans the rest of
    // the row beneath the three radio buttons.
    m_pnlNormal.add(indexExprs, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    m_pnlNormal.add(cmbPanel,  new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, new Insets(5,15,5,5),0,0));

    setLayout(new GridBagLayout());
    if (withName) {
      add(m_lblIndexName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
      add(m_fldName, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    }
    add(m_lblIndexType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
    // REMAINDER width and weights of 1.0 give the normal-index panel all the spare space below the
    // type label.
    m_gbcNormalDomain = new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),
        0, 0);
    add(m_pnlNormal, m_gbcNormalDomain);
  }

  /**
   * Initializes the panel for the given provider, table and verifier and resets all controls to the "no index" state.
   */
  protected void init(DBObjectProvider prov, Table table, IndexInfoVerifier verifier, WizardCallbacks callbacks,
      Table originalTable, boolean bEditable)
  {
    m_prov = prov;
    m_table = table;
    m_verifier = verifier;
    m_callbacks = callbacks;
    m_originalTable = originalTable;
    // The old selection listener and this panel's data listener are removed before the model is
    // cleared, so clearing does not call back into the panel with state from the previous init.
    m_lstColExprs.getSelectionModel().removeListSelectionListener(m_mdlColExprsListSelectionListener);
    m_mdlColExprs.removeListDataListener(this);
    m_mdlColExprs.removeAllElements();
    m_index = null;
    m_mdlCmbColExpr.removeAllElements();
    // A new selection listener per init; it logs a nested action because selection also changes
    // inside top-level actions such as add and remove, and it shows the selected expression in the
    // combos and refreshes the buttons.
    m_mdlColExprsListSelectionListener = new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent listSelectionEvent)
      {
        logActionStart(WH_CHANGE_COLEXPR_SELECTION, true);
        updateSelColExpr(m_lstColExprs.getSelectedValue());
        logActionEnd(WH_CHANGE_COLEXPR_SELECTION);
      }
    };
    m_mdlColExprs.addListDataListener(this);
    m_cmbAsc.addActionListener(this);
    m_cmbAsc.setEditable(false);
    // The items are added only when the combo is empty, so repeated init calls do not duplicate
    // them; the null first entry stands for no explicit sort order and is what index 0 selects
    // elsewhere.
    if (0 == m_cmbAsc.getItemCount()) {
      m_cmbAsc.addItem(null);
      m_cmbAsc.addItem("ASC");
      m_cmbAsc.addItem("DESC");
    }
    m_lstColExprs.getSelectionModel().addListSelectionListener(m_mdlColExprsListSelectionListener);
    // With m_index still null these calls fill the column combo, clear the fields, disable the
    // expression buttons and update the wizard buttons, giving the no-index state.
    updateTableColumns(table);
    updateIndexData(null);
    updateColExpr(null);
    updateButtons();
    updateListContents(m_mdlColExprs);

    // The verifier's rename check gets a null index here.
    setFieldEnable(m_verifier, null, bEditable);
  }
  
  /**
   * Set the enable flag for each of the fields on the panel.
   */
  public void setFieldEnable(IndexInfoVerifier verifier, Index index, boolean bEnabled) {
	  // Instance version string, tested below by prefix; when verifier is null no control is
	  // changed at all.
	  String version = TTInstanceInformation.getInstance().getInstanceVersion();
	  if (null != verifier) {
		  // Move, remove and expression editing need at least one listed expression, while adding
		  // needs only bEnabled.
		  boolean hasColExprs = m_mdlColExprs.size() > 0;
		  if (null != m_fldName) {
			  m_lblIndexName.setEnabled(bEnabled && verifier.canRenameIndex(index));
			  m_fldName.setEnabled(bEnabled && verifier.canRenameIndex(index));
		  }
		  
		  m_rdbNonUnique.setEnabled(bEnabled);
		  m_rdbUnique.setEnabled(bEnabled);
		  
		  // Don't allow bitmap indexes for TimesTen 7 instances.
		  if (version.startsWith("07.") || version.startsWith("7.")) {
			  m_rdbBitmap.setEnabled(false);
		  } else {
			  m_rdbBitmap.setEnabled(bEnabled);
		  }

		  m_lblColExprs.setEnabled(bEnabled);
		  m_btnAddColExpr.setEnabled(bEnabled);
		  m_btnDownColExpr.setEnabled(bEnabled && hasColExprs);
		  m_btnRemoveColExpr.setEnabled(bEnabled && hasColExprs);
		  m_btnUpColExpr.setEnabled(bEnabled && hasColExprs);
		  m_cmbColExpr.setEditable(bEnabled && hasColExprs);
		  m_cmbColExpr.setEnabled(bEnabled && hasColExprs);
		  m_lblAsc.setEnabled(bEnabled);
		  m_cmbAsc.setEnabled(bEnabled);
	  }
  }

  /**
   * Fills the column expression combo with the column names of the table. For view columns the qualifying prefix is
   * dropped.
   */
  private void updateTableColumns(Table table)
  {
    // The item listener is removed while the model is refilled, so selection changes caused by
    // clearing and adding do not reach itemStateChanged and rewrite the expression list.
    m_cmbColExpr.removeItemListener(this);
    m_mdlCmbColExpr.removeAllElements();
    if (table != null) {
      Column[] columns = table.getColumns();
      for (int col = 0; col < columns.length; ++col) {
        String colName = columns[col].getName();
        // Example: a view column named V.COL1 is listed as COL1; only the text before the first
        // dot is dropped, so A.B.C becomes B.C.
        if (columns[col] instanceof ViewColumn && colName.contains(".")) {
          colName = colName.substring(colName.indexOf(".") + 1);
        }
        m_mdlCmbColExpr.addElement(colName);
      }
    }
    m_cmbColExpr.addItemListener(this);
  }

  /**
   * Returns null when the panel was built without a name field.
   */
  public JTextField getNameField()
  {
    return this.m_fldName;
  }

  /**
   * Writes the panel's settings to the index and verifies the result.
   * 
   * @throws TraversalException
   */
  public void commit() throws TraversalException
  {
    // Nothing happens when no index is loaded. Attributes are saved first, then the name, then
    // domain settings are cleared, and only then is the result verified, so the verifier sees the
    // complete edited index.
    if (null != m_index) {
      TraversalException tve = saveIndexAttributes();
      if (tve != null)
        throw tve;
      if (null != m_fldName)
        m_index.setName(m_prov.getInternalName(m_fldName.getText()));
      // Any type other than DOMAIN has its domain index type, status and parameters cleared so
      // none of them carry over.
      if (m_index.getIndexType() != Index.IndexType.DOMAIN) {
        m_index.setDomainIndextype(null);
        m_index.setDomainIndextypeOpStatus(null);
        m_index.setDomainIndextypeParameters(null);
      }
      // m_oldIndex is null for a new index, so in that case the verifier gets no previous state.
      if (m_verifier != null)
        m_verifier.verifyIndex(m_oldIndex, m_index);
    }
  }

  /**
   * Copies the selected index type and the listed column expressions to the index.
   * 
   * @return null on no error
   */
  private TraversalException saveIndexAttributes()
  {
    // The type starts as NORMAL and is replaced when the unique or bitmap button is selected. The
    // list model is then copied element by element, so the index receives its expressions in list
    // order; each element must be an IndexObject for the cast to hold.
    if (null != m_index) {
      SQLFragment[] exprs = null;
      m_index.setIndexType(Index.IndexType.NORMAL);
      if (m_rdbUnique.isSelected())
        m_index.setIndexType(Index.IndexType.UNIQUE);
      else if (m_rdbBitmap.isSelected())
        m_index.setIndexType(Index.IndexType.BITMAP);
      IndexObject indexObjects[] = new IndexObject[m_mdlColExprs.size()];
      for (int i = 0; i < m_mdlColExprs.size(); i++) {
        indexObjects[i] = (IndexObject) m_mdlColExprs.getElementAt(i);
      }
      m_index.setColumnExpressions(indexObjects);
    }
    return null;
  }

  
  /**
   * Refreshes only the name and type controls; unlike updateIndexData it does not reload
   * uniqueness or expressions and does not set m_oldIndex.
   */
  public void setIndex(Index index)
  {
    m_index = index;
    if (null != m_index) {
      populateName(m_index);
      populateIndexType(m_index);
    }
  }

  public void setTable(Table table)
  {
    // Identity comparison: the column combo is refilled only when a different Table object is
    // passed.
    if (table != m_table) {
      m_table = table;
      updateTableColumns(table);
    }
  }

  public Index getIndex()
  {
    return m_index;
  }

  /**
   * Loads an index into every control. For null the name is cleared and disabled and no original
   * is kept. For an index not marked new, copyTo(null) keeps a copy as m_oldIndex for commit, so
   * setNewIndex must be called before this for a new index. Focus then goes to the name field when
   * there is one.
   */
  public void updateIndexData(Index index)
  {
    m_index = index;
    if (m_index == null) {
      if (null != m_fldName) {
        m_fldName.setText("");
        m_fldName.setEnabled(false);
      }
      m_oldIndex = null;
    } else {
      if (m_isNewIndex) {
        m_oldIndex = null;
      } else {
        m_oldIndex = (Index) m_index.copyTo(null);
      }
      populateName(m_index);
    }

    populateIndexType(m_index);
    populateUniqueness(m_index);
    populateColumnExpressions(m_index);
    
    if (null != m_fldName)
      m_fldName.requestFocusInWindow();
  }

  /**
   * Sets the "new index mode". The value is also passed to the verifier as its editable flag.
   * 
   * @param isNew
   */
  public void setNewIndex(boolean isNew)
  {
    m_isNewIndex = isNew;
    // m_verifier is used without a null check, so init must have supplied a verifier before this
    // is called.
    m_verifier.setEditable(m_isNewIndex);
  }

  /**
   * validate is needed after adding a component so the layout is recomputed before the repaint.
   */
  private void switchToNormalIndex()
  {
    add(m_pnlNormal, m_gbcNormalDomain);
    validate();
    repaint();
  }

  private void switchIndexType()
  {
  }

  /**
   * Runs after a type radio button fires: bitmap forces the sort order to the blank first entry
   * and disables the combo, other types enable it when the verifier allows editing. m_verifier
   * must be non-null here.
   */
  private void switchUnique()
  {
    if (m_rdbBitmap.isSelected()) {
      // Bitmap indexes get no sort order.
      m_cmbAsc.setSelectedIndex(0);
      m_cmbAsc.setEnabled(false);
    } else {
      m_cmbAsc.setEnabled(m_verifier.canEditIndex(null));
    }
  }

  /**
   * Shows one expression in the two combos; null clears and disables both. Changing the combo
   * selection can fire itemStateChanged, which calls updateIndexName on the selected list row.
   */
  private void updateColExpr(IndexObject indexObject)
  {
    if (indexObject == null) {
      m_cmbColExpr.setSelectedItem("");
      m_cmbColExpr.setEnabled(false);
      m_cmbAsc.setSelectedItem(null);
      m_lblAsc.setEnabled(false);
      m_cmbAsc.setEnabled(false);
    } else {
      String sqlText = indexObject.getExpression().getSQLText();
      // Example: SQL text "COL1" with surrounding double quotes is shown as COL1, matching the
      // unquoted names from updateTableColumns; text such as UPPER(NAME) is shown unchanged.
      if (sqlText != null && sqlText.startsWith("\"") && sqlText.endsWith("\"")) {
        String st = sqlText.substring(1, sqlText.length() - 1);
        m_cmbColExpr.setSelectedItem(st);
      } else {
        m_cmbColExpr.setSelectedItem(indexObject.getExpression().getSQLText());
      }
      // The order may be null, which matches the null first entry of the sort combo.
      m_cmbAsc.setSelectedItem(indexObject.getOrder());
      m_cmbColExpr.setEnabled(true);
      final boolean bEnabled = true;
      m_lblAsc.setEnabled(bEnabled);// Always the same
      m_cmbAsc.setEnabled(bEnabled);
    }
  }

  /**
   * Selects the value in the list, scrolling it into view, and shows it in the combos; a null
   * value only refreshes the buttons.
   */
  private void updateSelColExpr(Object selectedValue)
  {
    if (null != selectedValue) {
      m_lstColExprs.setSelectedValue(selectedValue, true);
      updateColExpr((IndexObject) (selectedValue));
    }
    updateButtons();
  }

  /**
   * Remove needs a selected expression with SQL text, Up an element before it and Down one after
   * it. Example: with three expressions and position 2 selected, Remove and Up are on and Down is
   * off. While no index is loaded or no verifier is set, all four buttons, including Add, stay
   * off.
   */
  public void updateButtons()
  {
    boolean bRemoveEnabled = false;
    boolean bUpEnabled = false;
    boolean bDownEnabled = false;
    int selectedIndex = m_lstColExprs.getSelectedIndex();
    IndexObject selectedObject = selectedIndex != -1 ? (IndexObject) m_mdlColExprs.get(selectedIndex) : null;
    SQLFragment selectedExpression = null == selectedObject ? null : selectedObject.getExpression();
    String selText = null == selectedExpression ? null : selectedExpression.getSQLText();
    if (selText != null) {
      bRemoveEnabled = true;
      IndexObject prevObject = selectedIndex > 0 ? (IndexObject) m_mdlColExprs.get(selectedIndex - 1) : null;
      IndexObject nextObject = selectedIndex < m_mdlColExprs.getSize() - 1 ? (IndexObject) m_mdlColExprs
          .get(selectedIndex + 1) : null;
      bUpEnabled = prevObject != null;
      bDownEnabled = nextObject != null;
    }
    m_btnRemoveColExpr.setEnabled(null != m_index && null != m_verifier && bRemoveEnabled);
    m_btnAddColExpr.setEnabled(null != m_index && null != m_verifier);
    m_btnUpColExpr.setEnabled(null != m_index && null != m_verifier && bUpEnabled);
    m_btnDownColExpr.setEnabled(null != m_index && null != m_verifier && bDownEnabled);
  }

  public void populateName(Index index)
  {
    if (null != m_fldName) {
      if (null != index)
        m_fldName.setText(m_prov.getExternalName(index.getName()));
      // The name is editable for a new index, when there is no verifier, or when the verifier
      // allows renaming.
      boolean bEdit = m_isNewIndex || (m_verifier == null) || m_verifier.canRenameIndex(null);
      m_fldName.setEnabled(bEdit);
      m_fldName.setEditable(bEdit);
    }
  }

  public void populateIndexType(Index index)
  {
    switchIndexType();
  }

  /**
   * Selects the radio button matching the index type and enables the buttons by the verifier's
   * uniqueness check, keeping bitmap disabled for version strings starting with 07. or 7.
   */
  public void populateUniqueness(Index index)
  {
    String version = TTInstanceInformation.getInstance().getInstanceVersion();
    if (null == index) {
      // If no index is there, the default settings are required, and the
      // attributes cannot be configured.
      m_rdbNonUnique.setSelected(true);
      m_rdbNonUnique.setEnabled(false);
      m_rdbUnique.setEnabled(false);
      m_rdbBitmap.setEnabled(false);
    } else {
      m_rdbNonUnique.setSelected(Index.IndexType.NORMAL == index.getIndexType());
      m_rdbUnique.setSelected(Index.IndexType.UNIQUE == index.getIndexType());
      m_rdbBitmap.setSelected(Index.IndexType.BITMAP == index.getIndexType());

      // Bitmap indexes are not offered for TimesTen 7 instances.
      m_rdbNonUnique.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
      m_rdbUnique.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
      if (version.startsWith("07.") || version.startsWith("7.")) {
        m_rdbBitmap.setEnabled(false);
      } else {
        m_rdbBitmap.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
      }
    }
  }

  /**
   * Fills the column combo with external column names and selects the text of the index's first
   * expression. A ColumnUsage gets the provider first so its SQL text can be produced. The combo
   * is enabled only with an index loaded and a verifier that is absent or allows editing.
   */
  public void populateColumns(Index index)
  {
    m_cmbCol.removeAllItems();
    if (m_table != null) {
      Column columns[] = m_table.getColumns();
      for (int i = 0; i < columns.length; i++) {
        String label = m_prov.getExternalName(columns[i].getName(), "COLUMN");
        m_cmbCol.addItem(label);
      }

      if (index != null) {
        IndexObject indexObjects[] = index.getColumnExpressions();
        if (null != indexObjects && indexObjects.length > 0) {
          SQLFragment expr = indexObjects[0].getExpression();

          if (expr instanceof ColumnUsage)
            ((ColumnUsage) expr).setProvider(m_prov);
          m_cmbCol.setSelectedItem(expr.getSQLText());
        }
      }
    }
    boolean bEnabled = null != m_index && (null == m_verifier || m_verifier.canEditIndex(null));
    m_cmbCol.setEnabled(bEnabled);
  }

  /**
   * Fills the column expression list from the index and selects the first expression.
   * 
   * @param index
   */
  public void populateColumnExpressions(Index index)
  {
    // The combos and the list are reset before loading, so an index with no expressions leaves
    // them empty.
    m_cmbColExpr.setSelectedItem(null);
    m_cmbAsc.setSelectedIndex(0);
    m_mdlColExprs.removeAllElements();
    if (null != index) {
      // getColumnExpressions must return an array here, as its length is read without a null
      // check.
      IndexObject indexObjects[] = index.getColumnExpressions();
      for (int i = 0; i < indexObjects.length; i++) {
        m_mdlColExprs.addElement(indexObjects[i]);
      }
      // With no stored expressions a default set is searched for under a progress dialog, which
      // also renames the index; the defaults are shown in the combos through updateColExpr while
      // the list model keeps only the index's own expressions.
      if (indexObjects.length == 0) {
        indexObjects = getDefaultExpressions(index);
      }
      if (null != indexObjects && indexObjects.length > 0) {
        m_lstColExprs.setSelectedIndex(0);
        updateColExpr(indexObjects[0]);
      }
    }
  }

  /**
   * Picks an unused index name and searches default column expressions for the index, running under a progress
   * dialog.
   * 
   * @param index
   * @return the expressions found, or an empty array
   */
  private IndexObject[] getDefaultExpressions(final Index index)
  {
    // The holder starts with an empty array, which is both the starting prefix for the search and
    // the result when nothing is found.
    final Holder retval = new Holder(new IndexObject[0]);
    final Collection indexNames = TimesTenPlugInDatabaseImpl.indexNames;
    ProgressBar progressBar = new ProgressBar(IndexEditorPanel.this, UIArb.getString(389), null, true);
    progressBar.setRunnable(new Runnable()
    {
      public void run()
      {
        IndexObject[] previousCols = (IndexObject[]) retval.get();
        String indexName = index.getName();
        Index savIndex = null;
        // Tries INDEX1, INDEX2 and so on until a name is not in the shared collection; example:
        // with INDEX1 and INDEX2 taken the index is renamed INDEX3. An exception from the lookup
        // or from setName also moves on to the next number.
        for (int i = 1;;) {
          String name = "INDEX" + i++;
          try {
            boolean doContinue = indexNames.contains(name);
            if (doContinue) {
              continue;
            }
            index.setName(name);
          } catch (Exception e) {
            continue;
          }
          IndexObject[] defaultExpressions = getDefaultExpressions(index, previousCols);
          if (defaultExpressions != null)
            retval.set(defaultExpressions);
          // The progress bar is marked done before the runnable returns.
          progressBar.setDoneStatus();
          return;
        }
      }
    });

    progressBar.start(UIArb.getString(390), null, 1500);
    // The result is read from the holder after start returns.
    return (IndexObject[]) retval.get();
  }

  /**
   * Returns the set of expressions that are (most probably) suitable for the index. Recursive method that is called for
   * all combinations of columns to find the next column, decide on if the expression until now is suitable for the
   * index and either call other expressions or return.
   * 
   * @param index
   * @param previousCols
   * @return the expressions found, or null
   */
  private IndexObject[] getDefaultExpressions(Index index, IndexObject[] previousCols)
  {
    // Depth-first search over ordered column subsets: columns are appended only after the prefix's
    // last column, in table order. Example with columns A, B, C and an empty prefix: [A], [B], [C]
    // are validated first; if all fail it recurses with [A] to try [A,B] and [A,C], then [A,B] to
    // try [A,B,C], and so on. The first combination the provider accepts is returned, otherwise
    // null.
    if ((index == null) || (index.getTable() == null))
      return null;

    IndexObject[] extendedPreviousCols =
        new IndexObject[previousCols.length + 1];
    for (int i = 0; i < previousCols.length; i++)
      extendedPreviousCols[i] = previousCols[i];

    boolean foundColumn = false;
    Table table = index.getTable();
    DBObjectID nextID = null;
    // The prefix's last expression must be a ColumnUsage; every expression this search appends is
    // one.
    if (previousCols.length > 0)
      nextID =
          ((ColumnUsage) (previousCols[previousCols.length - 1]).getExpression()).getObjectID();
    for (Column col : table.getColumns()) {
      if (nextID == null) {
        IndexObject nextExpr =
            new IndexObject(new ColumnUsage(col.getID()));
        extendedPreviousCols[(extendedPreviousCols.length - 1)] = nextExpr;
        index.setColumnExpressions(extendedPreviousCols);
        try {
          // A DBException from the provider rejects the candidate and the loop tries the next
          // column; no exception accepts it.
          m_prov.validateObjectProperty(index, "columnExpressions");
        } catch (DBException e) {
          foundColumn = false;
          continue;
        } finally {
          // Runs after every attempt, so a trial set of expressions never stays on the index.
          index.setColumnExpressions(null);
        }
        foundColumn = true;
        break;
      }
      // Columns are skipped until the prefix's last column is passed; clearing nextID then makes
      // each later column a candidate.
      if (!(nextID.equals(col.getID())))
        continue;
      nextID = null;
    }

    if (foundColumn == true)
      return extendedPreviousCols;

    // Second pass: the array and the column cursor are rebuilt, and each later column is appended
    // and searched deeper in turn.
    extendedPreviousCols =
        new IndexObject[previousCols.length + 1];
    for (int i = 0; i < previousCols.length; i++)
      extendedPreviousCols[i] = previousCols[i];
    nextID = null;
    if (previousCols.length > 0) {
      nextID =
          ((ColumnUsage) (previousCols[previousCols.length - 1]).getExpression()).getObjectID();
    }
    for (Column col : table.getColumns()) {
      if (nextID == null) {
        IndexObject nextExpr =
            new IndexObject(new ColumnUsage(col.getID()));
        extendedPreviousCols[(extendedPreviousCols.length - 1)] = nextExpr;
        IndexObject[] defaultExpressions =
            getDefaultExpressions(index, extendedPreviousCols);
        if (defaultExpressions != null)
          return defaultExpressions;
      } else if (nextID.equals(col.getID())) {
        nextID = null;
      }
    }

    return null;
  }

  /**
   * Updates the properties of buttons and respective fields, all to do with editing the index exprs/sort combo.
   * 
   * @param source
   */
  private void updateListContents(Object source)
  {
    // When the source is the expression model, list focus and combo editability follow whether it
    // has entries. The wizard's second and third button flags are true when no index is loaded or
    // the list has entries; example: an index loaded with an empty list disables them. For any
    // other source with an index loaded they are false.
    boolean bRemoveEnabled = false;
    if (m_mdlColExprs == source) {
      bRemoveEnabled = m_mdlColExprs.getSize() > 0;
      m_lstColExprs.setFocusable(bRemoveEnabled);
      boolean bEnabled = bRemoveEnabled && (null == m_verifier || m_verifier.canEditIndex(null));
      m_cmbColExpr.setEditable(bEnabled);
    }
    if (m_callbacks != null) {
      Boolean bEnabled = (null == m_index || bRemoveEnabled ? Boolean.TRUE : Boolean.FALSE);
      m_callbacks.wizardEnableButtons(Boolean.TRUE, bEnabled, bEnabled);
    }
  }

  /**
   * setElementAt fires contentsChanged, so each swap also runs updateListContents.
   */
  private void swap(int i1, int i2)
  {
    Object o1 = m_mdlColExprs.getElementAt(i1);
    Object o2 = m_mdlColExprs.getElementAt(i2);
    m_mdlColExprs.setElementAt(o1, i2);
    m_mdlColExprs.setElementAt(o2, i1);
  }

  /**
   * Replaces the selected column expression in the list with one built from the column expression combo and the sort
   * order combo.
   */
  private void updateIndexName()
  {
    // Nested because it runs inside selection and sort order actions.
    logActionStart(WH_EDIT_COLUMN_EXPRESSION, true);
    // Combo items are strings, from updateTableColumns or typed by the user.
    String selectedItem = (String) m_cmbColExpr.getSelectedItem();
    String order = (String) m_cmbAsc.getSelectedItem();
    int selIndex = m_lstColExprs.getSelectedIndex();
    // Without a selected row nothing is replaced; otherwise the row gets a new expression built
    // from the combo text with the current sort order, and setElementAt fires contentsChanged.
    if (selIndex >= 0) {
      // Name or Expression.
      SQLFragment exprObj = OracleIndexBuilder.createExpression(selectedItem, m_table, m_prov);

      IndexObject indexObject = new IndexObject(exprObj, order);
      m_mdlColExprs.setElementAt(indexObject, selIndex);
    }
    m_lstColExprs.repaint();
    logActionEnd(WH_EDIT_COLUMN_EXPRESSION);
  }

  /**
   * A non-nested start while anything is in progress fails an assertion; nested starts are always
   * pushed on top.
   */
  public void logActionStart(String actionName, boolean nested)
  {
    if (!nested && 0 != m_whatsHappening.size()) {
      Assert.check(false, "Trying to " + actionName + " whilst doing " + m_whatsHappening.get(0));
    }
    m_whatsHappening.add(0, actionName);
  }

  /**
   * The ending name must match the top of the stack, and an empty stack fails an assertion; the
   * top entry is then popped.
   */
  public void logActionEnd(String actionName)
  {
    if (0 == m_whatsHappening.size()) {
      Assert.check(false, MessageFormat.format(Messages.getString("IndexEditorPanel.lostTractOfApeearsToBedoingNothing"), actionName));
    }
    Assert.check(actionName.equals(m_whatsHappening.get(0)),
        MessageFormat.format(Messages.getString("IndexEditorPanel.lostTrackOfAppearToBe"), actionName, m_whatsHappening.get(0)));
    m_whatsHappening.remove(0);
  }

  /**
   * A depth of 1 means the current action is the only one in progress.
   */
  public int logSize()
  {
    return m_whatsHappening.size();
  }

  // ActionListener
  public void actionPerformed(ActionEvent a)
  {
    Object source = a.getSource();
    // A type change adjusts the sort combo, writes the type and list back to the index and
    // refreshes the buttons.
    if (source == m_rdbNonUnique || source == m_rdbUnique || source == m_rdbBitmap) {
      switchUnique();
      saveIndexAttributes();
      updateButtons();
    } else if (source == m_cmbAsc) {
      logActionStart(WH_SET_ASC_DESC, true);
      // Focus moves to the expression combo only when the sort change is the sole action running,
      // not when it fires inside another action such as updateColExpr.
      if (logSize() == 1)
        m_cmbColExpr.requestFocusInWindow();
      updateIndexName();
      logActionEnd(WH_SET_ASC_DESC);
    } else if (source == m_btnAddColExpr) {
      logActionStart(WH_ADD_A_COLUMN_EXPRESSION, false);
      // Clearing the selection makes the check below pass, and it fires the selection listener,
      // which only refreshes the buttons for a null value.
      m_lstColExprs.clearSelection();
      if (m_lstColExprs.getSelectedValue() == null) {
        // Default column: the first table column, replaced by the first column of each unique
        // constraint met, until a primary key is met and wins. Example: [UQ(B), UQ(C)] gives C,
        // [UQ(B), PK(A)] gives A, no constraints gives the first column. With no columns the text
        // stays empty.
        String defaultColName = "";
        Column[] columns = m_table.getColumns();
        if (columns.length > 0) {
          defaultColName = columns[0].getName();
          Constraint[] constraints = m_table.getConstraints();
          for (int iMap = 0; iMap < constraints.length; iMap++) {
            String constraintType = constraints[iMap].getConstraintType();
            if ("PKConstraint".equals(constraintType)) {
              PKConstraint pkConstraint = (PKConstraint) constraints[iMap];
              defaultColName = pkConstraint.getColumns()[0].getName();
              break;
            } else if ("UniqueConstraint".equals(constraintType)) {
              UniqueConstraint uq = (UniqueConstraint) constraints[iMap];
              defaultColName = uq.getColumns()[0].getName();
            }
          }
        }
        SQLFragment exprObj = OracleIndexBuilder.createExpression(defaultColName, m_table, m_prov);
        IndexObject indexObject = new IndexObject(exprObj);
        // addElement fires intervalAdded and then selecting the new last row fires the selection
        // listener, which shows it in the combos.
        m_mdlColExprs.addElement(indexObject);
        m_lstColExprs.setSelectedIndex(m_mdlColExprs.size() - 1);
        m_cmbColExpr.requestFocusInWindow();
      }
      // Copies the grown list back to the index.
      saveIndexAttributes();
      updateButtons();
      logActionEnd(WH_ADD_A_COLUMN_EXPRESSION);
    } else if (source == m_btnRemoveColExpr) {
      logActionStart(WH_REMOVE_A_COLUMN_EXPRESSION, false);
      int index = m_lstColExprs.getSelectedIndex();
      if (index != -1) {
        // The last row hands selection to the one before it, any other row to the one after.
        // Example: with three rows removing position 2 selects 1; removing 0 selects 1, which
        // becomes 0 after removal. Removing the only row gives -1, so the combos are cleared and
        // disabled.
        int newIndex = index == m_mdlColExprs.size() - 1 ? index - 1 : index + 1;
        m_lstColExprs.setSelectedIndex(newIndex);
        m_mdlColExprs.removeElementAt(index);
        if (newIndex == -1) {
          updateSelColExpr(null);
          updateColExpr(null);
        }
      }
      saveIndexAttributes();
      updateButtons();
      logActionEnd(WH_REMOVE_A_COLUMN_EXPRESSION);
    } else if (source == m_btnUpColExpr) {
      logActionStart(WH_MOVE_A_COLUMN_EXPRESSION_UP, false);
      int index = m_lstColExprs.getSelectedIndex();
      if (index > 0) {
        // Postfix decrement passes the old position first and the new one second; example:
        // position 2 swaps rows 2 and 1 and then selects 1.
        swap(index--, index);
        m_lstColExprs.setSelectedIndex(index);
      }
      logActionEnd(WH_MOVE_A_COLUMN_EXPRESSION_UP);
    } else if (source == m_btnDownColExpr) {
      logActionStart(WH_MOVE_A_COLUMN_EXPRESSION_DOWN, false);
      int index = m_lstColExprs.getSelectedIndex();
      if (index < m_mdlColExprs.getSize() - 1) {
        // Postfix increment: position 0 swaps rows 0 and 1 and then selects 1.
        swap(index++, index);
        m_lstColExprs.setSelectedIndex(index);
      }
      logActionEnd(WH_MOVE_A_COLUMN_EXPRESSION_DOWN);
    } else if (source == m_mdlColExprs) {
      saveIndexAttributes();
      updateButtons();
    }
  }

  /**
   * Each list data callback passes the event source on to updateListContents.
   */
  public void intervalAdded(ListDataEvent e)
  {
    updateListContents(e.getSource());
  }

  public void intervalRemoved(ListDataEvent e)
  {
    updateListContents(e.getSource());
  }

  public void contentsChanged(ListDataEvent e)
  {
    updateListContents(e.getSource());
  }

  // DocumentListener
  public void insertUpdate(DocumentEvent insertUpdate)
  {
    updateIndexName();
  }

  public void removeUpdate(DocumentEvent removeUpdate)
  {
    updateIndexName();
  }

  public void changedUpdate(DocumentEvent changedUpdate)
  {
    updateIndexName();
  }

  // ItemListener
  public void itemStateChanged(ItemEvent e)
  {
    updateIndexName();

    logActionStart(WH_EDIT_COLUMN_EXPRESSION, true);
    String selectedItem = (String) m_cmbColExpr.getSelectedItem();
    String order = (String) m_cmbAsc.getSelectedItem();
    int selIndex = m_lstColExprs.getSelectedIndex();
    if (selectedItem != null && selectedItem.length() > 0 && m_lstColExprs.getSelectedValue() == null) {
      m_mdlColExprs.clear();
      // Name or Expression.
      SQLFragment exprObj = OracleIndexBuilder.createExpression(selectedItem, m_table, m_prov);
      IndexObject indexObject = new IndexObject(exprObj);
      m_mdlColExprs.addElement(indexObject);
      m_lstColExprs.setSelectedIndex(m_mdlColExprs.size() - 1);
      m_cmbColExpr.requestFocusInWindow();
    }
    m_lstColExprs.repaint();
    logActionEnd(WH_EDIT_COLUMN_EXPRESSION);
  }

  /**
   * Unsigned Integer field; validateNumber accepts an empty value or one above zero, so 0 is
   * rejected and 5 accepted.
   */
  private static class NumberField
    extends NumberTextField
  {
    public NumberField()
    {
      setDataType(Integer.class);
      setSigned(false);
    }

    protected String convertNumberToString(Number value)
    {
      return value.toString();
    }

    protected boolean validateNumber(Number value)
    {
      return value == null || value.intValue() > 0;
    }
  }
}
