/*
 * Shows a comparison of two designs as two side-by-side trees, with a property table below them,
 * in a modal window. The user picks what to apply with checkboxes in the left tree; the right tree
 * is read-only. The constructor builds a CompareCWDDesigns from the DesignHandler and installs its
 * left and right roots as the tree models. Selection, expansion and vertical scrolling in either
 * tree are mirrored into the other, each behind a boolean guard so the mirrored event does not
 * echo back. Apply removes the counterparts of selected deleted mappings and applies the left
 * root's selection; Cancel removes the relational models the handler lists for cancel; both
 * release the navigation models before the window is disposed.
 */
package oracle.dbtools.crest.swingui.compare.cwddesign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.cwddesign.CWDFilter;
import oracle.dbtools.crest.model.design.compare.cwddesign.CWDFilteredSelection;
import oracle.dbtools.crest.model.design.compare.cwddesign.CompareCWDDesigns;
import oracle.dbtools.crest.model.design.compare.cwddesign.DesignHandler;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.compare.Messages;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Acts as its own listener for tree selection, tree expansion and scroll bar adjustment on both
 * trees, so each handler must tell the two sources apart.
 */
public class CompareCWDDesignsDialog
  extends CustomDialog
  implements TreeSelectionListener, TreeExpansionListener, AdjustmentListener {
  
  private DesignHandler designHandler;
  private JPanel leftTreePanel;
  private JPanel rightTreePanel;
  private JDialog dialog;
  private JPanel buttonPanel;
  private JTabbedPane tabbedPane;
  private JScrollPane detailsSP;
  private JTable compareTable;
  
  private JButton button;
  private JCheckBoxMenuItem showAllItem;
  private JCheckBoxMenuItem showNewItem;
  private JCheckBoxMenuItem showDeletedItem;
  private JCheckBoxMenuItem showModifiedItem;
  private JPopupMenu menu;
  
  private MyJTree leftTree;
  private MyJTree rightTree;
  private CompareTreeNavigationDesign leftNavDesign;
  private CompareTreeNavigationDesign rightNavDesign;
  /**
   * Same object as the comparison built in the constructor; getDeletedMappings reads the deleted
   * mappings from it when Apply is pressed.
   */
  private CompareCWDDesigns leftEngineer = null;
  
  /**
   * Taken from the comparison at construction and only handed out through the getters at the end.
   */
  private Map comparatorsMap;
  private Map objectsMap;
  
  /**
   * Vertical scroll bars of the two tree scroll panes, kept so adjustmentValueChanged can copy
   * one's value into the other.
   */
  JScrollBar leftSB;
  JScrollBar rightSB;
  /**
   * Root of the left tree, set by resetLeftTree; apply calls applySelectionTo on it.
   */
  private CompareCWDDesigns leftRoot;
  
  /**
   * Tree in which the most recent mirrored selection or expansion began.
   */
  private MyJTree startTree = null;
  /**
   * Re-entrancy guards for expansion, selection and scroll mirroring; each is true only while the
   * handler is changing the other tree or bar.
   */
  private boolean started = false;
  private boolean sel_started = false;
  private boolean sb_started = false;
  
  private SelectedCellRenderer selRenderer;
  private ModifiableCellRenderer propertyNameRenderer;
  
  /**
   * Returned by showDialog once the modal window has closed, so callers can tell Apply from Cancel
   * or a window close.
   */
  private boolean result = false; // updated to true after Apply
  
  public CompareCWDDesignsDialog(ApplicationView view, 
                              DesignHandler designHandler, 
                              ProgressDialog dialog) {
    
    super(view);
    this.designHandler = designHandler;
    tabbedPane = new JTabbedPane();
    
    selRenderer = new SelectedCellRenderer();
    propertyNameRenderer = new ModifiableCellRenderer();
    
    CompareCWDDesigns designs = new CompareCWDDesigns(designHandler);
    leftEngineer = designs;
    comparatorsMap =  designs.getComparatorsMap();
    objectsMap = designs.getObjectsMap();
    
    // The tree panels must exist before the reset calls, because resetLeftTree and resetRightTree
    // call setModel on the trees they create.
    initLeftTreePanel(designs.getRoot());
    initRightTreePanel(designs.getRightRoot());
    resetLeftTree(designs.getRoot());
    resetRightTree(designs.getRightRoot());
    
    leftTreePanel.setPreferredSize(new Dimension(350, 430));
    rightTreePanel.setPreferredSize(new Dimension(350, 430));
    leftTreePanel.setMinimumSize(new Dimension(300, 300));
    rightTreePanel.setMinimumSize(new Dimension(300, 300));
    tabbedPane.setPreferredSize(new Dimension(750, 200));
    tabbedPane.setMinimumSize(new Dimension(720, 190));
    
    JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    pane.setLeftComponent(leftTreePanel);
    pane.setRightComponent(rightTreePanel);
    // A negative location makes the split pane place the divider from the children's preferred
    // sizes (350 each); a resize weight of 0.5 then shares extra width equally between the trees.
    pane.setDividerLocation(-1);
    pane.setResizeWeight(0.5);

    compareTable = new JTable();
    detailsSP = new JScrollPane(compareTable);
    
    // A double click on the left or right value column (2 or 3) opens a text comparison of that
    // row's two values, titled with the property name from column 0.
    compareTable.addMouseListener(new MouseAdapter(){
      public void mousePressed(MouseEvent me ){
        if(me.getClickCount() == 2){
          int selectedColumn = compareTable.getSelectedColumn();
          if(selectedColumn ==2 || selectedColumn ==3) {
            int selectedRow = compareTable.getSelectedRow();
            String title = (String) compareTable.getModel().getValueAt(selectedRow, 0);
            
            Object leftValue = compareTable.getModel().getValueAt(selectedRow, 2);
            Object rightValue = compareTable.getModel().getValueAt(selectedRow, 3);
            
            if((leftValue instanceof String) && (rightValue instanceof String)){
              // The dialog opens unless both values are empty; for example, an empty left value
              // and a non-empty right value still open it. Non-String values never open it.
              if(!"".equalsIgnoreCase((String)leftValue) ||
                 !"".equalsIgnoreCase((String)rightValue)) {
                TextCompareDialog dialog = new TextCompareDialog(getApplicationView(),
                                                                 (String) leftValue,
                                                                 (String) rightValue);
                dialog.setTitle(title);
                dialog.showDialog();
              }
            }
          }
        }
      }
    });
    
    detailsSP.setPreferredSize(new Dimension(750, 200));

    // Trees above, with the details tab holding the property table below.
    JSplitPane pane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pane, tabbedPane);

    initToolbar();
    
    this.add(pane1, BorderLayout.CENTER);

    tabbedPane.add(Messages.getString("CompareCWDDesignsDialog.Details"), detailsSP); //$NON-NLS-1$
    
    add(getButtonPanel(), BorderLayout.SOUTH); 
  }
  
  /**
   * Built once and cached. Apply runs apply, which also releases the tree listeners, before
   * setting result and closing. Cancel clears result, removes the newly added relational models,
   * then releases the listeners.
   */
  protected JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton button = new JButton(Messages.getString("CompareCWDDesignsDialog.Apply"));
      button.setMnemonic(KeyEvent.VK_E);
      button.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent event) {
          apply();
          result = true;
          close();
        }
      });

      JButton cancelButton = new JButton(Messages.getString("CompareCWDDesignsDialog.Cancel"));
      cancelButton.setMnemonic(KeyEvent.VK_C);
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent event) {
          result = false;
          removeNewRelationalModels();
          unregisterListeners();
          close();
        }
      });

      // The help action comes from the superclass and uses the index returned by getHelpIndex.
      JButton helpButton = new JButton(getHelpAction());
      helpButton.setMnemonic(KeyEvent.VK_H);

      button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
      helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

      buttonPanel.add(button);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);
    }

    return buttonPanel;
  }
  
  /**
   * Each entry from the handler's list is cast to RelationalDesign, marked as deleting, then
   * removed from the target design.
   */
  private void removeNewRelationalModels() {
    Design targetDesign = designHandler.getTargetDesign();
    List listToRemoved = designHandler.getModelsToDeleteOnCancel();
    Iterator iter = listToRemoved.iterator();
    while(iter.hasNext()) {
      RelationalDesign rd = (RelationalDesign)iter.next();
      rd.setIsDeleting(true);
      targetDesign.removeRelationalDesign(rd);
    }
  }
  
  /**
   * Created on first use. Show all starts checked and disabled, so it cannot be unchecked while no
   * state filter is active. The three state items share one listener that rebuilds the filter from
   * all three checkboxes.
   */
  private JPopupMenu getPopupMenu() {
    if(menu == null) {
      menu = new JPopupMenu();
      showAllItem = new JCheckBoxMenuItem(Messages.getString("CompareCWDDesignsDialog.ShowAllObjects"));
      showNewItem = new JCheckBoxMenuItem(Messages.getString("CompareCWDDesignsDialog.ShowNewObjects"));
      showDeletedItem = new JCheckBoxMenuItem(Messages.getString("CompareCWDDesignsDialog.ShowDeletedObjects"));
      showModifiedItem = new JCheckBoxMenuItem(Messages.getString("CompareCWDDesignsDialog.ShowModifiedObjects"));
      showAllItem.addActionListener(new ShowAllListener());
      showAllItem.setSelected(true);
      showAllItem.setEnabled(false);
      PopupMenuListener listener = new PopupMenuListener();
      showNewItem.addActionListener(listener);
      showDeletedItem.addActionListener(listener);
      showModifiedItem.addActionListener(listener);
      menu.add(showAllItem);
      menu.add(showNewItem);
      menu.add(showDeletedItem);
      menu.add(showModifiedItem);
    }
    
    return menu;
  }
  
  /**
   * Only the direct children of the tree's root receive the filter, and each one must be a
   * CWDFilteredSelection or the cast fails. Callers refresh the trees with updateUI afterwards.
   */
  private void setFilter(JTree tree, CWDFilter filter) {
    CompareCWDDesigns parent = (CompareCWDDesigns) tree.getModel().getRoot();
    int numberOfChildren = parent.getNumberOfChildren();
    for(int i=0; i < numberOfChildren; i++) {
      ((CWDFilteredSelection)parent.getChild(i)).setFilter(filter);
    }  
  }
  
  private void initToolbar() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    button = new JButton(Messages.getString("CompareCWDDesignsDialog.Filter"));
    button.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        // The popup opens at the press point, given in the button's own coordinates.
        getPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
      }
    });
    panel.add(button);
    add(panel, BorderLayout.NORTH);
  }
  
  
  /**
   * The left tree is editable, with the checkbox editor and renderer built with true, so users
   * tick the nodes to apply there. The root argument is not used here; resetLeftTree sets the
   * model.
   */
  private void initLeftTreePanel(ModelIdObjectSelection rootObject) {
    leftTreePanel = new JPanel(new BorderLayout());
    
    leftTree = new MyJTree();
    leftTree.setEditable(true);
    
    CompareCWDTreeRenderer renderer = new CompareCWDTreeRenderer(true);
    leftTree.setCellRenderer(renderer);
    
    CompareCWDCheckEditor editor = new CompareCWDCheckEditor(true);
    leftTree.setCellEditor(editor);

    JScrollPane pane = new JScrollPane(leftTree);
    leftTreePanel.add(pane, BorderLayout.CENTER);
    leftTree.addTreeSelectionListener(this);
    leftTree.addTreeExpansionListener(this);
    
    leftSB = pane.getVerticalScrollBar();
    leftSB.addAdjustmentListener(this);

  }
  
  /**
   * The right tree gets no editor, and its renderer hides the checkbox, so it only displays the
   * other side.
   */
  private void initRightTreePanel(ModelIdObjectSelection rootObject) {
    rightTreePanel = new JPanel(new BorderLayout());
    rightTree = new MyJTree();
    
    CompareCWDTreeRenderer renderer = new CompareCWDTreeRenderer(false);
    renderer.setShowCheckbox(false);
    rightTree.setCellRenderer(renderer);
    
    JScrollPane pane = new JScrollPane(rightTree);
    rightTreePanel.add(pane, BorderLayout.CENTER);
    rightTree.addTreeSelectionListener(this);
    rightTree.addTreeExpansionListener(this);
    
    rightSB = pane.getVerticalScrollBar();
    rightSB.addAdjustmentListener(this);

  }
  
  /**
   * Resets the modified status before wrapping the root in a navigation model. The wrapper must
   * later be released through unregisterListeners.
   */
  private void resetLeftTree(CompareCWDDesigns rootObject) {
    leftRoot = rootObject;
    leftRoot.resetModifiedStatus();
    leftNavDesign = new CompareTreeNavigationDesign(rootObject);
    leftTree.setModel(leftNavDesign);
  }

  private void resetRightTree(CompareCWDDesigns rootObject) {
    rootObject.resetModifiedStatus();
    rightNavDesign = new CompareTreeNavigationDesign(rootObject);
    rightTree.setModel(rightNavDesign);
  }
  
  /**
   * Deletions run before applySelectionTo, and the navigation models are released last, once
   * nothing more will change through the trees.
   */
  private void apply() {
    List deleteMappings = getDeletedMappings();
    deleteSelected(deleteMappings);
    leftRoot.applySelectionTo();
    
    unregisterListeners();
  }
  
  private List getDeletedMappings() {
    if(leftEngineer != null) { 
      return leftEngineer.getDeletedMappings();  
    } 
    return new ArrayList();
  }
  
  /**
   * For each selected deleted mapping, removes the object behind its correspondent node. Only
   * DesignObject and StorageObject are removed; a missing counterpart, a null object or any other
   * type is skipped.
   */
  private void deleteSelected(List deleteMappings) {
    Iterator iter = deleteMappings.iterator(); 
    while(iter.hasNext()) {
      CompareCWDDesigns engineer = (CompareCWDDesigns)iter.next(); 
      if(engineer.isSelected()) { 
        CompareCWDDesigns correspondentNode = engineer.getCorrespondentNode(); 
        if(correspondentNode != null) {
          if(correspondentNode.getObject() != null) {
            if(correspondentNode.getObject() instanceof DesignObject) {
              DesignObject dob = (DesignObject)correspondentNode.getObject(); 
              if(dob != null) {
                dob.remove();
              }
            } else if(correspondentNode.getObject() instanceof StorageObject) {
              StorageObject st = (StorageObject)correspondentNode.getObject();
              if(st !=null) {
                st.remove();
              }
            }
          } 
        } 
      }
    }
  }

  protected void close() {
    getDialog().dispose();
  }

  /**
   * Created once, owned by the application frame. The resize listener keeps the window at least
   * 720 by 600; resizing to 500 by 800 becomes 720 by 800. The window is made modal after pack, so
   * show in showDialog blocks until close disposes it.
   */
  protected Window getDialog() {
    if (dialog == null) {
      dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("CompareCWDDesignsDialog.CompareModelingDesigns")); //$NON-NLS-1$
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // A close from the title bar only releases the listeners; result keeps its value, which is
      // false unless Apply ran.
      dialog.addWindowListener(new ClosingListener());
      dialog.addComponentListener(new ComponentAdapter(){
        // Disallow too small dimensions
        public void componentResized(ComponentEvent e) {
          int w = dialog.getWidth();
          int h = dialog.getHeight();
          int wfix = Math.max(720, w);
          int hfix = Math.max(600, h);
          dialog.setSize(wfix, hfix);
        }
      });
      // The dialog content is this panel, so the layout built in the constructor fills the window.
      dialog.getContentPane().add(this);
      setDefaultActions(dialog);
      dialog.pack();
      dialog.setModal(true);
    }

    return dialog;
  }

  private void unregisterListeners() {
    leftNavDesign.unregisterAsListener();
    rightNavDesign.unregisterAsListener();
  }

  protected String getHelpIndex() {
    return "COMPARE_CWD4ALL_DESIGNS_DIALOG";
  }

  /**
   * Any tree other than leftTree maps to leftTree.
   */
  MyJTree getOtherTree(JTree tree) {
    return tree == leftTree ? rightTree : leftTree;
  }

  /**
   * Setting the selection on the other tree fires valueChanged again. sel_started makes that
   * nested call return here at once, so the two trees do not keep re-selecting each other. The
   * path is built from the correspondent node's own path.
   */
  private void synchroizeSelection(TreeSelectionEvent evt) {
    Object src = evt.getSource();
    if (!(src instanceof JTree) || sel_started)
      return;
    startTree = (MyJTree) src;
    sel_started = true;
    CompareCWDDesigns mtn = (CompareCWDDesigns) evt.getPath().getLastPathComponent();
    getOtherTree(startTree).setSelectionPath(new TreePath(mtn.getCorrespondentNode().getPath()));
    sel_started = false;
  }

  /**
   * Blocks until the window is closed, because the dialog is modal.
   */
  public boolean showDialog() {
    CommonUtil.centerOnScreen(getDialog());
    getDialog().show();
    return result;
  }

  /**
   * When the selection is mirrored, the nested call fills the table from the other tree's node
   * first. This outer call runs afterwards, so the table ends up showing the node the user
   * clicked.
   */
  public void valueChanged(TreeSelectionEvent evt) {
    synchroizeSelection(evt);   // mirror the selection in the other tree

    Object node = evt.getPath().getLastPathComponent();

    // Installing a new model rebuilds the table's columns, so the current widths are saved first
    // and restored afterwards. The array has four slots to match CompareModel's four columns. On
    // the first selection the table has no columns, so nothing is restored and column 1 keeps its
    // 60-pixel default.
    if(node instanceof CompareCWDDesigns) {
      // remember columns size
      int colWidth[] = new int[]{0,0,0,0};
      boolean hasTableColumns = (compareTable.getColumnModel() != null);
      int columnCount = 4;
      
      if(hasTableColumns) {
	columnCount = compareTable.getColumnModel().getColumnCount();
        for(int i=0; i<columnCount; i++) {
          colWidth[i] = compareTable.getColumnModel().getColumn(i).getWidth();
        }
      }

      PropertiesComparator comp = ((CompareCWDDesigns) node).getPropertiesComparator();
      compareTable.setModel(new CompareModel(comp));
      // Column 1 holds the selection checkbox, so it is kept narrow. The restore loop below can
      // override this width with the user's previous width.
      TableColumn PropertiesColumn = compareTable.getColumnModel().getColumn(1);
      PropertiesColumn.setPreferredWidth(60);
      PropertiesColumn.setWidth(60);
      PropertiesColumn.setMaxWidth(70);
      PropertiesColumn.setCellRenderer(selRenderer);
      compareTable.getColumnModel().getColumn(0).setCellRenderer(propertyNameRenderer);
      // restore columns size
      if(hasTableColumns) {
        for(int i=0; i<columnCount; i++) {
          compareTable.getColumnModel().getColumn(i).setWidth(colWidth[i]);
          compareTable.getColumnModel().getColumn(i).setPreferredWidth(colWidth[i]);
        }
      }
      // repaint table due modifications
      compareTable.updateUI();
    }
  } // valueChanged

  /**
   * Redeclaring the protected setExpandedState lets processExpEvent in the enclosing dialog call
   * it on the other tree; it adds no behaviour.
   */
  class MyJTree extends JTree {
    public MyJTree(TreeModel model)  {
      super(model);
    }
    
    public MyJTree() {
      super();
    }
    protected void setExpandedState(TreePath treePath, boolean state) {
       super.setExpandedState(treePath, state);
    } // setExpandedState

  } // MyJTree

  /**
   * Draws the property name from the row's holder. Modified properties stay red even when the row
   * is selected; other rows take the table's normal or selection colours. With any other table
   * model the label is returned unchanged.
   */
  class ModifiableCellRenderer extends JLabel
    implements TableCellRenderer  {
    
    public Component getTableCellRendererComponent(JTable table,
                                              Object value, boolean isSelected, boolean hasFocus,
                                              int row, int column) {
      
      if( table.getModel() instanceof CompareModel) {
        Object o =  ((CompareModel) table.getModel()).getPropertiesList().get(row);
        EngPropertyHolder holder = (EngPropertyHolder) o;
        
        setOpaque(true);
        setText(holder.getName());
        
        if(holder.isModified()) {
          setForeground(Color.RED);
        } else {
          setForeground(table.getForeground());
        }
        
        if (isSelected) {
          setBackground(table.getSelectionBackground());
          if(!holder.isModified()) {
            setForeground(table.getSelectionForeground());
          }
        } else {
          setBackground(table.getBackground());
        }
      } 
      setHorizontalAlignment(JLabel.LEFT);
      return this;
    }
  } // ModifiableCellRenderer
  
  /**
   * Shows the row's selected flag as a centred checkbox. It is drawn disabled unless the property
   * is modified; whether it can actually be edited is decided separately by isCellEditable.
   */
  class SelectedCellRenderer 
    extends JCheckBox
    implements TableCellRenderer   {

    public Component getTableCellRendererComponent(JTable table,
                                              Object value, boolean isSelected, boolean hasFocus,
                                              int row, int column) {

      // The value comes from CompareModel's column 1, which is a Boolean.
      boolean bValue = (Boolean) value;
      if( table.getModel() instanceof CompareModel) {
        
        Object o =  ((CompareModel) table.getModel()).getPropertiesList().get(row);
        EngPropertyHolder holder = (EngPropertyHolder) o;
        
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setSelected(bValue);
        
        if(holder.isModified()) {
          setEnabled(true);
        } else {
          setEnabled(false);
        }
        
        if (isSelected) {
          setBackground(table.getSelectionBackground());
        } else {
          setBackground(table.getBackground());
        }
      }
    return this;
    } // getTableCellRenderComponent
  } // SelectedCellRenderer

  /**
   * Adapts a PropertiesComparator to four columns: property name, selected flag, left value and
   * right value. Each row is the EngPropertyHolder at that index, read live from the comparator's
   * list.
   */
  public class CompareModel extends AbstractTableModel {

    private PropertiesComparator comp;

    CompareModel(PropertiesComparator comp) {
      this.comp = comp;
    }

    public List getPropertiesList() {
      return comp.getPropertiesList();
    }

    public int getColumnCount() {
      return 4;
    }

    public int getRowCount() {
      return comp.getPropertiesList().size();
    }

    /**
     * The two value columns are headed with the comparator's left and right names.
     */
    public String getColumnName(int column) {
      if (column == 0) {
        return Messages.getString("CompareCWDDesignsDialog.Property"); //$NON-NLS-1$
      }
      if (column == 1)
        return Messages.getString("CompareCWDDesignsDialog.Selected"); //$NON-NLS-1$
        
      if (column == 2)
        return comp.getLeftName();
      if (column == 3)
        return comp.getRightName();

      return ""; //$NON-NLS-1$
    }

    /**
     * Only the selected column can be edited, and only for holders that report themselves
     * editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // only selected column possible to edit
      if(columnIndex == 1) {
        EngPropertyHolder holder = (EngPropertyHolder) comp.getPropertiesList().get(rowIndex);
        return holder.isEditable();
      } 
      return false;
    }
    public Class getColumnClass(int columnIndex) {
      // The column class is taken from row 0, so an empty properties list makes this throw. A null
      // left or right value in row 0 gives Object.class.
      Object value = getValueAt(0,columnIndex);
      // Because column 1 reports Boolean, the table uses its checkbox editor for that column.
      return value == null ? Object.class : value.getClass();
    }

    public Object getValueAt(int row, int col) {
      EngPropertyHolder holder = (EngPropertyHolder) comp.getPropertiesList().get(row);
      if (col == 0) {
        return holder.getName();
      }
      if (col == 1) {
        return new Boolean(holder.isSelected());
      }
      if (col == 2)
        return holder.getLeftValue();

      if (col == 3)
        return holder.getRightValue();

      return new Integer(row * col);
    }

    /**
     * Writes the toggled checkbox back to the holder, which apply later acts on through
     * applySelectionTo.
     */
    public void setValueAt(Object value, int row, int col) {
      // only selected column can be modified
      if(col == 1) {
        EngPropertyHolder holder = (EngPropertyHolder) comp.getPropertiesList().get(row);
        holder.setSelected(((Boolean) value).booleanValue());
      }
    }
  } // CompareModel

  /**
   * Choosing Show all while a state filter is active clears the three state items, sends a no-op
   * filter to both trees and disables itself again. In every case the item ends checked, because
   * unchecking it is reverted at the end.
   */
  class ShowAllListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if(showAllItem.isSelected()) {
        showAllItem.setEnabled(false);
        showNewItem.setSelected(false);
        showDeletedItem.setSelected(false);
        showModifiedItem.setSelected(false);
        CWDFilter filter = new CWDFilter();
        filter.addFilter(EngFilter.NO_FILTER);
        setFilter(leftTree, filter);
        setFilter(rightTree, filter);
        leftTree.updateUI();
        rightTree.updateUI();
      } else {
        showAllItem.setEnabled(true);
      }
      showAllItem.setSelected(true);
    }
  }
  
  /**
   * Builds the filter from the union of the checked states. For example, with New and Modified
   * checked the filter holds STATE_NEW_FILTER and STATE_MODIFIED_FILTER, and Show all is unchecked
   * and enabled. If none is checked, NO_FILTER is used and Show all goes back to checked and
   * disabled.
   */
  class PopupMenuListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
      CWDFilter filter = new CWDFilter();
      if (showNewItem.isSelected() || showDeletedItem.isSelected() || showModifiedItem.isSelected()) { 
        showAllItem.setSelected(false);
      }
      if (showNewItem.isSelected()) { 
        filter.addFilter(EngFilter.STATE_NEW_FILTER);
      }
      if (showDeletedItem.isSelected()) {
        filter.addFilter(EngFilter.STATE_DELETED_FILTER);
      }
      if (showModifiedItem.isSelected()) {  
        filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);
      }
      showAllItem.setEnabled(true);
      if (!showNewItem.isSelected() && !showDeletedItem.isSelected() && !showModifiedItem.isSelected()) {
        filter.addFilter(EngFilter.NO_FILTER);
        showAllItem.setSelected(true);
        showAllItem.setEnabled(false);
      }
      setFilter(leftTree, filter);
      setFilter(rightTree, filter);
      leftTree.updateUI();
      rightTree.updateUI();
    }
  }

  /**
   * Mirrors an expand or collapse onto the correspondent node in the other tree. The started flag
   * stops the expansion event fired by the other tree from echoing back.
   */
  void processExpEvent(TreeExpansionEvent evt, boolean isExpand) {
    Object src = evt.getSource();
    if (!(src instanceof JTree) || started)
      return;
    startTree = (MyJTree) src;
    started = true;
    CompareCWDDesigns mtn = (CompareCWDDesigns) evt.getPath().getLastPathComponent();
    getOtherTree(startTree).setExpandedState(new TreePath(mtn.getCorrespondentNode().getPath()), isExpand);
    started = false;
  }

  public void treeCollapsed(TreeExpansionEvent evt) {
    processExpEvent(evt, false);
  }

  public void treeExpanded(TreeExpansionEvent evt) {
    processExpEvent(evt, true);
  }

  /**
   * Copies the raw scroll value from one bar to the other. The sb_started flag stops the other
   * bar's own adjustment event from echoing back.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    Object src = e.getSource();
    if (!(src instanceof JScrollBar) || sb_started)
      return;
    
    JScrollBar other = (JScrollBar) src;
    if (other == leftSB) {
      sb_started = true;
      rightSB.setValue(leftSB.getValue());
      sb_started = false;
    } else if (other == rightSB) {
      sb_started = true;
      leftSB.setValue(rightSB.getValue());
      sb_started = false;
    }  // if
  } // adjustmentValueChanged()

  class ClosingListener extends WindowAdapter
  {
    public void windowClosing(WindowEvent e) {
       unregisterListeners();
    }
  }

  /**
   * Maps taken from the comparison when the dialog was constructed.
   */
  public Map getComparatorsMap() {
    return comparatorsMap;
  }

  public Map getObjectsMap() {
    return objectsMap;
  }
} // class CompareCWDDesignsDialog
