/*
 * Shows a modal dialog where the user picks a saved database connection from a table, manages
 * those connections, and runs maintenance and glossary operations against the chosen schema.
 * Clicking a row enables the action buttons. Each action reads the selected row's Properties, and
 * most of them reopen the shared connection field through initConnection before passing it to
 * SchemaFactory, the delete dialogs or GlossaryHandler. OK leaves that connection open and
 * disposes the dialog, so the caller of showDialog reads getConnection, getComments and
 * exportDiagramsAsPDF afterwards. The dialog never closes the connection on OK; closeConnection is
 * public for that.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import oracle.dbtools.crest.exports.reports.GlossaryHandler;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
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
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

public class ExportReportsDialog extends CustomDialog implements AbstractEditorConstants {

	private static final Logger LOGGER = new Logger(ExportReportsDialog.class);
	
	/**
	 * Created lazily by getDialog with this panel as its content; close disposes it.
	 */
	private JDialog dialog;

	private JPanel buttonPanel;

	private JTextArea taComments;

	/**
	 * Set by the OK and Close handlers and returned by showDialog once the modal dialog has been
	 * disposed.
	 */
	private boolean result = false;

	private JTable tbConnections;

	private JButton bnOK;

	private JButton bnTest;

	private JButton bnProps;

	private JButton bnRemove;

	private JButton bnImport;

	/**
	 * The single JDBC connection this dialog holds. initConnection closes it and replaces it, the
	 * maintenance actions reuse it, and getConnection hands it out after OK.
	 */
	private Connection connection = null;
	private JCheckBox chbExportDiagramsAsPDF;

	private JButton bnDrop;

	private JButton bnDeleteDesigns;
	private JButton bnExportGlossary;
	private JButton bnDeleteGlossary;
	private JButton bnEnableIndexes;
	private JButton bnDisableIndexes;
	/**
	 * Static, so the glossary chooser reopens in the folder of the last chosen file for every
	 * instance of this dialog in the same JVM.
	 */
	private static File lastFolder = null;

	public ExportReportsDialog(ApplicationView parent) {
		super(parent);
		// The general panel is built first, and its table listener refers to bnOK, which is only
		// assigned in getButtonPanel on the next line. This works because the listener runs on
		// user clicks, after construction has finished.
		add(getGeneralPanel(), BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	protected JPanel getGeneralPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());

		// Rows come from the shared DatabaseConnections registry. Single selection makes
		// getSelectedRow identify exactly one connection for every action.
		tbConnections = new JTable(new DMConnectionModel(DatabaseConnections.getInstance(), true));
		tbConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tbConnections.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// A double click opens the properties and leaves the buttons as they are. Any
				// other click recomputes their state, since getSelectedRow returns -1 when no row
				// is selected.
				if (evt.getClickCount() == 2)
					showConnectionProperties();
				else {
					boolean isEnabled = tbConnections.getSelectedRow() > -1;
					bnOK.setEnabled(isEnabled);
					bnTest.setEnabled(isEnabled);
					bnProps.setEnabled(isEnabled);
					bnRemove.setEnabled(isEnabled);

					bnDrop.setEnabled(isEnabled);
					bnDeleteDesigns.setEnabled(isEnabled);
					bnExportGlossary.setEnabled(isEnabled);
					bnDeleteGlossary.setEnabled(isEnabled);
					bnEnableIndexes.setEnabled(isEnabled);
					bnDisableIndexes.setEnabled(isEnabled);
				}
			}
		});

		JScrollPane pane = new JScrollPane(tbConnections);
		pane.setPreferredSize(new Dimension(400, 180));
		mainPanel.add(pane, BorderLayout.CENTER);

		JPanel connectionPanel = new JPanel(new BorderLayout());
		connectionPanel.add(new JLabel(Messages.getString("ExportReportsDialog.Connections")), BorderLayout.NORTH);
		JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
		toolbarPanel.setPreferredSize(new Dimension(200, 35));
		GUIConfiguration guiConfig = GUIConfiguration.getInstance();
		bnProps = new JButton(guiConfig.getIcon("EDIT_ICON", 16));
		bnProps.setToolTipText(Messages.getString("ExportReportsDialog.ConnectionProperties"));
		bnProps.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showConnectionProperties();
			}
		});
		// Buttons that act on a selected connection start disabled, and the table click handler
		// enables them.
		bnProps.setEnabled(false);

		JButton bnAdd = new JButton(guiConfig.getIcon("ADD_ICON", 16));
		bnAdd.setToolTipText(Messages.getString("ExportReportsDialog.AddConnection"));
		// Add, like Import, needs no selection and so stays enabled.
		bnAdd.addActionListener(new AddAction());

		bnRemove = new JButton(guiConfig.getIcon("REMOVE_ICON", 16));
		bnRemove.setToolTipText(Messages.getString("ExportReportsDialog.RemvoeConnection"));
		bnRemove.addActionListener(new RemoveAction());
		bnRemove.setEnabled(false);

		bnImport = new JButton(guiConfig.getIcon("DB_CONNECT_ICON", 16));
		bnImport.setToolTipText(Messages.getString("ExportReportsDialog.ImportSQLDeveloperConn"));
		bnImport.setMnemonic('I');
		bnImport.addActionListener(new ImportAction());

		bnTest = new JButton(guiConfig.getIcon("DESIGN_RULES_ICON", 16));
		bnTest.setToolTipText(Messages.getString("ExportReportsDialog.TestConnection"));
		bnTest.addActionListener(new TestAction());
		bnTest.setEnabled(false);

		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.add(bnProps);
		toolbar.addSeparator();
		toolbar.add(bnAdd);
		toolbar.add(bnRemove);
		toolbar.addSeparator();
		toolbar.add(bnImport);
		toolbar.addSeparator();
		toolbar.add(bnTest);
		toolbarPanel.add(toolbar);

		connectionPanel.add(toolbarPanel, BorderLayout.CENTER);

		mainPanel.add(connectionPanel, BorderLayout.NORTH);

		JPanel connectionDetails = new JPanel(new BorderLayout());
		connectionDetails.add(new JLabel(Messages.getString("ExportReportsDialog.Comments")), BorderLayout.NORTH);
		taComments = new JTextArea();
		JScrollPane detailsPane = new JScrollPane(taComments);
		detailsPane.setPreferredSize(new Dimension(400, 100));
		connectionDetails.add(detailsPane, BorderLayout.CENTER);

		JTabbedPane tabPane = new JTabbedPane();
		tabPane.setPreferredSize(new Dimension(400, 90));
		
		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		chbExportDiagramsAsPDF = new JCheckBox(Messages.getString("ExportReportsDialog.ExsportDiagramsAsPDF"));
		chbExportDiagramsAsPDF.setMnemonic(KeyEvent.VK_P);
		optionsPanel.add(chbExportDiagramsAsPDF);
		tabPane.add(Messages.getString("ExportReportsDialog.Options"), optionsPanel);
		
		JPanel maintenancePanel = new JPanel(new SpringLayout());
		tabPane.add(Messages.getString("ExportReportsDialog.Maintenance"), maintenancePanel);

		bnDrop = new JButton(Messages.getString("ExportReportsDialog.DropRepository"));
		bnDrop.setMnemonic(KeyEvent.VK_R);
		bnDrop.addActionListener(new DropAction());
		bnDrop.setEnabled(false);
		bnDrop.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		maintenancePanel.add(bnDrop);

		// The four maintenance buttons receive offset pairs (10,5), (210,5), (10,33) and (210,33)
		// on this panel's SpringLayout, which places them two by two.
		CommonUtil.setObjectConstraints((SpringLayout) maintenancePanel.getLayout(), bnDrop, 10, 5);

		bnDeleteDesigns = new JButton(Messages.getString("ExportReportsDialog.DeleteDesigns"));
		bnDeleteDesigns.setMnemonic(KeyEvent.VK_E);
		bnDeleteDesigns.addActionListener(new DeleteDesignsAction());
		bnDeleteDesigns.setEnabled(false);
		bnDeleteDesigns.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		maintenancePanel.add(bnDeleteDesigns);
		CommonUtil.setObjectConstraints((SpringLayout) maintenancePanel.getLayout(), bnDeleteDesigns, 210, 5);
		
		bnEnableIndexes = new JButton(Messages.getString("ExportReportsDialog.EnableIndexes"));
		bnEnableIndexes.setMnemonic(KeyEvent.VK_I);
		bnEnableIndexes.addActionListener(new EnableIndexesAction());
		bnEnableIndexes.setEnabled(false);
		bnEnableIndexes.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		maintenancePanel.add(bnEnableIndexes);
		CommonUtil.setObjectConstraints((SpringLayout) maintenancePanel.getLayout(), bnEnableIndexes, 10, 33);

		bnDisableIndexes = new JButton(Messages.getString("ExportReportsDialog.DisableIndexes"));
		bnDisableIndexes.setMnemonic(KeyEvent.VK_X);
		bnDisableIndexes.addActionListener(new DisableIndexesAction());
		bnDisableIndexes.setEnabled(false);
		bnDisableIndexes.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		maintenancePanel.add(bnDisableIndexes);
		CommonUtil.setObjectConstraints((SpringLayout) maintenancePanel.getLayout(), bnDisableIndexes, 210, 33);
		
		JPanel glossaryPanel = new JPanel();
		tabPane.add(Messages.getString("ExportReportsDialog.Glossary"), glossaryPanel);

		bnExportGlossary = new JButton(Messages.getString("ExportReportsDialog.ExportGlossary"));
		bnExportGlossary.setMnemonic(KeyEvent.VK_X);
		bnExportGlossary.addActionListener(new ExportGlossaryAction());
		bnExportGlossary.setEnabled(false);
		bnExportGlossary.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		glossaryPanel.add(bnExportGlossary);
		// The glossary panel uses JPanel's default FlowLayout, so this empty panel sits between
		// the two glossary buttons as a spacer.
		glossaryPanel.add(new JPanel());
		
		bnDeleteGlossary = new JButton(Messages.getString("ExportReportsDialog.DeleteGlossary"));
		bnDeleteGlossary.setMnemonic(KeyEvent.VK_L);
		bnDeleteGlossary.addActionListener(new DeleteGlossaryAction());
		bnDeleteGlossary.setEnabled(false);
		bnDeleteGlossary.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		glossaryPanel.add(bnDeleteGlossary);

		connectionDetails.add(tabPane, BorderLayout.SOUTH);

		mainPanel.add(connectionDetails, BorderLayout.SOUTH);

		// The table rows are filled once here; later changes are picked up through
		// updateConnections.
		updateConnections();
		return mainPanel;
	}

	/**
	 * With no selection, getRowData receives -1. Any exception is swallowed and null is returned,
	 * so every caller treats null as "no usable connection selected".
	 */
	private Properties getSelectedConnectionProperties() {
		Properties props = null;
		try {
			props = ((DMConnectionModel) tbConnections.getModel()).getRowData(tbConnections.getSelectedRow());
		} catch (Exception e) {
		}
		return props;
	}

	/**
	 * The table is re-read after the properties dialog so that a renamed or edited connection
	 * shows at once.
	 */
	private void showConnectionProperties() {
		Properties props = getSelectedConnectionProperties();
		if (props != null) {
			FCPConnectionDialog.showConnectionDialog(ConnectionInfo.getConnectionName(props), true);
			updateConnections();
		}
	}

	/**
	 * The field is set to null only when isClosed and close succeed. If either throws, the old
	 * reference stays and the error is only logged.
	 */
	public void closeConnection() {
		if (connection != null) {
			try {
				if (!connection.isClosed()) {
					connection.close();
				}
				connection = null;
			} catch (Exception ex) {
				LOGGER.error("Unable to close the connection", ex);
			}
		}
	}

	/**
	 * Closes any previous connection first, so at most one is held. It returns false after showing
	 * the error text if opening fails. With no selection it returns false without a message,
	 * because connection is then left null.
	 */
	private boolean initConnection() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		try {
			// Runs inside the try, so the default cursor is restored on every path, including the
			// early return.
			closeConnection();
			Properties props = getSelectedConnectionProperties();
			if (props != null) {
				try {
					connection = DatabaseConnections.getInstance().getConnection(props);
				} catch (Exception ex) {
					MessageDialogs.showErrorMessage(ex.getLocalizedMessage());
					return false;
				}
			}
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return connection != null;
	}

	private void updateConnections() {
		 ((DMConnectionModel) tbConnections.getModel()).reReadConnections();
	}

	/**
	 * Built only on the first call, so bnOK is created exactly once even if this method is called
	 * again.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			bnOK = new JButton(Messages.getString("ExportReportsDialog.OK"));
			bnOK.setMnemonic('O');
			bnOK.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Reset before each attempt so that a failed open is never reported as
					// success.
					result = false;
					if (initConnection()) {
						result = true;
					}
					// The check is on connection, not result; a connection that opened but
					// belongs to SYS or SYSTEM sets result back to false while the dialog stays
					// open with an error, so closing the dialog some other way reports false.
					if (connection != null) {
						// exporting into the SYS or SYSTEM schema is refused
						String userName = ConnectionInfo.getConnectionUserName(getSelectedConnectionProperties());
						// The comparison ignores case, so "SYS", "System" and "system" are all
						// refused. A null user name matches neither, and the dialog closes.
						if (!"sys".equalsIgnoreCase(userName) && !"system".equalsIgnoreCase(userName)) {
							ExportReportsDialog.this.close();
						} else {
							result = false;
							MessageDialogs
									.showErrorMessage(Messages.getString("ExportReportsDialog.ExportingToSystemNotSuporrted"));
						}
					}
				}

			});
			bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			// OK starts disabled until a row is clicked, like the other selection-dependent
			// buttons.
			bnOK.setEnabled(false);
			buttonPanel.add(bnOK);
			JButton bnCancel = new JButton(Messages.getString("ExportReportsDialog.Close"));
			bnCancel.setMnemonic('C');
			bnCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Close only clears result. A connection opened earlier by a maintenance
					// action stays in the field.
					result = false;
					ExportReportsDialog.this.close();
				}

			});
			bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			JButton bnHelp = new JButton(getHelpAction());
			bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnHelp.setMnemonic('H');
			buttonPanel.add(bnCancel);
			buttonPanel.add(bnHelp);
		}
		return buttonPanel;
	}

	@Override
	protected void close() {
		// Disposing the modal dialog ends the blocking setVisible call in showDialog.
		getDialog().dispose();
	}

	@Override
	protected Window getDialog() {
		if (dialog == null) {
			// Built on first use. It is packed around this panel before becoming modal and fixed
			// in size.
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("ExportReportsDialog.ExportToReportingSchema"));
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setModal(true);
			dialog.setResizable(false);
		}
		return dialog;
	}

	/**
	 * Blocks until the modal dialog is disposed, then returns whatever result the last OK or Close
	 * handler left.
	 */
	public boolean showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}

	protected String getHelpIndex() {
		return "EXPORT_TO_REPORTING_SCHEMA_DIALOG";
	}

	/**
	 * @return String
	 */
	public String getComments() {
		// The null check guarantees callers a non-null string, "" at worst.
		String comments = taComments.getText();
		if (comments == null)
			comments = ""; //$NON-NLS-1$
		return comments;
	}

	/**
	 * Null if no connection was ever opened or the last close succeeded. Otherwise it holds the
	 * connection from the last OK or maintenance action.
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Opens the new-connection dialog. An exception from it is only logged, and the table is then
	 * not refreshed.
	 */
	private class AddAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			try {
				FCPConnectionDialog.showConnectionDialog(true);
				updateConnections();
			} catch (Exception ex) {
				LOGGER.error(ex);
			}
		}
	}

	/**
	 * Asks for confirmation, removes the named connection from the shared registry, then clears
	 * the selection and disables every selection-dependent button, matching the state of a click
	 * with no row selected.
	 */
	private class RemoveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Properties props = getSelectedConnectionProperties();
			if (props != null) {
				try {
					String connectionName = ConnectionInfo.getConnectionName(props);
					if (JOptionPane.showConfirmDialog(
							ExportReportsDialog.this,
							MessageFormat.format(Messages.getString("ExportReportsDialog.SureToDelete"),
									connectionName), Messages.getString("ExportReportsDialog.SelectOption"),
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						DatabaseConnections.getInstance().removeConnection(connectionName);
						updateConnections();
						tbConnections.clearSelection();
						bnOK.setEnabled(false);
						bnTest.setEnabled(false);
						bnProps.setEnabled(false);
						bnRemove.setEnabled(false);
						bnDrop.setEnabled(false);
						bnDeleteDesigns.setEnabled(false);
						bnExportGlossary.setEnabled(false);
						bnDeleteGlossary.setEnabled(false);
						bnEnableIndexes.setEnabled(false);
						bnDisableIndexes.setEnabled(false);
					}
				} catch (ConnectionException ex) {
					LOGGER.error("Unable to delete connection", ex);
					// A removal failure is logged and also reported to the user with a plain
					// message.
					MessageDialogs.showMessage(ApplicationView.frame, "Unable to delete connection");
				}
			}
		}
	}

	/**
	 * Asks before dropping the repository. Choosing No or closing the confirmation does nothing.
	 */
	private class DropAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() != null) {
				if (JOptionPane.showConfirmDialog(
						ExportReportsDialog.this, 
						Messages.getString("ExportReportsDialog.SureToDropRepository"), 
						Messages.getString("ExportReportsDialog.SelectAnOpiton"), 
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					try {
						if (initConnection()) {
							// The wait cursor is set again because initConnection resets it to the
							// default in its own finally block.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							SchemaFactory.dropRepository(connection);
						}
					} finally {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		}
	}

	/**
	 * Opens a fresh connection and passes it to the design deletion dialog, parented to the
	 * application frame.
	 */
	private class DeleteDesignsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() == null) {
				return;
			} else if (initConnection()) {
				DeleteDesignsDialog.showDialog(getApplicationView().getFrame(), connection);
			}
		}
	}

	/**
	 * Same flow as deleting designs, but the fresh connection goes to the glossary deletion
	 * dialog.
	 */
	private class DeleteGlossaryAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() == null) {
				return;
			} else if (initConnection()) {
				DeleteGlossaryDialog.showDialog(getApplicationView().getFrame(), connection);
			}
		}
	}

	/**
	 * Lets the user choose a glossary file, loads it, offers to save unsaved changes, and only
	 * then opens the connection and exports the glossary together with the comment text.
	 */
	private class ExportGlossaryAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() == null) {
				return;
			} else {
				Glossary glossary = null;
				File glossaryFile = null;
				try {
					// Accepts directories so the user can navigate, plus files whose lowercased
					// name ends in ".glossary".
					URLFilter filter = new URLFilter() {
						public boolean accept(URL url) {
							File file = new File(url.getPath());
							return file.getName().toLowerCase().endsWith(".glossary") 
									|| file.isDirectory();
						}

						// This text is what the chooser shows as the filter's description.
						public String toString() {
							return Messages.getString("GlossaryDialog.CWDGlossaryFiles");
						}
					};
					URLChooser chooser = DialogUtil.newURLChooser();
					chooser.clearChooseableURLFilters();
					chooser
							.setSelectionScope(0);

					chooser.setSelectionMode(0);

					chooser.setShowJarsAsDirs(false);

					chooser.setURLFilter(filter);

					// The starting folder is the last used folder, else a non-empty default
					// reports path, else the user home directory, else the chooser's own default.
					if (lastFolder != null) {
						chooser.setSelectedURL(URLFactory
								.newDirURL(lastFolder));
					} else {
						String reportPath = getApplicationView()
								.getSettings()
								.getDefaultReportsPath();
						if (reportPath != null && reportPath.length() > 0) {
							chooser.setSelectedURL(URLFactory.newDirURL(reportPath));
						} else {
							URL userDir = getApplicationView()
									.getUserHomeDirectory();
							if (userDir != null)
								chooser.setSelectedURL(userDir);
						}
					}

					// Only a return value of 0 proceeds. Any other value leaves glossary null, so
					// nothing is exported.
					if (chooser.showOpenDialog(Ide.getMainWindow(),
							Messages.getString("GlossaryDialog.InputFile")) == 0) {
						File f = new File(chooser.getSelectedURL().getPath());
						if (f != null) {
							// The folder is remembered before loading, so it is kept even when the
							// file fails to load.
							lastFolder = f.getParentFile();
							try {
								glossaryFile = f;
								// append the glossary extension when it is missing
								String filename = glossaryFile.getName().toLowerCase();
								if (!filename.endsWith(".glossary")) {
									// Worked example: "terms." becomes "terms.glossary", "terms"
									// becomes "terms.glossary", and "Terms.GLOSSARY" is kept
									// unchanged because the check uses the lowercased name.
									if (filename.endsWith(".")) {
										glossaryFile = new File(glossaryFile.getPath()
												+ "glossary");
									} else {
										glossaryFile = new File(glossaryFile.getPath()
												+ ".glossary");
									}
								}
								// When loading fails, an error is shown and glossary stays
								// non-null but unloaded, so the isLoaded check below skips the
								// export.
								glossary = new Glossary(glossaryFile);
								if (!glossary.isLoaded()) {
									JOptionPane.showMessageDialog(
											Ide.getMainWindow(),
											new Object[] { MessageFormat
													.format(
															Messages
																	.getString("GlossaryDialog.InputFileError"),
															glossaryFile) },
											Messages
													.getString("GlossaryDialog.Error"),
											JOptionPane.ERROR_MESSAGE);
								}
							} finally {
								Ide.getMainWindow().setCursor(
										Cursor
												.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
					}
				} catch (Exception ex) {
					// Any exception from the chooser or the load is shown with its message. The
					// export below then depends only on whether a glossary had been loaded before
					// the failure.
					JOptionPane.showMessageDialog(
							Ide.getMainWindow(),
							new Object[] { Messages.getString("GlossaryDialog.UnexpectedError"),
									ex.getMessage() }, Messages.getString("GlossaryDialog.Error"),
							JOptionPane.ERROR_MESSAGE);
				}
				if (glossary != null && glossary.isLoaded()) {
					// If the user declines to save, the export still runs with the in-memory
					// glossary, unsaved changes included.
					if (glossary.isDirty()) {
						if (JOptionPane.showConfirmDialog(Ide.getMainWindow(),
								MessageFormat.format(Messages.getString("GlossaryDialog.Modified"),
										glossary.getName()), Messages.getString("GlossaryDialog.Warning"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
								getConfiguration().getIcon(
										"SAVE_ICON", 32)) == JOptionPane.YES_OPTION) {
							glossary.save();
							glossary.clearDirtyFlag();
						}
					}
					// The connection is opened only after the file step, so cancelling the chooser
					// never touches the database.
					if (initConnection()) {
						GlossaryHandler exportGlossary = new GlossaryHandler(getApplicationView(), 
								connection, getComments(), glossary);
						exportGlossary.export();
					}
				}
			}
		}
	}

	/**
	 * Testing uses the selected properties directly and neither uses nor replaces the dialog's
	 * connection field.
	 */
	private class TestAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FCPConnectionDialog.testConnection(getSelectedConnectionProperties());
		}
	}

	/**
	 * initConnection runs in the else-if and again inside the try. Each call closes the previous
	 * connection and opens a new one, so disableIndexes receives the one from the second call.
	 */
	private class DisableIndexesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() == null) {
				return;
			} else if (initConnection()) {
				try {
					if (initConnection()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						SchemaFactory.disableIndexes(connection);
					}
				} finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
	}

	/**
	 * Same flow as disabling indexes. The second initConnection call supplies the connection used
	 * by enableIndexes.
	 */
	private class EnableIndexesAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (getSelectedConnectionProperties() == null) {
				return;
			} else if (initConnection()) {
				try {
					if (initConnection()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						SchemaFactory.enableIndexes(connection);
					}
				} finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
	}

	/**
	 * After importing connections, the table is re-read so the imported connections appear as
	 * rows.
	 */
	private class ImportAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			FCPConnectionDialog.importConnections();
			updateConnections();
		}
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean exportDiagramsAsPDF() {
		// Read by the caller after showDialog returns, together with getConnection and
		// getComments.
		return chbExportDiagramsAsPDF.isSelected();
	}

}
