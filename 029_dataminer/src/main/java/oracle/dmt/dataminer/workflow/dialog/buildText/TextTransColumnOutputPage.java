/*
 * Wizard page that lists the output column names of text-transformed attributes in a three-column
 * table and lets the user rename them. initUI reads the TransformWizardModel from the traversable
 * context and binds the inner OutputTableModel to either the edit attribute list or the new
 * attribute list, chosen by isEdit. In new mode it also hides the original-name column and the
 * revert button. Each edit to the new-name column goes through setValueAt, which normalizes case
 * and checks syntax, uniqueness and database length before writing back into the wizard model's
 * own objects. Moving forward runs doValidation, which starts ValidateWriteThread under a progress
 * dialog; moving back skips it.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.TableColumn;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class TextTransColumnOutputPage extends AbstractWizardPage implements DataminerGUIPanel

{
  /**
   * Wizard model shared with the other pages; set in initUI and read by the inner table model for
   * the edit flag, the attribute lists and the IDE context.
   */
  private TransformWizardModel _wizModel;
  
  private NiceTableWithToolbar _outputTableWithToolbar;
  private OutputTableModel _model;
  /**
   * Set to true by setValueAt only when a new-name cell really changes value.
   */
  private boolean _dirty;
  private ComponentWithTitlebar<JComponent> ColumnNameComponentWithTitlebar;
  private JScrollPane jDescScrollPane;
  private JButton jRevertButton;

  /**
   * initComponents must run first, because initRes hands jRevertButton to the resource helper and
   * the button would still be null otherwise.
   */
  public TextTransColumnOutputPage()
  {
    initComponents();
    initRes();
  }

  @Override
  public void initRes()
  {
    // The revert button is keyed by its localized label so UIResourceHelper can apply that text to
    // it.
    HashMap<String, JComponent> hashMap = new HashMap<String, JComponent>();
    hashMap.put(DialogsLrb.get("TRANSFORM_WIZ_REVERT_ORG_NAMES"), jRevertButton);
    UIResourceHelper.setComponentText(hashMap);
  }

  public void initUI()
  {    
    // The model is looked up under the key "wizardModel", so initUI can only run once the page has
    // a traversable context; a missing entry leaves _wizModel null and the isEdit call below
    // fails.
    _wizModel = (TransformWizardModel)this.getTraversableContext().get("wizardModel");

    // Set description...
    //
    jDescScrollPane.setVisible(false);

    // Create table and instantiate model controller...
    //   
    _model = new OutputTableModel();
    // The row source is chosen once here: edit mode shows TransformationSourceAttribute entries,
    // new mode shows MapTextTransformedSourceType entries.
    if (_wizModel.isEdit())
      _model.setEditAttributes(_wizModel.getEditAttributes());
    else
      _model.setNewAttributes(_wizModel.getNewAttributes());

    ControlBar table_cb = new ControlBar();
    _outputTableWithToolbar = new NiceTableWithToolbar(ColumnNameComponentWithTitlebar,
                                                 table_cb,
                                                 _outputColumnNames,
                                                 _model);
    _outputTableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("STOPLIST_STOPLIST_TABLE_TITLE")));    
    _outputTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    _outputTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
    _outputTableWithToolbar.getNiceTable().setShowToolTips(true);
    _outputTableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
    _outputTableWithToolbar.getNiceTable().setRowSelectionAllowed(true);

    // The table starts sorted on column 0, the source column.
    _outputTableWithToolbar.getNiceTable().setSortColumn(0, true);
    
    // Column 2 is the new-name column, the only editable one; its editor uses a TextFieldLimit of
    // 32. This runs before column 1 can be removed, so index 2 still addresses that column.
    TableColumn tc = _outputTableWithToolbar.getNiceTable().getColumnModel().getColumn(2);
    DBObjectNameEditor nameEditor = new DBObjectNameEditor();
    TextFieldLimit doc = new TextFieldLimit(32);
    nameEditor.setDocument(doc);
    tc.setCellEditor(nameEditor);
    
    
    
    // Sets widths 170, 170, 170 on view columns 0 to 2. This must also run before the removal
    // below; after it the view has only two columns and getColumn(2) would throw.
    int index=0;
    for (int i: _stoplistColumnWidths)
      _outputTableWithToolbar.getNiceTable().getColumnModel().getColumn(index++).setPreferredWidth(i);
    
    //hide Original name if not in edit mode
    if (!_wizModel.isEdit())
    {
      // removeColumn only drops the view column; the model still has three columns, and getValueAt
      // returns null for column 1 in new mode.
      TableColumn tc1 = _outputTableWithToolbar.getNiceTable().getColumnModel().getColumn(1);
      _outputTableWithToolbar.getNiceTable().removeColumn(tc1);
      jRevertButton.setVisible(false);
    }      
  }  

  /**
   * Sets each edit attribute's alias back to its name, then fires a data-changed event and
   * refreshes the UI so the new-name column redraws.
   */
  private void revertToOriginalOutputNames()
  {
    for (TransformationSourceAttribute sAtt : _wizModel.getEditAttributes())
      sAtt.setAlias(sAtt.getName());
    _outputTableWithToolbar.getNiceTableModel().fireTableDataChanged();
    _outputTableWithToolbar.getNiceTable().updateUI();
  }
  
  /**
   * Get the UI key to help differentiate between multiple pages of the same
   * wizard.
   * @return Unique String UI Key.
   */
  @Override
  public String getPageDirtyKey()
  {
    // Constant key that separates this page's dirty state from the other pages of the same wizard.
    return "NewColumnDirty";
  }

  /*
   * Validates the entries unless the user is moving back (direction 2).
   */
  protected boolean doValidation(final TraversableContext tc)
  {
    if (tc.getDirection() == 2)
      return true;

    // Any direction other than 2 validates and writes through the shared wizard model.
    return validateAndWriteToState(_wizModel);
  }

  /**
   * The parameter shadows the field of the same name. bStatus starts true and changes only from
   * getValidation, so if start throws, the exception dialog is shown and true is returned.
   */
  public boolean validateAndWriteToState(TransformWizardModel _wizModel)
  {
    boolean bStatus = true;

    // Create thread to validate and build the group
    ValidateWriteThread vwbt = new ValidateWriteThread(_wizModel);
    vwbt.setMessage(MessageFormat.format(GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS"),
                                         new Object[] { (String) null }));
    // The progress dialog is shown without a cancel option.
    vwbt.setCancelable(false);

    try
    {
      vwbt.start(true);
      // The result is read directly after start returns.
      bStatus = vwbt.getValidation();      
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                          GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                          GroupLrb.get("CREATE_GROUP_FAILURE_MESG"),
                                          null);
    }

    return bStatus;
  } 

  /**
   * Progress task run by validateAndWriteToState; it keeps its own wizard model reference and
   * reports its outcome through _validated.
   */
  class ValidateWriteThread extends ProgressRunnable
  {
    private TransformWizardModel _model;
    /**
     * Starts true and is set to true again at the start of each doWork.
     */
    boolean _validated = true;
    private boolean _canceled = false;
    private boolean _forceUpdate = false;

    public ValidateWriteThread(TransformWizardModel model)
    {
      _model = model;
    }
    
    public boolean getForceUpdate()
    {
      return _forceUpdate;
    }
    
    public void setForceUpdate(boolean forceUpdate)
    {
      _forceUpdate = forceUpdate;
    }

    /**
     * get validation value
     * @return true if vaild, false otherwise.
     */
    public boolean getValidation()
    {
      return _validated;
    }
    
    /*
     * Marks the entries as validated.
     */
    @Override
    protected Object doWork() throws Exception
    {
      _validated = true;

      try
      {      
      }
      catch (Exception e)
      {
        _validated = false;
      }

      return null;
    }

    protected void finish(Object obj)
    {
    }
    
    /*
     * doCancel override, to cut short this background process
     */
    @Override
    protected void doCancel()
    {
      // Records the cancel after the base class has handled it; isCanceled exposes the flag.
      super.doCancel();
      _canceled = true;
    }
    
    public boolean isCanceled()
    {
      return _canceled;
    }
    
  }

  
    /**
     * The titled container starts empty here and is handed to NiceTableWithToolbar later, in
     * initUI.
     */
    private void initComponents()
    {
        jDescScrollPane = new JScrollPane();        
        jRevertButton = new JButton();
        ColumnNameComponentWithTitlebar = new ComponentWithTitlebar();

        jDescScrollPane.setBorder(null);
        
        // Fixed English text; initRes later applies the localized label to the button.
        jRevertButton.setText("Revert to Original Names");
        jRevertButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jRevertButtonActionPerformed(evt);
            }
        });

        
        // Horizontally, the table container, the description pane and the button each take a
        // full-width row, and a flexible gap pushes the button right. Vertically the order is
        // description (fixed height 36), button, then the table, which takes the remaining height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ColumnNameComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jDescScrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                        .addGap(16, 16, 16))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 227, Short.MAX_VALUE)
                        .addComponent(jRevertButton)
                        .addContainerGap()))
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                
                .addComponent(jDescScrollPane, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRevertButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ColumnNameComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void jRevertButtonActionPerformed(ActionEvent event)
    {
      revertToOriginalOutputNames();
    }

  /**
   * Header order matches OUTPUT_SOURCE, OUTPUT_ORIGINAL and OUTPUT_NEW. Field initializers run
   * before the constructor body, so these are set by the time initUI builds the table.
   */
  private String[] _outputColumnNames = {DialogsLrb.get("TRANSFORM_WIZ_OUTPUT_SOURCE"),
                                         DialogsLrb.get("TRANSFORM_WIZ_OUTPUT_ORIGINAL"),
                                         DialogsLrb.get("TRANSFORM_WIZ_OUTPUT_NEW")};
  /**
   * One preferred width per column, in model order.
   */
  private int[] _stoplistColumnWidths = {170,170,170};
  private static final int OUTPUT_SOURCE = 0;
  private static final int OUTPUT_ORIGINAL = 1;
  private static final int OUTPUT_NEW = 2;
  private static final int OUTPUT_COLUMN_COUNT = 3;
  
  /*
   * inner class output table model
   */
  private class OutputTableModel extends GenericBaseTableModel
  {    
    /**
     * Non-static inner class; it reads the page's _wizModel and _outputColumnNames and sets the
     * page's _dirty flag.
     */
    private List<TransformationSourceAttribute> _editAttributes;
    private List<MapTextTransformedSourceType> _newAttributes;
    /**
     * Null until a setter runs; getRowCount returns 0 while it is null, but getValueAt and
     * setValueAt unbox it and need a setter called first.
     */
    private Boolean _isEdit=null;
    
    /*
     * default table model constructor, sets column identifiers and column count
     */
    public OutputTableModel()
    {
      setColumnIdentifiers(_outputColumnNames);
      // _isEdit is still null here, so this sets 0 rows; later row counts come from the overridden
      // getRowCount.
      this.setRowCount(getRowCount());
      this.setColumnCount(OUTPUT_COLUMN_COUNT);
    }
    
    /**
     * Whichever setter runs last decides the mode. The list is kept by reference, so renames
     * change the wizard model's own objects; no table event is fired here.
     */
    public void setEditAttributes(List<TransformationSourceAttribute> editAttributes)
    {
        _editAttributes = editAttributes;
        _isEdit = Boolean.TRUE;
    }
    
    public void setNewAttributes(List<MapTextTransformedSourceType> newAttributes)
    {
        _newAttributes = newAttributes;
        _isEdit = Boolean.FALSE;
    }
    
    @Override
    public int getRowCount()
    {
        if (_isEdit==null) return 0;
        // Example: in edit mode with 5 edit attributes there are 5 rows, whatever the new list
        // holds.
        return (_isEdit.booleanValue())?_editAttributes.size():_newAttributes.size();
    }
    
    /// <summary>
    /// checks if a field is editable
    /// Only the new name column is editable
    /// <summary>
    public boolean isCellEditable(int row, int column) 
    {
      switch (column)
      {
        case OUTPUT_NEW:
            return true;
        
        default:
            return false;
      }
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      assert row >=0 && row < getRowCount(): "row out of bounds!";
      assert column >=0 && column < getColumnCount(): "column out of bounds";
    
      if (getRowCount()<1)
      {
        return "Loading...";
      }
      
      String testCellContent = null;
      TransformationSourceAttribute editAtt;
      MapTextTransformedSourceType newAtt;
      // Source shows the attribute name (edit) or the key's source (new); original shows the name
      // (edit) or null (new); new shows the alias (edit) or the key's name (new).
      switch (column)
      {
        case OUTPUT_SOURCE:
            if (_isEdit)
            {
                editAtt = _editAttributes.get(row);
                testCellContent = editAtt.getName();
            }
            else
            {
                newAtt = _newAttributes.get(row);
                testCellContent = newAtt.getKey().getSource();
            }
            break;
        
        case OUTPUT_ORIGINAL:
            if (_isEdit)
            {
                editAtt = _editAttributes.get(row);
                testCellContent = editAtt.getName();
            }
            else
            {
                testCellContent = null;
            }
            break;
            
        case OUTPUT_NEW:
            if (_isEdit)
            {
                editAtt = _editAttributes.get(row);
                testCellContent = editAtt.getAlias();
            }
            else
            {
                newAtt = _newAttributes.get(row);
                testCellContent = newAtt.getKey().getName();
            }
            break;
            
        default:
            assert false: "Out of bounds column";
      }

      return testCellContent;
    }

    /// <summary>
    /// This overloaded method sets the value at a specific location (cell) to the specified object.
    /// The value is only set when new value differs from its current value.  If a value has not
    /// changed or invalid data is entered, the object content remains the same.
    /// When the content of the cell changes, the table is made dirty.
    /// </summary>
    /// <param name="row">row of the location</param>
    /// <param name="column">column of the location</param>
    /// <param name="objectValue">reference object to place at specified location</param>
    /// <see cref="TableModel::setValueAt"/>
    public void setValueAt(Object objectValue, int row, int column)
    {
      assert row >= 0 && row < getRowCount(): "row out of bounds!";
      assert column >=0 && column < getColumnCount(): "column out of bounds";

      String oldTestCellValue;
      
      // Only OUTPUT_NEW changes data; OUTPUT_ORIGINAL falls through to the empty default.
      switch (column)
      {
      /*
       * Setting anything in this column has no effect
       */
        case OUTPUT_SOURCE:
        break;

      /*
       * set or reset alias content for the cell
       */
        case OUTPUT_NEW:
          String testCellValue;
          
          if (_isEdit)
          {
              oldTestCellValue = _editAttributes.get(row).getAlias();
          }
          else
          {
              oldTestCellValue = _newAttributes.get(row).getKey().getName();
          }
          
          if (objectValue!=null)
          {
            testCellValue = ((String)objectValue).trim(); 
          }
          else
          {
              testCellValue = null;
          }
          
          // If the typed value is double-quoted, the old value is quoted as well so the equality
          // test below compares like forms.
          if (oldTestCellValue!=null &&
              StringUtils.isDoubleQuotedString(testCellValue))
          {
              oldTestCellValue = StringUtils.addDoubleQuotes(oldTestCellValue);
          }
          
          boolean bValidCol=true;
          // Empty input skips validation and reaches the comparison as is. Non-empty unquoted
          // input is uppercased, for example " my_col " becomes "MY_COL". A failed validation
          // returns and leaves the attribute unchanged.
          if (!(testCellValue.length() == 0))
          {
            if (!(StringUtils.isDoubleQuotedString(testCellValue)))            
              testCellValue = testCellValue.toUpperCase();
  
            bValidCol = validateOutputName(row, testCellValue,
                                           _wizModel.getContext(),
                                           true);
            if (!bValidCol)
              return;
          }            

          // Writes only when the old value is null or differs. Quotes are stripped before storing,
          // so a typed quoted MyCol is stored as MyCol with its case kept.
          if (!(oldTestCellValue != null && oldTestCellValue.compareTo(testCellValue) == 0))
          {
              String newName = StringUtils.trimDoubleQuotes(testCellValue);
              if (_isEdit)
              {
                  _editAttributes.get(row).setAlias(newName);
              }
              else
              {
                  _newAttributes.get(row).getKey().setName(newName);
              }
              _dirty = true;
          }
          break;

        default:
      }
    }
        
    /*
     * Checks that the output name is well formed, valid, unique and not too
     * long for the database.
     */
    private boolean validateOutputName(int row, String testCellValue, Context context, boolean bCapitalStart)
    {      
      // Accepts quoted names or valid unquoted ones, normalizes unquoted names to upper case and
      // strips quotes from quoted ones, then checks validity, uniqueness and database length in
      // that order. A name that fails the syntax checks returns false without a dialog being shown
      // here.
      boolean bValid=true;
      
      if (testCellValue.length()==0)
        return bValid;
      
      if ((StringUtils.isDoubleQuotedString(testCellValue)) ||
          (AttributeNameValidator.isNameValidNonQuoted(testCellValue, bCapitalStart)))
      {
        String outputname;
        
        if (!StringUtils.isDoubleQuotedString(testCellValue))
          outputname = testCellValue.toUpperCase();
        else
          outputname = StringUtils.trimDoubleQuotes(testCellValue);

        if (!AttributeNameValidator.isNameValid(outputname, bCapitalStart))
          return false;
        
        bValid = isNameUnique(row, outputname);

		if (!bValid)
		{
		  return bValid;
		}

        // Uses the wizard's IDE context for the length check and shows an error dialog when the
        // name is too long.
        if (!AttributeNameValidator.isNameLengthValidInDB(context, outputname, false))
        {
          MessageDialog.error(Ide.getMainWindow(),
                              DialogsLrb.get("ADD_BUILDTEXT_DIALOG_ERROR_NAME_LONG"),
                              DialogsLrb.get("ERROR_TITLE"),
                              null);
          return false;
        }
      }
      else
      {
        return false;
      }
      
      return bValid;
    }    
    
    /**
     * Compares the name with every entry of the wizard's transformed attributes, skipping the
     * entry whose key is the current row's object by identity. Edit mode compares aliases and new
     * mode compares key names, both case-sensitively. Example: MYCOL against another entry named
     * MYCOL shows the duplicate-name error and returns false.
     */
    private boolean isNameUnique(int row, String outputname)
    {
        Object currAtt=null;
        
        if (_isEdit)
        {
            currAtt = _editAttributes.get(row);
        }
        else
        {
            currAtt = _newAttributes.get(row).getKey();
        }
        for (MapTextTransformedSourceType att : _wizModel.getTransformedAttributes().getMapTextTransformedSource())
        {   
            if (currAtt!=att.getKey())
            {
                String compName = null;
                if (_isEdit)
                {
                    compName = att.getKey().getAlias();
                }
                else
                {
                    compName = att.getKey().getName();
                }
                if (compName!=null && compName.compareTo(outputname)==0)
                {
                    MessageDialog.error(Ide.getMainWindow(),
                            DialogsLrb.get("ADD_BUILDTEXT_DIALOG_ERROR_DUPLICATE_NAME"),
                            DialogsLrb.get("ERROR_TITLE"),
                            null);
                    return false;
                }
            }
        }
        return true;      
    }
  }

}
