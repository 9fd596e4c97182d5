/*
 * Swing panel for picking one or more times of day (hour:minute:second, or minute:second when the
 * hour is excluded) for a repeat-interval clause. A DateEditor holds the time being edited, and
 * the Add, Remove and Clear All buttons move that time into or out of the selection. Each change
 * to the selection notifies registered ActionListeners with the command "BYTIME". In emulate mode
 * hours, minutes and seconds go into three separate sorted sets, so any combination of stored
 * parts counts as selected; otherwise whole Time values go into one sorted set. After each change
 * enableButtons works out again which buttons apply to the time currently shown.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Time;

public class TimePanel extends ByClause implements ActionListener {

  /**
   * When false, the editor shows only minutes and seconds, and times read from it carry a null
   * hour.
   */
  private boolean              hourIncluded;

  /**
   * createTimeComponents replaces this editor with one built on a UTC calendar and the
   * locale-dependent format; its calendar is what getTime reads.
   */
  private DateEditor           timeEditor   = new DateEditor(new Date());

  private JButton              addButton;
  private JButton              delButton;
  private JButton              clearButton;

  /**
   * Used only when emulate is false; a TreeSet drops duplicate times and keeps them sorted.
   */
  private TreeSet<Time>        selectedTimes;
  /**
   * These three sets are used only when emulate is true, one per time part.
   */
  private TreeSet<Integer>     selectedHours;
  private TreeSet<Integer>     selectedMinutes;
  private TreeSet<Integer>     selectedSeconds;

  private EventListenerList    actionListeners;

  /**
   * When true the buttons are hidden, and timeChanged reports every editor change instead of
   * refreshing the buttons.
   */
  private boolean              singleSelection;

  private boolean              emulate;

  /**
   * Times to preselect; the first reset consumes them and sets this to null, so later resets start
   * empty.
   */
  private Time[]                  initVal;

  /**
   * Constructor arguments are ordered second, minute, hour, so this is 12:00:00, or 00:00 with a
   * null hour when the hour is excluded.
   */
  private Time                 defaultTime;
  
  /**
   * Chosen by applyLocale and read only while the editor format and label are built in the
   * constructor.
   */
  private String               timeSep = ":";

  /**
   * The enum names serve as the buttons' action commands that actionPerformed compares against.
   */
  private static enum Action {
    Add, Del, Clear
  }

  public TimePanel(Properties props, 
                   boolean hourIncluded, 
                   boolean singleSelection, 
                   boolean emulate, 
                   Time[] initVal)
  {
    super(props);
    this.hourIncluded = hourIncluded;
    this.singleSelection = singleSelection;
    this.initVal = initVal;
    this.emulate = emulate;

    this.defaultTime = new Time(Integer.valueOf(0), Integer.valueOf(0),
      hourIncluded ? Integer.valueOf(12) : null);

    // Must run before createTimeComponents, because the editor format and label both use timeSep.
    applyLocale(Locale.getDefault());

    setLayout(new GridBagLayout());

    Component timePnl = createTimeComponents();

    JPanel buttonsPnl = new JPanel();
    buttonsPnl.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));
    addButton = new JButton(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
    addButton.setActionCommand(Action.Add.name());
    addButton
      .setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
    addButton.addActionListener(this);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    buttonsPnl.add(addButton);

    delButton = new JButton(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
    delButton.setActionCommand(Action.Del.name());
    delButton.setToolTipText(SchedulerArb
      .get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
    delButton.addActionListener(this);
    delButton.setMargin(new Insets(0, 0, 0, 0));
    buttonsPnl.add(delButton);

    clearButton = new JButton(SchedulerArb
      .get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
    clearButton.setActionCommand(Action.Clear.name());
    clearButton.setToolTipText(SchedulerArb
      .get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
    clearButton.addActionListener(this);
    clearButton.setMargin(new Insets(0, 0, 0, 0));
    buttonsPnl.add(clearButton);

    add(timePnl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, 0,
      new Insets(0, 0, 0, 0), 0, 0));
    add(buttonsPnl, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.PAGE_START, 0,
      new Insets(4, 0, 0, 0), 0, 0));

    // in single selection mode the buttons are hidden and every time change
    // notifies listeners directly
    if (singleSelection) {
      addButton.setVisible(false);
      delButton.setVisible(false);
      clearButton.setVisible(false);
    }

    // The sets are created after the buttons because reset needs both: it fills the sets and then
    // enables or disables the buttons.
    selectedTimes = new TreeSet<Time>();
    selectedHours = new TreeSet<Integer>();
    selectedMinutes = new TreeSet<Integer>();
    selectedSeconds = new TreeSet<Integer>();
    actionListeners = new EventListenerList();

    reset();

  }

  public TimePanel(boolean hourIncluded, boolean singleSelection, 
                   boolean emulate, Time[] initVal)
  {
    // Passes null properties to the main constructor.
    this(null, hourIncluded, singleSelection, emulate, initVal);
  }

  private Component createTimeComponents() {
    JPanel timeCompPnl = new JPanel();
    timeCompPnl.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;

    Calendar tzCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    // Only hour, minute and second are read back from this calendar (month index 1 is February),
    // so the date part is never used.
    tzCal.set(1970, 1, 1, 12, 0, 0);
    
    SimpleDateFormat tfmt = new SimpleDateFormat(
      hourIncluded ? "HH"+timeSep+"mm"+timeSep+"ss" : "mm"+timeSep+"ss");
    // Call the constructor with a tzCal
    timeEditor = new DateEditor(tzCal.getTime(), tzCal, tfmt);
    // Any property change on the editor counts as a time change.
    timeEditor.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        timeChanged();
      }

    });

    // Both the label and the editor go in column 0: the label in row 0 and the editor below it in
    // row 1.
    int cnt = -1;
    
    gbc.insets = new Insets(0,0,0,0);

    cnt++;
    gbc.gridx = cnt;
    gbc.gridy = 0;
    timeCompPnl.add(createTimeLabel(), gbc);
    
    gbc.insets = new Insets(4,0,0,0);
    
    gbc.gridx = cnt;
    gbc.gridy = 1;
    timeCompPnl.add(timeEditor, gbc);

    return timeCompPnl;
  }

  private JLabel createTimeLabel() {
    // Builds the caption from localized part names joined by timeSep, matching the editor pattern,
    // e.g. hours, minutes and seconds joined by ":".
    String lblCap = 
      (hourIncluded ? SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_HOURS_SHORT") + timeSep : "") +
      SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_MINUTES_SHORT") + timeSep +
      SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_SECONDS_SHORT");
    return new JLabel(lblCap);
  }

  private boolean isValidTime(Time t, boolean emulated) {
    // A null time is never valid, so every caller treats null like a time it cannot store.
    return t != null && t.isValid(hourIncluded, emulated);
  }

  /**
   * Removal always checks with emulated set to true, while adding follows the panel's emulate
   * flag; any other action throws.
   */
  private boolean isStorableTime(Time t, Action action) {
    switch (action) {

    case Add:
      return isValidTime(t, emulate);

    case Del:
      return isValidTime(t, true);

    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * Returns true only if the selection changed. In emulate mode each non-null part goes into its
   * own set, e.g. with hours {12}, minutes {0}, seconds {0}, adding 12:30:00 adds only minute 30
   * and still returns true.
   */
  private boolean addSelection(Time t) {
    boolean added = false;
    if (isStorableTime(t, Action.Add)) {
      if (emulate) {
        if (t.getHour() != null)
          added |= selectedHours.add(t.getHour());
        if (t.getMinute() != null)
          added |= selectedMinutes.add(t.getMinute());
        if (t.getSecond() != null)
          added |= selectedSeconds.add(t.getSecond());
      }
      else {
        added = selectedTimes.add(t);
      }
    }
    return added;
  }

  /**
   * In emulate mode every non-null part is removed from its set, so removing 12:30:00 also drops
   * hour 12 and second 0 for every other time that uses them.
   */
  private boolean removeSelection(Time t) {
    boolean removed = false;
    if (isStorableTime(t, Action.Del)) {
      if (emulate) {
        if (t.getHour() != null)
          removed |= selectedHours.remove(t.getHour());
        if (t.getMinute() != null)
          removed |= selectedMinutes.remove(t.getMinute());
        if (t.getSecond() != null)
          removed |= selectedSeconds.remove(t.getSecond());
      }
      else {
        removed = selectedTimes.remove(t);
      }
    }
    return removed;
  }

  private boolean clearSelections() {
    // The non-short-circuit | makes sure all three sets are cleared; with || the minute and hour
    // sets would be skipped once the seconds set reported a change.
    if (emulate)
      return clearSelections(Time.ComponentType.SECOND)
        | clearSelections(Time.ComponentType.MINUTE)
        | clearSelections(Time.ComponentType.HOUR);
    else {
      int size = selectedTimes.size();
      selectedTimes.clear();
      return size > 0;
    }
  }

  private boolean clearSelections(Time.ComponentType cType) {
    int size = 0;
    switch (cType) {

    case HOUR:
      size = selectedHours.size();
      selectedHours.clear();
      break;

    case MINUTE:
      size = selectedMinutes.size();
      selectedMinutes.clear();
      break;

    case SECOND:
      size = selectedSeconds.size();
      selectedSeconds.clear();
      break;

    default:
      break;
    }
    return size > 0;
  }

  /**
   * For Add, returns true when the time is already fully stored (every non-null part present); for
   * Del, returns true when nothing of it is stored. Throws IllegalArgumentException for a time
   * that cannot be stored.
   */
  private boolean isSelected(Time t, Action action) {
    if (isStorableTime(t, action)) {
      switch (action) {
      case Add:
        if (emulate) {
          return (t.getHour() == null || selectedHours.contains(t.getHour()))
            && (t.getMinute() == null || selectedMinutes.contains(t
              .getMinute()))
            && (t.getSecond() == null || selectedSeconds.contains(t
              .getSecond()));
        }
        else
          return selectedTimes.contains(t);

      case Del:
        if (emulate) {
          return (t.getHour() == null || !selectedHours.contains(t.getHour()))
            && (t.getMinute() == null || !selectedMinutes.contains(t
              .getMinute()))
            && (t.getSecond() == null || !selectedSeconds.contains(t
              .getSecond()));
        }
        else
          return !selectedTimes.contains(t);

      default:
        throw new IllegalArgumentException();
      }
    }
    else
      throw new IllegalArgumentException();
  }

  /**
   * A time that cannot be stored makes isSelected throw; the exception is turned into false here
   * so the button is disabled.
   */
  private boolean isTimeActionValid(Time t, Action action) {
    try {
      return !isSelected(t, action);
    }
    catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Clears everything and adds the initial times. The editor then shows the first initial time
   * that actually changed the selection, or defaultTime if none did.
   */
  public void reset() {
    clearSelections();
    Time firstAdded = null;
    if (initVal != null) {
      Time t;
      for (int i = 0; i < initVal.length; i++) {
        t = initVal[i];
        if (addSelection(t) && firstAdded == null)
          firstAdded = t;
      }
      initVal = null;
    }

    if (firstAdded == null)
      firstAdded = defaultTime;
    paintTimeSelected(firstAdded, true);

    enableButtons();
  }

  /**
   * Clears only the given part's set and puts that part of the editor back to its default, keeping
   * the other parts as shown.
   */
  protected void reset(Time.ComponentType changedType) {
    clearSelections(changedType);
    paintTimeSelected(resetTimeComponent(getTime(), changedType), true);

    enableButtons();
  }

  /**
   * Example: t = 08:15:45 with MINUTE gives 08:00:45; with HOUR while the hour is excluded, the
   * hour becomes defaultTime's null hour.
   */
  protected Time resetTimeComponent(Time t, Time.ComponentType changedType) {
    return new Time(changedType == Time.ComponentType.SECOND ? 
                defaultTime.getSecond() :
                t.getSecond(),
              changedType == Time.ComponentType.MINUTE ? 
                defaultTime.getMinute() : 
                t.getMinute(),
              changedType == Time.ComponentType.HOUR ? 
                defaultTime.getHour() : 
                t.getHour());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Add and Remove fire only when the selection changed. Clear always fires, and because initVal
    // is used up in the constructor, it just empties the selection and shows defaultTime.
    String action = e.getActionCommand();
    if (action.equals(Action.Add.name()) || action.equals(Action.Del.name())) {
      Time t = getClauseElement();
      boolean updated = false;
      if (action.equals(Action.Add.name()))
        updated = addSelection(t);
      else
        updated = removeSelection(t);
      if (updated) {
        fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "BYTIME"));
      }
    }
    else if (action.equals(Action.Clear.name())) {
      reset();
      fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "BYTIME"));
    }

    enableButtons();
  }

  /**
   * Single-selection mode leaves the selection sets alone here; it only tells the listeners.
   */
  private void timeChanged() {
    if (singleSelection) {
      fireAction(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "BYTIME"));
    }
    else
      enableButtons();
  }

  /**
   * Example in emulate mode with hours {12}, minutes {0}, seconds {0} and the editor at 12:00:30:
   * Add is enabled because second 30 is missing, and Remove is enabled because hour 12 is stored.
   */
  private void enableButtons() {
    Time t = getClauseElement();
    delButton.setEnabled(isTimeActionValid(t, Action.Del));
    addButton.setEnabled(isTimeActionValid(t, Action.Add));
  }

  /**
   * Does nothing when bool is false. Null parts, and the hour when it is excluded, leave the
   * editor's fields unchanged.
   */
  protected void paintTimeSelected(Time t, boolean bool) {
    if (bool) {
      Integer h = t.getHour();
      Integer mi = t.getMinute();
      Integer s = t.getSecond();

      Calendar tzCal = timeEditor.getCalendar();
      if (hourIncluded && h != null)
        tzCal.set(Calendar.HOUR_OF_DAY, h.intValue());
      if (mi != null)
        tzCal.set(Calendar.MINUTE, mi.intValue());
      if (s != null)
        tzCal.set(Calendar.SECOND, s.intValue());

      // push the updated calendar back into the editor
      timeEditor.setCalendar(tzCal);
    }
  }

  protected boolean setSelection(Time t) {
    return setSelection(t, true, false);
  }

  /**
   * A null newValue only asks whether t is fully selected, for painting; it changes nothing and
   * returns false, and it throws if t cannot be stored. Painting with false does nothing.
   */
  protected boolean setSelection(Time t, Boolean newValue, boolean paint) {
    boolean updated = false;
    if (t != null) {
      if (newValue == null) {
        newValue = isSelected(t, Action.Add);
      }
      else if (newValue.booleanValue()) {
        updated = addSelection(t);
      }
      else
        updated = removeSelection(t);
      if (paint) {
        paintTimeSelected(t, newValue);
      }
    }
    return updated;
  }

  protected boolean setSelection(Time[] t) {
    return setSelection(t, true, false);
  }

  /**
   * The editor is painted for each element up to and including the first one that changed the
   * selection, so it ends on that element, or on the last element if none changed it.
   */
  protected boolean setSelection(Time[] t, Boolean newValue, boolean paint) {
    Boolean updated = null;
    boolean doPaint = paint;
    if (t != null) {
      boolean updated1;
      for (Time element : t) {
        updated1 = setSelection(element, newValue, doPaint);
        if (updated1)
          doPaint = false;
        // Once updated is false it stays false, so the result is true only if every element
        // changed the selection; e.g. [new, duplicate] gives false. A null or empty array also
        // gives false.
        if (updated == null || updated)
          updated = updated1;
      }
    }
    return updated == null ? false : updated.booleanValue();
  }

  protected void changeSelection(Time time, Boolean bool) {
    setSelection(time, bool, true);
  }

  /**
   * val must not be null. Each value is added and painted, so the editor ends on the last value.
   */
  protected void resetSelections(Time[] val, Time.ComponentType changedType) {
    reset(changedType);
    for (int i = 0; i < val.length; i++) {
      changeSelection(val[i], true);
    }
  }

  protected void resetSelections(Time[] val) {

    reset();
    for (int i = 0; i < val.length; i++) {
      changeSelection(val[i], true);
    }
  }

  protected void resetSelections() {
    reset();
  }

  protected Time getClauseElement() {
    return getTime();
  }

  public void addActionListener(ActionListener l) {
    actionListeners.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l) {
    actionListeners.remove(ActionListener.class, l);
  }

  /**
   * The EventListenerList array alternates class and listener entries, hence the step of 2;
   * listeners are called in array order.
   */
  protected void fireAction(ActionEvent e) {
    Object[] listeners = actionListeners.getListenerList();
    ActionListener listener;

    for (int i = 0; i < listeners.length; i += 2) {
      if (listeners[i] == ActionListener.class) {
        listener = (ActionListener) listeners[i + 1];
        listener.actionPerformed(e);
      }
    }
  }

  /**
   * HOUR_OF_DAY gives 0-23; the hour is left null when it is excluded, to match the Time values
   * built elsewhere.
   */
  protected Time getTime() {
    Calendar dtCal = timeEditor.getCalendar();
    return getTime(hourIncluded ? Integer.valueOf(dtCal
      .get(Calendar.HOUR_OF_DAY)) : null, Integer.valueOf(dtCal
      .get(Calendar.MINUTE)), Integer.valueOf(dtCal.get(Calendar.SECOND)));
  }

  /**
   * Null minutes or seconds become 0, while a null hour stays null; note that the Time constructor
   * takes the parts in reverse order, e.g. getTime(null, null, 5) builds Time(5, 0, null).
   */
  protected Time getTime(Integer h, Integer mi, Integer s) {
    mi = mi == null ? Integer.valueOf(0) : Integer.valueOf(mi.intValue());
    s = s == null ? Integer.valueOf(0) : Integer.valueOf(s.intValue());
    return new Time(s, mi, h);
  }
  
  /**
   * Formats the epoch in the locale's medium time style; if the result has no ':' the separator
   * becomes '.', otherwise ':'.
   */
  protected void applyLocale(Locale locale) {
    DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    String s = df.format(new Date(0));
    
    if (s.indexOf(':') < 0)
      timeSep = ".";
    else
      timeSep = ":";
  }
}
