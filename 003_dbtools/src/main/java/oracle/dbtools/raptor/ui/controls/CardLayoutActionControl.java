package oracle.dbtools.raptor.ui.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.javatools.util.ArrayMap;

/**
 * A container action control using a CardLayout to manage overlapping UIs, depending on selection.
 *                    
 */
public class CardLayoutActionControl extends ContainerActionControl
{
  private CardLayoutPanel cardPanel;
  
  private List<ActionControl> childControls = new ArrayList<ActionControl>();
  
  /**
   * Constructor
   * 
   * @param name the name of the control
   * @param description the description
   * @param type the type of control (list, combobox, etc.)
   * @param childControls the map of selections to ActionControls
   */
  public CardLayoutActionControl(String name, String description, CardLayoutPanel.Type type, Map<?,ActionControl> childControls)
  {
    super(name, description);
    setUI(createUI(null, type, childControls));
  }
  
  /**
   * Constructor without name and label.
   * 
   * @param type the type of UI (list, combobox, etc.)
   * @param childControls the actioncontrols mapped to the selections.
   */
  public CardLayoutActionControl(CardLayoutPanel.Type type, Map<?,ActionControl> childControls)
  {
    this(null, null, type, childControls);
  }
  
  /**
   * Constuctor specifying initial selection
   * 
   * @param name the name
   * @param description the description
   * @param type the type
   * @param initialSelection the initial selection
   * @param childControls the selections mapped to ActionControls
   */
  public CardLayoutActionControl(String name, String description, CardLayoutPanel.Type type, String initialSelection, Map<?,ActionControl> childControls)
  {
    super(name, description);
    setUI(createUI(initialSelection, type, childControls));
  }
  
  /**
   * Each child's UI becomes the card for its key, and the child is also kept in childControls.
   * Calling this a second time adds the children again and replaces cardPanel.
   */
  protected CardLayoutPanel createUI(String initialSelection, CardLayoutPanel.Type type, Map<?,ActionControl> childControls)
  {
    // build map of nodes and uis
    Map selectionToUI = new ArrayMap();
    for(Map.Entry<?,ActionControl> entry: childControls.entrySet())
    {
      ActionControl ctrl = entry.getValue();
      this.childControls.add(ctrl);
      selectionToUI.put(entry.getKey(), ctrl.getUI());
    }
    cardPanel = new CardLayoutPanel<Object>(selectionToUI, initialSelection, type);
    cardPanel.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e)
      {
        // Item listeners also get a DESELECTED event for the old item, so filtering here fires
        // once per change, not twice.
        if(e.getStateChange() == ItemEvent.SELECTED)
        {
          // when selection in card panel changes, tell world
          firePropertyChangeListeners();
        }
      }
    });
    return cardPanel;
  }
  
  @Override
  public CardLayoutPanel getUI()
  {
    // The cast holds because every constructor sets the UI to the panel returned by createUI.
    return (CardLayoutPanel)super.getUI();
  }

  @Override
  public Value getValue() 
  {
    Value val = new Value();
    Object selected = getUI().getSelectedItem();
    // With nothing selected the value stays unset rather than holding the text "null".
    if(selected!=null){
      val.set(selected.toString());
    }
    return val;
  }
  
  public void setSelected(Object selected)
  {
    getUI().setSelectedItem(selected);
  }

  @Override
  public List<ActionControl> getChildControls()
  {
    return childControls;
  }
  
  public void setEditable(boolean flag)
  {
    super.setEditable(flag);
    // The selector is disabled along with the children, so the user cannot switch cards while they
    // are read-only.
    cardPanel.setEnabled(flag);
  }
  
  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    cardPanel.setEnabled(flag);
  }
  
}
