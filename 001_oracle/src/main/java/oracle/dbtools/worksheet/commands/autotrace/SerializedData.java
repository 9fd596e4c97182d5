/*
 * Holds the autotrace view settings in a lazily loaded singleton: column widths keyed by header
 * value, the predicate-collapse flag and a divider location. The settings are saved with Java
 * object serialization to a file in the worksheet extension's system directory. initColumnWidths
 * applies stored widths to a table and attaches listeners that record later width changes and
 * rewrite the file.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.TreeMap;

import javax.swing.table.TableColumn;

import oracle.ide.ExtensionRegistry;
import oracle.ide.controls.JTreeTable;
import oracle.ide.net.URLFactory;

public class SerializedData implements Serializable {
	/**
	 * The TreeMap orders header values by their natural order, so those values must be mutually
	 * Comparable.
	 */
	TreeMap<Object, Integer> columnWidths = new TreeMap<Object, Integer>();
	public boolean collapsePredNodes = false;
	/**
	 * Default used when no saved file can be read.
	 */
	int dividerLocation = 600;
	
	// Make it a singleton
	private static SerializedData instance = null;
	private static final String fname = "stuff.serial";

	/**
	 * The first call reads the file; any exception there, such as a missing file or a class
	 * mismatch, leaves a fresh instance with defaults.
	 */
	public static SerializedData getInstance() {
		if (instance == null) {
			try {
				instance = read();
			} catch (Exception e2) {
				instance = new SerializedData();
			}
		}
		return instance;
	}

	/**
	 * Serializes the current singleton, loading it first if needed; every exception is swallowed,
	 * so a failed save goes unnoticed.
	 */
	public static void write() {
		try {
			FileOutputStream fos = new FileOutputStream(getURL().getFile());
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(getInstance());
			oos.close();
		} catch (Exception e2) {
		}
	}

	private static SerializedData read() throws IOException, ClassNotFoundException {
		InputStream is = getURL().openStream();
		ObjectInputStream ois = new ObjectInputStream(is);
		SerializedData in = (SerializedData) ois.readObject();
		ois.close();
		return in;
	}

	private static URL getURL() {
		return URLFactory.newURL(ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.sqldeveloper.worksheet"),
				fname);
	}

	public static void initColumnWidths(JTreeTable tbl) {
		SerializedData sd = getInstance();
		// A stored width for the column's header wins; otherwise the first column gets 300 and the
		// others get 200.
		for (int i = 0; i < tbl.getColumnModel().getColumnCount(); i++) {
			TableColumn col = (TableColumn) tbl.getColumnModel().getColumn(i);
			Object colNmae = col.getHeaderValue();
			if (colNmae!=null && sd.columnWidths.get(colNmae)!=null) {
				col.setPreferredWidth(sd.columnWidths.get(colNmae));
			} else {
				col.setPreferredWidth((i==0) ? 300 : 200);
			}
		}
		// Listeners are added only after the widths are set, so applying the stored widths does
		// not trigger saves.
		for (int i = 0; i < tbl.getColumnModel().getColumnCount(); i++) {
			tbl.getColumnModel().getColumn(i).addPropertyChangeListener(new ColumnsListener());
		}
		tbl.getColumnModel().setColumnMargin(10);
	}

	private static class ColumnsListener implements PropertyChangeListener{
		/** Listen for width changes */
		public void propertyChange(PropertyChangeEvent e) {
			TableColumn col = (TableColumn) e.getSource();
			Object colName = col.getHeaderValue();
			int newWidth = col.getWidth();
			
			SerializedData sd = getInstance();
			Integer w = sd.columnWidths.get(colName);
			if (w==null || Math.abs(newWidth-w.intValue()) > 10) {
				sd.columnWidths.put(colName, newWidth);
			}
			write();
		}
	}

	/**
	 * Replaces the map reference; the map passed in is not copied.
	 */
	public void setColumnWidths(TreeMap<Object, Integer> columnWidths) {
		this.columnWidths = columnWidths;
	}

	public TreeMap<Object, Integer> getColumnWidths() {
		return columnWidths;
	}

	public void setDividerLocation(int dividerLocation) {
		this.dividerLocation = dividerLocation;
	}

	public int getDividerLocation() {
		return dividerLocation;
	}
}
