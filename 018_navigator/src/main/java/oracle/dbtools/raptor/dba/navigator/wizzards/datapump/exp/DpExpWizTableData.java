/*
 * Drives the table-data page of a Data Pump export, with one tab for choosing table data and one
 * for flashback settings. onEntry takes the model from KEY_EXPORT_OBJECTS, seeds its data
 * selection from list 0, limits its DDL types to tables and also stores it under
 * EXTRACT_LIST_MODEL for the data panel. onExit copies that model back to KEY_EXPORT_OBJECTS and
 * lets the flashback pane save its fields. The next page is the summary when the checkbox is
 * ticked, otherwise flashback options.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.ui.panels.MultiDataPanel;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

public class DpExpWizTableData extends DefaultTraversablePanel {

    private static final long serialVersionUID = 1L;
    
    private DDLTypes _ddlType = null;
    private ExtractListModel _eo = null;
    private MultiDataPanel _dp = null;
    private JTabbedPane _myjtp = null;
    private FlashbackPane _fbp = null;
    
    protected final JCheckBox _cbGoToSummary = new JCheckBox();
    /**
     * Always true in this class, so the constructor always adds the summary checkbox.
     */
    private boolean _isShowGoToSummary = true;
    
    public DpExpWizTableData() {
        _dp= new MultiDataPanel();
        _myjtp = new JTabbedPane();
        _myjtp.add(DpWizardArb.getString("EXP_DATA_LABEL"),_dp.getPanel());
        _fbp = new FlashbackPane();
        _myjtp.add(DpWizardArb.getString("EXP_FLASHBACK_LABEL"),_fbp);
        setLayout(new GridBagLayout());
        add(_myjtp, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        if (_isShowGoToSummary) {
          ResourceUtils.resButton(_cbGoToSummary, StringUtils.stripMnemonic(UiResources.getString("GOTO_SUMMARY")));
          add(_cbGoToSummary, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
        }
    }
    
    
    public void onExit(TraversableContext traversablecontext) throws TraversalException {
      // Copies the model from EXTRACT_LIST_MODEL back to KEY_EXPORT_OBJECTS so later pages read
      // the same object the data panel edited.
      traversablecontext.put("KEY_EXPORT_OBJECTS", traversablecontext.get("EXTRACT_LIST_MODEL"));
      
      _fbp.onExit(traversablecontext);
    }
    
    public void onEntry(TraversableContext traversablecontext) {
        _eo = (ExtractListModel)traversablecontext.get("KEY_EXPORT_OBJECTS");
                    
        // The data selection is reset from the model's list at index 0 on each entry, replacing
        // any earlier selection.
        _eo.setSelectExtractData(_eo.getList(0));     
        _eo.setSourceConnName((String)_eo.getPropertyValue("KEY_CNAME"));     
        _ddlType = doTables();
            
        _eo.setDDLTypes(_ddlType);
        // The data panel reads the model back from this key, so the put must come before
        // setDataObjects.
        traversablecontext.put("EXTRACT_LIST_MODEL", _eo);

        
        _dp.setDataObjects((ExtractListModel)traversablecontext.get("EXTRACT_LIST_MODEL"));
    
        traversablecontext.getWizardCallbacks().wizardEnableButtons(true, true, false);
        traversablecontext.getWizardCallbacks().wizardSetInitialFocus(_dp.getInitialFocus());
        // The flashback pane loads its fields from the same context after the data tab is bound.
        _fbp.onEntry(traversablecontext);
        // Unticked on each entry, so going to the summary needs a fresh choice every visit.
        _cbGoToSummary.setSelected(false);
    }
    
  public Object getExitTransition()
  {
    if (_cbGoToSummary.isSelected()) {
      return "Fin";
    }

    return "TRANSFlashbackOptions";
  }
  
  /**
   * Table-only DDL types, shown only for tables, applied to the model in onEntry.
   */
  public DDLTypes  doTables() {
    DDLTypes d = new DDLTypes();     
    d.setEnable(false);
    d.setEnable(false);
    d.setTable(true);
    d.setShow(false);
    d.setShowTable(true);
    
    return d;
  }
}
