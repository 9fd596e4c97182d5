@echo off
rem DB2 offline capture: run in this folder, in a DB2 command window (db2cmd), as
rem   startDump.bat DATABASE USER PASSWORD SCHEMA
rem then load this folder's .ocp file. The schema's objects go to SCHEMA\*.dat as <row><col>..</col></row> lines.
cd /d "%~dp0"
set DB=%1
set S=%4
db2 connect to %DB% user %2 using %3 > connect.dat
echo %DB%>> connect.dat
echo %S%> schemas.dat
mkdir %S%
db2 -x "SELECT '<row><col>' || RTRIM(c.TABSCHEMA) || '</col><col>' || RTRIM(c.TABNAME) || '</col><col>' || RTRIM(c.COLNAME) || '</col><col>' || RTRIM(c.TYPENAME) || '</col><col>' || RTRIM(CHAR(c.LENGTH)) || '</col><col>' || RTRIM(CHAR(c.SCALE)) || '</col><col>' || c.NULLS || '</col><col>' || REPLACE(REPLACE(COALESCE(c.DEFAULT, ''), '&', '&amp;'), '<', '&lt;') || '</col></row>' FROM SYSCAT.COLUMNS c JOIN SYSCAT.TABLES t ON t.TABSCHEMA = c.TABSCHEMA AND t.TABNAME = c.TABNAME WHERE t.TYPE = 'T' AND c.TABSCHEMA = '%S%' ORDER BY c.TABNAME, c.COLNO" > %S%\tables.dat
db2 -x "SELECT '<row><col>' || RTRIM(i.INDSCHEMA) || '</col><col>' || RTRIM(i.INDNAME) || '</col><col>' || RTRIM(i.INDEXTYPE) || '</col><col>' || RTRIM(i.TABSCHEMA) || '</col><col>' || RTRIM(i.TABNAME) || '</col><col>' || i.UNIQUERULE || '</col><col>' || RTRIM(u.COLNAME) || '</col><col>' || RTRIM(CHAR(u.COLSEQ)) || '</col></row>' FROM SYSCAT.INDEXES i JOIN SYSCAT.INDEXCOLUSE u ON u.INDSCHEMA = i.INDSCHEMA AND u.INDNAME = i.INDNAME WHERE i.TABSCHEMA = '%S%' ORDER BY i.INDNAME, u.COLSEQ" > %S%\indexes.dat
db2 -x "SELECT '<row><col>' || RTRIM(k.CONSTNAME) || '</col><col>' || k.TYPE || '</col><col>' || RTRIM(k.TABSCHEMA) || '</col><col>' || RTRIM(k.TABNAME) || '</col><col>' || RTRIM(u.COLNAME) || '</col><col>' || RTRIM(CHAR(u.COLSEQ)) || '</col><col>' || COALESCE(RTRIM(k.REMARKS), '') || '</col></row>' FROM SYSCAT.TABCONST k JOIN SYSCAT.KEYCOLUSE u ON u.CONSTNAME = k.CONSTNAME AND u.TABSCHEMA = k.TABSCHEMA AND u.TABNAME = k.TABNAME WHERE k.TYPE IN ('P', 'U') AND k.TABSCHEMA = '%S%' ORDER BY k.TABNAME, k.CONSTNAME, u.COLSEQ" > %S%\primarykeys.dat
db2 -x "SELECT '<row><col>' || RTRIM(CONSTNAME) || '</col><col>' || REPLACE(REPLACE(CAST(TEXT AS VARCHAR(32000)), '&', '&amp;'), '<', '&lt;') || '</col><col>' || RTRIM(TABSCHEMA) || '</col><col>' || RTRIM(TABNAME) || '</col><col>' || TYPE || '</col></row>' FROM SYSCAT.CHECKS WHERE TABSCHEMA = '%S%'" > %S%\checkConstraints.dat
db2 -x "SELECT '<row><col>' || RTRIM(VIEWSCHEMA) || '</col><col>' || RTRIM(VIEWNAME) || '</col><col>' || REPLACE(REPLACE(CAST(TEXT AS VARCHAR(32000)), '&', '&amp;'), '<', '&lt;') || '</col><col>' || RTRIM(DEFINER) || '</col><col>' || READONLY || '</col><col>' || VALID || '</col></row>' FROM SYSCAT.VIEWS WHERE VIEWSCHEMA = '%S%'" > %S%\views.dat
db2 -x "SELECT '<row><col>' || RTRIM(ROUTINESCHEMA) || '</col><col>' || RTRIM(ROUTINENAME) || '</col><col>' || ROUTINETYPE || '</col><col>' || REPLACE(REPLACE(COALESCE(CAST(TEXT AS VARCHAR(32000)), ''), '&', '&amp;'), '<', '&lt;') || '</col><col>' || RTRIM(LANGUAGE) || '</col><col>' || COALESCE(RTRIM(REMARKS), '') || '</col></row>' FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = '%S%' AND ORIGIN IN ('Q', 'E')" > %S%\routines.dat
db2 -x "SELECT '<row><col>' || RTRIM(r.CONSTNAME) || '</col><col>' || RTRIM(r.TABNAME) || '</col><col>' || RTRIM(r.TABSCHEMA) || '</col><col>' || RTRIM(r.REFKEYNAME) || '</col><col>' || RTRIM(r.REFTABSCHEMA) || '</col><col>' || RTRIM(r.REFTABNAME) || '</col><col>' || RTRIM(f.COLNAME) || '</col><col>' || RTRIM(p.COLNAME) || '</col><col>' || RTRIM(CHAR(f.COLSEQ)) || '</col><col>F</col><col></col></row>' FROM SYSCAT.REFERENCES r JOIN SYSCAT.KEYCOLUSE f ON f.CONSTNAME = r.CONSTNAME AND f.TABSCHEMA = r.TABSCHEMA AND f.TABNAME = r.TABNAME JOIN SYSCAT.KEYCOLUSE p ON p.CONSTNAME = r.REFKEYNAME AND p.TABSCHEMA = r.REFTABSCHEMA AND p.TABNAME = r.REFTABNAME AND p.COLSEQ = f.COLSEQ WHERE r.TABSCHEMA = '%S%' ORDER BY r.CONSTNAME, f.COLSEQ" > %S%\foreignKeys.dat
type nul > %S%\triggers.dat
type nul > %S%\synonyms.dat
db2 connect reset > nul
for %%f in (*.ocp) do echo databases=%DB%>> %%f
