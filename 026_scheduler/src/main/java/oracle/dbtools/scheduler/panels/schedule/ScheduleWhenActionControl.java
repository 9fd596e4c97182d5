/*
 * Builds the "when" editor for a scheduler job or schedule. It is a set of cards for running
 * immediately, once at a date, on a repeat interval, on a queue event, on a file watcher event, or
 * through a named schedule, all bound to one ScheduleWhenModel. Child controls write their edits
 * into the model with setProperty. The model's changes come back through a single forwarding
 * listener onto an internal PropertyChangeSupport, where each control's listener refreshes its
 * widget and a constructor listener copies the change, as text, into the Value returned by
 * getValue. Cards are built lazily on the first getUI call, so setEditable and the date format
 * setters depend on that order. Owner and name pairs are joined into one qualified id for the
 * combo boxes and split again when a selection is made.
 */
package oracle.dbtools.scheduler.panels.schedule;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.CalendarActionControl;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.GroupActionControl;
import oracle.dbtools.raptor.ui.controls.OptionalActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.IdSqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalActionControl;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel.EventType;
import oracle.dbtools.scheduler.panels.schedule.ScheduleWhenModel.Property;
import oracle.javatools.util.ArrayMap;
import oracle.javatools.util.Version;

/**
 * The Schedule "When" ActionControl for managing a {@code ScheduleWhenModel}.
 */
public class ScheduleWhenActionControl extends ActionControl
{

    // Default Strings
    protected static final String EMPTY_STRING      = "";           // NOI18N
    /**
     * Separates the formatted date from the appended time zone ID in formatCalendarValue.
     */
    protected static final String WHITESPACE        = " ";          // NOI18N
    /**
     * Joins the two property names that form the control name of each owner/name id combo box.
     */
    protected static final String UNDERSCORE        = "_";          // NOI18N
    protected static final String PERIOD            = ".";          // NOI18N
    /**
     * Wrapping the period in a character class makes a regular expression match it literally
     * rather than as any character.
     */
    protected static final String PERIOD_REGEX      = "[" + PERIOD + "]";

    // Dates String specs
    protected static final String DEFAULT_DATE_FORMAT   = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat pattern letter for the time zone; formatCalendarValue appends the zone ID
     * itself only when a custom values pattern lacks this letter.
     */
    protected static final String TIMEZONE_FIELD        = "z";
    
/**
 * The target resource/schedule.
 */
    public enum FCOTarget
    {
        /**
         * A schedule target gets only the calendar, queue and (when allowed) file watcher cards.
         */
        SCHEDULE,
        /**
         * A job target additionally gets the immediate, once and named schedule cards.
         */
        JOB;

    }

/**
 * The corresponding card type.
 */
    public enum CardType
    {
        /**
         * Each card maps to exactly one model event type; getCardType(EventType) searches this
         * mapping in declaration order.
         */
        IMMEDIATE(ScheduleWhenModel.EventType.IMMEDIATE),
        ONCE(ScheduleWhenModel.EventType.DELAYED),
        CALENDAR(ScheduleWhenModel.EventType.REPEATING),
        QUEUE(ScheduleWhenModel.EventType.QUEUE_EVENT),
        FILE_WATCHER(ScheduleWhenModel.EventType.FILE_EVENT),
        SCHEDULE(ScheduleWhenModel.EventType.NAMED_SCHEDULE);

        /**
         * Event type written to the model when this card is selected.
         */
        private final ScheduleWhenModel.EventType eventType;
        /**
         * Localized label looked up from a resource key built from the constant name, so ONCE
         * reads key "SCHEDULEWHEN_CARD_ONCE_LABEL".
         */
        private final String displayName;

        CardType(ScheduleWhenModel.EventType eventType)
        {
            this.eventType = eventType;
            // super.toString() is needed because this enum's own toString returns displayName,
            // which is not yet assigned here; Enum's version yields the constant name.
            this.displayName = SchedulerArb.getString(
                "SCHEDULEWHEN_CARD_" + super.toString() + "_LABEL");
        }

        public ScheduleWhenModel.EventType getEventType()
        {
            return this.eventType;
        }

        /**
         * Matches the localized label first and falls back to valueOf, so both "label" text and a
         * constant name such as "CALENDAR" resolve; text matching neither makes valueOf throw
         * IllegalArgumentException.
         */
        public static CardType getCardType(String displayText)
        {
            for (CardType type : CardType.values())
            {
                if (type.displayName.equals(displayText))
                {
                    return type;
                }
            }
            return CardType.valueOf(displayText);
        }

        /**
         * Returns null for an event type that no card carries, and for a null event type.
         */
        public static CardType getCardType(ScheduleWhenModel.EventType eventTypeValue)
        {
            for (CardType type : CardType.values())
            {
                if (type.eventType == eventTypeValue)
                {
                    return type;
                }
            }
            return null;
        }

        /**
         * Returns the localized label so the card selector displays it; getCardType(String) turns
         * that label back into the constant.
         */
        @Override
        public String toString()
        {
            return this.displayName;
        }

    }
    
