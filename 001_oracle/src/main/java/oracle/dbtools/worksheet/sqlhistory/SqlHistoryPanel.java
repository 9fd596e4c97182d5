/*
 * Shows the SQL history as a filterable, sortable table under a toolbar, as one shared panel.
 * getInstance builds the panel over HistoryDBTableModel and runs createGUI once. createGUI calls
 * init, which wraps the model in a SqlHistoryFilterModel and a TableSorter, then installToolbar,
 * then createTable, so the sorter and filter field exist before they are wired up. An editor
 * listener records the active Worksheet and its connection name, and the timestamp renderer reads
 * that name to pick an NLS timestamp format. Typing in the filter field re-filters the model, and
 * dragging selected rows copies their SQL as text.
 */
package oracle.dbtools.worksheet.sqlhistory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.editors.DbEditor;
import oracle.dbtools.raptor.nls.OraTIMESTAMPFormat;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.dbtools.worksheet.sqlhistory.db.HistoryDBTableModel;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.sql.TIMESTAMP;

/**
 * Acts as its own drag gesture listener and drag source listener, so createGUI and
 * dragGestureRecognized pass this panel when setting up and starting a drag.
 */
public class SqlHistoryPanel extends JPanel implements DragGestureListener,
		DragSourceListener {

	private static final long serialVersionUID = 1L;
	private JTable m_table = null;
	private AbstractTableModel m_model;
	private SqlHistoryFilterModel m_sqlHistoryFilterModel;
	private TableSorter m_sorter;

	private Worksheet m_editor;
	private JTextField m_filterText;
	private JButton m_filterButton;
	private String m_currentConnectionName;
	private Toolbar m_toolbar;
	private DragSource m_dragSource;

	/**
	 * Private so that getInstance is the only way to create the panel; only the layout is set
	 * here, and no components are added until createGUI.
	 */
	private SqlHistoryPanel(AbstractTableModel model) {
		super(new GridBagLayout());
		m_model = model;
	}

	/**
	 * Holds the single panel; stays null until getInstance is called with buildTable true.
	 */
	private static SqlHistoryPanel INSTANCE = null;

	public static SqlHistoryPanel getInstance() {
		return getInstance(true);
	}

	/**
	 * With buildTable false this never creates anything and can return null. With true it creates
	 * the panel if needed and builds the GUI only while m_table is still null, so repeated calls
	 * do not rebuild it.
	 */
	public static SqlHistoryPanel getInstance(boolean buildTable) {
		if (INSTANCE == null && buildTable) {
			INSTANCE = new SqlHistoryPanel(HistoryDBTableModel.getInstance());
		}
		if (INSTANCE!=null && INSTANCE.m_table==null && buildTable) {
			INSTANCE.createGUI();
		}
		return INSTANCE;
	}

	/**
	 * The filter model and sorter are created only on the first call, and later calls keep them.
	 * Each call still registers an editor listener and installs the key bindings.
	 */
	public void init() {
		
		if(m_sqlHistoryFilterModel==null){			
			// Reports Timestamp.class for the column whose name matches the SqlHistoryPanel.0
			// message, so the sorter applies the Timestamp comparator registered in createTable to
			// that column; other columns keep the wrapped model's class.
			m_sqlHistoryFilterModel = new SqlHistoryFilterModel(m_model){
				@Override
				public Class<?> getColumnClass(int iColIndex){
					if (Messages.getString("SqlHistoryPanel.0")
							.equals(this.getColumnName(iColIndex))) {						
						return Timestamp.class;
					}
					return super.getColumnClass(iColIndex);
				}
			};
			m_sorter = new TableSorter(m_sqlHistoryFilterModel);
		}

		addSqlEditorListener();

		UIUtils.addIdeKeyBindings(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				"/oracle/dbtools/worksheet/editor/accelerators.xml");
	}

	/**
	 * The order matters: init creates m_sorter, which createTable wraps in the JTable, and
	 * installToolbar creates m_filterText and m_filterButton, which are used just below.
	 */
	protected void createGUI() {
		init();
		installToolbar();
		createTable();

		// Applies whatever text the field holds now, so the filter model starts in step with it.
		m_sqlHistoryFilterModel.setFilter(m_filterText.getText());

		m_filterText.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
		        // Clearing the selection also refreshes toolbar enablement through the selection
		        // listener added below.
		        m_table.clearSelection();
			}
		});

		m_filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_sqlHistoryFilterModel.setFilter(m_filterText.getText());
			}
		});
		// Re-filters on every typed key, so the filter button is needed only to re-apply the
		// current text.
		m_filterText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				m_sqlHistoryFilterModel.setFilter(m_filterText.getText());
			}
		});

		JScrollPane pane = new JScrollPane(m_table,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		pane.setSize(m_table.getPreferredSize());
		this.add(m_toolbar, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		this.add(pane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		setBackground(UIManager.getColor("EWTDialog.background"));

		this.setPreferredSize(pane.getPreferredSize());

		// first column gets 0.8 of the table width
		int tbSize = m_table.getPreferredSize().width;

		// Worked example: a preferred table width of 1000 pixels gives the first column a minimum
		// and preferred width of 800; with auto-resize off, the other columns are not squeezed to
		// fit.
		m_table.getColumn(m_table.getColumnName(0)).setMinWidth( 
				(int) (0.8 * tbSize));
		m_table.getColumn(m_table.getColumnName(0)).setPreferredWidth(
				(int) (0.8 * tbSize));
		
		m_table.addMouseListener(SQLHistoryController.getMouseListener());
		
		// Each selection change re-evaluates the toolbar actions, so their enablement follows the
		// selection.
		m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//update toolbar buttons enablement
				View.updateToolbarActions(m_toolbar);
			}
		});
		
		UIUtils.addIdeKeyBindings( m_table, WHEN_FOCUSED, "/oracle/dbtools/worksheet/editor/accelerators.xml" );

		// Copy is the only drag action offered; the gesture comes back to this panel, which starts
		// the drag in dragGestureRecognized.
		m_dragSource = new DragSource();	
        m_dragSource.createDefaultDragGestureRecognizer(
        		this.m_table, 							 // component where drag originates 
        		DnDConstants.ACTION_COPY,                // actions
        		this);
	}

	

	/**
	 * Each call builds a new toolbar and a new filter field and button, replacing the old ones.
	 * The four next/previous history actions are added but their buttons are hidden, and each
	 * returned button is null-checked before hiding.
	 */
	public void installToolbar() {
		m_toolbar = new Toolbar();

		m_toolbar.add(SQLHistoryController.getAppendAction());
		m_toolbar.add(SQLHistoryController.getReplaceAction());
		m_toolbar.add(SQLHistoryController.getClearAction());

		ToolButton appendNext = m_toolbar.add(IdeAction.get(SQLHistoryController.APPEND_NEXT_FROM_HISTORY_ACTION_CMD_ID));
		if( appendNext != null )
		{
			appendNext.setVisible(false);
		}
		
		ToolButton appendPrevious = m_toolbar.add(IdeAction.get(SQLHistoryController.APPEND_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID));
		if( appendPrevious != null )
		{
			appendPrevious.setVisible(false);
		}
		

		ToolButton replaceNext = m_toolbar.add(IdeAction.get(SQLHistoryController.REPLACE_NEXT_FROM_HISTORY_ACTION_CMD_ID));
		if( replaceNext != null )
		{
			replaceNext.setVisible(false);
		}
		
		ToolButton replacePrevious = m_toolbar.add(IdeAction.get(SQLHistoryController.REPLACE_PREVIOUS_FROM_HISTORY_ACTION_CMD_ID));
		if( replacePrevious != null )
		{
			replacePrevious.setVisible(false);
		}

		m_toolbar.addSeparator();

		m_filterText = new JTextField("");
		m_toolbar.add(m_filterText);
		m_filterButton = new JButton(Messages.getString("SqlHistoryPanel.7"));
		m_toolbar.add(m_filterButton);

	}

	protected void createTable() {

		m_table = new JTable(m_sorter) {
			private static final long serialVersionUID = 1L;

			protected void processKeyEvent(KeyEvent e) {
				super.processKeyEvent(e);
			}

			@Override
			public Component prepareEditor(TableCellEditor editor,
					int rowIndex, int columnIndex) {

				// Ignores the editor passed in and uses the default editor for the value's runtime
				// class. A text editor is made read-only, so editing a cell cannot change its
				// text.
				Object value = getValueAt(rowIndex, columnIndex);
				Component editorComp = getDefaultEditor(value.getClass())
						.getTableCellEditorComponent(this, value,
								this.isCellSelected(rowIndex, columnIndex),
								rowIndex, columnIndex);
				if (editorComp instanceof JTextComponent) {
					((JTextComponent) editorComp).setEditable(false);
				}
				return editorComp;
			}

			public Component prepareRenderer(TableCellRenderer renderer,
					int rowIndex, int vColIndex) {
				Component ret = super.prepareRenderer(renderer, rowIndex,
						vColIndex);
				if (ret instanceof JComponent) {
					JComponent cmp = (JComponent) ret;
					Object obj = this.getValueAt(rowIndex, vColIndex);
					if (obj instanceof Integer) {
						cmp
								.setToolTipText("<html>"
										+ ((Integer) obj)
												.toString()
												.replaceAll("\n", "<br>").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
										+ "</html>");
					} else if (obj != null) {
						// Values longer than 200 characters are cut to the first 200 plus a new
						// line and "...". For example, a 250-character statement shows characters
						// 0 to 199 and then "...". Angle brackets are escaped before newlines
						// become <br>, so the inserted tags survive while any brackets in the SQL
						// show as text.
						String sql = obj.toString();
						if (sql.length() > 200) {
							sql = sql.substring(0, 200) + "\n...";
						}
						cmp.setToolTipText("<html>" + sql.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
								.replaceAll("\n", "<br>") + "</html>");
					}

				}
				return ret;
			}
		};

		// Header clicks drive the sorter; the starting order is sorting status -1 on column index
		// 2.
		m_sorter.setTableHeader(m_table.getTableHeader());
		m_sorter.setSortingStatus(2, -1);
		m_table.setCellSelectionEnabled(false);
		m_table.setRowSelectionAllowed(true);
		// With auto-resize off, columns keep their set widths and the horizontal scroll bar
		// handles any overflow.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		// Reformat the stored timestamp text using the NLS timestamp format
		m_table.getColumn(Messages.getString("SqlEditorHistory.2"))
				.setCellRenderer(new DefaultTableCellRenderer() {
					// Parses the cell text with the default-locale SHORT date-time format, the
					// same format SqlHistoryTask uses to store it, then re-formats it with an NLS
					// timestamp format. The format comes from the active worksheet's connection
					// when one is tracked, and otherwise from the global NLS map. If no connection
					// is returned, the text cannot be parsed, or the format is empty, the stored
					// text is shown unchanged.
					public String getText() {
						String time = super.getText();
						try {
							Map map = DBConfig.getInstance().getNLSMap();
							String tfs = (String) map.get("NLS_TS_FORM");
							if (m_currentConnectionName != null) {
								Connection conn = null;
								conn = Connections.getInstance().getConnection(m_currentConnectionName, false);
								if (conn == null) {
									return time;
								}
								tfs = NLSUtils.getTimeStampFormat(conn);
							}
							java.text.DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
					        Date date = format.parse(time);
							if (tfs == null || tfs.length() == 0) {
								return time;
							}
							// Worked example: "DD-MON-RR HH.MI.SSXFF AM" loses every F and S to
							// become "DD-MON-RR HH.MI.X AM", and the next pass removes the
							// punctuation-plus-X run ".X", giving "DD-MON-RR HH.MI AM".
							tfs = tfs.replaceAll("[FS]", "");
							tfs = tfs.replaceAll("[\\p{Punct}]++X++", "");

							OraLocaleInfo ocaleinfo = OraLocaleInfo.getInstance((String) map.get("NLS_LANGUAGE"), (String) map.get("NLS_TERRITORY"));
							java.sql.Timestamp ts = new java.sql.Timestamp(date.getTime());
							String correctTime = new OraTIMESTAMPFormat(tfs, ocaleinfo).format(new TIMESTAMP(ts));
							// An empty formatting result keeps the stored text.
							if( correctTime != null && correctTime.length() > 0 ) {
								time = correctTime;
							}
						} catch (ParseException pe) {
						} catch (DBException db) {
						}
						return time;
					}
				});

		// blank out the "-1.0" max rows value
		m_table.getColumn(Messages.getString("SqlEditorHistory.5")).setCellRenderer(new DefaultTableCellRenderer() {
			public String getText() {
				String maxrows = super.getText();
				// Only the exact text "-1.0" is blanked; any other value, including "-1", is shown
				// as it is.
				if( maxrows.equals("-1.0"))
				{
				  maxrows = "";
				}
				return maxrows;
			}
		});

		// sort by timestamp columns
		m_sorter.setColumnComparator(Timestamp.class,
				new Comparator<String>() {

					// Orders nulls first and compares the other values as dates, parsed in the
					// default-locale SHORT format the stored timestamps use, rather than as raw
					// text. If either string fails to parse, the failure is logged and the pair
					// counts as equal.
					public int compare(final String d1, final String d2) {
						// <null> and <null> -> 0 (equal)
						if(d1 == null) {
							if (d2 == null) {
								return 0;
							}

							// <null> < <not null> -> -1
							return -1;
						}

						// <not null> > <null> -> 1
						if (d2 == null) {
							return 1;
						}

						// Equal strings skip parsing.
						if (d1.equals(d2)) {
							return 0;
						}

						DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
						try {
							Date date1 = dateFormat.parse(d1); 
							Date date2 = dateFormat.parse(d2);
							return date1.compareTo(date2);
						} catch (ParseException e) {
							Logger.getLogger(getClass().getName()).log(
									Level.WARNING, e.getStackTrace()[0].toString(), e);
						}
						return 0;
					}

				});
	}

	/**
	 * Closing any editor, even one that is not the tracked worksheet, clears the tracked
	 * worksheet. Deactivation changes nothing, so the last worksheet stays tracked while focus is
	 * elsewhere.
	 */
	protected void addSqlEditorListener() {
		EditorManager.getEditorManager().addEditorListener(
				new EditorListener() {

					public void editorActivated(Editor node) {
						if (node instanceof Worksheet) {
							m_currentConnectionName = ((Worksheet) node).getConnectionName();
							m_editor = (Worksheet) node;
						} else {
							m_currentConnectionName = null;
							m_editor = null;
						}
					}

					public void editorClosed(Editor node) {
						m_currentConnectionName = null;
						m_editor = null;
					}

					public void editorDeactivated(Editor node) {
					}

					// Opening a worksheet makes it the tracked one even before it is activated.
					public void editorOpened(Editor node) {
            if (node instanceof Worksheet) {
              m_currentConnectionName = ((DbEditor) node).getConnectionName();
              m_editor = (Worksheet) node;
            } else {
              m_currentConnectionName = null;
              m_editor = null;
            }
					}

				});
	}

	// used to get toolbar
	public Toolbar getToolbar() {
		// Builds the toolbar on first use if createGUI has not run yet.
		if( m_toolbar == null ) {
			installToolbar();
		}
		return m_toolbar;
	}
	
	public JTable getTable()
	{
		return m_table;
	}
	
	
	// Implementation of the DragGestureListener interface
    public void dragGestureRecognized(DragGestureEvent dge) {
         StringBuffer stringToTransfer = new StringBuffer();
         // Concatenates the SQL for each selected row in selection order with no separator, using
         // the row indices as the table reports them.
         for (int r : getTable().getSelectedRows()) {
        	 stringToTransfer.append(SqlEditorHistory.getInstance().getSqlAt(r));
         }
        // as the name suggests, starts the dragging
        StringSelection strselect = new StringSelection(stringToTransfer.toString());
        m_dragSource.startDrag (dge, DragSource.DefaultCopyDrop, strselect, this);

    }

    // Implementation of the DragSourceListener interface
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }
    
    /**
     * Reads through the sorter, so row is an index in sorted order; returns the value in column 0,
     * trimmed.
     */
    public String getSQLAt(int row) {
    	return m_sorter.getValueAt(row, 0).toString().trim();
    }

    /**
     * Same as getSQLAt, but for column index 4.
     */
    public String getSQLTypeAt(int row) {
    	return m_sorter.getValueAt(row, 4).toString().trim();
    }

	


}
