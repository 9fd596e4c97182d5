/*
 * Pairs a CustomTab strip with a CardLayout content panel: each page in the shared
 * DefaultListModel carries its component as user object, and that component is added to the
 * content panel as a card named by the page's label. Selection flows from the strip's listener
 * into setSelectedIndex, which keeps strip and card in step, focuses the card and notifies change
 * listeners. A right-click popup offers close this, close others, close all and rename, acting on
 * the page under the mouse kept in clickedTab. Code here assumes page i in the model and card i in
 * the content panel belong together.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.controls.customtab.CustomTab;
import oracle.ide.controls.customtab.CustomTabPage;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.help.HelpSystem;

public class CustomTabbedPane
  extends JPanel
{
  protected static final long serialVersionUID = 1L;

  protected CustomTab _customTab;

  /**
   * Same model the strip shows; several methods read it by content-panel index.
   */
  protected DefaultListModel _model;

  protected JPanel _content;

  protected List<ChangeListener> _listeners =
    new ArrayList<ChangeListener>();

  /**
   * Close listeners per page; addTab stores the given list, possibly null, and removeTab calls and
   * then drops it.
   */
  protected Map<CustomTabPage, List<ITabCloseListner>> _closeListenters =
    new HashMap<CustomTabPage, List<ITabCloseListner>>();
  private JMenuItem close_this = null;
  private JMenuItem close_others = null;
  private JMenuItem close_all = null;
  protected DefaultCustomTabPage clickedTab = null; // cached tab clicked on by mouse popup

  private JMenuItem renameMenuItem;

  /**
   * Cards are keyed by page label, so doRename must re-register a card under its new label.
   */
  private CardLayout _cardLayout;

  public CustomTabbedPane()
  {
    this(new DefaultListModel(), 1);
  }

  public CustomTabbedPane(int tabDirection)
  {
    this(new DefaultListModel(), tabDirection);
  }

  /**
   * Builds the four popup items once; the null guards make repeat calls harmless, and the
   * constructor calls it before any popup can be shown.
   */
  private final void createStaticMenuItems() {
      if (close_this == null) {
          close_this = new JMenuItem(Messages.getString("CustomTabbedPane.1"));
          close_this.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                  if (clickedTab != null) {
                      removeTab(clickedTab);
                  }
                  repaint();
              }
          });
      }
      if (close_others == null) {
          close_others = new JMenuItem(Messages.getString("CustomTabbedPane.2"));
          close_others.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                  if (clickedTab != null) {
                      // Walks backwards so removing an entry never shifts the indexes still to be
                      // visited.
                      for (int i = _model.size() - 1; i >= 0; i--) {
                          Object ia = _model.getElementAt(i);
                          if (ia instanceof DefaultCustomTabPage && ia != clickedTab
                                  && ((DefaultCustomTabPage)ia).isCloseable()) {
                              removeTab((DefaultCustomTabPage)ia);
                          }
                      }
                  }

              }
          });
      }
      if (close_all == null) {
          close_all = new JMenuItem(Messages.getString("CustomTabbedPane.3"));
          close_all.addActionListener(new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                  removeAllTabs();
                  repaint();
              }
          });
      }
  if (renameMenuItem == null) {
      renameMenuItem = new JMenuItem(Messages.getString("CustomTabbedPane.rename")); //$NON-NLS-1$
      renameMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              // renameTab works on clickedTab, not on the menu item passed as source.
              renameTab(e.getSource());
          }
      });
  }
  }

    /**
     * Show a simple label/text control in a JEWTDialog to rename the clicked tab.
     */
protected void renameTab(Object src) {
    // Both Enter in the text field and the dialog's OK close the dialog first, then apply the text
    // through doRename.
    JPanel content = new JPanel(new BorderLayout());
    JLabel label = new JLabel(Messages.getString("CustomTabbedPane.rename")); //$NON-NLS-1$
    content.add(label, BorderLayout.WEST);
    // The text box starts with the clicked page's label, the same page doRename relabels.
    final DefaultCustomTabPage dcp = clickedTab;
    final JTextField name = new JTextField(dcp.getLabel());
    name.addKeyListener(new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
            char keyChar = e.getKeyChar();
            // The key listener has no reference to the dialog, so it walks up the parent chain
            // from the text field to the enclosing JEWTDialog.
            if (keyChar == '\n'){ 
                Component c = (Component)e.getSource();
                JEWTDialog dialog = null;
                while (dialog == null) {
                    if (c instanceof JEWTDialog) {
                        dialog = (JEWTDialog)c;
                        break;
                    }
                    c = c.getParent();
                }
                dialog.closeDialog(true);
                doRename(name.getText());
            }
        }
    });
    content.add(name, BorderLayout.CENTER);
    HelpSystem.getHelpSystem().registerTopic(content, "f1_renametab_html"); //$NON-NLS-1$
    UIUtils.showPanelAsDialog(content,
            Messages.getString("CustomTabbedPane.rename_dialog"), new ActionListener() { //$NON-NLS-1$
              public void actionPerformed(ActionEvent event) {
                  ((JEWTDialog)event.getSource()).closeDialog(true);
                  doRename(name.getText());
              }
          }
                  );
}

