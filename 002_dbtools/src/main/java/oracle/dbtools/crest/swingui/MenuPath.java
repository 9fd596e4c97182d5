package oracle.dbtools.crest.swingui;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree of menu names keyed by path segment; the TreeMap keeps children in alphabetical order by
 * raw name, including any '&'.
 */
public class MenuPath {

  public static final Object[] MENUPATH_ARRAY = new MenuPath[0];

  // nodes name
  private String name;
  // current level
  private int level;
  // children
  private Map children = new TreeMap();
  private MenuPath parent;
  private int mnemonic;

  /**
   * Create a menu-path at the specified level with the given parent.
   * 
   * @param name_
   *          name of the node
   * @param level_
   *          level of the node
   * @param parent_
   *          parent of the node
   */
  private MenuPath(String name_, int level_, MenuPath parent_) {
    this.name = name_;
    this.level = level_;
    this.parent = parent_;
    if (name_ != null) {
      int indexOf = name_.indexOf('&');
      if (indexOf > -1) {
        StringBuffer name = new StringBuffer(name_);
        name.deleteCharAt(indexOf);
        // The mnemonic is the character after the first '&', e.g. "&File" gives 'F'. A trailing
        // '&' makes charAt throw.
        this.mnemonic = name.toString().charAt(indexOf);
      }
    }
  }

  /**
   * Add a son.
   * 
   * @param menuPath_
   *          path corresponding to his place in out tree
   */
  protected void addChild(String[] menuPath_) {
    // Requires menuPath_ to have an entry at level+1; the root at level -1 uses index 0.
    String key = menuPath_[this.level + 1];
    this.children.put(key, new MenuPath(key, this.level + 1, this));
  }

  /**
   * Tell if this node is in the specified menu-path.
   * 
   * @param menuPath_
   *          menu-path
   * @return <code>true</code> if this node is in the specified menu-path else return <code>false</code>
   */
  protected boolean isInPath(String[] menuPath_) {
    // Throws if the path is shorter than this node's depth or if the entry there is null.
    return menuPath_[this.level].equals(this.name);
  }

  /**
   * Return the given child (if need it create it)
   * 
   * @param menuPath_
   *          menu-path describing the place of this child
   * @return the son's node
   */
  protected MenuPath getOrCreateChild(String[] menuPath_) {
    // Children are keyed by the raw segment, so "&File" and "File" are separate nodes.
    if (!this.children.containsKey(menuPath_[this.level + 1])) {
      addChild(menuPath_);
    }
    return (MenuPath) this.children.get(menuPath_[this.level + 1]);
  }

  public MenuPath[] getChildren() {
    return (MenuPath[]) this.children.values().toArray(MENUPATH_ARRAY);
  }

  protected Iterator childIterator() {
    return this.children.values().iterator();
  }

  /**
   * Get the name of this node
   * 
   * @return this node's name
   */
  public String getLastNodeName() {
	// Like the constructor, this removes only the first '&'. It throws on the root, whose name is
	// null.
	int indexOf = name.indexOf('&');
	if(indexOf>-1) {
		StringBuffer buffer = new StringBuffer(name);
		buffer.deleteCharAt(indexOf);
		return buffer.toString();
	}
    return this.name;
  }

  /**
   * Get the last node of the specified path.
   * 
   * @param menuPath_
   *          menu-path describing the route
   * @return the last node of the route
   */
  public MenuPath getLastNodeIn(String[] menuPath_) {
    if (isInPath(menuPath_)) {
      // The last path element is this node, e.g. the path {"A","B"} ends at level 1.
      if ((menuPath_.length - 1) == this.level) {
        return this;
      }
      return getOrCreateChild(menuPath_).getLastNodeIn(menuPath_);
    }
    // A path that does not match at this level throws instead of creating a branch.
    throw new RuntimeException("wrong path");
  }

  public MenuPath getFirstNodeIn(String[] menuPath) {
    return (MenuPath) this.children.get(menuPath[0]);
  }
  /**
   * Return a string representation of this.
   * 
   * @return String representation
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    appendTo(buffer);
    return buffer.toString();
  }

  /**
   * @return Returns the parent.
   */
  public MenuPath getParent() {
    return this.parent;
  }

  public boolean hasParent() {
    return this.parent != null;
  }

  /**
   * @return Returns the isRoot.
   */
  public boolean isRoot() {
    return false;
  }

  public void appendTo(StringBuffer buffer) {
    Iterator itr = this.children.values().iterator();
    buffer.append('[');
    buffer.append(this.name);
    buffer.append(':');
    while (itr.hasNext()) {
      ((MenuPath) itr.next()).appendTo(buffer);
    }
    buffer.append(']');
  }

  public static MenuPath createRoot() {
    return new RootNode();
  }

  static protected class RootNode extends MenuPath {

    private RootNode() {
      // The root's level -1 means that path index 0 addresses its children.
      super(null, -1, null);
    }

    /**
     * This does not override isInPath(String[]); the root instead skips the check in
     * getLastNodeIn.
     */
    protected boolean isInPath() {
      return true;
    }

    public MenuPath getLastNodeIn(String[] menuPath) {
      // Creates any missing nodes along the path; an empty path throws an index exception.
      return super.getOrCreateChild(menuPath).getLastNodeIn(menuPath);
    }

    public void appendTo(StringBuffer buffer) {
      // The root has no name, so only its children's bracketed forms are written.
      Iterator itr = childIterator();
      while (itr.hasNext()) {
        ((MenuPath) itr.next()).appendTo(buffer);
      }
    }

    public boolean isRoot() {
      return true;
    }
  }

  public int getMnemonic() {
    return mnemonic;
  }

}
