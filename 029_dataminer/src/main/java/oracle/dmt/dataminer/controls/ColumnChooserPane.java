/*
 * Shows the names of a column vector in a list, lets the user narrow them by a name prefix typed
 * into the filter field, and reports the column chosen in a modal IDE dialog. The constructor
 * builds the widgets. It then fills one list model with every name, or, when a data type
 * restriction has a compatible-type list, with only the compatible names. Last, it swaps in
 * localized texts and installs the model. The Go button reruns the same prefix filter on that
 * model, and invokeDialog shows the pane and, on a closed event, copies the list selection into
 * the field that getSelectedColumnName returns.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.repository.Column;
import oracle.dmt.dataminer.server.Compatibles;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 *the UI component wrapper of column chooser
 * */
public class ColumnChooserPane extends JPanel
{
    /**
     * Name preselected when the list is first shown; overwritten by the list selection when the
     * dialog closes, and becomes null if nothing was selected then.
     */
    private String                      _selectedColumn;
    private Vector<Column>              _allColumns;
    private DefaultListModel            _listModel;
    /**
     * Data type used as the key for the compatible-type lookup; when it is null the initial list
     * holds every column.
     */
    private String                      _restrictToColDataType;
    
    /*the column data types which are compatible with the restricted data type*/
    private List                        _compatibleColDataTypes;
    
    private JLabel                      _jAvailableColumnsLbl;
    private JList                       _jColumnList;
    private JScrollPane                 _jColumnListScrollPane;
    private JLabel                      _jFilterLabel;
    private JTextField                  _jFilterTxtField;
    private JButton                     _jGoBtn;

    public ColumnChooserPane(Vector<Column> allCols,
                             String restrictToColDataType,
                             String selectedColumn)
    {
        initComponents();
        
        _allColumns = allCols;
        _listModel = new DefaultListModel();
        _restrictToColDataType = restrictToColDataType;
        _selectedColumn = selectedColumn;
        // Looked up once; a null result makes processFiltering accept columns of every data type.
        _compatibleColDataTypes = Compatibles._columnDataTypes.get(_restrictToColDataType);
        
        
        // The filter field is still empty here, so the prefix test in processFiltering matches
        // every name and this call just fills the model with the compatible columns, in vector
        // order.
        if(restrictToColDataType != null&&
           _compatibleColDataTypes != null)
            processFiltering(null);            
        else
        {
            // Unrestricted case: every column name is listed, and repeated names are added again
            // because no contains check is made here.
            for(Column col:allCols)
                _listModel.addElement(col.getName());
        }
        // Must follow initComponents, which creates the labels and button these calls retitle;
        // initUI then needs the model already filled so the preselected name can be found in it.
        initRes();
        initUI();
    }

    public String getSelectedColumnName()
    {
        return _selectedColumn;
    }
    
    private void initComponents() {

        _jColumnListScrollPane = new JScrollPane();
        _jColumnList = new JList();
        _jFilterLabel = new JLabel();
        _jFilterTxtField = new JTextField();
        _jGoBtn = new JButton();
        _jAvailableColumnsLbl = new JLabel();

        // Placeholder items only; initUI replaces this model with _listModel before the
        // constructor returns.
        _jColumnList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        _jColumnListScrollPane.setViewportView(_jColumnList);

        // These English texts are overwritten by initRes with the localized strings.
        _jFilterLabel.setText("Filter Colums:");

        _jGoBtn.setText("Go");

        _jAvailableColumnsLbl.setText("Available Columns:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jColumnListScrollPane, GroupLayout.PREFERRED_SIZE, 224,
                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addComponent(_jFilterLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jFilterTxtField, GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                        104, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jGoBtn)).addComponent(_jAvailableColumnsLbl)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jFilterLabel).addComponent(_jFilterTxtField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                       GroupLayout.PREFERRED_SIZE)

