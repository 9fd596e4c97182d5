/*
 * Builds the change-manager panel: a connection combo, a plan combo with add, remove and refresh
 * buttons, and a tab holding a sortable table of the selected plan's change items. The constructor
 * sets only the layout and makes the tab area a drop target for CmDropListener. init, guarded by
 * _init, builds everything else once. Picking a connection logs the controller in or out, and
 * picking a plan reloads the table from the change-plan access. The getters expose these parts to
 * the rest of the add-in. getTableModel and the toolbar getters depend on init having run.
 */
package oracle.dbtools.em_cm;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.controls.grid.ColumnAutoSizer;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;

/**
 *
 * UI for the Change Manager.
 */
@SuppressWarnings("serial")
public class CmPanel extends JPanel {
  private Toolbar _toolbar; // Main toolbar.
  private Toolbar _tableTb; // Tool bar on the objects panel.
  /**
   * Drops land on this tab pane, through the DropTarget set up in the constructor.
   */
  private CustomTabbedPane _tabs = new CustomTabbedPane(JTabbedPane.TOP); // Tab holder.
  /**
   * Stops a second init call from adding every component and listener again.
   */
  private boolean _init = false; // Have we had init called.
  private OracleConnectionComboBox conComboBox = new OracleConnectionComboBox(); // Combo to hold for connections.
  /**
   * getPlanModel casts back to this model type.
   */
  private JComboBox plansComboBox = new JComboBox(new ChangePlansModel());       // Plan combo.
  private JTable objs = new JTable(); // Table for change items in this plan.
  /**
   * Created in init and wraps the CmTableModel; the JTable's model is this sorter, not the
   * CmTableModel.
   */
  private TableSorter ts; // Table sorter.
  private JScrollPane oScroll = new JScrollPane(objs); // Scroll panel hanging off te main table.
  private JPanel panel = new JPanel(new GridBagLayout()); // Main panel for the objects tab.

  /**
   * Main UI panel.
   */
  public CmPanel() {

    super(new GridBagLayout());
    // The DropTarget attaches itself to _tabs, so no reference to it needs to be kept.
    new DropTarget(_tabs, new CmDropListener());
  }

  /**
   * Loads up the rows this plan has.
   *
   * @param plan to pull up.
   */
  public void loadItemTable(ChangePlanInfo plan) {
    try {
      // The plan is fetched again by name and owner, so the rows reflect the change-plan access
      // rather than the cached info.
      ChangeItemInfo[] items = CmAddin.getCpAccess().getOneChangePlan(plan.getPlanName(), plan.getPlanOwner()).getChangeItems();
      // Clearing first replaces the rows instead of appending; a null or empty result just empties
      // the table.
      if ((items != null) && (items.length > 0)) {
        getTableModel().clear();
        getTableModel().addRows(items);
      } else {
        getTableModel().clear();
      }
    } catch (Exception ex) {
      // If the fetch throws, the table keeps the previous plan's rows.
      Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
    }
  }

