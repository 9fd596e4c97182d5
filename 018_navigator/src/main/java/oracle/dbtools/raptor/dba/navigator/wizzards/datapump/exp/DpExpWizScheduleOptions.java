package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.common.CommonScheduleOptions;

/**
 * The export wizard's job schedule page; it leads to the summary.
 */
public class DpExpWizScheduleOptions extends CommonScheduleOptions {

    private static final long serialVersionUID = 1L;

    public Object getExitTransition() {
        // Always leads to the final transition, whatever schedule options are set.
        return DpExpWizMain.TRANSITION_FIN;
    }
}
