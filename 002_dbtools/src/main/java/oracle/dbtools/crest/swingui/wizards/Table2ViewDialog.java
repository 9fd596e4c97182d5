/*
 * Lets the user pick a relational design, tick tables in a checkbox table and generate one view
 * per ticked table, named from an editable naming rule. The constructor builds the components.
 * getDialog lazily wraps this panel in a modal JDialog and wires the close, generate and combo
 * listeners once. showDialog refills the combo from the current design and loads the selected
 * design's table set. generateViews collects the ticked tables, creates each view through addView,
 * then lays the views out in a grid below the existing diagram with rearrangeViews. KeyDialog lets
 * the user insert a naming variable at the caret of the naming-rule field.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class Table2ViewDialog extends CustomDialog {

	private JButton btnGenerate;
	private JButton btnClose;
	private JComboBox cmbRelationals;

	private JButton bnSelectAll;
	private JButton bnDeselectAll;

	private JScrollPane spnTables;
	private JTable tblTables;

	private String title;
	/**
	 * Created on the first getDialog call and reused afterwards, so the listeners in addListeners
	 * are attached only once per instance.
	 */
	private JDialog dialog;
	private final static Logger LOGGER = new Logger(Table2ViewDialog.class);
	
	//Views 
	private JTextField tfNamingRule;
	private JButton btnAddVariable;

	/**
	 * btnGenerate, btnClose and tfNamingRule are not created here but inside the make* panel
	 * methods, so addListeners can only run after construction, which getDialog ensures.
	 */
	public Table2ViewDialog(ApplicationView applicationView, String title) {
		super(applicationView);
		this.title = title;
		setLayout(new BorderLayout());
		cmbRelationals = new JComboBox();
		bnSelectAll = new JButton(Messages
				.getString("Table2ViewDialog.SelectAll"));
		bnSelectAll.setMnemonic('A');
		bnSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_160);
		bnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllRows(true);
			}
		});
		bnDeselectAll = new JButton(Messages
				.getString("Table2ViewDialog.DeselectAll"));
		bnDeselectAll.setMnemonic('D');
		bnDeselectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		bnDeselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				selectAllRows(false);
			}
		});
		spnTables = new JScrollPane();
		tblTables = new JTable();
		// The fields created above must exist first: makeTopPanel adds the combo and selection
		// buttons, and makeCenterPanel reaches makeTable, which installs tblTables into spnTables.
		add(makeTopPanel(), BorderLayout.NORTH);
		add(makeCenterPanel(), BorderLayout.CENTER);
		add(makeDialogButtonsPanel(), BorderLayout.SOUTH);
	}

	protected String getHelpIndex() {
		return "TABLE_TO_VIEW_WIZARD";
	}

	protected void close() {
		getDialog().dispose();
	}

	/**
	 * The dialog is modal and owned by the application frame; pack sizes it from the preferred
	 * sizes set on the panels.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), title, true);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			addListeners();
			dialog.setResizable(true);
			dialog.pack();
		}
		return dialog;
	}

	/**
	 * Components are refreshed before setVisible because showing a modal dialog blocks until it is
	 * closed.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		refreshComponents();
		getDialog().setVisible(true);
	}

	private void refreshComponents() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) cmbRelationals
				.getModel();
		// The combo's listeners are detached while the model is rebuilt, so removeAllElements and
		// addElement do not trigger loadNewTableSet on intermediate selections.
		ActionListener[] listeners = cmbRelationals.getActionListeners();
		for (int i = 0; i < listeners.length; i++)
			cmbRelationals.removeActionListener(listeners[i]);
		model.removeAllElements();
		Object[] elements = getApplicationView().getCurrentDesign()
				.getRelationalDesigns().toArray();
		// Adding to an emptied DefaultComboBoxModel selects the first element, so the cast below
		// reads the first relational design.
		for (int i = 0; i < elements.length; i++)
			model.addElement(elements[i]);
		cmbRelationals.setEditable(false);
		RelationalDesign relModel = (RelationalDesign) cmbRelationals
				.getSelectedItem();
		tblTables.setModel(new CustomTBModel(relModel
				.getTableSet()));
		setTableWidths();
		// Listeners are restored only after the table model and widths are set, in the same order
		// they were read.
		for (int i = 0; i < listeners.length; i++)
			cmbRelationals.addActionListener(listeners[i]);
		handleGenerateButton();
	}

	private void addListeners() {
		// listener for close button
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				close();
			}
		});
		// listener for generate views button
		btnGenerate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateViews();
			}
		});
		cmbRelationals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				loadNewTableSet();
			}
		});
	}

	/**
	 * Replaces the table model with the tables of the newly selected design. If the selected item
	 * is not a RelationalDesign, the ClassCastException is logged and the previous model stays.
	 */
	protected void loadNewTableSet() {
		RelationalDesign relModel;
		try {
			relModel = (RelationalDesign) cmbRelationals.getSelectedItem();
			CustomTBModel model = new CustomTBModel(
					relModel.getTableSet());
			tblTables.setModel(model);
			setTableWidths();
			handleGenerateButton();
		} catch (ClassCastException cce) {
			LOGGER.error("ERROR::Table2ViewDialog::loadNewTableSet() -> ClassCastException",
					cce);
		}
	}

	/**
	 * Writes the same Boolean into column 0 of every row, then repaints and re-evaluates the
	 * generate button, since setting values programmatically does not pass through the mouse
	 * listener.
	 */
	protected void selectAllRows(boolean select) {
		CustomTBModel model = (CustomTBModel) tblTables.getModel();
		int rows = (model != null ? model.getRowCount() : 0);
		for (int i = 0; i < rows; i++) {
			model.setValueAt(new Boolean(select), i, 0);
		}
		tblTables.invalidate();
		tblTables.repaint();
		handleGenerateButton();
	}

	/**
	 * Enables generation as soon as any row has column 0 set to true, returning at the first
	 * ticked row; an empty or fully unticked table disables the button.
	 */
	private void handleGenerateButton() {
		CustomTBModel model = (CustomTBModel) tblTables.getModel();
		int rows = (model != null ? model.getRowCount() : 0);
		for (int i = 0; i < rows; i++) {
			if (((Boolean) model.getValueAt(i, 0)).booleanValue()) {
				btnGenerate.setEnabled(true);
				return;
			}
		}
		btnGenerate.setEnabled(false);
	}

	protected void generateViews() {
		// The wait cursor and the disabled logging flag are both restored in the finally block,
		// even if generation fails.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ApplicationView.canLogging = false; // disable logging for generate diagram routine
		try {
			CustomTBModel model = (CustomTBModel) tblTables.getModel();
			int rows = (model != null ? model.getRowCount() : 0);
			RelationalDesign relModel;
			java.util.List tables = null;
			// Ticked tables are gathered first, from column 1 of each checked row, before any view
			// is created.
			java.util.List selectedTables = new ArrayList();

			try {
				for (int i = 0; i < rows; i++) {
					if (((Boolean) model.getValueAt(i, 0)).booleanValue()) {
						selectedTables.add(model.getElementAt(i, 1));
					}
				}
				relModel = (RelationalDesign) cmbRelationals.getSelectedItem();
				tables = new ArrayList();
				Iterator elements = selectedTables.iterator();
				while (elements.hasNext()) {
					// Each view starts at the origin with zero size; addView fills the width and
					// height from the table's diagram size.
					tables.add(addView((Table) elements.next(), relModel,
							new Rectangle(0, 0)));
				}
				// When the workspace reports no diagram bounds, the views are left at the origin
				// where addView placed them.
				Rectangle2D rectBounds = relModel.getMainView().getWorkSpace()
						.getDiagramBounds();
				if (rectBounds != null) {
					// rearrange generated views on diagram in grid layout
					rearrangeViews(rectBounds.getBounds(), tables);
				}
				// The design is marked modified only after every view has been created; the
				// ClassCastException path below skips this.
				relModel.setDirty(true);
				JOptionPane.showMessageDialog(this, Messages.getString("Table2ViewDialog.ViewsGeneratedSuccessfully"));
			} catch (ClassCastException cce) {
				LOGGER.error("ERROR::Table2ViewDialog::generateViews() -> ClassCastException",
						cce);
				JOptionPane.showMessageDialog(this, 
						Messages.getString("Table2ViewDialog.ErrorOccuredWhileGeneratingViews")); 
			}
		}
		finally {
			ApplicationView.canLogging = true;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * method used to rearrange generated views on diagram
	 * @param diagramRect
	 * @param viewList
	 */
	private void rearrangeViews(Rectangle diagramRect, List viewList) {
		
		// Layout constants in pixels: left margin 20, vertical and horizontal gaps 50, an assumed
		// view width of 200 used only for the column count, and a minimum row height of 80.
		int nLY = 20;
		int nVS = 50;
		int nHS = 50;
		int nVH = 200;
		int nCH = 80; 
		
		int nXCoord = nLY;
		// The grid starts one vertical gap below the bottom edge of the existing diagram.
		int nYCoord = (int)Math.round(diagramRect.getMaxY()) + nVS;
		Iterator iterator = null;
		int nCol = 0;

		if (viewList != null) {
			if (viewList.size() > 0) {
				iterator = viewList.iterator();
				int nColumn = 0;
				// The division is integer arithmetic before widening to double. For example, maxX
				// 1020 gives (1020-20)/250 = 4 columns; maxX below 270 gives 0, and then nCol
				// never equals nColumn, so all views stay in one row.
				double dColumn = ((int) diagramRect.getMaxX() - nLY) / (nVH + nHS);
				// The increment applies only when the quotient exceeds 200, which means a diagram
				// wider than about 50,020 pixels.
				if(dColumn > nVH) 
					dColumn++;
				nColumn = (int)Math.floor(dColumn);
				while(iterator.hasNext()) {
					
					TableView columnView = (TableView)iterator.next();
					TopView tbv = columnView.getTopView();
					// Views without a diagram element are skipped and do not count toward the
					// column.
					if (tbv != null) {
						
						nCol++;
						
						Rectangle boundsRect = tbv.getBounds();
						if (tbv.getCellView() != null) {
							tbv.getCellView().setNewBounds(
									new Rectangle(nXCoord, nYCoord,
											boundsRect.width, boundsRect.height));
						}

						// The next x position uses the view's actual width rather than the 200
						// assumed for the column count.
						nXCoord += boundsRect.width + nHS;
						
						// The row height becomes the tallest view in the current row, but never
						// less than 80.
						nCH = Math.max(nCH, boundsRect.height);
						
						// After nColumn views the layout wraps: x returns to the margin, y moves
						// down by the row height plus the gap, and the row height resets to 80.
						if (nCol == nColumn) {
							nCol = 0;
							nXCoord = nLY;
							nYCoord += nCH + nVS;
							nCH = 80;
						}
					}
				}
			}
		}

	}
	
	
	/**
	 * @param table
	 * @param relModel
	 * @param location
	 */
	private TableView addView(Table table, RelationalDesign relModel,
			Rectangle location) {
		// The view is created in the design's table view set. Its name comes from the naming rule
		// text at the moment of the call, together with the table name, the model name and the
		// table's abbreviation.
		TableView view = relModel.getTableViewSet().createTableView(null);
		String strName = ApplyNamingStandards.createView_Name(
				table.getName(), // jtTableName
													// used
													// for
													// view
													// name
													// generation
				tfNamingRule.getText(), // get naming rule at time of view generation
				table.getDesignPart().getName(), // string for model name
																	// used
																	// for
																	// view
																	// name
																	// generation
				table.getAbbreviation()); // jtTableName abbreviation

		// save naming rule
		getApplicationView().getSettings().setViewNamingRule(
				tfNamingRule.getText());

		ApplicationView.log(Messages.getString("Table2ViewDialog.CreateView") + " - "
				+ strName);
		view.setName(strName);

		// The table is registered as the view's container with an empty string argument. The loop
		// that follows adds every element of the table's element collection to the view.
		view.addToContainers(table, ""); // add table to view

		for (ContainedObject element : (Collection<ContainedObject>) table.getElementsCollection()) {
			view.add(element);
		}

		// The view's diagram cell is resized to the table's diagram size at the given location
		// only when both the top view and its cell view exist.
		TopView tbv = relModel.getMainView().getViewFor(view);// get table
																// topView on
																// diagram

		Dimension db = relModel.getTableSize(table); // get table size on diagram

		if (tbv != null) {
			if (tbv.getCellView() != null) {
				location.width = db.width;
				location.height = db.height;
				tbv.getCellView().setNewBounds(location);
			}
		}
		return view;
	}

	private Component makeCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(makeTable(), BorderLayout.CENTER);
		panel.add(makeNamingRule(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * @return
	 */
	private Component makeDialogButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnGenerate = new JButton(Messages
				.getString("Table2ViewDialog.Generate"));
		btnGenerate.setMnemonic('G');
		btnClose = new JButton(Messages.getString("Table2ViewDialog.Close")); 
		btnClose.setMnemonic('C');
		btnGenerate.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		JButton btnHelp = new JButton(getHelpAction());
		btnHelp.setMnemonic('H');
		btnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		panel.add(btnGenerate);
		panel.add(btnClose);
		panel.add(btnHelp);
		return panel;
	}

	private javax.swing.JComponent makeTopPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		cmbRelationals.setModel(model);
		cmbRelationals.setEditable(false);
		cmbRelationals.setPreferredSize(new Dimension(250, 23));
		JPanel jpButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		jpButtons.add(bnSelectAll);
		jpButtons.add(bnDeselectAll);
		panel.add(cmbRelationals);
		panel.add(jpButtons);
		return panel;
	}

	private javax.swing.JComponent makeTable() {
		tblTables.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		tblTables.setCellSelectionEnabled(false);
		tblTables.setRowSelectionAllowed(true);
		tblTables.setColumnSelectionAllowed(false);
		tblTables.setBorder(javax.swing.border.LineBorder
				.createBlackLineBorder());
		// Each mouse click re-evaluates the generate button, so ticking a checkbox updates it.
		tblTables.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleGenerateButton();
			}
		});
		// Starts with an empty TableSet so the CustomTBModel casts in setTableWidths and
		// handleGenerateButton work before any design is loaded.
		CustomTBModel model = new CustomTBModel(
				new TableSet(null));

		tblTables.setModel(model);

		setTableWidths();
		spnTables.setViewportView(tblTables);
		return spnTables;
	}

	/**
	 * Only column 0 is limited, to its header text width plus 20 pixels; a 40-pixel header gives a
	 * 60-pixel maximum. If column 0 is the only column, it is left unlimited.
	 */
	private void setTableWidths() {
		CustomTBModel model = (CustomTBModel) tblTables
				.getModel();

		Enumeration columns = tblTables.getColumnModel().getColumns();

		TableColumn col;
		int column = 0;
		FontMetrics fm = this.tblTables.getFontMetrics(this.tblTables.getFont());
		String str = "default";
		while (columns.hasMoreElements()) {
			col = (TableColumn) columns.nextElement();
			switch (column) {
			case 0: // row selection column
				if (columns.hasMoreElements()) // if not the last column in
												// table then limit its maximum
												// width to the header text
					col.setMaxWidth(fm.stringWidth(model.getColumnName(column)) + 20);
				break;
			case 1:
				break;
			default:
			}
			column++;
		}
	}

	private JComponent makeNamingRule() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lblNam = new JLabel(Messages.getString("Table2ViewDialog.NamingRule"));
		lblNam.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(lblNam);

		tfNamingRule = new JTextField();
		// The rule is pre-filled from the stored settings, and addView writes it back each time a
		// view is generated.
		tfNamingRule.setText(getApplicationView().getSettings().getViewNamingRule()); 
		tfNamingRule.setPreferredSize(new Dimension(250, 23));
		panel.add(tfNamingRule);

		btnAddVariable= new JButton(Messages.getString("Table2ViewDialog.AddVariable"));
		btnAddVariable.setMnemonic('V');
		btnAddVariable.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		btnAddVariable.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				// Each row pairs a placeholder with its description; only column 0 is inserted
				// into the rule.
				String[][] values = new String[][]{{"{model}", "model name"}, {"{table}", "table name"}};
				createDialog(values, tfNamingRule);
			}
		});
		panel.add(btnAddVariable);
		return panel;
	}

	/**
	 * Creates a dialog box with the element names
	 * @param strValues the element names
	 * @param jtName the text field where the selected element name is inserted at the caret
	 */
	private void createDialog(String[][] strValues, JTextField jtName) {
	    /*
	     * A dialog with a table of names
	     */
		KeyDialog td = new KeyDialog(getApplicationView());
	    td.setValues(strValues);
	    td.setVisible(true);
	    StringBuffer strBuff = new StringBuffer();
	    // The text is rebuilt character by character, and the chosen name is inserted after the
	    // character at caret-1. For example, text "V_" with caret 2 and choice "{table}" gives
	    // "V_{table}".
	    int idx = jtName.getCaretPosition();
	    int nLength = jtName.getText().length();	    
	    // Caret 0 is the one position the loop cannot reach, so the name is prepended before the
	    // loop copies the text.
	    if (idx == 0) { // The position is at the very beginning of the text => no need to to go too deep on this one...
	        String strName = td.getProviderName();
	        if (strName != null) {
	            strBuff.append(strName);
	        }
	    }
	    if (nLength != 0) {
	        for (int i = 0; i < nLength; i++) {
	            strBuff.append(jtName.getText().charAt(i));
	            if (idx == i + 1) {
	                String strName = td.getProviderName();
	                if (strName != null) {
	                    strBuff.append(strName);
	                }
	            }
	        }
	        jtName.setText(strBuff.toString());
	    } else {
	        // With an empty field, the whole text becomes the chosen name.
	        jtName.setText(td.getProviderName());
	    }
	}
	
	/**
	 * Holds the name chosen in KeyDialog; it stays null until OK is pressed with a row selected.
	 */
	class NameProvider {
	    private String name;
	    
	    public NameProvider() {
	        super();
	    }
	    
	    public String getName() {
	        return name;
	    }
	    
	    public void setName(String name) {
	        this.name = name;
	    }
	}

	/**
	 * Class KeyDialog. This dialog provides a table with a list of name 
	 * elements.
	 * 
	 */
	private class KeyDialog extends JDialog {
	    private JTable nameTable;
	    private JScrollPane pane;
	    private JPanel buttonsPanel;
	    /**
	     * Starts as an empty array so the table model reports zero rows until setValues is called.
	     */
	    private String[][] values = new String[0][];
	    private NameProvider provider;
	    
	    /**
	     * The constructor for the dialog box
	     */
	    public KeyDialog(ApplicationView applicationView) {
	        super(applicationView.getFrame());
	        provider = new NameProvider();
	        setTitle(Messages.getString("Table2ViewDialog.NameElementProvider")); 
	        // The model reads the values field on every call, so values supplied through setValues
	        // after construction appear when the dialog is shown.
	        nameTable = new JTable(new KeyTableModel());
	        nameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Removing the header shows only the placeholder and description rows.
	        nameTable.setTableHeader(null);
	        pane = new JScrollPane(nameTable);
	        pane.setPreferredSize(new Dimension(350, 100));
	        getContentPane().add(pane);        
	        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	        setResizable(false);
	        setModal(true);
	        pack();
	        CommonUtil.centerOnScreen(this);
	    }
	    
	    /**
	     * The panel that contains the OK and Cancel buttons
	     * @return a panel with two buttons
	     */
	    protected JPanel getButtonPanel() {
	        if (buttonsPanel == null) {
	            buttonsPanel = new JPanel();
	            JButton bnOk = new JButton(Messages.getString("Table2ViewDialog.OK")); 
	            bnOk.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	            bnOk.addActionListener(new ActionListener() {
	               public void actionPerformed(ActionEvent evt) {
	                   if (nameTable.getSelectedRow() != -1) {
	                     	// Stores column 0 of the selected row, the placeholder itself; with no
	                     	// selection the provider name is left unchanged.
	                     	provider.setName(nameTable.getValueAt(nameTable.getSelectedRow(), 0).toString());
	                   }
	                   dispose();
	               }
	            });
	            JButton bnCancel = new JButton(Messages.getString("Table2ViewDialog.Cancel")); 
	            bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
	            bnCancel.addActionListener(new ActionListener() {
	                public void actionPerformed(ActionEvent evt) {
	                    dispose();
	                }
	            });
	            buttonsPanel.add(bnOk);
	            buttonsPanel.add(bnCancel);
	        }
	        return buttonsPanel;
	    }
	    
	    /**
	     * The name of the variable selected at the dialog show time
	     * @return the name of the variable
	     */
	    public String getProviderName() {
	        return provider.getName();
	    }
	    
	    /**
	     * Sets the key values
	     * @param strValues
	     */
	    public void setValues(String[][] strValues) {
	        values = strValues;
	    }
	    
	    /**
	     * Exposes values as a read-only two-column table: placeholder, then description.
	     */
	    class KeyTableModel extends AbstractTableModel {
	        public KeyTableModel() {
	            super();
	        }
	        
	        public int getColumnCount() {
	            return 2;
	        }
	        
	        public int getRowCount() {
	            return values.length;
	        }
	        
	        public Object getValueAt(int row, int col) {
	            return values[row][col];
	        }
	        
	        public boolean isCellEditable(int row, int col) {
	            return false;
	        }
	    }
	}
}
