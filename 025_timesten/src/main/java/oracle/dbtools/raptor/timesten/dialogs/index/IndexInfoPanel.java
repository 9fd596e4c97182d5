/*
 * Drives a wizard page for creating or editing an index: the user picks an owning schema and a
 * table in two combo boxes, and a nested editor panel holds the index details. onEntry reads the
 * provider, the new and original index, the verifier and the schema list from the traversal
 * context, then init fills both combos and the detail panel and turns on event listening. Table or
 * owner changes arrive through actionPerformed or propertyChange and end in updateTableName, which
 * rebinds the index and refreshes the detail panel. onExit calls commit, which puts the new index
 * on a copy of the chosen table and commits the detail panel, then turns listening off. The static
 * index_number on TimesTenPlugInDatabaseImpl is reset to zero both on entry and in commit.
 */
package oracle.dbtools.raptor.timesten.dialogs.index;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.timesten.TimesTenPlugInDatabaseImpl;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaObjectComboBox;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.IndexObject;

public class IndexInfoPanel extends BaseInfoPanel implements ActionListener, PropertyChangeListener {
  private DBObjectProvider m_prov;
  private Schema[] m_existingSchemas;
  private Schema m_schema;
  private Index m_index;
  /**
   * Owner names removed from the owner picker in editable mode; actionPerformed separately ignores
   * a SYS selection, compared case-insensitively.
   */
  private final static String[] SYSTEM_SCHEMA = new String[] { "SYS", "TTREP" };
  /**
   * Set in init: true when the index already has column expressions, false for a new one.
   */
  private boolean m_userHasEdittedName;
  private BorderLayout m_layMain = new BorderLayout();
  private JMultiLineLabel m_lblTop = new JMultiLineLabel();
  private JPanel m_pnlContext = new JPanel(); //for table selection
  private GridBagLayout m_layCenter = new GridBagLayout();
  private JLabel m_lblOwner = new JLabel();
  private JLabel m_lblTable = new JLabel();
  private SchemaPicker m_cmbTableOwner = new SchemaPicker();
  private SchemaObjectComboBox m_cmbTable = new SchemaObjectComboBox();
  private DBObjectRenderer m_renderer = new DBObjectRenderer();
  /**
   * Detail editor shared by onEntry, init, updateTableName and commit; it holds the column and
   * type data of the index.
   */
  IndexEditorPanel m_pnlDetails = new IndexEditorPanel(false);
  /**
   * Gates actionPerformed: false until init finishes, so combo setup inside init cannot trigger
   * updateTableName, and reset in onExit so events while the page is inactive are ignored.
   */
  private boolean m_listening;

