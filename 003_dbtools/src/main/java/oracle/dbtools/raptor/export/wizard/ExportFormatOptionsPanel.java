/*
 * Swing panel that edits export format settings held in an `ExtractDataFormat`. The panel-building
 * methods lay components into `_formatPanel` with GridBag constraints, using `_row` as a running
 * row counter. Row 0 holds the format combo and header option, and later rows are claimed with
 * `++_row` when a widget group is first created. Each widget group is created once behind a null
 * check and then reused on later builds, keeping its original row. `getFormatProperties` copies
 * the text fields back into the format for whichever options are supported. The fields it reads
 * are created by the init methods, so a panel must be built before the values are read.
 */
package oracle.dbtools.raptor.export.wizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.datatools.ui.BaseFormatOptionsPanel;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.format.IExportFormatOptions;
import oracle.ide.util.ResourceUtils;

public class ExportFormatOptionsPanel extends BaseFormatOptionsPanel {

  private static final long serialVersionUID = 1L;

  private boolean  _isBasicInit = false;

  private JTextField _tableName;
  private JCheckBox _saveQuery;

  private JTextField _queryName;

  private JTextField _dataName;

  private GridBagConstraints _tableNameConstraints;
  private GridBagConstraints _tableNameLabelConstraints;
  private GridBagConstraints _dataNameLabelConstraints;
  private GridBagConstraints _dataNameConstraints;
  private GridBagConstraints _saveQueryConstraints;
  private GridBagConstraints _queryNameConstraints;
  
  private JLabel _tableNameLabel;
  private JLabel _dataNameLabel;

private JLabel _keywordsLabel;

private JLabel  _subjectLabel;

private JLabel  _titleLabel;
  
  private JTextField _keywords;

private JTextField _subject;

private JTextField _title;

private GridBagConstraints _keywordsLabelConstraints;

private GridBagConstraints _subjectLabelConstraints;

private GridBagConstraints _titleLabelConstraints;

private GridBagConstraints _keywordsConstraints;

private GridBagConstraints _subjectConstraints;

private GridBagConstraints _titleConstraints;

  /**
   * Creates its own format from the usage and format name and takes that format's options object.
   * The other constructor leaves both to the base class.
   */
  public ExportFormatOptionsPanel(int usage, String formatName) {
    super();
    _dataFormat = new ExtractDataFormat(usage, formatName);
    _options = _dataFormat.getOptions();
  }

  public ExportFormatOptionsPanel(BaseDataFormat dataFormat) {
    super(dataFormat);
  }
  
  /**
   * For Excel and ExcelX the format is returned without any copy from the widgets. Otherwise only
   * the base copy runs, not this class's override, so the table, worksheet, query and PDF values
   * are not written here.
   */
  public BaseDataFormat getProperties() {
    if (!_dataFormat.isExcel() && !_dataFormat.isExcelX()) {
      super.getFormatProperties();
    }
    return _dataFormat;
  }
  
  /**
   * The fields are read only for options the format supports. The PDF fields are read whenever the
   * format is PDF.
   */
  public BaseDataFormat getFormatProperties() {
    super.getFormatProperties();
    IExportFormatOptions options = (IExportFormatOptions)_options;
    // Setting the _dataFormat table name.
    ExtractDataFormat dataFormat = (ExtractDataFormat)_dataFormat;
    if ( options.isTableNameSupported() ) {
      dataFormat.setTableName( _tableName.getText() );
    }
    if ( options.isDataNameSupported() ) {
      dataFormat.setDataName( _dataName.getText() );
    }
    if ( options.isQuerySupported() ) {
      dataFormat.setQueryName( _queryName.getText() );
      dataFormat.isQuerySaved( _saveQuery.isSelected() );
    }
    if(_dataFormat.isPDF()) {
  	  dataFormat.setTitle(_title.getText());
  	  dataFormat.setSubject(_subject.getText());
  	  dataFormat.setKeywords(_keywords.getText());;
    }
    return _dataFormat;
  }

