/*
 * Modal Swing dialog that lists design objects from the model currently selected in the reports
 * generation dialog and writes the chosen one back into that dialog. In subview mode it lists the
 * model's design subviews; otherwise the report type selected in the parent decides which set is
 * listed: tables, entities, or structured, collection or distinct types. The list is filled once
 * from the constructor, so it reflects the parent's selections at that moment. On OK the parent
 * receives the object either as its selected subview or as its selected object, with the other one
 * cleared.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectReportObjectDialog extends CustomDialog {

	private static final long serialVersionUID = 3472056109744549424L;
	/**
	 * Starts false; showDialog returns it.
	 */
	private boolean result = false;
	private ReportsGenerationDialog parent;
	private JDialog dialog;
	private JPanel mainPanel;
	public JButton bnClose, bnOK;

	private JScrollPane availableObjectsSP;
	private JList availableObjectsList;
	private DefaultListModel availableObjectsModel;
	private ApplicationView appView;
	/**
	 * Fixed at construction: true lists subviews and stores the choice as the parent's subview,
	 * while false lists report objects and stores the choice as the selected object.
	 */
	private boolean subViews;

	public SelectReportObjectDialog(ApplicationView appView, ReportsGenerationDialog parent, boolean subViews) {
		super(appView);
		this.parent = parent;
		this.appView = appView;
		this.subViews = subViews;
		init();
		initObjectsPanel();
		initButtonsPanel();
		// initData runs last because it fills availableObjectsModel, which initObjectsPanel
		// creates.
		initData();
	}

	private void init() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(350, 500));
		add(mainPanel, BorderLayout.CENTER);
	}

	private void initObjectsPanel() {
		JPanel objectsPanel = new JPanel(new BorderLayout());
		availableObjectsModel = new DefaultListModel();
		availableObjectsList = new JList(availableObjectsModel);
		availableObjectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		availableObjectsSP = new JScrollPane(availableObjectsList);
		availableObjectsSP.setPreferredSize(new Dimension(340, 460));
		objectsPanel.add(availableObjectsSP);
		// OK is enabled only while an item is selected, so OKAction never reads a null selection.
		availableObjectsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (availableObjectsList.getSelectedIndex() == -1) {
					bnOK.setEnabled(false);
				} else {
					bnOK.setEnabled(true);
				}
			}

		});
		mainPanel.add(objectsPanel, BorderLayout.NORTH);
	}

	private void initButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnOK = new JButton(Messages.getString("ReportsGenerationDialog.OK"));
		bnOK.setEnabled(false);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnOK.addActionListener(new OKAction());
		buttonsPanel.add(bnOK);
		bnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close"));
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnClose.addActionListener(new CloseAction());
		buttonsPanel.add(bnClose);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}

	@Override
	protected String getHelpIndex() {
		return null;
	}

	@Override
	protected void close() {
		getDialog().dispose();
	}

	private void initData() {
		// Cleared first so the list holds only objects drawn from the current parent selections.
		availableObjectsModel.clear();
		// With no model selected in the parent, the list stays empty and OK cannot be enabled.
		if (parent.getCmbModels().getSelectedItem() != null) {
			if (subViews) {
				// Subview mode only needs the selected model to be a DesignPart, whatever report
				// type is chosen.
				for (Iterator<DesignPartViewPlaceHolder> subView = ((DesignPart) parent.getCmbModels().getSelectedItem())
						.getDesignSubviews().iterator(); subView.hasNext();) {
					DesignPartViewPlaceHolder subV = subView.next();
					availableObjectsModel.addElement(subV);
				}
			} else {
				// The report type is compared ignoring case, and each branch casts the selected
				// model to the design kind that owns that set, e.g. "Tables" expects a
				// RelationalDesign and "Entities" a LogicalDesign; a report type matching none of
				// the five strings leaves the list empty.
				if (((String) parent.getCmbReports().getSelectedItem()).equalsIgnoreCase("Tables")) {
					for (Iterator<Table> table = ((RelationalDesign) parent.getCmbModels().getSelectedItem())
							.getTableSet().iterator(); table.hasNext();) {
						Table t = table.next();
						availableObjectsModel.addElement(t);
					}
				} else if (((String) parent.getCmbReports().getSelectedItem()).equalsIgnoreCase("Entities")) {
					for (Iterator<Entity> entity = ((LogicalDesign) parent.getCmbModels().getSelectedItem())
							.getEntitySet().iterator(); entity.hasNext();) {
						Entity e = entity.next();
						availableObjectsModel.addElement(e);
					}
				} else if (((String) parent.getCmbReports().getSelectedItem()).equalsIgnoreCase("Structured Types")) {
					// Structured, collection and distinct types all come from a DataTypesDesign.
					for (Iterator<StructuredType> structuredType = ((DataTypesDesign) parent.getCmbModels()
							.getSelectedItem()).getStructuredTypeSet().iterator(); structuredType.hasNext();) {
						StructuredType st = structuredType.next();
						availableObjectsModel.addElement(st);
					}
				} else if (((String) parent.getCmbReports().getSelectedItem()).equalsIgnoreCase("Collection Types")) {
					for (Iterator<CollectionType> collectionType = ((DataTypesDesign) parent.getCmbModels()
							.getSelectedItem()).getCollectionTypeSet().iterator(); collectionType.hasNext();) {
						CollectionType ct = collectionType.next();
						availableObjectsModel.addElement(ct);
					}
				} else if (((String) parent.getCmbReports().getSelectedItem()).equalsIgnoreCase("Distinct Types")) {
					for (Iterator<DistinctType> distinctType = ((DataTypesDesign) parent.getCmbModels().getSelectedItem())
							.getDistinctTypeSet().iterator(); distinctType.hasNext();) {
						DistinctType dt = distinctType.next();
						availableObjectsModel.addElement(dt);
					}
				}
			}
		}
	}

	@Override
	protected Window getDialog() {
		// Built once on first use, so getDialog, close and showDialog all work on the same modal
		// window.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("SelectObjectDialog.SelectObject"));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);
			dialog.setResizable(false);
		}
		return dialog;
	}

	private class OKAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The cast relies on every listed element, whether table, entity, type or subview
			// placeholder, being a DesignObject.
			DesignObject objSelected = (DesignObject) availableObjectsList.getSelectedValue();
			// Only one of the parent's object and subview is set: the other is cleared and its
			// text field emptied before the new choice and its name are stored.
			if (subViews) {
				parent.setSelectedObject(null);
				parent.fillTxtSelectedObject("");
				parent.setSelectedSubView(objSelected);
				parent.fillTxtSelectedSubView(objSelected.getName());
			} else {
				parent.setSelectedSubView(null);
				parent.fillTxtSelectedSubView("");
				parent.setSelectedObject(objSelected);
				parent.fillTxtSelectedObject(objSelected.getName());
			}
			close();
		}

	}

	private class CloseAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			close();
		}

	}

	public boolean showDialog() {
		// Blocks while the modal dialog is shown; result is returned after close disposes it.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}

}
