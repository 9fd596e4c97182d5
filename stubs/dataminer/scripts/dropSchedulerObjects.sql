-- Stand-in for dropping the scheduler chains and jobs of workflow runs: the stand-in server runs
-- no workflow, so there are none.
PROMPT No workflow scheduler objects on the stand-in server
