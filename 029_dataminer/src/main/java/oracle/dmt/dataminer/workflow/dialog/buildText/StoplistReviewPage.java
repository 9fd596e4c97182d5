/*
 * A wizard page that shows the stoplist held in the wizard model: its name, its language, and a
 * table of its stop tokens whose text can be edited in place. The constructor lays out the labels
 * and loads localized texts and the add and remove icons. initUI must then run before the table or
 * the buttons exist. It reads the "wizardModel" entry from the traversable context. Name edits are
 * trimmed and checked for emptiness and for duplicates, then written straight into the token
 * objects. Add replaces the stoplist with the one returned by AddStopwordsDialog and rebuilds the
 * table, while remove deletes the selected rows. On forward navigation the page's stoplist is
 * written back into the wizard model inside a progress runnable.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.Document;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.controls.TextFieldLimit;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.dmt.dataminer.wizard.group.GroupLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType.StopTokens;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType.StopTokens.Token;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Review page
 */
public class StoplistReviewPage extends AbstractWizardPage implements DataminerGUIPanel
{

    // data
    private StoplistWizardModel _wizModel;
    /**
     * The stoplist on display. It is replaced after a successful add and written back to the
     * wizard model in ValidateWriteThread.doWork.
     */
    private StoplistType _stoplist;
    private boolean _isAdjusting;
        
    //Stopword table
	private StopwordTableModel _stopwordModels;
    private NiceTableWithToolbar      _stopwordTableWithToolbar;    
    private JButton                   _stopwordRemoveBtn;
    private JButton                   _stopwordAddBtn;
    /**
     * Static, so the icons are shared by every instance and reassigned by each initRes call.
     */
    private static Icon _removeIcon;
    private static Icon _addIcon;
            
    /**
     * Creates the stoplist review page.
     */
    public StoplistReviewPage()
    {
        // initComponents must come first, because initRes puts the label objects it creates into
        // the resource map.
        initComponents();
        initRes();
    }

