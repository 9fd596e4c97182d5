/*
 * Lets the user choose which grid columns sort a table, in what order, in which direction and with
 * what nulls placement. It uses a shuttle with unsorted columns in the from list and sorted
 * columns in the to list, plus a collapsible history of sort clauses saved for the table. The
 * constructor loads the persisted clauses for the table's grid unique name and turns them into
 * lists of column and parameter pairs through GridSorter.getSorts. A double-click, the Enter key
 * or the select link applies one of them. Shuttle events renumber each to-list column's
 * GridColumnSortParameter by its position, and the direction and nulls controls edit the selected
 * to-list columns. init rebuilds both lists from the columns' current sort parameters and runs
 * again after a history entry is applied or the history is cleared.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.dbtools.raptor.controls.ShuttlePanel;
import oracle.dbtools.raptor.controls.grid.GridColumn;
import oracle.dbtools.raptor.controls.grid.GridColumnSortParameter;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.ui.Header;
import oracle.javatools.ui.HeaderPanel;
import oracle.javatools.util.Pair;

public class SortShuttlePanel extends ShuttlePanel<GridColumn> {

	private JRadioButton _rdbAscending;
	private JRadioButton _rdbDescending;
	private JCheckBox _cbxNullFirst;
	private JCheckBox _cbxNullLast;
	/**
	 * Set by supportsOrderingNulls; when true, setButtonState leaves both nulls check boxes
	 * disabled whatever the selected column's option is.
	 */
	private boolean _nullsUnsupported;
	
	/**
	 * Each element is an ArrayList of (GridColumn, GridColumnSortParameter) pairs describing one
	 * complete saved sort; the model is raw, so elements are cast back wherever they are read.
	 */
	private JList _historyList;
	private HyperlinkButton _historyDeleteButton;
	private HyperlinkButton _historyDeleteAllButton;
	private HyperlinkButton _historySelectButton;

	/**
	 * Column list last passed to init; getSortString uses its index order to write the 1-based
	 * column positions sent to deletePersistentSettings.
	 */
	private List<GridColumn> _gridCols;
	
	private static final long serialVersionUID = 1L;
	
	public SortShuttlePanel(String from, String to, String title, final RaptorGridTable table) {
		super(from, to, title);
		// When nothing is persisted, settings is null, so sortClauses stays null and is handed to
		// GridSorter.getSorts unchanged.
		RaptorGridPersistedSettings settings = RaptorGridPersistedSettings.loadPersistedSettings(table.getGridUniqueName() ) ;
		ArrayList<String> sortClauses = null;
		DefaultListModel listModel = new DefaultListModel();  // does not force type
		if (settings != null) {
			sortClauses = settings.getSortClauses();
		}
		
		ArrayList<ArrayList<Pair<GridColumn, GridColumnSortParameter>>> alltests = GridSorter.getSorts(sortClauses, table.getGridModel().getGridColumns());
	    // Each sort returned becomes one history row; a null result leaves the history empty.
	    if (alltests != null) {
	    	 for (ArrayList<Pair<GridColumn, GridColumnSortParameter>> ar : alltests) {
	    		 listModel.addElement(ar);
	    	 }
	    }
	    // _historyList and the history buttons are built in createGUI, so they must already exist
	    // when this line runs.
	    _historyList.setModel(listModel);
		
		_historyList.setCellRenderer(new DefaultListCellRenderer() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	          	// Rows show column names rather than positions because region is true.
	          	label.setText(getSortString((ArrayList<Pair<GridColumn,GridColumnSortParameter>>)value, true));
	            return label;
	        }
	    });
		_historyList.addMouseListener(new MouseAdapter() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void mouseClicked(MouseEvent evt) {
	            if (evt.getClickCount() == 2) {
					applyPrevSort(table.getGridModel().getGridColumns());
	            }
	        }
	    });
		// Enter on the panel itself applies the selected history entry, the same as a double-click
		// or the select link.
		this.addKeyListener(new KeyAdapter() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void keyPressed(KeyEvent evt) {
				int key = evt.getKeyCode();
				if (key == KeyEvent.VK_ENTER) {
					applyPrevSort(table.getGridModel().getGridColumns());
				} 
			}
		});
		_historySelectButton.addActionListener(new ActionListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void actionPerformed(ActionEvent e) {
				applyPrevSort(table.getGridModel().getGridColumns());
			}
		});

		_historyDeleteButton.addActionListener(new ActionListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each selected entry is turned into its position-based string (region false)
				// before it is removed from the model; these strings are what
				// deletePersistentSettings receives.
				Object[] values = _historyList.getSelectedValues();
				ArrayList<String> sortColumns = new ArrayList<String>();
				for (Object o : values) {
					ArrayList<Pair<GridColumn,GridColumnSortParameter>> ar = (ArrayList<Pair<GridColumn,GridColumnSortParameter>>)o;
					sortColumns.add(getSortString(ar, false));
					((DefaultListModel)_historyList.getModel()).removeElement(o);
				}
				RaptorGridPersistedSettings.deletePersistentSettings(table, RaptorGridPersistedSettings.GridSettings.SORT_CLAUSES, sortColumns);
				// Once the history is empty, every column's sort is cleared and init refills the
				// shuttle, so all sortable columns return to the from list.
				if (_historyList.getModel().getSize() == 0) {
					for (GridColumn c : (List<GridColumn>)table.getGridModel().getGridColumns()) {
						c.setSortParameter(null);
					}
					init(table.getGridModel().getGridColumns()); // refresh the shuttle lists
				}
			}
		});

		_historyDeleteAllButton.addActionListener(new ActionListener() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void actionPerformed(ActionEvent e) {
				// Selects every row and then runs the same removal as the delete link; an empty
				// list gives end -1 and nothing happens.
				int start = 0;
				int end   = _historyList.getModel().getSize()-1;
				if (end>=0) {
					_historyList.setSelectionInterval(start, end);
					Object[] values = _historyList.getSelectedValues();
					ArrayList<String> sortColumns = new ArrayList<String>();
					for ( Object o : values) {
						ArrayList<Pair<GridColumn,GridColumnSortParameter>> ar = (ArrayList<Pair<GridColumn,GridColumnSortParameter>>)o;
						sortColumns.add(getSortString(ar, false));
						((DefaultListModel)_historyList.getModel()).removeElement(o);
					}
					RaptorGridPersistedSettings.deletePersistentSettings(table, RaptorGridPersistedSettings.GridSettings.SORT_CLAUSES, sortColumns);
					if (_historyList.getModel().getSize() == 0) {
						for (GridColumn c : (List<GridColumn>)table.getGridModel().getGridColumns()) {
							c.setSortParameter(null);
						}
						init(table.getGridModel().getGridColumns()); // refresh the shuttle lists
					}
				}
			}
		});
		
}
	
	
	/**
	 * Builds a comma-separated clause with one part per pair. The first term is the column's
	 * getOriginal text when region is true, otherwise its 1-based index in _gridCols. Then come
	 * the sort direction and the nulls option, which is left out when NONE. For example, columns
	 * at indexes 0 and 2 give text of the form "1 DIR, 3 DIR NULLS", where DIR and NULLS are the
	 * enums' toString values.
	 */
	private String getSortString(ArrayList<Pair<GridColumn,GridColumnSortParameter>> ar, boolean region) {
		GridColumnSortParameter param = null;
		GridColumn column = null;
		StringBuilder builder = new StringBuilder();
		for (Pair ps : ar) {
			column = (GridColumn)ps.getFirst();
			param = (GridColumnSortParameter)ps.getSecond();
			if (region) {
				builder.append(((GridColumn)column).getOriginal() + " "); // column name for display
			} else {
				// A column that is not in _gridCols has index -1 and so is written as 0.
				builder.append(_gridCols.indexOf(column)+1 + " "); // 1-based column position
			}
			builder.append(param.getSortDir().toString());
			if (param.getNullsOption() != GridColumnSortParameter.NullsOption.NONE) {
				builder.append(' ' + param.getNullsOption().toString());
			}
			builder.append(", ");
		}
		return builder.substring(0, builder.length()-2).toString();// drop the trailing ", "
	}
	
	@Override
	protected void createGUI() throws Exception{
		super.createGUI();
		_rdbAscending = new JRadioButton();
		// Ascending is the default direction for newly sorted columns, because assignSortOrder
		// reads this button.
		_rdbAscending.setSelected(true);
		_rdbDescending = new JRadioButton();
		_cbxNullFirst = new JCheckBox();
		_cbxNullLast = new JCheckBox();

		_rdbAscending.setText(Messages.getString("SortShuttlePanel.0"));
		_rdbDescending.setText(Messages.getString("SortShuttlePanel.1"));
		_cbxNullFirst.setText(Messages.getString("SortShuttlePanel.2"));
		_cbxNullLast.setText(Messages.getString("SortShuttlePanel.3"));
		// One listener serves all four controls, so any change is written straight to the selected
		// to-list columns.
		MyActionListener listener = new MyActionListener();
		_rdbAscending.addActionListener(listener);
		_rdbDescending.addActionListener(listener);
		_cbxNullFirst.addActionListener(listener);
		_cbxNullLast.addActionListener(listener);

		// Only the radio buttons form a group; MyActionListener keeps the two check boxes mutually
		// exclusive instead.
		ButtonGroup group = new ButtonGroup();
		group.add(_rdbAscending);
		group.add(_rdbDescending);

		JPanel orderByPanel = new JPanel(new GridBagLayout());

		orderByPanel.add(_rdbAscending, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		orderByPanel.add(_rdbDescending, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		orderByPanel.add(_cbxNullFirst, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		orderByPanel.add(_cbxNullLast, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(orderByPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(25, 5, 5, 5), 0, 0));
		
		_historyList = new JList();

		_historyList.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		JScrollPane scrollPane = new JScrollPane(_historyList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		HeaderPanel headerPanel = new HeaderPanel(scrollPane, true);
		Header header = headerPanel.getHeader();
		header.setText(Messages.getString("SortShuttlePanel.8"));
		header.setLevel(Header.Level.SUB);
		header.setExpanded(false);

		_historyDeleteButton = new HyperlinkButton(Messages.getString("SortShuttlePanel.9"));
		_historyDeleteAllButton = new HyperlinkButton(Messages.getString("SortShuttlePanel.10"));
		_historySelectButton = new HyperlinkButton(Messages.getString("SortShuttlePanel.11"));

		header.addActionControl(_historyDeleteButton);
		header.addActionControl(_historyDeleteAllButton);
		header.addActionControl(_historySelectButton);
		
		this.add(headerPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		
	}
	
	@Override
	public void init(List<GridColumn> list) {
		if (list != null) {
			_gridCols = list;
			mdlFrom.removeAllElements();
			mdlTo.removeAllElements();
			List<GridColumn> toSortList = new ArrayList<GridColumn>();
			for (GridColumn column : list) {
				if (column.isSortable()) {
					if (column.getSortParameter() != null) {
						toSortList.add(column);
					} else {
						mdlFrom.addElement(column);					
					}					
				}
			}
			Collections.sort(toSortList); // only call when all inserted
			for (GridColumn column : toSortList) {
				mdlTo.addElement(column);					
			}
			lstFrom.setModel(mdlFrom);
			lstTo.setModel(mdlTo);
			lstTo.setSelectedIndex(0);
			shuttle.setEnabled(true);
			lstFrom.setEnabled(true);
			lstTo.setEnabled(true);
			shuttle.validate();
			shuttle.addShuttleListener(new SortShuttlePanel.MyShuttleListener());
			lstTo.addListSelectionListener(new MyListSelectionListener());
		} 
	}
	
	/**
	 * Columns shuttled back to the from list lose their sort parameter, so a later init places
	 * them as unsorted.
	 */
	private void removeSortParam() {
		for (GridColumn column : getFromList()) {
			column.setSortParameter(null);
		}
	}
	/**
	 * Renumbers the to-list columns 1..n by position. A column that already has a parameter keeps
	 * its direction and nulls option and only gets a new order; a newly added column gets the
	 * current radio direction and getNullsOption. For example, moving C into a to list of A and B
	 * gives C order 3 with the selected direction.
	 */
	private void assignSortOrder() {
		List<GridColumn> sortColumns = getToList();
		for (int nSortOrder = 0; nSortOrder < sortColumns.size(); nSortOrder++) {
			GridColumnSortParameter sort = sortColumns.get(nSortOrder).getSortParameter();
			if (sort != null) {
				sort.setSortOrder(nSortOrder + 1);
			} else {
				sortColumns.get(nSortOrder).setSortParameter(new GridColumnSortParameter(nSortOrder + 1, _rdbAscending.isSelected() ? GridColumnSortParameter.SortDir.ASCENDING
						: GridColumnSortParameter.SortDir.DESCENDING, getNullsOption()));
			}
		}
	}
	/**
	 * A disabled check box counts as unchecked, so the result is NONE when nulls ordering is
	 * unsupported; FIRST is chosen first if both boxes were checked.
	 */
	private GridColumnSortParameter.NullsOption getNullsOption() {
		GridColumnSortParameter.NullsOption retValue = null;
		final boolean nullFirst = _cbxNullFirst.isEnabled() ? _cbxNullFirst.isSelected() : false;
		final boolean nullLast = _cbxNullLast.isEnabled() ? _cbxNullLast.isSelected() : false;

		if (nullFirst) {
			retValue = GridColumnSortParameter.NullsOption.FIRST;
		} else if (nullLast) {
			retValue = GridColumnSortParameter.NullsOption.LAST;
		} else {
			retValue = GridColumnSortParameter.NullsOption.NONE;
		}
		return retValue;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void applyPrevSort(List<GridColumn> cols) {
		ArrayList<Pair<GridColumn,GridColumnSortParameter>> ar = (ArrayList<Pair<GridColumn,GridColumnSortParameter>>)_historyList.getSelectedValue();
		if (ar != null) {
			for (GridColumn c : cols ) {
				c.setSortParameter(null);
			} 
			for (Pair ps : ar) {
				((GridColumn)ps.getFirst()).setSortParameter((GridColumnSortParameter)ps.getSecond());
			}
			init(cols);
		}

	}
	/**
	 * Copies the selected to-list column's direction and nulls option into the controls and
	 * enables only the check box that agrees with it: FIRST disables last, LAST disables first,
	 * NONE enables both. Unsupported nulls ordering disables both afterwards. getSortParameter is
	 * read without a null check, so every to-list column must already have one.
	 */
	private void setButtonState() {
		if (lstTo.getSelectedIndex() != -1) {
			GridColumn column = (GridColumn)mdlTo.get(lstTo.getSelectedIndex());
			boolean isAscending = column.getSortParameter().getSortDir() == GridColumnSortParameter.SortDir.ASCENDING;
			_rdbAscending.setSelected(isAscending);
			_rdbDescending.setSelected(!isAscending);
			GridColumnSortParameter.NullsOption option = column.getSortParameter().getNullsOption();
			if (option == GridColumnSortParameter.NullsOption.FIRST) {
				_cbxNullFirst.setSelected(true);
				_cbxNullFirst.setEnabled(true);	
				_cbxNullLast.setEnabled(false);
				_cbxNullLast.setSelected(false);
			} else if (option == GridColumnSortParameter.NullsOption.LAST) {
				_cbxNullLast.setSelected(true);
				_cbxNullLast.setEnabled(true);
				_cbxNullFirst.setEnabled(false);
				_cbxNullFirst.setSelected(false);
			} else if (option == GridColumnSortParameter.NullsOption.NONE) {
				_cbxNullLast.setSelected(false);
				_cbxNullFirst.setSelected(false);
				_cbxNullLast.setEnabled(true);
				_cbxNullFirst.setEnabled(true);
			}
			if (_nullsUnsupported) {
				_cbxNullFirst.setEnabled(false);
				_cbxNullLast.setEnabled(false);
			}
		}
	}
	/**
	 * Moves and reorders renumber the to list and refresh the controls; removals strip parameters
	 * from the columns now in the from list.
	 */
	private class MyShuttleListener implements ShuttleListener {

		public MyShuttleListener() {
			super();
		}

		@Override
		public void shuttleItemsMoved(ShuttleEvent arg0) {
			assignSortOrder();
			setButtonState();
		}

		@Override
		public void shuttleItemsRemoved(ShuttleEvent arg0) {
			removeSortParam();
		}

		@Override
		public void shuttleItemsReordered(ShuttleEvent arg0) {
			assignSortOrder();
			setButtonState();
		}

	}
	
	/**
	 * Keeps the nulls boxes exclusive, so checking one unchecks and disables the other. Then it
	 * writes the current direction and nulls option into every selected to-list column and
	 * repaints so the displayed text updates.
	 */
	private class MyActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			Object o = ev.getSource();
			if (ev.getSource() == _cbxNullFirst) {
				_cbxNullLast.setEnabled(!_cbxNullFirst.isSelected());
				if (_cbxNullFirst.isSelected()) {
					_cbxNullLast.setSelected(false);
				}
			} 
			if (ev.getSource() == _cbxNullLast) {
				_cbxNullFirst.setEnabled(!_cbxNullLast.isSelected());
				if (_cbxNullLast.isSelected()) {
					_cbxNullFirst.setSelected(false);
				}
			} 
			int[] selectedIndexes = lstTo.getSelectedIndices();
			for (int i : selectedIndexes) {
				if (i != -1) {
					GridColumn column = (GridColumn) mdlTo.get(i);
					GridColumnSortParameter.SortDir sortDir = _rdbAscending.isSelected() ? GridColumnSortParameter.SortDir.ASCENDING
							: GridColumnSortParameter.SortDir.DESCENDING;
					column.getSortParameter().setSortDir(sortDir);
					GridColumnSortParameter.NullsOption nullsOption = getNullsOption();
					column.getSortParameter().setNullsOption(nullsOption);
					lstTo.repaint();
				}
			}
		}
	}
	
	/**
	 * Skips events fired while the selection is still adjusting, and skips empty selections.
	 */
	private class MyListSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent arg0) {
			if ((lstTo.getSelectedIndex() != -1) && !arg0.getValueIsAdjusting()) {
				setButtonState();
			}
		}
	}

	/**
	 * Records whether nulls ordering is supported and enables or disables both check boxes to
	 * match; setButtonState applies the disabling again on each selection.
	 */
	public void supportsOrderingNulls(boolean supportsOrderingNulls) {
		_nullsUnsupported = !supportsOrderingNulls;
		_cbxNullFirst.setEnabled(supportsOrderingNulls);
		_cbxNullLast.setEnabled(supportsOrderingNulls);
	}
}
