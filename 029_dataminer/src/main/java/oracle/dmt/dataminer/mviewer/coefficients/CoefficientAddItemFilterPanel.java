/*
 * Provides a dialog page that searches the model's coefficient items and lets the user pick some
 * to add. The page shares a state object with its dialog, taken from the traversable context. The
 * constructor fills the fields from that state, Query copies the fields back and loads the
 * matching items, and leaving the page stores the selected rows in it. The table reads its rows
 * straight from the state's item list, so each load only has to signal a data change.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

import oracle.dmt.dataminer.aeditor.dialog.BaseTraversableDialog;
import oracle.dmt.dataminer.server.model.CoefficientBaseData;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Finds coefficient items to add to the filter: the items whose name starts with the text given,
 * of the target value chosen, at most the number given; the rows selected are the items added.
 */
public class CoefficientAddItemFilterPanel extends DefaultTraversablePanel {
	private final CoefficientAddItemFilterState _state;
	private final JTextField _nameFilter = new JTextField(15);
	private final JComboBox<Object> _targetFilter = new JComboBox<Object>();
	/**
	 * The fetch size starts at 10000, with a minimum of 1 and steps of 1000. The constructor
	 * replaces the start with the state's value.
	 */
	private final JSpinner _fetchSize = new JSpinner(new SpinnerNumberModel(10000, 1, Integer.MAX_VALUE, 1000));
	private final JLabel _retrieved = new JLabel();
	private final ItemsModel _items = new ItemsModel();
	private final JTable _table = new JTable(_items);

	public CoefficientAddItemFilterPanel(TraversableContext context) {
		super();
		_state = (CoefficientAddItemFilterState)context.get(BaseTraversableDialog.KEY_DIALOG_STATE);
		setLayout(new BorderLayout());
		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(label("ADD_ITEM_NAME_NAME", _nameFilter));
		north.add(_nameFilter);
		north.add(label("ADD_ITEM_NAME_TARGET", _targetFilter));
		north.add(_targetFilter);
		north.add(label("ROW_COUNT", _fetchSize));
		north.add(_fetchSize);
		JButton query = new JButton(CoefficientsLrb.get("QUERY"));
		query.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				query();
			}
		});
		north.add(query);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(_table), BorderLayout.CENTER);
		add(_retrieved, BorderLayout.SOUTH);
		_targetFilter.addItem(CoefficientAddItemFilterState._EMPTY_STRING);
		for (Object target : _state.getTargetPredictions())
			_targetFilter.addItem(target);
		// A state filter that is not among the entries leaves the first entry, the empty string,
		// selected.
		_targetFilter.setSelectedItem(_state.getTargetFilter());
		_nameFilter.setText(_state.getNameFilter());
		_fetchSize.setValue(_state.getFetchSize());
		showItems();
	}

	private static JLabel label(String key, java.awt.Component field) {
		JLabel label = new JLabel(CoefficientsLrb.get(key));
		label.setLabelFor(field);
		return label;
	}

	private void query() {
		_state.setNameFilter(_nameFilter.getText().trim());
		// toString turns the chosen entry, the empty string or a target value, into the filter
		// text.
		_state.setTargetFilter(_targetFilter.getSelectedItem().toString());
		_state.setFetchSize(((Number)_fetchSize.getValue()).intValue());
		try {
			// A failing load is shown in a dialog, and the table is still refreshed afterwards
			// with whatever the state then holds.
			_state.load();
		} catch (Exception e) {
			ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, CoefficientsLrb.get("COEFFICIENT_DLG_ERROR_LOADING_TITLE"),
			                                    CoefficientsLrb.get("COEFFICIENT_DLG_ERROR_MSG"), null);
		}
		showItems();
	}

	private void showItems() {
		// The count is read again from the state; a load of 250 items, for example, shows 250.
		_items.fireTableDataChanged();
		_retrieved.setText(CoefficientsLrb.get("COEFFICIENT_ADD_ITEM_ITEMS_RETRIEVED") + " " + _items.getRowCount());
	}

	/**
	 * The selected rows become the items to add.
	 */
	@Override
	public void onExit(TraversableContext context) {
		Vector<CoefficientBaseData> selected = new Vector<CoefficientBaseData>();
		// View rows are converted to model indexes, which are the indexes into the state's item
		// list.
		for (int row : _table.getSelectedRows())
			selected.add(_state.getAllAttributes().get(_table.convertRowIndexToModel(row)));
		_state.setSelectedAttributes(selected);
	}

	/**
	 * One row an item: its attribute, value and coefficient.
	 */
	private class ItemsModel extends AbstractTableModel {
		public int getRowCount() {
			// Before the first load the state's list is null, and the table shows as empty.
			return _state.getAllAttributes() == null ? 0 : _state.getAllAttributes().size();
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			return CoefficientsLrb.get(column == 0 ? "ATTRIBUTE_COLUMN" : column == 1 ? "VALUE_COLUMN" : "COEFFICIENT_COLUMN");
		}

		public Object getValueAt(int row, int column) {
			CoefficientBaseData item = _state.getAllAttributes().get(row);
			// Column 0 is the attribute's full name, column 1 the value, and any other column the
			// figure from getCoefficient1.
			return column == 0 ? item.getAttributeFullName() : column == 1 ? item.getValue() : item.getCoefficient1();
		}
	}
}