  /**
   * Resets to row 0 and shows only the format combo. Each call creates a fresh label and combo.
   */
  public JPanel getLimitedFormatPanel() {
    _row = 0;
    initFormatComponent();
    addFormatComponent();
    return _formatPanel;
  }


  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.datatools.ui.BaseFormatOptionsPanel#getFormatPanel()
   */
  public JPanel getFormatPanel() {
    // The format combo stays enabled only for the export wizard usage. PDF formats get the title,
    // subject and keywords rows in place of the base format components.
    _row = 0;
    addBasicComponents();
    if ( _dataFormat.getUsage() != BaseDataFormat.EXPORT_WIZARD ) {
      enableFormatComponent(false);
    }
    if(_dataFormat.isPDF()) {
      addPDFComponents(); 
    } else {
    	addFormatComponents();
    	addLeftEnclosureListener();
    	if ( _dataFormat.getUsage() == BaseDataFormat.EXPORT_PREFERENCES ) {
    		addFormatPreferenceComponents();
    	}
    }
    return _formatPanel;
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.datatools.ui.BaseFormatOptionsPanel#addBasicComponents()
   */
  protected void addBasicComponents() {
    _row = 0;
    if ( !_isBasicInit ) { 
      if (_dataFormat.isHeaderOptionSupported()) {
        super.initHeader();
      }
      initFormatComponent();
    }
    if (_dataFormat.getFormats().length > 0) {
      _formatPanel.add(_formatLabel, new GridBagConstraints(0,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,0,0,8),0,0));
      _formatPanel.add(_format, new GridBagConstraints(1,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
      if (_dataFormat.isHeaderOptionSupported()) {
        _formatPanel.add(_header, new GridBagConstraints(2,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,24,0,0),0,0));
      }
    } else {
        _row++;
      
    }

  }

  /**
   * The label text has its mnemonic marker stripped, and the mnemonic key is taken from the same
   * resource string. The combo starts on the format's current value.
   */
  private void initFormatComponent() {
    if (_dataFormat.getFormats().length > 0) {
      _formatLabel = new JLabel(StringUtils.stripMnemonic(ExportWizArb.getString("FORMAT")));
      _formatLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(ExportWizArb.getString("FORMAT")));
      _format = new JComboBox(((ExtractDataFormat)_dataFormat).getFormats());
      _format.setSelectedItem( (_dataFormat.getFormat()));
      _formatLabel.setLabelFor(_format);
    }
  }

