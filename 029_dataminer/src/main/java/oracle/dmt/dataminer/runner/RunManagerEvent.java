/*
 * Carries one job notification to RunManagerListener callbacks, holding the monitoring RunItem,
 * the affected WorkflowJob and an optional exception.
 */
package oracle.dmt.dataminer.runner;

import oracle.dmt.dataminer.repository.WorkflowJob;

public class RunManagerEvent
{

     private RunItem _source;

     private WorkflowJob _job;

     private Exception _exceptionInfo;

     public RunManagerEvent(RunItem source, WorkflowJob job)
     {
         _source = source;
         _job = job;
     }

     public RunItem getSource()
     { return _source; }

     public WorkflowJob getJob()
     { return _job; }

     /**
      * Package-private, so only runner classes can attach the exception; it stays null unless set.
      */
     void setExceptionInfo(Exception ex)
     { _exceptionInfo = ex; }

     public Exception getExceptionInfo()
     { return _exceptionInfo; }

}
