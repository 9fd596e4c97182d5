/*
 * Shows a modal dialog where the user picks a relational design of the current design and one of
 * its open Oracle storage designs. showDialog builds the dialog, blocks until it closes and
 * returns true only if OK was pressed. The picks are then read through getPhysicalDesign and
 * getStorageDesign. Choosing a relational design refills the storage combo box and enables OK only
 * when that list is not empty.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;

public class OracleModelSelector {

	private File logicalFile = null;
	private JDialog dialog;
	private boolean result;

	private DefaultListModel listModel = new DefaultListModel();

	private static final int FIELD_WIDTH = 220;
	private static final int FIELD_HEIGHT = 20;
	private Dimension prefDimension = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
	
	private JComboBox cbRelDes;
	private JComboBox cbStorage;
	
	private Design design;
	
	private RelationalDesign physicalDesign;
	private StorageDesign storageDesign;
	private MultidimensionalDesign multidimensionalDesign;
	private String schema = "";
	
	JButton okButton;
	
	public boolean showDialog(ApplicationView currentApp) {

		// Reset first, so closing the window through its frame, which only disposes it, returns
		// false.
		result = false;

		design = currentApp.getCurrentDesign();		
		
		String title = Messages.getString("OracleModelSelector.SelectOracleModel"); //$NON-NLS-1$
		dialog = new JDialog(currentApp.getFrame(), title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setModal(true);

		JPanel bottom = new JPanel(new BorderLayout());

		JPanel main_panel = new JPanel(new GridLayout(0, 1));

		main_panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

		okButton = new JButton(Messages.getString("OracleModelSelector.OK")); //$NON-NLS-1$
		okButton.setEnabled(false);
		JLabel lb = new JLabel(Messages.getString("OracleModelSelector.RelationalModel")); //$NON-NLS-1$
		
		List relDesignList = new ArrayList();
		design.getRelationalDesigns().addAllElementsTo(relDesignList);
		
		lb.setPreferredSize(prefDimension);
		cbRelDes = new JComboBox(relDesignList.toArray());
		cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
		cbRelDes.setPreferredSize(prefDimension);
		cbStorage = new JComboBox();
		cbStorage.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
		cbStorage.setPreferredSize(prefDimension);
		
		// Lists only open storage designs that are StorageDesignOracle. A null selection empties
		// the storage list, while a non-relational item leaves the list and the OK button as they
		// were.
		cbRelDes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Object o = cbRelDes.getSelectedItem();
                if(o == null || o instanceof RelationalDesign == false) {
                	if(o == null) {
						cbStorage.setModel(new DefaultComboBoxModel(new Object[]{}));						
                	}
                	return;
                }
                RelationalDesign relDesign = (RelationalDesign) o;
                List storageDesigns = new ArrayList();
                StorageDesign sd[] = relDesign.getStorageDesignFactory().getOpenStorageDesigns();
                for(int i = 0 ; i < sd.length ; i++) {
                	StorageDesign sDesign = sd[i];
                	if(sDesign instanceof StorageDesignOracle) {
                		storageDesigns.add(sDesign);
                	}
                }
                cbStorage.setModel(new DefaultComboBoxModel(storageDesigns.toArray()));
                if(storageDesigns.size() > 0) {
                	okButton.setEnabled(true);
                } else {
                	okButton.setEnabled(false);
                }
            }
		});

		// The listener is already registered, and JComboBox fires action listeners from
		// setSelectedItem. So the storage list and OK button are set for the first relational
		// design before the dialog shows; with no relational designs, OK stays disabled.
		if(relDesignList.size() > 0) {
			cbRelDes.setSelectedItem(relDesignList.get(0));
		}

		main_panel.add(newRow(lb, cbRelDes));
		lb = new JLabel(Messages.getString("OracleModelSelector.PhysicalOracleModel")); //$NON-NLS-1$
		lb.setPreferredSize(prefDimension);
		main_panel.add(newRow(lb, cbStorage));

		JPanel gp = new JPanel();

		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				result = true;
				// Selections are copied only on OK, so the getters keep their earlier values, null
				// at first, after Cancel.
				physicalDesign = (RelationalDesign) cbRelDes.getSelectedItem();
				storageDesign = (StorageDesign) cbStorage.getSelectedItem();
				if (result) {
					dialog.dispose();
				}
			}
		});

		gp.add(okButton);

		JButton cancelButton = new JButton(Messages.getString("OracleModelSelector.Cancel")); //$NON-NLS-1$
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				result = false;
				dialog.dispose();
			}
		});
		gp.add(cancelButton);

		// OK takes the Cancel button's preferred size so the two buttons match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());

		bottom.add(main_panel, BorderLayout.CENTER);
		bottom.add(gp, BorderLayout.SOUTH);
		dialog.getContentPane().add(bottom);

		// pack must come before centering so the real size is known; setVisible then blocks
		// because the dialog is modal, and the return runs after dispose.
		dialog.pack();

		centerOnScreen(dialog);
		dialog.setResizable(false);
		dialog.setVisible(true);
		
		return result;
	}

	private void centerOnScreen(JDialog dialog) {
		

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();

		// Example: a 1920x1080 screen and a 400x120 dialog give the location (760, 480); integer
		// division drops any odd pixel.
		dialog.setLocation(new Point((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2));
	}

	public File getLogicalFile() {
		return logicalFile;
	}

	public Object[] getRelationalFiles() {
		return listModel.toArray();
	}

	private JPanel newRow(JLabel label, Component item) {
		JPanel pan = new JPanel();
		pan.add(label);
		pan.add(item);
		return pan;
	}
	
	/**
	 * Returns the relational design picked in the first combo box.
	 */
	public RelationalDesign getPhysicalDesign() {
		return physicalDesign;
	}

	public String getSchema() {
		return schema;
	}

	public StorageDesign getStorageDesign() {
		return storageDesign;
	}

	public MultidimensionalDesign getMultidimensionalDesign() {
		return multidimensionalDesign;
	}

}
