/*
 * Shows a cloud object's details as a table. refreshDetails takes the CloudObject behind the
 * context node, runs its details path on the named cloud connection, and parses the streamed JSON.
 * Each element of the root object's items array becomes one Row, with one Column per property. A
 * fresh DefaultTableModel then gets its headers from the first row and one table row per Row. open
 * forces the refresh, while getGUI, update and updateContent skip it when the same CloudObject is
 * still shown; the table that getGUI wraps in its panel exists only once a refresh has run.
 */
package oracle.dbtools.raptor.oviewer.cloud;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.cloud.connection.CConnection;
import oracle.dbtools.raptor.cloud.connection.CConnectionException;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.JSONHandler;
import oracle.dbtools.raptor.cloud.navigator.CloudObject;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.rt.json.JSONEvent;
import oracle.dbtools.rt.util.Pair;
import oracle.dbtools.rt.util.Timestamps;
import oracle.dbtools.util.Logger;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.ui.table.GenericTable;

public class BasicCloudEditor extends ViewerEditor {
	private BasicEditorPane m_editor = EditorFactory.createIdeEditorPane();
	private JPanel _gui = null;
	/**
	 * Created by the first refresh and kept after that; later refreshes give it a new model rather
	 * than building a new table.
	 */
	GenericTable _table;
	/**
	 * Last CloudObject shown, compared by reference so that an unforced refresh is skipped while
	 * the node still wraps the same instance.
	 */
	private CloudObject _current;
	private DefaultTableModel _model;

	/**
	 * One JSON object from the items array; its columns keep the order in which the properties
	 * appeared.
	 */
	class Row {
		List<Column> _cols;

		public Row(List<Column> _cols) {
			this._cols = _cols;
		}

		public int getColCount() {
			return _cols.size();
		}

		/**
		 * Values come out in column order, as DefaultTableModel.addRow expects, so a row lines up
		 * with the headers only if its properties come in the same order as the first row's.
		 */
		public Object[] getData() {
			Object[] data = new Object[_cols.size()];
			for (int i = 0; i < _cols.size(); i++) {
				data[i] = _cols.get(i)._value;
			}
			return data;
		}
	}

	/**
	 * One property of an item: its name becomes a header (taken from the first row only) and its
	 * value becomes a cell.
	 */
	class Column {
		String _name;
		int _seq;
		Object _value;

		public Column(String _name, int _seq, Object _value) {
			super();
			this._name = _name;
			this._seq = _seq;
			this._value = _value;
		}

	}

	@Override
	public void update(Object observed, UpdateMessage message) {
		// Any update message triggers an unforced refresh, which does nothing while the same cloud
		// object is shown.
		refreshDetails(false);
	}

	// Create a Row from a JSON Object
	private Row getRowFromArray(Iterator<JSONEvent> iterator) {
		// Called just after a START_OBJECT; reads PROPERTY_NAME events until the matching
		// END_OBJECT, so {"id":7,"name":"x"} yields the columns id=7 and name="x". Other event
		// types are logged and skipped, and a stream that ends early gives the columns read so
		// far.
		List<Column> cols = new ArrayList<BasicCloudEditor.Column>();
		int i = 0;
		Object value = null;
		while (true) {
			int seq = 0;
			if (!iterator.hasNext()) {
				break;
			}
			JSONEvent ev = iterator.next();
			switch (ev.type()) {
				case END_OBJECT:
					return new Row(cols);
				case PROPERTY_NAME:
					// getJSONValue consumes the value as well, so the next event is the following
					// property or the END_OBJECT.
					Pair<String, Object> jv = getJSONValue(iterator, ev);
					cols.add(new Column(jv.first(), seq++, jv.second()));
					break;
				default:
					Logger.warn(BasicCloudEditor.class, "json:Expected a property but got: " + ev.type());
					break;
			}
		}
		return new Row(cols);
	}

	/**
	 * Consumes the value after the property name. Strings, numbers and booleans become the value;
	 * any other event leaves it null, and a nested object or array is consumed whole.
	 */
	private Pair<String, Object> getJSONValue(Iterator<JSONEvent> iterator, JSONEvent ev) {
		Object value = null;
		String propertyName = ev.propertyName();
		// Assumes a value follows the name; Iterator.next throws NoSuchElementException on an
		// exhausted stream.
		ev = iterator.next();
		switch (ev.type()) {
			case STRING_VALUE:
				value = ev.stringValue();
				Object old = value;
				if (Timestamps.isTimestamp(value.toString())) {
					new Timestamp(Timestamps.valueOf(value.toString()));
				}
				break;
			case NUMERIC_VALUE:
				value = ev.numberValue();
				break;
			case BOOLEAN_VALUE:
				value = ev.booleanValue();
				break;
			case START_OBJECT:
			case START_ARRAY:
				// The column still gets a null value, but the nested events are consumed, so the
				// caller stays aligned with the enclosing object.
				skipNested(iterator);
				break;
			default:
				break;
		}
		Pair<String, Object> jv = Pair.pair(propertyName, value);
		return jv;
	}

