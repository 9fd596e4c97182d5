/*
 * Represents one cluster as a node in an SDM clustering-tree diagram. It wraps a
 * ClusteringDetailRow and precomputes display strings from it, such as the support percentage, the
 * split column, the rule predicates ordered by confidence and the centroid list. The diagram
 * symbol reads values by name through getProperty, and setProperty stores position and expansion
 * state. Parameter changes on the symbol come back through propertyChange and are passed to the
 * engine's undo filter. Both the model and the engine are looked up fresh on each call from the
 * context node, which is cast to ClusteringModelNode. Expansion visibility walks child links in
 * the model recursively, and createNode builds instances reflectively from a class name in this
 * package.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.model;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvDefaultSDMNode;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusterTreeSymbol;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditor;
import oracle.dmt.dataminer.mviewer.clustering.tree.ClusteringTreeEditorLrb;
import oracle.dmt.dataminer.navigator.modelnodes.ClusteringModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.OCModelNode;
import oracle.dmt.dataminer.server.model.CentroidRowData;
import oracle.dmt.dataminer.server.model.ClusteringDetailRow;
import oracle.dmt.dataminer.server.model.PredicateRowData;
import oracle.dmt.dataminer.server.model.RuleRowData;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Context;

public class TreeNode
  extends IlvDefaultSDMNode
  implements PropertyChangeListener
{

  /** the unique identifier for this TreeNode */
  private String _id;
  /** the x position of this TreeNode */
  private String _x;
  /** the y position of this TreeNode */
  private String _y;
  /**
   * Row count of this node's cluster, taken from its data row in the constructor and divided by
   * _totalRecords to get the support fraction.
   */
  private double _recordCount = 0;
  /**
   * Maps each qualified attribute name to a rule antecedent predicate. The LinkedHashMap keeps
   * insertion order, so iteration follows descending attribute confidence.
   */
  protected Map<String, PredicateRowData> _topItems;
  /**
   * Copy of the data row's centroids in their original order, neither sorted nor deduplicated. The
   * text properties index into it.
   */
  protected List<CentroidRowData> _topCentroids;
  protected String _tag;
  protected ClusteringDetailRow _metaData;
  protected Context _context;
  /**
   * Count of the root node's cluster, used as the denominator of the support fraction.
   */
  private double _totalRecords = 0;
  /**
   * Formatted once in the constructor, so later changes to the data row do not alter it.
   */
  private String _supportDisplayValue;
  /*
* The expansion state of the node
*/
  private Integer _expanded = 1;
  /**
   * Qualified name of the first split predicate. It is set only when the context node is an
   * OCModelNode whose data has at least one split predicate.
   */
  private String _splitColumn;
  private Boolean _splitVisible;
  /**
  * Holds the maximum number of bars to be displayed in the
  * Frequency chart.
  */
  private int maxValuesDisplayed = 0;
  /**
   * Set only as a side effect of getItemsDisplayedCount, and read by getAttributeText. Until
   * numberOfItems has been queried it stays 0, so every text property returns null.
   */
  private int valuesDisplayed = 0;
  private int maxAttributeLength;
  private int maxValueLength;
  private static String freqBarWidth = "15";
  private static Integer minBarHeight = 0;
  private static Integer maxBarHeight = 20;
  private static Font treeFont = new java.awt.Font("Dialog", Font.PLAIN, 12);
  private static Font treeTitltFont =
    new java.awt.Font("Dialog", Font.BOLD, 13);
  //property strings
  private static final String LABEL = "label";
  private static final String TOOLTIP = "tooltip";
  private static final String SPLIT = "split";
  private static final String SPLIT_VISIBLE = "isSplitVisible";
  private static final String SUPPORT = "support";
  private static final String COUNT = "count";
  private static final String TITLE = "nodeTitle";
  private static final String TEXT = "text";
  private static final String EXPANDABLE = "isExpandable";
  private static final String EXPANDED = "expanded";
  private static final String HEADER_VISIBLE = "isHeaderDetailVisible";
  private static final String CHART_VISIBLE = "barChartVisible";
  private static final String CHART_BAR_WIDTH = "chartBarWidth";
  private static final String MAX_FREQ_HEIGHT = "maxFreqHeight";
  private static final String MIN_FREQ_HEIGHT = "minFreqHeight";
  private static final String ITEMS_DISPLAYED = "numberOfItems";
  private static final String X = "x";
  private static final String Y = "y";
  private static final String FONT = "font";
  private static final String TITLE_FONT = "titleFont";


  /** 
   * Creates a node with the given name only.
   * @param name
   */
  public TreeNode(String name)
  {
    super(name);
  }

  public TreeNode(String m_nodeName, ClusteringDetailRow data,
                  Context context)
  {
    super(m_nodeName);
    _tag = m_nodeName;
    _metaData = data;
    _context = context;
    _x = "-1";
    _y = "-1";
    // set the maximum nbr of bars to appear in the frequency chart
    int i = getModel().getMaxTargetValuesDisplayed();
    setMaxValuesDisplayed(i);
    maxAttributeLength = 30;
    maxValueLength = 30;

    _totalRecords = getModel().getRootNodeMetadata().getCount().doubleValue();
    _recordCount = getData().getCount().doubleValue();
    // For example, a cluster of 250 rows under a root of 1000 gives 0.25, which the percent format
    // renders with at most two fraction digits, for instance as 25%; 1 of 3 gives about 33.33%.
    double d = _recordCount / _totalRecords;
    NumberFormat nf = NumberFormat.getPercentInstance();
    nf.setMaximumFractionDigits(2);
    _supportDisplayValue =
        ClusteringTreeEditorLrb.get("CLUSTER_PERCENT") +
        " " + nf.format(d);
    //setting up split details
    _splitColumn = null;
    _splitVisible = false;
    //only set up the split when the context node is an OCModelNode
    if (_context.getNode() instanceof OCModelNode)
    {
      Vector<PredicateRowData> v = getData().getSplit_predicate();
      if (v.size() > 0)
      {
        _splitVisible = true;
        // Only the first split predicate names the split column; any others are ignored.
        _splitColumn = getQualifiedAttributeName(v.get(0));
      }
    }
    // Must run after _metaData is assigned, because initTopItems reads the rule and centroids from
    // it.
    initTopItems();
  }


  /**
   * Keeps the first antecedent predicate for each qualified name, sorts the kept ones by
   * descending confidence, and then fills _topItems. Centroids are copied unchanged. With no rule,
   * _topItems stays empty.
   */
  @SuppressWarnings(value = "unchecked")
  private void initTopItems()
  {
    _topItems = new LinkedHashMap<String, PredicateRowData>();
    Comparator<PredicateRowData> compItems =
      new Comparator<PredicateRowData>()
      {
        @Override
        public int compare(PredicateRowData p0,
                           PredicateRowData p1)
        {
          // Negating compareTo reverses the natural order. For confidences 0.4 and 0.9 the
          // comparison becomes positive, so 0.9 sorts first.
          return p0.getAttribute_confidence() .compareTo(p1.getAttribute_confidence())  * -1;
        }
      };
    RuleRowData rrd = _metaData.getRule();
    if (rrd != null)
    {

      Vector<PredicateRowData> prds = rrd.getAntecedent();
      List<PredicateRowData> list = new ArrayList<PredicateRowData>();
      String qualifiedAttributeName;
      // duplicate identical predicates return the same name
      List<String> identicalDetectedList = new ArrayList<String>();
      for (PredicateRowData prd : prds)
      {
        qualifiedAttributeName = getQualifiedAttributeName(prd);
        // dont add the attribute if its allready been added
        if (identicalDetectedList.contains(qualifiedAttributeName))
        {
          // The first occurrence wins: two predicates on the same attribute and subname keep only
          // the earlier one in antecedent order.
          continue;
        }
        list.add(prd);
        identicalDetectedList.add(qualifiedAttributeName);
      }

      // sort by descending attribute confidence
      Collections.sort(list, compItems);
      for (PredicateRowData prd : list)
      {
        qualifiedAttributeName = getQualifiedAttributeName(prd);
        // Names are unique after deduplication, so put never overwrites an entry here.
        _topItems.put(qualifiedAttributeName, prd);
      }
     }
    // copy the centroids
    Vector<CentroidRowData> crds = _metaData.getCentroid();
    _topCentroids = new ArrayList<CentroidRowData>();
    for (CentroidRowData crd : crds)
    {
      _topCentroids.add(crd);
    }
  }

  /**
   * Joins name and subname with a dot when the subname is non-null, so name A with subname B gives
   * "A.B". Otherwise only the name is returned. The centroid overload below follows the same rule.
   */
  public static String getQualifiedAttributeName(PredicateRowData prd)
  {
    return ((prd.getAttribute_subname() != null) ?
            prd.getAttribute_name() + "." + prd.getAttribute_subname() :
            prd.getAttribute_name());
  }

  public static String getQualifiedAttributeName(CentroidRowData crd)
  {
    return ((crd.getAttribute_subname() != null) ?
            crd.getAttribute_name() + "." + crd.getAttribute_subname() :
            crd.getAttribute_name());
  }

  public Map<String, PredicateRowData> getTopItems()
  {
    return _topItems;
  }

  /**
   * Returns the centroid list
   * @return _topCentroids
   */
  public List<CentroidRowData> getTopCentroids()
  {
    return _topCentroids;
  }

  /**
   * Sets the maximum number of bars to be displayed in the histogram.
   * @param max
   */
  public void setMaxValuesDisplayed(int max)
  {
    this.maxValuesDisplayed = max;
  }


  /**
   * return the instance of IlvSDMEngine.
   * @return IlvSDMEngine  
   */
  private IlvSDMEngine getEngine()
  {
    // Casts the context node to ClusteringModelNode. An IOException from getEngine is printed, and
    // null is returned.
    IlvSDMEngine engine = null;
    ClusteringModelNode modelNode =
      (ClusteringModelNode)_context.getNode();
    try
    {
      engine = modelNode.getEngine();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return engine;
  }

  /**
   * @return cluster model
   */
  public ClusterTreeSDMModel getModel()
  {
    // Returns null when no engine or undo filter is available. Otherwise it returns the context
    // node's filtered model for that filter, cast to ClusterTreeSDMModel.
    ClusteringModelNode ocmn =
      (ClusteringModelNode)_context.getNode();
    SDMUndoFilter filterModel = getFilterModel();
    if (filterModel == null)
    {
      return null;
    }
    return (ClusterTreeSDMModel)(ocmn.getFilteredModel(filterModel));

  }

  public SDMUndoFilter getFilterModel()
  {
    IlvSDMEngine engine = getEngine();
    if (engine == null)
    {
      return null;
    }
    return (SDMUndoFilter)engine.getModel();
  }

  /**
   * Subscribes this node to parameter changes on its diagram graphic. Any graphic that is not a
   * ClusterTreeSymbol, including null, raises a RuntimeException.
   */
  public void assignPropertyChangeListener(IlvSDMEngine engine)
  {
    IlvGraphic graphic = engine.getGraphic(this, true);
    if (graphic != null && graphic instanceof ClusterTreeSymbol)
    {
      ((ClusterTreeSymbol)graphic).addParameterChangeListener(this);
    }
    else
    {
      throw new RuntimeException("not an instance of ClusterTreeSymbol");
    }
  }

  /**
   * @param evt fired when the property changes.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Routes the symbol's new parameter value through the undo filter, so the change is applied
    // through the undoable model rather than stored directly. The filter is looked up again on
    // every event.
    String property = evt.getPropertyName();
    Object value = evt.getNewValue();
    //sending to be set into the sdmundomodel.
    getUndoFilter().setObjectProperty(this, property, value);
  }

  /**
   * Performs the same engine lookup as getFilterModel, returning null when the engine cannot be
   * obtained.
   */
  public SDMUndoFilter getUndoFilter()
  {
    ClusteringModelNode modelNode =
      (ClusteringModelNode)_context.getNode();
    IlvSDMEngine engine = null;
    try
    {
      engine = modelNode.getEngine();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    if (engine == null)
    {
      return null;
    }
    return (SDMUndoFilter)engine.getModel();
  }


  public String getTag()
  {
    return _tag;
  }

  /**
   *
   * @return String
   */
  public String getID()
  {
    return _id;

  }

  /**
   *
   * @param id
   */
  public void setID(String id)
  {
    _id = id;
  }

  /**
   * Returns the property names of this node; none are exposed.
   */
  public String[] getPropertyNames()
  {
    return new String[] { };
  }

  /**
   * Returns the properties depending on the given property; there are none.
   * @param name String the name of the property
   */
  public String[] getDependentProperties(String name)
  {
    return new String[] { };
  }

  /**
   * Override the getProperty method.
   *
   * @param name String the name of the property we actually want to get
   */
  public Object getProperty(String name)
  {
    // The first matching branch wins, so order matters. Any name ending in "nodeTitle" yields the
    // title, and any name starting with "text" goes to getAttributeText. Unmatched names return
    // null. Exceptions thrown inside, such as from a malformed text name, are printed and also
    // yield null. Most branches return strings, but barChartVisible returns Boolean false and the
    // font names return Font objects.
    Object obj = null;
    try
    {
      // Both userObject and CSSclass resolve to the data row's id.
      if (name.equals("userObject") || name.equals("CSSclass"))
        return this.getData().getId();
      else
         if (name.equals(X))
        {
          return _x;
        }
        else
           if (name.equals(Y))
          {
            return _y;
          }
          else
             if (name.endsWith(TITLE))
            {
              return getClusterTitle();
            }
            else
               if (name.equals(ITEMS_DISPLAYED))
              {
                return getItemsDisplayedCount();
              }
              else
                 if (name.startsWith(TEXT))
                {
                  return getAttributeText(name);
                }
                else
                   if (name.equals(MIN_FREQ_HEIGHT))
                  {
                    return minBarHeight.toString();
                  }
                  else
                     if (name.equals(MAX_FREQ_HEIGHT))
                    {
                      return maxBarHeight.toString();
                    }
                    else
                       if (name.equals(CHART_BAR_WIDTH))
                      {
                        return freqBarWidth;
                      }
                      else
                         if (name.equals(CHART_VISIBLE))
                        {
                          return false;
                        }
                        else
                           if (name.equals(HEADER_VISIBLE))
                            {
                              return getModel().isHeaderDetailVisible().toString();
                            }
                            else
                               if (name.equals(TOOLTIP))
                              {
                                return getToolTip();
                              }
                              else
                                 if (name.equals(LABEL))
                                {
                                  return this.getData().getId();
                                }
                                else
                                   if (name.equals(EXPANDED))
                                  {
                                    // Renders the Integer expansion state as text, for example
                                    // "1".
                                    return "" + _expanded;
                                  }
                                  else
                                     if (name.equals(EXPANDABLE))
                                    {
                                     // "true" when the data row lists at least one child,
                                     // otherwise "false".
                                     return ("" + (this.getData().getChild().size() != 0));
                                    }
                                    else
                                       if (name.equals(COUNT))
                                      {
                                        return getCountDisplayString();
                                      }
                                      else
                                         if (name.equals(SUPPORT))
                                        {
                                          return getSupportValue();
                                        }
                                        else
                                           if (name.equals(SPLIT_VISIBLE))
                                          {
                                            return isSplitVisible().toString();
                                          }
                                          else
                                             if (name.equals(SPLIT))
                                            {
                                              return getSplitDisplayString();
                                            }
                                            else
                                               if (name.equals(FONT))
                                              {
                                                return treeFont;
                                              }
                                              else
                                                 if (name.equals(TITLE_FONT))
                                                {
                                                  return treeTitltFont;
                                                }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return obj;
  }

  public void setProperty(String name, Object value)
  {
    // Value types are fixed by the casts: x and y must be Strings and expanded an Integer, or a
    // ClassCastException is thrown. Other names are printed to standard output and ignored.
    if (name.equals(X))
    {
      _x = (String)value;
    }
    else
       if (name.equals(Y))
      {
        _y = (String)value;
      }
      else
         if (name.equals(EXPANDED))
        {
          _expanded = (Integer)value;
        }
        else
           {
            System.out.println("Unhandled setProperty (" + name + ") to " +
                               value);
          }
  }


  public String getClusterTitle()
  {
    return ClusteringTreeEditorLrb.get("CLUSTER_TITLE") +
      " " + this.getData().getCluster_id();
  }

  private String getCountDisplayString()
  {
    return ClusteringTreeEditorLrb.get("CLUSTER_COUNT") +
      " " +
      this.getData().getCount();
  }

 private String getSplitDisplayString()
  {
    return ClusteringTreeEditorLrb.get("CLUSTER_SPLIT") +
      " " + getSplitColumn();
  }


  private String getToolTip()
  {
    // Builds an HTML tooltip with the title, count and support on separate lines joined by <br>. A
    // split line is added only when a split column is set and visible.
    String tooltip = "<html>" + getClusterTitle();
    tooltip += "<br>";
    tooltip += getCountDisplayString();
    tooltip += "<br>";
    tooltip += getSupportValue();
    if (getSplitColumn() != null)
    {
      tooltip += "<br>";
      tooltip += getSplitDisplayString();
    }
    tooltip += "</html>";
    return tooltip;
  }

  /**
   * Get the text declared in the symbol by name(text01, text02,...)
   * @param name
   * @return
   */
  private String getAttributeText(String name)
  {
    // isolate the length of the name
    int strlen = 4;//the number of letters in the name
    // Names have the form "text" plus two digits. For "text03", substring(4, 6) gives "03", which
    // parses to 3 and becomes index 2. Shorter names or non-digits throw, and getProperty catches
    // that. "text00" gives index -1, which the centroid list rejects with an exception.
    int numLength = 2;//the length of the number after the name

    String strArrayIndex =
      name.substring(strlen,(strlen + numLength));//where the actual number starts
    //get the actual number
    int index = Integer.valueOf(strArrayIndex).intValue();
    index -= 1;
    if (index >= valuesDisplayed)
      return null;
    return getAttributeDetailString(index);
  }


  private String getItemsDisplayedCount()
  {
    // Takes the smaller of the centroid count and the configured maximum. Seven centroids with a
    // maximum of 5 gives 5; three centroids gives 3.
    if (_topCentroids.size() < maxValuesDisplayed)
      valuesDisplayed = _topCentroids.size();
    else
      valuesDisplayed = maxValuesDisplayed;
    return "" + valuesDisplayed;
  }

  private String getSupportValue()
  {
    return _supportDisplayValue;
  }

  private String getSplitColumn()
  {
    if (_splitVisible)
    {
      return _splitColumn;
    }
    return null;
  }

  private Boolean isSplitVisible()
  {
    // Reports false until the model is loaded, even when this node has a split.
    if (!getModel().isLoaded())
    return false;

    return _splitVisible;
  }


  private boolean isExpanded()
  {
    // Only the value 1 counts as expanded; any other integer counts as collapsed.
    return _expanded.intValue() == 1 ? true : false;
  }

  /**
   * return a list of child nodes.
   * @return List of TreeNode
   */
  private List<TreeNode> findChildNodes()
  {
    // Children are the targets of links leaving this node, in the order the model returns them.
    ClusterTreeSDMModel model = getModel();
    List<TreeLink> links = model.findLinksFromNode(this);
    List<TreeNode> children = new ArrayList<TreeNode>();
    for (TreeLink cl : links)
    {
      TreeNode node = (TreeNode)cl.getTo();
      children.add(node);
    }
    return children;
  }

  /**
   * Shows or hides the whole branch under this node's graphic according to its expansion state.
   * When expanded, it then walks the descendants so that collapsed ones hide their own branches
   * again. It redraws once at the end and throws if no engine is available.
   */
  public void setChildrenVisibility()
  {
    IlvSDMEngine engine = getEngine();
    if (engine == null)
      throw new RuntimeException("Could not obtain engine.");
    IlvGraphic graphic = engine.getGraphic(this, false);
    IlvGrapher grapher = engine.getGrapher();
    grapher.setVisibleBranch(graphic, 0, isExpanded(), true);

    if (isExpanded())
    {
      List<TreeNode> nodes = findChildNodes();
      for (TreeNode node : nodes)
      {
        refreshChildrenVisibility(node, engine, grapher);
      }
    }
    grapher.reDraw();
  }

  /**
   * A collapsed node hides its branch and stops the walk there. An expanded node recurses into its
   * children, so the recursion depth equals the depth of the expanded part of the tree.
   */
  private void refreshChildrenVisibility(TreeNode node, IlvSDMEngine engine,
                                         IlvGrapher grapher)
  {
    if (!node.isExpanded())
    {
      grapher.setVisibleBranch(engine.getGraphic(node, false), 0,
                               node.isExpanded(), true);
    }
    else
    {
      List<TreeNode> nodes = node.findChildNodes();
      for (TreeNode nextNode : nodes)
      {
        refreshChildrenVisibility(nextNode, engine, grapher);
      }
    }
  }


  /**
   * Formats a centroid as "name: value". The mode is preferred over the mean, and the name, mode
   * and formatted mean are each truncated in the middle to the editor's maximum attribute length.
   * An index outside the list throws, and the context view must be a ClusteringTreeEditor.
   */
  public String getAttributeDetailString(int i)
  {
    CentroidRowData crd = _topCentroids.get(i);
    if (crd == null)
    {
      return "";
    }
    String qualifiedAttributeName = getQualifiedAttributeName(crd);
    ClusteringTreeEditor editor =
      (ClusteringTreeEditor)getContext().getView();
        String trucatedName =
          UIResourceHelper.trucateUIStringMiddle(qualifiedAttributeName,
            editor.getMaxAttributeLength());
    String mode = crd.getMode();
    Double mean = crd.getMean();
    trucatedName = trucatedName + ": ";
    if (mode != null)
    {
          mode = UIResourceHelper.trucateUIStringMiddle(mode,
      	editor.getMaxAttributeLength());
      trucatedName = trucatedName + mode;
    }
    else
    {
      if (mean != null)
      {
        String stringMean = editor.getNumberFormat().format(mean);
              stringMean = UIResourceHelper.trucateUIStringMiddle(stringMean,
                editor.getMaxAttributeLength());
        trucatedName = trucatedName + stringMean;
      }
      else
      {
        // Appending an empty string leaves the text unchanged, so a centroid with neither mode nor
        // mean yields "name: ".
        trucatedName = trucatedName + "";
      }
    }

    return (trucatedName);
  }

  public final ClusteringDetailRow getData()
  {
    return _metaData;
  }

  /**
   * utility method to create new node
   * @param name
   * @param data
   * @param context
   * @return TreeNode
   * @throws Exception
   */
  private static TreeNode createNode(String name, Context context,
                                     ClusteringDetailRow data)
    throws Exception
  {
    TreeNode node = null;
    // Resolves the given simple name inside this package, so the class must be TreeNode or a
    // subclass placed here.
    Class c =
      Class.forName(TreeNode.class.getPackage().getName() + "." + name);

    // pick the three-argument constructor
    Constructor ctor = null;
    // Takes the first declared constructor with three parameters, or the last one declared if none
    // has three. It is called with the arguments in the order (name, data, context).
    for (Constructor co : c.getDeclaredConstructors())
    {
      ctor = co;
      if (ctor.getGenericParameterTypes().length == 3)
        break;
    }
    node = (TreeNode)ctor.newInstance(name, data, context);
    // initialize
    if (data == null)
      node.initNewInstance(context);
    return node;
  }

  public static TreeNode createNode(ClusteringDetailRow data, Context context) throws Exception
  {
    TreeNode node = null;
    // The simple name "TreeNode" resolves to this class itself.
    String name = TreeNode.class.getSimpleName();
    return createNode(name, context, data);
  }

  /**
   * create node with name 
   * @param name
   * @param context
   * @return TreeNode
   * @throws Exception
   */
  public static TreeNode createNode(String name, Context context) throws Exception
  {
    TreeNode node = null;
    // The name selects which class in this package is instantiated, with no data row.
    return createNode(name, context, null);
  }

  /**
   * Method to initiate the new node
   * @param context
   */
  protected void initNewInstance(Context context)
  {
    try
    {
      // Builds the row reflectively, which needs an accessible no-argument constructor. On failure
      // the exception is printed and _metaData is left as it was.
      Class rowClass =
        Class.forName(ClusteringDetailRow.class.getName());
      ClusteringDetailRow data = (ClusteringDetailRow)rowClass.newInstance();
      setData(data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The context is stored even when creating the row failed.
    _context = context;
  }


 /** 
   * set clustering details
   * @param data
   */
  private void setData(ClusteringDetailRow data) 
  {
    this._metaData = data;    
  }


  /** 
   * returns ide context
   * @return Context
   */
  protected Context getContext()
  {
    return _context;
  }


  /**
    * return the parent node
    * @return TreeNode
    */
   public TreeNode findParentNode()
   {
     // Scans the links ending at this node and returns the source of the first one whose target
     // carries this node's data id. It returns null when no link matches.
     ClusterTreeSDMModel model = getModel();
     TreeNode parentNode = null;
     
     ClusteringDetailRow data = getData();
     
     List<TreeLink> links = model.findLinksToNode(this);
     for (TreeLink cl : links) {
       TreeNode node = (TreeNode)cl.getTo();
       // take the source of the first link ending at a node with this node's id
       if(node.getData().getId().equals(data.getId()))
       {
         parentNode = (TreeNode)cl.getFrom();
         break;
       }
     }
     return parentNode;
   }
   

}
