/*
 * Swing panel for the file-options step of the export wizard, with output directories in an
 * OutputDirectoriesUI and a choice between no overwrite, overwriting an existing dump file, or
 * appending the system date. It also has a box to jump to the summary. onEntry fetches the shared
 * ExtractListModel from the context under KEY_EXPORT_OBJECTS and fills the panel from its
 * properties; onExit writes the two dump-file flags back. The database version and EXP_UTL_FILE
 * decide whether the overwrite option is enabled, and getExitTransition returns one of the two
 * transitions getFSM registers for this step.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.Version;

public class DpExpWizOutputFiles extends DefaultTraversablePanel {
	
/**
 * Directory list last read from the list model; onEntry resets it and getDirectories fills it
 * again.
 */
private String[] _gotDirectories = null;

    private static final long serialVersionUID = 1L;
	
	private OutputDirectoriesUI _oUI = new OutputDirectoriesUI();

    /**
     * Set from the wizard context in onEntry; getDirectories, the version check and onExit all
     * need onEntry to have run first.
     */
    private ExtractListModel _listModel	= null;	
    
	protected final JCheckBox _cbGoToSummary = new JCheckBox();

    private JRadioButton _neither = null;
    
    private JRadioButton _reuse = null;
    private JRadioButton _appendSysdate = null;

	/**
	 * Warning shown below the overwrite option; onEntry removes it or adds it again at grid row 5,
	 * depending on the database version.
	 */
	private JLabel _utlFile10g = new JLabel(DpWizardArb.getString("EXP_OVERWRITE_EXISTING_WARN_FOR_10G"));

    /**
     * Read only in the constructor, so changing it afterwards would not add or remove the
     * go-to-summary box.
     */
    private boolean _isShowGoToSummary = true;

    public DpExpWizOutputFiles() {
		// Initialize the panel
        setLayout(new GridBagLayout());
        // Grid rows: directories 0 to 2, no overwrite 3, overwrite 4, warning 5, append system
        // date 6, vertical glue 7, go to summary 8.
        add(_oUI,
            			new GridBagConstraints(0,  0, 3, 3, 0, 0, 
            				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		    _neither =  new JRadioButton(DpWizardArb.getString("EXP_DEFAULT_NO_OVERWRITE"));
		    _reuse = new JRadioButton();
		    _reuse.setSelected(false);
		    _appendSysdate = new JRadioButton();
		    _appendSysdate.setSelected(false);
			
		    // grouping the buttons
			final ButtonGroup directOverwriteButtons = new ButtonGroup();
			// The group keeps at most one of the three options selected, and selecting neither
			// afterwards makes it the starting choice.
			directOverwriteButtons.add(_neither);
			directOverwriteButtons.add(_reuse);
			directOverwriteButtons.add(_appendSysdate);
			_neither.setSelected(true);
			
			// Set listeners for the buttons
			_reuse.addItemListener(
        			new ItemListener()
        			{
                                public void itemStateChanged(ItemEvent evt) {
                                    if (evt.getStateChange() == ItemEvent.SELECTED) {
                                	_appendSysdate.setSelected(false);
                                    }
                                }
        			}
        			);
			_appendSysdate.addItemListener(
        			new ItemListener()
        			{
                                public void itemStateChanged(ItemEvent evt) {
                                    if (evt.getStateChange() == ItemEvent.SELECTED) {
                                	_reuse.setSelected(false) ;
                                    }
                                }
        			}
        			);
            add(_neither,
        			new GridBagConstraints(0,  3, 3, 1, 0, 0, 
        				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			_reuse.setText(DpWizardArb.getString("EXP_OVERWRITE_EXISTING_FILE"));
	    			add(_reuse,
        			new GridBagConstraints(0,  4, 3, 1, 0, 0, 
        				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			_appendSysdate.setText(DpWizardArb.getString("EXP_APPEND_SYSDATE_LABEL"));
			
			add(_utlFile10g,  	new GridBagConstraints(0, 5, 3, 1, 0,0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
			
			
			add(_appendSysdate,
        			new GridBagConstraints(0,  6, 3, 1, 0, 0, 
        				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		    // Horizontal glue in column 4 with weight 10 takes up spare width, so the controls
		    // stay on the left.
		    add(Box.createHorizontalGlue(), new GridBagConstraints(4, 0, 1, 1, 10.0, 0.0
        				, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
        					new Insets(0, 0, 0, 0), 0, 0));

			  // Vertical glue in row 7 takes up spare height, so the rows above stay at the top
			  // and the go-to-summary box in row 8 sits below them.
			  add(Box.createVerticalGlue(), new GridBagConstraints(0, 7, 1, 1, 0, 10.0
    				, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
    					new Insets(0, 0, 0, 0), 0, 0));
		    if(_isShowGoToSummary){
		    	ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));	
			    add(_cbGoToSummary,
			            new GridBagConstraints(0, 8, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
			                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		    }
			this.validate();
    }

	public String[] getDirectories(TraversableContext context){
        // Reads EXP_DIRECTORIES from _listModel, with an empty array as the initial value, so
        // _listModel must already be set.
        _gotDirectories = (String[])DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.EXP_DIRECTORIES, new String[]{});
        return _gotDirectories;
    }

    /** Entry */	
    public void onEntry(TraversableContext context)	 {
		// Must come first, because every later step here and in onExit reads or writes this model.
		_listModel	= (ExtractListModel) context.get	(DpExpWizMain.KEY_EXPORT_OBJECTS);
        super.onEntry(context);   
        // Make sure we always re-read our local directory list
        _gotDirectories = null;
        _oUI.setDirectories(this.getDirectories(context));
        _oUI.onEntry(context);

	    // Selecting neither first covers the case where both stored flags are false; if both are
	    // TRUE, the append-system-date call runs last and the group leaves that option selected.
	    _neither.setSelected(true);
	     _reuse.setSelected(
	    		((Boolean)DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.EXP_REUSEDUMPFILE, Boolean.FALSE)).equals(Boolean.TRUE));
	    _appendSysdate.setSelected(
	    		((Boolean)DpWizCommon.getOrInitializeList(_listModel, DpExpWizMain.EXP_APPENDSYSDATEDUMPFILE, Boolean.FALSE)).equals(Boolean.TRUE));
	    // The go-to-summary box is cleared on every entry, so by default the wizard goes on to the
	    // schedule step.
	    _cbGoToSummary.setSelected(false);
	
 		Version version = (Version) _listModel.getPropertyValue(DpExpWizMain.EXP_VERSION);
		// The first check passes 10.9 as the upper bound and the second as the lower bound; on the
		// first branch the warning is removed and overwriting stays enabled.
		if (DBUtil.checkVersion(version, null, new Version("10.9"))) {
			this.remove(_utlFile10g);
			this._reuse.setEnabled(true);
		} else if (DBUtil.checkVersion(version, new Version("10.9"), null)) {
			// EXP_UTL_FILE must hold a non-null Boolean here, since it is cast and then compared
			// with equals; TRUE keeps overwriting enabled.
			if (((Boolean) _listModel.getPropertyValue(DpExpWizMain.EXP_UTL_FILE)).equals(Boolean.TRUE)) {
				// Reusing a dump file is allowed when a UTL file is available
				this.remove(_utlFile10g);
				this._reuse.setEnabled(true);
			} else {
				// Removing the warning before adding it keeps a single copy at row 5, however
				// often the step is entered.
				this.remove(_utlFile10g);
				add(_utlFile10g,  	new GridBagConstraints(0, 5, 3, 1, 0,0, 
            			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
				// A selected overwrite option loaded from the model moves back to neither before
				// the option is disabled, so no disabled option stays selected.
				if(this._reuse.isSelected()){
					this._neither.setSelected(true);
				}
				this._reuse.setEnabled(false);
			}
		}

       context.getWizardCallbacks().wizardEnableButtons(true,true,false);
  	}
    
    @Override
    public void onExit(TraversableContext context) throws TraversalException
    {
        super.onExit(context);
        // Update the output directories
        _oUI.onExit(context);
	    
	    // Both flags are written on every exit, so clearing a choice stores false rather than
	    // leaving an earlier true in the model.
	    if(this._reuse.isSelected()){
	    	_listModel.setProperty(DpExpWizMain.EXP_REUSEDUMPFILE, true);
	    }
	    else{ 
	    	_listModel.setProperty(DpExpWizMain.EXP_REUSEDUMPFILE, false);
	    }
	    
	    if(this._appendSysdate.isSelected()){
	    	_listModel.setProperty(DpExpWizMain.EXP_APPENDSYSDATEDUMPFILE, true);
	    }
	    else{ 
	    	_listModel.setProperty(DpExpWizMain.EXP_APPENDSYSDATEDUMPFILE, false);
	    }
    }
    public Object getExitTransition(){
    	// TRANSITION_FIN skips the schedule step and goes straight to the summary; both names
    	// returned here are registered from STATE_FILE_OPTIONS in getFSM.
    	if(this._cbGoToSummary.isSelected()){
    		return(DpExpWizMain.TRANSITION_FIN);
    	} 
    	return(DpExpWizMain.TRANSITION_SCHEDULE_OPTIONS);
    }
}
