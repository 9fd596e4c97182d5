/*
 * Lets the user pair a source relational model, loaded from an external file, with a target
 * relational model of the current design and an optional database type, then starts a model
 * comparison. The constructor has the lazily created CompareModelsController load a temporary
 * design from the file before the panels are built, because the source combo box is filled from
 * that controller. OK disposes the dialog and does the loading on a new thread that ends by
 * showing CompareModelsDialog. Cancel, Escape and a load failure dispose the dialog and have the
 * controller remove the temporary design.
 */
package oracle.dbtools.crest.swingui.compare;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SpringLayout.Constraints;

import oracle.dbtools.crest.model.design.compare.CompareModelsController;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.HelpManager;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.compare.CompareMappingDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ModelChooserDialog extends JDialog implements AbstractEditorConstants {
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;

	private static final Logger LOGGER = new Logger(ModelChooserDialog.class);
	private static final String EMPTY_STRING = "";

	private CompareModelsController controller;
	/**
	 * Snapshot of the current design's relational designs, taken once in the constructor; it fills
	 * the target combo box, so designs added later are not offered.
	 */
	private Object[] relationals;
	/**
	 * Held as Object but cast to File in loadTempDesign, so it must hold a File when the
	 * constructor calls that method.
	 */
	private Object importFile;
	private ApplicationView view;

	private JPanel generalPanel;
	private JComboBox cbTargetModel;
	private JComboBox cbSourceModel;
	private JComboBox cbSourceDBType;
	/**
	 * Design name read from the view at construction and shown in the "To" border title.
	 */
	private String targetModelName = EMPTY_STRING;
	/**
	 * Written by the OK thread: false when the empty database-type entry is chosen, true
	 * otherwise; that choice also decides whether storage designs are opened before comparing.
	 */
	public static boolean isSelectedDatabase = true;

	/**
	 * Bound to the ESCAPE key in the constructor; does the same as doClose and CancelAction.
	 */
	private Action escape = new AbstractAction() {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			dispose();
			getController().removeTempDesign();
		}
	};

	/**
	 * Bound to F1 in the constructor so help opens without the Help button.
	 */
	private Action actF1 = new AbstractAction() {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			showHelp();
		}
	};

	/**
	 * Constructs a dialog.
	 *
	 * @param parent application view holding the target relational models
	 * @param file   file containing the models to compare against
	 */
	public ModelChooserDialog(ApplicationView parent, File file) {
		super(parent.getFrame());
		this.view = parent;

		this.targetModelName = view.getDesignName();
		this.importFile = file;
		// toArray copies the list at this moment; the target combo box keeps this array.
		this.relationals = parent.getCurrentDesign().getRelationalDesigns().toArray();
		// Must run before initMainPanel, since the source combo box reads the controller's list of
		// designs from the loaded file.
		loadTempDesign();

		setTitle(Messages.getString("ModelChooserDialog.RelationalModelsDialog"));

		// This condition lets ESCAPE and F1 fire whichever child component has focus.
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().add(initMainPanel(), BorderLayout.CENTER);
		getContentPane().add(initBottomPanel(), BorderLayout.SOUTH);

		final JComponent contentPane = (JComponent) getContentPane();
		InputMap iMap = contentPane.getInputMap(condition);
		iMap.put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		contentPane.getActionMap().put("ESCAPE", escape);

		KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
		iMap = contentPane.getInputMap(condition);
		iMap.put(f1, "KEY_F1");
		contentPane.getActionMap().put("KEY_F1", actF1);

		// pack fixes the final size first so centerOnScreen centers the real bounds.
		pack();
		CommonUtil.centerOnScreen(this);
		setResizable(false);
		// Modality is set last; it takes effect when the caller shows the dialog.
		setModal(true);
	}

	protected void showHelp() {
		HelpManager.showTopic(Ide.getMainWindow(), getHelpIndex());

	}

	/**
	 * showHelp passes this key to HelpManager, so both F1 and the Help button open this topic; a
	 * subclass can override it to change both.
	 */
	protected String getHelpIndex() {
		return "COMPARE_RELATIONAL_MODELS";
	}

	/**
	 * Initializes the bottom panel of the dialog.
	 * 
	 */
	private Component initBottomPanel() {
		JPanel panel = new JPanel();
		JButton okButton = new JButton(Messages.getString("ModelChooserDialog.OK"));
		okButton.setMnemonic('O');
		okButton.addActionListener(new OKAction());

		JButton cancelButton = new JButton(Messages.getString("ModelChooserDialog.Cancel"));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new CancelAction());
		
		JButton helpButton = new JButton(Messages.getString("ModelChooserDialog.Help"));
		helpButton.setMnemonic('H');
		helpButton.addActionListener(new HelpAction());
		
		// One shared preferred size keeps the three buttons equal in width.
		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panel.add(okButton);
		panel.add(cancelButton);
		panel.add(helpButton);

		return panel;
	}

	/**
	 * Initializes the main panel of the dialog.
	 * 
	 */
	private Component initMainPanel() {
		// Four rows and one column; panels are added below in the order from, to, database type,
		// mapping, though the type panel is built before the target panel.
		generalPanel = new JPanel(new GridLayout(4, 0));
		generalPanel.setPreferredSize(new Dimension(350, 300));

		JPanel fromPanel = null;
		Object fromLabel = null;

		/**
		 * drop down list for Source Database Types
		 */
		List list = new ArrayList();
		// The empty first entry means "no database type" and is selected by default;
		// disableDDLPreview and the OK thread detect it with equals("").
		list.add(EMPTY_STRING);
		// The RDBMS sites of the current design follow, so every other entry is an RDBMSSite.
		list.addAll(getApplicationView().getCurrentDesign().getRDBMSSiteSet().getValueSet());

		/**
		 * drop down list for Source Model Names
		 */
		fromPanel = new JPanel();
		fromPanel.setLayout(new SpringLayout());
		fromPanel.setBorder(BorderFactory.createTitledBorder(
				MessageFormat.format(Messages.getString("ModelChooserDialog.From"), getSourceModelName())));
		fromLabel = new JLabel(Messages.getString("ModelChooserDialog.FromLabel"));
		fromPanel.add((Component) fromLabel);
		setLabelConstraints(fromPanel, (JLabel) fromLabel, 20);
		// Entries come from the controller's getDPObject; the OK thread casts the selection to
		// RelationalDesign.
		cbSourceModel = new JComboBox(getTempRelationDesigns().toArray());
		cbSourceModel.setPreferredSize(new Dimension(180, 20));
		cbSourceModel.setBackground(Color.WHITE);
		fromPanel.add(cbSourceModel);
		setObjectConstraints(fromPanel, cbSourceModel, 20);

		/**
		 * Database Types panel
		 */
		JPanel dbTypePanel = new JPanel();
		dbTypePanel.setLayout(new SpringLayout());
		dbTypePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ModelChooserDialog.DatabaseTypes")));
		fromLabel = new JLabel(Messages.getString("ModelChooserDialog.DatabaseType"));
		dbTypePanel.add((Component) fromLabel);
		setLabelConstraints(dbTypePanel, (JLabel) fromLabel, 20);
		cbSourceDBType = new JComboBox(list.toArray());
		cbSourceDBType.setPreferredSize(cbSourceModel.getPreferredSize());
		cbSourceDBType.setBackground(Color.WHITE);
		// One row more than the entries so none needs scrolling; for example three sites plus the
		// empty entry gives 4 entries and a maximum of 5 rows.
		cbSourceDBType.setMaximumRowCount(list.size()+1);
		dbTypePanel.add(cbSourceDBType);
		setObjectConstraints(dbTypePanel, cbSourceDBType, 20);

		/**
		 * drop down list for Target Model Names
		 */
		JPanel toPanel = new JPanel();
		toPanel.setLayout(new SpringLayout());
		toPanel.setBorder(BorderFactory
				.createTitledBorder(MessageFormat.format(Messages.getString("ModelChooserDialog.To"), getTargetModelName())));
		Object toLabel = new JLabel(Messages.getString("ModelChooserDialog.ToLabel"));
		toPanel.add((Component) toLabel);
		setLabelConstraints(toPanel, (JLabel) toLabel, 20);
		cbTargetModel = new JComboBox(relationals);
		cbTargetModel.setPreferredSize(cbSourceModel.getPreferredSize());
		cbTargetModel.setBackground(Color.WHITE);
		toPanel.add(cbTargetModel);
		setObjectConstraints(toPanel, cbTargetModel, 20);

		/**
		 * View Compare Mapping Panel
		 */
		JPanel mappingPanel = new JPanel();
		mappingPanel.setLayout(new SpringLayout());
		mappingPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("ModelChooserDialog.CompareMapping")));
		JButton dpButton = new JButton(Messages.getString("ModelChooserDialog.ViewCompareMapping"));
		dpButton.setPreferredSize(new Dimension(240,20));
		mappingPanel.add(dpButton);
		// The button sits at x 60, y 10 rather than in the x 150 column used beside labels.
		setObjectConstraints(mappingPanel, dpButton, 60, 10);
		dpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				new CompareMappingDialog(getApplicationView()).show();
			}
		});

		generalPanel.add(fromPanel);
		generalPanel.add(toPanel);
		generalPanel.add(dbTypePanel);
		generalPanel.add(mappingPanel);
		return generalPanel;
	}

	private String getTargetModelName() {
		return targetModelName;
	}

	private String getSourceModelName() {
		// Read through the controller's application view rather than the view field directly.
		return getController().getApplicationView().getDesignName();
	}

	/**
	 * Fixed x of 150 puts every combo box in one column to the right of labels placed at x 10 by
	 * setLabelConstraints.
	 */
	private void setObjectConstraints(JPanel jpanel, Component component, int y) {
		SpringLayout layout = (SpringLayout) jpanel.getLayout();
		Constraints constraints = layout.getConstraints(component);
		constraints.setX(Spring.constant(150));
		constraints.setY(Spring.constant(y));
	}

	private void setObjectConstraints(JPanel jpanel, Component component, int x, int y) {
		SpringLayout layout = (SpringLayout) jpanel.getLayout();
		Constraints constraints = layout.getConstraints(component);
		constraints.setX(Spring.constant(x));
		constraints.setY(Spring.constant(y));
	}

	protected void setLabelConstraints(JPanel jpanel, JLabel label, int y) {
		SpringLayout layout = (SpringLayout) jpanel.getLayout();
		Constraints constraints = layout.getConstraints(label);
		constraints.setX(Spring.constant(10));
		constraints.setY(Spring.constant(y));
	}

	private List getTempRelationDesigns() {
		return getController().getDPObject();
	}

	/**
	 * Any exception while loading is logged, reported in an error dialog, and followed by doClose.
	 */
	private void loadTempDesign() {
		try {
			getController().loadTempDesign((File) getImportFile());
		} catch (Exception e) {
			LOGGER.error(e);
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					Messages.getString("ModelChooserDialog.UnableGenerateDesign"),
					Messages.getString("ModelChooserDialog.ErrorGenerateDesign"), JOptionPane.ERROR_MESSAGE);
			doClose();
		}
	}

	private void doClose() {
		dispose();
		getController().removeTempDesign();
	}

	/**
	 * Created on first use; the first call comes from loadTempDesign in the constructor, after
	 * view has been assigned, so the controller gets the parent view.
	 */
	public CompareModelsController getController() {
		if (controller == null) {
			controller = new CompareModelsController(view);
		}
		return controller;
	}

	public Object getImportFile() {
		return importFile;
	}

	public void setImportFile(Object importFile) {
		this.importFile = importFile;
	}

	public ApplicationView getApplicationView() {
		return view;
	}

	public void setApplicationView(ApplicationView view) {
		this.view = view;
	}

	/**
	 * True only when no database type is chosen and the target's storage design is not a
	 * StorageDesignOracle. Example: empty entry with an Oracle storage design gives false; empty
	 * entry with any other storage design gives true; any chosen site gives false.
	 */
	private boolean disableDDLPreview() {
		RelationalDesign target = (RelationalDesign) cbTargetModel.getSelectedItem();
		if ((cbSourceDBType.getSelectedItem().equals(EMPTY_STRING))
				&& (!(target.getStorageDesign() instanceof StorageDesignOracle))) {
			return true;
		}
		return false;
	}

	/**
	 * Action class controlling the OKButton.
	 
	 */
	private class OKAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Disposing first lets the modal dialog return; the loading runs on the new thread
			// below.
			dispose();
			Thread dialog = new Thread() {

				@Override
				public void run() {
					// Wait cursor is reset in the outer finally, whatever happens in between.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					ProgressDialog progress = new ProgressDialog(getApplicationView(), "", 0, 100);
					progress.setParentComponent(getContentPane());
					try {
						// These static ApplicationView flags stay set for the whole load and are
						// restored in the outer finally even if an exception escapes.
						ApplicationView.loading = true;
						ApplicationView.canLogging = false;
						RelationalDesign source = (RelationalDesign) cbSourceModel.getSelectedItem();

						progress.setNote(Messages.getString("ModelChooserDialog.Loading"));
						progress.setProgress(10);
						// Old repository designs load their data types directly; others go through
						// the XML transformation manager.
						if (source.getDesign().isOldRepositoryType()) {
							source.getDesign().getDataTypesDesign().load();
						} else {
							getApplicationView().getXMLTransformationManager()
									.openDesignPart(source.getDesign().getDataTypesDesign());
						}

						// Initialises the design chosen in the source combo box.
						getController().loadRelationalDesign(source); // initialise
																		// the
																		// design
																		// from
																		// the
																		// ComboBox

						progress.setProgress(40);

						RelationalDesign target = (RelationalDesign) cbTargetModel.getSelectedItem();

						// Only the empty entry clears the flag; any RDBMSSite sets it.
						if (cbSourceDBType.getSelectedItem().equals(EMPTY_STRING)) {
							isSelectedDatabase = false;
						} else {
							isSelectedDatabase = true;
						}

						/**
						 * Physical Design is selected
						 */
						if (cbSourceDBType.getSelectedItem() instanceof RDBMSSite) {
							source.setSelectedRDBMSSite((RDBMSSite) cbSourceDBType.getSelectedItem());
							target.setSelectedRDBMSSite((RDBMSSite) cbSourceDBType.getSelectedItem());
						}
						// Relational Model is selected
						else {
							source.setSelectedRDBMSSite(target.getSelectedRDBMSSite());
						}

						// Computed from the combo boxes before any storage design is opened.
						boolean disableSQLPreview = disableDDLPreview();

						progress.setProgress(50);

						// Opens the source storage design for the selected site using the same
						// old-repository/XML split as above, marks it open, removes the temporary
						// design, then opens the target's storage design.
						if (isSelectedDatabase) {
							StorageDesign sourceDesign = source
									.getStorageDesign(source.getSelectedRDBMSSite());
							if (source.getDesign().isOldRepositoryType()) {
								sourceDesign.load();
							} else {
								getApplicationView().getXMLTransformationManager().openPhysicalModel(sourceDesign);
							}

							progress.setProgress(60);
							sourceDesign.setOpen(true);
							getController().removeTempDesign();
							progress.setProgress(70);
							target.getStorageDesign(target.getSelectedRDBMSSite()).openStorageDesign();
							progress.setProgress(80);
						} else {
							// Without a database type only the temporary design is removed; in
							// both branches it is removed before the comparison dialog is built.
							getController().removeTempDesign();
							progress.setProgress(80);
						}

						try {
							progress.setProgress(90);

							// disableSQLPreview carries the result of disableDDLPreview into the
							// comparison dialog.
							CompareModelsDialog compareDialog = new CompareModelsDialog(getApplicationView(), source,
									target, disableSQLPreview);
							progress.setProgress(100);
							progress.close();
							view.setMerging(false);
							compareDialog.show();
						} catch (Exception ex) {
							progress.close();
							LOGGER.error("Error in Compare status", ex);
						} finally {
							// Runs on success and failure: clears merging and sets the static
							// FKIndexAssociation flag to true.
							view.setMerging(false);
							FKIndexAssociation.RESET_COLUMNS_IN_RESETMANDATORY_FROM_COLUMNS = true;
						}
					} finally {
						ApplicationView.loading = false;
						ApplicationView.canLogging = true;
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}


				}
			};
			// Starting the thread returns control to the event thread at once.
			dialog.start();
		}
	}

	private class CancelAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Same steps as the escape action and doClose.
			dispose();
			getController().removeTempDesign();
		}
	}

	private class HelpAction implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			showHelp();
		}
	}
}
