/*
 * Edits one spatial column definition in a modal dialog: a name, either a geometry column or a
 * function expression, a coordinate system ID, an optional spatial index and up to four dimension
 * rows. The constructor builds the widgets through initGeneralView and wraps each candidate index
 * in WR so the index combo shows memento names. initProperties must then be called with the
 * definition to fill the controls and the working dimension list sList, before showDialog. Row
 * additions and removals stay in sList until OK runs setProperties, which writes everything into
 * the definition and moves the spatial flags from the old index to the new one; Cancel only
 * closes.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.StringEditor;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SpatialColDefPropertiesDialog extends CustomDialog {
    private JDialog dialog;
    private javax.swing.JButton bnOK;
    private javax.swing.JPanel general;
    /**
     * Working list of the definition's dimensions, shown by SpatialTableModel; it is created in
     * initGeneralView, filled in initProperties and handed to the definition only on OK.
     */
    private List sList;
    private javax.swing.JTable sTable;
    private javax.swing.JButton btnAddDimension;
    private javax.swing.JButton btnRemoveDimension;
    private static final int FIELD_WIDTH = 180;
    private static final int FIELD_HEIGHT = 20;
    /**
     * Shared preferred size of 180 by 20, given to each row label and to some inputs so the labels
     * line up in one column.
     */
    private static final Dimension defaultSize = new Dimension(FIELD_WIDTH, FIELD_HEIGHT);
    private javax.swing.JComboBox cbSpatialColumn;
    private javax.swing.JCheckBox chFunction;
    private javax.swing.JButton btnFuncExpression;
    private javax.swing.JTextField ifSystemID;
    /**
     * Index linked to the definition when the dialog was loaded; setProperties compares it with
     * the combo selection and then replaces it with that selection.
     */
    private Index spatialIndex;
    private Table table;
    private List columnsList;
    private List indexesList;
    private javax.swing.JTextField tfName;
    private SpatialColumnDefObject spDefinition;
    /**
     * Cached SDO_GEOMETRY structured type, looked up on first use by getSpatialColumnsList and
     * reused afterwards.
     */
    private Object sType;
    /**
     * When true, the inputs are disabled, the dimension toolbar and the OK button are not created,
     * and Cancel is labelled Close.
     */
    private boolean readOnly = false;
	private JComboBox cbIndex;
	/**
	 * One WR wrapper per entry of indexesList; the index combo holds these wrappers rather than
	 * the indexes themselves.
	 */
	private List wrList = new ArrayList();
    public SpatialColDefPropertiesDialog(ApplicationView av, Table table, List columnsList, List indexesList, boolean readOnly) {
        super(av);
        this.table = table;
        this.columnsList = columnsList;
        this.indexesList = indexesList;
        this.readOnly = readOnly;
        // The wrappers are built once here, so the index combo offers only the indexes that are in
        // indexesList at construction time.
        Iterator i = indexesList.iterator();
		while(i.hasNext()){
			Index in = (Index)i.next();
			WR x = new WR(in);
			wrList.add(x);
		}

        general = new javax.swing.JPanel(new java.awt.BorderLayout(10,10));
        setLayout(new java.awt.BorderLayout());

        // initGeneralView creates every input field and sList, which initProperties and the table
        // model depend on.
        initGeneralView();
        add(general, java.awt.BorderLayout.CENTER);

        javax.swing.JPanel bns = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.RIGHT));
        bns.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // In read-only mode bnOK stays null, so there is no path to setProperties.
        if (!readOnly) {
            bnOK = new javax.swing.JButton(Messages.getString("SpatialColDefPropertiesDialog.OK")); //$NON-NLS-1$
            bnOK.addActionListener(new OKAction());
            bnOK.setMnemonic(KeyEvent.VK_O);
            bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bns.add(bnOK);
        }
        javax.swing.JButton cancelButton = new javax.swing.JButton(!readOnly ? Messages.getString("SpatialColDefPropertiesDialog.Cancel") : //$NON-NLS-1$
                Messages.getString("SpatialColDefPropertiesDialog.Close")); //$NON-NLS-1$
        cancelButton.setMnemonic(KeyEvent.VK_C);
        cancelButton.addActionListener(new CancelAction());
        javax.swing.JButton helpButton = new javax.swing.JButton(getHelpAction());
        helpButton.setMnemonic(KeyEvent.VK_H);
        cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bns.add(cancelButton);
        bns.add(helpButton);
        add(bns, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Creates the modal window on the first call and reuses it afterwards. The resize listener
     * keeps the window at least 400 by 400 in each direction: a resize to 300 by 500 is pushed
     * back to 400 by 500.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), getCaption(), true);
            dialog.getContentPane().add(this);
            // bnOK is null in read-only mode, which leaves the dialog without a default button.
            dialog.getRootPane().setDefaultButton(bnOK);
            setDefaultActions(dialog);
            dialog.setSize(new Dimension(400, 400));
            dialog.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    int width = dialog.getWidth();
                    int height = dialog.getHeight();
                    int final_width = Math.max(400, width);
                    int final_height = Math.max(400, height);
                    dialog.setSize(final_width, final_height);
                }
            });
            CommonUtil.centerOnScreen(dialog);
            dialog.pack();
        }
        return dialog;
    }

    
    /**
     * Loads the controls from a SpatialColumnDefObject; any other argument leaves the dialog
     * unchanged. enableSpatialComponents is called again at the end because selecting the column
     * fires the combo listener before the function checkbox has its loaded value.
     */
    public void initProperties(Object p) {
        if (p instanceof SpatialColumnDefObject) {
            spDefinition = (SpatialColumnDefObject) p;
            tfName.setText(spDefinition.getName());
            updateSpatialColumns();
            cbSpatialColumn.setSelectedItem(spDefinition.getSpatialColumn());
            chFunction.setSelected(spDefinition.isFunction());
            btnFuncExpression.setText(spDefinition.getFuncExpression());
            ifSystemID.setText(spDefinition.getSystemID());
            // sList is a separate list, so adding and removing rows changes only sList until OK;
            // cell edits, however, go straight to the TableDimension objects it shares with the
            // definition.
            sList.addAll(spDefinition.getTableDimensions());

            // update indexes combo
            fillComboItems(wrList.toArray(), cbIndex, true);
            // The stored index is matched to its wrapper by identity; if it is not among the
            // wrappers, the combo stays on its leading empty entry.
            if (spDefinition.getSpatialIndex() != null) {
            	spatialIndex = spDefinition.getSpatialIndex();
            	WR wr = getWR(wrList,spatialIndex);
            	if( wr != null){
            	cbIndex.setSelectedItem(wr);}
            }

            enableSpatialComponents();
        }
    }

    @Override
    protected void close() {
        getDialog().dispose();
    }

    @Override
    protected String getHelpIndex() {
        return "SPATIAL_COLUMN_DEF_DIALOG"; //$NON-NLS-1$
    }

    public void showDialog() {
        getDialog().setVisible(true);
    }

    public String getCaption() {
        return Messages.getString("SpatialColDefPropertiesDialog.SpatialDefinitionProperties"); //$NON-NLS-1$
    }

    /**
     * Builds the six labelled rows and the dimension table. The column combo and the function
     * checkbox both call enableSpatialComponents on every action, which keeps the two modes
     * exclusive while the user edits.
     */
    private void initGeneralView() {
        JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout(10, 10));
        panel.setBorder(javax.swing.BorderFactory.createTitledBorder(Messages.getString("SpatialColDefPropertiesDialog.SpatialDefinition"))); //$NON-NLS-1$

        JPanel tp = new javax.swing.JPanel(new java.awt.BorderLayout(10, 10));
        JPanel tp1 = new javax.swing.JPanel(new GridLayout(0,1,10,10));
        JLabel namel = new javax.swing.JLabel(Messages.getString("SpatialColDefPropertiesDialog.NameL")); //$NON-NLS-1$
        namel.setPreferredSize(this.getDefaultSize());
        tfName = new javax.swing.JTextField();
        tfName.setEnabled(!readOnly);

        tp1.add(createRow(namel, tfName));

        JLabel lm = new JLabel(Messages.getString("SpatialColDefPropertiesDialog.SpatialColumn")); //$NON-NLS-1$
        lm.setPreferredSize(this.getDefaultSize());
        cbSpatialColumn = new javax.swing.JComboBox();
        cbSpatialColumn.setEnabled(!readOnly);
        cbSpatialColumn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableSpatialComponents();
            }
        });
        tp1.add(createRow(lm, cbSpatialColumn));

        JLabel ufLab = new JLabel(Messages.getString("SpatialColDefPropertiesDialog.UseFunction")); //$NON-NLS-1$
        ufLab.setPreferredSize(this.getDefaultSize());
        chFunction = new javax.swing.JCheckBox();
        chFunction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableSpatialComponents();
            }
        });
        chFunction.setPreferredSize(this.getDefaultSize());
        chFunction.setEnabled(!readOnly);
        tp1.add(createRow(ufLab, chFunction));

        JLabel feLab = new JLabel(Messages.getString("SpatialColDefPropertiesDialog.FunctionExpressionL")); //$NON-NLS-1$
        feLab.setPreferredSize(this.getDefaultSize());
        btnFuncExpression = new javax.swing.JButton();
        btnFuncExpression.setPreferredSize(this.getDefaultSize());
        btnFuncExpression.setHorizontalAlignment(SwingConstants.CENTER);
        btnFuncExpression.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button text doubles as the stored expression; it is replaced only when the
                // modal editor was not cancelled.
                StringEditor editor = new StringEditor(getApplicationView(), btnFuncExpression.getText(), Messages.getString("SpatialColDefPropertiesDialog.FunctionExpression"), readOnly);
                editor.setModal(true);
                editor.show();
                if (!editor.cancel) {
                    btnFuncExpression.setText(editor.getText());
                }
            }
        });
        tp1.add(createRow(feLab, btnFuncExpression));

        JLabel csLab = new JLabel(Messages.getString("SpatialColDefPropertiesDialog.CoordinateSystemID")); //$NON-NLS-1$
        csLab.setPreferredSize(this.getDefaultSize());
        ifSystemID = new javax.swing.JTextField();
        ifSystemID.setPreferredSize(this.getPreferredSize());
        ifSystemID.setEnabled(!readOnly);
        tp1.add(createRow(csLab, ifSystemID));
        
        JLabel sIdxLab = new JLabel(Messages.getString("SpatialColDefPropertiesDialog.SpatialIndexName")); //$NON-NLS-1$
        sIdxLab.setPreferredSize(this.getDefaultSize());
        cbIndex = new JComboBox();
        cbIndex.setPreferredSize(getDefaultSize());

        tp1.add(createRow(sIdxLab, cbIndex));
        
        tp.add(tp1, BorderLayout.NORTH);


        // Must exist before the table model is used, since every model call reads it.
        sList = new ArrayList();

        sTable = new javax.swing.JTable(new SpatialTableModel());
        sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane sp = new javax.swing.JScrollPane(sTable);
        JPanel toolPanel = new JPanel(new GridLayout(1, 2));
        Dimension size = new Dimension(325, 35);
        toolPanel.setPreferredSize(size);
        GUIConfiguration gconfig = GUIConfiguration.getInstance();
        
        JPanel spatialPanel = new JPanel(new BorderLayout());
        spatialPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SpatialColDefPropertiesDialog.DimensionalInformation")));//$NON-NLS-1$

        

        if (!readOnly) {
            btnAddDimension = new javax.swing.JButton(gconfig.getIcon("ADD_ICON", getPreferredIconSize()));//$NON-NLS-1$
            btnAddDimension.setToolTipText(Messages.getString("SpatialColDefPropertiesDialog.Add"));
            btnAddDimension.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Uses spDefinition as the outer instance, so initProperties must have run
                    // before this button is pressed.
                    SpatialColumnDefObject.TableDimension td = spDefinition.new TableDimension();
                    // The new dimension adds itself to the definition; it reaches it only on OK.
                    spDefinition.removeTableDimension(td);
                    sList.add(td);
                    sTable.updateUI();
                    // at most four dimensions
                    if (sList.size() == 4) {
                        btnAddDimension.setEnabled(false);
                    }
                }
            });

            btnRemoveDimension = new javax.swing.JButton(gconfig.getIcon("REMOVE_ICON", getPreferredIconSize()));//$NON-NLS-1$
            btnRemoveDimension.setToolTipText(Messages.getString("SpatialColDefPropertiesDialog.Remove"));
            btnRemoveDimension.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int row = sTable.getSelectedRow();
                    // The click is ignored when no row is selected or the selection lies outside
                    // the list.
                    if (row != -1 && sList.size() > 0 && row < sList.size()) {
                        sList.remove(row);
                        sTable.updateUI();
                        // Removing a row re-opens the add button once the list is below the
                        // four-row cap, for example going from 4 rows to 3.
                        if (!btnAddDimension.isEnabled()) {
                            if (sList.size() < 4) {
                                btnAddDimension.setEnabled(true);
                            }
                        }
                    }
                }
            });

            JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
            bar.setFloatable(false);
            bar.add(btnAddDimension);
            bar.add(btnRemoveDimension);

            toolPanel.add(bar);
            
            spatialPanel.add(toolPanel, BorderLayout.NORTH);
        }
        sp.setPreferredSize(new Dimension(325, 100));

        spatialPanel.add(sp);

        panel.add(tp, BorderLayout.NORTH);
        panel.add(spatialPanel, BorderLayout.CENTER);

        general.add(panel);
    }

    private Dimension getDefaultSize() {
        return defaultSize;
    }

    /**
     * Writes the dialog state into the definition and its spatial index; only OK calls it. Column
     * mode or function mode is chosen by whether the column combo is enabled, which
     * enableSpatialComponents controls.
     */
    private void setProperties() {
    	// If cursor is placed in Table value when OK button is pressed
    	// the value is not stored in table model - we have to stop editing
        int editing_col = sTable.getEditingColumn();
        int editing_row = sTable.getEditingRow();
        if(editing_col > -1 && editing_row > -1){
        	sTable.getCellEditor(editing_row, editing_col).stopCellEditing();
        	
        }
        spDefinition.setName(tfName.getText());
        // add previously selected spatial index to indexes list
        // it could be deselected in columns list
        if (spatialIndex != null && !indexesList.contains(spatialIndex)) {
            indexesList.add(spatialIndex);
        }
        // new selected is here
        Index newOne = null;
        // The leading empty combo entry yields null here, which means no spatial index.
        WR x = (WR)cbIndex.getSelectedItem();
        if(x != null){
        	newOne = x.index;
        }
        // check if old selected index and newly selected aren't the same
        if (spatialIndex != null && newOne != spatialIndex) {
            spatialIndex.setSpatialIndex(false);
            spatialIndex.setSpatialColumnDefiniton(null);
            spatialIndex.getIndexMemento().spatial = false;
        }

        spatialIndex = newOne;

        // The chosen index is marked spatial, both directly and in its memento, and linked back to
        // this definition.
        if (spatialIndex != null) {
            spatialIndex.setSpatialIndex(true);
            spatialIndex.setSpatialColumnDefiniton(spDefinition);
            spatialIndex.getIndexMemento().spatial = true;
            // only one of these can be defined
        	spatialIndex.setIndexExpression(""); //$NON-NLS-1$
        }

        spDefinition.setSpatialIndex(spatialIndex);

        // The combo is disabled only when no column is chosen and the function box is ticked. So
        // this branch covers a chosen column, and also the case of neither column nor function,
        // where col is null and the index is left with no columns.
        if (cbSpatialColumn.isEnabled()) {
            Column col = (Column) cbSpatialColumn.getSelectedItem();
            spDefinition.setSpatialColumn(col);
            spDefinition.setFunction(false);
            spDefinition.setFuncExpression(""); //$NON-NLS-1$
            if (spatialIndex != null) {
                spatialIndex.getIndexMemento().expression = ""; //$NON-NLS-1$
                spatialIndex.getIndexMemento().columns.clear();
                if (col != null) {
                    spatialIndex.getIndexMemento().add(col);
                }
            }
        } else {
            spDefinition.setFunction(chFunction.isSelected());
            spDefinition.setFuncExpression(btnFuncExpression.getText().trim());
            if (spatialIndex != null) {
                spatialIndex.getIndexMemento().expression = btnFuncExpression.getText().trim();
                spatialIndex.getIndexMemento().columns.clear();
                spatialIndex.setIndexExpression(btnFuncExpression.getText().trim());
            }
            
            spDefinition.setSpatialColumn(null);
        }

        spDefinition.setSystemID(ifSystemID.getText());
        // Hands over sList itself, including any dimensions added in this session.
        spDefinition.setTableDimensions(sList);
    }

    private void onCancel() {
    }

    protected int getPreferredIconSize() {
        return 16;
    }

    /**
     * Shows sList as four columns: name, low boundary, upper boundary and tolerance, each read
     * from and written to the TableDimension objects in place.
     */
    public class SpatialTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 4;
        }

        public int getRowCount() {
            return sList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return Messages.getString("SpatialColDefPropertiesDialog.Name"); //$NON-NLS-1$
            } else if (col == 1) {
                return Messages.getString("SpatialColDefPropertiesDialog.LowBoundary"); //$NON-NLS-1$
            } else if (col == 2) {
                return Messages.getString("SpatialColDefPropertiesDialog.UpperBoundary"); //$NON-NLS-1$
            } else if (col == 3) {
                return Messages.getString("SpatialColDefPropertiesDialog.Tolerance"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int col) {
            return !readOnly;
        }

        /**
         * Takes the class from the row 0 value, so it relies on the list having a first row with a
         * non-null value in that column.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        public Object getValueAt(int row, int col) {
            SpatialColumnDefObject.TableDimension t = (SpatialColumnDefObject.TableDimension) sList.get(row);
            if (col == 0) {
                return t.getName();
            } else if (col == 1) {
                return t.getLowBoundary();
            } else if (col == 2) {
                return t.getUpperBoundary();
            } else if (col == 3) {
                return t.getTolerance();
            }
            return new Integer(row * col);
        }

        /**
         * Every edited value is cast to String, so each column is edited as text.
         */
        public void setValueAt(Object value, int row, int col) {
            SpatialColumnDefObject.TableDimension t = (SpatialColumnDefObject.TableDimension) sList.get(row);
            if (col == 0) {
                t.setName((String) value);
            } else if (col == 1) {
                t.setLowBoundary((String) value);
            } else if (col == 2) {
                t.setUpperBoundary((String) value);
            } else if (col == 3) {
                t.setTolerance((String) value);
            }
        }
    }

    private class OKAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            setProperties();
            close();
        }
    }

    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            onCancel();
            close();
        }
    }

    /**
     * Keeps column and function mutually exclusive. A chosen column disables the function
     * controls. With no column, the expression button follows the checkbox, and the column combo
     * is enabled only while the checkbox is clear and never in read-only mode. For example, no
     * column with function ticked gives an enabled expression button and a disabled column combo.
     */
    private void enableSpatialComponents() {
        if (cbSpatialColumn.getSelectedItem() != null) {
            chFunction.setEnabled(false);
            btnFuncExpression.setEnabled(false);
        } else {
            chFunction.setEnabled(!readOnly);
            btnFuncExpression.setEnabled(chFunction.isSelected());
            cbSpatialColumn.setEnabled(!readOnly ? !chFunction.isSelected() : false);
        }
    }

    // =================================== Util functions
    protected javax.swing.JPanel createRow(javax.swing.JLabel l, Component comp)
    {
        JPanel p = new javax.swing.JPanel(new java.awt.BorderLayout());
        p.add(l, java.awt.BorderLayout.WEST);
        p.add(comp, java.awt.BorderLayout.CENTER);
        return p;
    }

    /**
     * Refills the column combo with the SDO_GEOMETRY columns behind an empty entry, then restores
     * the definition's column.
     */
    private void updateSpatialColumns() {
        cbSpatialColumn.removeAllItems();
        fillComboItems(getSpatialColumnsList().toArray(), cbSpatialColumn, true);
        cbSpatialColumn.setSelectedItem(spDefinition.getSpatialColumn());
    }

    /**
     * Keeps only the columns whose data type is the same object as the design's SDO_GEOMETRY
     * structured type; the comparison is by identity, not by name.
     */
    private List getSpatialColumnsList() {
        List ret = new ArrayList();
        final Iterator i = columnsList.iterator();
        if(sType == null) {
        	sType = table.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName("SDO_GEOMETRY");
        }
        while (i.hasNext()) {
            final Column col = (Column) i.next();
            if (col.getDataType() == sType) {
                ret.add(col);
            }
        }
        return ret;
    }

    /**
     * When first is true, a null entry leads the list so that nothing can be chosen; both combos
     * in this dialog are filled this way.
     */
    protected void fillComboItems(Object[] items, javax.swing.JComboBox cb, boolean first) {
        cb.removeAllItems();
        if (first) {
            cb.addItem(null);
        }
        for (int i = 0; i < items.length; i++) {
            cb.addItem(items[i]);
        }
    }

    /**
     * Returns the wrapper holding exactly this index object, compared by identity, or null when no
     * wrapper holds it.
     */
    private WR getWR(List list, Index spatialIndex2) {
		Iterator i = list.iterator();
		while(i.hasNext()){
			WR w = (WR)i.next();
			if(w.index == spatialIndex2){
				return w;
			}
		}
		
		return null;
	}
    /**
     * Wraps an index so that combo boxes display its memento name through toString.
     */
    class WR {
    	Index index;
    	WR(Index in){
    		index = in;
    	}
    	
    	public String toString(){
    		return index.getIndexMemento().name;
    	}
    }
}
