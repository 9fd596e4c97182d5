/*
 * A modal Swing dialog where the user picks a report type, an output format, a template and a
 * source, then generates the report. The first tab hands the choices for a loaded in-memory design
 * to ReportsGenerator. The second tab calls a stored procedure on a reporting-schema connection,
 * downloads the XML it returns in a BFILE, and transforms that XML locally with an XSLT
 * stylesheet. Selection sub-dialogs receive this instance and write their choices back through the
 * public setters and fill methods. Each change of report type or of the include-all box clears the
 * selection and calls setCodesAndUI, which recomputes reportCode, the model list and the template
 * list.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.wizards.metadata.DMConnectionModel;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.ConnectionInfo;
import oracle.dbtools.crest.swingui.wizards.metadata.connection.FCPConnectionDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.sql.BFILE;

/**
 *
 * Reports generation dialog
 *
 */

public class ReportsGenerationDialog extends CustomDialog {

  private static final long serialVersionUID = 828694421474632391L;
  /**
   * Placeholder template that setCodesAndUI always puts first in cmbTemplates, so the template
   * combo is never empty; being static, one instance is shared by every dialog.
   */
  public static ReportTemplate blankRT = new ReportTemplate(" ", 0, "0");
  /**
   * Put into txtVMOptions when PDF is chosen and the field is empty; only PDF output uses VM
   * options.
   */
  private static String defaultVMOptions = "-Xmx768M";
  private boolean result = false;
  /**
   * Built lazily by getDialog and disposed by close.
   */
  private JDialog dialog;
  private JPanel mainPanel;
  private JPanel reportingSchemaPanel;
  public JButton bnClose;
  public JButton bnGenerate;
  public JButton bnSelectModel = new JButton(Messages.getString("ReportsGenerationDialog.SelectModel")); //$NON-NLS-1$
  public JComboBox cmbReports;
  public JComboBox cmbOutFormat;
  public JTextField txtVMOptions;
  public JComboBox cmbDesigns = new JComboBox();
  public JComboBox cmbModels = new JComboBox();
  private JTextField txtSelectedDesign = new JTextField();
  private JTextField txtSelectedVersionDate = new JTextField();
  private JTextField txtSelectedModel = new JTextField();
  private JTextField txtSelectedSubView = new JTextField();
  private JTextField txtSelectedObject = new JTextField();
  private JTextField txtSelectedDesignObject = new JTextField();
  private JTextField txtReportsDir = new JTextField();
  private JTable tbConnections;
  private JButton bnProps; // Props button
  private JButton bnRemove;
  private JButton bnTest;
  private JCheckBox cbIncludeAll;
  private JButton bnSelectSubView;
  private JButton bnSelectObject;
  /**
   * Alias of this that the selection sub-dialogs receive, so they can write the chosen model,
   * object or sub-view back into this dialog.
   */
  private ReportsGenerationDialog er = this;
  /**
   * Identifier of the model or object chosen through the sub-dialogs; the reporting-schema path
   * sends it as the procedure's second argument and requires it to be non-empty; cleared whenever
   * the report type or the include-all box changes.
   */
  private String selectedObjectOvid = null;
  /**
   * Object and sub-view chosen for the in-memory path; at least one must be set when include-all
   * is unchecked, otherwise generation stops with an error message.
   */
  private Object selectedObject = null;
  private Object selectedSubView = null;
  private JButton btnAdd = new JButton();
  /**
   * Computed by setCodesAndUI from the report type and include-all; it filters the template list,
   * is the procedure's first argument and is handed to the template manager.
   */
  private int reportCode;
  private ApplicationView appView;
  /**
   * Rebuilt on every design selection as relational designs, then the logical design, then the
   * data-types design; reloadModels filters it by class into cmbModels.
   */
  private ArrayList<DesignPart> fullModelsList = new ArrayList<DesignPart>();
  private JCheckBox chbCompressReport = new JCheckBox(Messages.getString("ReportsGenerationDialog.CompressReportFile")); //$NON-NLS-1$
  private JTabbedPane tpane;
  /**
   * Static, so the glossary chooser reopens in the last used folder across dialog instances.
   */
  private static File lastFolder = null;
  /**
   * The progress dialog, BFILE and stream are fields, so the generation thread's finally block can
   * reach them; they are not reset between runs.
   */
  private ProgressDialog monitor;
  private BFILE bfile;
  private InputStream inputStream;
  /**
   * Opened by initConnection from the selected table row and reused by the sub-dialogs; it stays
   * open until the next initConnection or closeConnection.
   */
  private Connection connection = null;
  private JButton bnManage; // Manage button
  public JComboBox cmbTemplates;
  private ReportsGenerationDialog rgd;
  /**
   * Set by initReportParams right before the reporting-schema transform: the stylesheet, the
   * output file name, and the XML element the HTML table of contents is built from (left empty
   * when no TOC is built).
   */
  private File xsltFile = null;
  private String reportType;
  /**
   * When non-empty, generation uses the XSLT 2.0 stylesheet folder and a Saxon factory loaded from
   * this path; otherwise the default JAXP factory and the 1.0 stylesheets are used.
   */
  private String saxonPath;
  private String tocTagName = ""; //$NON-NLS-1$
  private String reportFileName = ""; //$NON-NLS-1$
  private File rawXMLFile;
  private File outputFile = null;
  /**
   * Local folder for generated files; generateReport may replace it permanently with a fallback
   * folder when it is empty or not writable.
   */
  private String reportsPath;

  private static final Logger LOGGER = new Logger(ReportsGenerationDialog.class);

  /**
   * The north panel must be built first: it creates cmbReports, cbIncludeAll, cmbTemplates and
   * bnManage, and the center panel's initial selections fire listeners that read all of them.
   * saxonPath and reportsPath are read from settings only after the panels are built, because
   * nothing during construction needs them.
   */
  public ReportsGenerationDialog(ApplicationView av) {
    super(av);
    appView = av;
    rgd = this;
    mainPanel = new JPanel(new BorderLayout());
    mainPanel.setPreferredSize(new Dimension(460, 630));
    initNorthPanel();
    initCenterPanel();
    initButtonsPanel();
    saxonPath = av.getSettings().getDefaultSaxonPath();
    reportsPath = av.getSettings().getDefaultReportsPath();
  }