	// Consumes events up to and including the end of an object or array already opened.
	private void skipNested(Iterator<JSONEvent> iterator) {
		// Starts at 1 for the opener already read; after the first '[' of [{"a":[1]}] the depth
		// goes 2, 3, 2, 1, 0 and stops right after the final ']'.
		int depth = 1;
		while (depth > 0 && iterator.hasNext()) {
			switch (iterator.next().type()) {
				case START_OBJECT:
				case START_ARRAY:
					depth++;
					break;
				case END_OBJECT:
				case END_ARRAY:
					depth--;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Resolves the node from the context, falling back to the first selected element. When forced,
	 * or when the wrapped CloudObject is a different instance from _current, it rebuilds the table
	 * model from the object's details query.
	 */
	private void refreshDetails(boolean force) {
		try {

			Node n = _context.getNode();
			if (n == null) {
				n = (Node) _context.getSelection()[0];
			}
			// avoid refreshing if same cloud object
			if (force || _current == null || _current != (CloudObject) ((IViewerNode) n).getDBObject().getElement()) {
				CloudObject cloudObject = null;
				if (n instanceof IViewerNode) {
					cloudObject = (CloudObject) ((IViewerNode)n).getDBObject().getElement();
					this._current = cloudObject;
				}
				// Each refresh installs an empty model, so old rows and columns vanish even when
				// the connection is missing or the query returns nothing.
				if (_table == null) {
					_table = new GenericTable();
					_model = new DefaultTableModel();
					_table.setModel(_model);

				} else {
					_model = new DefaultTableModel();
					_table.setModel(_model);
				}
				String connectionName = cloudObject.getConnectionName();
				// Looks up the connection by name; when none is found the table is left empty.
				CConnection cloudCon = CConnections.getInstance().getConnection(connectionName, false);
				if (cloudCon != null) {
					// Turns the streamed JSON into Rows; for example,
					// {"count":2,"items":[{"id":1},{"id":2}]} gives two rows with the single
					// column id.
					List<Row> rows = cloudCon.executeQuery(cloudObject.getDetailsPath(), new JSONHandler<List<Row>>() {

						@Override
						protected List<Row> build(Iterator<JSONEvent> iterator) throws IOException {
							List<Row> rows = new ArrayList<BasicCloudEditor.Row>();
							boolean rootObject = true;

							// Only the root object's properties are scanned; the values of those
							// other than "items" are consumed whole, nested ones too.
							while (iterator.hasNext()) {
								JSONEvent ev = iterator.next();

								switch (ev.type()) {
									case START_OBJECT:
										// A second START_OBJECT at this level means the response
										// is not a single root object, so parsing fails with an
										// IOException.
										if (rootObject) {
											rootObject = false;
										} else {
											throw new IOException(new IllegalStateException("Invalid JSON document"));
										}
										break;
									case PROPERTY_NAME:
										// find the items element
										if ("items".equals(ev.propertyName())) {
											// the START_ARRAY that opens the items
											iterator.next();
											// Each START_OBJECT in the array becomes a Row;
											// getRowFromArray consumes its END_OBJECT, so this
											// loop next sees the following item or the array's
											// end.
											while (iterator.hasNext()) {
												ev = iterator.next();

												switch (ev.type()) {
													case START_OBJECT:
														Row row = getRowFromArray(iterator);
														rows.add(row);
														break;
													case PROPERTY_NAME:
														getJSONValue(iterator, ev);
													case END_ARRAY:
														break;
													default:
														Logger.warn(BasicCloudEditor.class, "json:Expected a property but got: " + ev.type());
														break;
												}
												// ev still holds the last event read, so the items
												// loop ends at its END_ARRAY and the outer loop
												// resumes with the root's remaining properties.
												if (ev.type() == JSONEvent.Type.END_ARRAY)
													break;
											}
										} else {
											getJSONValue(iterator, ev);
										}
										break;
									case END_OBJECT:
										break;
									default:
										Logger.warn(BasicCloudEditor.class, "json:Expected a property but got: " + ev.type());
										break;
								}
								// Nested values are consumed by the helpers, so the first
								// END_OBJECT seen here closes the root and ends the scan.
								if (ev.type() == JSONEvent.Type.END_OBJECT)
									break;
							}
							return rows;
						}
					});
					// Headers come from the first row only; DefaultTableModel pads shorter rows
					// with nulls and drops extra values.
					if (rows.size() > 0) {
						Row firstRow = rows.get(0);
						// columns
						for (Column col : firstRow._cols) {
							_model.addColumn(col._name);
						}
						// rows
						for (Row row : rows) {
							_model.addRow(row.getData());
						}
						_model.fireTableDataChanged();
					}
				}
			}
		} catch (CConnectionException e) {
			// TODO handle access error
			e.printStackTrace();
		}

	}

	@Override
	public void open() {
		// Forced, so opening always re-queries; it also creates the table that getGUI places in
		// its panel.
		refreshDetails(true);
	}

	@Override
	public Component getGUI() {
		// The panel is built once around _table as it stands at this moment, so the table has to
		// exist already from an earlier refresh such as open.
		if (_gui == null) {
			_gui = new JPanel();
			_gui.setLayout(new BorderLayout());
			_gui.add(_table, BorderLayout.CENTER);
		}
		refreshDetails(false);
		return _gui;
	}

	@Override
	protected JComponent createViewerUI() {
		// No viewer UI is built here; the table panel comes from getGUI instead.
		return null;
	}

	@Override
	public Object getPrintable() {
		return null;
	}

	@Override
	protected void cleanUp() {

	}
	@Override
	protected void updateContent(boolean force) {
		// Passes the base viewer's force flag straight through to the refresh.
		refreshDetails(force);
	}

}