  /**
   * Create the UI.
   */
  public void init() {
    if (!_init) {
      _init = true;

      _tableTb = new Toolbar();
      conComboBox.getJComboBox().setName("conComboBox");
      plansComboBox.setName("plansComboBox");

      panel.add(_tableTb, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(oScroll,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      ColumnAutoSizer.autoResizeTable(objs, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
      // One change item is selected at a time.
      objs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Eight columns are added, each header taken from the add-in's resource strings.
      CmTableModel tm = new CmTableModel();
      tm.addColumn(CmAddinArb.getString("ACTION"));
      tm.addColumn(CmAddinArb.getString("TYPE"));
      tm.addColumn(CmAddinArb.getString("NAME"));
      tm.addColumn(CmAddinArb.getString("SCHEMA"));
      tm.addColumn(CmAddinArb.getString("CLIENT_SOURCE"));
      tm.addColumn(CmAddinArb.getString("EM_SOURCE"));
      tm.addColumn(CmAddinArb.getString("GLOBAL_NAME"));
      tm.addColumn(CmAddinArb.getString("DESCRIPTION"));
      // getTableModel reaches the model through this sorter, so ts must exist before any table
      // access.
      ts = new TableSorter(tm, objs.getTableHeader());
      objs.setModel(ts);

      // The right-click menu on the table comes from CmPopupListener.
      objs.addMouseListener(new CmPopupListener());

      // On a switch between connections Swing sends DESELECTED for the old one and then SELECTED
      // for the new one, so the controller logs out before logging in again.
      conComboBox.getJComboBox().addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.DESELECTED)
            CmController.getInstance().Logout(false);
          else if (e.getStateChange() == ItemEvent.SELECTED)
            CmController.getInstance().Login();
        }
      });
      // Starts with no connection, so no login happens until the user picks one.
      conComboBox.setCurrentConnection(null); // signed on when the user chooses a connection

      // Only selections are handled. Plan info of null clears the table, and anything else reloads
      // it.
      plansComboBox.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            ChangePlanInfo plan = getPlanModel().getSelectedInfo();
            if (plan == null)
              getTableModel().clear();
            else
              loadItemTable(plan);
          }
        }
      });

      // Main tab.
      _tabs.addTab(null, CmAddinArb.getString("TAB_OBJECTS"), panel);

      // The toolbar spans all five grid columns. Below it are the connection label and combo
      // (spanning four columns), then the plan row: label, combo, and three buttons in columns 2
      // to 4.
      _toolbar = new Toolbar();
      add(_toolbar,
        new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(new JLabel(CmAddinArb.getString("CON_LABEL")),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));

      add(conComboBox.getJComboBox(),
        new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

      add(new JLabel(CmAddinArb.getString("PLANS_LABEL")),
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
      add(plansComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

      // The three plan buttons share the controller's actions. The text is hidden so only the icon
      // shows, and the action's name becomes the tooltip.
      JButton ijb = new JButton(CmController.getInstance().getPlanAddAction());
      ijb.setName("addPlan");
      ijb.setHideActionText(true);
      ijb.setPreferredSize(new Dimension(20, 20));
      ijb.setMinimumSize(new Dimension(20, 20));
      ijb.setToolTipText((String)CmController.getInstance().getPlanAddAction().getValue(Action.NAME));
      add(ijb, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

      ijb = new JButton(CmController.getInstance().getPlanRemAction());
      ijb.setName("delPlan");
      ijb.setHideActionText(true);
      ijb.setPreferredSize(new Dimension(20, 20));
      ijb.setMinimumSize(new Dimension(20, 20));
      ijb.setToolTipText((String)CmController.getInstance().getPlanRemAction().getValue(Action.NAME));
      add(ijb, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 1, 0, 0), 0, 0));

      ijb = new JButton(CmController.getInstance().getPlanRefAction());
      ijb.setName("refPlan");
      ijb.setHideActionText(true);
      ijb.setPreferredSize(new Dimension(20, 20));
      ijb.setMinimumSize(new Dimension(20, 20));
      ijb.setToolTipText((String)CmController.getInstance().getPlanRefAction().getValue(Action.NAME));
      add(ijb, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 1, 0, 10), 0, 0));

      // Add the tabs to the main panel.
      add(_tabs,
        new GridBagConstraints(0, 5, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

      // Links this panel to its F1 help topic.
      HelpSystem.getHelpSystem().registerTopic(this, "f1_cmpanel_html");
    }
  }

  /**
   * Get the change model for plans
   * @return
   */
  public ChangePlansModel getPlanModel() {
    return (ChangePlansModel)plansComboBox.getModel();
  }

  /**
   * Get the connection box obj.
   * @return
   */
  public JComboBox getConnectionBox() {
    return conComboBox.getJComboBox();
  }

  /**
   * Get the plans box.
   * @return
   */
  public JComboBox getPlanBox() {
    return plansComboBox;
  }

  /**
   * Get the table model
   * @return
   */
  public CmTableModel getTableModel() {
    // Throws a NullPointerException if init has not yet created ts.
    return (CmTableModel)ts.getTableModel();
  }

  /**
   * Get the table.
   * @return
   */
  public JTable getTable() {
    return objs;
  }

  /**
   * Get conenction information
   */
  public Connection getConnection() throws DBException {
    // Returns null when no connection is selected.
    Connection conn = null;
    String name = this.conComboBox.getCurrentConnectionName();
    if (name != null) {
      try {
        conn = Connections.getInstance().getConnection(name);
      } catch (DBException dbe) {
        // Clearing the selection fires a DESELECTED event, which logs the controller out before
        // the error is rethrown.
        this.conComboBox.getJComboBox().setSelectedIndex(-1);
        throw dbe;
      }
    }
    return conn;
  }

  /**
   * Get the toolbar.
   * @return
   */
  public Toolbar getToolbar() {
    // Null until init runs; the same holds for the table toolbar below.
    return _toolbar;
  }

  /**
   * Get the table tool bar.
   * @return
   */
  public Toolbar getTableToolBar() {
    return _tableTb;
  }
}
