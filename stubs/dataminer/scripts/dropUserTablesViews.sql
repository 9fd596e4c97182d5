-- Stand-in for dropping the tables and views workflow runs made in the users' schemas: the
-- stand-in server runs no workflow, so there are none.
PROMPT No workflow tables or views on the stand-in server