/**
 * Only a renameable component is relabelled: its card is re-registered under the new name so
 * CardLayout.show can find it, and the page label, the model entry and the component's own label
 * all change. Reselecting the current index then shows the card under its new name and fires the
 * change listeners.
 */
private void doRename(String name) {
    DefaultCustomTabPage t = clickedTab;
    int idx = _customTab.searchPage(t);
    Component comp = (Component)t.getUserObject();
    if (comp != null && comp instanceof IRenameableCustomTab) {
        _cardLayout.removeLayoutComponent((Component)t.getUserObject());
        _cardLayout.addLayoutComponent(name,(Component)t.getUserObject());
        t.setLabel(name);
        clickedTab.setLabel(name);
        ((DefaultCustomTabPage)_model.get(idx)).setLabel(name);
        ((IRenameableCustomTab)comp).setTabLabel(name);
    }
    // Pinning happens on any rename, whether or not the component was renameable.
    if (comp != null && comp instanceof IPinnableTab) {
        ((IPinnableTab)comp).setPinned(true);
    }
    setSelectedIndex(getSelectedIndex());
    _customTab.whenTabChanged();
}

/**
 * Only the three close items; showPopup adds the rename item separately.
 */
protected JMenuItem[] getStaticMenuItems() {
      return new JMenuItem[] {close_this, close_others, close_all};   
  }

/**
 * Subclasses may return extra items for the clicked tab's user object; null adds nothing.
 */
protected JMenuItem[] getDynamicMenuItems(Object tabClicked) {
    return null;
}

/**
 * The close items start enabled only if at least one page is closeable; the scan runs over the
 * content count and reads the model at the same index.
 */
