-- Stand-in for dropping the data-mining repository (run as SYS): its packages, its schema with the
-- projects and workflows, its owner and its users' role.
DROP SCHEMA IF EXISTS ODMR_WORKFLOW CASCADE;
DROP SCHEMA IF EXISTS ODMR_PROJECT CASCADE;
DROP SCHEMA IF EXISTS ODMR_UTIL CASCADE;
DROP SCHEMA IF EXISTS ODMRSYS CASCADE;
DROP USER IF EXISTS ODMRSYS;
DROP ROLE IF EXISTS ODMRUSER;
