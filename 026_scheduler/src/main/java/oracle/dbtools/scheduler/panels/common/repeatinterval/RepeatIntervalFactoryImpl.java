/*
 * Builds the parts of the repeat interval editor around one shared RepeatIntervalContext: a new
 * RepeatIntervalModel, a RepeatIntervalController bound to a given model, and the clause objects
 * for that model. The model passed to getRepeatIntervalController and getRepeatIntervalClauses is
 * handed on unchanged, so the controller and every clause act on that one model. A caller
 * therefore gets the model first and passes it to the other two methods. Which clauses are built
 * depends on the major number of the context's version.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval;

import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByDateClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByDayClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByHourClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByMinuteClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByMonthClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByMonthDayClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByPeriodClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.BySecondClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.BySetPosClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.BySubPeriodClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByTimeClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByWeekNoClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ByYearDayClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.CombinedScheduleClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.EmbeddedScheduleClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.FreqClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.IntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.PeriodClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.PeriodsClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;

public class RepeatIntervalFactoryImpl implements RepeatIntervalFactory {

  /**
   * Passed unchanged to each model and controller this factory creates, and read for the version
   * when choosing clauses.
   */
  final protected RepeatIntervalContext context;

  public RepeatIntervalFactoryImpl(RepeatIntervalContext context) {
    this.context = context;
  }

  public RepeatIntervalContext getContext() {
    return this.context;
  }

  /**
   * A new model is built on every call; nothing is cached, so two calls give two separate models.
   */
  public RepeatIntervalModel getRepeatIntervalModel() {
    return new RepeatIntervalModel(this.context);
  }

  public RepeatIntervalController getRepeatIntervalController(RepeatIntervalModel model) {
    return new RepeatIntervalController(this.context, model);
  }

  public RepeatIntervalClause[] getRepeatIntervalClauses(RepeatIntervalModel model) {
    RepeatIntervalClause[] result;
    // Only the first element, the major version, is read; for example a version array starting
    // with 12 takes the first branch, one starting with 11 the second.
    int[] version = this.context.getVersion().toIntArray();

    // From major version 12 up, ByTimeClause is included, placed right after ByDateClause;
    // otherwise the list is the same clauses in the same order without it.
    if (version[0] >= 12) {
      result = new RepeatIntervalClause[] { new FreqClause(model), new IntervalClause(model), new BySetPosClause(model),
          new CombinedScheduleClause(model), new ByDateClause(model), new ByTimeClause(model),
          new ByYearDayClause(model), new ByWeekNoClause(model), new ByMonthClause(model),
          new ByMonthDayClause(model), new ByDayClause(model), new ByHourClause(model), new ByMinuteClause(model),
          new BySecondClause(model), new PeriodClause(model), new PeriodsClause(model), new ByPeriodClause(model),
          new BySubPeriodClause(model), new EmbeddedScheduleClause(model) };
    } else {
      result = new RepeatIntervalClause[] { new FreqClause(model), new IntervalClause(model), new BySetPosClause(model),
          new CombinedScheduleClause(model), new ByDateClause(model), new ByYearDayClause(model),
          new ByWeekNoClause(model), new ByMonthClause(model), new ByMonthDayClause(model), new ByDayClause(model),
          new ByHourClause(model), new ByMinuteClause(model), new BySecondClause(model), new PeriodClause(model),
          new PeriodsClause(model), new ByPeriodClause(model), new BySubPeriodClause(model),
          new EmbeddedScheduleClause(model) };

    }
    // Each call builds a fresh array of fresh clause objects; ByDateClause, for one, registers its
    // clause model with the given model while being constructed.
    return result;
  }
}
