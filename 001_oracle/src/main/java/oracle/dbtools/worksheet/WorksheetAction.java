/*
 * Describes one worksheet command for the toolbar and context menu: its command ids, optional
 * label, placement type, section and weight. Entries order themselves by section, then by weight,
 * then by their ids, and IdeAction objects are resolved lazily and cached per id.
 */
package oracle.dbtools.worksheet;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public final class WorksheetAction implements Comparable<WorksheetAction> {
  public static final int SECTION_RUN = 0;
  public static final int SECTION_TRANSACTION = 1;
  public static final int SECTION_ANALYZE = 2;
  public static final int SECTION_MISC = 3;
  
  /**
   * Says where an action appears; BOTH answers true to both questions.
   */
  public static enum ActionType {
    TOOLBAR_ONLY {
      public boolean isToolbarAction() {
        return true;
      }
      
      public boolean isContextMenuAction() {
        return false;
      }
    },  CONTEXT_MENU_ONLY {
      public boolean isToolbarAction() {
        return false;
      }
      
      public boolean isContextMenuAction() {
        return true;
      }
    },  BOTH {
      public boolean isToolbarAction() {
        return true;
      }
      
      public boolean isContextMenuAction() {
        return true;
      }
    };
    
    public abstract boolean isToolbarAction();
    
    public abstract boolean isContextMenuAction();
  }
  
  /**
   * Single-id form with no label.
   */
  public static WorksheetAction createWorksheetAction(String id, ActionType type, int section, double weight) {
    return createWorksheetAction(new String[] { id }, null, type, section, weight);
  }
  
  public static WorksheetAction createWorksheetAction(String[] ids, String label, ActionType type, int section, double weight) {
    return new WorksheetAction(ids, label, type, section, weight);
  }
  
  private WorksheetAction(String[] ids, String label, ActionType type, int section, double weight) {
    this.m_ids = ids;
    this.m_label = label;
    this.m_type = type;
    this.m_section = section;
    this.m_weight = weight;
  }
  
  public String[] getIds() { return this.m_ids; }
  
  /**
   * Returns null when id is not among this action's ids. The cache array is allocated on first
   * call, and each slot is filled the first time its id is asked for, looking up or creating the
   * command id through the IDE.
   */
  public IdeAction getIdeAction(String id) {
    IdeAction action = null;
    if (this.m_actions == null)
      this.m_actions = new IdeAction[this.m_ids.length];
    for (int i = 0; i < this.m_ids.length; i++)
    {
      if (!this.m_ids[i].equals(id))
        continue;
      if (this.m_actions[i] == null) {
        int intId = Ide.findOrCreateCmdID(id);
        this.m_actions[i] = IdeAction.find(intId);
      }
      action = this.m_actions[i];
      break;
    }
    return action;
  }
  
  public String getMenuLabel()
  {
    return this.m_label; }
  
  public int getSection() { return this.m_section; }
  
  public double getWeight() {
    return this.m_weight;
  }
  
  public ActionType getType() { return this.m_type; }
  
  /**
   * Sections sort ascending, so SECTION_RUN comes before SECTION_MISC. Within a section, higher
   * weight sorts first: weights 2.0 and 1.0 give -1 here.
   */
  public int compareTo(WorksheetAction other)
  {
    int compare = this.m_section - other.m_section;
    if (compare != 0)
      return compare;
    if (this.m_weight > other.m_weight)
      return -1;
    if (this.m_weight < other.m_weight)
      return 1;
    // With equal weight, the entry with more ids sorts first; equal counts fall back to comparing
    // ids pairwise in order.
    compare = other.m_ids.length - this.m_ids.length;
    if (compare == 0) {
      for (int i = 0; i < this.m_ids.length; i++) {
        compare = this.m_ids[i].compareTo(other.m_ids[i]);
        if (compare != 0)
          break;
      }
    }
    return compare;
  }
  
  private String[] m_ids;
  private IdeAction[] m_actions;
  private int m_section;
  private double m_weight;
  private WorksheetAction.ActionType m_type;
  private String m_label;
}
