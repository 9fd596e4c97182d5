/*
 * Builds and shows a modal dialog where the user picks a relational design from the current
 * design, one of that design's open Oracle storage designs, and cube discovery options: a minimum
 * dimension count, a match method and a fact-entities-only flag. showDialog lays out the
 * components, wires listeners and blocks until the dialog is disposed. The OK and Cancel listeners
 * set the returned flag, and OK also copies the chosen relational design, storage design and
 * checkbox state into fields. Callers read the choices through getters after showDialog returns.
 * The spinner and match method getters read their components directly, so showDialog must have run
 * before they are called.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;

/**
 * This class displays a dialog that enables a user to select a
 * relational model and its Oracle physical model, together with
 * the cube discovery options.
 */
public class FromOracleModelSelector {
	private File logicalFile = null;
	private JDialog dialog;
    /**
     * Reset to false at the start of each showDialog and set to true only by the OK listener, so
     * closing the window with its close button also yields false.
     */
    private boolean result;
    private DefaultListModel listModel = new DefaultListModel();
    private static final int FIELD_WIDTH = 220;
    private static final int FIELD_HEIGHT = 20;
    /**
     * One preferred size of 220 by 20 shared by labels and inputs so the label/field rows line up.
     */
    private java.awt.Dimension prefDimension = new java.awt.Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    
    private JComboBox cbRelDes;
    private JComboBox cbStorage;
    private Design design;
    private RelationalDesign physicalDesign;
    private StorageDesign storageDesign;
    private MultidimensionalDesign multidimensionalDesign;
    private String schema = "";
    
    private JButton okButton;
    private JSpinner jspinner;
    private boolean useFactTables;
    private JCheckBox chbFactTablesOnly;
    private JComboBox cbSearch;
    /**
     * Options of the match method combo; getSearchMethod casts the selected entry to String, so
     * that cast only succeeds if these entries are strings.
     */
    private Object[] searchList = new Object[]{
    		EngineerFromOracle.USE_FK,
    		EngineerFromOracle.USE_COLUMN_NAMES};
    
