/*
 * Backs a Swing combo box with a list of change plans. Each plan is shown as the string
 * owner/name, and the current choice is kept as an index into that list. Callers fill the list
 * through addList, addRow, removeRow or clearList, and each change fires a contents-changed event
 * to every registered listener. getSelectedItem returns the display string, while getSelectedInfo
 * returns the plan object at the same index.
 */
package oracle.dbtools.em_cm;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;

public class ChangePlansModel implements ComboBoxModel {
  private ArrayList<ChangePlanInfo> plans;
  private ArrayList<ListDataListener> listenerList;


  /**
   * Index of the chosen plan in plans, where -1 means no choice. clearList and removeRow leave it
   * unchanged, so it can point past the end; both selection getters check for that before use.
   */
  int selected = 0;

    public ChangePlansModel() {
      plans = new ArrayList<ChangePlanInfo>(0);
      listenerList = new ArrayList<ListDataListener>(0);
    
    }
    
  public void clearList() {
    plans.clear();
    fireContentsChanged(this, 0,0);
  }
  public void removeRow(ChangePlanInfo cp) {
    if (plans.contains(cp))
      plans.remove(cp);
    fireContentsChanged(this,0,plans.size());
  }
  public void addRow(ChangePlanInfo cp){
    plans.add(cp);
    fireContentsChanged(this,0,plans.size());

  }
  public void addList(ChangePlanInfo[] cpList) {
    plans.clear();
    // A new list always starts with its first entry chosen, even when cpList is empty.
    selected = 0;
    
    for(ChangePlanInfo cp : cpList) {
      plans.add(cp);
    }
    fireContentsChanged(this,0,plans.size());
  }

  @Override
  public int getSize() {
    return plans.size();
  }

  @Override
  public Object getElementAt(int index) {
    if ((index >= 0) && (index < plans.size())) {
    // The display form is owner, slash, name; for example, owner HR and name P1 give HR/P1.
    // setSelectedItem matches strings against this same form.
    return plans.get(index).getPlanOwner() + "/" +  plans.get(index).getPlanName();
    } else {
      return null;
    }
  }

  @Override
  public void addListDataListener(ListDataListener ldl) {
    listenerList.add(ldl);
  }

  @Override
  public void removeListDataListener(ListDataListener ldl) {
    if (listenerList.contains(ldl))
      listenerList.remove(ldl);
  }

  @Override
  public void setSelectedItem(Object item) {

    if (item instanceof ChangePlanInfo) {
      ChangePlanInfo p = (ChangePlanInfo)item;
      for (int i=0;i<plans.size();i++) {
        // Name and owner are both compared ignoring case, and the loop does not stop at a hit, so
        // with duplicates the last match wins. If nothing matches, the old choice stays.
        if (p.getPlanName().equalsIgnoreCase(plans.get(i).getPlanName()) && p.getPlanOwner().equalsIgnoreCase(plans.get(i).getPlanOwner())) {
          selected = i;
        }
      }
    } else if (item instanceof String) {
      for (int i=0;i<plans.size();i++) {
        if (((String)item).equalsIgnoreCase(plans.get(i).getPlanOwner() + "/" + plans.get(i).getPlanName())) {
          selected = i;
        }
      }
  } else if (item == null) {
    selected = -1;
  }
  // An item that is not a plan, a string or null keeps the old choice, but this event is still
  // sent, with the chosen index as its upper bound.
  fireContentsChanged(this,0,selected);
  }
  
  public ChangePlanInfo getSelectedInfo() {
    if ((plans.size() > 0) && (selected != -1) && (selected < plans.size())) {
    return plans.get(selected);
    } else {
    return null;
    }
  }

  @Override
  public Object getSelectedItem() {

    if ((plans.size() > 0) && (selected != -1) && (selected < plans.size())) {
    return plans.get(selected).getPlanOwner() + "/" +  plans.get(selected).getPlanName();
    } else {
      return null;
    }
  
  }
  protected synchronized void fireContentsChanged(Object source, int index0, int index1) {
      ListDataEvent lde = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
    for (ListDataListener ldl : listenerList) {
    
      ldl.contentsChanged(lde);
    }

  }

}