protected void showPopup(MouseEvent e) {
      clickedTab = null;
      boolean closeable = false;
      for (int f = _content.getComponentCount()-1; f > -1; f--) {
        DefaultCustomTabPage tab = (DefaultCustomTabPage)_model.get(f);
        if (tab.isCloseable()) {
          closeable = true;
          break;
        }
      }
      close_this.setEnabled(closeable);
      close_all.setEnabled(closeable);
      close_others.setEnabled(closeable);
      // The page under the mouse; close_this is turned off when that page is not closeable, and no
      // popup appears when no page lies under the point.
      int i = ((CustomTab)e.getSource()).getPageAt(e.getPoint());
      clickedTab = (DefaultCustomTabPage)((CustomTab)e.getSource()).getPage(i);
      if (clickedTab != null) {
        if (!clickedTab.isCloseable()) { 
          close_this.setEnabled(false);
        }

    Object tabClicked =  clickedTab.getUserObject();
    JPopupMenu popup = new JPopupMenu(Messages.getString("CustomTabbedPane.0"));  //$NON-NLS-1$
    // Add static Menu Items
    JMenuItem[] staticItems = getStaticMenuItems();
    for (JMenuItem menuItem : staticItems) {
        popup.add(menuItem);
    }

    // Add menu item to rename the tab
    Component c = getActivePanel();
    // Rename is offered only when the currently selected panel implements IRenameableCustomTab.
    if (c instanceof IRenameableCustomTab) {
        popup.add(renameMenuItem);
    }
    // Add dynamic items
    JMenuItem[] dynamicItems = getDynamicMenuItems(tabClicked);
    if (dynamicItems != null) {
        for (JMenuItem menuItem : dynamicItems) {
            popup.add(menuItem);
        }
    }
    popup.show(e.getComponent(),e.getX(),e.getY());

      }
}

  /**
   * The model is cast to DefaultListModel below, so any other ListModel type fails with a
   * ClassCastException.
   */
  public CustomTabbedPane(ListModel model, int tabDirection)
  {
    createStaticMenuItems();
    _customTab = new CustomTab(model,tabDirection);
    _customTab.setCompressible(true);
    _customTab.setGradientHighlight(true);
      
    // The popup trigger is checked on both press and release because platforms differ in which of
    // the two events carries it.
    MouseAdapter ma = new MouseAdapter()  {
        public void mousePressed(MouseEvent we) {
            if (we.isPopupTrigger()) {
                        showPopup(we);
            }
        }

        public void mouseReleased(MouseEvent we) {
            if (we.isPopupTrigger()) {
                showPopup(we);
            }
        }
    };

    _customTab.addMouseListener(ma);


    _model = (DefaultListModel)model;

    
    _cardLayout = new CardLayout();
    _content = new JPanel(_cardLayout);

    setLayout(new BorderLayout());
    // direction 3 places the tabs at the bottom
    if(tabDirection==3){
  		add(_customTab, BorderLayout.SOUTH);	
    }else{
    	add(_customTab, BorderLayout.NORTH);
    }
    add(_content, BorderLayout.CENTER);

    // Pages already in the model become hidden cards named by their labels, so each user object
    // must be a JPanel; the first page is then selected.
    if (_model.getSize() > 0)
    {
      for (int i = 0; i < _model.getSize(); i++)
      {
        ((JPanel)((DefaultCustomTabPage)_model.get(i)).getUserObject()).setVisible(false);
        _content.add((JPanel)((DefaultCustomTabPage)_model.get(i)).getUserObject(), ((DefaultCustomTabPage)_model.get(i)).getLabel());
      }
      setSelectedIndex(0);
    }

    // The strip already holds the new index here, so setSelectedIndex skips setSelectedPage and
    // only shows the card and notifies.
    _customTab.addSelectionListener(new ListSelectionListener()
    {

      public void valueChanged(ListSelectionEvent lse)
      {
        int index = _customTab.getSelectedPage();
        setSelectedIndex(index);
      }
      
    });

    // Always enabled; the close action removes the page that is the event source.
    _customTab.setCloseAction(new AbstractAction() {
	  private static final long serialVersionUID = 1L;
  	  public boolean isEnabled() {
  	    return true;
  	  }
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource() instanceof DefaultCustomTabPage)
        {
          removeTab((DefaultCustomTabPage)e.getSource());
        }
      }
    });
  }

  /**
   * The content child at the strip's selected index, or null when nothing is selected.
   */
  public Component getActivePanel()
  {
    if (_customTab.getSelectedPage() != -1) {
      return _content.getComponent(_customTab.getSelectedPage());
    } else {
      return null;
    }
  }
    
  /**
   * Compares by identity and returns -1 when the component is not a card.
   */
  public int getPanelIndex(Component p)
  {
    int i;

    int size = _content.getComponentCount();
    for (i = 0; i < size; i++)
    {
      if (_content.getComponent(i) == p)
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Moving the strip only when it differs stops a loop, since the strip's selection listener calls
   * back here with the index it already holds. With labels tab1 and tab2, index 1 shows card
   * "tab2" and focuses content child 1.
   */
  public void setSelectedIndex(int index)
  {
    if (_customTab.getSelectedPage() != index)
    {
      _customTab.setSelectedPage(index);
    }

    String title = ((DefaultCustomTabPage)_model.get(index)).getLabel();
    CardLayout cl = (CardLayout)(_content.getLayout());
    cl.show(_content, title);
    ((JComponent)_content.getComponent(index)).grabFocus();
    fireChangeListeners();
  }

  /**
   * Also shows the card for that index, so the visible card changes without moving the strip
   * selection.
   */
  public void setEnabledAt(int index, boolean enabled)
  {
    String title = ((DefaultCustomTabPage)_model.get(index)).getLabel();
    CardLayout cl = (CardLayout)(_content.getLayout());
    cl.show(_content, title);
    ((JComponent)_content.getComponent(index)).setEnabled(enabled);
    fireChangeListeners();
  }

  public void removeSelectedTab()
  {
    _model.removeElementAt(getSelectedIndex());
    try
    {
      if (_content.getComponentCount() == 1)
      {
        _content.removeAll();
      }
      else
      {
        _content.remove(getSelectedIndex() + 1);
      }
    } 
    catch (Exception e)
    {
      // failures while removing the content are ignored
    }
    fireChangeListeners();
  }

  /**
   * Removes the page from strip and model, and its component from the content panel when it is
   * one. Each non-null close listener for the page runs once, then the entry is dropped, so a
   * second removal finds no listeners.
   */
  public void removeTab(DefaultCustomTabPage ctp)
  {
    _customTab.removePage(ctp);
    _model.removeElement(ctp);
    if (ctp.getUserObject() instanceof Component)
    {
      _content.remove((Component) ctp.getUserObject());
    }
    List<ITabCloseListner> listeners = _closeListenters.get(ctp);
    if (listeners!=null)
    {
      for (ITabCloseListner l : listeners)
      {
        if (l != null) l.tabClosed();
      }
    }
    _closeListenters.remove(ctp);
    fireChangeListeners();

  }

  /**
   * Removes all closeable tabs and any listeners attached through them
   * 
   */
  public void removeAllTabs()
  {
    // Backwards so removals do not shift unvisited indexes; pages that are not closeable stay.
    for (int i = _content.getComponentCount()-1; i >-1 ; i--)
    {
    DefaultCustomTabPage tab = (DefaultCustomTabPage)_model.get(i);
    if (tab.isCloseable()) {
    removeTab(tab);
    }
    }
    fireChangeListeners();
  }

  /**
   * A page is closeable only when a non-empty close listener list is given, so the three-argument
   * addTab makes a fixed tab. After every add the first tab is selected, not the new one.
   */
  public void addTab(Icon icon, String label, Component comp, List<ITabCloseListner> closeListners)
  {
    DefaultCustomTabPage newPage = new DefaultCustomTabPage(icon, label, comp);
    if ((closeListners!=null)&&(closeListners.size()>0))
    {
    newPage.setCloseable(true);
    }
    else
    {
      newPage.setCloseable(false);
    }
    newPage.setTooltip(label);
    _model.addElement(newPage);
    comp.setName(label);
    _content.add(comp,label);
    _closeListenters.put(newPage,closeListners);
    setSelectedIndex(0);
  }

  public void addTab(Icon icon, String label, Component comp)
  {
    addTab(icon, label, comp, null);
  }

  public DefaultListModel getTabModel()
  {
    return _model;
  }

  public int getSelectedIndex()
  {
    return _customTab.getSelectedPage();
  }

  public void removeChangeListener(ChangeListener listener)
  {
    _listeners.remove(listener);
  }

  public void addChangeListener(ChangeListener listener)
  {
    _listeners.add(listener);
  }

  /**
   * The loop re-reads the size on each pass, so a listener added while firing is called in the
   * same pass.
   */
  public void fireChangeListeners()
  {
    for (int i = 0; i < _listeners.size(); i++)
    {
      _listeners.get(i).stateChanged(new ChangeEvent(this));
    }
  }

  /**
   * Demo with two closeable tabs, each with a listener that does nothing.
   */
  public static void main(String args[])
  {
    CustomTabbedPane ctp = new CustomTabbedPane();
    for (int x = 1; x < 3; x++)
    {
      final JPanel p = new JPanel(new BorderLayout());
      p.setBackground(Color.BLUE);
      ITabCloseListner tcl = new ITabCloseListner(){
        public void tabClosed()
        {
        }  
      };
      p.add(new JTextField("tab"+x), BorderLayout.CENTER);
      
      ctp.addTab(null, "tab"+x, p, Collections.singletonList(tcl));
    }

    final JDialog jd = new JDialog();
    jd.add(ctp);
    jd.setSize(400, 400);
    jd.setVisible(true);
  }


  /**
   * The card count stands for the tab count.
   */
  public int getNumberOfTabs()
  {
    return _content.getComponentCount();
  }

  /**
   * With three tabs, index 0 goes back to 2.
   */
  public void navigateBack()
  {
    // Check if any navigation makes sense
    if (getNumberOfTabs() <= 1) {
      return;
    }
    // get our selected index
    int iSelectedIndex = getSelectedIndex();
    // Move down by one, wrapping to the last tab
    if( iSelectedIndex - 1 >= 0)
      setSelectedIndex(iSelectedIndex - 1);
    else
      setSelectedIndex(getNumberOfTabs() - 1);

  }

  /**
   * With three tabs, index 2 goes forward to 0.
   */
  public void navigateForward()
  {
    // Check if any navigation makes sense
    if (getNumberOfTabs() <= 1) {
      return;
    }
    // get our selected index
    int iSelectedIndex = getSelectedIndex();
    // Move up by one, wrapping to the first tab
    if( iSelectedIndex + 1 <= getNumberOfTabs()-1)
      setSelectedIndex(iSelectedIndex + 1);
    else
      setSelectedIndex(0);

  }
}
