/*
 * Lets the user view, add, edit and remove the report templates of one report type in a modal
 * dialog, then writes the result back to the application's template list and to the parent
 * dialog's template combo box. The constructor must run init, initButtonsPanel and loadTemplates
 * in that order: the first builds mainPanel and the list model, the second adds its buttons to
 * mainPanel, and the third fills the model with the templates from ApplicationView whose type
 * equals reportCode. Selecting an entry copies its flags into the checkboxes; Edit unlocks the
 * name field and checkboxes and marks the state unsaved, and Save copies them back into the
 * selected template. The reportCode given at construction decides which checkboxes exist, and
 * every later method repeats the same code branches. Closing, by button or by the window, asks for
 * confirmation while an edit is unsaved, then swaps this type's templates in the global list for
 * the dialog's list and refills the parent's combo box.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ReportTemplatesDialog extends CustomDialog {

	/**
	 * Prefix for generated template names; generateName appends an underscore and a counter,
	 * giving for example RTemplate_3.
	 */
	private static final String TEMPLATE_NAME = "RTemplate";
	private boolean result = false;
	/**
	 * Created on first call to getDialog and reused afterwards, so every getDialog call returns
	 * the same window.
	 */
	private JDialog dialog;
	private JPanel mainPanel;
	private JPanel jpSouth;
	private JList reportTemplatesList;
	private JButton bnClose;
	private JButton bnAdd;
	private JButton bnSave;
	private JButton bnEdit;
	private JButton bnRemove;
	/**
	 * Holds only ReportTemplate objects whose type equals reportCode; the list, its renderer,
	 * generateName, nameExists and close() all read this model, and close() treats it as the full
	 * set of templates of this type.
	 */
	private DefaultListModel reportTemplatesModel;
	// global counter for default names generation
	private int cgCounter = 0;
	// code identifying the report type; it decides which report section
	// checkboxes are shown
	private int reportCode;
	// only the checkboxes belonging to the current report type are created
	private JTextField txtTemplateName;
	/**
	 * cbDescriptionInfo is created for codes 1 to 4 and 7 to 12, cbQuantitativeInfo only for codes
	 * 1 to 4. Checkboxes not created for the current code stay null, so every access to them must
	 * sit inside the same reportCode branch that created them.
	 */
	private JCheckBox cbDescriptionInfo;
	private JCheckBox cbQuantitativeInfo;
	/**
	 * The cbT boxes exist only for codes 1 and 2.
	 */
	private JCheckBox cbTCol;
	private JCheckBox cbTColComm;
	private JCheckBox cbTConstr;
	private JCheckBox cbTFKRF;
	private JCheckBox cbTFKRT;
	private JCheckBox cbTIdx;
	/**
	 * The cbE boxes exist only for codes 3 and 4.
	 */
	private JCheckBox cbEAttributes;
	private JCheckBox cbEAttributesComm;
	private JCheckBox cbEConstraints;
	private JCheckBox cbEIdentifiers;
	private JCheckBox cbERelationships;
	private JCheckBox cbEIncProcesses;
	private JCheckBox cbEOutProcesses;
	/**
	 * The cbD boxes exist only for code 5.
	 */
	private JCheckBox cbDDetails;
	private JCheckBox cbDUsedInTables;
	private JCheckBox cbDUsedInEntities;
	/**
	 * The cbST boxes exist only for codes 7 and 8.
	 */
	private JCheckBox cbSTAttributes;
	private JCheckBox cbSTAttributesComments;
	private JCheckBox cbSTMethods;
	private JCheckBox cbSTUsedInTables;
	private JCheckBox cbSTUsedInEntities;
	/**
	 * cbCT boxes exist only for codes 9 and 10, cbDT boxes only for codes 11 and 12.
	 */
	private JCheckBox cbCTUsedInTables;
	private JCheckBox cbCTUsedInEntities;
	private JCheckBox cbDTUsedInTables;
	private JCheckBox cbDTUsedInEntities;
	/**
	 * Each of these two boxes is created for a single code, 13 and 14 respectively.
	 */
	private JCheckBox cbCRImpactedObjects;
	private JCheckBox cbMRImpactedObjects;
	// field holding the saved/not saved status of the template details edited
	// (name and report sections)
	private boolean isSaved = true;
	/**
	 * Source of the template list read by loadTemplates and close(), and of the frame that owns
	 * the dialog.
	 */
	private ApplicationView appView;
	/**
	 * Owning dialog whose cmbTemplates combo box close() clears and refills with this type's
	 * templates.
	 */
	private ReportsGenerationDialog parent;
	private static final long serialVersionUID = 6116868020778036386L;

	/**
	 * The three init calls depend on each other's fields: initButtonsPanel adds to mainPanel built
	 * by init, and loadTemplates fills reportTemplatesModel created there, so their order cannot
	 * change.
	 */
	public ReportTemplatesDialog(ApplicationView appView,
			int reportCode, ReportsGenerationDialog parent) {
		super(appView);
		this.parent = parent;
		this.appView = appView;
		this.reportCode = reportCode;
		init();
		initButtonsPanel();
		loadTemplates();
	}

	/**
	 * Builds the upper panel with the template list and a column of four buttons, and the lower
	 * panel for the template's name and section checkboxes.
	 */
	private void init() {
		mainPanel = new JPanel(new BorderLayout());
		// The buttons are placed at x 350 with y values 5, 35, 65 and 95, one row every 30 pixels
		// beside the 330 pixel wide list scroll pane.
		mainPanel.setPreferredSize(new Dimension(470, 450));
		JPanel jpCenter = new JPanel(new BorderLayout());
		JPanel jpNorth = new JPanel(new SpringLayout());
		jpNorth.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("ReportTemplatesDialog.ReportTemplates")));
		jpNorth.setPreferredSize(new Dimension(400, 160));
		reportTemplatesModel = new DefaultListModel();
		reportTemplatesList = new JList(reportTemplatesModel);
		reportTemplatesList
				.setCellRenderer(new ReportTemplatesDialog.TemplateReportRenderer());
		// Single selection matters: Edit, Save and Remove all act on the one index returned by
		// getSelectedIndex.
		reportTemplatesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scr = new JScrollPane(reportTemplatesList);
		scr.setPreferredSize(new Dimension(330, 120));
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(), scr,
				5, 5);
		reportTemplatesList.getSelectionModel().addListSelectionListener(
				new ReportTemplatesDialog.TemplateListSelectionListener());
		jpNorth.add(scr);
		bnAdd = new JButton(
				Messages.getString("ReportTemplatesDialog.Add"));
		bnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		// Only Add starts enabled; Edit and Remove become usable once the selection listener sees
		// a selected entry, and Save only after Edit.
		bnAdd.setEnabled(true);
		bnAdd.addActionListener(new ReportTemplatesDialog.AddAction());
		bnAdd.setMnemonic(KeyEvent.VK_A);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(),
				bnAdd, 350, 5);
		jpNorth.add(bnAdd);
		bnEdit = new JButton(Messages.getString("ReportTemplatesDialog.Edit"));
		bnEdit.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnEdit.setEnabled(false);
		bnEdit.addActionListener(new ReportTemplatesDialog.EditAction());
		bnEdit.setMnemonic(KeyEvent.VK_E);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(),
				bnEdit, 350, 35);
		jpNorth.add(bnEdit);
		bnRemove = new JButton(
				Messages.getString("ReportTemplatesDialog.Remove"));
		bnRemove.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new ReportTemplatesDialog.RemoveAction());
		bnRemove.setMnemonic(KeyEvent.VK_R);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(),
				bnRemove, 350, 65);
		jpNorth.add(bnRemove);
		bnSave = new JButton(Messages.getString("ReportTemplatesDialog.Save"));
		bnSave.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnSave.setEnabled(false);
		bnSave.addActionListener(new ReportTemplatesDialog.SaveAction());
		bnSave.setMnemonic(KeyEvent.VK_S);
		CommonUtil.setObjectConstraints((SpringLayout) jpNorth.getLayout(),
				bnSave, 350, 95);
		jpNorth.add(bnSave);
		// jpSouth must exist before initTemplateDetails, which reads its SpringLayout and adds
		// components to it.
		jpSouth = new JPanel(new SpringLayout());
		jpSouth.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("ReportTemplatesDialog.ReportSections")));
		jpSouth.setPreferredSize(new Dimension(400, 300));
		initTemplateDetails();
		jpCenter.add(jpNorth, BorderLayout.NORTH);
		jpCenter.add(jpSouth, BorderLayout.CENTER);
		mainPanel.add(jpCenter, BorderLayout.CENTER);
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the name field and only the checkboxes that belong to reportCode, all disabled until
	 * EditAction enables them.
	 */
	private void initTemplateDetails() {
		JLabel jtName = new JLabel(
				Messages.getString("ReportTemplatesDialog.TemplateName"));
		jtName.setPreferredSize(new Dimension(120, 20));
		CommonUtil.setLabelConstraints((SpringLayout) jpSouth.getLayout(),
				jtName, 5, 5);
		txtTemplateName = new JTextField();
		txtTemplateName.setEnabled(false);
		txtTemplateName.setPreferredSize(new Dimension(350, 20));
		CommonUtil.setObjectConstraints((SpringLayout) jpSouth.getLayout(),
				txtTemplateName, 110, 3);
		jpSouth.add(jtName);
		jpSouth.add(txtTemplateName);
		// Most groups place boxes in two columns, x 10 and x 250, on rows 30 pixels apart starting
		// at y 50; the single-column groups for codes 5, 13 and 14 start at y 35. A code outside
		// all branches, such as 6, gets just the name field.
		if (this.reportCode == 1
				|| this.reportCode == 2) {
			cbDescriptionInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDescriptionInfo, 10,
					50);

			cbQuantitativeInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.QuantitativeInfo"));
			cbQuantitativeInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbQuantitativeInfo, 10,
					80);

			cbTCol = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableColumns"));
			cbTCol.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTCol, 10, 110);

			cbTColComm = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableColumnsComments"));
			cbTColComm.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTColComm, 10, 140);

			cbTConstr = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableConstraints"));
			cbTConstr.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTConstr, 10, 170);

			cbTFKRF = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableFKRF"));
			cbTFKRF.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTFKRF, 10, 200);

			cbTFKRT = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableFKRT"));
			cbTFKRT.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTFKRT, 250, 50);

			cbTIdx = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.TableIndexes"));
			cbTIdx.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbTIdx, 250, 80);

			jpSouth.add(cbDescriptionInfo);
			jpSouth.add(cbQuantitativeInfo);
			jpSouth.add(cbTCol);
			jpSouth.add(cbTColComm);
			jpSouth.add(cbTConstr);
			jpSouth.add(cbTFKRF);
			jpSouth.add(cbTFKRT);
			jpSouth.add(cbTIdx);
		} else if (this.reportCode == 3
				|| this.reportCode == 4) {
			cbDescriptionInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDescriptionInfo, 10,
					50);

			cbQuantitativeInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.QuantitativeInfo"));
			cbQuantitativeInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbQuantitativeInfo, 10,
					80);

			cbEAttributes = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityAttributes"));
			cbEAttributes.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEAttributes, 10, 110);

			cbEAttributesComm = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityAttributesComments"));
			cbEAttributesComm.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEAttributesComm, 10,
					140);

			cbEConstraints = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityConstraints"));
			cbEConstraints.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEConstraints, 10, 170);

			cbEIdentifiers = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityIdentifiers"));
			cbEIdentifiers.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEIdentifiers, 10, 200);

			cbERelationships = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityRelationships"));
			cbERelationships.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbERelationships, 250,
					50);

			cbEIncProcesses = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityIncProcesses"));
			cbEIncProcesses.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEIncProcesses, 250,
					80);

			cbEOutProcesses = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.EntityOutProcesses"));
			cbEOutProcesses.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbEOutProcesses, 250,
					110);
			jpSouth.add(cbDescriptionInfo);
			jpSouth.add(cbQuantitativeInfo);
			jpSouth.add(cbEAttributes);
			jpSouth.add(cbEAttributesComm);
			jpSouth.add(cbEConstraints);
			jpSouth.add(cbEIdentifiers);
			jpSouth.add(cbERelationships);
			jpSouth.add(cbEIncProcesses);
			jpSouth.add(cbEOutProcesses);
		} else if (this.reportCode == 5) {
			cbDDetails = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DomainConstraints"));
			cbDDetails.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDDetails, 5, 35);

			cbDUsedInTables = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DomainUsedInTables"));
			cbDUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDUsedInTables, 5, 65);

			cbDUsedInEntities = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DomainUsedInEntities"));
			cbDUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDUsedInEntities, 5,
					95);
			jpSouth.add(cbDDetails);
			jpSouth.add(cbDUsedInTables);
			jpSouth.add(cbDUsedInEntities);
		} else if (this.reportCode == 7
				|| this.reportCode == 8) {
			cbDescriptionInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDescriptionInfo, 10,
					50);

			cbSTAttributes = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.STAttributes"));
			cbSTAttributes.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbSTAttributes, 10, 80);

			cbSTAttributesComments = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.STAttributesComments"));
			cbSTAttributesComments.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbSTAttributesComments,
					10, 110);

			cbSTMethods = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.STMethods"));
			cbSTMethods.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbSTMethods, 10, 140);

			cbSTUsedInTables = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.STUsedInTables"));
			cbSTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbSTUsedInTables, 10,
					170);

			cbSTUsedInEntities = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.STUsedInEntities"));
			cbSTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbSTUsedInEntities, 10,
					200);

			jpSouth.add(cbDescriptionInfo);
			jpSouth.add(cbSTAttributes);
			jpSouth.add(cbSTAttributesComments);
			jpSouth.add(cbSTMethods);
			jpSouth.add(cbSTUsedInTables);
			jpSouth.add(cbSTUsedInEntities);
		} else if (this.reportCode == 9
				|| this.reportCode == 10) {
			cbDescriptionInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDescriptionInfo, 10,
					50);

			cbCTUsedInTables = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.CTUsedInTables"));
			cbCTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbCTUsedInTables, 10,
					80);

			cbCTUsedInEntities = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.CTUsedInEntities"));
			cbCTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbCTUsedInEntities, 10,
					110);
			jpSouth.add(cbDescriptionInfo);
			jpSouth.add(cbCTUsedInTables);
			jpSouth.add(cbCTUsedInEntities);
		} else if (this.reportCode == 11
				|| this.reportCode == 12) {
			cbDescriptionInfo = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DescriptionNotes"));
			cbDescriptionInfo.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDescriptionInfo, 10,
					50);

			cbDTUsedInTables = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DTUsedInTables"));
			cbDTUsedInTables.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDTUsedInTables, 10,
					80);

			cbDTUsedInEntities = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.DTUsedInEntities"));
			cbDTUsedInEntities.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbDTUsedInEntities, 10,
					110);
			jpSouth.add(cbDescriptionInfo);
			jpSouth.add(cbDTUsedInTables);
			jpSouth.add(cbDTUsedInEntities);
		} else if (this.reportCode == 13) {
			cbCRImpactedObjects = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.CRImpactedObjects"));
			cbCRImpactedObjects.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbCRImpactedObjects, 5,
					35);
			jpSouth.add(cbCRImpactedObjects);
		} else if (this.reportCode == 14) {
			cbMRImpactedObjects = new JCheckBox(
					Messages.getString("ReportTemplatesDialog.MRImpactedObjects"));
			cbMRImpactedObjects.setEnabled(false);
			CommonUtil.setObjectConstraints(
					(SpringLayout) jpSouth.getLayout(), cbMRImpactedObjects, 5,
					35);
			jpSouth.add(cbMRImpactedObjects);
		}
		// Asks the layout to recompute after the variable set of checkboxes has been added.
		jpSouth.revalidate();
	}

	/**
	 * Adds a Close and a Help button below the main panel; needs mainPanel from init already
	 * built.
	 */
	private void initButtonsPanel() {
		JPanel jpButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnClose = new JButton(
				Messages.getString("ReportTemplatesDialog.Close"));
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		// Close goes through CloseAction, which runs the same close() as the window's own close
		// button.
		bnClose.addActionListener(new ReportTemplatesDialog.CloseAction());
		bnClose.setMnemonic(KeyEvent.VK_C);
		jpButtons.add(bnClose);
        // The help action comes from CustomDialog; getHelpIndex supplies the key used for this
        // dialog.
        JButton bnHelp = new JButton(getHelpAction());
        bnHelp.setMnemonic(KeyEvent.VK_H);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        jpButtons.add(bnHelp);

		mainPanel.add(jpButtons, BorderLayout.SOUTH);
	}

	/**
	 * Copies references, not copies, of matching templates into the model in the global list's
	 * order, so a later Save changes the same objects the global list holds.
	 */
	private void loadTemplates() {
		ArrayList<ReportTemplate> templates = appView.getReportTemplates();
		for (ReportTemplate temp : templates) {
			if (temp.getType() == reportCode) {
				reportTemplatesModel.addElement(temp);
			}
		}
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(
					getApplicationView().getFrame(),
					Messages.getString("ReportTemplatesDialog.ReportTemplatesManagement"));
			// The frame's close button does nothing by itself; the window listener added by
			// setDefaultActions routes it through canClose() and close(), like Escape.
			dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			// Being modal, the setVisible call in showDialog blocks until the dialog is disposed.
			dialog.setModal(true);
			dialog.setResizable(true);
		}
		return dialog;
	}

	// if the close button of the dialog is being hit
	@Override
	protected void close() {
		if (canClose()) {
			// construct the list of templates of the given type to be removed
			// from the global templates list and another of all templates
			// listed in the
			// dialog
			ArrayList<ReportTemplate> templatesToRemove = new ArrayList<ReportTemplate>();
			ArrayList<ReportTemplate> dialogTemplates = new ArrayList<ReportTemplate>();
			// Example with reportCode 1: global list [A type 1, B type 2, C type 1] and dialog
			// list [C, D]. templatesToRemove is [A, C], removeAll leaves [B], addAll gives [B, C,
			// D], and the combo box gets blankRT, C, D.
			ArrayList<ReportTemplate> globalTemplates = appView
					.getReportTemplates();
			for (ReportTemplate reporTemplate : globalTemplates) {
				if (reporTemplate.getType() == reportCode) {
					templatesToRemove.add(reporTemplate);
				}
			}
			int lSize = reportTemplatesList.getModel().getSize();

			for (int i = 0; i < lSize; i++) {
				dialogTemplates.add((ReportTemplate) reportTemplatesList
						.getModel().getElementAt(i));
			}
			// remove all templates of the given type from the global templates
			// list and then add back the dialog ones
			globalTemplates.removeAll(templatesToRemove);
			globalTemplates.addAll(dialogTemplates);
			parent.cmbTemplates.removeAllItems();
			// blankRT is always the first combo entry, before the templates of this type.
			parent.cmbTemplates.addItem(ReportsGenerationDialog.blankRT);
			for (ReportTemplate reportTemplate : globalTemplates) {
				if (reportTemplate.getType() == reportCode) {
					parent.cmbTemplates.addItem(reportTemplate);
				}
			}
			close(getDialog());
		}
	}

	@Override
	protected boolean canClose() {
		if (!isSaved) {
			String dialogTitle = Messages
					.getString("ReportTemplatesDialog.NotSavedConfirm");
			String dialogMsg = Messages
					.getString("ReportTemplatesDialog.NotSavedErrMsg");
			String yesOption = Messages.getString("ReportTemplatesDialog.Yes");
			String noOption = Messages.getString("ReportTemplatesDialog.No");
			Object[] options = { yesOption, noOption };
			int userResponse = JOptionPane.showOptionDialog(dialog, dialogMsg,
					dialogTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, yesOption);
			// showOptionDialog returns the index of the chosen option, and yesOption is at index
			// 0, the value of YES_OPTION; choosing No gives 1 and closing the prompt gives
			// CLOSED_OPTION, both of which keep the dialog open.
			return (userResponse == JOptionPane.YES_OPTION);
		}
		return true;
	}

	/**
	 * Disposes the single dialog from getDialog whatever window is passed, which ends the blocking
	 * setVisible call in showDialog.
	 */
	public void close(Window window) {
		getDialog().dispose();
	}

	@Override
	protected String getHelpIndex() {
		return "REPORT_TEMPLATES_DIALOG";
	}

	/**
	 * Centers and shows the modal dialog, returning result only after the dialog has been
	 * disposed.
	 */
	public boolean showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}

	/**
	 * Copies the template's name and the flags for this reportCode into the existing widgets; it
	 * leaves their enabled state alone, so the view stays read-only unless Edit was pressed.
	 */
	private void showDetails(ReportTemplate selectedTemplate) {
		txtTemplateName.setText(selectedTemplate.getName());
		if (reportCode == 1
				|| reportCode == 2) {
			cbDescriptionInfo.setSelected(selectedTemplate
					.isUseDescriptionInfo());
			cbQuantitativeInfo.setSelected(selectedTemplate
					.isUseQuantitativeInfo());
			cbTCol.setSelected(selectedTemplate.isUseTableColumns());
			cbTColComm.setSelected(selectedTemplate
					.isUseTableColumnsComments());
			cbTConstr.setSelected(selectedTemplate.isUseTableConstraints());
			cbTFKRT.setSelected(selectedTemplate.isUseTableFKReferringTo());
			cbTFKRF.setSelected(selectedTemplate.isUseTableFKReferredFrom());
			cbTIdx.setSelected(selectedTemplate.isUseTableIndexes());
		} else if (reportCode == 3
				|| reportCode == 4) {
			cbDescriptionInfo.setSelected(selectedTemplate
					.isUseDescriptionInfo());
			cbQuantitativeInfo.setSelected(selectedTemplate
					.isUseQuantitativeInfo());
			cbEAttributes.setSelected(selectedTemplate
					.isUseEntityAttributes());
			cbEAttributesComm.setSelected(selectedTemplate
					.isUseEntityAttributesComments());
			cbEConstraints.setSelected(selectedTemplate
					.isUseEntityConstraints());
			cbEIdentifiers.setSelected(selectedTemplate
					.isUseEntityIdentifiers());
			cbERelationships.setSelected(selectedTemplate
					.isUseEntityRelationships());
			cbEIncProcesses.setSelected(selectedTemplate
					.isUseEntityIncomingProcesses());
			cbEOutProcesses.setSelected(selectedTemplate
					.isUseEntityOutgoingProcesses());
		} else if (reportCode == 5) {
			cbDDetails.setSelected(selectedTemplate
					.isUseDomainConstraints());
			cbDUsedInTables.setSelected(selectedTemplate
					.isUseDomainUsedInTables());
			cbDUsedInEntities.setSelected(selectedTemplate
					.isUseDomainUsedInEntities());
		} else if (reportCode == 7
				|| reportCode == 8) {
			cbDescriptionInfo.setSelected(selectedTemplate
					.isUseDescriptionInfo());
			cbSTAttributes.setSelected(selectedTemplate.isUseSTAttributes());
			cbSTAttributesComments.setSelected(selectedTemplate
					.isUseSTAttributesComments());
			cbSTMethods.setSelected(selectedTemplate.isUseSTMethods());
			cbSTUsedInEntities.setSelected(selectedTemplate
					.isUseSTUsedInEntities());
			cbSTUsedInTables.setSelected(selectedTemplate
					.isUseSTUsedInTables());
		} else if (reportCode == 9
				|| reportCode == 10) {
			cbDescriptionInfo.setSelected(selectedTemplate
					.isUseDescriptionInfo());
			cbCTUsedInEntities.setSelected(selectedTemplate
					.isUseCTUsedInEntities());
			cbCTUsedInTables.setSelected(selectedTemplate
					.isUseCTUsedInTables());
		} else if (reportCode == 11
				|| reportCode == 12) {
			cbDescriptionInfo.setSelected(selectedTemplate
					.isUseDescriptionInfo());
			cbDTUsedInEntities.setSelected(selectedTemplate
					.isUseDTUsedInEntities());
			cbDTUsedInTables.setSelected(selectedTemplate
					.isUseDTUsedInTables());
		} else if (reportCode == 13) {
			cbCRImpactedObjects.setSelected(selectedTemplate
					.isUseCRImpactedObjects());
		} else if (reportCode == 14) {
			cbMRImpactedObjects.setSelected(selectedTemplate
					.isUseMRImpactedObjects());
		}
	}

	/**
	 * Makes a default name not already used in the model, ignoring case. With three templates the
	 * counter becomes 4 and RTemplate_4 is tried; with one template named RTemplate_2 the counter
	 * becomes 2, is taken, and RTemplate_3 is returned.
	 */
	protected String generateName() {
		String name = TEMPLATE_NAME;
		int aux = 0;
		// see if the available list contains templates
		int itemsCount = reportTemplatesModel.size();
		// With an empty model the counter just moves up from its previous value, so the first name
		// is RTemplate_1 and later ones keep counting after templates are removed.
		if (itemsCount != 0)
			this.cgCounter = itemsCount + 1;
		else
			this.cgCounter++;
		String bString = "_";
		name = name.concat(bString).concat(Integer.toString(cgCounter));
		// Ends because the model holds finitely many names and each pass tries a higher counter.
		while (true) {
			if (!nameExists(name)) {
				return name;
			} else {
				this.cgCounter++;
				name = TEMPLATE_NAME.concat(bString).concat(
						Integer.toString(cgCounter));
			}
		}
	}

	/**
	 * Compares case-insensitively against every template in the model, so rtemplate_3 already
	 * blocks RTemplate_3.
	 */
	private boolean nameExists(String tName) {
		for (int i = 0; i < reportTemplatesModel.size(); i++) {
			if (tName
					.equalsIgnoreCase(((ReportTemplate) reportTemplatesModel
							.get(i)).getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps Edit and Remove in step with the selection and shows the selected template's details.
	 */
	private class TemplateListSelectionListener implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// On an empty selection only the buttons change; the name field and checkboxes keep
			// the last template shown. Adjusting events are not filtered, so showDetails may run
			// several times during one selection change.
			if (reportTemplatesList.getSelectedIndex() == -1) {
				bnEdit.setEnabled(false);
				bnRemove.setEnabled(false);
			} else {
				bnEdit.setEnabled(true);
				bnRemove.setEnabled(true);
				ReportTemplate selectedTemplate = (ReportTemplate) reportTemplatesModel
						.get(reportTemplatesList.getSelectedIndex());
				showDetails(selectedTemplate);
			}
		}
	}

	/**
	 * Adds a template of this type with every section of that type switched on and selects it; the
	 * template reaches the global list only when the dialog is closed.
	 */
	private class AddAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			// The generated name is unique within the model at this moment; the third constructor
			// argument is passed as null.
			ReportTemplate newTemplate = new ReportTemplate(generateName(),
					reportCode, null);
			if (reportCode == 1
					|| reportCode == 2) {
				newTemplate.setUseDescriptionInfo(true);
				newTemplate.setUseQuantitativeInfo(true);
				newTemplate.setUseTableColumns(true);
				newTemplate.setUseTableColumnsComments(true);
				newTemplate.setUseTableConstraints(true);
				newTemplate.setUseTableFKReferredFrom(true);
				newTemplate.setUseTableFKReferringTo(true);
				newTemplate.setUseTableIndexes(true);
			} else if (reportCode == 3
					|| reportCode == 4) {
				newTemplate.setUseDescriptionInfo(true);
				newTemplate.setUseQuantitativeInfo(true);
				newTemplate.setUseEntityAttributes(true);
				newTemplate.setUseEntityAttributesComments(true);
				newTemplate.setUseEntityConstraints(true);
				newTemplate.setUseEntityIdentifiers(true);
				newTemplate.setUseEntityIncomingProcesses(true);
				newTemplate.setUseEntityOutgoingProcesses(true);
				newTemplate.setUseEntityRelationships(true);
			} else if (reportCode == 5) {
				newTemplate.setUseDomainConstraints(true);
				newTemplate.setUseDomainUsedInEntities(true);
				newTemplate.setUseDomainUsedInTables(true);
			} else if (reportCode == 7
					|| reportCode == 8) {
				newTemplate.setUseDescriptionInfo(true);
				newTemplate.setUseSTAttributes(true);
				newTemplate.setUseSTAttributesComments(true);
				newTemplate.setUseSTMethods(true);
				newTemplate.setUseSTUsedInEntities(true);
				newTemplate.setUseSTUsedInTables(true);

			} else if (reportCode == 9
					|| reportCode == 10) {
				newTemplate.setUseDescriptionInfo(true);
				newTemplate.setUseCTUsedInEntities(true);
				newTemplate.setUseCTUsedInTables(true);
			} else if (reportCode == 11
					|| reportCode == 12) {
				newTemplate.setUseDescriptionInfo(true);
				newTemplate.setUseDTUsedInEntities(true);
				newTemplate.setUseDTUsedInTables(true);
			} else if (reportCode == 13) {
				newTemplate.setUseCRImpactedObjects(true);
			} else if (reportCode == 14) {
				newTemplate.setUseMRImpactedObjects(true);
			}
			reportTemplatesModel.addElement(newTemplate);
			// Selecting the new entry fires the selection listener, which fills the checkboxes
			// with the new template's values.
			reportTemplatesList.setSelectedValue(newTemplate, true);
			bnEdit.setEnabled(true);
			bnRemove.setEnabled(true);
			// The new template stays read-only until the user presses Edit; isSaved is not changed
			// here.
			bnSave.setEnabled(false);
		}
	}

	/**
	 * Starts editing the selected template; Edit is only enabled while an entry is selected.
	 */
	private class EditAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			txtTemplateName.setEnabled(true);
			// Locking the list and the other buttons keeps the selected index fixed, which
			// SaveAction relies on to find the template being edited.
			reportTemplatesList.setEnabled(false);
			bnAdd.setEnabled(false);
			bnEdit.setEnabled(false);
			bnSave.setEnabled(true);
			bnRemove.setEnabled(false);
			if (reportCode == 1
					|| reportCode == 2) {
				cbDescriptionInfo.setEnabled(true);
				cbQuantitativeInfo.setEnabled(true);
				cbTCol.setEnabled(true);
				cbTColComm.setEnabled(true);
				cbTConstr.setEnabled(true);
				cbTFKRT.setEnabled(true);
				cbTFKRF.setEnabled(true);
				cbTIdx.setEnabled(true);
			} else if (reportCode == 3
					|| reportCode == 4) {
				cbDescriptionInfo.setEnabled(true);
				cbQuantitativeInfo.setEnabled(true);
				cbEAttributes.setEnabled(true);
				cbEAttributesComm.setEnabled(true);
				cbEConstraints.setEnabled(true);
				cbEIdentifiers.setEnabled(true);
				cbERelationships.setEnabled(true);
				cbEIncProcesses.setEnabled(true);
				cbEOutProcesses.setEnabled(true);
			} else if (reportCode == 5) {
				cbDDetails.setEnabled(true);
				cbDUsedInTables.setEnabled(true);
				cbDUsedInEntities.setEnabled(true);
			} else if (reportCode == 7
					|| reportCode == 8) {
				cbDescriptionInfo.setEnabled(true);
				cbSTAttributes.setEnabled(true);
				cbSTAttributesComments.setEnabled(true);
				cbSTMethods.setEnabled(true);
				cbSTUsedInEntities.setEnabled(true);
				cbSTUsedInTables.setEnabled(true);

			} else if (reportCode == 9
					|| reportCode == 10) {
				cbDescriptionInfo.setEnabled(true);
				cbCTUsedInEntities.setEnabled(true);
				cbCTUsedInTables.setEnabled(true);
			} else if (reportCode == 11
					|| reportCode == 12) {
				cbDescriptionInfo.setEnabled(true);
				cbDTUsedInEntities.setEnabled(true);
				cbDTUsedInTables.setEnabled(true);
			} else if (reportCode == 13) {
				cbCRImpactedObjects.setEnabled(true);
			} else if (reportCode == 14) {
				cbMRImpactedObjects.setEnabled(true);
			}
			// Makes canClose ask for confirmation until SaveAction runs.
			isSaved = false;
		}
	}

	/**
	 * Removes the selected entry from the model only; the global list loses it when close()
	 * replaces this type's templates.
	 */
	private class RemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			reportTemplatesModel.remove(reportTemplatesList
					.getSelectedIndex());
		}
	}

	private class SaveAction implements ActionListener {
		/**
		 * Writes the edited name and flags into the selected template and returns the widgets to
		 * the read-only state.
		 */
		public void actionPerformed(ActionEvent ae) {
			reportTemplatesList.setEnabled(true);
			bnSave.setEnabled(false);
			bnAdd.setEnabled(true);
			bnEdit.setEnabled(true);
			bnRemove.setEnabled(true);
			// The index is still the one chosen before Edit, since the list has been disabled
			// since then.
			ReportTemplate selectedTemplate = (ReportTemplate) reportTemplatesModel
					.get(reportTemplatesList.getSelectedIndex());
			// The name is stored exactly as typed.
			selectedTemplate.setName(txtTemplateName.getText());
			txtTemplateName.setEnabled(false);
			if (reportCode == 1
					|| reportCode == 2) {
				selectedTemplate.setUseDescriptionInfo(cbDescriptionInfo
						.isSelected());
				selectedTemplate.setUseQuantitativeInfo(cbQuantitativeInfo
						.isSelected());
				selectedTemplate.setUseTableColumns(cbTCol.isSelected());
				selectedTemplate.setUseTableColumnsComments(cbTColComm
						.isSelected());
				selectedTemplate.setUseTableConstraints(cbTConstr
						.isSelected());
				selectedTemplate.setUseTableFKReferringTo(cbTFKRT
						.isSelected());
				selectedTemplate.setUseTableFKReferredFrom(cbTFKRF
						.isSelected());
				selectedTemplate.setUseTableIndexes(cbTIdx.isSelected());
				cbDescriptionInfo.setEnabled(false);
				cbQuantitativeInfo.setEnabled(false);
				cbTCol.setEnabled(false);
				cbTColComm.setEnabled(false);
				cbTConstr.setEnabled(false);
				cbTFKRF.setEnabled(false);
				cbTFKRT.setEnabled(false);
				cbTIdx.setEnabled(false);
			} else if (reportCode == 3
					|| reportCode == 4) {
				selectedTemplate.setUseDescriptionInfo(cbDescriptionInfo
						.isSelected());
				selectedTemplate.setUseQuantitativeInfo(cbQuantitativeInfo
						.isSelected());
				selectedTemplate.setUseEntityAttributes(cbEAttributes
						.isSelected());
				selectedTemplate
						.setUseEntityAttributesComments(cbEAttributesComm
								.isSelected());
				selectedTemplate.setUseEntityConstraints(cbEConstraints
						.isSelected());
				selectedTemplate.setUseEntityIdentifiers(cbEIdentifiers
						.isSelected());
				selectedTemplate.setUseEntityRelationships(cbERelationships
						.isSelected());
				selectedTemplate
						.setUseEntityIncomingProcesses(cbEIncProcesses
								.isSelected());
				selectedTemplate
						.setUseEntityOutgoingProcesses(cbEOutProcesses
								.isSelected());
				cbDescriptionInfo.setEnabled(false);
				cbQuantitativeInfo.setEnabled(false);
				cbEAttributes.setEnabled(false);
				cbEAttributesComm.setEnabled(false);
				cbEConstraints.setEnabled(false);
				cbEIdentifiers.setEnabled(false);
				cbERelationships.setEnabled(false);
				cbEIncProcesses.setEnabled(false);
				cbEOutProcesses.setEnabled(false);
			} else if (reportCode == 5) {
				selectedTemplate
						.setUseDomainConstraints(cbDDetails.isSelected());
				selectedTemplate
						.setUseDomainUsedInEntities(cbDUsedInEntities
								.isSelected());
				selectedTemplate
						.setUseDomainUsedInTables(cbDUsedInTables.isSelected());
				cbDDetails.setEnabled(false);
				cbDUsedInTables.setEnabled(false);
				cbDUsedInEntities.setEnabled(false);
			} else if (reportCode == 7
					|| reportCode == 8) {
				selectedTemplate.setUseDescriptionInfo(cbDescriptionInfo
						.isSelected());
				selectedTemplate.setUseSTAttributes(cbSTAttributes
						.isSelected());
				selectedTemplate
						.setUseSTAttributesComments(cbSTAttributesComments
								.isSelected());
				selectedTemplate.setUseSTMethods(cbSTMethods.isSelected());
				selectedTemplate.setUseSTUsedInEntities(cbSTUsedInEntities
						.isSelected());
				selectedTemplate
						.setUseSTUsedInTables(cbSTUsedInTables.isSelected());
				cbDescriptionInfo.setEnabled(false);
				cbSTAttributes.setEnabled(false);
				cbSTAttributesComments.setEnabled(false);
				cbSTMethods.setEnabled(false);
				cbSTUsedInEntities.setEnabled(false);
				cbSTUsedInTables.setEnabled(false);
			} else if (reportCode == 9
					|| reportCode == 10) {
				selectedTemplate.setUseDescriptionInfo(cbDescriptionInfo
						.isSelected());
				selectedTemplate.setUseCTUsedInEntities(cbCTUsedInEntities
						.isSelected());
				selectedTemplate
						.setUseCTUsedInTables(cbCTUsedInTables.isSelected());
				cbDescriptionInfo.setEnabled(false);
				cbCTUsedInEntities.setEnabled(false);
				cbCTUsedInTables.setEnabled(false);
			} else if (reportCode == 11
					|| reportCode == 12) {
				selectedTemplate.setUseDescriptionInfo(cbDescriptionInfo
						.isSelected());
				selectedTemplate.setUseDTUsedInEntities(cbDTUsedInEntities
						.isSelected());
				selectedTemplate
						.setUseDTUsedInTables(cbDTUsedInTables.isSelected());
				cbDescriptionInfo.setEnabled(false);
				cbDTUsedInEntities.setEnabled(false);
				cbDTUsedInTables.setEnabled(false);
			} else if (reportCode == 13) {
				selectedTemplate.setUseCRImpactedObjects(cbCRImpactedObjects
						.isSelected());
				cbCRImpactedObjects.setEnabled(false);
			} else if (reportCode == 14) {
				selectedTemplate.setUseMRImpactedObjects(cbMRImpactedObjects
						.isSelected());
				cbMRImpactedObjects.setEnabled(false);
			}
			// Clears the unsaved state so canClose lets the dialog close without asking.
			isSaved = true;
		}
	}

	/**
	 * Routes the Close button through the same canClose check and list sync as closing the window.
	 */
	private class CloseAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			close();
		}
	}

	/**
	 * One label is reused for every cell, so each call resets text, colors, font and enabled state
	 * for the current row.
	 */
	class TemplateReportRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			setText(((ReportTemplate) value).getName());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// Greys out the names while the list is disabled during editing.
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// JLabel is not opaque by default, so without this the selection background would not
			// be painted.
			setOpaque(true);
			return this;
		}
	}
}