    /*
     * shows the modal dialog and returns true if OK was pressed
     */
    public boolean showDialog(final ApplicationView appView)
    {
    	// Cleared so that an OK from an earlier call cannot leak into this one.
    	result = false;
    	design = appView.getCurrentDesign();
        dialog = new JDialog(appView.getFrame(), Messages.getString("FromOracleModelSelector.SelectOracleModel")); //$NON-NLS-1$
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Modality makes setVisible below block until dispose, which is why result can be returned
        // right after it.
        dialog.setModal(true);
    	JPanel panel = new JPanel(new BorderLayout());
        JPanel itemPanel = new JPanel(new GridLayout(0, 1));
        itemPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FromOracleModelSelector.OracleModel"))); //$NON-NLS-1$

        JPanel itemPanel2 = new JPanel(new GridLayout(0, 1));
        itemPanel2.setBorder(BorderFactory.createTitledBorder(Messages.getString("FromOracleModelSelector.CubeDiscoveryOptions"))); //$NON-NLS-1$
        JPanel middlePanel = new JPanel(new GridLayout(0, 1));
        middlePanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
		okButton = new JButton(Messages.getString("FromOracleModelSelector.OK")); //$NON-NLS-1$
		// OK starts disabled; only the relational combo listener enables it, once the selected
		// relational design has at least one open Oracle storage design.
		okButton.setEnabled(false);
		JLabel lbRelDes = new JLabel(Messages.getString("FromOracleModelSelector.RelationalModel")); //$NON-NLS-1$
		List relList = new ArrayList();
		design.getRelationalDesigns().addAllElementsTo(relList);
		lbRelDes.setPreferredSize(prefDimension);
		cbRelDes = new JComboBox(relList.toArray());
        cbRelDes.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
		cbRelDes.setPreferredSize(prefDimension);
		cbStorage = new JComboBox();
        cbStorage.setFont(cbRelDes.getFont().deriveFont(Font.PLAIN));
		cbStorage.setPreferredSize(prefDimension);
		// Rebuilds the storage combo from the selected relational design, keeping only
		// StorageDesignOracle instances. For example, two open storage designs of which one is
		// Oracle give a one-entry list and an enabled OK button. A null selection just empties the
		// list.
		cbRelDes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Object si = cbRelDes.getSelectedItem();
				if (si != null && si instanceof RelationalDesign) {
					RelationalDesign rd = (RelationalDesign)si;
					List storList = new ArrayList();
					StorageDesign[] sds = rd.getStorageDesignFactory().getOpenStorageDesigns();
					for (int i = 0; i < sds.length; i++) {
						StorageDesign sd = sds[i];
						if (sd instanceof StorageDesignOracle) {
							storList.add(sd);
						}
					}
					cbStorage.setModel(new DefaultComboBoxModel(storList.toArray()));
					if (storList.size() > 0) {
						okButton.setEnabled(true);
					} else {
						okButton.setEnabled(false);
					}
				} else if (si == null) {
					cbStorage.setModel(new DefaultComboBoxModel(new Object[0]));
				}
				
			}
        });
        // setSelectedItem fires the action listener added above, so the storage combo gets filled
        // and OK gets its state; it must come after addActionListener for that to happen. With no
        // relational designs, the storage list stays empty and OK stays disabled.
        if (relList.size() > 0) {
        	cbRelDes.setSelectedItem(relList.get(0));
        }
        itemPanel.add(newRow(lbRelDes, cbRelDes));
        
        final JLabel lbOracle = new JLabel(Messages.getString("FromOracleModelSelector.PhysicalOracleModel")); //$NON-NLS-1$
        lbOracle.setPreferredSize(prefDimension);
        itemPanel.add(newRow(lbOracle, cbStorage));
        JPanel selectPanel = new JPanel();
        selectPanel.setPreferredSize(prefDimension);
        // Empty panel used as a spacer row in the grid.
        itemPanel.add(selectPanel);
        
        
        
        
        // Initial value 3, range 3 to 100, step 1; the lower bound matches the fallback of 3 in
        // getMinDimensions.
        SpinnerNumberModel snm = new SpinnerNumberModel(3, 3, 100, 1);
        jspinner = new JSpinner(snm);
        
        final JLabel minDim = new JLabel(Messages.getString("FromOracleModelSelector.MinimumDimensions")); //$NON-NLS-1$
        minDim.setPreferredSize(prefDimension);
        jspinner.setPreferredSize(prefDimension);
        itemPanel2.add(newRow(
                minDim, jspinner));
        
        final JLabel lbSearchMethod = new JLabel(Messages.getString("FromOracleModelSelector.MatchMethod")); //$NON-NLS-1$
        lbSearchMethod.setPreferredSize(prefDimension);
        cbSearch = new JComboBox(searchList);
        cbSearch.setPreferredSize(prefDimension);
        itemPanel2.add(newRow(
                lbSearchMethod, cbSearch));
        
        final JLabel lbCheckBox = new JLabel(Messages.getString("FromOracleModelSelector.UseFactEntitiesOnly")); //$NON-NLS-1$
        lbCheckBox.setPreferredSize(prefDimension);
        chbFactTablesOnly = new JCheckBox();
        chbFactTablesOnly.setPreferredSize(prefDimension);
        itemPanel2.add(newRow(
                lbCheckBox, chbFactTablesOnly));
        JPanel buttonPanel = new JPanel();
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
               result = true;
               // Copied into fields so they remain readable after dispose. The casts hold because
               // the storage combo only ever receives StorageDesignOracle entries.
               physicalDesign = (RelationalDesign) cbRelDes.getSelectedItem();
               storageDesign = (StorageDesign)cbStorage.getSelectedItem();
               useFactTables = chbFactTablesOnly.isSelected();
               if (result) {
                   dialog.dispose();
               }
			}
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(Messages.getString("FromOracleModelSelector.Cancel")); //$NON-NLS-1$
        cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel and the window close button both leave result false; either way
                // showDialog returns false.
                result = false;
                dialog.dispose();
            }
        });
        
        middlePanel.add(itemPanel);
        middlePanel.add(itemPanel2);
        buttonPanel.add(cancelButton);
        // OK gets the same size as Cancel, whose size comes from MessageDialogs.BUTTON_SIZE_EX.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        panel.add(middlePanel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        dialog.getContentPane().add(panel);
        // Packing first gives the dialog its real size; centering before it would use 0 by 0 and
        // put the dialog's corner at the screen centre.
        dialog.pack();
        centerOnScreen(dialog);
        dialog.setResizable(false);
        dialog.setVisible(true);
        return result;
    }
    
    
    /*
     * center dialog on screen 
     */
    private void centerOnScreen(final JDialog aDialog) {
        // Centres on the full default screen, e.g. a 1920 by 1080 screen and a 500 by 400 dialog
        // give (710, 340); a dialog larger than the screen gets negative coordinates.
        java.awt.Dimension screenDims = Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension size = aDialog.getSize();
        Point pos = new Point((screenDims.width - size.width) / 2,
                              (screenDims.height - size.height) / 2);
        aDialog.setLocation(pos);
    }

    public File getLogicalFile() {
        return logicalFile;
    }

    public Object[] getRelationalFiles() {
        return listModel.toArray();
    }
    
    /**
     * Default JPanel flow layout places the label then the component side by side.
     */
    private JPanel newRow(JLabel l, Component c) {
        JPanel pnl = new JPanel();
        pnl.add(l);
        pnl.add(c);
        return pnl;
    } 
    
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
	public int getMinDimensions() {
		// Read live from the spinner, so the value is returned even after Cancel. An int-based
		// SpinnerNumberModel yields Integer values; 3 is the fallback for anything else.
		Object o = jspinner.getValue();
		if (o instanceof Integer) {
			return (Integer)o;
		}
		// take default
		return 3;
	}
	
	public boolean isUseFactTablesOnly() {
		// Set only when OK is pressed.
		return useFactTables;
	}
	public String getSearchMethod() {
		// Read live from the combo regardless of whether OK or Cancel closed the dialog.
		Object o = cbSearch.getSelectedItem();
		return (String)o;
	}


}
