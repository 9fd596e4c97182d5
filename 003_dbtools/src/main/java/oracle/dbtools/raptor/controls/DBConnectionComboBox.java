/*
 * Wraps a JComboBox whose model holds qualified connection names and shows them by their display
 * names. The constructor fills the model in case-insensitive order and registers _connListener
 * with the Connections singleton. From then on, connection events add, remove and rename items
 * until dispose takes the listener off again. An optional item listener opens whichever connection
 * the user selects in a background task and reports back on the event dispatch thread.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.Arrays;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.dialogs.MessageDialog;

/**
 * A combo box of the connections (qualified names, shown by their display names), kept current as
 * connections are added, removed and renamed. A connection open listener is told when a chosen
 * connection is opened.
 */
public class DBConnectionComboBox {
  /**
   * Only the constructor adds names in sorted order; names added later are appended at the end.
   */
  private final DefaultComboBoxModel<String> _model = new DefaultComboBoxModel<String>();
  private final JComboBox<String> _combo = new JComboBox<String>(_model);
  /**
   * At most one open listener is attached at a time, and connectionRenamed detaches it briefly.
   */
  private ItemListener _openListener;

  private final ConnectionListener _connListener = new ConnectionListener() {
    public void connectionAdded(ConnectionEvent evt) {
      addConnection(evt.getConnectionName());
    }

    public void connectionRemoved(ConnectionEvent evt) {
      _model.removeElement(evt.getConnectionName());
    }

    public void connectionRenamed(ConnectionEvent evt) {
      // Read before the old name is removed, because removing the selected item makes the model
      // select a neighbour and the old choice would be lost.
      boolean selected = evt.getOldName() != null && evt.getOldName().equals(getCurrentConnectionName());
      // Detached so that neither the neighbour chosen on removal nor the reselected new name
      // starts opening a connection.
      ItemListener openListener = _openListener;
      if (openListener != null) {
        _combo.removeItemListener(openListener);
      }
      try {
        _model.removeElement(evt.getOldName());
        addConnection(evt.getConnectionName(), selected);
      } finally {
        if (openListener != null) {
          _combo.addItemListener(openListener);
        }
      }
    }

    public void connectionModified(ConnectionEvent evt) {
    }

    public void connectionOpened(ConnectionEvent evt) {
    }

    public void connectionClosed(ConnectionEvent evt) {
    }
  };

  public DBConnectionComboBox() {
    _combo.setRenderer(new DBConnectionNameCellRenderer());
    _combo.setKeySelectionManager(new DBConnectionKeySelectionManager());
    String[] names = Connections.getInstance().getConnNames();
    // Sorted before adding, so the first list ignores case, e.g. alpha, Beta, gamma.
    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
    for (String name : names) {
      addConnection(name);
    }
    // Registered after the initial fill. dispose must remove it, or the singleton keeps a
    // reference to this box and keeps updating it.
    Connections.getInstance().addConnectionListener(_connListener);
  }

  /**
   * Lists the connection; subclasses may leave some out.
   */
  public void addConnection(String connectionName) {
    // Null names and names already listed are ignored, so a repeated added event creates no
    // duplicate.
    if (connectionName != null && _model.getIndexOf(connectionName) < 0) {
      _model.addElement(connectionName);
    }
  }

  /**
   * Lists the connection and, when select, chooses it.
   */
  public void addConnection(String connectionName, boolean select) {
    addConnection(connectionName);
    // Checked again because an overriding addConnection may have left the name out.
    if (select && _model.getIndexOf(connectionName) >= 0) {
      _model.setSelectedItem(connectionName);
    }
  }

  public JComboBox getJComboBox() {
    return _combo;
  }

  public String getCurrentConnectionName() {
    return (String)_model.getSelectedItem();
  }

  /**
   * Chooses the connection; null clears the choice.
   */
  public void setCurrentConnection(String connectionName) {
    if (connectionName == null) {
      // Index -1 empties the selection, so getCurrentConnectionName then returns null.
      _combo.setSelectedIndex(-1);
    } else {
      _model.setSelectedItem(connectionName);
    }
  }

  public void addActionListener(ActionListener listener) {
    _combo.addActionListener(listener);
  }

  public AccessibleContext getAccessibleContext() {
    return _combo.getAccessibleContext();
  }

  /**
   * Opens each connection chosen in the background, telling the listener before and after;
   * a failure is shown over parent.
   */
  public void addConnectionOpenListener(final IDBConnectionComboBoxListener listener, final Component parent) {
    removeConnectionOpenListener();
    _openListener = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // A change of choice fires DESELECTED for the old item and SELECTED for the new one; only
        // SELECTED opens a connection.
        if (e.getStateChange() != ItemEvent.SELECTED) {
          return;
        }
        final String name = (String)e.getItem();
        // Called on the thread that fired the item event, before the task is queued.
        listener.connectionOpening();
        RaptorTaskManager.getInstance().addTask(new RaptorTask<Connection>(name, true, IRaptorTaskRunMode.NO_GUI) {
          @Override
          protected Connection doWork() throws TaskException {
            try {
              final Connection conn = Connections.getInstance().getConnection(name);
              // The listener is called on the event dispatch thread, even when getConnection
              // returned null.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  listener.connectionOpened(conn);
                }
              });
              return conn;
            } catch (final Exception ex) {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // When no parent was given, the combo box itself owns the dialog.
                  MessageDialog.error(parent != null ? parent : _combo, ex.getMessage(), name, null);
                }
              });
              // Rethrown so the task ends as failed after the error has been shown.
              throw new TaskException(ex);
            }
          }
        });
      }
    };
    _combo.addItemListener(_openListener);
  }

  public void removeConnectionOpenListener() {
    if (_openListener != null) {
      _combo.removeItemListener(_openListener);
      _openListener = null;
    }
  }

  /**
   * Stops following the connections.
   */
  public void dispose() {
    removeConnectionOpenListener();
    Connections.getInstance().removeConnectionListener(_connListener);
  }
}
