-- The tables DBMS_HPROF.ANALYZE writes a profile run into, in the user's schema.
CREATE TABLE dbmshp_runs (
  runid               NUMBER PRIMARY KEY,
  run_timestamp       TIMESTAMP,
  total_elapsed_time  INTEGER,
  run_comment         VARCHAR2(2047)
);

CREATE TABLE dbmshp_function_info (
  runid                  NUMBER REFERENCES dbmshp_runs ON DELETE CASCADE,
  symbolid               NUMBER,
  owner                  VARCHAR2(32),
  module                 VARCHAR2(32),
  type                   VARCHAR2(32),
  function               VARCHAR2(4000),
  line#                  NUMBER,
  hash                   RAW(32),
  namespace              VARCHAR2(32),
  subtree_elapsed_time   INTEGER,
  function_elapsed_time  INTEGER,
  calls                  INTEGER,
  PRIMARY KEY (runid, symbolid)
);

CREATE TABLE dbmshp_parent_child_info (
  runid                  NUMBER,
  parentsymid            NUMBER,
  childsymid             NUMBER,
  subtree_elapsed_time   INTEGER,
  function_elapsed_time  INTEGER,
  calls                  INTEGER,
  FOREIGN KEY (runid, childsymid) REFERENCES dbmshp_function_info (runid, symbolid) ON DELETE CASCADE,
  FOREIGN KEY (runid, parentsymid) REFERENCES dbmshp_function_info (runid, symbolid) ON DELETE CASCADE
);

CREATE SEQUENCE dbmshp_runnumber START WITH 1 NOCACHE;