    /**
     * Decides which cards createScheduleCard builds; fixed for the life of the control.
     */
    private final FCOTarget target;
    /**
     * Used for the file watcher version check, the repeat interval control and every SQL-backed
     * combo box.
     */
    private final Connection connection;
    /** 
     * Value to returns in {@code getValue()} which holds all property values. 
     **/
    private Value value = new Value();
    /**
     * Last date picked on the once card, kept even while another card is active, so switching back
     * to the once card can restore it into START_DATE.
     */
    private Calendar cacheDelayedStartDate;
    /**
     * Default format for date text placed into value; replaced by customValuesDateFormat when that
     * is set.
     */
    private final SimpleDateFormat valuesDateFormat;
    /**
     * Default pattern source for the date picker controls; replaced by customControlDateFormat
     * when that is set.
     */
    private final SimpleDateFormat controlDateFormat;
    /**
     * Null means use the matching default format above.
     */
    private SimpleDateFormat customValuesDateFormat, customControlDateFormat;
    /**
     * Never null once the constructor finishes, because setModel swaps a null argument for a fresh
     * model.
     */
    private ScheduleWhenModel model;
    /**
     * The single listener attached to the current model; kept in a field so setModel can detach it
     * from the prior model before attaching it to the next one.
     */
    private PropertyChangeListener delegateChangelistener;
    
    /**
     * Id combo box used for queue agents; unlike the other combos it is built with isSimpleId
     * false.
     */
    protected class adminSqlComboBoxActionControl extends IdSqlComboBoxActionControl
    {
        public adminSqlComboBoxActionControl(String  name,
                                       String  label,
                                       Connection connection,
                                       String query,
                                       Map<String, Object>  dataMap,
                                       String  selected,
                                       boolean editable,
                                       boolean isSimpleId) {
            super(name, label, connection, query, dataMap, selected, editable, isSimpleId);
        }

        /**
         * Turns error raising off before the model loads, so a failing agent query does not raise
         * an error here; getEventAgentActionControl then inspects isLoaded to choose a text box
         * fallback.
         */
        @Override
        protected SQLComboxModel createModel(String name, String label, Map<String, Object> map1, String query)
        {
            setRaiseError(false);
            return new IdSQLComboxModel(name, label, map1, query);
        }
    }

    /**
     * Internal event bus: every listener in this class registers here, and events arrive only from
     * the current model through delegateChangelistener. Each create or get method adds listeners
     * on each call, and nothing here removes them.
     */
    private final PropertyChangeSupport propertyChangeDelegate = 
        new PropertyChangeSupport(this);
    /**
     * Null until the first getUI call builds it.
     */
    private CardLayoutActionControl cardActionControl;
    /**
     * Card type to panel map handed to the card layout; filled in createScheduleCard according to
     * target and fileWatcherAllowed.
     */
    private Map<CardType, ActionControl> cardMap;
    private CardLayoutPanel.Type type;
    private String cardLayoutTitle;
    /**
     * True when DBUtil.checkVersion accepts the connection against version 11.2; computed once, so
     * the file watcher card depends on the connection given at construction.
     */
    private final boolean fileWatcherAllowed;
    /**
     * Set once getUI has attempted to build the cards, so the build runs at most once.
     */
    private boolean layedOut = false;
 
    /**
     * Construct an {@code ScheduleWhenActionControl} containing a card.
     * @param type the layout type
     * @param target the target
     * @param connection the database connection
     */
    public ScheduleWhenActionControl(String name,
                               String label,
                               CardLayoutPanel.Type type,
                               String cardLayoutTitle,
                               FCOTarget target,
                               Connection connection)
    {
        super(name, label);
        this.type = type;
        this.cardLayoutTitle = cardLayoutTitle;
        cardActionControl = null;
        this.target = target;
        this.connection = connection;
        
        // The version check runs against the live connection during construction, before any UI
        // exists.
        this.fileWatcherAllowed = DBUtil.checkVersion(connection, null, new Version("11.2"));
        
        value                   = new Value();
        cacheDelayedStartDate   = null;
        
        valuesDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        controlDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        customValuesDateFormat = null;
        customControlDateFormat = null;
        
        // Forwards each model event unchanged to propertyChangeDelegate, so every listener in this
        // class sees model changes without binding to a particular model instance.
        delegateChangelistener = new PropertyChangeListener() 
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt) 
            {
                propertyChangeDelegate.firePropertyChange(
                    evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
            }
        };
        // Clearing model first makes setModel see a change from null, so it attaches the
        // forwarding listener and fires. The value-updating listener is registered only after this
        // call, so events raised during this first setModel do not reach value.
        model = null;
        setModel(new ScheduleWhenModel());
        
