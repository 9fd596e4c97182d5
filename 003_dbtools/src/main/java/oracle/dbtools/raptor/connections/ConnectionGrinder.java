/*
 * Writes a navigator store's connections to an XML properties file the user chooses, and reads
 * them back. invoke asks for the file and looks up the store, then passes both to exportTo or
 * importFrom, and any exception from either ends in one error dialog. Both methods use keys of the
 * form index.setting, where index counts connections from 0 in the store's listing order, so
 * importFrom can read a file that exportTo wrote.
 */
package oracle.dbtools.raptor.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.navigator.Databases;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Moves the connections of a navigator's store to and from a file the user picks: EXPORT writes
 * each connection's settings except its password (as entries N.setting of an XML properties file,
 * N.#name holding the name of the N-th connection); IMPORT adds the file's connections the store
 * does not hold yet.
 */
public class ConnectionGrinder {
  private static final String PASSWORD = "password";
  private static final String NAME = "#name";

  public static void invoke(Databases databases, String mode) {
    // Any mode other than EXPORT, null included, runs the import.
    boolean export = "EXPORT".equals(mode);
    JFileChooser chooser = new JFileChooser();
    int rc = export ? chooser.showSaveDialog(Ide.getMainWindow()) : chooser.showOpenDialog(Ide.getMainWindow());
    // A cancelled or closed chooser leaves both the store and the file untouched.
    if (rc != JFileChooser.APPROVE_OPTION) {
      return;
    }
    DatabaseConnections store = DatabaseConnectionStores.getInstance().getStore(databases.getStoreId());
    try {
      if (export) {
        exportTo(store, chooser.getSelectedFile());
      } else {
        importFrom(store, chooser.getSelectedFile());
      }
    } catch (Exception e) {
      // The mode string is also used as the dialog title.
      MessageDialog.error(Ide.getMainWindow(), e.getMessage(), mode, null);
    }
  }

  static void exportTo(DatabaseConnections store, File file) throws Exception {
    Properties out = new Properties();
    int i = 0;
    for (String name : store.listConnections()) {
      Properties props = store.getProperties(name);
      // Example: a second connection named scott with setting host=db1 gives the entries
      // 1.#name=scott and 1.host=db1.
      out.setProperty(i + "." + NAME, name);
      for (String key : props.stringPropertyNames()) {
        if (!PASSWORD.equals(key)) {
          out.setProperty(i + "." + key, props.getProperty(key));
        }
      }
      i++;
    }
    try (OutputStream os = new FileOutputStream(file)) {
      out.storeToXML(os, null);
    }
  }

  static void importFrom(DatabaseConnections store, File file) throws Exception {
    Properties in = new Properties();
    try (InputStream is = new FileInputStream(file)) {
      in.loadFromXML(is);
    }
    // Groups are ordered by their prefix as text, so 10 sorts before 2; this only sets the order
    // in which connections are added.
    Map<String, Properties> conns = new TreeMap<String, Properties>();
    for (String key : in.stringPropertyNames()) {
      int dot = key.indexOf('.');
      // Only the first dot splits, so 0.a.b becomes setting a.b of group 0; keys with no dot or a
      // leading dot are dropped.
      if (dot > 0) {
        String index = key.substring(0, dot);
        if (!conns.containsKey(index)) {
          conns.put(index, new Properties());
        }
        conns.get(index).setProperty(key.substring(dot + 1), in.getProperty(key));
      }
    }
    Collection<String> existing = store.listConnections();
    for (Properties props : conns.values()) {
      String name = (String)props.remove(NAME);
      // existing is read once, before the loop. A group without #name is skipped, and a connection
      // whose name the store already holds is left as it is, not overwritten.
      if (name != null && !existing.contains(name)) {
        store.addConnection(name, props);
      }
    }
  }
}
