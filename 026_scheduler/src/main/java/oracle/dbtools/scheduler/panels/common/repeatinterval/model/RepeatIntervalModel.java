/*
 * Keeps the clause models of one repeat interval expression in a map keyed by clause type, and
 * coordinates them; the map fills as each ClauseModel calls registerClauseModel. Changes flow
 * through fireRepeatIntervalModelEvent in three steps. First preRepeatIntervalChanged clears or
 * prunes the clauses that depend on the changed one, then the listeners are notified, then the
 * postRepeatIntervalChanged hook runs. The context given to the constructor supplies the database
 * connection used to list named schedules and the version used to rate clause complexity. The
 * constants give property ids and the numeric bounds for each clause.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ClauseComplexity;

public class RepeatIntervalModel {
  /**
   * Property ids run from 0 to 27 in MAX/MIN pairs: the even id is the maximum of a clause and the
   * next odd id is the minimum of the same clause.
   */
  public static final int MAX_INTERVAL_PROPERTY = 0;
  public static final int MIN_INTERVAL_PROPERTY = 1;

  public static final int MAX_SETPOS_PROPERTY = 2;
  public static final int MIN_SETPOS_PROPERTY = 3;

  public static final int MAX_PERIODS_PROPERTY = 4;
  public static final int MIN_PERIODS_PROPERTY = 5;
  public static final int MAX_PERIOD_PROPERTY = 6;
  public static final int MIN_PERIOD_PROPERTY = 7;
  public static final int MAX_BYPERIOD_PROPERTY = 8;
  public static final int MIN_BYPERIOD_PROPERTY = 9;
  public static final int MAX_BYSUBPERIOD_PROPERTY = 10;
  public static final int MIN_BYSUBPERIOD_PROPERTY = 11;

  public static final int MAX_YEARDAY_PROPERTY = 12;
  public static final int MIN_YEARDAY_PROPERTY = 13;
  public static final int MAX_WEEKNO_PROPERTY = 14;
  public static final int MIN_WEEKNO_PROPERTY = 15;
  public static final int MAX_MONTHDAY_PROPERTY = 16;
  public static final int MIN_MONTHDAY_PROPERTY = 17;
  public static final int MAX_MONTH_PROPERTY = 18;
  public static final int MIN_MONTH_PROPERTY = 19;
  public static final int MAX_DAY_PROPERTY = 20;
  public static final int MIN_DAY_PROPERTY = 21;
  public static final int MAX_HOUR_PROPERTY = 22;
  public static final int MIN_HOUR_PROPERTY = 23;
  public static final int MAX_MINUTE_PROPERTY = 24;
  public static final int MIN_MINUTE_PROPERTY = 25;
  public static final int MAX_SECOND_PROPERTY = 26;
  public static final int MIN_SECOND_PROPERTY = 27;

  /**
   * Upper INTERVAL limits per frequency; finer frequencies allow larger counts, from 49 for WEEKLY
   * up to 7999 for SECONDLY.
   */
  public static final int YEARLY_MAX_INTERVAL_VALUE = 99;
  public static final int MONTHLY_MAX_INTERVAL_VALUE = 99;
  public static final int WEEKLY_MAX_INTERVAL_VALUE = 49;
  public static final int DAILY_MAX_INTERVAL_VALUE = 199;
  public static final int HOURLY_MAX_INTERVAL_VALUE = 1999;
  public static final int MINUTELY_MAX_INTERVAL_VALUE = 2999;
  public static final int SECONDLY_MAX_INTERVAL_VALUE = 7999;
  public static final int DEFAULT_MAX_INTERVAL_VALUE = 999;

  /**
   * The overall INTERVAL maximum is the largest per-frequency cap, 7999, so every per-frequency
   * limit fits inside it.
   */
  public static final int MAX_INTERVAL_VALUE = SECONDLY_MAX_INTERVAL_VALUE;
  public static final int MIN_INTERVAL_VALUE = 1;
  /**
   * BYSETPOS is symmetric around zero, from -9999 to 9999.
   */
  public static final int MAX_SETPOS_VALUE = 9999;
  public static final int MIN_SETPOS_VALUE = -9999;
  public static final int MAX_PERIODS_VALUE = 100;
  public static final int MIN_PERIODS_VALUE = 1;
  public static final int MAX_PERIOD_VALUE = 100;
  public static final int MIN_PERIOD_VALUE = 1;
  public static final int MAX_BYPERIOD_VALUE = 100;
  public static final int MIN_BYPERIOD_VALUE = 1;
  public static final int MAX_BYSUBPERIOD_VALUE = 100;
  public static final int MIN_BYSUBPERIOD_VALUE = 1;

  /**
   * BYYEARDAY accepts values from -366 to 366, so negative positions are valid; BYWEEKNO,
   * BYMONTHDAY and BYMONTH start at 1 instead.
   */
  public static final int MAX_YEARDAY_VALUE = 366;
  public static final int MIN_YEARDAY_VALUE = -366;
  public static final int MAX_WEEKNO_VALUE = 53;
  public static final int MIN_WEEKNO_VALUE = 1;
  public static final int MAX_MONTHDAY_VALUE = 31;
  public static final int MIN_MONTHDAY_VALUE = 1;
  public static final int MAX_MONTH_VALUE = 12;
  public static final int MIN_MONTH_VALUE = 1;
  /**
   * BYDAY ordinal bounds depend on the frequency: from -5 to 5 for MONTHLY and from -53 to 53 for
   * YEARLY; the default bounds equal the YEARLY ones.
   */
  public static final int MONTHLY_MAX_DAY_VALUE = 5;
  public static final int MONTHLY_MIN_DAY_VALUE = -5;
  public static final int YEARLY_MAX_DAY_VALUE = 53;
  public static final int YEARLY_MIN_DAY_VALUE = -53;
  public static final int DEFAULT_MAX_DAY_VALUE = 53;
  public static final int DEFAULT_MIN_DAY_VALUE = -53;

  /**
   * Time-of-day bounds are zero-based: hours run from 0 to 23, and minutes and seconds from 0 to
   * 59.
   */
  public static final int MAX_HOUR_VALUE = 23;
  public static final int MIN_HOUR_VALUE = 0;
  public static final int MAX_MINUTE_VALUE = 59;
  public static final int MIN_MINUTE_VALUE = 0;
  public static final int MAX_SECOND_VALUE = 59;
  public static final int MIN_SECOND_VALUE = 0;

  /**
   * Boxed copy of the event's -1 index marker.
   */
  public static final Integer NON_INDEX = RepeatIntervalModelEvent.NON_INDEX;

  //propertyTable

  //Column 1 in the 2 Dimension array contains the Integer value of a property and
  //Column 2 contains the clause or clauses to which the property applies

  Object[][] propertyTable =
    new Object[][] { new Object[] { MAX_INTERVAL_VALUE, Arrays.asList(new ClauseType[]{ClauseType.INTERVAL}) },
                     new Object[] { MIN_INTERVAL_VALUE, Arrays.asList(new ClauseType[]{ClauseType.INTERVAL}) },
                     new Object[] { MAX_SETPOS_VALUE, Arrays.asList(new ClauseType[]{ClauseType.BYSETPOS}) },
                     new Object[] { MIN_SETPOS_VALUE, Arrays.asList(new ClauseType[]{ClauseType.BYSETPOS}) },
                     new Object[] { MAX_PERIODS_VALUE, ClauseType.PERIODS },
                     new Object[] { MIN_PERIODS_VALUE, ClauseType.PERIODS },
                     new Object[] { MAX_PERIOD_VALUE, ClauseType.PERIOD },
                     new Object[] { MIN_PERIOD_VALUE, ClauseType.PERIOD },
                     new Object[] { MAX_BYPERIOD_VALUE, ClauseType.BYPERIOD },
                     new Object[] { MIN_BYPERIOD_VALUE, ClauseType.BYPERIOD },
                     new Object[] { MAX_BYSUBPERIOD_VALUE, ClauseType.BYSUBPERIOD },
                     new Object[] { MIN_BYSUBPERIOD_VALUE, ClauseType.BYSUBPERIOD },
                     new Object[] { MAX_YEARDAY_VALUE, null },
                     new Object[] { MIN_YEARDAY_VALUE, null },
                     new Object[] { MAX_WEEKNO_VALUE, null },
                     new Object[] { MIN_WEEKNO_VALUE, null },
                     new Object[] { MAX_MONTHDAY_VALUE, null },
                     new Object[] { MIN_MONTHDAY_VALUE, null },
                     new Object[] { MAX_MONTH_VALUE, ClauseType.BYMONTH },
                     new Object[] { MIN_MONTH_VALUE, ClauseType.BYMONTH },
                     new Object[] { DEFAULT_MAX_DAY_VALUE, ClauseType.BYDAY },
                     new Object[] { DEFAULT_MIN_DAY_VALUE, ClauseType.BYDAY },
                     new Object[] { MAX_HOUR_VALUE, ClauseType.BYHOUR },
                     new Object[] { MIN_HOUR_VALUE, ClauseType.BYHOUR },
                     new Object[] { MAX_MINUTE_VALUE, ClauseType.BYMINUTE },
                     new Object[] { MIN_MINUTE_VALUE, ClauseType.BYMINUTE },
                     new Object[] { MAX_SECOND_VALUE, ClauseType.BYSECOND },
                     new Object[] { MIN_SECOND_VALUE, ClauseType.BYSECOND } };

  /**
   * The context must be non-null for getNamedScheduleList and getClauseComplexity, which both
   * dereference it.
   */
  public RepeatIntervalModel(RepeatIntervalModelContext context) {
    super();
    this.context = context;
  }

  protected final RepeatIntervalModelContext context;

  public RepeatIntervalModelContext getContext() {
    return context;
  }

  /**
   * Holds the RepeatIntervalModelListener instances that fireRepeatIntervalModelEvent notifies.
   */
  protected EventListenerList modelEventListeners = new EventListenerList();

  /**
   * Holds one model per clause type; registering a second model for the same type replaces the
   * first.
   */
  Map<ClauseType, ClauseModel> clauseModelMap = new HashMap<ClauseType, ClauseModel>();

  /**
   * Requires a model registered for the type; otherwise the map lookup yields null and the call
   * throws NullPointerException.
   */
  public Object[] getAll(ClauseType clauseType) {
    return clauseModelMap.get(clauseType).getAll();
  }

  /**
   * Same precondition as getAll: with no model registered for the type, this throws
   * NullPointerException.
   */
  public void clear(ClauseType clauseType) {
    clauseModelMap.get(clauseType).clear();
  }

  public ClauseModel getClauseModel(ClauseType clauseType) {
    return clauseModelMap.get(clauseType);
  }

  public void registerClauseModel(ClauseModel clauseModel) {
    clauseModelMap.put(clauseModel.getClauseType(), clauseModel);
  }

  /**
   * The two-argument remove drops the entry only while it still maps to this instance, so a newer
   * model registered for the same type stays in place.
   */
  public void unregisterClauseModel(ClauseModel clauseModel) {
    if (clauseModel != null) {
      clauseModelMap.remove(clauseModel.getClauseType(), clauseModel);
    }
  }

  /**
   * Returns null when no FREQ model is registered; the FREQ model must be a UnaryClauseModel
   * holding a Frequency, or the casts throw ClassCastException.
   */
  public Frequency getFreq() {
    Frequency retVal = null;
    UnaryClauseModel mdl = (UnaryClauseModel)getClauseModel(ClauseType.FREQ);
    if (mdl != null) {
      retVal = (Frequency)mdl.get();
    }
    return retVal;
  }

  /**
   * Does nothing when no FREQ model is registered.
   */
  public void setFreq(Frequency freq) {
    UnaryClauseModel mdl = (UnaryClauseModel)getClauseModel(ClauseType.FREQ);
    if (mdl != null) {
      mdl.set(freq);
    }
  }

  public void clearAllModels() {
    // clearExceptModels drops a null exclusion, so every registered model is cleared.
    clearExceptModel((ClauseType)null);
  }

  public void clearAllModels(ClauseType[] clauses) {
    // A null array clears everything, while null entries and types without a registered model are
    // skipped.
    if (clauses != null) {
      for (ClauseType type : clauses) {
        if (type != null) {
          ClauseModel clModel = getClauseModel(type);
          if (clModel != null) {
            clModel.clear();
          }
        }
      }
    } else {
      clearAllModels();
    }
  }

  public void clearExceptModel(ClauseType exclude) {
    clearExceptModels(new ClauseType[]{exclude});
  }

  public void clearExceptModels(ClauseType[] exclude) {
    // ClauseType is an enum, so the TreeSet orders it by declaration order and only membership
    // matters here. Example: exclude {FREQ, null} gives except = {FREQ}, and every other
    // registered model is cleared.
    Set<ClauseType> except = new TreeSet<ClauseType>();
    if (exclude != null) {
      for (ClauseType type : exclude) {
        if (type != null) {
          except.add(type);
        }
      }
    }
    for (Map.Entry<ClauseType, ClauseModel> entrySet : clauseModelMap.entrySet()) {
      ClauseModel clModel = entrySet.getValue();
      ClauseType clType = entrySet.getKey();
      if (clModel != null && clType != null && !except.contains(clType)) {
        clModel.clear();
      }
    }
  }

  public void addRepeatIntervalModelListener(RepeatIntervalModelListener l) {
    modelEventListeners.add(RepeatIntervalModelListener.class, l);
  }

  public void removeRepeatIntervalModelListener(RepeatIntervalModelListener l) {
    modelEventListeners.remove(RepeatIntervalModelListener.class, l);
  }

  /**
   * Package-private, so the clause models in this package fire it. Preprocessing runs before the
   * listeners so they see the already pruned state; for example, a new FREQ has already cleared
   * the other clauses.
   */
  void fireRepeatIntervalModelEvent(RepeatIntervalModelEvent evt) {
    if (evt == null) {
      evt = new RepeatIntervalModelEvent(this);
    }

    this.preRepeatIntervalChanged(evt);

    Object[] listeners = modelEventListeners.getListenerList();
    // EventListenerList stores class and listener in alternating slots, so stepping back by 2 from
    // length-2 visits each listener, the last registered first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == RepeatIntervalModelListener.class) {
        ((RepeatIntervalModelListener)listeners[i + 1]).repeatIntervalChanged(evt);
      }
    }
    this.postRepeatIntervalChanged(evt);
  }

  /**
   * Null-safe equality: two nulls are equal, and one null with one non-null is not.
   */
  public static boolean areEqual(Object o1,
                                 Object o2) {
    return (o1 == o2) || (o1 != null && o2 != null && o1.equals(o2));
  }

  /**
   * Returns an empty array when the context has no connection. The query text is looked up under
   * the key "getSchedules", and each result row gives the owner from column 1 and the schedule
   * name from column 2. A SQLException is caught, so the caller gets the rows read before it,
   * possibly none, and no error.
   */
  public NamedSchedule[] getNamedScheduleList() {
    Connection con = context.getConnection();
    if (con != null) {
      List<NamedSchedule> retVal = new ArrayList<NamedSchedule>();
      String query = getQuery(con, "getSchedules");
      PreparedStatement pstmt = null;
      ResultSet resultSet = null;
      try {
        pstmt = con.prepareStatement(query);
        resultSet = pstmt.executeQuery();
        try {
          while (resultSet.next()) {
            String owner = resultSet.getString(1);
            String schedName = resultSet.getString(2);
            retVal.add(new NamedSchedule(owner, schedName));
          }
        } finally {
          resultSet.close();
        }
      } catch (SQLException e) {
      } finally {
        if (pstmt != null) {
          try {
            pstmt.close();
          } catch (SQLException e) {
          }
        }
      }
      return retVal.toArray(new NamedSchedule[retVal.size()]);
    }
    return new NamedSchedule[0];
  }

  /**
   * The default event built in fireRepeatIntervalModelEvent has a null clause type; such an event
   * leaves every clause untouched.
   */
  protected void preRepeatIntervalChanged(RepeatIntervalModelEvent evt) {
    if (evt.getClauseType() == null) {
      return;
    }
    switch (evt.getClauseType()) {
    // A FREQ event other than PROPERTY_CHANGE or REFRESH clears every clause except FREQ.
    case FREQ:
      if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE &&
          evt.getEventType() != RepeatIntervalModelEvent.EventType.REFRESH) {
        clearExceptModels(new ClauseType[] { ClauseType.FREQ });
      }
      break;
    // A non-empty combined schedule clears all clauses except COMBINEDSCHED and EMBEDDEDSCHED; a
    // null value or an empty CombinedSchedule array clears nothing.
    case COMBINEDSCHED:
      if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
        Object newSode = evt.getNewValue();
        if (newSode == null || (newSode.getClass().isArray() && ((CombinedSchedule[])newSode).length == 0)) {
          // no change...
        } else {
          clearExceptModels(new ClauseType[] { ClauseType.COMBINEDSCHED, ClauseType.EMBEDDEDSCHED });
        }
      }
      break;
    // When PERIODS gets a new value, the BYPERIOD values that getTailList returns for it are
    // removed, which ties BYPERIOD to the new PERIODS count.
    case PERIODS:
      if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
        Integer periods = (Integer)evt.getNewValue();
        if (periods != null) {
          SortedClauseModel subModel = (SortedClauseModel)getClauseModel(ClauseType.BYPERIOD);
          if (subModel != null) {
            for (Integer value : (Integer[])subModel.getTailList(periods, false)) {
              subModel.remove(value);
            }
          }
        }
      }
      break;
    // A new PERIOD value prunes BYSUBPERIOD the same way that PERIODS prunes BYPERIOD.
    case PERIOD:
      if (evt.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
        Integer period = (Integer)evt.getNewValue();
        if (period != null) {
          SortedClauseModel subModel = (SortedClauseModel)getClauseModel(ClauseType.BYSUBPERIOD);
          if (subModel != null) {
            for (Integer value : (Integer[])subModel.getTailList(period, false)) {
              subModel.remove(value);
            }
          }
        }
      }
      break;
    }
  }

  /**
   * Empty hook that runs after all listeners; subclasses may override it.
   */
  protected void postRepeatIntervalChanged(RepeatIntervalModelEvent evt) {
  }

  /**
   * Utils resolves the query text from this class, the connection and the given key.
   */
  protected String getQuery(Connection con, String key) {
    return Utils.getQuery(RepeatIntervalModel.class, con, key);
  }

  /**
   * A predefined frequency rates BASIC, except MINUTELY and SECONDLY when the database major
   * version is below 12; a null or non-predefined frequency rates ADVANCED. Example: version 11.2
   * gives toIntArray()[0] = 11, so MINUTELY rates ADVANCED, while on 12.1 it rates BASIC.
   */
  public ClauseComplexity getClauseComplexity() {
    Frequency freq = getFreq();
    if (freq instanceof PreDefinedFrequency) {
      if (context.getVersion().toIntArray()[0] < 12) {
        switch ((PreDefinedFrequency)freq) {
        case MINUTELY:
        case SECONDLY:
          return ClauseComplexity.ADVANCED;
        }
      }
      return ClauseComplexity.BASIC;
    }
    return ClauseComplexity.ADVANCED;
  }
}
