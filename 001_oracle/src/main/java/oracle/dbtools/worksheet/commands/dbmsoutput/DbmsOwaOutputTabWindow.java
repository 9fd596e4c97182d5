package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controls.JTabbedPane2;
import oracle.ide.controls.tabbedpane.CustomTabbedPaneUI;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Panel holding one output tab per connection, keyed in m_tabHash; each tab's scroll pane is the
 * TabInfo._gui used to map tabs back to connections.
 */
public class DbmsOwaOutputTabWindow extends JPanel {
    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    private JTabbedPane2 m_tabPane = null;

    private Hashtable<Connection, TabInfo> m_tabHash = null;

    private AbstractOutputPane m_pane = null;

    /**
     * Constructor.
     */
    public DbmsOwaOutputTabWindow(final AbstractOutputPane pane) {
        super();
        m_pane = pane;
        m_tabPane = new JTabbedPane2(JTabbedPane2.BOTTOM);
        m_tabPane.setUI(new CustomTabbedPaneUI());
        m_tabPane.setTabLayoutPolicy(JTabbedPane2.SCROLL_TAB_LAYOUT);
        setLayout(new BorderLayout());
        add(m_tabPane, BorderLayout.CENTER);
        m_tabHash = new Hashtable<Connection, TabInfo>();
        m_tabPane.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}

            public void mouseEntered(MouseEvent e) {}

            // When the clicked tab is not the current connection's tab, the current connection is
            // switched to the tab's connection, which may be null if no entry matches.
            public void mouseClicked(MouseEvent e) {
                Connection key = pane.getCurrentConnection();
                // only show indicator if not current selected.
                if (key == null){
                    return;
                }
                // The pane's current connection may have no entry here, so the lookup is checked
                // for null before its _gui is compared.
                if ((m_tabHash.get(key) == null) || (
                     m_tabHash.get(key)._gui != m_tabPane.getSelectedComponent())){
                       key = getKeyForTab(m_tabPane.getSelectedComponent());
                        if (key != null) { 
                            m_tabPane.highlight(m_tabPane.getSelectedIndex(),false);
                        }
                        pane.setConnection(key);
                } else {
                    m_tabPane.highlight(m_tabPane.getSelectedIndex(),false);
                }
            }

