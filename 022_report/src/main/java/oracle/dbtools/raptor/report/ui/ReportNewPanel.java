/*
 * Hosts a ReportCreatePanel and lets the user run its SQL as a test report. Either test button
 * builds a DisplayModel from the create panel's name, description, style, the path given by
 * setPath, and the SQL of the chosen editor. showTest then opens a connection and shows the
 * results in a dialog. The public getModel builds the same model from the regular SQL editor.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.controls.display.IDisplayDetail;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

/**
 * This class creates a new report: report create page which leads to various pages dependonthere style of report   
 */
public class ReportNewPanel extends JPanel{
  /**
   * _newReport holds all of the user's input; _path is copied into each model built, so setPath
   * must come first.
   */
  private ReportCreatePanel _newReport;
  private String _dbName;
  private String _path;
  
  public ReportNewPanel() {
    init();
  }
  
  private void init() {
    this.setPreferredSize(new Dimension(400, 300));
    this.setLayout(new GridBagLayout());
    _newReport = new ReportCreatePanel();      
    this.add(_newReport,  new GridBagConstraints(0, 0, 1, 1, 1.0,1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0)); 
    // Mode 1 tests the regular SQL editor; mode 2 tests the large editor.
    _newReport.getTestReportButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        displayTestReportDialog(1);
      }
    });
    
    _newReport.getLargeEditorTestReportButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        displayTestReportDialog(2);
      }
    });  
  }
  
  
  private void displayTestReportDialog(int mode) {
    String connectionName=null;
    
    String sql;
    if (mode==1) {
      sql = _newReport.getSql();
    } else {
      sql = _newReport.getSqlFromLargeEditor();
    }

    // Null or empty SQL shows an error and stops before any model or connection is made.
    if (sql == null || sql.isEmpty()) {
       MessageDialog.error(ReportNewPanel.this, ReportArb.getString("TEST_REPORT_ERROR_SQL_MISSING"), ReportArb.getString("TEST_REPORT_ERROR_TITLE"), null);
       return;
    }

                
    DisplayModel model= getModel(sql);
    showTest(model,_dbName);
  }
  
  public void showTest(DisplayModel model,String connectionName) {
    
    // With no connection name, ReportUtils.getNewConnection supplies one.
    if (connectionName==null) {
      connectionName=  ReportUtils.getNewConnection();
    }
    // Fetching the connection is an attempt to open it; a DBException is ignored because the open
    // check below decides whether to continue.
    try {
      Connections.getInstance().getConnection(connectionName);
    } catch (DBException e) {
      // connection state is checked below
    }
    if (connectionName==null || !Connections.getInstance().isConnectionOpen(connectionName)) { return;}

    
    model.setConnName(connectionName);
    DisplayPanel displayPanel = new DisplayPanel(model);
    // Bind prompting is armed before the refresh, so the first run asks for bind values.
    displayPanel.promptForBindsOnNextRun(true);
    displayPanel.refresh(true);

    // The results dialog is 400x400 pixels, placed at screen position (300, 20).
    Dimension dim = new Dimension(400, 400);
    JEWTDialog d;
    try {
        d = (JEWTDialog) OnePageWizardDialogFactory.createJEWTDialog(displayPanel, null, ReportArb.getString("TEST_REPORT_TITLE"), 16);
        d.setPreferredSize(dim);
        d.setSize(dim);
        d.setLocation(300, 20);
        d.runDialog();
    } catch (Exception e) {
        // do nothing
    }
    // The display panel is closed after the dialog returns, and also when opening the dialog
    // failed.
    displayPanel.close();  
  }
  
  public DisplayModel getModel() {
      return getModel(null);
  }
  private DisplayModel getModel(String sql) {
    DisplayModel model= new DisplayModel(_newReport.getName(), _newReport.getDescription(),"true",null);
    model.setStyle(_newReport.getStyle());
    
    model.setPath(_path);
    
    // Null SQL falls back to the main editor. CRLF line ends become LF, e.g. "select 1\r\nfrom
    // dual" becomes "select 1\nfrom dual".
    sql=sql==null?_newReport.getSql().replaceAll("\r\n","\n"):sql.replaceAll("\r\n","\n");
      
    Query rspec = new Query();
    rspec.setSql(sql);
    // The model always carries exactly one Query.
    List<Query> query = new ArrayList<Query>();
    query.add(rspec);
    
    model.setQueries(query);
    IDisplayDetail detail=null;
    try{
      // The detail panel for the style supplies extra values. If the lookup fails or finds
      // nothing, the extra values are not set.
      detail=DisplayRegistry.getDetailPanel(_newReport.getStyle());
    }catch(Exception e){
      
    }
    if (detail != null) {
      model.setExtValues(detail.getValues());
    }
    return model;
  }
  
  public void setPath(String path) {
      this._path = path;
  }
  
  public ReportCreatePanel getCreateReportPanel() {
      return this._newReport;    
  }
  
  public String getMasterReportName() {
      return  _newReport.getName();
  }  
  
  public String getSQL() {
      return _newReport.getSql();
  }
}
