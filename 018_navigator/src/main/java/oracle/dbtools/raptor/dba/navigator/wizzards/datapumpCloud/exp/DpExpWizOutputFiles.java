/*
 * Shows the wizard page that picks the dump directory and displays the derived dump file name. On
 * entry it takes the ExtractListModel from the context, rebuilds the directory combo from the
 * model's EXP_DIRECTORIES list and selects the stored CLOUD_DMPDIR value when the list contains
 * it. On exit it writes the chosen directory back and sets EXP_REUSEDUMPFILE to false, then always
 * leaves through TRANSITION_FIN to the summary.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class DpExpWizOutputFiles extends DefaultTraversablePanel {
	/**
	 * Last directory array read by getDirectories.
	 */
	private String[] _gotDirectories = null;
private static final long serialVersionUID = 1L;
	private OutputDirectoriesUI _oUI = new OutputDirectoriesUI();
	/**
	 * Set in onEntry; onExit and getDirectories use it, so they rely on onEntry having run first.
	 */
	private ExtractListModel _listModel = null;
	
	private JCheckBox _reuse = null;
	private JCheckBox _appendSysdate = null;
	
	private boolean _isShowGoToSummary = false; 
	
	/**
	 * Read-only, because the name is computed from the base id on each entry.
	 */
	private JTextField _fileName = new JTextField(35);
	private JComboBox _directories = new JComboBox(new String[] {});
	  
	
	public DpExpWizOutputFiles() {

		setLayout(new GridBagLayout());

		add(new JLabel(DpWizardArb.getString("CLOUD_DMP_DIR_LABEL")), 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
    add(_directories, new GridBagConstraints(1, 0, 1, 1, 0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));

		add(new JLabel(DpWizardArb.getString("CLOUD_DMP_FILE_LABEL")), 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

		add(_fileName, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
		

		// fill out panel after required items
		add(Box.createHorizontalGlue(), new GridBagConstraints(4, 0, 1, 1, 10.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The glue cells carry weight 10 in column 4 and in row 2 and take the spare space, which
		// keeps the controls at the top left.
		add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 0.0, 10.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		validate();
		
		_fileName.setEditable(false);
	}
	
	public String[] getDirectories(TraversableContext context) {
		// Reads EXP_DIRECTORIES from the list model with an empty array as the default, so a model
		// with no directories gives an empty combo.
		_gotDirectories = (String[]) DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.EXP_DIRECTORIES,new String[0]);
		return _gotDirectories;

	}
		
	@Override
	public void onEntry(TraversableContext context) {
		// This must be present in the context, because the next line dereferences it.
		_listModel = (ExtractListModel) context.get(DpExpWizMain.KEY_EXPORT_OBJECTS);
		
		// A missing base id gives the text null_%U.DMP, since Java concatenates a null String as
		// "null".
		_fileName.setText((String) _listModel.getPropertyValue(DpExpWizMain.CLOUD_BASE_ID) + DpExpWizMain.CLOUD_DMP_FILE_ENDING);
		
		super.onEntry(context);

		String dir = (String) DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.CLOUD_DMPDIR,"DATA_PUMP_DIR");
		// Cleared first so that repeat visits to the page do not add duplicate entries.
		_directories.removeAllItems();
		
		// Now add 
		boolean found = false;
		for (String s : getDirectories(context)) {
			_directories.addItem(s.toString());
			if(s.equals(dir)) {
				found = true;
			}	
		}
		
		// select in combo
		// if the stored directory (default "DATA_PUMP_DIR") is in the list, select it
		if (found) {
			_directories.setSelectedItem(dir);
		} else {
			_directories.setSelectedItem(0);
		}
	
		context.getWizardCallbacks().wizardEnableButtons(true, true, false);
		

	}

	@Override
	public void onExit(TraversableContext context) throws TraversalException {

		super.onExit(context);

		// Stored back under CLOUD_DMPDIR so that the next onEntry preselects the same directory.
		_listModel.setProperty(DpExpWizMain.CLOUD_DMPDIR, _directories.getSelectedItem().toString());
		
		
		// Reuse is always recorded as false; this page shows no control for it.
		_listModel.setProperty(DpExpWizMain.EXP_REUSEDUMPFILE, Boolean.FALSE);

	}
	
	/**
	 * Matches the transition that the file options state registers to the summary in
	 * DpExpWizMain.getFSM.
	 */
	@Override
	public Object getExitTransition() {
		// always go to the summary
		return DpExpWizMain.TRANSITION_FIN;
	}
}
