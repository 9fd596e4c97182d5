/*
 * Modal dialog that asks for a catalog (database) name and a multidimensional model for the XMLA
 * export. The constructor builds the form, fills the name field with the design name and
 * preselects the design's current multidimensional model. showDialog makes the dialog visible,
 * which blocks until OK or Cancel closes it, and then returns result. Only OK with a non-empty
 * name sets result to true and copies the entries into catalog and multidimensionalDesign, which
 * the caller then reads through the getters; after a cancel these keep "" and null.
 */
package oracle.dbtools.crest.exports.xmla;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;

@SuppressWarnings("serial")
public class XMLAExportOptions extends CustomDialog
{
	private File logicalFile = null;
	private JDialog dialog;
	/**
	 * False until OK passes checkSettings; showDialog returns it once the modal dialog closes.
	 */
	private boolean result;
	private DefaultListModel listModel;
	
	private static final int FIELD_WIDTH = 200;
	private static final int FIELD_HEIGHT = 20;
	private Dimension prefDimension = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
	private JTextField tfCatalog;
	private JComboBox cbMDM;
	private Design design;
	/**
	 * Set only by checkSettings; the local variable in the constructor shadows it, so it stays
	 * null until OK succeeds.
	 */
	private MultidimensionalDesign multidimensionalDesign;
	
	/**
	 * Filled from the text field only when OK is pressed.
	 */
	private String catalog="";
	
	/**
	 * Constructs a dialog to enter the database name and choose the
	 * dimensional model for the XMLA export.
	 */
	public XMLAExportOptions(ApplicationView applicationView)
	{
		super(applicationView);
		this.setLayout(new BorderLayout());
		result = false;
		design = applicationView.getCurrentDesign();
		
		JPanel main = new JPanel(new BorderLayout());
		JPanel panelRelational = new JPanel(new GridLayout(0, 1));
		
		panelRelational.setBorder(BorderFactory.createTitledBorder(""));
		JLabel lblDatabaseName = new JLabel(Messages.getString("XMLAExportOptions.DatabaseName"));
		lblDatabaseName.setPreferredSize(prefDimension); //$NON-NLS-1$
		tfCatalog = new JTextField(applicationView.getDesignName());
		tfCatalog.setPreferredSize(prefDimension);
		
		panelRelational.add(newRow(lblDatabaseName, tfCatalog));
		
		// A local variable, used only to preselect the combo box.
		MultidimensionalDesign multidimensionalDesign = design.getMultidimensionalDesign();
		
		JLabel lblLogicalModel = new JLabel(Messages.getString("XMLAExportOptions.DimensionalModel"));
		lblLogicalModel.setPreferredSize(prefDimension); //$NON-NLS-1$
		// Lists every multidimensional design of the current design.
		cbMDM = new JComboBox(design.getMultidimensionalDesigns().toArray());
		cbMDM.setFont(cbMDM.getFont().deriveFont(Font.PLAIN));
		cbMDM.setPreferredSize(prefDimension);
		// If the non-editable combo box does not contain this model, the selection is not changed.
		cbMDM.setSelectedItem(multidimensionalDesign);
		panelRelational.add(newRow(lblLogicalModel, cbMDM));
		
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton btnOK = new JButton(Messages.getString("XMLAExportOptions.OK")); //$NON-NLS-1$
		btnOK.setMnemonic(KeyEvent.VK_O);
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Set before close so that showDialog, whose modal setVisible call returns when
				// the dialog is disposed, reads the outcome.
				result = checkSettings();
				if (result)
				{
					close();
				}
			}
		});
		buttonPanel.add(btnOK);
		JButton btnCancel = new JButton(Messages.getString("XMLAExportOptions.Cancel")); //$NON-NLS-1$
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Cancel always reports false, even if earlier fields were valid.
				result = false;
				close();
			}
		});
		buttonPanel.add(btnCancel);
		JButton btnHelp = new JButton(getHelpAction());
		btnHelp.setMnemonic(KeyEvent.VK_H);
		buttonPanel.add(btnHelp);
		btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		main.add(panelRelational, BorderLayout.CENTER);
		main.add(buttonPanel, BorderLayout.SOUTH);
		this.add(main);
	}

	/**
	 * closes the dialog. Interface method.
	 */
	@Override
	protected void close()
	{
		// Disposing the modal dialog ends the blocking setVisible call in showDialog.
		getDialog().dispose();
	}

	/**
	 * Get associated dialog window. <br class="none" />
	 * 
	 * @return Window
	 */
	@Override
	protected Window getDialog()
	{
		// Built once on first use, so this panel is added to the content pane only one time.
		if (dialog == null)
		{
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("XMLAExportOptions.XMLAExportOptions")); //$NON-NLS-1$
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);			
			// Modal, so setVisible blocks the calling thread until close runs.
			dialog.setModal(true);
			dialog.pack();
			dialog.setResizable(false);
			CommonUtil.centerOnScreen(dialog);			
		}
		return dialog;
	}

	/**
	 * @return the string contains information about the help topic associated with
	 *         the current dialog
	 */
	@Override
	protected String getHelpIndex()
	{
		return "EXPORT_XMLA_DIALOG";
	}

	/**
	 * Shows dialog and returns after user has responded. <br class="none" />
	 * <br class="none" />
	 * 
	 * @return boolean
	 */
	public boolean showDialog()
	{
		getDialog().setVisible(true);
		return result;
	}

	/**
	 * @return the logicalFile or null if not selected
	 */
	public File getLogicalFile()
	{
		return logicalFile;
	}

	/**
	 * @return the files paths
	 */
	public Object[] getRelationalFiles()
	{
		return this.listModel.toArray();
	}

		private boolean checkSettings()
		{
			// Only an exactly empty string is rejected; a name of spaces passes.
			catalog=tfCatalog.getText();
			if ("".equalsIgnoreCase(catalog))
			{
				JOptionPane
				.showMessageDialog(
						Ide.getMainWindow(),
						Messages.getString("XMLAExportOptions.YouHveToSpecifyDatabaseName"),
						Messages.getString("XMLAExportOptions.Warning"),
						JOptionPane.WARNING_MESSAGE);
				// Returning false keeps the dialog open so the user can correct the name.
				return false;
				
			}
			// Null if the combo box has no models.
			multidimensionalDesign=(MultidimensionalDesign)cbMDM.getSelectedItem();
			return true;
		}

	/**
	 * Puts the label and the component side by side in one row of the grid.
	 */
	private JPanel newRow(JLabel label, Component comp)
	{
		JPanel row = new JPanel();
		row.add(label);
		row.add(comp);
		return row;
	}

	public String getCatalog() {
		return catalog;
	}

	public MultidimensionalDesign getMultidimensionalDesign() {
		return multidimensionalDesign;
	}
}
