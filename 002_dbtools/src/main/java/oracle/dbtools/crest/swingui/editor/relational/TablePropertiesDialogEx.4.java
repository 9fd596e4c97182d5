package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.gui.swing.MoveUpDownListJTable;

/**
 * The properties dialog for the Table element.
 */
@SuppressWarnings("serial")
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
    private Table table;

    private JTextField tfAbbreviation;
    private JComboBox cbBaseOnStructuredType;
    private List<Column> columnsList;
    private JTable coTable;
    private JButton bnCOAdd;
    private JButton bnCORemove;
    private JButton bnCOUp;
    private JButton bnCODown;
    private JButton bnCOCopy;
    private JButton bnCOPaste;
    private JTextArea taColumnComments;
    private JTextArea taColumnNotes;
    private JTextArea taColumnCommentsInRDBMS;
    private JTextField tfColumnName;
    private JRadioButton rbDomain;
    private JRadioButton rbLogical;
    private JRadioButton rbDistinct;
    private JRadioButton rbStructured;
    private JRadioButton rbCollection;
    private JComboBox cbDatatype;
    private JTextField ifDTSize;
    private JIntegerField ifDTPrecision;
    private JIntegerField ifDTScale;
    private JPanel pnDType;
    private JPanel pnDTSize;
    private JPanel pnDTScale;
    private JPanel pnRef;
    private Column selectedColumn = null;
    private JCheckBox chbPK;
    private JCheckBox chbFK;
    private JCheckBox chbMandatory;
    private ActionListener chbPKActionListener;
    private ActionListener cbDatatypeActionListener;
    private JCheckBox chbUsePreferredList;
    private JCheckBox chbReference;
    private JComboBox cbUnits;
    private UKColumnsPanel uniqueKeysColumnsPanel;
    private ButtonGroup datatypeGroup;

    /**
     * setPreviousSelectedColumn runs before the combo is rebuilt, so its effect is in place when
     * the type list changes.
     */
    private class UsePreferredListListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedColumn();
            updateDTComboBox();
        }
    }

    /**
     * Pasted columns are appended at the end of the list, then the column selection is refreshed.
     */
    private class COPasteAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            coPasteColumns();
            setColumnSelected();
        }
    }

    /**
     * setPreviousSelectedColumn runs before the copy, so its effect is in place when the columns
     * are copied.
     */
    private class COCopyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            setPreviousSelectedColumn();
            coCopyColumns();
        }
    }

    private class CORemoveAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteColumn(coTable);
        }
    }

    private class COAddAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            addColumn(e);
        }
    }

    private class COPropertiesAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            showColumnPropertiesDialog();
        }
    }

    /**
     * The combo is rebuilt for the newly chosen datatype kind before a default is set, so the
     * default is picked from the new list.
     */
    private class RBActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateDTComboBox();
            setDefaultDatatype();
        }
    }

    /**
     * Column list table model.
     */
    public class ColumnModel extends AbstractColumnModel {
        public ColumnModel() {
        	super();
        }
        @Override
        public int getColumnCount() {
            // Three columns: the two the superclass supplies plus the datatype.
            return 3;
        }

        @Override
        public String getColumnName(int column) {
        	if(column == 2) {
        		return Messages.getString("TablePropertiesDialogEx.DataType");
        	} else {
        		return super.getColumnName(column);
        	}
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Rows index columnsList directly, so the row count the superclass reports must match
            // the list size.
            Column column = (Column) columnsList.get(row);

            // Only the datatype column is handled here; columns 0 and 1 come from the superclass.
            if (col == 2) {
                return column.getGenericDatatypeString();
            } else {
            	return super.getValueAt(row, col);
            }
		}
    }



    // creates column definition extended panel
    private JPanel createExtendedColumnPanel() {

        JPanel pnMain = new JPanel(new BorderLayout());

        coTable = new JTable(new ColumnModel());

        coTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumn tbCol;

        // The first column is kept narrow, between 25 and 50 pixels.
        tbCol = coTable.getColumnModel().getColumn(0);
        tbCol.setPreferredWidth(30);
        tbCol.setMaxWidth(50);
        tbCol.setMinWidth(25);

        coTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The clicked row becomes the selected column first, so a double click opens
                // properties for that column.
                setColumnSelected();

                if (e.getClickCount() == 2) {
                    showColumnPropertiesDialog();
                }
            }
        });

        JScrollPane coTableScrollPane = new JScrollPane(coTable);

        JPanel pnColumnsToolBar = new JPanel(new GridLayout(1, 2));
        pnColumnsToolBar.setPreferredSize(new Dimension(250, 35));

        GUIConfiguration guiConf = GUIConfiguration.getInstance();
        final JButton bnCOProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
        bnCOProperties.setToolTipText(BTN_PROPERTIES);
        bnCOProperties.addActionListener(new COPropertiesAction());

        // The editing buttons exist only in editable mode; the toolbar below adds them under the
        // same condition, because otherwise the fields stay null.
        if (isEditable()) {
            // Up/down actions reorder columnsList and the JTable together, so the list must be the
            // one the model reads.
            MoveUpDownListJTable moveupDownList = new MoveUpDownListJTable(columnsList, coTable);

            StringBuilder sbTooltip = new StringBuilder();

            // HTML lets the tooltip show three lines, separated by paragraph tags.
            sbTooltip.append("<html><body>").append(Messages.getString("TablePropertiesDialogEx.AddTip1")).append(
            	"<p>").append(Messages.getString("TablePropertiesDialogEx.AddTip2")).append(
                "<p>").append(Messages.getString("TablePropertiesDialogEx.AddTip3")).append("</body>").append(
                "</html>");

            bnCOAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
            bnCOAdd.setToolTipText(sbTooltip.toString());
            bnCOAdd.addActionListener(new COAddAction());

            bnCORemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
            bnCORemove.setToolTipText(BTN_REMOVE);
            bnCORemove.addActionListener(new CORemoveAction());

            bnCOUp = new JButton(guiConf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
            bnCOUp.setToolTipText(BTN_MOVE_UP);
            bnCOUp.addActionListener(moveupDownList.new MoveUpAction());

            bnCODown = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
            bnCODown.setToolTipText(BTN_MOVE_DOWN);
            bnCODown.addActionListener(moveupDownList.new MoveDownAction());

            bnCOCopy = new JButton(guiConf.getIcon("COPY_ICON", getPreferredIconSize()));
            bnCOCopy.setToolTipText(Messages.getString("TablePropertiesDialogEx.CopySelectedColumns"));
            bnCOCopy.addActionListener(new COCopyAction());

            bnCOPaste = new JButton(guiConf.getIcon("PASTE_ICON", getPreferredIconSize()));
            bnCOPaste.setToolTipText(Messages.getString("TablePropertiesDialogEx.PasteCopiedColumnsAtTheEnd"));
            bnCOPaste.addActionListener(new COPasteAction());

            ListSelectionListener lsl = new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent lse) {

                    // With no columns, nothing can be edited, removed or moved, whatever the
                    // selection says.
                    if (columnsList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        bnCOProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        // While the table is based on a structured type, columns can't be removed
                        // or reordered; Properties stays available.
                        if (cbBaseOnStructuredType.getSelectedItem() != null) {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        } else {
                            bnCORemove.setEnabled(true);
                            bnCOUp.setEnabled(true);
                            bnCODown.setEnabled(true);
                        }

                        bnCOProperties.setEnabled(true);

                        setColumnSelected();
                    }
                }
            };

            coTable.getSelectionModel().addListSelectionListener(lsl);
            // Repeats the selection rules on any table property change, so the buttons follow
            // changes such as a new model or an emptied list even when the selection itself did
            // not change. It does not call setColumnSelected.
            coTable.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (columnsList.isEmpty()) {
                        bnCORemove.setEnabled(false);
                        bnCOProperties.setEnabled(false);
                        bnCOUp.setEnabled(false);
                        bnCODown.setEnabled(false);
                    } else {
                        if (cbBaseOnStructuredType.getSelectedItem() != null) {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        } else {
                            bnCORemove.setEnabled(true);
                            bnCOUp.setEnabled(true);
                            bnCODown.setEnabled(true);
                        }

                        bnCOProperties.setEnabled(true);
                    }
                }
            });
            // This listener and the one above both set the Remove and Properties buttons on the
            // same selection event, so the final state depends on the order Swing notifies them.
            // This one ignores events while the selection is still adjusting.
            coTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                        // Unlike the listener above, this one enables Remove and Properties only
                        // when rows are selected, not merely when the list has columns.
                        if (cbBaseOnStructuredType.getSelectedItem() == null) {
                            if (lsm.isSelectionEmpty()) {
                                bnCORemove.setEnabled(false);
                                bnCOProperties.setEnabled(false);
                            } else {
                                bnCORemove.setEnabled(true);
                                bnCOProperties.setEnabled(true);
                            }
                        } else {
                            bnCORemove.setEnabled(false);
                            bnCOUp.setEnabled(false);
                            bnCODown.setEnabled(false);
                        }
                    }
                }
            });
        }

        JToolBar tbColumnsToolBar = new JToolBar(JToolBar.HORIZONTAL);
        tbColumnsToolBar.setFloatable(false);
        tbColumnsToolBar.add(bnCOProperties);

        if (isEditable()) {
            tbColumnsToolBar.addSeparator();
            tbColumnsToolBar.add(bnCOAdd);
            tbColumnsToolBar.add(bnCORemove);
            tbColumnsToolBar.add(bnCOUp);
            tbColumnsToolBar.add(bnCODown);
            tbColumnsToolBar.addSeparator();
            tbColumnsToolBar.add(bnCOCopy);
            tbColumnsToolBar.add(bnCOPaste);
        }

        pnColumnsToolBar.add(tbColumnsToolBar);

        JPanel pnColumns = new JPanel(new BorderLayout());

        pnColumns.setBorder(BorderFactory.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnsL")));
        pnColumns.add(pnColumnsToolBar, BorderLayout.NORTH);
        pnColumns.add(coTableScrollPane);

        pnMain.add(pnColumns, BorderLayout.CENTER);

        // The Delete key removes the selected columns, like the Remove button.
        coTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteColumn(coTable);
                }
            }
        });


        final JPanel pnColumnProperties = new JPanel(new BorderLayout());

        pnColumnProperties.setBorder(BorderFactory.createTitledBorder(Messages.getString("TablePropertiesDialogEx.ColumnProperties")));

        JPanel pnEast = new JPanel(new BorderLayout());

        Dimension d1 = new Dimension(60, 20);
        Dimension d2 = new Dimension(120, 20);
        JLabel lbName = new JLabel(LB_NAME);
        lbName.setPreferredSize(d2);

        tfColumnName = new JTextField();
        // Up and down arrows in the name field move through the column list without leaving the
        // field.
        tfColumnName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP) {
                    moveUp();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    moveDown();
                }
            }
        });

        Dimension d4 = new Dimension(180, 20);
        Dimension d3 = new Dimension(260, 20);
        tfColumnName.setPreferredSize(d3);

        JPanel temp = new JPanel(new BorderLayout());

        temp.add(createRow(lbName, tfColumnName), BorderLayout.NORTH);
        temp.add(new JPanel(), BorderLayout.CENTER);
        pnEast.add(temp, BorderLayout.NORTH);

        ActionListener rbActionListener = new RBActionListener();

        rbDomain = new JRadioButton(LB_DOMAIN);
        rbLogical = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Logical"));
        rbDistinct = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Distinct"));
        rbStructured = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Structured"));
        rbCollection = new JRadioButton(Messages.getString("TablePropertiesDialogEx.Collection"));
        rbDomain.addActionListener(rbActionListener);
        rbLogical.addActionListener(rbActionListener);
        rbDistinct.addActionListener(rbActionListener);
        rbStructured.addActionListener(rbActionListener);
        rbCollection.addActionListener(rbActionListener);

        datatypeGroup = new ButtonGroup();
        datatypeGroup.add(rbDomain);
        datatypeGroup.add(rbLogical);
        datatypeGroup.add(rbDistinct);
        datatypeGroup.add(rbStructured);
        datatypeGroup.add(rbCollection);

        JPanel pnDTRadioButtons1 = new JPanel(new GridLayout(1, 0));

        pnDTRadioButtons1.add(rbDomain);
        pnDTRadioButtons1.add(rbLogical);
        pnDTRadioButtons1.add(rbDistinct);

        JPanel pnDTRadioButtons2 = new JPanel(new GridLayout(1, 0));

        pnDTRadioButtons2.add(rbStructured);
        pnDTRadioButtons2.add(rbCollection);
        pnDTRadioButtons2.add(new JPanel());

        JLabel tfType = new JLabel(LB_DATATYPE);
        tfType.setPreferredSize(d2);

        JPanel pnDTRadioButtons = new JPanel(new GridLayout(0, 1));
        JLabel tfEmpty = new JLabel();
        tfEmpty.setPreferredSize(d2);

        pnDTRadioButtons.add(createRow(tfType, pnDTRadioButtons1));
        pnDTRadioButtons.add(createRow(tfEmpty, pnDTRadioButtons2));

        pnEast.add(pnDTRadioButtons, BorderLayout.CENTER);

        JPanel pnSouthEast = new JPanel(new BorderLayout(0, 10));
        JPanel pnSouth = new JPanel(new BorderLayout());

        pnSouth.add(pnSouthEast, BorderLayout.CENTER);
        pnEast.add(pnSouth, BorderLayout.SOUTH);

        JLabel tfDatatype = new JLabel(LB_TYPE);
        tfDatatype.setPreferredSize(d2);

        cbDatatype = new JComboBox();
        cbDatatype.setPreferredSize(d4);
        // Shows up to 20 datatypes before the list scrolls.
        cbDatatype.setMaximumRowCount(20);

        JLabel lbUPL = new JLabel(Messages.getString("TablePropertiesDialogEx.Preferred"));
        lbUPL.setHorizontalAlignment(SwingConstants.CENTER);

        // Adds 10 pixels to the label's natural width as padding around the centered text.
        Dimension d = new Dimension(lbUPL.getPreferredSize().width + 10, lbUPL.getPreferredSize().height);
        lbUPL.setPreferredSize(d);
        chbUsePreferredList = new JCheckBox();

        UsePreferredListListener usePreferredListListener = new UsePreferredListListener();
        chbUsePreferredList.addActionListener(usePreferredListListener);
        temp = new JPanel(new BorderLayout());

        temp.add(new JPanel(), BorderLayout.NORTH);
        temp.add(createRow(tfDatatype, cbDatatype), BorderLayout.CENTER);
        temp.add(createRow(lbUPL, chbUsePreferredList), BorderLayout.EAST);
        pnSouthEast.add(temp, BorderLayout.NORTH);

        pnDType = new JPanel(new BorderLayout());
        pnDType.setPreferredSize(new Dimension(200, 50));

        JLabel tfDTSize = new JLabel(" " + LB_SIZE);
        tfDTSize.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTSize.setPreferredSize(d2);

        ifDTSize = new JTextField();

        ifDTSize.setPreferredSize(d3);

        pnDTSize = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTSize.add(createRow(tfDTSize, ifDTSize));

        pnDType.add(pnDTSize, BorderLayout.NORTH);

        pnSouthEast.add(pnDType, BorderLayout.CENTER);

    	JLabel lbUnits = new JLabel(Messages.getString("TablePropertiesDialogEx.Units"));
        lbUnits.setHorizontalAlignment(SwingConstants.LEFT);
    	lbUnits.setPreferredSize(d2);

    	// Unit choices come from the fixed LogicalDatatype.UNITS set.
    	cbUnits = new JComboBox(LogicalDatatype.UNITS);

        cbUnits.setPreferredSize(new Dimension(60, 20));
    	temp = new JPanel(new BorderLayout());

    	temp.add(createRow(lbUnits, cbUnits), BorderLayout.WEST);
        temp.add(new JPanel(), BorderLayout.CENTER);
        pnDTSize.add(temp);

        cbDatatypeActionListener = new ActionListener() {
            LogicalDatatype sel;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Starts as true, so a null combo selection, no selected column, or any kind other
                // than logical, structured or collection leaves key membership alone.
                boolean allowNullsNotPK = true;
                String exceptionLabel = null;

                if(rbLogical.isSelected()) {
                    updateLogicalDatatypeOptions();

                    sel = (LogicalDatatype) cbDatatype.getSelectedItem();
                    if (sel !=  null) {
                        if (selectedColumn !=  null && !selectedColumn.isOid()) {
                            exceptionLabel = sel.getName();
                            final Design design = getDesignObject().getDesign();
                            final LogicalDatatype ldt = (LogicalDatatype) design.getLogicalDatatypeSet().getByName(exceptionLabel);
                            // Only logical datatypes are checked against the target database: the
                            // type is resolved by name in the design's logical datatype set,
                            // turned into the native type of the selected RDBMS, and that native
                            // type's name decides whether the column may stay in a primary key.
                            allowNullsNotPK = LogicalDatatype.canBeUsedForPK(ldt.createDataType(design.getSelectedRDBMSType().getName(), new HashMap<>()).getName());
                        } else if (selectedColumn != null) {
                            allowNullsNotPK = true;
                        }
                    }
                } else if (rbStructured.isSelected()){
                    // A structured type on a non-OID column rules the column out of keys; an OID
                    // column of structured type is left eligible.
                    if (selectedColumn !=  null && !selectedColumn.isOid()) {
                        allowNullsNotPK = false;
                        exceptionLabel = Messages.getString("TablePropertiesDialogEx.Structured");
                    }
                } else if (rbCollection.isSelected()) {
                    // Collection types are excluded from keys even when no column is selected.
                    allowNullsNotPK = false;
                    exceptionLabel = Messages.getString("TablePropertiesDialogEx.Collection");
                }
                // When the type is not allowed in keys, the column leaves both primary and unique
                // keys, and the label names the offending type. Otherwise the PK box is re-enabled
                // only in editable mode.
                if (!allowNullsNotPK) {
                    removeSelectedColumnFromPK(exceptionLabel);
                    removeSelectedColumnFromUK(exceptionLabel);
                } else {
                    chbPK.setEnabled(isEditable());
                }

                // Runs after every datatype change so the unique key view reflects any removal
                // just made.
                initSelectedUniqueKeyProperties();
                uniqueKeysColumnsPanel.refresh();
            }
        };
        cbDatatype.addActionListener(cbDatatypeActionListener);

        JLabel tfDTPrecision = new JLabel(LB_PRECISION);
        tfDTPrecision.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTPrecision.setPreferredSize(d2);

        ifDTPrecision = new JIntegerField();

        ifDTPrecision.setPreferredSize(d3);

        pnDTScale = new JPanel(new GridLayout(0, 1, 0, 10));
        pnDTScale.add(createRow(tfDTPrecision, ifDTPrecision));

        JLabel tfDTScale = new JLabel(LB_SCALE);
        tfDTScale.setHorizontalAlignment(SwingConstants.LEFT);
        tfDTScale.setPreferredSize(d2);

        ifDTScale = new JIntegerField();

        ifDTScale.setPreferredSize(d3);

        pnDTScale.add(createRow(tfDTScale, ifDTScale));

        pnRef = new JPanel(new GridLayout(0, 1, 0, 10));

        JLabel lbEmpty = new JLabel("");
        lbEmpty.setHorizontalAlignment(SwingConstants.CENTER);
        lbEmpty.setPreferredSize(d1);

        chbReference = new JCheckBox(Messages.getString("TablePropertiesDialogEx.Reference"));

        ifDTSize.setPreferredSize(d3);
        pnRef.add(createRow(lbEmpty, chbReference));

        JPanel pnSouthWest = new JPanel(new GridLayout(0, 1));
        pnSouth.add(pnSouthWest, BorderLayout.SOUTH);

        pnSouthWest.add(new JPanel());

        chbPK = new JCheckBox(Messages.getString("TablePropertiesDialogEx.PK"));
        chbPKActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (selectedColumn !=  null) {
                    // The key is updated from the table name and abbreviation as typed now,
                    // trimmed, not as last saved.
                    updatePKStatus(selectedColumn, chbPK.isSelected(), tfName.getText().trim(), tfAbbreviation.getText().trim(), null);

                    // A primary key column must be mandatory, so the mandatory box is forced on
                    // and locked while PK is checked.
                    if (chbPK.isSelected()) {
                        chbMandatory.setSelected(true);
                        chbMandatory.setEnabled(false);
                    } else {
                        // Unchecking PK unlocks mandatory only for columns that are not foreign
                        // key elements; for those it stays locked.
                        if (!selectedColumn.isFKElement()) {
                            chbMandatory.setEnabled(true);
                        }
                    }
                }
            }
        };
        chbPK.addActionListener(chbPKActionListener);

        chbFK = new JCheckBox(Messages.getString("TablePropertiesDialogEx.FK"));
        // Shown only as an indicator; the user never toggles it here.
        chbFK.setEnabled(false);

        chbMandatory = new JCheckBox(Messages.getString("TablePropertiesDialogEx.Mandatory"));
        chbMandatory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (selectedColumn !=  null) {
                    updateAllowNullsStatus(selectedColumn, chbMandatory.isSelected());
                }
            }
        });

        temp = new JPanel(new GridLayout(1, 0));

        temp.add(chbPK);
        temp.add(chbFK);
        temp.add(chbMandatory);

        lbEmpty = new JLabel("");
        lbEmpty.setPreferredSize(d1);

        pnSouthWest.add(createRow(lbEmpty, temp));

        JTabbedPane tpComments = new JTabbedPane();

        taColumnComments = new JTextArea();
        taColumnComments.setLineWrap(true);
        taColumnComments.setWrapStyleWord(true);

        taColumnNotes = new JTextArea();
        taColumnNotes.setLineWrap(true);
        taColumnNotes.setWrapStyleWord(true);

        taColumnCommentsInRDBMS = new JTextArea();
        taColumnCommentsInRDBMS.setLineWrap(true);
        taColumnCommentsInRDBMS.setWrapStyleWord(true);

        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.Comments"), new JScrollPane(taColumnComments));
        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.CommentsInRDBMS"), new JScrollPane(taColumnCommentsInRDBMS));
        tpComments.addTab(Messages.getString("TablePropertiesDialogEx.Notes"), new JScrollPane(taColumnNotes));
        tpComments.setPreferredSize(new Dimension(300, 100));


        JPanel pnEastN = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnEastN.add(pnEast);
        pnColumnProperties.add(pnEastN, BorderLayout.NORTH);
        pnColumnProperties.add(tpComments, BorderLayout.CENTER);
        pnMain.add(pnColumnProperties, BorderLayout.EAST);

        // Fills the datatype combo only now that the radio buttons, the preferred list box and the
        // other controls it reads have been built.
        updateDTComboBox();

        return pnMain;

    }



}
