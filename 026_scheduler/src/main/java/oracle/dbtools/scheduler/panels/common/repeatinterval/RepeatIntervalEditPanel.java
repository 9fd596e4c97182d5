/*
 * Builds a Swing editor for a scheduler repeat-interval string, backed by a model (rim) and
 * controller obtained from a context created for the given connection. Each clause of the interval
 * gets a panel, and the panels are shown in two card views: a basic view with interval, predefined
 * frequency and a by-clause card per frequency, and an advanced view where a combo box picks one
 * clause card. Model events drive the listeners, which swap the by-clause card, narrow the combo's
 * title set, toggle the BYSETPOS panel and rebuild a read-only text area showing the string one
 * clause per line. The constructor must build the components before loading the string so the
 * listeners find them ready.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.AbstractRepeatIntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByDateClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByDayClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByTimeClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ClauseComplexity;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.FreqClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ClausePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.TimePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.CombinedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Frequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.PreDefinedFrequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Time;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UnaryClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UserDefinedFrequency;
import oracle.javatools.util.ArrayMap;

/**
 * The panel for editing a schedule's repeat-interval as a string.
 */
public class RepeatIntervalEditPanel extends PropertyBasedPanel
  implements LayoutControl
{
  /**
   * The three characters that end a chunk of the string. They are used inside character classes,
   * so order does not matter.
   */
  protected static final String CLAUSE_TERMS = "=;,";
  protected static final String CLAUSE_TERM_REGEX = "[" + CLAUSE_TERMS + "]";
  /**
   * Matches one character that is neither a double quote nor a terminator.
   */
  protected static final String CLAUSE_ELEMENT_REGEX = "[^\"" + CLAUSE_TERMS + "]";
  /**
   * A chunk is a run of quoted strings (a doubled quote stays inside the string) and plain
   * characters, or a lone quote, optionally followed by one terminator. "FREQ=DAILY;BYHOUR=1,2"
   * splits into "FREQ=", "DAILY;", "BYHOUR=", "1," and "2", and a quoted value keeps any ';' or
   * ',' inside it in the same chunk.
   */
  protected static final String CLAUSE_CHUNK_REGEX =
    "(" + "((" +
      "((" + "([\"]([^\"]|([\"][\"]))+[\"])" + "|" + CLAUSE_ELEMENT_REGEX + ")+)" + "|" +
      "[\"]" +
    ")" + CLAUSE_TERM_REGEX + "?))";
  /**
   * Appended after a chunk ending in ';', so each clause starts a new line. INDENT_TAB follows '='
   * or ',' so each value sits on its own indented line.
   */
  protected static final String EOL_TAB = "\n";
  protected static final String INDENT_TAB = EOL_TAB + "    ";
  /**
   * Used by the constructor when it is given a null or blank string.
   */
  protected static final String DEFAULT_RI = "FREQ=YEARLY";

  /**
   * Model, context and controller are created together in the constructor; the clause panels and
   * all listeners here read and write this one model.
   */
  protected RepeatIntervalModel rim;
  protected RepeatIntervalContext riContext;
  protected RepeatIntervalController riController;
  private transient Connection conn;

  /**
   * Starts as null so the first switchComplexity call always differs and takes effect.
   */
  protected ClauseComplexity complexity = null;

  private JTextArea repeatIntervalTextArea = new JTextArea();
  private JScrollPane repeatIntervalScrollPane = new JScrollPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private CardLayout advClauseCardLayout = new CardLayout();
  private JPanel advClauseCardPanel = new JPanel(advClauseCardLayout);
  private JPanel advTopClausePanel = new JPanel(new GridBagLayout());
  private JPanel byTopClausePanel = new JPanel(new GridBagLayout());
  private JComboBox advClauseComboBox = new JComboBox();
  private JCheckBox advancedCheckBox = new JCheckBox();
  private CardLayout clauseCardLayout = new CardLayout();
  private JPanel clauseCardPanel = new JPanel(clauseCardLayout);
  private CardLayout topClauseCardLayout = new CardLayout();
  private JPanel topClauseCardPanel = new JPanel(topClauseCardLayout);
  /**
   * Clauses come from the controller; clauseMap indexes them by type in jbInit, a later clause of
   * the same type replacing an earlier one.
   */
  protected RepeatIntervalClause[] clauses;
  protected Map<ClauseType, RepeatIntervalClause> clauseMap = new HashMap<ClauseType, RepeatIntervalClause>();
  /**
   * Registered on the model in the constructor, before the first string is loaded.
   */
  private transient RepeatIntervalChangeListener repeatIntervalChangeListener = new RepeatIntervalChangeListener();
  private JPanel byClausePanel;
  private CardLayout byClauseCardLayout = new CardLayout();
  private JPanel byClauseCardPanel = new JPanel(byClauseCardLayout);
  /**
   * Owns the advanced combo box and its card panel; created once in jbInit.
   */
  private CardManager cardManager;
  /**
   * The title sets the combo box switches between: combined for a combined schedule, all for
   * YEARLY or an unknown frequency, notYear for the other frequencies; componentTitles names every
   * card built.
   */
  private Title[] combinedTitles;
  private Title[] allTitles;
  private Title[] componentTitles;
  private Title[] notYearTitles;
  /**
   * Stays true until the first model event that counts for complexity; that event alone may move
   * the view to BASIC.
   */
  protected boolean firstClauseChange = true;

  /**
   * Combo item whose toString gives the localized text for its key, while the key itself names the
   * card in advClauseCardPanel. The same Title instances are shared by every title array.
   */
  class Title
  {
    String key;

    public Title(String key)
    {
      this.key = key;
    }

    public String toString()
    {
      return SchedulerArb.getString(key);
    }

    public String getKey()
    {
      return key;
    }
  }

  /**
   * Adds each component to the card panel inside its own GridBagLayout panel under titles[i]'s
   * key, so titles and components must pair by index.
   */
  class CardManager
  {
    Title[] titles;
    JComponent[] components;
    ItemListener listener;

    public CardManager(Title[] titles, JComponent[] components)
    {
      this.titles = titles;
      this.components = components;
      for (int i = 0; i < components.length; i++)
      {
        JPanel p = new JPanel(new GridBagLayout());
        p.add(components[i]);
        advClauseCardPanel.add(p, titles[i].getKey());
      }
      DefaultComboBoxModel m = new DefaultComboBoxModel(titles);
      advClauseComboBox.setModel(m);
      // Every title fits in the popup without scrolling.
      advClauseComboBox.setMaximumRowCount(titles.length);
      listener = new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // Deselection also fires an event; only the newly selected item picks the card.
          if (ItemEvent.SELECTED == e.getStateChange())
          {
            Title v = (Title)e.getItem();
            advClauseCardLayout.show(advClauseCardPanel, v.getKey());
          }
        }
      };
      advClauseComboBox.addItemListener(listener);
    }

    /**
     * The listener is detached while the model is swapped and the old selection put back, so
     * narrowing the title set never changes the card on show.
     */
    public void setCards(Title[] newTitles)
    {
      Object selectedItem = advClauseComboBox.getSelectedItem();
      advClauseComboBox.removeItemListener(listener);
      DefaultComboBoxModel m = new DefaultComboBoxModel(newTitles);
      advClauseComboBox.setModel(m);
      m.setSelectedItem(selectedItem);
      advClauseComboBox.addItemListener(listener);
    }
  }

  /**
   * Order matters: the model listener is added before jbInit and the string is loaded after it, so
   * the events of the first parse reach built components. A jbInit failure is only printed; a
   * parse failure leaves the constructor as RepeatIntervalParseException.
   */
  public RepeatIntervalEditPanel(Properties properties, String repeatInterval, Connection c)
         throws RepeatIntervalParseException
  {
    super(properties);

    this.conn = c;
    riContext = new RepeatIntervalContext(c);
    RepeatIntervalFactory f = riContext.getFactory();
    rim = f.getRepeatIntervalModel();
    riController = f.getRepeatIntervalController(rim);
    clauses = riController.getRepeatIntervalClauses();
    rim.addRepeatIntervalModelListener(repeatIntervalChangeListener);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Null or blank input falls back to DEFAULT_RI, so the model always starts with a frequency.
    if (repeatInterval == null || repeatInterval.trim().length() == 0)
    {
      repeatInterval = DEFAULT_RI;
    }
    setRepeatInterval(repeatInterval);
  }

  public RepeatIntervalEditPanel(String repeatInterval, Connection c)
         throws RepeatIntervalParseException
  {
    this(null, repeatInterval, c);
  }

  /**
   * The controller parses the string into the model; the text area is then rebuilt from the
   * controller's own output. If parsing throws, the text is not refreshed.
   */
  public void setRepeatInterval(String repeatInterval) throws RepeatIntervalParseException
  {
    riController.setRepeatInterval(repeatInterval);
    refreshRepeatIntervalText();
  }

  /**
   * Builds the advanced cards from the clauses first, then the basic by-clause view, then places
   * both card panels, the checkbox and the text area.
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    repeatIntervalTextArea.setEditable(false);
    repeatIntervalScrollPane.getViewport().add(repeatIntervalTextArea, null);
    advancedCheckBox.setText(SchedulerArb.getString("REPEAT_INTERVAL_PANEL_ADVANCED"));
    advancedCheckBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          advanceCheckBox_actionPerformed(e);
        }
      });
    // Four title lists filled in one pass and later turned into the title arrays used by
    // CardManager.
    List<Title> components = new ArrayList<Title>();
    List<Title> all = new ArrayList<Title>();
    List<Title> notYear = new ArrayList<Title>();
    List<Title> combined = new ArrayList<Title>();
    // Holds a clause per type at first; after FreqPanel and the loop below it holds only panels.
    Map<ClauseType, Object> panelMap = new ArrayMap<ClauseType, Object>();
    for (int i = 0; i < clauses.length; i++)
    {
      RepeatIntervalClause c = clauses[i];
      ClauseType t = c.getClauseType();
      clauseMap.put(t, c);
      panelMap.put(t, c); // just stash away the whole object for now
    }
    /*
     * the freq panel is special. The freq clause handles the tab for freq as
     * predefined or user defined. In addition it takes over the interval,
     * bysetpos and combined schedule clauses.
     */
    new FreqPanel(panelMap);

    // FreqPanel has set the COMBINEDSCHED, INTERVAL and BYSETPOS entries to null and put itself
    // under FREQ; copying only non-null entries means those three get no card of their own.
    Map<ClauseType, Object> temp = new ArrayMap<ClauseType, Object>();
    for (Map.Entry<ClauseType, Object> entry : panelMap.entrySet())
    {
      if (entry.getValue() != null)
      { // might be null if the map has a null because FreqPanel owns it
        temp.put(entry.getKey(), entry.getValue());
      }
    }
    panelMap = temp;

    // Iterates over a copy of the keys because the loop removes and re-puts entries of panelMap.
    for (ClauseType t :
         panelMap.keySet().toArray(new ClauseType[panelMap.size()]))
    {
      Object item = null;
      Object o = panelMap.get(t);
      JPanel p;
      // A clause supplies its panel; the only other value is the FreqPanel stored under FREQ.
      if (o instanceof AbstractRepeatIntervalClause)
      {
        p = ((RepeatIntervalClause)o).getPanel();
      }
      else
      {
        p = (JPanel)o;
      }
      // A clause with no panel gets no card and no title. Its entry is removed from panelMap, so
      // the two arrays later given to CardManager still pair by index.
      if (p == null)
      {
        panelMap.remove(t);
        continue;
      }
      // The key comes from getCardLabel, e.g. BYDAY gives "REPEAT_INTERVAL_CLAUSE_BYDAY_TAB".
      Title title = new Title(getCardLabel(t));

      // FREQ heads every set. BYWEEKNO is only in the all set, so only YEARLY or an unknown
      // frequency offers it. EMBEDDEDSCHED is in every set, so the combined set holds just FREQ
      // and EMBEDDEDSCHED. Other clauses are in every set but combined.
      switch (t)
      {
        case FREQ:
        {
          all.add(0, title);
          components.add(0, title);
          notYear.add(0, title);
          combined.add(0, title);
          break;
        }
        case BYWEEKNO:
        {
          components.add(title);
          all.add(title);
          break;
        }
        case EMBEDDEDSCHED:
        {
          notYear.add(title);
          all.add(title);
          combined.add(title);
          components.add(title);
          break;
        }
        case BYTIME:
        {
          components.add(title);
          // The first element of the version array is the major release; below 12 the BYTIME card
          // is built but listed only in componentTitles.
          if (riContext.getVersion().toIntArray()[0] >= 12)
          {
            all.add(title);
            notYear.add(title);
          }
          break;
        } 
        default:
        {
          components.add(title);
          all.add(title);
          notYear.add(title);
        }
      }

      /*
       * set the tooltips for all these panels
       */
      p.setToolTipText(SchedulerArb.getString(getCardToolTip(t)));
      // Replaces the entry with the panel so panelMap.values() is a list of components for
      // CardManager.
      panelMap.put(t, p);
    }
    componentTitles = components.toArray(new Title[components.size()]);
    allTitles = all.toArray(new Title[all.size()]);
    notYearTitles = notYear.toArray(new Title[notYear.size()]);
    combinedTitles = combined.toArray(new Title[combined.size()]);
    // Builds every card once with the full component title set; later calls only change which
    // titles the combo offers.
    cardManager =
      new CardManager(componentTitles, panelMap.values().toArray(new JComponent[panelMap.size()]));
    cardManager.setCards(combinedTitles); // combined title set has the least number

    // Needs clauseMap filled by the loop above.
    createByClausePanel();

    advTopClausePanel.add(advClauseComboBox,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                                 0, 0));
    // Both card panels use the ClauseComplexity names as keys, so switchComplexity shows the
    // matching top and clause cards with one string.
    topClauseCardPanel.add(byTopClausePanel, ClauseComplexity.BASIC.toString());
    topClauseCardPanel.add(advTopClausePanel, ClauseComplexity.ADVANCED.toString());
    clauseCardPanel.add(byClausePanel, ClauseComplexity.BASIC.toString());
    clauseCardPanel.add(advClauseCardPanel, ClauseComplexity.ADVANCED.toString());
    clauseCardPanel.setBorder(repeatIntervalScrollPane.getBorder());

    // Row 0 holds the frequency or combo header and the checkbox; row 1 holds the clause cards and
    // the text area, which takes all spare space.
    this.add(topClauseCardPanel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    this.add(advancedCheckBox,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    this.add(clauseCardPanel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL, new Insets(4, 4, 4, 4), 0, 0));
    this.add(repeatIntervalScrollPane,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                                    GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

    // Starts in the advanced view; the first model event may switch to BASIC.
    switchComplexity(ClauseComplexity.ADVANCED);
  }

  /**
   * Returns the declaration position of a predefined frequency and -1 for any other frequency, so
   * range tests in createByClauseSubPanel never match a non-predefined one.
   */
  private int getOrdinal(Frequency freq)
  {
    if (freq instanceof PreDefinedFrequency)
    {
      PreDefinedFrequency p = (PreDefinedFrequency)freq;
      return p.ordinal();
    }
    return -1;
  }

  /**
   * Left column holds the interval panel and the simple predefined frequency panel; right column
   * holds one card per frequency. Expects clauseMap to hold INTERVAL and a FreqClause under FREQ.
   */
  private void createByClausePanel()
  {
    byClausePanel = new JPanel();
    byClausePanel.setLayout(new GridBagLayout());

    JPanel intervalPanel = new JPanel();
    intervalPanel.setLayout(new GridBagLayout());
    intervalPanel.add(clauseMap.get(ClauseType.INTERVAL).getPanel(),
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    intervalPanel.add(((FreqClause)clauseMap.get(ClauseType.FREQ)).getPreDefinedSimplePanel(),
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    intervalPanel.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_FREQ_PANEL_TITLE")));

    byClausePanel.add(intervalPanel,
                      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                             1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                             GridBagConstraints.VERTICAL, new Insets(4, 4, 4, 0),
                                             0, 0));
    createByClauseSubPanel();

    byClausePanel.add(byClauseCardPanel,
                      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                             1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                                             GridBagConstraints.VERTICAL, new Insets(4, 0, 4, 4),
                                             0, 0));
  }

  /**
   * One card per predefined frequency, keyed by its toString, the same key updateByClausePanel
   * shows.
   */
  private void createByClauseSubPanel()
  {
    for (PreDefinedFrequency freq : PreDefinedFrequency.values())
    {
      createByClauseSubPanel(freq);
    }
  }

  /**
   * Picks the by-clause panels for a frequency by comparing its declaration position with MONTHLY,
   * WEEKLY, DAILY, HOURLY and MINUTELY; a frequency declared before MONTHLY gets BYDATE, one at or
   * before DAILY gets an hour-aware time panel.
   */
  private void createByClauseSubPanel(Frequency freq)
  {
    int ordinal = getOrdinal(freq);
    GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE,
                                                    GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.NORTH,
                                                    GridBagConstraints.VERTICAL,
                                                    new Insets(0, 4, 0, 0), 0, 0);
    // Shadows the field of the same name; this panel becomes one card of byClauseCardPanel.
    JPanel byClausePanel = new JPanel();
    byClausePanel.setLayout(new GridBagLayout());

    
    if (ordinal >= 0 && ordinal < getOrdinal(PreDefinedFrequency.MONTHLY))
    {
      JPanel byDate = ((ByDateClause)clauseMap.get(ClauseType.BYDATE)).getNoYearPanel();
      byDate.setAlignmentY(Component.TOP_ALIGNMENT);
      byDate.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYDATE_PANEL_TITLE")));
      byClausePanel.add(byDate, gbc);
    }
    if (ordinal == getOrdinal(PreDefinedFrequency.MONTHLY))
    {
      JPanel byMonthDay = clauseMap.get(ClauseType.BYMONTHDAY).getPanel();
      byMonthDay.setAlignmentY(Component.TOP_ALIGNMENT);
      byMonthDay.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYMONTHYDAY_PANEL_TITLE")));
      byClausePanel.add(byMonthDay, gbc);
      JPanel byDay = clauseMap.get(ClauseType.BYDAY).getPanel();
      byDay.setAlignmentY(Component.TOP_ALIGNMENT);
      byDay.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYDAY_PANEL_TITLE")));
      byClausePanel.add(byDay, gbc);
    }

    if (ordinal == getOrdinal(PreDefinedFrequency.WEEKLY))
    {
      JPanel byDay = ((ByDayClause)clauseMap.get(ClauseType.BYDAY)).getCheckBoxPanel();
      byDay.setAlignmentY(Component.TOP_ALIGNMENT);
      byDay.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYDAY_PANEL_TITLE")));
      byClausePanel.add(byDay, gbc);
    }

    if (ordinal >= 0 && ordinal <= getOrdinal(PreDefinedFrequency.DAILY))
    {
      ByTimeClause btc = ((ByTimeClause)clauseMap.get(ClauseType.BYTIME));
      // Without a BYTIME clause a standalone HourPanel edits BYHOUR, BYMINUTE and BYSECOND on the
      // model directly.
      JPanel byTime = btc != null ? btc.getHourPanel() : new HourPanel();
      byTime.setAlignmentY(Component.TOP_ALIGNMENT);
      byTime.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYTIME_PANEL_TITLE")));
      byClausePanel.add(byTime, gbc);
    }

    if (ordinal == getOrdinal(PreDefinedFrequency.HOURLY))
    {
      ByTimeClause btc = ((ByTimeClause)clauseMap.get(ClauseType.BYTIME));
      // Same fallback as above, but without the hour: NoHourPanel edits only BYMINUTE and
      // BYSECOND.
      JPanel byTime = btc != null ? btc.getNoHourPanel() : new NoHourPanel();
      byTime.setAlignmentY(Component.TOP_ALIGNMENT);
      byTime.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYTIME_PANEL_TITLE")));
      byClausePanel.add(byTime, gbc);
    }
    if (ordinal == getOrdinal(PreDefinedFrequency.MINUTELY))
    {
      JPanel bySecond = clauseMap.get(ClauseType.BYSECOND).getPanel();
      bySecond.setAlignmentY(Component.TOP_ALIGNMENT);
      bySecond.setBorder(new TitledBorder(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYSECOND_PANEL_TITLE")));
      byClausePanel.add(bySecond, gbc);
    }
    // ensure these always take the size they require and eat anything spare
    byClausePanel.add(Box.createRigidArea((new Dimension(0, 200))),
                      new GridBagConstraints(GridBagConstraints.RELATIVE,
                                             GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
                                             new Insets(0, 4, 0, 0), 0, 0));

    byClauseCardPanel.add(byClausePanel, freq.toString());
  }

  /**
   * A user-defined frequency has no card here, so the last shown card stays.
   */
  private void updateByClausePanel(Frequency freq)
  {
    if (freq instanceof PreDefinedFrequency)
    {
      byClauseCardLayout.show(byClauseCardPanel, freq.toString());
    }
  }

  /**
   * Does nothing when the complexity is unchanged. Setting the checkbox through its model fires no
   * action event, so advanceCheckBox_actionPerformed is not re-entered.
   */
  protected void switchComplexity(ClauseComplexity complexity)
  {
    if (this.complexity != complexity)
    {
      this.complexity = complexity;
      topClauseCardLayout.show(topClauseCardPanel, this.complexity.toString());
      clauseCardLayout.show(clauseCardPanel, this.complexity.toString());
      advancedCheckBox.getModel().setSelected(this.complexity == ClauseComplexity.ADVANCED);
    }
  }

  /**
   * The user's checkbox choice maps straight to ADVANCED when checked and BASIC when not.
   */
  protected void advanceCheckBox_actionPerformed(ActionEvent e)
  {
    JCheckBox checkBox = (JCheckBox)e.getSource();
    if (checkBox != null)
    {
      switchComplexity(checkBox.isSelected() ? ClauseComplexity.ADVANCED : ClauseComplexity.BASIC);
    }
  }

  /**
   * The advanced FREQ card: interval and BYSETPOS on top, then three radio buttons choosing a
   * predefined frequency, a user-defined frequency or a combined schedule.
   */
  protected class FreqPanel extends PropertyBasedPanel
  {
    protected JPanel preDefinedFreqPanel;
    protected JPanel userDefinedFreqPanel;
    protected JPanel combinedSchedulePanel;
    protected JPanel intervalPanel;
    protected JPanel setPosPanel;

    protected JRadioButton preDefinedFreqRadioButton = new JRadioButton();
    protected JRadioButton userDefinedFreqRadioButton = new JRadioButton();
    protected JRadioButton combinedScheduleRadioButton = new JRadioButton();
    ButtonGroup freqGroup = new ButtonGroup();

    public FreqPanel(Properties properties, Map<ClauseType, Object> panelMap)
    {
      super(properties);
      // Reads all four clauses before their entries are nulled, which tells jbInit of the outer
      // panel that FreqPanel owns them.
      Object freq = panelMap.get(ClauseType.FREQ);
      Object combinedSched = panelMap.get(ClauseType.COMBINEDSCHED);
      Object interval = panelMap.get(ClauseType.INTERVAL);
      Object setPos = panelMap.get(ClauseType.BYSETPOS);
      panelMap.put(ClauseType.COMBINEDSCHED, null);
      panelMap.put(ClauseType.INTERVAL, null);
      panelMap.put(ClauseType.BYSETPOS, null);
      // Casts assume each of the four entries is a clause whose panel is built here with the given
      // properties.
      preDefinedFreqPanel = ((RepeatIntervalClause)freq).getPanel(properties);
      userDefinedFreqPanel = ((FreqClause)freq).getUserDefinedPanel(properties);
      combinedSchedulePanel = ((RepeatIntervalClause)combinedSched).getPanel(properties);
      intervalPanel = ((RepeatIntervalClause)interval).getPanel(properties);
      setPosPanel = ((RepeatIntervalClause)setPos).getPanel(properties);
      try
      {
        jbInit();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      // A listener of its own, separate from the outer one, keeps the radio buttons and combo
      // titles in step with the model.
      rim.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
      // Put last, so FREQ maps to this panel once it is fully built.
      panelMap.put(ClauseType.FREQ, this);
    }

    public FreqPanel(Map<ClauseType, Object> panelMap)
    {
      this(null, panelMap);
    }

    protected void jbInit() throws Exception
    {
      preDefinedFreqRadioButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_FREQ_TAB_PREDEFINED"));
      preDefinedFreqRadioButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            freqRadioButton_actionPerformed(e);
          }
        });
      userDefinedFreqRadioButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_FREQ_TAB_USER_DEFINED"));
      userDefinedFreqRadioButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            freqRadioButton_actionPerformed(e);
          }
        });

      combinedScheduleRadioButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_FREQ_TAB_COMBINED"));
      combinedScheduleRadioButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            freqRadioButton_actionPerformed(e);
          }
        });
      setLayout(new GridBagLayout());
      // Replaces the group from the field initializer; the three radios join this one so only one
      // can be selected.
      freqGroup = new ButtonGroup();
      freqGroup.add(preDefinedFreqRadioButton);
      freqGroup.add(userDefinedFreqRadioButton);
      freqGroup.add(combinedScheduleRadioButton);

      this.add(new JLabel(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_INTERVAL_TAB")),
               new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(intervalPanel,
               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      this.add(new JLabel(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYSETPOS_TAB")),
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(setPosPanel,
               new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      this.add(preDefinedFreqRadioButton,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(preDefinedFreqPanel,
               new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(userDefinedFreqRadioButton,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(userDefinedFreqPanel,
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      this.add(combinedScheduleRadioButton,
               new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      // The last row takes the spare weight, pushing earlier rows to the top left.
      this.add(combinedSchedulePanel,
               new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                      GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      // BYSETPOS stays disabled until a YEARLY or MONTHLY frequency event enables it.
      setPosPanel.setEnabled(false);
    }

    /**
     * Only the panel beside the selected radio button is enabled.
     */
    protected void enableComponents()
    {
      preDefinedFreqPanel.setEnabled(preDefinedFreqRadioButton.getModel().isSelected());
      userDefinedFreqPanel.setEnabled(userDefinedFreqRadioButton.getModel().isSelected());
      combinedSchedulePanel.setEnabled(combinedScheduleRadioButton.getModel().isSelected());
    }

    /**
     * Casts assume the panels are ClausePanels, the FREQ one with a UnaryClauseModel and the
     * combined one with a SortedClauseModel. Choosing combined sets the frequency to null; the
     * resulting model events update titles and radios through the listener.
     */
    protected void freqRadioButton_actionPerformed(ActionEvent e)
    {
      ClausePanel predefinedClause = (ClausePanel)preDefinedFreqPanel;
      ClausePanel userdefinedClause = (ClausePanel)userDefinedFreqPanel;
      ClausePanel combinedClause = (ClausePanel)combinedSchedulePanel;
      UnaryClauseModel uClause = (UnaryClauseModel)predefinedClause.getClauseModel();
      SortedClauseModel sClause = (SortedClauseModel)combinedClause.getClauseModel();
      enableComponents();
      // the frequency is taken from the selected panel and any combined schedule refs are cleared
      if (preDefinedFreqRadioButton.getModel().isSelected())
      {
        uClause.set(predefinedClause.getSelectedClauseElement());
      }
      else if (userDefinedFreqRadioButton.getModel().isSelected())
      {
        uClause.set(userdefinedClause.getSelectedClauseElement());
      }
      else
      {
        uClause.set(null);
      }
      sClause.clear();
    }

    /**
     * Mirrors model changes onto the radios, the combo title set and the BYSETPOS panel;
     * property-change events are ignored.
     */
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
      @Override
      public void repeatIntervalChanged(RepeatIntervalModelEvent evt)
      {
        // The default event of a null fire has no clause type; no case applies to it.
        if (evt.getClauseType() != null)
        switch (evt.getClauseType())
        {
          case FREQ:
            {
              if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
              {
                Object freq = evt.getNewValue();
                // Set only in the predefined branch, so any other frequency disables BYSETPOS
                // below.
                boolean selected = false;
                if (freq != null)
                {
                  if (freq instanceof PreDefinedFrequency)
                  {
                    PreDefinedFrequency f = (PreDefinedFrequency)freq;
                    preDefinedFreqRadioButton.getModel().setSelected((selected = true));
                    switch (f)
                    {
                      // YEARLY offers every card, BYWEEKNO included, and enables BYSETPOS; MONTHLY
                      // drops the year-only cards but keeps BYSETPOS; every other predefined
                      // frequency drops both.
                      case YEARLY:
                      {
                        cardManager.setCards(allTitles);
                        setPosPanel.setEnabled(true);
                        break;
                      }
                      case MONTHLY:
                      {
                        cardManager.setCards(notYearTitles);
                        setPosPanel.setEnabled(true);
                        break;
                      }
                      default:
                      {
                        cardManager.setCards(notYearTitles);
                        setPosPanel.setEnabled(false);
                        break;
                      }
                    }
                  }
                  else if (freq instanceof UserDefinedFrequency)
                  {
                    userDefinedFreqRadioButton.getModel().setSelected(true);
                    cardManager.setCards(notYearTitles);
                  }
                  else
                  {
                    // A frequency that is neither predefined nor user-defined offers every card.
                    cardManager.setCards(allTitles);
                  }
                  if (!selected)
                  { // not a predefined frequency
                    setPosPanel.setEnabled(false);
                  }
                }
                else
                {
                  // A null frequency turns BYSETPOS off but leaves the combo's title set as it
                  // was.
                  setPosPanel.setEnabled(false);
                }
                enableComponents();
              }
              break;
            }
          case COMBINEDSCHED:
          {
            if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
            {
              Object combinedSchedule = evt.getNewValue();
              if (combinedSchedule != null)
              {
                // A single value or a non-empty array selects the combined radio; an empty array,
                // as left after a clear, is ignored so the frequency radio keeps its state.
                if (!combinedSchedule.getClass().isArray() ||
                    ((CombinedSchedule[])combinedSchedule).length != 0)
                {
                  combinedScheduleRadioButton.getModel().setSelected(true);
                  cardManager.setCards(combinedTitles);
                  setPosPanel.setEnabled(false);
                }
              }
            }
            break;
          }
        }
      }
    }
  }

  /**
   * A time panel that edits BYMINUTE and BYSECOND through the model. Each instance adds its own
   * model listener, so its selections follow model changes made elsewhere.
   */
  protected class NoHourPanel extends TimePanel
  {
    public NoHourPanel()
    {
      this(null);
    }

    public NoHourPanel(Properties p)
    {
      this(p, false, false, null);
    }

    protected NoHourPanel(Properties p, boolean selectHour, boolean freq, Time[] times)
    {
      super(p, selectHour, freq, true, times);
      rim.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    /**
     * The superclass runs first, then the command string decides the model update: "Add" and "Del"
     * put or remove the element's second and minute in their sorted clause models when those
     * models exist, "Clear" empties both, anything else changes nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
      super.actionPerformed(e);
      String cmd = e.getActionCommand();
      if (cmd.equals("Add"))
      {
        Time t = getClauseElement();
        // the hour is handled by HourPanel
        SortedClauseModel sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYSECOND);
        if (sm != null)
        {
          sm.add(t.getSecond());
        }
        sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYMINUTE);
        if (sm != null)
        {
          sm.add(t.getMinute());
        }
      }
      else if (cmd.equals("Del"))
      {
        Time t = getClauseElement();
        // the hour is handled by HourPanel
        SortedClauseModel sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYSECOND);
        if (sm != null)
        {
          sm.remove(t.getSecond());
        }
        sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYMINUTE);
        if (sm != null)
        {
          sm.remove(t.getMinute());
        }
      }
      else if (cmd.equals("Clear"))
      {
        rim.clear(ClauseType.BYSECOND);
        rim.clear(ClauseType.BYMINUTE);
      }
    }

    /**
     * Turns model events for BYHOUR, BYMINUTE and BYSECOND into selection changes on the enclosing
     * panel.
     */
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
      @Override
      public void repeatIntervalChanged(RepeatIntervalModelEvent evt)
      {
        if (evt.getClauseType() != null)
        switch (evt.getClauseType())
        {
          case BYHOUR:
          case BYMINUTE:
          case BYSECOND:
            {
              if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
              {
                Object newValue = evt.getNewValue();
                Object oldValue = evt.getOldValue();
                // A single old value means one element was removed, so it is deselected; an array
                // old value is covered by the reset below.
                if (oldValue != null && !oldValue.getClass().isArray())
                {
                  Time t = sparseTime(evt.getClauseType(), (Integer)evt.getOldValue());
                  changeSelection(t, false);
                }
                if (newValue != null)
                {
                  // An array means the whole list was replaced, e.g. BYMINUTE [0, 30] becomes
                  // Times with only minute 0 and minute 30 set, and resets the MINUTE selections.
                  if (newValue.getClass().isArray())
                  {
                    Integer[] values = (Integer[])newValue;
                    Time[] ts = new Time[(values).length];
                    for (int i = 0; i < ts.length; i++)
                    {
                      ts[i] = sparseTime(evt.getClauseType(), values[i]);
                    }
                    NoHourPanel.this.resetSelections(ts, getComponentType(evt.getClauseType()));
                  }
                  else
                  {
                    // A single new value is one added element, selected on its own.
                    Time t = sparseTime(evt.getClauseType(), (Integer)evt.getNewValue());
                    changeSelection(t, true);
                  }

                }
              }
              break;
            }
        }
      }
    }
  }

  /**
   * Builds a Time with only the field of the given clause type set; the constructor takes second,
   * minute and hour in that order, so BYHOUR 7 gives new Time(null, null, 7).
   */
  private Time sparseTime(ClauseType type, Integer i)
  {
    return new Time(type == ClauseType.BYSECOND ? i : null,
                    type == ClauseType.BYMINUTE ? i : null,
                    type == ClauseType.BYHOUR ? i : null);
  }

  /**
   * Any type but BYSECOND, BYMINUTE and BYHOUR throws; the listeners only call this for those
   * three.
   */
  private Time.ComponentType getComponentType(ClauseType type)
  {
    switch (type)
    {
      case BYSECOND:
      {
        return Time.ComponentType.SECOND;
      }
      case BYMINUTE:
      {
        return Time.ComponentType.MINUTE;
      }
      case BYHOUR:
      {
        return Time.ComponentType.HOUR;
      }
    }
    throw new IllegalArgumentException();
  }

  /**
   * Adds hour handling on top of NoHourPanel: the superclass updates seconds and minutes, then
   * this class updates BYHOUR with the same command. The inherited listener already follows BYHOUR
   * events.
   */
  protected class HourPanel extends NoHourPanel
  {
    public HourPanel()
    {
      this(null);
    }

    public HourPanel(Properties p)
    {
      this(p, true, false, null);
    }

    /**
     * Passes selectHour through, so the public constructors enable hour selection.
     */
    protected HourPanel(Properties p, boolean selectHour, boolean freq, Time[] times)
    {
      super(p, selectHour, freq, times);
    }

    public void actionPerformed(ActionEvent e)
    {
      super.actionPerformed(e);
      String cmd = e.getActionCommand();
      if (cmd.equals("Add"))
      {
        Time t = getClauseElement();
        SortedClauseModel sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYHOUR);
        if (sm != null)
        {
          sm.add(t.getHour());
        }
      }
      else if (cmd.equals("Del"))
      {
        Time t = getClauseElement();
        SortedClauseModel sm = (SortedClauseModel)rim.getClauseModel(ClauseType.BYHOUR);
        if (sm != null)
        {
          sm.remove(t.getHour());
        }
      }
      else if (cmd.equals("Clear"))
      {
        rim.clear(ClauseType.BYHOUR);
      }
    }
  }

  /**
   * Returns the controller's current string, not the text area's formatted copy.
   */
  public String getRepeatInterval()
  {
    return riController.getRepeatInterval();
  }

  /**
   * Rebuilds the read-only text by splitting the controller's string into chunks and adding a
   * break after each terminator. "FREQ=DAILY;BYHOUR=1,2" shows as "FREQ=", "    DAILY;",
   * "BYHOUR=", "    1," and "    2" on separate lines.
   */
  protected void refreshRepeatIntervalText()
  {
    StringBuilder sb = new StringBuilder();
    String repeatInterval = riController.getRepeatInterval();
    Matcher matcher = Pattern.compile(CLAUSE_CHUNK_REGEX).matcher(repeatInterval);
    int cnt = 0;
    while (matcher.find())
    {
      String chunk = repeatInterval.substring(matcher.start(), matcher.end());
      if (chunk != null)
      {
        sb.append(chunk);
        // A final chunk without a terminator gets no trailing break.
        if (chunk.endsWith("=") || chunk.endsWith(","))
        {
          sb.append(INDENT_TAB);
        }
        else if (chunk.endsWith(";"))
        {
          sb.append(EOL_TAB);
        }
      }
    }
    repeatIntervalTextArea.setText(sb.toString());
    // Lays the panel out again because the text area's preferred size may have changed.
    validate();
  }

  /**
   * The outer panel's listener: shows the by-clause card for the model's frequency and decides the
   * view's complexity, then refreshes the text for every event, property changes included.
   */
  protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
  {
    @Override
    public void repeatIntervalChanged(RepeatIntervalModelEvent evt)
    {
      if (evt.getClauseType() != null)
      switch (evt.getClauseType())
      {
        case FREQ:
        {
          if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
          {
            updateByClausePanel(rim.getFreq());
          }
          break;
        }
      }
      // Only a non-property-change event counts, and a CLEAR event is skipped while
      // firstClauseChange is still true. An ADVANCED model forces the advanced view and locks the
      // checkbox; otherwise the checkbox is unlocked and only the first counted event moves the
      // view to BASIC, after which the user's choice stays.
      if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE &&
          (evt.getEventType() != RepeatIntervalModelEvent.EventType.CLEAR || !firstClauseChange))
      {
        if (rim.getClauseComplexity() == ClauseComplexity.ADVANCED)
        {
          switchComplexity(ClauseComplexity.ADVANCED);
          advancedCheckBox.setEnabled(false);
        }
        else
        {
          if (firstClauseChange)
          {
            switchComplexity(ClauseComplexity.BASIC);
          }
          advancedCheckBox.setEnabled(true);
        }
        firstClauseChange = false;
      }
      refreshRepeatIntervalText();
    }
  }

  /**
   * Builds the resource key for a card title, e.g. FREQ gives "REPEAT_INTERVAL_CLAUSE_FREQ_TAB";
   * the same string names the card.
   */
  protected String getCardLabel(ClauseType type)
  {
    return "REPEAT_INTERVAL_CLAUSE_" + type + "_TAB";
  }

  /**
   * The tooltip key is the label key plus a suffix, e.g.
   * "REPEAT_INTERVAL_CLAUSE_FREQ_TAB_TOOLTIP".
   */
  protected String getCardToolTip(ClauseType type)
  {
    return getCardLabel(type) + "_TOOLTIP";
  }
}