  /**
   * Builds the report-type combo, the include-all box, the output format and VM options row, and
   * the template combo with its manage button, all placed with SpringLayout constraints through
   * CommonUtil.
   */
  private void initNorthPanel() {
    JPanel reportPanel = new JPanel(new BorderLayout());
    reportPanel.setPreferredSize(new Dimension(400, 135));
    JPanel repPanel = new JPanel(new SpringLayout());
    repPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Reports"))); //$NON-NLS-1$
    repPanel.setPreferredSize(new Dimension(400, 80));

    JLabel lRName = new JLabel(Messages.getString("ReportsGenerationDialog.AvailableReports")); //$NON-NLS-1$
    lRName.setPreferredSize(new Dimension(130, 20));
    CommonUtil.setLabelConstraints((SpringLayout) repPanel.getLayout(), lRName, 5, 3);

    cmbReports = new JComboBox(getReportsList().toArray());
    cmbReports.setPreferredSize(new Dimension(120, 20));
    CommonUtil.setObjectConstraints((SpringLayout) repPanel.getLayout(), cmbReports, 140, 3);
    // On a switch the combo fires two events, DESELECTED for the old item and SELECTED for the new
    // one; the enabling block runs for both, while the reset runs only once, on SELECTED.
    cmbReports.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        // With include-all unchecked every type gets object selection and only Tables and Entities
        // get sub-view selection; this block only enables buttons, and setCodesAndUI then disables
        // both for Domains and Glossaries.
        if (!cbIncludeAll.isSelected()) {
          if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Tables") || ((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Entities")) { //$NON-NLS-1$ //$NON-NLS-2$
            bnSelectSubView.setEnabled(true);
          }
          bnSelectObject.setEnabled(true);
        }
        // The previous selection belongs to the old report type, so it is cleared, including the
        // reporting-schema fields, before reportCode and the templates are recomputed.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          setSelectedObject(null);
          setSelectedObjectOvid(null);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
          txtSelectedDesign.setText(""); //$NON-NLS-1$
          txtSelectedDesignObject.setText(""); //$NON-NLS-1$
          txtSelectedModel.setText(""); //$NON-NLS-1$
          txtSelectedVersionDate.setText(""); //$NON-NLS-1$
          setCodesAndUI();
        }
      }
    });

    repPanel.add(lRName);
    repPanel.add(cmbReports);

    // Starts checked, so the dialog opens in whole-model mode with both picker buttons disabled.
    cbIncludeAll = new JCheckBox(Messages.getString("ReportsGenerationDialog.IncludeAll")); //$NON-NLS-1$
    repPanel.add(cbIncludeAll);
    cbIncludeAll.setToolTipText(Messages.getString("ReportsGenerationDialog.IncludeAllTooltip")); //$NON-NLS-1$
    cbIncludeAll.setSelected(true);
    CommonUtil.setObjectConstraints((SpringLayout) repPanel.getLayout(), cbIncludeAll, 280, 3);
    // Toggling include-all changes the report code as well (Tables is 2 when checked and 1 when
    // unchecked), so the selection is cleared and setCodesAndUI recomputes the code and the
    // templates for either state.
    cbIncludeAll.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent itemEvent) {
        // Unchecking enables the pickers that suit the type: Tables and Entities get both buttons,
        // the three type reports only get the object button, and any other type gets neither.
        if (itemEvent.getStateChange() == ItemEvent.DESELECTED) {
          if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Tables") || ((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Entities")) { //$NON-NLS-1$ //$NON-NLS-2$
            bnSelectSubView.setEnabled(true);
            bnSelectObject.setEnabled(true);
          } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Structured Types") || ((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Distinct Types") //$NON-NLS-1$ //$NON-NLS-2$
                     || ((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Collection Types")) {
            bnSelectObject.setEnabled(true);
          }
        } else if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
          // Checking the box means the whole model is reported, so no single object or sub-view
          // can be picked.
          bnSelectSubView.setEnabled(false);
          bnSelectObject.setEnabled(false);
        }
        // The design, model and version-date fields are kept here, unlike the report-type
        // listener, so a model chosen on the reporting-schema tab survives the toggle; only its
        // object is cleared.
        setSelectedObject(null);
        setSelectedObjectOvid(null);
        txtSelectedSubView.setText(""); //$NON-NLS-1$
        txtSelectedObject.setText(""); //$NON-NLS-1$
        txtSelectedDesignObject.setText(""); //$NON-NLS-1$
        setCodesAndUI();
      }
    });

    JLabel lblCreateOutFormatComponent = new JLabel(Messages.getString("ReportsGenerationDialog.ReportsOutFormat")); //$NON-NLS-1$
    lblCreateOutFormatComponent.setPreferredSize(new Dimension(120, 20));
    CommonUtil.setLabelConstraints((SpringLayout) repPanel.getLayout(), lblCreateOutFormatComponent, 5, 27);

    cmbOutFormat = new JComboBox(getOutTypesList().toArray());
    cmbOutFormat.setPreferredSize(new Dimension(46, 20));
    CommonUtil.setObjectConstraints((SpringLayout) repPanel.getLayout(), cmbOutFormat, 140, 27);
    // VM options apply only to PDF; any other format disables the field and empties it, so an
    // empty string reaches ReportsGenerator and the PDF renderer is not involved.
    cmbOutFormat.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        if (cmbOutFormat.getSelectedItem().equals("PDF")) { //$NON-NLS-1$
          txtVMOptions.setEnabled(true);
          // Only an empty field is filled with the default, so options the user already typed are
          // kept when switching back to PDF.
          if (txtVMOptions.getText().equals("")) { //$NON-NLS-1$
            txtVMOptions.setText(defaultVMOptions);
          }
        } else {
          txtVMOptions.setEnabled(false);
          txtVMOptions.setText(""); //$NON-NLS-1$
        }

      }
    });

    repPanel.add(lblCreateOutFormatComponent);
    repPanel.add(cmbOutFormat);

    JLabel lblVMOptions = new JLabel(Messages.getString("ReportsGenerationDialog.VMOptions")); //$NON-NLS-1$
    lblVMOptions.setPreferredSize(new Dimension(150, 20));
    CommonUtil.setLabelConstraints((SpringLayout) repPanel.getLayout(), lblVMOptions, 200, 27);
    txtVMOptions = new JTextField();
    txtVMOptions.setPreferredSize(new Dimension(100, 20));
    txtVMOptions.setToolTipText(Messages.getString("ReportsGenerationDialog.VMOptionsToolTip")); //$NON-NLS-1$
    CommonUtil.setObjectConstraints((SpringLayout) repPanel.getLayout(), txtVMOptions, 300, 27);
    txtVMOptions.setEnabled(false);

    repPanel.add(lblVMOptions);
    repPanel.add(txtVMOptions);

    JPanel templPanel = new JPanel(new SpringLayout());
    templPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportTemplatesDialog.ReportTemplates"))); //$NON-NLS-1$
    templPanel.setPreferredSize(new Dimension(400, 30));

    // Filled by setCodesAndUI; the renderer expects ReportTemplate items and shows their names.
    cmbTemplates = new JComboBox();
    cmbTemplates.setPreferredSize(new Dimension(320, 20));
    cmbTemplates.setRenderer(new ComboBoxRenderer());
    CommonUtil.setObjectConstraints((SpringLayout) templPanel.getLayout(), cmbTemplates, 5, 3);

    bnManage = new JButton(Messages.getString("ReportTemplatesDialog.Manage")); //$NON-NLS-1$
    bnManage.setMnemonic(KeyEvent.VK_M);
    bnManage.setPreferredSize(new Dimension(105, 20));
    CommonUtil.setObjectConstraints((SpringLayout) templPanel.getLayout(), bnManage, 330, 3);
    bnManage.addActionListener(new ManageTemplatesAction());

    templPanel.add(cmbTemplates);
    templPanel.add(bnManage);

    reportPanel.add(repPanel, BorderLayout.NORTH);
    reportPanel.add(templPanel, BorderLayout.CENTER);
    mainPanel.add(reportPanel, BorderLayout.NORTH);
    this.add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * Tab 0 holds the loaded designs and tab 1 the reporting schema; generateReport chooses its path
   * from the selected tab index, so this order must match it.
   */
  private void initCenterPanel() {
    JPanel designPanel = new JPanel(new BorderLayout());
    designPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Designs"))); //$NON-NLS-1$
    tpane = new JTabbedPane();
    initDesignsPanel();
    initReportingSchemaPanel();
    designPanel.add(tpane);
    mainPanel.add(designPanel, BorderLayout.CENTER);
  }

  /**
   * Fills the design combo, attaches the listener that rebuilds the model list, then triggers the
   * initial selections that set up models, reportCode and templates.
   */
  private void initDesignsPanel() {
    JPanel docPanel = new JPanel(new SpringLayout());
    docPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.Designs"))); //$NON-NLS-1$

    JLabel lblDoc = new JLabel(Messages.getString("ReportsGenerationDialog.AvailableDesigns")); //$NON-NLS-1$
    lblDoc.setPreferredSize(new Dimension(140, 20));
    CommonUtil.setLabelConstraints((SpringLayout) docPanel.getLayout(), lblDoc, 5, 25);
    docPanel.add(lblDoc);

    // At least one design must be loaded, because the design combo is later set to index 0 and
    // JComboBox rejects an index past the end of an empty list.
    Object[] models = appView.getDesigns().toArray();
    for(int i = 0; i < models.length; i++) {
      cmbDesigns.addItem(models[i]);
    }

    // Runs for each design selection, including the initial one.
    cmbDesigns.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Design design = (Design) cmbDesigns.getSelectedItem();
        RelationalDesignSet models = design.getRelationalDesigns();
        // The list is cleared first, so models of a previously selected design never mix with the
        // new design's models.
        fullModelsList.clear();
        for(Iterator iter = models.iterator(); iter.hasNext();) {
          RelationalDesign dp = (RelationalDesign) iter.next();
          fullModelsList.add(dp);
        }
        LogicalDesign logicalModel = design.getLogicalDesign();
        fullModelsList.add(logicalModel);
        DataTypesDesign dtModel = design.getDataTypesDesign();
        fullModelsList.add(dtModel);
        // Each branch passes the include-all code of the report type to reloadModels: 4 picks the
        // logical design, 2 the relational designs, and 8, 12 and 10 the data-types design.
        // Domains, Glossaries, Change Requests and Measurements leave cmbModels as it is.
        if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Entities")) { //$NON-NLS-1$
          reloadModels(4);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
        } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Tables")) { //$NON-NLS-1$
          reloadModels(2);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
        } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Structured Types")) { //$NON-NLS-1$
          reloadModels(8);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
        } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Distinct Types")) { //$NON-NLS-1$
          reloadModels(12);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
        } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Collection Types")) { //$NON-NLS-1$
          reloadModels(10);
          txtSelectedSubView.setText(""); //$NON-NLS-1$
          txtSelectedObject.setText(""); //$NON-NLS-1$
        }
      }
    });

    cmbDesigns.setPreferredSize(new Dimension(265, 20));
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), cmbDesigns, 160, 25);
    docPanel.add(cmbDesigns);

    // Models combobox
    JLabel lblApp = new JLabel(Messages.getString("ReportsGenerationDialog.AvailableModels")); //$NON-NLS-1$
    lblApp.setPreferredSize(new Dimension(140, 20));
    CommonUtil.setLabelConstraints((SpringLayout) docPanel.getLayout(), lblApp, 5, 50);
    docPanel.add(lblApp);

    cmbModels.setPreferredSize(new Dimension(265, 20));
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), cmbModels, 160, 50);
    docPanel.add(cmbModels);
    cmbModels.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
      }
    });

    // initial selection, fills models and templates
    cmbDesigns.setSelectedIndex(0);
    // cmbReports already shows Tables (index 0) after construction, so setting index 0 alone would
    // fire no event. Going to Entities and back forces a SELECTED event, which runs setCodesAndUI
    // for Tables and sets reportCode 2 and its templates. This works before bnSelectSubView and
    // bnSelectObject exist only because include-all is checked, and the Tables and Entities
    // branches of setCodesAndUI do not touch those buttons.
    cmbReports.setSelectedIndex(1);
    cmbReports.setSelectedIndex(0);

    JLabel lblSelectedJS = new JLabel(Messages.getString("ReportsGenerationDialog.SelectedSubView")); //$NON-NLS-1$
    lblSelectedJS.setPreferredSize(new Dimension(140, 20));
    CommonUtil.setLabelConstraints((SpringLayout) docPanel.getLayout(), lblSelectedJS, 5, 75);
    docPanel.add(lblSelectedJS);

    // The text fields are disabled so they are read-only displays filled by the sub-dialogs; a
    // black disabled text colour keeps their values legible.
    txtSelectedSubView.setEnabled(false);
    txtSelectedSubView.setDisabledTextColor(Color.black);
    txtSelectedSubView.setPreferredSize(new Dimension(155, 20));
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), txtSelectedSubView, 160, 75);
    docPanel.add(txtSelectedSubView);

    bnSelectSubView = new JButton(Messages.getString("ReportsGenerationDialog.Select")); //$NON-NLS-1$
    bnSelectSubView.setToolTipText(Messages.getString("ReportsGenerationDialog.SelectSubView")); //$NON-NLS-1$
    bnSelectSubView.setEnabled(false);
    bnSelectSubView.setPreferredSize(new Dimension(105, 20));
    bnSelectSubView.setMnemonic(KeyEvent.VK_V);
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), bnSelectSubView, 320, 75);
    // The same dialog class serves both buttons; the boolean chooses between sub-view and object
    // selection.
    bnSelectSubView.addActionListener(new SelectSubViewAction());
    docPanel.add(bnSelectSubView);

    JLabel lblSelectedObj = new JLabel(Messages.getString("ReportsGenerationDialog.SelectedObject")); //$NON-NLS-1$
    lblSelectedObj.setPreferredSize(new Dimension(140, 20));
    CommonUtil.setLabelConstraints((SpringLayout) docPanel.getLayout(), lblSelectedObj, 5, 100);
    docPanel.add(lblSelectedObj);

    txtSelectedObject.setEnabled(false);
    txtSelectedObject.setDisabledTextColor(Color.black);
    txtSelectedObject.setPreferredSize(new Dimension(155, 20));
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), txtSelectedObject, 160, 100);
    docPanel.add(txtSelectedObject);

    bnSelectObject = new JButton(Messages.getString("ReportsGenerationDialog.Select")); //$NON-NLS-1$
    bnSelectObject.setToolTipText(Messages.getString("ReportsGenerationDialog.SelectObject")); //$NON-NLS-1$
    bnSelectObject.setEnabled(false);
    bnSelectObject.setPreferredSize(new Dimension(105, 20));
    bnSelectObject.setMnemonic(KeyEvent.VK_S);
    CommonUtil.setObjectConstraints((SpringLayout) docPanel.getLayout(), bnSelectObject, 320, 100);
    bnSelectObject.addActionListener(new SelectObjectAction());
    docPanel.add(bnSelectObject);
    tpane.addTab(Messages.getString("ReportsGenerationDialog.LoadedDesigns"), docPanel); //$NON-NLS-1$
  }

  /**
   * Refills cmbModels from fullModelsList with the models that suit a report-type code: 2 keeps
   * RelationalDesign entries, 4 keeps LogicalDesign, and 8, 10 or 12 keep DataTypesDesign. Any
   * other value leaves the combo empty, because it is cleared first. Example: with two relational
   * models, reloadModels(2) shows both and hides the logical and data-types designs.
   */
  private void reloadModels(int type) {
    ArrayList fullModels = getFullModelsList();
    cmbModels.removeAllItems();
    Iterator it = fullModels.iterator();
    if (type == 2) {
      while(it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof RelationalDesign) {
          cmbModels.addItem(obj);
        }
      }
    } else if (type == 4) {
      while(it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof LogicalDesign) {
          cmbModels.addItem(obj);
        }
      }
    } else if (type == 10 || type == 12 || type == 8) {
      while(it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof DataTypesDesign) {
          cmbModels.addItem(obj);
        }
      }
    }
  }

  /**
   * Goes through getDialog, so calling it before the window was ever shown builds the window and
   * then disposes it.
   */
  @Override
  protected void close() {
    this.getDialog().dispose();
  }

  /**
   * Builds the second tab: a server directory field, the table of IDE database connections with
   * its toolbar, read-only fields showing the chosen design, version date, model and object, the
   * compress box, and the model-selection button.
   */
  private void initReportingSchemaPanel() {
    JPanel connectionsPanel = new JPanel(new SpringLayout());
    connectionsPanel.setPreferredSize(new Dimension(400, 50));
    connectionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.ServerDir"))); //$NON-NLS-1$

    JLabel lblReportingDirPath = new JLabel(Messages.getString("ReportsGenerationDialog.DirPath")); //$NON-NLS-1$
    lblReportingDirPath.setPreferredSize(new Dimension(130, 20));
    CommonUtil.setLabelConstraints((SpringLayout) connectionsPanel.getLayout(), lblReportingDirPath, 5, 3);
    connectionsPanel.add(lblReportingDirPath);

    // Replaces the instance from the field initializer; only this new field is added to the panel
    // and read during generation.
    txtReportsDir = new JTextField();
    txtReportsDir.setToolTipText(Messages.getString("ReportsGenerationDialog.ReportsDirTooltip")); //$NON-NLS-1$
    txtReportsDir.setPreferredSize(new Dimension(280, 20));
    CommonUtil.setObjectConstraints((SpringLayout) connectionsPanel.getLayout(), txtReportsDir, 150, 3);
    connectionsPanel.add(txtReportsDir);

    DatabaseConnections dm = DatabaseConnections.getInstance();
    tbConnections = new JTable(new DMConnectionModel(dm, true));
    tbConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // A double click opens the connection's properties; a single click enables the four row
    // actions only while a row is selected.
    MouseListener m1 = new MouseAdapter () {

      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          showConnectionProperties();
        } else {
          boolean b = tbConnections.getSelectedRow() > -1;
          bnTest.setEnabled(b);
          bnProps.setEnabled(b);
          bnRemove.setEnabled(b);
          bnSelectModel.setEnabled(b);
        }
      }
    };

    tbConnections.addMouseListener(m1);
    // Also tracks keyboard and programmatic selection changes, which the mouse listener does not
    // see, for the model-selection button.
    tbConnections.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        if (tbConnections.getSelectedRow() == -1) {
          bnSelectModel.setEnabled(false);
        } else {
          bnSelectModel.setEnabled(true);
        }
      }
    });

    JScrollPane jpane = new JScrollPane(tbConnections);
    jpane.setPreferredSize(new Dimension(100, 100));
    GUIConfiguration gui = GUIConfiguration.getInstance();

    JPanel pan = new JPanel(new BorderLayout());
    pan.add(new JLabel(Messages.getString("ReportsGenerationDialog.Connections")), BorderLayout.NORTH); //$NON-NLS-1$
    JPanel b = new JPanel(new GridLayout(1, 2));
    b.setPreferredSize(new Dimension(200, 35));
    bnProps = new JButton(gui.getIcon("EDIT_ICON", 16)); //$NON-NLS-1$
    bnProps.setToolTipText(Messages.getString("ReportsGenerationDialog.ConnectionProperties")); //$NON-NLS-1$
    bnProps.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        showConnectionProperties();
      }
    });

    bnProps.setEnabled(false);

    btnAdd.setIcon(gui.getIcon("ADD_ICON", 16)); //$NON-NLS-1$
    btnAdd.setToolTipText(Messages.getString("ReportsGenerationDialog.AddConnection")); //$NON-NLS-1$
    btnAdd.addActionListener(new AddAction());

    bnRemove = new JButton(gui.getIcon("REMOVE_ICON", 16)); //$NON-NLS-1$
    bnRemove.setToolTipText(Messages.getString("ReportsGenerationDialog.RemoveConnection")); //$NON-NLS-1$
    bnRemove.addActionListener(new RemoveAction());
    bnRemove.setEnabled(false);

    bnTest = new JButton(gui.getIcon("DESIGN_RULES_ICON", 16)); //$NON-NLS-1$
    bnTest.setToolTipText(Messages.getString("ReportsGenerationDialog.TestConnection")); //$NON-NLS-1$
    bnTest.addActionListener(new TestAction());
    bnTest.setEnabled(false);

    JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
    bar.setFloatable(false);
    bar.add(bnProps);
    bar.add(btnAdd);
    bar.add(bnRemove);
    bar.add(bnTest);
    b.add(bar);
    pan.add(b, BorderLayout.NORTH);

    pan.add(jpane, BorderLayout.CENTER);
    pan.setPreferredSize(new Dimension(70, 70));
    // Loads the current connection list into the table right after the table is created.
    updateConnections();

    JPanel selectedPanel = new JPanel(new SpringLayout());

    JLabel lblDesign = new JLabel(Messages.getString("ReportsGenerationDialog.ChosenDesign")); //$NON-NLS-1$
    lblDesign.setPreferredSize(new Dimension(190, 20));
    CommonUtil.setLabelConstraints((SpringLayout) selectedPanel.getLayout(), lblDesign, 10, 20);
    selectedPanel.add(lblDesign);

    txtSelectedDesign.setEnabled(false);
    txtSelectedDesign.setPreferredSize(new Dimension(225, 20));
    txtSelectedDesign.setDisabledTextColor(Color.black);
    CommonUtil.setObjectConstraints((SpringLayout) selectedPanel.getLayout(), txtSelectedDesign, 200, 20);
    selectedPanel.add(txtSelectedDesign);

    JLabel lblVersionDate = new JLabel(Messages.getString("ReportsGenerationDialog.ChosenVersionDate")); //$NON-NLS-1$
    lblVersionDate.setPreferredSize(new Dimension(190, 20));
    CommonUtil.setLabelConstraints((SpringLayout) selectedPanel.getLayout(), lblVersionDate, 10, 45);
    selectedPanel.add(lblVersionDate);

    txtSelectedVersionDate.setEnabled(false);
    txtSelectedVersionDate.setPreferredSize(new Dimension(225, 20));
    txtSelectedVersionDate.setDisabledTextColor(Color.black);
    CommonUtil.setObjectConstraints((SpringLayout) selectedPanel.getLayout(), txtSelectedVersionDate, 200, 45);
    selectedPanel.add(txtSelectedVersionDate);

    JLabel lblModel = new JLabel(Messages.getString("ReportsGenerationDialog.ChosenModel")); //$NON-NLS-1$
    lblModel.setPreferredSize(new Dimension(190, 20));
    CommonUtil.setLabelConstraints((SpringLayout) selectedPanel.getLayout(), lblModel, 10, 70);
    selectedPanel.add(lblModel);

    txtSelectedModel.setEnabled(false);
    txtSelectedModel.setPreferredSize(new Dimension(225, 20));
    txtSelectedModel.setDisabledTextColor(Color.black);
    CommonUtil.setObjectConstraints((SpringLayout) selectedPanel.getLayout(), txtSelectedModel, 200, 70);
    selectedPanel.add(txtSelectedModel);

    JLabel lblObject = new JLabel(Messages.getString("ReportsGenerationDialog.ChosenObject")); //$NON-NLS-1$
    lblObject.setPreferredSize(new Dimension(190, 20));
    CommonUtil.setLabelConstraints((SpringLayout) selectedPanel.getLayout(), lblObject, 10, 95);
    selectedPanel.add(lblObject);

    txtSelectedDesignObject.setEnabled(false);
    txtSelectedDesignObject.setDisabledTextColor(Color.black);
    txtSelectedDesignObject.setPreferredSize(new Dimension(225, 20));
    CommonUtil.setObjectConstraints((SpringLayout) selectedPanel.getLayout(), txtSelectedDesignObject, 200, 95);
    selectedPanel.add(txtSelectedDesignObject);

    // Its state is sent to the procedure as 1 when checked and 0 when not.
    CommonUtil.setObjectConstraints((SpringLayout) selectedPanel.getLayout(), chbCompressReport, 10, 120);

    selectedPanel.add(chbCompressReport);

    JPanel selectPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bnSelectModel.setPreferredSize(new Dimension(220, 23));
    // Disabled until a connection row is selected, because SelectModelAction first opens a
    // connection from that row.
    bnSelectModel.addActionListener(new SelectModelAction());
    bnSelectModel.setEnabled(false);
    bnSelectModel.setMnemonic(KeyEvent.VK_M);

    selectPanel.add(bnSelectModel);

    JPanel selectObjectPanel = new JPanel(new BorderLayout());
    selectObjectPanel.setPreferredSize(new Dimension(100, 172));

    selectObjectPanel.add(selectedPanel, BorderLayout.CENTER);
    selectObjectPanel.add(selectPanel, BorderLayout.SOUTH);

    reportingSchemaPanel = new JPanel(new BorderLayout());
    JPanel schemaPanel = new JPanel(new BorderLayout());
    schemaPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ReportsGenerationDialog.ReportingSchema"))); //$NON-NLS-1$
    schemaPanel.setPreferredSize(new Dimension(400, 360));

    schemaPanel.add(pan, BorderLayout.CENTER);
    schemaPanel.add(selectObjectPanel, BorderLayout.SOUTH);

    reportingSchemaPanel.add(connectionsPanel, BorderLayout.NORTH);
    reportingSchemaPanel.add(schemaPanel, BorderLayout.SOUTH);
    tpane.addTab(Messages.getString("ReportsGenerationDialog.UseReportingSchema"), reportingSchemaPanel); //$NON-NLS-1$
  }

  /**
   * @return properties of the connection selected in the connections table, or null
   */
  private Properties getSelectedConnectionProperties() {
    // With no row selected getSelectedRow returns -1; any exception from the model, such as an
    // invalid row, is swallowed, so callers receive null.
    Properties cp = null;
    try {
      cp = ((DMConnectionModel) tbConnections.getModel()).getRowData(tbConnections.getSelectedRow());
    } catch (Exception ex) {}
    return cp;
  }

  /**
   * View properties for the selected connection in the connections table
   */
  private void showConnectionProperties() {
    // After the properties dialog closes the table is re-read, so edits such as a renamed
    // connection show up in the table.
    Properties connectionProperties = getSelectedConnectionProperties();
    if (connectionProperties != null) {
      FCPConnectionDialog.showConnectionDialog(ConnectionInfo.getConnectionName(connectionProperties), true);
      updateConnections();
    }
  }

  /**
   * The field is set to null only when closing succeeds; if close throws, the error is logged and
   * the old reference stays.
   */
  public void closeConnection() {
    if (connection != null) {
      try {
        if (!connection.isClosed()) {
          connection.close();
        }
        connection = null;
      } catch (Exception ex) {
        LOGGER.error("Unable to close the connection", ex); //$NON-NLS-1$
      }
    }
  }

  /**
   * Always closes the previous connection and opens a new one for the currently selected row. It
   * returns false after showing an error message when the connection fails, and returns false
   * without a message when no row is selected. The finally block restores the cursor on both the
   * error return and the normal return.
   */
  private boolean initConnection() {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      closeConnection();
      Properties pp = getSelectedConnectionProperties();
      try {
        if (pp != null) {
          connection = DatabaseConnections.getInstance().getConnection(pp);
        }
      } catch (Exception ex) {
        MessageDialogs.showErrorMessage(ex.getLocalizedMessage());
        return false;
      }
    } finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    return this.connection != null;
  }

  /**
   * Builds the bottom row with Generate, Close and a Help button whose action comes from
   * getHelpAction.
   */
  private void initButtonsPanel() {
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    bnGenerate = new JButton(Messages.getString("ReportsGenerationDialog.GenerateReports")); //$NON-NLS-1$
    bnGenerate.setPreferredSize(new Dimension(160, 23));
    bnGenerate.addActionListener(new GenerateAction());
    bnGenerate.setMnemonic(KeyEvent.VK_G);
    buttonsPanel.add(bnGenerate);

    bnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close")); //$NON-NLS-1$
    bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    bnClose.addActionListener(new CloseAction());
    bnClose.setMnemonic(KeyEvent.VK_C);
    buttonsPanel.add(bnClose);
    JButton helpButton;
    buttonsPanel.add(helpButton = new JButton(getHelpAction()));
    helpButton.setMnemonic(KeyEvent.VK_H);
    helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
  }

  /**
   * These strings are compared with equalsIgnoreCase throughout the class, so renaming one means
   * updating every comparison; the construction sequence also relies on Tables and Entities being
   * the first two entries.
   */
  private ArrayList getReportsList() {
    ArrayList rlist = new ArrayList();
    rlist.add("Tables"); //$NON-NLS-1$
    rlist.add("Entities"); //$NON-NLS-1$
    rlist.add("Domains"); //$NON-NLS-1$
    rlist.add("Glossaries"); //$NON-NLS-1$
    rlist.add("Structured Types"); //$NON-NLS-1$
    rlist.add("Distinct Types"); //$NON-NLS-1$
    rlist.add("Collection Types"); //$NON-NLS-1$
    rlist.add("Change Requests"); //$NON-NLS-1$
    rlist.add("Measurements"); //$NON-NLS-1$
    return rlist;
  }

  /**
   * initReportParams lowercases the chosen value to form the stylesheet suffix and the file
   * extension, so HTML becomes html.
   */
  private ArrayList getOutTypesList() {
    ArrayList tlist = new ArrayList();
    tlist.add("RTF"); //$NON-NLS-1$
    tlist.add("HTML"); //$NON-NLS-1$
    tlist.add("PDF"); //$NON-NLS-1$
    return tlist;
  }

  /**
   * Wraps this panel in a modal, non-resizable dialog on the first call; DISPOSE_ON_CLOSE releases
   * the window when the user closes it.
   */
  @Override
  protected Window getDialog() {
    if (dialog == null) {
      dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ReportsGenerationDialog.Reports")); //$NON-NLS-1$
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.getContentPane().add(this);
      setDefaultActions(dialog);
      dialog.pack();
      dialog.setModal(true);
      dialog.setResizable(false);
    }
    return dialog;
  }

  /**
   * @return Shows this Dialog one time and release when closed
   **/

  public boolean showDialog() {
    // The dialog is modal, so setVisible blocks until it closes, and only then is result returned.
    CommonUtil.centerOnScreen(getDialog());
    getDialog().setVisible(true);
    return result;
  }

  @Override
  protected String getHelpIndex() {
    return "GENERATE_REPORT_DIALOG"; //$NON-NLS-1$
  }

  /**
   * Re-reads the IDE connection list into the table model after a connection is added, edited or
   * removed.
   */
  private void updateConnections() {
    ((DMConnectionModel) tbConnections.getModel()).reReadConnections();
  }

  /** Internal Class for List renderer **/

  class ComboBoxRenderer extends JLabel implements ListCellRenderer {

    /**
     * A null value is shown as a single space so the row keeps its height; any other value is cast
     * to ReportTemplate, so only templates may be added to cmbTemplates. Colours follow the list's
     * selection state, and setOpaque makes the JLabel paint its background.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String text = " "; //$NON-NLS-1$
      if (value != null) {
        text = ((ReportTemplate) value).getName();
      }
      setText(text);

      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      setEnabled(list.isEnabled());
      setFont(list.getFont());
      setOpaque(true);
      return this;
    }
  }

  private class GenerateAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      generateReport();
    }
  }

  private class CloseAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      close();
    }
  }

  /**
   * The fill methods only update the read-only display fields; the values used for generation are
   * stored separately through the setters.
   */
  public void fillTxtSelectedDesign(String design) {
    txtSelectedDesign.setText(design);
  }

  public void fillTxtSelectedVersionDate(String date) {
    txtSelectedVersionDate.setText(date);
  }

  public Object getSelectedObject() {
    return selectedObject;
  }

  public Object getSelectedSubView() {
    return selectedSubView;
  }

  public JComboBox getCmbReports() {
    return cmbReports;
  }

  public void fillTxtSelectedModel(String model) {
    txtSelectedModel.setText(model);
  }

  public void fillTxtSelectedObject(String object) {
    txtSelectedObject.setText(object);
  }

  public void fillTtxtSelectedDesignObject(String designObject) {
    txtSelectedDesignObject.setText(designObject);
  }

  public void fillTxtSelectedSubView(String view) {
    txtSelectedSubView.setText(view);
  }

  public void setSelectedObject(Object selectedObject) {
    this.selectedObject = selectedObject;
  }

  public void setSelectedSubView(Object selectedSubView) {
    this.selectedSubView = selectedSubView;
  }

  /**
   * Each click starts a new thread, so the dialog stays responsive during a long generation. Runs
   * share the fields reportType, reportsPath, monitor, bfile, inputStream and connection, and each
   * run reads the current Swing component state when it starts.
   */
  private void generateReport() {
    new Thread() {

      @Override
      public void run() {
        boolean generate = true;
        ReportTemplate template = (ReportTemplate) cmbTemplates.getSelectedItem();
        reportType = (String) cmbReports.getSelectedItem();
        // An unset reports path falls back to basePath/reports. If that folder cannot be written,
        // for instance because it does not exist, the user's home directory is used. The fallback
        // is stored in the field, so later runs start from it.
        if (reportsPath == null || reportsPath.equals("")) { //$NON-NLS-1$
          reportsPath = (new File(ApplicationView.basePath, "reports")).getAbsolutePath(); //$NON-NLS-1$
        }
        if (!hasPermissions(reportsPath)) {
          reportsPath = (new File(getApplicationView().getUserHomeDirectory().getFile())).getAbsolutePath();
        }
        // Tab 0 reports on a design already loaded in memory.
        if (tpane.getSelectedIndex() == 0) {
          Glossary glossary = null;
          // A glossary report first asks for a glossary file; a cancelled chooser leaves glossary
          // null, and generation still goes ahead.
          if (reportType.equalsIgnoreCase("Glossaries")) { //$NON-NLS-1$
            glossary = getGlossaryFile();
          }
          // A partial report needs at least an object or a sub-view; a sub-view alone is accepted.
          if (!cbIncludeAll.isSelected() && getSelectedObject() == null && getSelectedSubView() == null) {
            JOptionPane.showMessageDialog(null,
              MessageFormat.format(Messages.getString("ReportsGenerationDialog.NoSelectedObject"), //$NON-NLS-1$
              Messages.getString("ReportsGenerationDialog.IncludeAll")), //$NON-NLS-1$
              Messages.getString("ReportsGenerationDialog.Choose"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            generate = false;
          }
          if (generate) {
            // The model may be null or stale for types whose model combo is disabled; the template
            // may be the blank placeholder.
            new ReportsGenerator(appView).createReport(reportType, (String) cmbOutFormat.getSelectedItem(), txtVMOptions.getText(), template,
            (Design) cmbDesigns.getSelectedItem(), (DesignPart) cmbModels.getSelectedItem(), getSelectedObject(), getSelectedSubView(),
            glossary, reportsPath);
          }
        } else if (tpane.getSelectedIndex() == 1) {
          BufferedReader br1 = null;
          BufferedReader br2 = null;
          OutputStreamWriter rtfOS = null;
          FileOutputStream rtfFOS = null;
          PrintWriter indexPW = null;
          PrintWriter tocPW = null;
          // Only the object identifier matters on this tab; the in-memory object and sub-view are
          // ignored.
          if (!cbIncludeAll.isSelected() && getSelectedObjectOvid() == null) {
            JOptionPane.showMessageDialog(null,
              MessageFormat.format(Messages.getString("ReportsGenerationDialog.NoSelectedObject"), //$NON-NLS-1$
              Messages.getString("ReportsGenerationDialog.IncludeAll")), //$NON-NLS-1$
              Messages.getString("ReportsGenerationDialog.Choose"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            generate = false;
          }
          if (generate) {
            // Opens a fresh connection from the selected row; on failure initConnection has
            // already shown any message, so nothing more is done here.
            if (initConnection()) {
              String objOvid = getSelectedObjectOvid();
              // A non-empty identifier is needed even when include-all is checked, since it also
              // identifies the chosen model; without one the no-model warning below is shown.
              if (objOvid != null && !objOvid.equals("")) { //$NON-NLS-1$
                Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                OracleCallableStatement ps = null;
                try {
                  int res;
                  // Progress runs from 0 to 100: 1 before the call, 5 before execute, 50 before
                  // the download, and 100 when done.
                  monitor = new ProgressDialog(appView, "", 0, 100); //$NON-NLS-1$
                  monitor.setNote(Messages.getString("ReportsGenerationDialog.GatherData")); //$NON-NLS-1$
                  monitor.setProgress(1);
                  // Nine parameters: the report code, the object identifier, a constant 1, the
                  // server directory, the compress flag and the template as inputs; the report
                  // BFILE, a numeric status and a directory path as outputs.
                  ps = (OracleCallableStatement) connection.prepareCall("{CALL Pkg_Osdm_Utils.Generate_Report(?,?,?,?,?,?,?,?,?)}"); //$NON-NLS-1$
                  ps.setInt(1, reportCode);
                  ps.setString(2, getSelectedObjectOvid());
                  ps.setInt(3, 1);
                  // An empty field sends SQL NULL; otherwise the value is trimmed, so a field of
                  // only spaces sends an empty string rather than NULL.
                  ps.setString(4, txtReportsDir.getText().equals("") ? null : txtReportsDir.getText().trim()); //$NON-NLS-1$
                  ps.setInt(5, (chbCompressReport.isSelected() ? 1 : 0));
                  // Sends the selected template, which is the blank placeholder when the user
                  // picked none.
                  ps.setORAData(6, template);
                  ps.registerOutParameter(7, OracleTypes.BFILE);
                  ps.registerOutParameter(8, OracleTypes.NUMBER);
                  ps.registerOutParameter(9, OracleTypes.VARCHAR);
                  monitor.setProgress(5);
                  ps.execute();
                  // Status 0 means success; 1, 2 and 3 show the reporting-directory object,
                  // permissions and creation errors. Any other value shows nothing. A null status
                  // throws NullPointerException, which is handled below.
                  res = ((BigDecimal) ps.getObject(8)).intValue();
                  if (res == 0) {
                    // The stylesheet and output file name must be chosen before the download,
                    // because the progress note and the output file use reportFileName.
                    initReportParams();
                    File dir = new File(reportsPath);
                    File currentDir = new File((String) ps.getObject(9));
                    // The download and transform run only when the procedure's directory differs
                    // from the local reports folder; when both resolve to the same absolute path
                    // this block is skipped, and no result message is shown.
                    if (!dir.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
                      monitor.setNote(Messages.getString("ReportsGenerationDialog.DownloadReport") + reportFileName + " ..."); //$NON-NLS-1$ //$NON-NLS-2$
                      monitor.setProgress(50);
                      // Copies the BFILE to report_data_rs.xml in 1 KB chunks; the loop ends when
                      // read returns 0 or -1.
                      bfile = (BFILE) ps.getObject(7);
                      bfile.openFile();
                      inputStream = bfile.getBinaryStream();
                      rawXMLFile = new File(reportsPath + "/report_data_rs.xml");
                      rtfFOS = new FileOutputStream(rawXMLFile);
                      int length;
                      byte[] bytes = new byte[1024];
                      while((length = inputStream.read(bytes)) > 0) {
                        rtfFOS.write(bytes, 0, length);
                      }
                      // The raw XML file is closed before it is reopened for reading, so the
                      // reader sees all written bytes. The finally block closes these streams
                      // again, and errors from that second close are only logged.
                      rtfFOS.flush();
                      rtfFOS.close();
                      bfile.closeFile();
                      inputStream.close();
                      // The raw data and the stylesheet are both read as UTF-8.
                      br1 = new BufferedReader(new InputStreamReader(new FileInputStream(rawXMLFile), "UTF-8"));
                      StreamSource ss1 = new StreamSource(br1);
                      br2 = new BufferedReader(new InputStreamReader(new FileInputStream(xsltFile), "UTF-8"));
                      StreamSource ss2 = new StreamSource(br2);
                      outputFile = new File(reportsPath, reportFileName);
                      // PDF is rendered on another thread from the raw XML file name, the
                      // stylesheet path, the output name, the Saxon path and the folder. Progress
                      // closes at once and the user is told that rendering started, so completion
                      // is not awaited here.
                      if (((String) cmbOutFormat.getSelectedItem()).equals("PDF")) {
                        Thread t = new Thread(new RenderPDFReport(appView, txtVMOptions.getText(), "report_data_rs.xml",
                               xsltFile.getAbsolutePath(), reportFileName, appView.getSettings().getDefaultSaxonPath(), reportsPath));
                        t.start();
                        monitor.setProgress(100);
                        monitor.close();
                        ApplicationView.log(Messages.getString("ReportsGenerationDialog.RenderingPDFReport"));
                        JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.PDFRenderingStarted"),
                          Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE);
                      } else {
                        // With a Saxon path, the factory is created by class name through the
                        // class loader from SaxonLoader and writes straight to outputFile. This
                        // pairs with the 2.0 stylesheet folder chosen in initReportParams.
                        if (saxonPath != null && !saxonPath.equals("")) {
                          TransformerFactory tf = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl",
                                                  SaxonLoader.getInstance(saxonPath));
                          Transformer transformer = tf.newTransformer(ss2);
                          transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
                          transformer.transform(ss1, new StreamResult(outputFile));
                        } else {
                          // Without Saxon, the platform's default factory writes through a UTF-8
                          // writer, which the finally block closes.
                          TransformerFactory tf = TransformerFactory.newInstance();
                          Transformer transformer = tf.newTransformer(ss2);
                          transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
                          rtfOS = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"); //$NON-NLS-1$
                          transformer.transform(ss1, new StreamResult(rtfOS));
                        }
                        // Full-model HTML reports that define a TOC element get two more files,
                        // named by splitting at the first dot. Example: AllTablesDetails_3_rs.html
                        // gives AllTablesDetails_3_rs_index.html, which references the report and
                        // the TOC page, and AllTablesDetails_3_rs_toc.html, which is built from
                        // TableName elements in the raw XML.
                        if (((String) cmbOutFormat.getSelectedItem()).equals("HTML") && !tocTagName.equals("")) {
                          String indFile = reportFileName.substring(0, reportFileName.indexOf(".")) + "_index" +
                                           reportFileName.substring(reportFileName.indexOf("."), reportFileName.length());
                          String tocFile = reportFileName.substring(0, reportFileName.indexOf(".")) + "_toc" +
                                           reportFileName.substring(reportFileName.indexOf("."), reportFileName.length());
                          indexPW = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(reportsPath, indFile)), "UTF-8"));
                          indexPW.print(ReportsHTMLTOC.createHTMLIndexPage(tocFile, reportFileName));
                          indexPW.flush();
                          indexPW.close();
                          tocPW = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(reportsPath, tocFile)), "UTF-8"));
                          tocPW.print(ReportsHTMLTOC.createHTMLTOCPage(reportFileName, rawXMLFile, tocTagName));
                          tocPW.flush();
                          tocPW.close();
                          // The success message then names the index page, since that page opens
                          // the report together with its table of contents.
                          reportFileName = indFile;
                        }
                        monitor.setNote(Messages.getString("ReportsGenerationDialog.Finished")); //$NON-NLS-1$
                        monitor.setProgress(100);
                        monitor.close();
                        JOptionPane.showMessageDialog(null,
                          MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsg"), //$NON-NLS-1$
                          reportFileName, reportsPath),
                          Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                      }
                    }
                    // The statement is closed again in the finally block; errors there are only
                    // logged.
                    ps.close();
                  } else if (res == 1) {
                    JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportingDirObjErr"),
                      Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE);
                  } else if (res == 2) {
                    JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportingDirPermissionsErr"),
                      Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE);
                  } else if (res == 3) {
                    JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportingDirCreateErr"),
                      Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE);
                  }
                } catch (SQLException ex) {
                  // Database errors are logged with their message, and the user sees the generic
                  // error dialog.
                  LOGGER.error("Generating report from Reporting Schema exception - " + ex.getMessage());
                  JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
                    Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                } catch (FileNotFoundException ex) {
                  // The check matches the text of the exception message; only a matching message
                  // shows the access-specific dialog that includes the message, and every other
                  // missing-file case shows the generic error.
                  if (ex.getMessage().contains("Access is denied")) {
                    JOptionPane.showMessageDialog(null,
                      MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationAccessErrMsg"), ex.getMessage()), //$NON-NLS-1$
                      Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    LOGGER.error("Exception during report generation " + ex);
                  } else {
                    JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
                      Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    LOGGER.error("Exception during report generation " + ex);
                  }
                } catch (IOException ex) {
                  LOGGER.error("Generating report from Reporting Schema exception - " + ex.getMessage());
                  JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
                           Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                } catch (NullPointerException ex) {
                  // Reached for example when the status or directory output is null, because
                  // casting and unboxing or new File then dereference null; the log points to the
                  // procedure's own log.
                  LOGGER.error("Generating report from Reporting Schema exception. PLSQL package Pkg_Osdm_Utils did not returned report file. " +
                               "See the PLSQL log file for details. " + ex.getMessage());
                  JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
                                              Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                } catch (Exception ex) {
                  LOGGER.error("Generating report from Reporting Schema exception. PLSQL package Pkg_Osdm_Utils did not returned report file. " +
                               "See the PLSQL log file for details. " + ex.getMessage());
                  JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"), //$NON-NLS-1$
                                              Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                } finally {
                  // Restores the cursor and releases every resource that was opened. bfile and
                  // inputStream are fields, so they may still refer to an earlier run; closing
                  // errors are logged and never rethrown.
                  Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                  if (ps != null) {
                    try {
                      ps.close();
                    } catch (SQLException ex) {
                      LOGGER.error("SQLException on statement close " + ex);
                    }
                  }
                  if (bfile != null) {
                    try {
                      bfile.closeFile();
                    } catch (SQLException ex) {
                      LOGGER.error("Could not close report generation BFile " + ex);
                    }
                  }
                  if (inputStream != null) {
                    try {
                      inputStream.close();
                    } catch (IOException ex) {
                      LOGGER.error("Could not close report generation BFile input stream " + ex);
                    }
                  }
                  if (rtfFOS != null) {
                    try {
                      rtfFOS.flush();
                      rtfFOS.close();
                    } catch (IOException ex) {
                      LOGGER.error("ReportsGenerator.createReport() Unable to close raw XML file : " + ex);
                    }
                  }
                  if (rtfOS != null) {
                    try {
                      rtfOS.flush();
                      rtfOS.close();
                    } catch (IOException ex) {
                      LOGGER.error("ReportsGenerator.createReport() Unable to close XSLT1.0 generated report " + reportFileName + ": " + ex);
                    }
                  }
                  if (indexPW != null) {
                    indexPW.flush();
                    indexPW.close();
                  }
                  if (tocPW != null) {
                    tocPW.flush();
                    tocPW.close();
                  }
                  if (br1 != null) {
                    try {
                      br1.close();
                    } catch (IOException ex) {
                      LOGGER.error("ReportsGenerator.createReport() Unable to close raw XML file : " + ex);
                    }
                  }
                  if (br2 != null) {
                    try {
                      br2.close();
                    } catch (IOException ex) {
                      LOGGER.error("ReportsGenerator.createReport() Unable to close XSLT file : " + ex);
                    }
                  }
                  // Closed here as well, so the progress dialog disappears on failures; on success
                  // it was already closed above.
                  monitor.close();
                }
              } else {
                // Reached when the identifier is null or empty, for example with include-all
                // checked before any model was chosen.
                JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.NoModelSelected"),
                  Messages.getString("ReportsGenerationDialog.SelectModel"), JOptionPane.WARNING_MESSAGE);
              }
            }
          }
        }
      }
    }.start();
  }

  /**
   * Waits for the application's file-loading thread, then lets the user pick a glossary file and
   * loads it. The chooser opens in the last folder used, else in the default import path from
   * settings, else in the user's home directory. It returns null on cancel or on an exception, and
   * returns the Glossary object even when it failed to load, after an error message.
   */
  private Glossary getGlossaryFile() {
    Glossary glossary = null;
    File inputFile = null;
    try {
      ApplicationView.waitLoadFilesThreadToComplete();
      URLFilter glossaryFilter = new URLFilter() {

        @Override
        public boolean accept(URL url) {
          // Matches the extension case-insensitively by lowercasing the name first, and accepts
          // directories so the user can navigate.
          File f = new File(url.getPath());
          String fileName = f.getName().toLowerCase();
          return fileName.endsWith(".glossary") || f.isDirectory(); //$NON-NLS-1$
        }

        @Override
        public String toString() {
          return Messages.getString("GlossaryDialog.CWDGlossaryFiles"); //$NON-NLS-1$
        }
      };
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setSelectionScope(0);
      chooser.setSelectionMode(0);
      chooser.setShowJarsAsDirs(false);
      chooser.setURLFilter(glossaryFilter);
      // Setting initial directory to last opened file path
      if (lastFolder != null) {
        chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));
      } else {
        String onFiledImportPath = getApplicationView().getSettings().getDefaultImportPath();
        if (onFiledImportPath != null && onFiledImportPath.length() > 0) {
          chooser.setSelectedURL(URLFactory.newDirURL(onFiledImportPath));
        } else {
          URL cwd = getApplicationView().getUserHomeDirectory();
          if (cwd != null) {
            chooser.setSelectedURL(cwd);
          }
        }
      }

      // Only a return value of 0 leads to loading the chosen file.
      int result = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ReportsGenerationDialog.OpenGlossary")); //$NON-NLS-1$
      if (result == 0) {
        inputFile = new File(chooser.getSelectedURL().getPath());
        if (inputFile != null) {
          // The folder is remembered before loading, so a failed load still reopens there next
          // time.
          lastFolder = inputFile.getParentFile();
          glossary = new Glossary(inputFile);
          if (!glossary.isLoaded()) {
            LOGGER.error("Reports generation : error during glossary file load " + inputFile.toString()); //$NON-NLS-1$
            JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ErrGlossaryOpen"), //$NON-NLS-1$
              Messages.getString("ReportsGenerationDialog.OpenGlossary"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
          }
        }
      }
    } catch (Exception ex) {
      LOGGER.error("Generating report for glossary file : " + inputFile.toString() + " " + ex.getMessage());
      JOptionPane.showMessageDialog(null, Messages.getString("ReportsGenerationDialog.ErrGlossaryPrint"), //$NON-NLS-1$
        Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    }
    return glossary;
  }

  public JComboBox getCmbModels() {
    return cmbModels;
  }

  public ArrayList getFullModelsList() {
    return fullModelsList;
  }

  public JCheckBox getcbIncludeAll() {
    return cbIncludeAll;
  }

  public void setSelectedObjectOvid(String selectedObjectOvid) {
    this.selectedObjectOvid = selectedObjectOvid;
  }

  public String getSelectedObjectOvid() {
    return selectedObjectOvid;
  }

  /**
   * Opens a fresh connection for the selected row, then lets the user pick a glossary or a model
   * through that connection. Both sub-dialogs receive this dialog so they can fill the
   * chosen-design fields and the object identifier.
   */
  private class SelectModelAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (initConnection()) {
        if (((String) cmbReports.getSelectedItem()).equals("Glossaries")) {
          SelectGlossaryDialog sdm = new SelectGlossaryDialog(appView, er, connection);
          sdm.showDialog();
        } else {
          SelectModelDialog.showDialog(getApplicationView().getFrame(), connection, er);
        }
      }
    }
  }

  /**
   * Passes the current reportCode and this dialog, so the templates dialog works on the current
   * report type.
   */
  private class ManageTemplatesAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      ReportTemplatesDialog reportTemplatesDialog = new ReportTemplatesDialog(appView, reportCode, rgd);
      reportTemplatesDialog.showDialog();
    }
  }

  /**
   * Maps the report type and include-all state to reportCode: Tables 2 or 1, Entities 4 or 3,
   * Domains 5, Glossaries 6, Structured Types 8 or 7, Distinct Types 12 or 11, Collection Types 10
   * or 9 (the first value when include-all is checked), Change Requests 13 and Measurements 14. It
   * also sets which controls are enabled, and lists the placeholder followed by the templates
   * whose type equals the code. Example: Tables with include-all unchecked gives code 1, so only
   * type-1 templates appear.
   */
  private void setCodesAndUI() {
    // The combo is cleared and the placeholder added first, so old templates never remain and the
    // list is never empty.
    cmbTemplates.removeAllItems();
    cmbTemplates.addItem(blankRT);
    if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Tables")) {
      if (cbIncludeAll.isSelected()) {
        reportCode = 2;
      } else {
        reportCode = 1;
      }
      cmbModels.setEnabled(true);
      reloadModels(2);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Entities")) {
      if (cbIncludeAll.isSelected()) {
        reportCode = 4;
      } else {
        reportCode = 3;
      }
      cmbModels.setEnabled(true);
      reloadModels(4);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Domains")) {
      reportCode = 5;
      bnSelectSubView.setEnabled(false);
      bnSelectObject.setEnabled(false);
      cmbModels.setEnabled(false);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Glossaries")) {
      // Glossary reports disable templates, the model and include-all, because their data comes
      // from a glossary file instead.
      reportCode = 6;
      bnSelectSubView.setEnabled(false);
      bnSelectObject.setEnabled(false);
      cmbModels.setEnabled(false);
      cmbTemplates.setEnabled(false);
      bnManage.setEnabled(false);
      cbIncludeAll.setEnabled(false);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Structured Types")) {
      if (cbIncludeAll.isSelected()) {
        reportCode = 8;
      } else {
        reportCode = 7;
      }
      reloadModels(8);
      cmbModels.setEnabled(true);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Distinct Types")) {
      if (cbIncludeAll.isSelected()) {
        reportCode = 12;
      } else {
        reportCode = 11;
      }
      reloadModels(12);
      cmbModels.setEnabled(true);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Collection Types")) {
      if (cbIncludeAll.isSelected()) {
        reportCode = 10;
      } else {
        reportCode = 9;
      }
      reloadModels(10);
      cmbModels.setEnabled(true);
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setEnabled(true);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Change Requests")) {
      cmbModels.setEnabled(false);
      reportCode = 13;
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      // Change Requests and Measurements are always whole-model reports. When the box was
      // unchecked, setSelected fires its item listener, which disables the picker buttons, clears
      // the selection and runs this method again.
      cbIncludeAll.setSelected(true);
      cbIncludeAll.setEnabled(false);
    } else if (((String) cmbReports.getSelectedItem()).equalsIgnoreCase("Measurements")) {
      cmbModels.setEnabled(false);
      reportCode = 14;
      cmbTemplates.setEnabled(true);
      bnManage.setEnabled(true);
      cbIncludeAll.setSelected(true);
      cbIncludeAll.setEnabled(false);
    }

    // Templates are matched by exact type, so the single-object and whole-model variants of one
    // report type keep separate template lists.
    for(ReportTemplate rt : appView.getReportTemplates()) {
      if (rt.getType() == reportCode) {
        cmbTemplates.addItem(rt);
      }
    }
    // Refreshes the combo's look after its items were replaced.
    cmbTemplates.updateUI();

  }

  /**
   * Opens the new-connection dialog and re-reads the table afterwards; any failure is only logged.
   */
  private class AddAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ard) {
      try {
        FCPConnectionDialog.showConnectionDialog(true);
        updateConnections();
      } catch (Exception ex) {
        LOGGER.error(ex);
      }
    }
  }

  private class RemoveAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ard) {
      Properties cp = getSelectedConnectionProperties();
      if (cp != null) {
        try {
          String connName = ConnectionInfo.getConnectionName(cp);
          // A return of 0 is YES_OPTION; only then is the connection removed from the IDE's
          // connection store.
          if (JOptionPane.showConfirmDialog(ReportsGenerationDialog.this,
            MessageFormat.format(Messages.getString("ReportsGenerationDialog.SureToDelete"), connName),
            Messages.getString("ReportsGenerationDialog.SelectOption"), JOptionPane.YES_NO_OPTION) == 0) {
            DatabaseConnections.getInstance().removeConnection(connName);
            updateConnections();
            // No row is selected after removal, so the row actions are disabled to match.
            tbConnections.clearSelection();
            bnTest.setEnabled(false);
            bnProps.setEnabled(false);
            bnRemove.setEnabled(false);
            bnSelectModel.setEnabled(false);
          }
        } catch (ConnectionException ex) {
          LOGGER.error("Unable to delete connection", ex); //$NON-NLS-1$
          MessageDialogs.showMessage(ApplicationView.frame, "Unable to delete connection");
        }
      }
    }
  }

  /**
   * Uses the selected row's properties; the button is enabled only while a row is selected.
   */
  private class TestAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent et) {
      FCPConnectionDialog.testConnection(getSelectedConnectionProperties());
    }
  }

  private class SelectSubViewAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // true asks the shared selection dialog for a sub-view; SelectObjectAction passes false to
      // ask for a single object.
      SelectReportObjectDialog sdj = new SelectReportObjectDialog(appView, er, true);
      sdj.showDialog();
    }
  }

  private class SelectObjectAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      SelectReportObjectDialog sdj = new SelectReportObjectDialog(appView, er, false);
      sdj.showDialog();
    }
  }

  /**
   * Chooses the stylesheet under basePath/reports/xslt/<10 or 20>/ and a numbered output name for
   * the report type, format and include-all state. Example: Tables, include-all checked, no Saxon
   * path and HTML give reports/xslt/10/AllTablesDetails_html.xslt and AllTablesDetails_<n>_rs.html
   * with TOC element TableName. Only whole-model Tables, Entities, Domains and the three type
   * reports set a TOC element, so only they get HTML index and TOC pages.
   */
  private void initReportParams() {
    tocTagName = "";
    String SaxonVer = "10";
    String format = ""; //$NON-NLS-1$
    // The folder name follows the transformer: 20 holds the stylesheets used with Saxon, and 10
    // those used with the default factory.
    if (!(saxonPath == null || saxonPath.equals(""))) { //$NON-NLS-1$
      SaxonVer = "20"; //$NON-NLS-1$
    }
    format = ((String) cmbOutFormat.getSelectedItem()).toLowerCase();
    // Single-object stylesheets exist here only for Tables, Entities and the three type reports.
    if (!cbIncludeAll.isSelected()) {
      if (reportType.equalsIgnoreCase("Tables")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/SingleTableDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "SingleTableDetails_" + getLastUsedFileIdx("SingleTableDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      } else if (reportType.equalsIgnoreCase("Entities")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/SingleEntityDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "SingleEntityDetails_" + getLastUsedFileIdx("SingleEntityDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$

      } else if (reportType.equalsIgnoreCase("Collection Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/SingleCollectionTypeDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "SingleCollectionTypeDetails_" + getLastUsedFileIdx("SingleCollectionTypeDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      } else if (reportType.equalsIgnoreCase("Structured Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/SingleStructuredTypeDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "SingleStructuredTypeDetails_" + getLastUsedFileIdx("SingleStructuredTypeDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      } else if (reportType.equalsIgnoreCase("Distinct Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/SingleDistinctTypeDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "SingleDistinctTypeDetails_" + getLastUsedFileIdx("SingleDistinctTypeDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      }
    } else {
      if (reportType.equalsIgnoreCase("Tables")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllTablesDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllTablesDetails_" + getLastUsedFileIdx("AllTablesDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "TableName";
      } else if (reportType.equalsIgnoreCase("Entities")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllEntitiesDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllEntitiesDetails_" + getLastUsedFileIdx("AllEntitiesDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "EntityName";
      } else if (reportType.equalsIgnoreCase("Domains")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllDomainsDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllDomainsDetails_" + getLastUsedFileIdx("AllDomainsDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "DomainName";
      } else if (reportType.equalsIgnoreCase("Glossaries")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/GlossaryDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "GlossaryDetails_" + getLastUsedFileIdx("GlossaryDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      } else if (reportType.equalsIgnoreCase("Structured Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllStructuredTypesDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllStructuredTypesDetails_" + getLastUsedFileIdx("AllStructuredTypesDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "STName";
      } else if (reportType.equalsIgnoreCase("Distinct Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllDistinctTypesDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllDistinctTypesDetails_" + getLastUsedFileIdx("AllDistinctTypesDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "DTName";
      } else if (reportType.equalsIgnoreCase("Collection Types")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/AllCollectionTypesDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "AllCollectionTypesDetails_" + getLastUsedFileIdx("AllCollectionTypesDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
        tocTagName = "CTName";
      } else if (reportType.equalsIgnoreCase("Change Requests")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/ChangeRequestsDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "ChangeRequestsDetails_" + getLastUsedFileIdx("ChangeRequestsDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      } else if (reportType.equalsIgnoreCase("Measurements")) { //$NON-NLS-1$
        xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + SaxonVer + "/MeasurementsDetails_" + format + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
        reportFileName = "MeasurementsDetails_" + getLastUsedFileIdx("MeasurementsDetails") + "_rs." + format; //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }

  /**
   * Returns one more than the highest number already used for the prefix in reportsPath, creating
   * the folder if needed. A file counts when it is a regular file that starts with the prefix and
   * contains _rs after position 1; the text between the first underscore and _rs is parsed as a
   * long. Example: AllTablesDetails_3_rs.html and AllTablesDetails_7_rs.rtf give 8, so numbering
   * is shared across formats. Names whose middle part is not a number are skipped.
   */
  private long getLastUsedFileIdx(String namePrefix) {
    long idx = 0;
    long outIdx = 0;
    try {
      File baseDir = new File(reportsPath);
      if (!baseDir.exists()) {
        baseDir.mkdirs();
      }
      File[] files = baseDir.listFiles();
      // listFiles returns null when the path cannot be listed; the parent folder is then scanned
      // instead. If that also fails, the exception is caught below and the result is 1.
      if (files == null) {
        baseDir = new File(baseDir.getParent());
        files = baseDir.listFiles();
      }
      for(int i = 0; i < files.length; i++) {
        File f = files[i];
        String name = f.getName();
        if (f.isFile() && name.startsWith(namePrefix) && name.indexOf("_rs") > 1) {
          String res = name.substring(name.indexOf("_") + 1, name.indexOf("_rs"));
          try {
            outIdx = Long.valueOf(res).longValue();
            if (outIdx > idx) {
              idx = outIdx;
            }
            outIdx = 0;
          } catch (NumberFormatException ex) {}
        }
      }
    } catch (Exception ex) {
      LOGGER.error("ReportsGenerator.getLastUsedFileIdx() Exception : " + ex);
    }
    return idx + 1;
  }

  /**
   * Probes write access by creating, writing and deleting test.log in the folder. An IOException,
   * such as writing into a missing folder, returns false silently; any other exception is logged
   * and also returns false. The result of the delete is not checked.
   */
  private boolean hasPermissions(String dirPath) {
    PrintWriter pw = null;
    try {
      File testFile = new File(dirPath + "/test.log");
      FileWriter fw = new FileWriter(testFile);
      pw = new PrintWriter(fw);
      pw.write("test");
      pw.flush();
      pw.close();
      pw = null;
      testFile.delete();
    } catch (IOException ex) {
      return false;
    } catch (Exception ex) {
      LOGGER.error("ReportsGenerator.hasPermissions() " + ex);
      return false;
    } finally {
      if (pw != null) {
        pw.flush();
        pw.close();
        pw = null;
      }
    }
    return true;
  }

}