            public void mouseReleased(MouseEvent e) {}
        });
    }

    /**
     *
     * @param key
     * @param name
     */
    public void getTabForConn(Connection key, String name) {
        // Reuses an existing tab for the connection and only selects it, so each connection has at
        // most one tab.
        TabInfo tab = m_tabHash.get(key);
        if (tab == null) {
            addTabForConn(key, name);
        } else {
            m_tabPane.setSelectedComponent(tab._gui);
        }
    }

    /**
     *
     * @param key
     * @param name
     */
    private void addTabForConn(final Connection key, String name) {
        BasicEditorPane textPane = new BasicEditorPane();

        UIUtils.addFontListener(textPane);
        JScrollPane jsp = new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textPane.setEditable(false);
        textPane.setFont(new Font("Courier", Font.PLAIN, 12));
        // The display name is used both as the tab title and as its tooltip, while the raw name is
        // kept in TabInfo for lookup by name.
        m_tabPane.addTab(Connections.getDisplayName(name), null, jsp, Connections.getDisplayName(name));
        TabInfo ti = new TabInfo(name, jsp, textPane, m_pane.getBufferSizeText(), null);
        m_tabHash.put(key, ti);
        // The new tab must be selected before the close button is installed, because the button
        // goes on the selected index.
        m_tabPane.setSelectedComponent(ti._gui);
        getCloseButton(m_tabPane.getSelectedIndex());
    }

    /**
     *
     * @param id
     */
    private void getCloseButton(int id) {
        // Replaces the tab header with a title label plus a close button bound back to this
        // window.
        m_tabPane.setTabComponentAt(id, new TabbedPaneCloseComponent(m_tabPane, this));
    }

    /**
     *
     * @param key
     * @return TabInfo
     */
    public TabInfo getTabInfo(Connection key) {
        return (TabInfo)m_tabHash.get(key);
    }

    /**
     * Holds the information related to a tab.
     */
    public static class TabInfo {
        /**
         * The GUI for the tab.
         */
        public final Component _gui;
        /**
         * The name for the tab.
         */
        public final String _name;
        /**
         * The information held on the tab.
         */
        public final Object _data;
        /**
         * The size of the buffer for this tab.
         */
        public final Object _buffer;

        /**
         * Poll time for the tab; the three-argument constructor sets it and _buffer to 0.
         */
        public final Object _poll;
        /**
         * Constructor.
         *
         * @param name The name of the module tab.
         * @param gui The GUI being shown in the modules tab.
         * @param data The data from the module to be shown in the tab.
         */
        public TabInfo(String name, Component gui, Object data) {
            _gui = gui;
            _name = name;
            _data = data;
            _buffer = 0;
            _poll = 0;
        }

        /**
         * Constructor.
         *
         * @param name The name of the module tab.
         * @param gui The GUI being shown in the modules tab.
         * @param data The data from the module to be shown in the tab.
         * @param buffer The buffer size for this tab.
         * @param poll The poll time.
         */
        public TabInfo(String name, Component gui, Object data, Object buffer, Object poll) {
            _gui = gui;
            _name = name;
            _data = data;
            _buffer = buffer;
            _poll = poll;
        }
    };

    /**
    *
    * @param key
    * @param index
    */
   protected void removeTab(Connection key, int index) {
       // A null key means no connection was found for the tab, and the tab is then left in place.
       if (key == null) return;
       m_tabPane.remove(index);
       m_tabHash.remove(key);
       m_pane.disableOutput(key);
       // After the last tab goes, the current connection is cleared and nothing is reselected.
       if (m_tabHash.isEmpty()) {
           m_pane.setConnection(null);
           m_tabPane.removeAll();
           return;
       }
       // Clamps the index when the removed tab was the last one, so the tab to its left is picked;
       // for example, removing index 3 of 4 tabs selects index 2.
       if (m_tabPane.getTabCount()-1<index) {
           index=m_tabPane.getTabCount()-1;
       }
       Connection nextKey = getKeyForTab(m_tabPane.getComponentAt(index));
       m_pane.setConnection(nextKey);

       TabInfo ti = (TabInfo)m_tabHash.get(nextKey);
       m_tabPane.setSelectedComponent(ti._gui);
   }

   /**
    *
    * @return Index of the tab for the connection.
    */
   protected int getIndexOfTab(Connection connection){
            // Throws NullPointerException when the connection has no tab.
            TabInfo tabInfo = (TabInfo)m_tabHash.get(connection);
            return m_tabPane.indexOfComponent(tabInfo._gui);
   }

   /**
    *Highlight a tab
    */
   protected void highlightTab(int index){
      m_tabPane.highlight(index,true);
   }

   /**
    * get the tab pane.
    * @return
    */
   protected JTabbedPane2 getTabPane(){
       return m_tabPane;
   }

   /**
   *
   * @param gui
   */
  protected Connection getKeyForTab(Component gui) {
      // Returns the matching key, or the last key enumerated when no tab matches, and null only
      // when the table is empty.
      Connection key = null;
      for (Enumeration e = m_tabHash.keys(); e.hasMoreElements(); ) {
          key = (Connection)e.nextElement();
          if (((TabInfo)m_tabHash.get(key))._gui == gui) {
              break;
          }
      }
      return key;
  }

  /**
   * remove the tab
   * @param event
   */
  public void remove(final ConnectionEvent event) {
      // Tabs are matched by name here, ignoring case, since the event carries a name rather than a
      // Connection.
      TabInfo ti = getTabInfo(event.getConnectionName());
      if (ti == null) {
          return;
      }

      int index = m_tabPane.indexOfComponent(ti._gui);
      m_tabPane.remove(index);
      // The entry is removed by identity of its TabInfo because only the name is known, not the
      // Connection key.
      removeHashTab(ti);
      if (m_tabHash.isEmpty()) {
          m_pane.setConnection(null);
          m_tabPane.removeAll();
          return;
      }
      // Same clamping as removeTab so a neighbouring tab becomes current.
      if (m_tabPane.getTabCount()-1<index) {
          index=m_tabPane.getTabCount()-1;
      }
      Connection nextKey = getKeyForTab(m_tabPane.getComponentAt(index));
      m_pane.setConnection(nextKey);

      ti = (TabInfo)m_tabHash.get(nextKey);
      m_tabPane.setSelectedComponent(ti._gui);

  }

  /**
   * Remove the hash table tab
   * @param ti
   */
  private void removeHashTab(TabInfo ti){
        // Removes only the first key whose value is this TabInfo and returns at once, so the
        // enumeration is not used after the table changes.
        for (Enumeration e = m_tabHash.keys(); e.hasMoreElements(); ) {
          Connection key = (Connection)e.nextElement();
          if (m_tabHash.get(key) == ti) {
              m_tabHash.remove(key);
              return;
          }
        }
  }

  /**
   * Find the specified tab based on the module name of the tab.
   *
   * @param name The name of the module tab.
   * @return The module tab information. If the tab doesn't exist then null is returned.
   */
  private TabInfo getTabInfo(String name) {
      // Returns the first case-insensitive name match; with duplicate names which one wins depends
      // on hash order.
      Enumeration<TabInfo> newEnum = m_tabHash.elements();
      TabInfo tabInfo = null;
      while (newEnum.hasMoreElements()) {
          tabInfo = (TabInfo)newEnum.nextElement();
          if (tabInfo._name.equalsIgnoreCase(name)) {
              return tabInfo;
          }
      }
      return null;
  }

}
