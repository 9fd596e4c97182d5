/*
 * Provides the export wizard page for choosing table data and flashback settings, as two tabs plus
 * a summary checkbox. onEntry selects the model's first list as extract data, applies table-only
 * DDL types and publishes the model as EXTRACT_LIST_MODEL for the data panel. onExit copies that
 * entry back to KEY_EXPORT_OBJECTS and lets the flashback pane save its state.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.ui.panels.MultiDataPanel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class DpExpWizTableData extends DefaultTraversablePanel {
	
	 public void onExit(TraversableContext arg0)
			  throws TraversalException
			  {
	    // Copies back the model onEntry published, keeping KEY_EXPORT_OBJECTS in step for later
	    // pages.
	    arg0.put("KEY_EXPORT_OBJECTS", arg0.get("EXTRACT_LIST_MODEL"));
	    _fbp.onExit(arg0);
	  }
	 public void onEntry(TraversableContext dataCtx) {			 			    
		 
		 _eo = ((ExtractListModel)dataCtx.get("KEY_EXPORT_OBJECTS"));
		 
		 // List index 0 is taken as the selected extract data on each entry.
		 _eo.setSelectExtractData(_eo.getList(0));
		 _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));
		
		    // set the ddlTypes
		    _ddlType = doTables();
		    _eo.setDDLTypes(_ddlType);
		    		    
		    dataCtx.put("EXTRACT_LIST_MODEL", _eo);
		    // The data panel reads the model through the context key just written, so the put must
		    // come first.
		    _dp.setDataObjects((ExtractListModel)dataCtx.get("EXTRACT_LIST_MODEL"));
		    dataCtx.getWizardCallbacks()
	        .wizardEnableButtons(true, true, false);
		    dataCtx.getWizardCallbacks()
	        .wizardSetInitialFocus(_dp.getInitialFocus());
		    _fbp.onEntry(dataCtx);
		    _cbGoToSummary.setSelected(false);
	 
	}
	 public Object getExitTransition() {
		 
		 if(_cbGoToSummary.isSelected()){
			 return  "Fin";			 
		 } 
		 // Without the summary shortcut, the flashback options page always follows.
		 return "TRANSFlashbackOptions";
	}
	 
	public DpExpWizTableData() {

		 _dp = new MultiDataPanel();
		 
		 _myjtp = new JTabbedPane();
		 _myjtp.add(DpWizardArb.getString("EXP_DATA_LABEL"), _dp.getPanel());
		 _fbp=new FlashbackPane();
		 _myjtp.add(DpWizardArb.getString("EXP_FLASHBACK_LABEL"), _fbp);
		 setLayout(new GridBagLayout());
		 
		 GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0);
		    add(_myjtp, gbc);
		    
		    // Field initializers run before this body, so _isShowGoToSummary is already true here
		    // and the checkbox is added.
		    if ( _isShowGoToSummary ){
				ResourceUtils.resButton(_cbGoToSummary, 
						StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
				
				gbc = new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
				add(_cbGoToSummary, gbc);
			}
		 
	}
	public DDLTypes doTables() {
		DDLTypes dto = new DDLTypes();
	    dto.setEnable(false);
	    dto.setEnable(false);
	    dto.setTable(true);
	    dto.setShow(false);
	    dto.setShowTable(true);
		return dto;
	}
	

	private static final long serialVersionUID = 1L;

	private DDLTypes _ddlType = null;
	private ExtractListModel _eo = null;
	private MultiDataPanel _dp = null;
	private JTabbedPane _myjtp = null;
	private FlashbackPane _fbp = null;
	protected final JCheckBox _cbGoToSummary = new JCheckBox();
	private boolean _isShowGoToSummary = true;
}
