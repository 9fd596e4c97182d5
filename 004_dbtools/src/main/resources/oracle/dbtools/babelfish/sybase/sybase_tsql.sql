-- The SQL translator package a translation profile names: its two procedures call the Sybase
-- translator's Java, loaded into the schema beforehand.
CREATE OR REPLACE PACKAGE sybase_tsql_translator AS
  PROCEDURE translate_sql(sql_text IN CLOB, translated_text OUT CLOB);
  PROCEDURE translate_error(error_code IN BINARY_INTEGER, translated_code OUT BINARY_INTEGER,
                            translated_sqlstate OUT VARCHAR2);
END sybase_tsql_translator;
/
CREATE OR REPLACE PACKAGE BODY sybase_tsql_translator AS
  PROCEDURE translate_sql(sql_text IN CLOB, translated_text OUT CLOB)
    AS LANGUAGE JAVA NAME
    'oracle.dbtools.babelfish.sybase.SybaseTSQLTranslator.translateSQL(oracle.sql.CLOB, oracle.sql.CLOB[])';
  PROCEDURE translate_error(error_code IN BINARY_INTEGER, translated_code OUT BINARY_INTEGER,
                            translated_sqlstate OUT VARCHAR2)
    AS LANGUAGE JAVA NAME
    'oracle.dbtools.babelfish.sybase.SybaseTSQLTranslator.translateError(int, int[], java.lang.String[])';
END sybase_tsql_translator;
/
