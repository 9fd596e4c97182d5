/*
 * Lays out a grid of numbered toggle buttons from minVal to maxVal for one repeat-interval clause,
 * optionally topped by a drop-down or followed by a count-backwards check box, with a Clear button
 * at the bottom. Selections live in isSelected as one block of flags per layer; the drop-down or
 * check box picks which block the single visible grid shows, and switchLayer repaints the grid
 * from that block. Clicks toggle a flag and notify registered listeners, while getButtonIndex and
 * getClauseElement convert between clause values and flag indexes. Public constructors end with
 * createPanel, which builds the components and calls reset to load initVal.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Month;

public class ByClauseButtonPanel
  extends ByClause
  implements ActionListener
{
  /**
   * The NO_ constants are null markers passed to constructors to mean no check box, no drop-down
   * layers or no initial selection.
   */
  public static final String NO_CHECKBOX = null;
  public static final String[] NO_DROPVALUES = null;
  public static final Object[] NO_INITVAL = null;
  protected static final int BUTTON_PIXELS = 20;
  protected static final int CHAR_PIXELS = 12;
  protected static final Color LIGHT_GRAY = new Color(221, 219, 219);
  protected final int minVal;
  protected final int maxVal;
  /**
   * Number of buttons per layer, maxVal - minVal + 1; for 1 to 31 that is 31.
   */
  protected final int buttons;
  protected final int cols;
  protected final String clause;
  protected String checkBox = NO_CHECKBOX;
  /**
   * Count of flag blocks in isSelected: 1 when plain, 2 with the check box (the second block holds
   * negative values), or dropValues.length with a drop-down.
   */
  protected int buttonPanelLayers = 1;
  protected String[] dropValues = NO_DROPVALUES;
  protected int defIdx;
  protected JPanel buttonPanel;
  protected JCheckBox countBackwards = null;
  protected JComboBox dropDown = new JComboBox();
  protected ComboBoxModel dropDownModel;
  protected JMenuItem selectedMenuItem = null;
  protected String dropToolTip;
  protected JButton clearAll;
  /**
   * Flags for every layer, laid out as layer * buttons + (value - minVal); only the current layer
   * is shown on the grid.
   */
  protected boolean[] isSelected;
  protected EventListenerList actionListeners;
  protected Object[] initVal = NO_INITVAL;
  
  /**
   * Stores the settings without building any components, so a caller of this constructor has to
   * run createPanel itself.
   */
  protected ByClauseButtonPanel(Properties properties, int minVal, int maxVal, int cols, String clause, Object[] initVal)
  {
    super(properties);
    this.minVal = minVal;
    this.maxVal = maxVal;
    this.cols = cols;
    // Upper-cased because it doubles as the action command of every grid button and is compared
    // against BYDATE.
    this.clause = clause.toUpperCase();
    this.initVal = initVal;
    this.buttons = (maxVal - minVal + 1);
  }
  
  /**
   * A non-null checkBox label adds a second layer for counting backwards.
   */
  public ByClauseButtonPanel(Properties properties, int minVal, int maxVal, int cols, String clause, String checkBox, Object[] initVal)
  {
    this(properties, minVal, maxVal, cols, clause, initVal);
    if (checkBox == null) {
      this.buttonPanelLayers = 1;
    } else {
      this.buttonPanelLayers = 2;
    }
    this.dropValues = null;
    this.checkBox = checkBox;
    createPanel();
  }
  
  public ByClauseButtonPanel(int minVal, int maxVal, int cols, String clause, String checkBox, Object[] initVal)
  {
    this(null, minVal, maxVal, cols, clause, checkBox, initVal);
  }
  
  public ByClauseButtonPanel(Properties properties, int minVal, int maxVal, int cols, String clause)
  {
    this(properties, minVal, maxVal, cols, clause, NO_CHECKBOX, NO_INITVAL);
  }
  
  public ByClauseButtonPanel(int minVal, int maxVal, int cols, String clause)
  {
    this(null, minVal, maxVal, cols, clause);
  }
  
  public ByClauseButtonPanel(Properties properties, int minVal, int maxVal, int cols, String clause, String[] dropValues, int defIdx, String dropToolTip, Object[] initVal)
  {
    this(properties, minVal, maxVal, cols, clause, initVal);
    // Each drop value gets its own layer; the array is copied, and a null array fails with
    // NullPointerException at length.
    this.buttonPanelLayers = dropValues.length;
    this.dropValues = new String[this.buttonPanelLayers];
    System.arraycopy(dropValues, 0, this.dropValues, 0, this.buttonPanelLayers);
    this.checkBox = null;
    this.defIdx = defIdx;
    this.dropToolTip = dropToolTip;
    createPanel();
  }
  
  public ByClauseButtonPanel(int minVal, int maxVal, int cols, String clause, String[] dropValues, int defIdx, String dropToolTip, Object[] initVal)
  {
    this(null, minVal, maxVal, cols, clause, dropValues, defIdx, dropToolTip, initVal);
  }
  
  protected void createPanel()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    // Anchor 10 is GridBagConstraints.CENTER.
    c.anchor = 10;
    c.insets = new Insets(0, 0, 0, 0);
    // Rows start at -1 so the first added component lands on row 0; every component after the
    // first gets a 4-pixel top inset.
    int y = -1;
    if (this.dropValues != null)
    {
      this.dropDown = new JComboBox();
      this.dropDownModel = new DefaultComboBoxModel(this.dropValues);
      this.dropDown.setModel(this.dropDownModel);
      this.dropDown.setToolTipText(SchedulerArb.get(getToolTipId(this.dropToolTip)));
      this.dropDown.setFont(this.dropDown.getFont().deriveFont(1, 10.0F));
      this.dropDown.setActionCommand("dropDown");
      this.dropDown.addActionListener(this);
      c.gridy = (++y);
      add(this.dropDown, c);
      c.insets = new Insets(4, 0, 0, 0);
    }
    createButtonPanel();
    c.gridy = (++y);
    add(this.buttonPanel, c);
    c.insets = new Insets(4, 0, 0, 0);
    if (this.checkBox != null)
    {
      this.countBackwards = new JCheckBox(this.checkBox);
      this.countBackwards.addActionListener(this);
      c.gridy = (++y);
      add(this.countBackwards, c);
      c.insets = new Insets(4, 0, 0, 0);
    }
    // The Clear button is always created so setEnabled can reach it, but it is added only when
    // hideActionButtons is false.
    this.clearAll = new JButton(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
    this.clearAll.setActionCommand("Clear");
    this.clearAll.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
    this.clearAll.setFont(this.clearAll.getFont().deriveFont(10.0F));
    this.clearAll.addActionListener(this);
    if (!hideActionButtons())
    {
      c.gridy = (++y);
      add(this.clearAll, c);
    }
    // isSelected must exist before reset runs, because reset's drop-down selection can also reach
    // switchLayer through the listener added above.
    this.isSelected = new boolean[this.buttons * this.buttonPanelLayers];
    this.actionListeners = new EventListenerList();
    reset();
  }
  
  protected void createButtonPanel()
  {
    this.buttonPanel = new JPanel();
    this.buttonPanel.setLayout(new GridLayout(0, this.cols));
    // Every button is sized from a two-digit label plus 8 pixels, so all cells are equal whatever
    // the digit count.
    Dimension pref = new FlatButton("00").getPreferredSize();
    Dimension size = new Dimension(pref.width + 8, pref.height + 8);
    for (int i = 0; i < this.buttons; i++)
    {
      FlatButton btn = new FlatButton(Integer.toString(this.minVal + i));
      btn.setFont(btn.getFont().deriveFont(9.0F));
      btn.setPreferredSize(size);
      btn.setMinimumSize(size);
      btn.setMaximumSize(size);
      btn.setActionCommand(this.clause);
      btn.addActionListener(this);
      // Rows alternate white and light gray: with 7 columns, buttons 0 to 6 are white and 7 to 13
      // gray.
      if (i / this.cols % 2 == 0) {
        btn.setBackground(Color.WHITE);
      } else {
        btn.setBackground(LIGHT_GRAY);
      }
      this.buttonPanel.add(btn);
    }
  }
  
  /**
   * initVal is applied only on the first call, which createPanel makes; later calls clear every
   * flag.
   */
  public void reset()
  {
    if (this.initVal != null)
    {
      reset(this.initVal);
      // Cleared only after reset(Object[]) returns, so that call still sees initVal and can choose
      // the drop-down layer from it.
      this.initVal = null;
    }
    else
    {
      reset(null);
    }
  }
  
  public void reset(Object[] selections)
  {
    for (int i = 0; i < this.isSelected.length; i++) {
      this.isSelected[i] = false;
    }
    setSelection(selections);
    if ((this.buttonPanelLayers > 1) && (this.dropValues != null))
    {
      // On the initial reset the drop-down opens at the layer of the first selected flag, e.g.
      // with 31 buttons a first flag at index 40 gives layer 1; otherwise defIdx is used.
      int defIdxToUse = this.defIdx;
      if (this.initVal != null) {
        for (int i = 0; i < this.isSelected.length; i++) {
          if (this.isSelected[i])
          {
            defIdxToUse = i / this.buttons;
            break;
          }
        }
      }
      // Selecting another item fires the drop-down's action, which repaints through switchLayer;
      // the item already selected fires nothing, so the buttons are repainted here as well.
      this.dropDownModel.setSelectedItem(this.dropValues[defIdxToUse]);
      switchLayer();
    }
    else
    {
      if (this.buttonPanelLayers > 1) {
        // With the check box present, reset returns the view to the non-negative layer.
        this.countBackwards.setSelected(false);
      }
      switchLayer();
    }
  }
  
  protected boolean setSelection(Object value)
  {
    return setSelection(value, true, false);
  }
  
  /**
   * Sets the flag for one clause value and, when updateButton is true, repaints its button only if
   * that value's layer is on screen; flags on hidden layers are painted by the next switchLayer.
   * Returns false only for a null value.
   */
  protected boolean setSelection(Object value, boolean selectIt, boolean updateButton)
  {
    boolean result = false;
    if (value != null)
    {
      Integer idxSel = getButtonIndex(value);
      if (idxSel != null)
      {
        this.isSelected[idxSel.intValue()] = selectIt;
        result = true;
        if (updateButton)
        {
          FlatButton vButton = getVisibileButton(idxSel);
          if (vButton != null) {
            paintButtonSelection(vButton, selectIt);
          }
        }
      }
    }
    return result;
  }
  
  protected boolean setSelection(Object[] values)
  {
    return setSelection(values, true, false);
  }
  
  protected boolean setSelection(Object[] values, boolean selectIt, boolean updateButton)
  {
    Boolean result = null;
    if (values != null) {
      for (Object v : values)
      {
        boolean br = setSelection(v, selectIt, updateButton);
        // Once any element returns false the result stays false, so true means every element
        // mapped; a null or empty array also returns false.
        if ((result == null) || (result.booleanValue())) {
          result = Boolean.valueOf(br);
        }
      }
    }
    return result == null ? false : result.booleanValue();
  }
  
  protected void switchLayer()
  {
    Component[] buttons = this.buttonPanel.getComponents();
    // Grid position i maps to flag i + offset, e.g. layer 2 with 31 buttons reads flags 62 to 92.
    int offset = getOffset();
    for (int i = 0; i < buttons.length; i++)
    {
      FlatButton btn = (FlatButton)buttons[i];
      paintButtonSelection(btn, this.isSelected[(i + offset)]);
      if (this.clause.equals("BYDATE"))
      {
        // hide the day buttons that do not exist in the selected month
        int pos = getDropDownIndex();
        pos++;
        if (((i + 1 == 30) && (pos == 2)) || ((i + 1 == 31) && ((pos == 2) || (pos == 4) || (pos == 6) || (pos == 9) || (pos == 11))))
        {
          btn.setEnabled(false);
          btn.setVisible(false);
        }
        else
        {
          btn.setEnabled(true);
          btn.setVisible(true);
        }
      }
    }
  }
  
  /**
   * Check-box layers give offset 0 or buttons depending on the box; drop-down layers give index *
   * buttons.
   */
  protected int getOffset()
  {
    int offset = 0;
    if (this.buttonPanelLayers > 1) {
      if (this.dropValues == null) {
        offset = this.countBackwards.isSelected() ? this.buttons : 0;
      } else {
        offset = getDropDownIndex() * this.buttons;
      }
    }
    return offset;
  }
  
  /**
   * Linear equals search for the selected item; when nothing matches the result is
   * dropValues.length.
   */
  protected int getDropDownIndex()
  {
    int dropDownIndex = 0;
    while ((dropDownIndex < this.dropValues.length) && (!this.dropValues[dropDownIndex].equals(this.dropDown.getSelectedItem()))) {
      dropDownIndex++;
    }
    return dropDownIndex;
  }
  
  /**
   * Reads the value from the button label and places it in the layer now shown, e.g. label 5 with
   * minVal 1, 31 buttons and the check box ticked gives 35; a non-numeric label yields null.
   */
  protected Integer getButtonIndex(FlatButton button)
  {
    int idx = 0;
    
    int offset = getOffset();
    try
    {
      idx = Integer.parseInt(button.getText());
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
    return Integer.valueOf(idx + offset - this.minVal);
  }
  
  /**
   * Maps a clause value to its flag index whatever layer is shown: for BYDATE the Date's month
   * ordinal picks the layer and its day the number; e.g. -5 with minVal 1 and 31 buttons gives 5 -
   * 1 + 31 = 35.
   */
  protected Integer getButtonIndex(Object value)
  {
    if (value != null)
    {
      int offset = 0;
      if (this.clause.equals("BYDATE"))
      {
        Date date = (Date)value;
        offset = date.getMonth().ordinal() * this.buttons;
        value = date.getDay();
      }
      int val = ((Integer)value).intValue();
      // negative values belong to the second (count backwards) layer
      if (val < 0)
      {
        offset = this.buttons;
        val = val * -1;
      }
      return Integer.valueOf(val - this.minVal + offset);
    }
    return null;
  }
  
  /**
   * Returns the grid button for a flag index only when the index lies in the current layer's range
   * [offset, offset + buttons); otherwise null.
   */
  protected FlatButton getVisibileButton(Integer val)
  {
    if (val != null)
    {
      int idxSel = val.intValue();
      int offset = getOffset();
      int lower = offset;
      int upper = offset + this.buttons;
      if ((idxSel >= lower) && (idxSel < upper)) {
        return (FlatButton)this.buttonPanel.getComponents()[(idxSel - lower)];
      }
      return null;
    }
    return null;
  }
  
  protected Boolean isButtonSelected(FlatButton button)
  {
    Integer val = getButtonIndex(button);
    if (val != null) {
      return Boolean.valueOf(this.isSelected[val.intValue()]);
    }
    return null;
  }
  
  protected Boolean isButtonSelected(Integer val)
  {
    if (val != null) {
      return Boolean.valueOf(this.isSelected[val.intValue()]);
    }
    return null;
  }
  
  /**
   * Selected buttons get red text, others black; the foreground is set only when it differs by
   * reference.
   */
  protected void paintButtonSelection(FlatButton button, boolean newSel)
  {
    Color oldC = button.getForeground();
    Color newC = newSel ? Color.RED : Color.BLACK;
    if (newC != oldC) {
      button.setForeground(newC);
    }
  }
  
  protected void changeButtonSelection(Object value, boolean selectIt)
  {
    setSelection(value, selectIt, true);
  }
  
  /**
   * Clears back to no selection, then marks each new value and repaints those on the visible
   * layer.
   */
  protected void resetButtonSelections(Object[] newSelections)
  {
    reset();
    for (int i = 0; i < newSelections.length; i++) {
      changeButtonSelection(newSelections[i], true);
    }
  }
  
  protected void resetButtonSelections()
  {
    reset();
  }
  
  public void actionPerformed(ActionEvent event)
  {
    String cmd = event.getActionCommand();
    // Grid buttons carry the clause as action command; a JCheckBox without an explicit command
    // reports its label text, which is why checkBox is compared next.
    if (cmd.equals(this.clause))
    {
      FlatButton eventBtn = (FlatButton)event.getSource();
      Integer val = getButtonIndex(eventBtn);
      if (val != null)
      {
        // Toggles the flag in the current layer and notifies listeners with id 1001,
        // ActionEvent.ACTION_PERFORMED, and the clause as command.
        this.isSelected[val.intValue()] = (!this.isSelected[val.intValue()]);
        paintButtonSelection(eventBtn, this.isSelected[val.intValue()]);
        fireAction(new ActionEvent(this, 1001, this.clause));
      }
    }
    else if (cmd.equals(this.checkBox))
    {
      // Switching layers only repaints and sends nothing to listeners.
      switchLayer();
    }
    else if (cmd.equals("dropDown"))
    {
      switchLayer();
    }
    else if (cmd.equals("Clear"))
    {
      // Once createPanel has consumed initVal, reset() selects nothing, so Clear empties every
      // layer before notifying listeners.
      reset();
      fireAction(new ActionEvent(this, 1001, this.clause));
    }
  }
  
  public void addActionListener(ActionListener listener)
  {
    this.actionListeners.add(ActionListener.class, listener);
  }
  
  public void removeActionListener(ActionListener listener)
  {
    this.actionListeners.remove(ActionListener.class, listener);
  }
  
  protected void fireAction(ActionEvent evt)
  {
    // The listener list alternates class and listener entries, so the loop steps by two and calls
    // each ActionListener in registration order.
    Object[] listeners = this.actionListeners.getListenerList();
    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i] == ActionListener.class) {
        ((ActionListener)listeners[(i + 1)]).actionPerformed(evt);
      }
    }
  }
  
  /**
   * Turns a flag index back into a clause value: with a drop-down the layer is index / buttons and
   * the number index % buttons + minVal, giving a Date for BYDATE or the drop value's text
   * followed by the number; without one, indexes past the first layer become negative, so 35 with
   * minVal 1 and 31 buttons gives -(1 + 35 - 31) = -5.
   */
  protected Object getClauseElement(int val)
  {
    Object result = null;
    if (this.dropValues != null)
    {
      int buttons = val / this.buttons;
      int number = val % this.buttons + this.minVal;
      if (this.clause.equals("BYDATE")) {
        result = new Date(Integer.valueOf(number), Month.values()[buttons]);
      } else {
        result = this.dropValues[buttons] + number;
      }
    }
    else if (val < this.buttons)
    {
      result = Integer.valueOf(this.minVal + val);
    }
    else
    {
      result = Integer.valueOf((this.minVal + val - this.buttons) * -1);
    }
    return result;
  }
  
  protected Object getClauseElement(FlatButton button)
  {
    Integer buttonVal = getButtonIndex(button);
    if (buttonVal != null) {
      return getClauseElement(buttonVal.intValue());
    }
    return null;
  }
  
  public boolean anyItemSelected()
  {
    for (int i = 0; i < this.isSelected.length; i++) {
      if (this.isSelected[i]) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Applies to the check box, drop-down, Clear button and each grid button; the selection flags
   * are left unchanged.
   */
  public void setEnabled(boolean bEnabled)
  {
    if (this.countBackwards != null) {
      this.countBackwards.setEnabled(bEnabled);
    }
    if (this.dropDown != null) {
      this.dropDown.setEnabled(bEnabled);
    }
    this.clearAll.setEnabled(bEnabled);
    Component[] buttons = this.buttonPanel.getComponents();
    for (int i = 0; i < buttons.length; i++) {
      if ((buttons[i] instanceof AbstractButton)) {
        ((AbstractButton)buttons[i]).setEnabled(bEnabled);
      }
    }
  }
  
  /**
   * Builds a resource key from the tooltip name, e.g. month gives
   * REPEAT_INTERVAL_CLAUSE_SELECT_MONTH_TOOLTIP; a null name throws NullPointerException.
   */
  protected String getToolTipId(String toolTip)
  {
    return "REPEAT_INTERVAL_CLAUSE_SELECT_" + toolTip.toUpperCase() + "_TOOLTIP";
  }
  
  /**
   * Parses the property as a boolean, defaulting to false when it is unset or no properties were
   * given.
   */
  protected boolean hideActionButtons()
  {
    return Boolean.parseBoolean(getProperty("repeatinterval.component.ByClauseButtonPanel.hideActionButtons", "false"));
  }
}
