/*
 * Builds a two-column tree table of setting names and values for one mining model, with a folder
 * of general facts and a folder of algorithm settings under a shared root. loadTree fills both
 * folders into _root in order and fires one structure-changed event, while loadTempStatusNode
 * replaces the whole tree with a single message node. Each ModelSettingsNode keeps its cells in a
 * map keyed by the localized column names, and getValueAt reads them by column index. While
 * loading the general folder, the model also records the longest value string, which
 * getMaxStringLength returns.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.dmt.dataminer.controls.BaseTreeTableNode;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.ModelGeneralDescription;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.ide.controls.TreeTableModel;

public class SettingsViewerGeneralTreeTableModel extends AbstractTreeTableModel
{
    private int              _maxStrLength;
    /**
     * Every load goes through this node. getRoot returns it instead of the placeholder node given
     * to the superclass constructor.
     */
    private ModelSettingsNode   _root = new ModelSettingsNode();
    public Object getRoot() 
    {
      return _root;
    }

    public SettingsViewerGeneralTreeTableModel()
    {
      // The "-" node passed here only satisfies the superclass constructor, because getRoot
      // overrides which root the tree sees.
      super(new DefaultMutableTreeNode("-"));
    }

    public int getMaxStringLength()
    {
      return _maxStrLength;
    }  
  
  /**
   * Every node the tree asks about must be a DefaultMutableTreeNode, because any other type fails
   * this cast with a ClassCastException.
   */
  public int getChildCount(Object o_Parent) 
  {
    DefaultMutableTreeNode DMTNParent = ((DefaultMutableTreeNode)o_Parent);
    return DMTNParent.getChildCount();
  }
  
  public Object getChild(Object o_Parent, int i_Index) 
  {
    DefaultMutableTreeNode DMTNParent = ((DefaultMutableTreeNode)o_Parent);
    return DMTNParent.getChildAt(i_Index);
  }
  
  /**
   * Column 0 reports TreeTableModel.class so the tree-table draws the tree there; every other
   * column is plain text.
   */
  public Class getColumnClass(int column) 
  {
    return column == 0 ? TreeTableModel.class : String.class;
  }
  
  public int getColumnCount() 
  {
    return COLUMN_COUNT;
  }
  
  public String getColumnName(int i_Column) 
  {
    return _columnNames[i_Column];
  }
  
  /**
   * Nodes that are not ModelSettingsNode, such as the constructor's placeholder, show an empty
   * string in each column.
   */
  public Object getValueAt(Object o_Node, int i_Column) 
  {
    if (o_Node instanceof ModelSettingsNode) 
    {
      ModelSettingsNode modelSettingsNode = (ModelSettingsNode)o_Node;
      return modelSettingsNode.getValue(i_Column);          
    }
    else return "";
  }
  
  /**
   * Any earlier tree is dropped first, so the root afterwards holds only one folder-type node
   * whose name cell is the message and whose value cell is blank.
   */
  void loadTempStatusNode(String s_msg)
  {
    if (_root.getChildCount() > 0) 
        _root.removeAllChildren();
    ModelSettingsNode tempNode = new ModelSettingsNode(s_msg);
    _root.add(tempNode);
    fireTreeStructureChanged(
               this, new TreeNode[] { _root }, null, null);
  }

  /**
   * The order matters: loadGeneralSettings clears the root and loadMiningModelSettings only
   * appends, so swapping the calls would erase the algorithm folder. One event after both
   * refreshes the view once.
   */
  public void loadTree(Model model)
  {
    loadGeneralSettings(model.getModelGeneralDescription());
    loadMiningModelSettings(model.getModelSettings());
    fireTreeStructureChanged(
               this, new TreeNode[] { _root }, null, null);
  }

    public boolean isCellEditable(Object node, int column) {
         if (column == 0) {
             return true;
         } else {
             return super.isCellEditable(node, column);
         }
    }

  /**
   * Shown as the creation date when the model has none.
   */
  private static String _NOT_BUILT = SettingsLrb.get("BUILD_MODEL_NOT_BUILT");

  private void loadGeneralSettings(ModelGeneralDescription desc) 
  {
    if (_root.getChildCount() > 0) 
      _root.removeAllChildren();
    ModelSettingsNode node_GeneralSettings = new ModelSettingsNode(SettingsLrb.get("GENERAL"));
    _root.add(node_GeneralSettings);
    final String  ufuncName      = ServerConstants.MiningFunction.getUIFunctionName (desc.getMiningFunction());
    node_GeneralSettings.add (new ModelSettingsNode (
                                         SettingsLrb.get("MODEL_TYPE"),
                                              ufuncName));
    // This is a plain assignment rather than a max, so each load restarts the longest-length count
    // instead of carrying over an earlier model's values. The function name must be non-null here.
    _maxStrLength = ufuncName.length();
    // A null owner is still added as a row; getValue turns its missing map value into a blank
    // cell, and only non-null strings count toward the maximum length.
    node_GeneralSettings.add (new ModelSettingsNode (
                                         SettingsLrb.get("MODEL_OWNER"), 
                                              desc.getOwner()));
    if (null != desc.getOwner())
        _maxStrLength = Math.max(_maxStrLength, desc.getOwner().length());
    node_GeneralSettings.add(new ModelSettingsNode(
                                         SettingsLrb.get("MODEL_NAME"),          
                                              desc.getModelName()));
    if (null != desc.getModelName())
        _maxStrLength = Math.max(_maxStrLength, desc.getModelName().length());
    if (desc.getTargetAttributeName() != null) 
    {
      node_GeneralSettings.add(new ModelSettingsNode(
                                              SettingsLrb.get("TARGET_NAME"), 
                                              desc.getTargetAttributeName()));
        if (null != desc.getTargetAttributeName())
            _maxStrLength = Math.max(_maxStrLength, desc.getTargetAttributeName().length());
    }
    java.sql.Date creationDate = desc.getCreationDate();
    // Short date style in the JVM's default locale, so the text and its length vary by locale.
    java.text.DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    String strDate = creationDate == null ? _NOT_BUILT : dateFormatter.format(new java.util.Date(creationDate.getTime()));
    node_GeneralSettings.add(new ModelSettingsNode(
    	SettingsLrb.get("CREATION_DATE"), 
                    strDate));
    if (null != strDate)
        _maxStrLength = Math.max(_maxStrLength, strDate.length());
    java.math.BigDecimal bd_BuildDuration = desc.getBuildDuration();
    // The stored duration is divided by 60 before formatting; for example, 90 becomes 1.5. A
    // missing duration shows as an empty cell.
    String str_BuildDuration = (bd_BuildDuration != null) ? 
          NumericFormat.format(bd_BuildDuration.doubleValue() / 60.0, true, 4) : "";
    node_GeneralSettings.add(new ModelSettingsNode(
    		SettingsLrb.get("DURATION"), 
                    str_BuildDuration));
    if (null != str_BuildDuration)
        _maxStrLength = Math.max(_maxStrLength, str_BuildDuration.length());
    java.math.BigDecimal bd_ModelSize = desc.getModelSize();
    // The size is formatted the same way as the duration but without scaling, and it is blank when
    // absent.
    String str_ModelSize = (bd_ModelSize != null) ? 
          NumericFormat.format(bd_ModelSize.doubleValue(), true, 4) : "";
    node_GeneralSettings.add(new ModelSettingsNode(
    		SettingsLrb.get("SIZE"), 
                    str_ModelSize));
    if (null != str_ModelSize)
        _maxStrLength = Math.max(_maxStrLength, str_ModelSize.length());
    node_GeneralSettings.add(new ModelSettingsNode(
    	SettingsLrb.get("COMMENT"), 
                    desc.getComments()));
    if (null != desc.getComments())
        _maxStrLength = Math.max(_maxStrLength, desc.getComments().length());
  }

  /**
   * Appends the algorithm folder after the general folder. Only settings whose names translate are
   * shown, values use their translation when one exists, and rows are sorted by translated name.
   */
  private void loadMiningModelSettings(Vector<MiningModelSettings> modelSettingsVector)
  {
    ModelSettingsNode node_Algorithm = new ModelSettingsNode(SettingsLrb.get("ALGORITHM"));
    _root.add(node_Algorithm);
    // Pairs compare by name only, so two settings with the same translated name keep their input
    // order, because Collections.sort is stable.
    class NameValueStringPair implements Comparable
    {
        String  name;
        String  value;
        NameValueStringPair (String name, String value)
        {
            this.name  = name;
            this.value = value;
        }
        public int compareTo(Object  o)
        {
            NameValueStringPair nv = (NameValueStringPair) o;
            return name.compareTo (nv.name);
        }
    }
    
    //
    //  Collect the translated settings in an intermediate list,
    //  then sort them by name before adding them to the tree.
    //
    List                    list = new ArrayList ();
    for (int i = 0; i < modelSettingsVector.size(); i++) 
    {
      MiningModelSettings item     = (MiningModelSettings) modelSettingsVector.get(i);
      String settingName  = item.getSettingName();
      String msettingName = MiningModelSettings.translateModelSettingsName(settingName);
      // A null translation means the setting is left out of the view entirely.
      if (msettingName != null)
      {
          String settingValue  = item.getSettingValue();
          String msettingValue = MiningModelSettings.translateModelSettingsValue (settingValue);
          // The raw value is the fallback. For example, a value with no translation is displayed
          // exactly as the server returned it.
          String msValue = (msettingValue != null) ? msettingValue : settingValue;
          NameValueStringPair item2 = new NameValueStringPair (msettingName, msValue);
          list.add (item2);
      }
    }

    // String.compareTo is case-sensitive and works on character codes, so "Zeta" sorts before
    // "alpha".
    Collections.sort (list);
    for (Iterator i = list.iterator(); i.hasNext(); )
    {
        NameValueStringPair item2 = (NameValueStringPair) i.next();
        node_Algorithm.add (new ModelSettingsNode(item2.name, item2.value));
    }
  }

  /**
   * The node's kind is fixed by which constructor runs: no arguments makes a root, one argument a
   * folder with a blank value, and two arguments a leaf.
   */
  public static class ModelSettingsNode extends BaseTreeTableNode 
  {
    protected int _type;
    
    protected int _ROOT = 0;
    
    protected int _FOLDER = 1;
    
    protected int _LEAF = 2;
    
    /**
     * Cells are keyed by the localized column-name strings, not by index, so getValue and setValue
     * look up _columnNames[i] on each call.
     */
    protected HashMap<String, Object> _values = new HashMap<String, Object>();

    public int getColumnCount() 
    {
      return SettingsViewerGeneralTreeTableModel._columnNames.length;
    }
    
    public String getColumnName(int i) 
    {
      return SettingsViewerGeneralTreeTableModel._columnNames[i];
    }
    
    public ModelSettingsNode() 
    {
      this._type = this._ROOT;
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[0], "-");
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[1], "");
    }

    public ModelSettingsNode(String folderName) 
    {
      this._type = this._FOLDER;
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[0], folderName);
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[1], "");
    }
    
    public ModelSettingsNode(String settingName, String settingValue) 
    {
      this._type = this._LEAF;
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[0], settingName);
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[1], settingValue);
    }
    
    /**
     * A missing or null cell reads as an empty string, so null descriptions display blank.
     */
    public Object getValue(int i) 
    {
      Object tempObj = this._values.get(SettingsViewerGeneralTreeTableModel._columnNames[i]);
      return (tempObj != null) ? tempObj : "";
    }
    
    public void setValue(Object value, int i) 
    {
      this._values.put(SettingsViewerGeneralTreeTableModel._columnNames[i], value);
    }
    
    public boolean isFolderNode() 
    {
      return _type == this._FOLDER ? true : false;
    }
    
    public boolean isLeafNode() 
    {
      return _type == this._LEAF ? true : false;
    }
    
    public boolean isRootNode() 
    {
      return _type == this._ROOT ? true : false;
    }
    
    /**
     * A node's label is its column 0 value.
     */
    public String toString() 
    {
      return this._values.get(SettingsViewerGeneralTreeTableModel._columnNames[0]).toString();
    }
    
    public String getLabel() 
    {
      return toString();
    }
  }
  
  private static final int COLUMN_COUNT = 2;
  
  public static final int SETTING_NAME = 0;
  
  public static final int SETTING_VALUE = 1;
  
  /**
   * The position in this array defines SETTING_NAME and SETTING_VALUE, and its length should match
   * COLUMN_COUNT.
   */
  private static String[] _columnNames = { SettingsLrb.get("SETTING_NAME"), SettingsLrb.get("SETTING_VALUE") };
}