  /**
   * Guarded by the format count because the label and combo exist only when formats are defined.
   */
  private void enableFormatComponent( boolean enabled ) {
    if (_dataFormat.getFormats().length > 0) {
      _formatLabel.setEnabled( enabled );
      _format.setEnabled( enabled );
    } 
  }

  
  private void addFormatComponent() { 
    if (_dataFormat.getFormats().length > 0) {
      _formatPanel.add(_formatLabel, new GridBagConstraints(0,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,0,0,8),0,0));
      _formatPanel.add(_format, new GridBagConstraints(1,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
    } 
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.raptor.datatools.ui.BaseFormatOptionsPanel#addOtherComponents()
   */
  protected void addOtherComponents() {
    IExportFormatOptions options = (IExportFormatOptions)_options;
    if ( options.isTableNameSupported() ) {
      initTableName();
      _formatPanel.add(_tableNameLabel, _tableNameLabelConstraints);
      _formatPanel.add(_tableName, _tableNameConstraints);
    }
    if ( options.isDataNameSupported() ) {
      initDataName();
    }
    if ( options.isQuerySupported() ) {
      initSaveQuery();
    }
    if ( options.isDataNameSupported() ) {
      initDataName();
      _formatPanel.add(_dataNameLabel, _dataNameLabelConstraints);
      _formatPanel.add(_dataName, _dataNameConstraints);
    }
    if ( options.isQuerySupported() ) {
      initSaveQuery();
      _formatPanel.add(_saveQuery, _saveQueryConstraints);
      _formatPanel.add(_queryName, _queryNameConstraints);
    }
  }

  
  
  /**
   * Builds the table-name row once, defaulting its text to the export name resource. When the
   * format hides it, the field is still created, so `getFormatProperties` still reads its text.
   */
  public void initTableName(){
    if ( _tableName == null ) {
      _tableName = new JTextField();
      _tableNameLabel = new JLabel(ExportWizArb.getString("TABLE_NAME"));
      _tableNameLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(ExportWizArb.getString("TABLE_NAME")));
      _tableNameLabel.setLabelFor(_tableName);
      _tableNameLabelConstraints =  new GridBagConstraints(0,++_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,0,0,8),0,0);
      _tableNameConstraints =  new GridBagConstraints(1,_row,1,1,0.5,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0),0,0);
      _tableName.setText(ExportWizArb.getString("DEFAULT_EXPORT_NAME"));
      if (!((ExtractDataFormat)_dataFormat).isTableNameVisible()) {
        _tableNameLabel.setVisible(false);
        _tableName.setVisible(false);
      }
    }
  }
  
  /**
   * Worksheet-name row built once, in column 1 with half the horizontal weight, filled from the
   * format's data name.
   */
  void initDataName() {
    if ( _dataName == null ) {
        _dataName = new JTextField();
        _dataNameLabel = new JLabel(StringUtils.stripMnemonic(ExportWizArb.getString("WORKSHEET_NAME")));
        _dataNameLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(ExportWizArb.getString("WORKSHEET_NAME")));
        _dataNameLabel.setLabelFor(_dataName);
        _dataNameLabelConstraints =  new GridBagConstraints(0,++_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,0,0,8),0,0);
        _dataNameConstraints =  new GridBagConstraints(1,_row,1,1,0.5,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8,0,0,0),0,0);
      _dataName.setText(((ExtractDataFormat)_dataFormat).getDataName());
    }
  }
  
  /**
   * The query-name field claims a new row in column 1. The checkbox shares that row in column 0,
   * and its listener enables the field as the box is checked or unchecked. The stored saved flag
   * is applied after the listener is attached.
   */
  void initSaveQuery() {
    if ( _queryName == null ) {
      _queryName = new JTextField();
      _queryNameConstraints =  new GridBagConstraints(1,++_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0),0,0);
      _queryName.setText(((ExtractDataFormat)_dataFormat).getQueryName());
    }
    if ( _saveQuery == null ) {
      _saveQuery = new JCheckBox();
      _saveQueryConstraints =  new GridBagConstraints(0,_row,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6,0,0,8),0,0);
      ResourceUtils.resButton(_saveQuery,ExportWizArb.getString("QUERY_NAME"));
      ItemListener saveListener = new ItemListener () {
        public void itemStateChanged( ItemEvent e ) {
          _queryName.setEnabled(_saveQuery.isSelected());
        } };
      _saveQuery.addItemListener(saveListener);
      _saveQuery.setSelected(((ExtractDataFormat)_dataFormat).isQuerySaved());
    }
  }
  
  /**
   * Creates the three PDF rows once, labels bound to fields through `resLabel`. Each field spans
   * two columns and gets 250 px of internal horizontal padding. The widgets are added to the panel
   * on every call, using their cached constraints.
   */
  private void addPDFComponents() {
	    if (_title == null) {
	    	_titleLabel = new JLabel();
	    	_subjectLabel = new JLabel();
	    	_keywordsLabel = new JLabel();
	    	_title = new JTextField();
	    	_subject = new JTextField();
	    	_keywords = new JTextField();
	      ResourceUtils.resLabel(_titleLabel,_title,ExportWizArb.getString("TITLE"));
	      ResourceUtils.resLabel(_subjectLabel,_subject,ExportWizArb.getString("SUBJECT"));
	      ResourceUtils.resLabel(_keywordsLabel,_keywords, ExportWizArb.getString("KEYWORDS"));
	      _titleLabelConstraints =  new GridBagConstraints(0,++_row,1,1,0.0,0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6,0,0,8),0,0);
	      _titleConstraints =  new GridBagConstraints(1,_row,2,1,0.5,0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0),250,0);
	      _subjectLabelConstraints =  new GridBagConstraints(0,++_row,1,1,0.0,0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6,0,0,8),0,0);
	      _subjectConstraints =  new GridBagConstraints(1,_row,2,1,0.5,0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0),250,0);
	      _keywordsLabelConstraints =  new GridBagConstraints(0,++_row,1,1,0.0,0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(6,0,0,8),0,0);
	      _keywordsConstraints =  new GridBagConstraints(1,_row,2,1,0.5,0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0),250,0);
	      _title.setText(((ExtractDataFormat)_dataFormat).getTitle());
	      _subject.setText(((ExtractDataFormat)_dataFormat).getSubject());
	      _keywords.setText(((ExtractDataFormat)_dataFormat).getKeywords());
	    }
	    _formatPanel.add(_titleLabel, _titleLabelConstraints);
	    _formatPanel.add(_title, _titleConstraints);
	    _formatPanel.add(_subjectLabel, _subjectLabelConstraints);
	    _formatPanel.add(_subject, _subjectConstraints);
	    _formatPanel.add(_keywordsLabel, _keywordsLabelConstraints);
	    _formatPanel.add(_keywords, _keywordsConstraints);
	  }


}