  /** ctor */
  public IndexInfoPanel() {
    super();
    try {
      jbInit();
    } catch (Exception ex) {
      // A failure here is logged at WARNING with the top stack frame as the message, and the panel
      // is left only partly built.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }

  public String getHeaderTitle() {
    return UIArb.getString(519);
  }

  public String getHeaderDescription() {
    return UIArb.getString(356);
  }

  private void jbInit() throws Exception {
    this.setLayout(m_layMain);
    setTopLabel(UIArb.getString(355));
    m_lblTop.setPreferredAspectRatio(0f);
    m_lblTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
    add(m_lblTop, BorderLayout.NORTH);

    m_pnlContext.setLayout(m_layCenter);
    setOwnerLabel(UIArb.getString(108));
    setTableLabel(UIArb.getString(357));
    // Column 0 holds the labels with a 15 pixel right gap, and column 1 holds the combos, which
    // stretch horizontally; the second row adds a 5 pixel top gap.
    m_pnlContext.add(m_lblOwner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
    m_pnlContext.add(m_cmbTableOwner, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlContext.add(m_lblTable, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 0, 15), 0, 0));
    m_pnlContext.add(m_cmbTable, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    //add components to inner panel
    JPanel pnlInner = new JPanel(new GridBagLayout());
    pnlInner.add(m_pnlContext, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    // Weights of 1.0 and BOTH fill give the detail editor all spare space below the owner and
    // table row.
    pnlInner.add(m_pnlDetails, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
    this.setLayout(new BorderLayout());
    this.add(pnlInner, BorderLayout.CENTER);
  }

  @Override
  public void onEntry(TraversableContext cxt) {
	  TimesTenPlugInDatabaseImpl.index_number = 0;
    //look up m_prov in context
	  
    m_prov = (DBObjectProvider)cxt.find("DBObjectProvider");
    m_index = (Index)cxt.find("NewObject");
    Index origObject = (Index)cxt.get("OriginalObject");
    IndexInfoVerifier iiv = (IndexInfoVerifier)cxt.find("IndexVerifier");
    m_existingSchemas = (Schema[])cxt.find("SchemaList");
    // Kept once set, so returning to this page keeps the schema the user last chose.
    if (m_schema == null) //don't keep changing it on Back
      m_schema = (Schema)cxt.find("Schema");
    WizardCallbacks cb = cxt.getWizardCallbacks();

    // The verifier allows edits only when there is no original index, that is, when a new index is
    // being created.
    iiv.setEditable(null == origObject);
    m_pnlDetails.init(m_prov, m_index.getTable(), iiv, cb, origObject != null ? origObject.getTable() : null, true);
    init(m_index, iiv);
    if (cb != null) {
      cb.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
    }
  }

  @Override
  public void onExit(TraversableContext cxt) throws TraversalException {
    // direction 2 means going back
    commit((Index)cxt.find("OriginalObject"),
        (Index)cxt.find("NewObject"),
        (Schema[])cxt.find("SchemaList"),
        (cxt.getDirection() != 2));
    m_listening = false;
  }

  protected void init(Index i, IndexInfoVerifier iiv) {
    // An index with zero column expressions counts as new; for example, an edited index with two
    // columns gives bNew false.
    boolean bNew = 0 == i.getColumnExpressions().length;
    // A missing verifier is treated as permission to pick owner and table.
    boolean bEditable = (iiv == null) || (iiv.canAddIndexes());
    m_userHasEdittedName = !bNew;

    super.init(m_prov, iiv);
    m_renderer.setProvider(m_prov);
    m_pnlDetails.setNewIndex(bNew);
    m_pnlDetails.setIndex(m_index);

    Table selTable = i.getTable();
    Schema selSchema = i.getSchema();
    if (selSchema == null)
      selSchema = m_schema;
    // Editable: the owner list is every existing schema minus the system ones, the table list is
    // limited to tables and materialized views, and both combos report changes. Otherwise each
    // combo holds only the current schema or table.
    if (bEditable) {
      m_cmbTableOwner.init(m_prov, selSchema, m_existingSchemas);
      for (String schema : SYSTEM_SCHEMA) {
        m_cmbTableOwner.removeItem(schema);
      }
      m_cmbTable.init(m_prov, selSchema, new String[] { "TABLE", "MATERIALIZED VIEW" });
      m_cmbTableOwner.addActionListener(this);
      m_cmbTable.addActionListener(this);
    } else {
      m_cmbTableOwner.initWithOneSchema(m_prov, selSchema);
      m_cmbTable.initWithOneItem(selTable);
    }

    if (selTable != null)
      m_cmbTable.setSchemaObject(selTable);
    m_pnlDetails.setTable((Table)m_cmbTable.getSchemaObject());
    m_lblOwner.setEnabled(bEditable);
    m_cmbTableOwner.setEnabled(bEditable);
    m_cmbTableOwner.setEditable(false);
    m_lblTable.setEnabled(bEditable);
    m_cmbTable.setEnabled(bEditable);
    m_cmbTable.setEditable(false);

    m_pnlDetails.updateIndexData(i);
    m_pnlDetails.updateButtons();
    m_listening = true;
  }

  protected void commit(Index origIndex, Index newIndex, Schema[] schemaList, boolean bForward) throws TraversalException {
    IndexInfoVerifier iiv = (IndexInfoVerifier)getVerifier();
    Table selTable = (Table)m_cmbTable.getSchemaObject();
    // Changes are made to the object returned by copyTo, not to the combo's own table.
    Table table = (Table)selTable.copyTo(null, true);
    //replace the original index with the new one
    if (null != origIndex)
      table.removeIndex(table.getIndex(origIndex.getName()));
    table.addIndex(newIndex);

    TimesTenPlugInDatabaseImpl.index_number = 0;
    m_pnlDetails.commit();
  }

  public void setOwnerLabel(String str) {
    ResourceUtils.resLabel(m_lblOwner, m_cmbTableOwner, str);
  }

  public void setTableLabel(String str) {
    ResourceUtils.resLabel(m_lblTable, m_cmbTable, str);
  }


  public void setTopLabel(String str) {
    m_lblTop.setText(str);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (m_listening) {
      Object src = e.getSource();
      // Table list is reloaded only for a non-null owner that differs from m_schema and is not
      // SYS; if getSchema throws, s stays null and nothing changes.
      if (src == m_cmbTableOwner) {
        Schema s = null;
        try {
          s = m_cmbTableOwner.getSchema();
        } catch (TraversalException ex) {
        }
        if (s != null && s != m_schema && !s.getName().equalsIgnoreCase("SYS")) {
          m_schema = s;
          m_cmbTable.init(m_prov, m_schema, new String[] { "TABLE", "MATERIALIZED VIEW" });
        }
      } else if (src == m_cmbTable) {
        updateTableName();
      }
    }
  }

  /**
   * Does nothing when no table is selected. Column expressions are cleared only when the table
   * name differs ignoring case: switching from EMP to DEPT clears them, from emp to EMP keeps
   * them.
   */
  private void updateTableName() {
    Table selTable = (Table)m_cmbTable.getSchemaObject();
    //set new table on old index
    if (selTable != null) {
      //also remove existing column expressions if new table has different name
      Table oldTab = m_index.getTable();
      if (oldTab != null && !oldTab.getName().equalsIgnoreCase(selTable.getName())) {
        IndexObject[] ixoba = m_index.getColumnExpressions();
        // The array is fetched once before the loop, so removing expressions does not change what
        // is iterated.
        for (int i = 0; i < ixoba.length; i++)
          m_index.removeColumnExpression(ixoba[i]);
      }
      m_index.setTable(selTable);
      m_pnlDetails.setTable(selTable);
      // The populate calls run only after both the index and the panel point at the new table.
      m_pnlDetails.populateColumnExpressions(m_index);
      m_pnlDetails.populateColumns(m_index);
      m_pnlDetails.populateIndexType(m_index);
      m_pnlDetails.updateButtons();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any property change re-reads the table combo and takes the same refresh path as picking a
    // table.
    updateTableName();
  }

}