    @Override
    public void initRes()
    {
        Map<String, JComponent> resMap = new HashMap<String, JComponent>();

        // Each localized string is keyed to the label it is meant for, and
        // UIResourceHelper.setComponentText receives the whole map.
        resMap.put(DialogsLrb.get("STOPLIST_WIZ_NAME"), jNameLabel);
        resMap.put(DialogsLrb.get("ADD_STOPWORD_LANGUAGE"), jLanguageLabel);

        UIResourceHelper.setComponentText(resMap);

        // The icons are looked up relative to PIComponentPanel's class, using icon names taken
        // from PropertyLrb.
        Class ic = PIComponentPanel.class;

        _removeIcon = UIResourceHelper.getImageIcon(ic, PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_REMOVE_ICON"));
        _addIcon = UIResourceHelper.getImageIcon(ic,PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
    }

    @Override
    public void initUI()
    {
        // Precondition: the context must hold a StoplistWizardModel under "wizardModel", and its
        // stoplist must be non-null before any field below is read.
        _wizModel = (StoplistWizardModel) this.getTraversableContext().get("wizardModel");
        _stoplist = _wizModel.getStoplist();

        _isAdjusting = true;
        jNameValueLabel.setText(_stoplist.getName());
        String language = null;
        // A "Basic" stoplist shows its own language key in human form. Any other type shows the
        // human form of "Multi". The type must not be null, because equals is called on it.
        if(_stoplist.getType().equals("Basic"))
        {
            String key = _stoplist.getLanguage();
            language = ServerConstants.StoplistLanguage.toHuman(key);
        }
        else
        {
            String key = "Multi";
            language = ServerConstants.StoplistLanguage.toHuman(key);
        }
        jLanguageValueLabel.setText(language);
        
        //Stopword Table
        _stopwordModels = new StopwordTableModel(_stoplist.getStopTokens());
        // The table model keeps the object returned by getStopTokens itself rather than a copy, so
        // cell edits and removals change the stoplist's tokens directly.
        ControlBar stopwordControlBar = new ControlBar();
        // The add and remove buttons are created here, and enableControls at the end of initUI
        // relies on them existing.
        installStopwordItemFilterActions(stopwordControlBar);
        _stopwordTableWithToolbar =
            new NiceTableWithToolbar(StopwordComponentWithTitlebar, stopwordControlBar, _stopwordColumnNames, _stopwordModels);
        _stopwordTableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("STOPLIST_STOPWORD_TABLE_TITLE")));
        _stopwordTableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _stopwordTableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        _stopwordTableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
        _stopwordTableWithToolbar.getNiceTable().setShowToolTips(true);
        _stopwordTableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
        _stopwordTableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
        
        // The initial sort is on the name column, which can reorder the view. Selections are
        // therefore read with getSelectedRowsInModel.
        _stopwordTableWithToolbar.getNiceTable().setSortColumn(0, true);
        TableColumn tcolumn = _stopwordTableWithToolbar.getNiceTable().getColumnModel().getColumn(STOPWORD_NAME);
        StopwordEditor stopwordEdit = new StopwordEditor();
        // Name edits go through a StopwordEditor whose text field uses a TextFieldLimit document
        // built with 4000.
        TextFieldLimit document = new TextFieldLimit(4000);
        stopwordEdit.setDocument(document);
        tcolumn.setCellEditor(stopwordEdit);
        
        // Widths 180, 100 and 100 are applied to columns 0, 1 and 2 in array order, so the array
        // must not be longer than the column count.
        int count = 0;
        for (int width : _stopwordColumnWidths)
        {
            _stopwordTableWithToolbar.getNiceTable().getColumnModel().getColumn(count++).setPreferredWidth(width);
        }
        
        _stopwordTableWithToolbar.getNiceTable().getSelectionModel()
        .addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                DefaultListSelectionModel model = (DefaultListSelectionModel)e.getSource();
                if(model!=null)
                {
                    // Selection events that are still adjusting are skipped, so the buttons update
                    // once per finished selection change.
                    if(model.getValueIsAdjusting()) 
                    {
                        return;
                    }
                }
                enableControls();
            }
        }
        );
        _isAdjusting = false;
        // Sets the starting button state; with no row selected, remove starts disabled.
        this.enableControls();
    }
    
    private void installStopwordItemFilterActions(ControlBar controlBar)
    {
        // item remove.
        _stopwordRemoveBtn = new JButton(_removeIcon);
        _stopwordRemoveBtn.setToolTipText(DialogsLrb.get("STOPLIST_DELETE_STOPWORD_TOOLTIP"));
        _stopwordRemoveBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Indices are model rows, so the right tokens are removed even when the table is
                // sorted.
                int[] indices =  _stopwordTableWithToolbar.getNiceTable().getSelectedRowsInModel();
                
                if(indices.length>0)
                {
                    _stopwordModels.removeSelectedRows(indices);
                    // The same model is reinstalled after its list has shrunk, so the table picks
                    // up the new row count.
                    _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
                }
            }
        }
        );
        controlBar.add(_stopwordRemoveBtn);
        
        // item add.
        _stopwordAddBtn = new JButton(_addIcon);
        _stopwordAddBtn.setToolTipText(DialogsLrb.get("STOPLIST_ADD_STOPWORD_TOOLTIP"));
        _stopwordAddBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                processAdd();
            }
        }
        );
        controlBar.add(_stopwordAddBtn);
    }
    
    /**
     * process the add event.
     */
    private void processAdd()
    {
    	AddStopwordsDialog dialog = new AddStopwordsDialog();

        // On true, the stoplist returned by the dialog's panel replaces _stoplist and a new table
        // model is built around its tokens. On false, nothing changes. The wizard model itself is
        // only updated on validation.
        if(dialog.invoke(_wizModel.getContext(), null, this, _stoplist))
        {
            _stoplist = dialog.getPanel().getStoplist();
            _stopwordModels = new StopwordTableModel(_stoplist.getStopTokens());
            _stopwordTableWithToolbar.resetNiceTableModel(_stopwordModels);
            enableControls();
        }
    }
    
    /**
     * enable controls.
     */
    private void enableControls()
    {
        // add button is always enabled.
        _stopwordAddBtn.setEnabled(true);
        
        // remove button.
        int[] indices =  _stopwordTableWithToolbar.getNiceTable().getSelectedRowsInModel();
        // Remove is enabled only while at least one row is selected; add stays enabled at all
        // times.
        _stopwordRemoveBtn.setEnabled(indices.length>0);
    }
    
    @Override
    public String getPageDirtyKey()
    {
        return "reviewDirty";
    }
    
    @Override
    protected boolean doValidation(TraversableContext traversableContext)
    {
        StoplistWizardModel wizModel = (StoplistWizardModel) traversableContext.get("wizardModel");

        // No need to validate when goes backward
        if (traversableContext.getDirection() == 2)
        {
            return true;
        }

        // Moving forward writes the current stoplist into the wizard model, and the result decides
        // whether the page may be left.
        boolean ret = validateAndWriteToState(wizModel);

        return ret;
    }

    /**
     * Run validation and write back to state.
     * 
     * @param wizModel
     */
    public boolean validateAndWriteToState(StoplistWizardModel wizModel)
    {
        boolean ret = true;
        // The write runs inside a non-cancelable ProgressRunnable that shows the formatted
        // GroupLrb message.
        ValidateWriteThread val = new ValidateWriteThread(wizModel);
        val.setMessage(MessageFormat.format(
            GroupLrb.get("VALIDATING_GROUP_TABLES_DETAILS"),
            (Object) null));
        val.setCancelable(false);

        try
        {
            val.start(true);
            // If start throws, the exception dialog is shown, ret keeps its initial true, and
            // navigation proceeds.
            ret = val.getValidation();
        }
        catch (Exception e)
        {
            ExceptionDialog.showExceptionDialog(
                Ide.getMainWindow(),
                e,
                GroupLrb.get("CREATE_GROUP_FAILURE_TITLE"),
                GroupLrb.get("CREATE_GROUP_FAILURE_MESG"),
                null);
        }

        return ret;
    }    
    
    /**
     * A modal progress thread to run the validation and write-back logic.
     */
    class ValidateWriteThread extends ProgressRunnable
    {

        /**
         * Reset to true at each doWork and set false only when writing the stoplist throws.
         */
        boolean _validated = true;
        private boolean                 _canceled    = false;
        private StoplistWizardModel _model;
        private boolean _forceUpdate = false;
        
        public ValidateWriteThread(StoplistWizardModel wizModel)
        {
            _model = wizModel;

        }
        
        /**
         * get force update.
         * 
         * @return
         */
        public boolean getForceUpdate()
        {
            return _forceUpdate;
        }

        /**
         * set force update.
         * 
         * @param forceUpdate
         */
        public void setForceUpdate(boolean forceUpdate)
        {
            this._forceUpdate = forceUpdate;
        }
        
        /**
         * Get validation.
         * 
         * @return
         */
        public boolean getValidation()
        {
            return _validated;
        }

        @Override
        protected Object doWork() throws Exception
        {
            // Apart from catching exceptions from setStoplist, no checks run. The outer page's
            // current _stoplist is what gets written.
            try
            {
                //validate
                _validated = true;
                //write to the wiz model
                _model.setStoplist(_stoplist);
            }
            catch (Exception e)
            {
                this._validated = false;
            }
            return null;
        }

        protected void finish(Object o)
        {
            // no UI feedback
        }

        protected void doCancel()
        {
            super.doCancel();
            // Records the cancellation so isCanceled can report it after the base class has
            // handled it.
            _canceled = true;
        }

        public boolean isCanceled()
        {
            return this._canceled;
        }
    }    

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jNameLabel = new JLabel();
        jNameValueLabel = new JLabel();
        jLanguageLabel = new JLabel();
        jLanguageValueLabel = new JLabel();
        StopwordComponentWithTitlebar = new ComponentWithTitlebar();

        // These placeholder texts are replaced by initRes for the two captions and by initUI for
        // the two values.
        jNameLabel.setText("Name:");

        jNameValueLabel.setText("jLabel2");

        jLanguageLabel.setText("Language:");

        jLanguageValueLabel.setText("jLabel2");

        // Captions sit right-aligned in a column, with 243-pixel value labels beside them. The
        // stopword titlebar component sits below, at a default height of 281, and takes up any
        // extra width and height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(StopwordComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLanguageLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jNameLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jNameValueLabel, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLanguageValueLabel, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jNameLabel)
                        .addComponent(jNameValueLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLanguageLabel)
                        .addComponent(jLanguageValueLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(StopwordComponentWithTitlebar, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                    .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    
    
    /**
     * Localized column headers. Their order must match the STOPWORD_* indices used by the table
     * model.
     */
    private String[] _stopwordColumnNames = new String[] {
    		DialogsLrb.get("STOPLIST_COLUMN_NAME"),
              DialogsLrb.get("STOPLIST_COLUMN_TYPE"),
              DialogsLrb.get("STOPLIST_COLUMN_LANGUAGE")};
 
 /**
  * Preferred widths, in the same column order as the headers.
  */
 private int[] _stopwordColumnWidths = new int[] { 180, 100, 100 };
 
 /**
  * Column indices shared by the table model, the editor setup and the sort.
  */
 private static final int STOPWORD_NAME = 0;
 private static final int STOPWORD_TYPE = 1;
 private static final int STOPWORD_LANGUAGE = 2;
 private static final int STOPWORD_COLUMN_COUNT = 3;
 
    /**
     * Row i of the model is the i-th token of the StopTokens list. Name edits and removals work on
     * that list directly.
     */
    private class StopwordTableModel extends GenericBaseTableModel
    {
        private StopTokens _tokens;        
        
        public StopwordTableModel(StopTokens tokens)
        {
            _tokens = tokens;
            setColumnIdentifiers(_stopwordColumnNames);
            // The overridden getRowCount reads the list size, and that count is passed to the base
            // model so the two agree.
            setRowCount(this.getRowCount());
            setColumnCount(StoplistReviewPage.STOPWORD_COLUMN_COUNT);
        }
        
        @Override
        public int getRowCount()
        {
            // A null token container yields an empty table instead of failing.
            return _tokens == null ? 0 : _tokens.getToken().size();
        }        
        
        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Only the name column is editable. The type is derived from the name, and the
            // language is not changed here.
            switch (column)
            {
                case STOPWORD_NAME:
                    return true;
                default :
            }

            return false;
        }    
        
        public void removeSelectedRows(int[] indices)
        {
            // The token objects are collected before anything is removed so earlier removals
            // cannot shift later indices. For example, deleting rows 1 and 3 of a four-row list
            // one index at a time would leave index 3 past the end. removeAll drops every list
            // element equal to a collected token.
            Vector<StopTokens.Token> vct = new Vector<StopTokens.Token>();
            
            for(int i=0; i<indices.length; i++)
            {
                vct.add(_tokens.getToken().get(indices[i]));
            }
            
            List<Token> list = _tokens.getToken();
            
            list.removeAll(vct);
            
            // Brings the base model's row count in line with the shortened list.
            this.setRowCount(_tokens.getToken().size());
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            assert(row >= 0 && row < getRowCount()) : "row out of bounds!";
            assert(column >= 0 && column < getColumnCount()) : "column out of bounds";            
            
            // Returns null for an empty or missing list, so no index lookup is attempted.
            if(_tokens==null || _tokens.getToken().size()==0)
            {
                return null;
            }
            
            StopTokens.Token token = _tokens.getToken().get(row);
            
            String value = null;
            switch(column)
            {
                case STOPWORD_NAME:
                        value = token.getItem();
                    break;
                case STOPWORD_TYPE:
                        // Type and language are stored in schema form and shown through their
                        // toHuman conversions.
                        value = ServerConstants.StopTokenType.toHuman(token.getType());
                    break;
                case STOPWORD_LANGUAGE:
                    value = ServerConstants.StoplistLanguage.toHuman(token.getLanguage());
                    break;
                // Only reached for a column outside 0 to 2. With assertions disabled, the method
                // then returns null.
                default:
                        assert(false) : "Out of bounds column";                    
            }
            
            return value;
        }
        
        public void setValueAt(Object value, int row, int column)
        {
            assert(row >= 0 && row < getRowCount()) : "row out of bounds!";
            assert(column >= 0 && column < getColumnCount()) : "column out of bounds"; 
            
            StopTokens.Token token = _tokens.getToken().get(row);
            
            switch(column)
            {
                case STOPWORD_NAME:
                        // The text is trimmed before it is validated and stored, so
                        // whitespace-only input becomes empty and is rejected.
                        String sw = (String)value;
                        if(value!=null)
                        {
                            sw = sw.trim();
                        }
                        // An invalid value has already produced an error dialog, and the token
                        // keeps its previous text and type.
                        if(!validateStopwords(row, sw, token.getLanguage(), (_tokens.getToken())))
        				{
        					return;
        				}
                        token.setItem(sw);
                        // The type is recomputed from the new text and stored in schema form. For
                        // example, "of" becomes Word and "in order to" becomes Theme.
                        String type = getType(sw);
                        token.setType(ServerConstants.StopTokenType.toSchema(type));
                    break;
            	default:
                    break;
            }
        }

		/**
		 * Returns the token type: a single word or, if it contains a space, a theme.
		 * 
		 * @param stop the stop word
		 * @return the token type
		 */
		private String getType(String stop) 
		{
			// Any space marks a theme. Callers pass trimmed text, so only inner spaces count.
			int i = stop.indexOf(' ');
		    String type = (i == -1) ? "Word" : "Theme";
			return type;
		}

		/**
		 * Checks that the stop word is not empty and not a duplicate of another row.
		 * 
		 * @param row the edited row
		 * @param stop the new stop word
		 * @param language the language of the edited token
		 * @param tokens all tokens
		 * @return true if the stop word is valid
		 */
		private boolean validateStopwords(int row, String stop,
				String language,List<StopTokens.Token> tokens) 
		{
			int i = 0;
			boolean isValid = true;
			
			// Rejects null or empty text before any duplicate check, with an error dialog.
			if(stop==null || stop.length()==0 )
			{
				MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_ERROR_STOPWORD_EMPTY"),
		        DialogsLrb.get("ERROR_TITLE"),
		        null);
				return false;
			}
			
				for(Token token: tokens)
				{
					// The key joins the new text, its computed type and the edited token's
					// language. tokenKey joins each stored token's item, type and language.
					String key      = stop + getType(stop) + language;
					String tokenKey = token.getItem() + token.getType() + token.getLanguage();
					
					// The edited row itself (i equal to row) is skipped, so re-entering a token's
					// current text is not reported as a duplicate.
					if(row != i && key.compareTo(tokenKey)==0 )
					{
						isValid = false;
						break;
					}
					i++;
				}
	            
	            if(!isValid)
	            {
	            	//there is stopwords exists with same name,type,language
	            	MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("STOPLIST_ERROR_DUPLICATE_STOPWORD"),
			            DialogsLrb.get("ERROR_TITLE"),
			            null);
	            }
	            return isValid;
		}  
        
        public StopTokens getTokens()
        {
            return _tokens;
        }
        
    }  
    
        
    /**
     * The Cell Name editor for the Token table column.
     */
    private class StopwordEditor extends AbstractCellEditor implements TableCellEditor
    {
        /**
         * One text field is reused for every cell this editor opens.
         */
        private JTextField _textField = new JTextField();
        
        /**
         * Creates the cell editor.
         */
        public StopwordEditor()
        {
            super();
            // Pressing Enter in the field ends the edit, which hands the text to the model's
            // setValueAt.
            _textField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fireEditingStopped();
                }
            }
            );            
        }
        

        @Override
        public Component getTableCellEditorComponent(final JTable table,
                                                     final Object value,
                                                     final boolean isSelected,
                                                     final int row,
                                                     final int column)
        {
            // Strings are shown as they are and null shows an empty field; any other value leaves
            // the previous text in place.
            if (value instanceof String)
            {
                // Token field
                String token = (String)value;
                _textField.setText(token);
            }
            else if (value == null)
            {
                _textField.setText("");
            }

            return _textField;
        }

        @Override
        public Object getCellEditorValue()
        {
            // Returns the raw text; trimming and validation happen in
            // StopwordTableModel.setValueAt.
            String token = _textField.getText();
            return token;
        }
        
        public void setDocument(Document document)
        {
            // Replaces the field's document, and with it any text it held; initUI uses this for
            // the 4000 TextFieldLimit document.
            _textField.setDocument(document);
        }
    }
    
    

    /**
     * Components created in initComponents and placed by its GroupLayout.
     */
    private ComponentWithTitlebar<javax.swing.JComponent> StopwordComponentWithTitlebar;
    private JLabel jLanguageLabel;
    private JLabel jLanguageValueLabel;
    private JLabel jNameLabel;
    private JLabel jNameValueLabel;
    // End of variables declaration//GEN-END:variables
}
