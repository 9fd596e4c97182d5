package oracle.dbtools.raptor.backgroundTask;

/**
 * A composite rule that conflicts when any of its member rules does; subclasses supply the
 * members, and isConflicting is final.
 */
public abstract class SchedulingMultiRule implements ISchedulingRule 
{

  public abstract ISchedulingRule[] getSchedulingRules();

  //Final so that it can't be overridden.
  @Override
  public final boolean isConflicting(ISchedulingRule rule) 
  {
      boolean result = false;
      
      // If the other rule is also composite, every member pair is tested. For example, {A,B}
      // against {C} checks A against C, then B against C. The inner break leaves only the inner
      // loop, but result stays true.
      for (ISchedulingRule tmpRule1 : getSchedulingRules()) 
      {
          if (rule instanceof SchedulingMultiRule)
          {
              for (ISchedulingRule tmpRule2 : ((SchedulingMultiRule)rule).getSchedulingRules())
              {
                  if (tmpRule1.isConflicting(tmpRule2))
                  {
                      result = true;
                      break;
                  }
              }

              
          }
          else
          {
              if (tmpRule1.isConflicting(rule))
              {
                  result = true;
                  break;
              }

          }
      }
      return result;
  }

}
