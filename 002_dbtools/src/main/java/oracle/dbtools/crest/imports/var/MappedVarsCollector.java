/*
 * A Swing panel, shown in a modal dialog, that collects one logical .var file and a list of
 * relational .var files before an import. The constructor builds the layout and one URLChooser,
 * filtered to .var files and directories, which the Select and Add buttons share. showDialog
 * resets the result, then centres and shows the dialog; because the dialog is modal, the call
 * blocks until OK or Cancel disposes it. Callers then read getLogicalFile and getRelationalFiles.
 * OK closes the dialog only after checkFiles accepts the selection, so a true result means both a
 * logical file and at least one relational file were chosen.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class MappedVarsCollector extends CustomDialog {
	
	/**
	 * Stays null until the Select button picks a file, and checkFiles refuses OK while it is null.
	 */
	private File logicalFile = null;
	
	private JTextField text;

	private JList list;

	private JDialog dialog;

	/**
	 * Set to true only by OK after checkFiles passes, and read by showDialog once the modal dialog
	 * returns.
	 */
	private boolean result;

	/**
	 * Holds the File objects added by AddListener, in the order they were added;
	 * getRelationalFiles returns its contents.
	 */
	private DefaultListModel listModel;

	private URLChooser fileChooser;

	public MappedVarsCollector(ApplicationView view) {
		super(view);
		setLayout(new BorderLayout());
		
		// Accepts names ending in .var in any case, so "MODEL.VAR" passes, and accepts directories
		// so the user can browse into folders; toString supplies the filter's label.
		URLFilter browseFilter = new URLFilter() {
			public boolean accept(URL url) {
				File newURL = new File(url.getPath());
				return newURL.getName().toLowerCase().endsWith(".var")|| newURL.isDirectory();
						
			}
			public String toString() {
				return Messages.getString("MappedVarsCollector.VARFiles"); //$NON-NLS-1$
			}
		};
		
		fileChooser = DialogUtil.newURLChooser();

		fileChooser.clearChooseableURLFilters();
		fileChooser.setSelectionScope(0);
		fileChooser.setSelectionMode(0);
		fileChooser.setShowJarsAsDirs(false);
		fileChooser.setURLFilter(browseFilter);
		// The chooser starts in the default import path if the settings have one, otherwise in the
		// user home directory; if both are null, the chooser keeps its own starting location.
		String defaultImportPath = getApplicationView().getSettings().getDefaultImportPath();
		if (defaultImportPath != null) {
			fileChooser.setSelectedURL(URLFactory.newDirURL(defaultImportPath));
		} else {
			URL userHome = getApplicationView().getUserHomeDirectory();
			if (userHome != null) {
				fileChooser.setSelectedURL(userHome);
			}
		}

		JPanel panel = new JPanel(new BorderLayout());
		JPanel logicalPanel = new JPanel();
		logicalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("MappedVarsCollector.Logical"))); //$NON-NLS-1$
		text = new JTextField();
		// The field is read-only, so only SelListener writes to it, and it always shows the path
		// of logicalFile.
		text.setEditable(false);
		text.setPreferredSize(new Dimension(260,20));
		logicalPanel.add(text);
		JButton btn = new JButton(Messages.getString("MappedVarsCollector.Select")); //$NON-NLS-1$
		btn.setMnemonic('S');
		btn.addActionListener(new SelListener());
		logicalPanel.add(btn);
		panel.add(logicalPanel,BorderLayout.NORTH);
		
		JPanel relationalPanel = new JPanel();
		relationalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("MappedVarsCollector.Relationals"))); //$NON-NLS-1$
		listModel = new DefaultListModel();      
		list = new JList(listModel);

		relationalPanel.add(new JScrollPane(list));
		
		JPanel btnPanel = new JPanel(new BorderLayout());
		JButton addButton = new JButton(Messages.getString("MappedVarsCollector.Add")); //$NON-NLS-1$
		addButton.setMnemonic('A');
		addButton.addActionListener(new AddListener());
		btnPanel.add(addButton,BorderLayout.NORTH);
		
		JButton removeButton = new JButton(Messages.getString("MappedVarsCollector.Remove")); //$NON-NLS-1$
		removeButton.setMnemonic('R');
		removeButton.addActionListener(new RemoveListener());
		// An empty filler panel in the centre keeps Add at the top of the column and Remove at the
		// bottom.
		btnPanel.add(new JPanel(),BorderLayout.CENTER);
		btnPanel.add(removeButton, BorderLayout.SOUTH);
		relationalPanel.add(btnPanel);
		panel.add(relationalPanel,BorderLayout.CENTER);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(Messages.getString("MappedVarsCollector.OK")); //$NON-NLS-1$
		okButton.setMnemonic('O');
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When checkFiles fails, it has already shown a warning, and the dialog stays open
				// with result set to false.
				result = checkFiles();
				if (result)
					close();
			}
		});
		panel2.add(okButton);

		JButton cancel = new JButton(Messages.getString("MappedVarsCollector.Cancel")); //$NON-NLS-1$
		cancel.setMnemonic('C');
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel forces the result to false, so showDialog reports a cancel even if files
				// were chosen.
				result = false;
				close();
			}
		});
		panel2.add(cancel);

		// The btn variable is reused for the Help button; the Select button already has its
		// listener and stays in logicalPanel.
		btn = new JButton(getHelpAction());
		btn.setMnemonic('H');
		panel2.add(btn);

		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		panel.add(panel2, BorderLayout.SOUTH);

		add(panel);

	}



	protected void close() {
		getDialog().dispose();		
	}

	/**
	 * The JDialog is built lazily on the first call, with this panel as its content, then packed
	 * to its preferred size and locked against resizing; later calls return the same window.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),Messages.getString("MappedVarsCollector.SelectMappedVarFiles")); //$NON-NLS-1$

			dialog.setModal(true);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
		}

		return dialog;	
	}



	protected String getHelpIndex() {
		return "IMPORT_MAPPED_VAR_FILES_DIALOG"; //$NON-NLS-1$
	}

	
	public boolean showDialog(ApplicationView applicationView) {
		// Clearing the result first stops a true value from an earlier showing from leaking
		// through; setVisible blocks while the modal dialog is open, so the return reads the value
		// set by OK or Cancel.
		result = false;
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}


	public File getLogicalFile(){
		return logicalFile;
	}
	
	public Object[] getRelationalFiles(){
		// The array keeps the order in which files were added and can hold the same file twice,
		// because AddListener does not check for duplicates.
		return listModel.toArray();
	}

	/**
	 * The checks run in order, the logical file first and then at least one relational file; each
	 * failure shows a warning over the IDE main window and returns false.
	 */
	private boolean checkFiles() {
		if (logicalFile == null) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					Messages.getString("MappedVarsCollector.YouMustSelectLogicalVARFile"), //$NON-NLS-1$
					Messages.getString("MappedVarsCollector.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return false;
		} else {
			if (getRelationalFiles().length == 0) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						Messages.getString("MappedVarsCollector.YouMustSelect1RelationalVARFile"), //$NON-NLS-1$
						Messages.getString("MappedVarsCollector.Warning"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return false;
			}
			
		}
		return true;
	}

	
	
	private class SelListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			// Only a return code of 0 from the chooser replaces the logical file; any other code
			// leaves the earlier choice and the text field unchanged.
			int success = fileChooser
			.showOpenDialog(Ide.getMainWindow(),Messages.getString("MappedVarsCollector.SelectLogicalFile")); //$NON-NLS-1$
				fileChooser.setFileNameURL("");
				 if (success == 0) {
				     File selectedFile = new File(fileChooser.getSelectedURL().getPath());
					if (selectedFile != null) {
						logicalFile = selectedFile;
						text.setText(logicalFile.getAbsolutePath());
					}
				}
		}
	}

	
	
	private class RemoveListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// removeElement removes the first equal entry, so each selected value removes one
			// occurrence from the model.
			Object[] objects = list.getSelectedValues();
			for (int i = 0; i < objects.length; i++) {
				listModel.removeElement(objects[i]);
			}
		}

	}

	private class AddListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int success = fileChooser
			.showOpenDialog(Ide.getMainWindow(),Messages.getString("MappedVarsCollector.SelectRelationalFile")); //$NON-NLS-1$
				fileChooser.setFileNameURL("");
				 if (success == 0) {
				     File selectedFile = new File(fileChooser.getSelectedURL().getPath());
					if (selectedFile != null) {
						// The file is appended without a duplicate check, so the same file can
						// appear in the list more than once.
						listModel.addElement(selectedFile);
					}
				}
		}
	}

}