                                  .addComponent(_jGoBtn)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jAvailableColumnsLbl).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jColumnListScrollPane, GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                               229, Short.MAX_VALUE).addContainerGap()));
    }

    public void initRes()
    {
        _jAvailableColumnsLbl.setText(ControlsLrb.get(ControlsLrb.AVAILABLE_COLUMNS));
        _jFilterLabel.setText(ControlsLrb.get(ControlsLrb.FILTER_COLUMNS));
        _jGoBtn.setText(ControlsLrb.get(ControlsLrb.GO_BTN));
    }
    
    public void initUI()
    {
        _jColumnList.setModel(_listModel);        
        // Selects and scrolls to the preselected name if the model holds it; a null name or one
        // not in the list leaves nothing selected.
        _jColumnList.setSelectedValue(_selectedColumn, true);
               
        // Each Go press reapplies the prefix filter to the current model rather than rebuilding
        // it.
        _jGoBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) 
            {
                processFiltering(evt);
            }
        });
        
    }
    
    /**filter the column names by _jFilterTxtField's correspoding value*/
    @SuppressWarnings("unchecked")
    private void processFiltering(ActionEvent evt)
    {
        // The wait cursor goes on the IDE main window, not on this pane, and is reset after the
        // loop whether or not an exception was caught.
        Window owner = Ide.getMainWindow();
        owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        try
        {
            String mask = _jFilterTxtField.getText();
            // Walks all columns in vector order, but names are appended to the end of the model,
            // so after several filters the list order can differ from the vector's. Example:
            // columns A1, B1, A2 with mask "A" leave A1, A2; a later empty mask gives A1, A2, B1.
            for(Column col:_allColumns)
            {
                // Columns of an incompatible type are skipped entirely, so they are never added or
                // removed.
                if(_compatibleColDataTypes == null ||
                   _compatibleColDataTypes.contains(col.getDataType()))
                {
                    // Case-sensitive prefix match; an empty mask matches every name.
                    if(col.getName().startsWith(mask))
                    {
                        //add if the column is not in the current list
                        if(!_listModel.contains(col.getName()))
                            _listModel.addElement(col.getName());
                    }
                    else
                        _listModel.removeElement(col.getName());
                }
            }
        }
        catch(Exception ex)
        {
            // An exception stops the loop at the current column and is shown in an error dialog;
            // names already added or removed stay as they are.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                ex,
                                                GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                                                GroupLrb.get("CREATE_GROUP_FAILURE_MESG"),
                                                null);
        }
        
        owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns the result of WizardLauncher.runDialog, or false if building or running the dialog
     * threw; the chosen name is read afterwards through getSelectedColumnName.
     */
    public boolean invokeDialog() {
        boolean bOK = false;
    try {
            IdeMainWindow ideMain = Ide.getMainWindow();
            JEWTDialog dlg =
                new JEWTDialog(ideMain, "Select Column", 7);
            // The dialog shows this pane itself, so the listener below reads this pane's list.
            dlg.setContent(this);
            dlg.setTitle("Select Column");
            dlg.setResizable(true);
            final ColumnChooserPane pane = (ColumnChooserPane)dlg.getContent();
            /*listen to the dialog's closed event*/
            dlg.addVetoableChangeListener(new VetoableChangeListener() 
            {
                public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException 
                {
                    String  propName = e.getPropertyName();
                    Object  propVal = e.getNewValue();
                    
                    //if user ends this dialog with OK option, we record the
                    //column selected in the list.
                    //refer to oracle.bali.ewt.dialog.DialogConstants and JEWTDialog's
                    //property change listener for reference
                    if ( propName.equals("closed") && Boolean.TRUE.equals(propVal))
                    {
                        // Copies the current selection only on a closed event carrying TRUE; any
                        // other event leaves the field unchanged.
                        _selectedColumn = (String)_jColumnList.getSelectedValue();
                    }
                }//vetoableChange(PropertyChangeEvent e)
            });
        
        if (dlg != null)
                bOK = WizardLauncher.runDialog(dlg);
    } catch (Exception ex) {
        // Errors are reported in a dialog and bOK stays false.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                WorkflowDialogLrb.get("SYSTEM_FAILURE"),
                WorkflowDialogLrb.get("SYSTEM_FAILURE"), null);
  
    }
        return bOK;
    }
}
