-- Stand-in for the data-mining repository's packages (run in ODMRSYS): ODMR_PROJECT,
-- ODMR_WORKFLOW and ODMR_UTIL, each a schema of the stand-in server whose procedures are the
-- server's own (oracle.jdbc.driver.MiningRepository; Server.lengthB for the text length).
-- Running a workflow and the other packages are not here: calling them gives the server's error.
CREATE SCHEMA ODMR_PROJECT AUTHORIZATION ODMRSYS;
CREATE ALIAS ODMR_PROJECT.PROJECT_CREATE FOR 'oracle.jdbc.driver.MiningRepository.projectCreate';
CREATE ALIAS ODMR_PROJECT.CREATE_PROJECT FOR 'oracle.jdbc.driver.MiningRepository.projectCreate';
CREATE ALIAS ODMR_PROJECT.PROJECT_RENAME FOR 'oracle.jdbc.driver.MiningRepository.projectRename';
CREATE ALIAS ODMR_PROJECT.RENAME_PROJECT FOR 'oracle.jdbc.driver.MiningRepository.projectRename';
CREATE ALIAS ODMR_PROJECT.SET_COMMENT FOR 'oracle.jdbc.driver.MiningRepository.setComment';
CREATE ALIAS ODMR_PROJECT.SET_PROJECT_COMMENT FOR 'oracle.jdbc.driver.MiningRepository.setComment';
CREATE ALIAS ODMR_PROJECT.PROJECT_DELETE FOR 'oracle.jdbc.driver.MiningRepository.projectDelete';
CREATE ALIAS ODMR_PROJECT.DELETE_PROJECT FOR 'oracle.jdbc.driver.MiningRepository.deleteProject';
CREATE SCHEMA ODMR_WORKFLOW AUTHORIZATION ODMRSYS;
CREATE ALIAS ODMR_WORKFLOW.WF_CREATE FOR 'oracle.jdbc.driver.MiningRepository.wfCreate';
CREATE ALIAS ODMR_WORKFLOW.WF_LOAD FOR 'oracle.jdbc.driver.MiningRepository.wfLoad';
CREATE ALIAS ODMR_WORKFLOW.WF_SAVE FOR 'oracle.jdbc.driver.MiningRepository.wfSave';
CREATE ALIAS ODMR_WORKFLOW.WF_RENAME FOR 'oracle.jdbc.driver.MiningRepository.wfRename';
CREATE ALIAS ODMR_WORKFLOW.WF_DELETE FOR 'oracle.jdbc.driver.MiningRepository.wfDelete';
CREATE ALIAS ODMR_WORKFLOW.WF_UNLOCK FOR 'oracle.jdbc.driver.MiningRepository.wfUnlock';
CREATE ALIAS ODMR_WORKFLOW.WF_GET_ALL_MODELS FOR 'oracle.jdbc.driver.MiningRepository.wfGetAllModels';
CREATE ALIAS ODMR_WORKFLOW.WF_GET_ALL_TABLES FOR 'oracle.jdbc.driver.MiningRepository.wfGetAllTables';
CREATE SCHEMA ODMR_UTIL AUTHORIZATION ODMRSYS;
CREATE ALIAS ODMR_UTIL.GET_CLOB_BYTE_LENGTH FOR 'oracle.jdbc.driver.Server.lengthB';
