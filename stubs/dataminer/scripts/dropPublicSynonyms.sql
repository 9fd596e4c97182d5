-- Stand-in for dropping the data-mining repository's public synonyms (run as SYS): the views in
-- PUBLIC its install made.
DROP VIEW IF EXISTS PUBLIC.ODMR_USER_PROJECT_WORKFLOW;
DROP VIEW IF EXISTS PUBLIC.ODMR_USER_PROJECTS;
DROP VIEW IF EXISTS PUBLIC.ODMR_REPOSITORY_PROPERTIES;