        // Keeps value in step with the model: each model property is stored under its getValueName
        // key as text, and some also refresh a derived spec entry.
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Property.valueOf requires the event name to be a Property constant name.
                ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                String modelProperty = property.getValueName();
                Object newValue = evt.getNewValue();
                // castToString turns dates into formatted text and other objects into toString
                // text; a null result removes the key.
                updateValueProperty(modelProperty, castToString(property, newValue));
                switch (property)
                {
                    // Either half of the schedule id rebuilds SCHEDULE_SPEC from the model, so
                    // value holds the combined spec after each half changes.
                    case SCHEDULE_OWNER:
                    case SCHEDULE_NAME:
                        String scheduleSpec = model.makeScheduleSpec();
                        updateValueProperty(ScheduleWhenModel.SCHEDULE_SPEC, scheduleSpec);
                        break;
                    // Queue fields and file watcher fields share one derived entry, QUEUE_SPEC,
                    // built by makeQueueSpec.
                    case EVENT_QUEUE_OWNER:
                    case EVENT_QUEUE_NAME:
                    case EVENT_QUEUE_AGENT:
                    case FILE_WATCHER_NAME:
                    case FILE_WATCHER_OWNER:
                        String queueSpec = model.makeQueueSpec();
                        updateValueProperty(ScheduleWhenModel.QUEUE_SPEC, queueSpec);
                        break;
                    default:
                        // intentional. No-additional manipulation required.
                }
                // Own listeners are notified only after value is updated, so a getValue call from
                // them already sees the change.
                firePropertyChangeListeners();
            }

        });        
    }
    
    /**
     * Update the value of a property.
     * @param property the property's name
     * @param value the property's value
     */
    protected void updateValueProperty(String property, String value)
    {
        // A null value removes the key, so properties the model has cleared disappear from value
        // instead of staying as stale text.
        if (value != null)
        {
            this.value.add(property, value);
        }
        else
        {
            this.value.remove(property);
        }
    }
    
    /**
     * Construct an {@code ScheduleWhenActionControl} containing a card.
     * @param type the layout type
     * @param cardLayoutTitle the title of the card layout
     * @param target the target
     * @param connection the database connection
     */
    public ScheduleWhenActionControl(CardLayoutPanel.Type type,
                               String cardLayoutTitle,
                               FCOTarget target,
                               Connection connection)
    {
        // Delegates with a null name and label.
        this(null, null, type, cardLayoutTitle, target, connection);
    }
    
    /**
     * Get the ActionControl for the calendar panel
     * @return {@code ActionControl}
     */
    protected ActionControl getCalendarPanel()
    {
        // Returns a new, empty PropertyPanelActionControl on each call.
        return new PropertyPanelActionControl();
    }
    
    /** Set the format used to return property values. */
    public void setValuesDateFormat(SimpleDateFormat format)
    {
        // Read on every formatCalendarValue call, so it applies from the next change on; null
        // returns to the default pattern. The instance is used directly, and formatCalendarValue
        // replaces its calendar.
        this.customValuesDateFormat = format;
    }
    
    /** Set the format used within the UI. */
    public void setControlDateFormat(SimpleDateFormat format)
    {
        // Read only when date controls are created, which happens in the first getUI call; setting
        // it afterwards does not affect controls already built.
        this.customControlDateFormat = format;
    }
    
    private SimpleDateFormat getControlDateFormat()
    {
        SimpleDateFormat source = this.customControlDateFormat != null?
            this.customControlDateFormat:this.controlDateFormat;
        // Each control gets its own SimpleDateFormat because the class holds a mutable calendar;
        // only the pattern is carried over, not the source format's time zone or locale.
        SimpleDateFormat result = new SimpleDateFormat(source.toPattern());
        return result;
    }
    

    @Override
    public Value getValue()
    {
        // Returns the live instance; the constructor's listener keeps changing it in place as the
        // model changes.
        return this.value;
    }

    @Override
    public CardLayoutPanel getUI()
    {
        // Builds the cards on the first call only. The finally block marks the layout as done even
        // if building throws, so later calls do not retry.
        if (!layedOut)
        {
            try
            {
                cardActionControl = this.createScheduleCard();
            }
            finally
            {
                layedOut = true;
            }
        }
        
        return cardActionControl.getUI();
    }

    @Override
    public void setEditable(boolean isEditable)
    {
        // Forwards to the card control, which exists only after getUI has been called.
        this.cardActionControl.setEditable(isEditable);
    }
    
    /**
     * Get the model for managing data of this UI.
     * 
     * @return the model for managing schedule data
     */
    public ScheduleWhenModel getModel()
    {
        return this.model;
    }
    
    /**
     * Set the model for managing data of this UI.
     *  
     * @param model the model for managing schedule data
     */
    public void setModel(ScheduleWhenModel model)
    {
        // Passing the current model does nothing; null is replaced by a fresh model. The
        // forwarding listener moves from the prior model to the new one, then the new model's
        // firePropertyChangeListeners is called with the prior model (possibly null), and whatever
        // it fires reaches the controls and value through the delegate.
        ScheduleWhenModel priorModel = this.model;
        if (model != priorModel)
        {
            if (priorModel != null)
            {
                priorModel.removePropertyChangeListener(delegateChangelistener);
            }

            this.model = model != null? model:(new ScheduleWhenModel());
            this.model.addPropertyChangeListener(delegateChangelistener);
            this.model.firePropertyChangeListeners(priorModel);
        }
    }
    
    /**
     * Get a SQL query string that is declared in this class' properties resource file.
     * @param connection the database connection
     * @param queryTag the property producing the query string
     * @return {@code String}
     */
    protected String getQuery(Connection connection, String queryTag)
    {
        // Passing this class rather than getClass() means queries are looked up relative to
        // ScheduleWhenActionControl even in subclasses.
        return Utils.getQuery(ScheduleWhenActionControl.class, connection, queryTag);
    }
     
    /**
     * Creates an ActionControl panel that contains optional form UIs.
     * @return the panel to host the optional form UIs
     */
    protected CardLayoutActionControl createScheduleCard()
    {
        // Anonymous ArrayMap filled in its instance initializer. A job target gets immediate,
        // once, calendar, queue, optional file watcher and schedule cards; a schedule target on a
        // database failing the version check gets only calendar and queue. Each create method also
        // registers listeners on the delegate.
        this.cardMap = new ArrayMap<CardType, ActionControl>()
        {
            {
                if (target == FCOTarget.JOB)
                {
                    put(CardType.IMMEDIATE, createImmediatePanel());
                    put(CardType.ONCE, createOncePanel());
                }
                put(CardType.CALENDAR, createCalendarPanel());
                put(CardType.QUEUE, createQueueEventPanel());
                if (fileWatcherAllowed)
                {
                    put(CardType.FILE_WATCHER, createFileWatcherEventPanel());
                }
                if (target == FCOTarget.JOB)
                {
                    put(CardType.SCHEDULE, createSchedulePanel());
                }
            }
        };

        // Null name and label; the layout type and title come from the constructor.
        final CardLayoutActionControl scheduleCard =
            new CardLayoutActionControl(null, null, type, cardLayoutTitle, this.cardMap);
        
        // Fixed preferred size of 410 by 196 pixels for the card area.
        scheduleCard.getUI().setPreferredSize(new Dimension(410, 196));
        // Shows the card for the model's current event type. If the target has no card for it,
        // such as IMMEDIATE for a schedule target, getCardType returns null and null is passed to
        // setSelected.
        scheduleCard.setSelected(CardType.getCardType(model.getEventType()));        
        // A card switch by the user becomes an EVENT_TYPE change on the model; that change comes
        // back through the delegate to the listener below, which selects the same card again.
        scheduleCard.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // The card value text is resolved by label or by constant name; an empty string
                // becomes null first.
                CardType cardType = CardType.getCardType(
                    castEmptyToNull( (newValue != null? (String)newValue.get():null) ));
                EventType eventType = (cardType != null)?cardType.getEventType():null;
                model.setProperty(Property.EVENT_TYPE, eventType);
                // Restoring the cached date is what lets the once card keep its own date even
                // though START_DATE is shared with the optional start date on the other cards; a
                // null cache is passed on as is.
                if (eventType == EventType.DELAYED) 
                {
                    // When switching to the Date card once type, restore the start date.
                    model.setProperty(Property.START_DATE, cacheDelayedStartDate);
                }
            }

        });
        // Model-to-UI direction for the card choice. Any exception, including events not named
        // after a Property, is swallowed so one bad event cannot break the others.
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                    if (property == Property.EVENT_TYPE)
                    {
                        ScheduleWhenModel.EventType eventType = 
                            (ScheduleWhenModel.EventType)evt.getNewValue();
                        CardType cardType = CardType.getCardType(eventType);
                        scheduleCard.setSelected(cardType);
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return scheduleCard;
    }
    
    /**
     * Create the Layout panel for {@code EventType#IMMEDIATE}.
     * @return {@code ActionControl}
     */
    protected ActionControl createImmediatePanel()
    {
        // Immediate execution needs no inputs, so the panel has no child controls.
        PropertyPanelActionControl panel = new PropertyPanelActionControl();
        return panel;
    }
    
    /**
     * Create the Layout panel for {@code EventType#DELAYED}.
     * @return {@code ActionControl}
     */
    protected ActionControl createOncePanel()
    {
        // Single-date panel holding only the delayed start date picker.
        PropertyPanelActionControl panel = new PropertyPanelActionControl();
        panel.addChildControls( new ArrayList<ActionControl>()
        {
            {
                add(getDelayedStartDateActionControl());
            }
        });
        return panel;
    }
    
    /**
     * Create the Layout panel for {@code EventType#REPEATING}.
     * @return {@code ActionControl}
     */
    protected ActionControl createCalendarPanel()
    {
        // Repeat interval first, then the optional start and end date group.
        PropertyPanelActionControl panel = 
            new PropertyPanelActionControl();
        panel.addChildControls( new ArrayList<ActionControl>()
        {
            {
                add(getRepeatIntervalActionControl());
                add(getCalendarGroupActionControl());
            }
        });
        return panel;
    }
    
    /**
     * Create the Layout panel for {@code EventType#QUEUE_EVENT}.
     * @return {@code ActionControl}
     */
    protected ActionControl createQueueEventPanel()
    {
        // Queue, agent and condition controls followed by the optional date group. Each card calls
        // getCalendarGroupActionControl separately, so each has its own date pickers, all bound to
        // the same START_DATE and END_DATE properties and kept in step through the delegate.
        PropertyPanelActionControl panel = 
            new PropertyPanelActionControl();
        panel.addChildControls( new ArrayList<ActionControl>()
        {
            {
                add(getEventQueueIdActionControl());
                add(getEventAgentActionControl());
                add(getEventConditionActionControl());
                add(getCalendarGroupActionControl());
            }
        });
        return panel;
    }
    
    /**
     * Create the Layout panel for {@code EventType#FILE_EVENT}.
     * @return {@code ActionControl}
     */
    protected ActionControl createFileWatcherEventPanel()
    {
        // File watcher and condition controls followed by the optional date group; the condition
        // control is also a separate instance from the queue card's one.
        PropertyPanelActionControl panel = 
            new PropertyPanelActionControl();
        panel.addChildControls( new ArrayList<ActionControl>()
        {
            {
                add(getFileWatcherIdActionControl());
                add(getEventConditionActionControl());
                add(getCalendarGroupActionControl());
            }
        });
        return panel;
    }
    
    /**
     * Create the Layout panel for {@code EventType#NAMED_SCHEDULE}.
     * @return {@code ActionControl}
     */
    protected ActionControl createSchedulePanel()
    {
        // Single combo box choosing an existing schedule by owner and name.
        PropertyPanelActionControl panel = 
            new PropertyPanelActionControl();
        panel.addChildControls( new ArrayList<ActionControl>()
        {
            {
                add(getScheduleIdActionControl());
            }
        });
        return panel;
    }
    
    /**
     * Create the Group control for calendar information.
     * @return {@code ActionControl}
     */
    protected ActionControl getCalendarGroupActionControl()
    {
        // The child list is built once here and returned by every getChildControls call on the
        // group.
        final List<ActionControl> group = 
            new ArrayList<ActionControl>()
            {
                {
                    add(getOptionalStartDateActionControl());
                    add(getOptionalEndDateActionControl());
                }
            };
        return new GroupActionControl()
        {

            @Override
            public List<ActionControl> getChildControls()
            {
                return group;
            }

        };
    }
    
    /**
     * Create a Start Date control for an EventType of EventType.DELAYED
     * @return {@code ActionControl}
     */
    protected ActionControl getDelayedStartDateActionControl()
    {
        // Starts from the model's current START_DATE, which may be null.
        final ScheduleWhenModel.Property PROPERTY = Property.START_DATE;
        Calendar calendar = (Calendar)model.getProperty(PROPERTY);
        final CalendarActionControl control =
            new CalendarActionControl(PROPERTY.toString(), 
            SchedulerArb.getString("SCHEDULEWHEN_PANEL_START_DATE_LABEL"), 
                calendar, getControlDateFormat());
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Any non-null event value is replaced by the control's Calendar, so the model and
                // cache always receive a Calendar or null.
                Object newValue = (Object)evt.getNewValue();
                if (newValue != null)
                {
                    newValue = control.getCalendar(); 
                }
                // The cache is updated even when another card is active, so the date survives card
                // switches.
                cacheDelayedStartDate = (Calendar) newValue;
                // Writes to the model only while DELAYED is active; otherwise the hidden once card
                // would overwrite the start date shown by the optional start date controls on the
                // other cards.
                if (model.getEventType() == EventType.DELAYED) 
                {
                    model.setProperty(PROPERTY, newValue);
                }
            }

        });
        // Model-to-UI direction: any START_DATE change, from this or any other card, is pushed
        // into this picker.
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // A null calendar is passed to control.set as is; any exception here is
                        // swallowed by the catch below.
                        Calendar calendar = (Calendar)evt.getNewValue();;
                        control.set(calendar);
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    /**
     * Create an optional Start Date control.
     * @return {@code ActionControl}
     */
    protected ActionControl getOptionalStartDateActionControl()
    {
        // Shared START_DATE property, also edited by the delayed start date control.
        final ScheduleWhenModel.Property PROPERTY = Property.START_DATE;
        final Calendar startDate = (Calendar)model.getProperty(PROPERTY);
        final CalendarActionControl startDateControl =
            new CalendarActionControl(PROPERTY.toString(), 
            SchedulerArb.getString("SCHEDULEWHEN_PANEL_START_DATE_LABEL"), 
                startDate, this.getControlDateFormat());
        
        // The optional checkbox starts ticked only when the model already has a start date.
        final OptionalActionControl control = 
            new OptionalActionControl(startDate != null, startDateControl);
        
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {                
                // A null event value means the option was unticked, which clears START_DATE;
                // otherwise the picker's Calendar is taken.
                Object newValue = (Object)evt.getNewValue();
                if (newValue != null)
                {
                    newValue = startDateControl.getCalendar(); 
                }
                // Unlike the delayed control, this writes regardless of the active event type.
                model.setProperty(PROPERTY, newValue);
            }

        });
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // A null date unticks the option and resets the picker; a date ticks it
                        // and shows that date.
                        Calendar newValue = (Calendar)evt.getNewValue();
                        if (newValue == null)
                        {
                            control.set(false);
                            startDateControl.reset();
                        }
                        else
                        {
                            control.set(true);
                            startDateControl.set(newValue);
                        }
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    /**
     * Create an optional End Date control.
     * @return {@code ActionControl}
     */
    protected ActionControl getOptionalEndDateActionControl()
    {
        // END_DATE has only these optional controls, one per card that carries the date group.
        final ScheduleWhenModel.Property PROPERTY = Property.END_DATE;
        final Calendar endDate = (Calendar)model.getProperty(PROPERTY);
        final CalendarActionControl endDateControl =
            new CalendarActionControl(PROPERTY.toString(), 
            SchedulerArb.getString("SCHEDULEWHEN_PANEL_END_DATE_LABEL"), 
                endDate, this.getControlDateFormat());
        
        // Starts ticked only when the model already has an end date.
        final OptionalActionControl control = 
            new OptionalActionControl(endDate != null, endDateControl);
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {                
                // Null (unticked) clears END_DATE; otherwise the picker's Calendar is stored.
                Object newValue = (Object)evt.getNewValue();
                if (newValue != null)
                {
                    newValue = endDateControl.getCalendar(); 
                }
                model.setProperty(PROPERTY, newValue);
            }

        });
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // Mirrors the start date logic: null unticks and resets, a date ticks and
                        // displays it.
                        Calendar newValue = (Calendar)evt.getNewValue();
                        if (newValue == null)
                        {
                            control.set(false);
                            endDateControl.reset();
                        }
                        else
                        {
                            control.set(true);
                            endDateControl.set(newValue);
                        }
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    /**
     * Create a Repeat Interval control for an EventType of calendar scheduling.
     * @return {@code RepeatIntervalActionControl}
     */
    protected ActionControl getRepeatIntervalActionControl()
    {
        // The repeat interval is kept as text; the control receives the connection in addition to
        // the current value.
        final ScheduleWhenModel.Property PROPERTY = Property.REPEAT_INTERVAL;
        final RepeatIntervalActionControl control =
            new RepeatIntervalActionControl(PROPERTY.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_REPEAT_INTERVAL_LABEL"), 
                connection, (String)model.getProperty(PROPERTY));
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // The control reports a Value whose text is the interval; empty text is stored as
                // null so the property is cleared rather than set to "".
                String repeatInterval = (newValue != null)?(String)newValue.get():null;    
                model.setProperty(PROPERTY, castEmptyToNull(repeatInterval));
            }

        });
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // Model-to-UI direction; a null interval is passed to control.set as is.
                        String repeatInterval = (String)evt.getNewValue();
                        control.set(repeatInterval);
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    /**
     * Create a Condition control for EventType.QUEUE_EVENT or EventType.FILE_EVENT.
     * @return {@code ActionControl}
     */
    protected ActionControl getEventConditionActionControl()
    {
        // One condition property serves both the queue and the file watcher cards.
        final ScheduleWhenModel.Property PROPERTY = Property.EVENT_CONDITION;
        final TextBoxActionControl control =
            new TextBoxActionControl(PROPERTY.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_CONDITION_LABEL"), 
                    (String)model.getProperty(PROPERTY));
        
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // Empty text clears the condition in the model.
                String condition = (newValue != null)?(String)newValue.get():null;    
                model.setProperty(PROPERTY, castEmptyToNull(condition));
            }

        });
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // Pushes model changes back into every condition text box instance.
                        String event = (String)evt.getNewValue();
                        control.set(event);
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    /**
     * Create a select control listing the available agents.
     * @return {@code ActionControl}
     */
    protected ActionControl getEventAgentActionControl()
    {
        // The agent is stored as a plain name, not as an owner/name pair.
        final ScheduleWhenModel.Property PROPERTY = Property.EVENT_QUEUE_AGENT;

        // Create a combo box with agent options
        String query = getQuery(connection, "getAgents");
        // Current agent name, or null, used as the initial selection after null becomes "".
        String event = (String)model.getProperty(PROPERTY);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Not editable, and built with isSimpleId false, unlike the queue, file watcher and
        // schedule combos.
        final adminSqlComboBoxActionControl sqlControl =
            new adminSqlComboBoxActionControl(PROPERTY.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_AGENT_LABEL"), connection,
                    query, dataMap, castNullToEmpty(event), false, false);
        
        // Create a text box for an agent value when querying for agentOptions fails.
        final TextBoxActionControl textControl =
            (sqlControl.isLoaded() == null || sqlControl.isLoaded())? 
                null:
                new TextBoxActionControl(PROPERTY.toString(), 
                    SchedulerArb.getString("SCHEDULEWHEN_PANEL_AGENT_LABEL"), 
                        castNullToEmpty(event));
        
        // The text box or combo choice is made once at creation and is not revisited.
        final ActionControl control = (textControl != null)?textControl:sqlControl;
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                String agent = (newValue != null)?(String)newValue.get():null;
                // Text box input is stored as typed, with empty as null; a combo selection is an
                // id, and only its name part is stored through getName.
                if (textControl != null)
                {
                    model.setProperty(PROPERTY, castEmptyToNull(agent));
                }               
                else
                {
                    model.setProperty(PROPERTY, getName(castEmptyToNull(agent))); 
                }
            }

        });
        
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    ScheduleWhenModel.Property property = Property.valueOf(evt.getPropertyName());
                    if (property == PROPERTY)
                    {
                        // The stored name is wrapped back into an id with no owner, so it matches
                        // the combo entries; null becomes "", which clears the selection.
                        String agent = (String)evt.getNewValue();
                        if (textControl != null)
                        {
                            textControl.set(castNullToEmpty(agent));
                        }
                        else
                        {
                            String id = makeIdentifier(null, agent);
                            sqlControl.setSelected(castNullToEmpty(id));
                        }                        
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        
        return control;    
    }

    /**
     * Create a select control listing the available queues.
     * @return {@code ActionControl}
     */
    protected ActionControl getEventQueueIdActionControl()
    {
        // Queue owner and name live as two model properties but are edited through one combo of
        // qualified ids.
        final ScheduleWhenModel.Property EVENT_QUEUE_OWNER = Property.EVENT_QUEUE_OWNER;
        final ScheduleWhenModel.Property EVENT_QUEUE_NAME = Property.EVENT_QUEUE_NAME;

        String query = getQuery(connection, "getAdvancedQueues");
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Builds the initial selection id from both halves; null if both are null.
        String queueId = makeIdentifier((String)model.getProperty(EVENT_QUEUE_OWNER), 
            (String)model.getProperty(EVENT_QUEUE_NAME));
        
        // Built with isSimpleId true and not editable; its control name joins the two property
        // names with an underscore.
        final SqlComboBoxActionControl control =
            new IdSqlComboBoxActionControl(EVENT_QUEUE_OWNER.toString() + UNDERSCORE +
                EVENT_QUEUE_NAME.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_QUEUE_LABEL"), 
                    connection, query, dataMap, castNullToEmpty(queueId), false, true);
        
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // Splits the selected id into owner and name. The two setProperty calls fire two
                // events, and between them the model still holds the old name.
                String queueId = castEmptyToNull((newValue != null)?(String)newValue.get():null);
                model.setProperty(EVENT_QUEUE_OWNER, getOwner(queueId));
                model.setProperty(EVENT_QUEUE_NAME, getName(queueId));                                
            }

        });
        
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    Property property = Property.valueOf(evt.getPropertyName());
                    // Rebuilds the id from both current model values rather than from the event
                    // value, because either half alone cannot form the id.
                    switch (property)
                    {
                        case EVENT_QUEUE_OWNER:
                        case EVENT_QUEUE_NAME:
                            String owner = (String)model.getProperty(EVENT_QUEUE_OWNER);
                            String name = (String)model.getProperty(EVENT_QUEUE_NAME);
                            String id = makeIdentifier(owner, name);
                            control.setSelected(castNullToEmpty(id));
                            break;
                        default:
                            //intentional do nothing;
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }

    /**
     * Create a select control listing the available File Watchers.
     * @return {@code ActionControl}
     */
    protected ActionControl getFileWatcherIdActionControl()
    {
        // Same owner/name split and join pattern as the queue control, for file watchers.
        final ScheduleWhenModel.Property FILE_WATCHER_OWNER = Property.FILE_WATCHER_OWNER;
        final ScheduleWhenModel.Property FILE_WATCHER_NAME = Property.FILE_WATCHER_NAME;

        String query = getQuery(connection, "getFileWatchers");
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Initial selection from the model's file watcher owner and name, or null when both are
        // missing.
        String fileWatcherId = makeIdentifier((String)model.getProperty(FILE_WATCHER_OWNER), 
            (String)model.getProperty(FILE_WATCHER_NAME));
        
        final SqlComboBoxActionControl control =
            new IdSqlComboBoxActionControl(FILE_WATCHER_OWNER.toString() + UNDERSCORE +
                FILE_WATCHER_NAME.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_FILE_WATCHER_LABEL"), 
                    connection, query, dataMap, 
                        castNullToEmpty(fileWatcherId), false, true);
        
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // A cleared selection becomes null, which getOwner and getName turn into null for
                // both halves.
                String fileWatcherId = castEmptyToNull((newValue != null)?(String)newValue.get():null);
                model.setProperty(FILE_WATCHER_OWNER, getOwner(fileWatcherId));
                model.setProperty(FILE_WATCHER_NAME, getName(fileWatcherId));                                
            }

        });
        
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    Property property = Property.valueOf(evt.getPropertyName());
                    switch (property)
                    {
                        // Either half changing reselects the combo using both current halves.
                        case FILE_WATCHER_OWNER:
                        case FILE_WATCHER_NAME:
                            String owner = (String)model.getProperty(FILE_WATCHER_OWNER);
                            String name = (String)model.getProperty(FILE_WATCHER_NAME);
                            String id = makeIdentifier(owner, name);
                            control.setSelected(castNullToEmpty(id));
                            break;
                        default:
                            //intentional do nothing;
                    }
                    
                } catch (Exception ignore) {}
                
            }

        });
        
        return control;
    }

    /**
     * Create a select control listing the available schedules.
     * @return {@code ActionControl}
     */
    protected ActionControl getScheduleIdActionControl()
    {
        // Same owner/name pattern again, for named schedules; only created for job targets.
        final ScheduleWhenModel.Property SCHEDULE_OWNER = Property.SCHEDULE_OWNER;
        final ScheduleWhenModel.Property SCHEDULE_NAME = Property.SCHEDULE_NAME;

        String query = getQuery(connection, "getSchedules");
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Initial selection from the model's schedule owner and name.
        String scheduleId = makeIdentifier((String)model.getProperty(SCHEDULE_OWNER),
            (String)model.getProperty(SCHEDULE_NAME));
        
        final SqlComboBoxActionControl control =
            new IdSqlComboBoxActionControl(SCHEDULE_OWNER.toString() + UNDERSCORE +
                SCHEDULE_NAME.toString(), 
                SchedulerArb.getString("SCHEDULEWHEN_PANEL_SCHEDULE_LABEL"), 
                    connection, query, dataMap, 
                        castNullToEmpty(scheduleId), false, true);
        
        control.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                final Value newValue = 
                    (Value)evt.getNewValue();
                // Splitting the id updates SCHEDULE_OWNER, then SCHEDULE_NAME; each change also
                // rebuilds SCHEDULE_SPEC through the constructor's listener.
                String scheduleId = castEmptyToNull((newValue != null)?(String)newValue.get():null);
                model.setProperty(SCHEDULE_OWNER, getOwner(scheduleId));
                model.setProperty(SCHEDULE_NAME, getName(scheduleId));                                
            }

        });
        
        propertyChangeDelegate.addPropertyChangeListener(new PropertyChangeListener()
        {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                try 
                {
                    Property property = Property.valueOf(evt.getPropertyName());
                    switch (property)
                    {
                        // Reselects the schedule combo from both model halves on either change.
                        case SCHEDULE_OWNER:
                        case SCHEDULE_NAME:
                            String owner = (String)model.getProperty(SCHEDULE_OWNER);
                            String name = (String)model.getProperty(SCHEDULE_NAME);
                            String id = makeIdentifier(owner, name);
                            control.setSelected(castNullToEmpty(id));
                            break;
                        default:
                            //intentional do nothing;
                    }
                    
                } catch (Exception ignore) {}
            }

        });
        return control;
    }
    
    //*** HELPERS

    // Convert a structured name to a simple id naming format. 
    private String makeIdentifier(String owner, String name)
    {
        // Both parts null gives null without building an identifier; otherwise QualifiedIdentifier
        // joins them with getId(TRUE), and an empty result is also turned into null.
        String id = null;
        if (owner != null || name != null)
        {
            QualifiedIdentifier qid = new QualifiedIdentifier(owner, name);
            id = qid.getId(Boolean.TRUE);
        }
        return castEmptyToNull(id);
    }

    // Acquire the owner from the id.
    private String getOwner(String id)
    {
        // Parses a qualified id and returns its user part via getId(FALSE); a null id or an empty
        // result gives null.
        String value = null;
        if (id != null)
        {
            QualifiedIdentifier qid = new QualifiedIdentifier(id);
            value = qid.getUserNameId().getId(Boolean.FALSE);
        }
        return castEmptyToNull(value);
    }

    // Acquire the name from the id.
    private String getName(String id)
    {
        // Parses a qualified id and returns its object name part via getId(FALSE); a null id or an
        // empty result gives null.
        String value = null;
        if (id != null)
        {
            QualifiedIdentifier qid = new QualifiedIdentifier(id);
            value = qid.getObjectNameId().getId(Boolean.FALSE);
        }
        return castEmptyToNull(value);
    }
    
    /**
     * Property values are designed to return text. If the object value is not a String then
     * translation is required...
     * @param property the specified property to cast
     * @param propertyValue the value to cast 
     * @return {@code String} representation of valueProperty
     */
    protected String castToString(ScheduleWhenModel.Property property, Object propertyValue)
    {
        // Null stays null, which makes updateValueProperty remove the key. START_DATE and END_DATE
        // must hold Calendar objects for the cast below; every other property, such as an
        // EventType, becomes its toString text.
        String value = null;
        if (propertyValue != null)
        {
            switch (property)
            {
                case START_DATE:
                case END_DATE:
                    value = this.formatCalendarValue((Calendar)propertyValue);
                    break;
                default:
                    value = propertyValue.toString();
            }
        }
        return value;
    }
    
    /**
     * Format a date with respect to the values date format. If a format is not
     * specified, a format of DEFAULT_DATE_FORMAT is defaulted.
     * @param calendar the instance to format
     * @return {@code String} representing the instance; null if calendar is null
     **/
    protected String formatCalendarValue(Calendar calendar)
    {
        String result = null;
        if (calendar != null)
        {
            // The custom format is used directly, not copied, so the setCalendar call below
            // changes the caller's instance.
            SimpleDateFormat format = 
                this.customValuesDateFormat != null?
                    this.customValuesDateFormat:this.valuesDateFormat;
            // Giving the format the calendar makes the output use the calendar's own time zone
            // instead of the format's.
            format.setCalendar(calendar);
            Date date = calendar.getTime();
            result = format.format(date);
            // With the default pattern the zone is always appended, so the result looks like
            // "yyyy-MM-dd HH:mm:ss" output followed by a space and an ID such as "UTC". A custom
            // pattern gets the zone appended only when it contains no 'z' letter.
            boolean addZone = this.customValuesDateFormat == null;
            if (!addZone)
            {
                String pattern = this.customValuesDateFormat.toPattern();
                addZone = pattern == null || !pattern.contains(TIMEZONE_FIELD);
            }
            if (addZone)
            {
                // Add the Zone to the formatted result
                TimeZone zone = calendar.getTimeZone();
                result += WHITESPACE + zone.getID();
            }
        }
        return result;
    }

    // Cast an empty String to null...
    private static String castEmptyToNull(String skcolumn)
    {
        // Only a zero-length string becomes null; whitespace-only text is returned unchanged.
        return (skcolumn != null && skcolumn.length() <= 0)?
            null:skcolumn;
    }

    // Cast a null to an empty String
    private static String castNullToEmpty(String skcolumn)
    {
        // Used where controls take an initial or selected text, so null shows as an empty value.
        return skcolumn != null? skcolumn:EMPTY_STRING;    
    }
    
    
}
