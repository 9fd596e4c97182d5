#!/bin/sh
# DB2 offline capture: run in this folder, in a DB2 command window, as
#   sh startDump.sh DATABASE USER PASSWORD [SCHEMA ...]
# (with no schema, every schema but the system ones); then load this folder's .ocp file.
# Each schema's objects go to SCHEMA/*.dat as <row><col>..</col></row> lines.
cd "$(dirname "$0")"
DB=$1; U=$2; P=$3; shift 3
db2 connect to $DB user $U using $P > connect.dat || exit 1
echo $DB >> connect.dat
if [ $# -gt 0 ]; then for s in "$@"; do echo $s; done > schemas.dat
else db2 -x "SELECT RTRIM(SCHEMANAME) FROM SYSCAT.SCHEMATA WHERE SCHEMANAME NOT LIKE 'SYS%' AND SCHEMANAME NOT IN ('NULLID', 'SQLJ')" > schemas.dat
fi
x() { echo "REPLACE(REPLACE(COALESCE(RTRIM(CAST($1 AS VARCHAR(32000))), ''), '&', '&amp;'), '<', '&lt;')"; }
row() { r="'<row>'"; for c in "$@"; do r="$r || '<col>' || $(x "$c") || '</col>'"; done; echo "$r || '</row>'"; }
for s in $(cat schemas.dat); do
  mkdir -p $s
  db2 -x "SELECT $(row c.TABSCHEMA c.TABNAME c.COLNAME c.TYPENAME c.LENGTH c.SCALE c.NULLS c.DEFAULT) FROM SYSCAT.COLUMNS c JOIN SYSCAT.TABLES t ON t.TABSCHEMA = c.TABSCHEMA AND t.TABNAME = c.TABNAME WHERE t.TYPE = 'T' AND c.TABSCHEMA = '$s' ORDER BY c.TABNAME, c.COLNO" > $s/tables.dat
  db2 -x "SELECT $(row i.INDSCHEMA i.INDNAME i.INDEXTYPE i.TABSCHEMA i.TABNAME i.UNIQUERULE u.COLNAME u.COLSEQ) FROM SYSCAT.INDEXES i JOIN SYSCAT.INDEXCOLUSE u ON u.INDSCHEMA = i.INDSCHEMA AND u.INDNAME = i.INDNAME WHERE i.TABSCHEMA = '$s' ORDER BY i.INDNAME, u.COLSEQ" > $s/indexes.dat
  db2 -x "SELECT $(row k.CONSTNAME k.TYPE k.TABSCHEMA k.TABNAME u.COLNAME u.COLSEQ k.REMARKS) FROM SYSCAT.TABCONST k JOIN SYSCAT.KEYCOLUSE u ON u.CONSTNAME = k.CONSTNAME AND u.TABSCHEMA = k.TABSCHEMA AND u.TABNAME = k.TABNAME WHERE k.TYPE IN ('P', 'U') AND k.TABSCHEMA = '$s' ORDER BY k.TABNAME, k.CONSTNAME, u.COLSEQ" > $s/primarykeys.dat
  db2 -x "SELECT $(row CONSTNAME TEXT TABSCHEMA TABNAME TYPE) FROM SYSCAT.CHECKS WHERE TABSCHEMA = '$s'" > $s/checkConstraints.dat
  db2 -x "SELECT $(row TRIGSCHEMA TRIGNAME DEFINER TABSCHEMA TABNAME TRIGEVENT TRIGTIME TEXT REMARKS VALID) FROM SYSCAT.TRIGGERS WHERE TABSCHEMA = '$s'" > $s/triggers.dat
  db2 -x "SELECT $(row VIEWSCHEMA VIEWNAME TEXT DEFINER READONLY VALID) FROM SYSCAT.VIEWS WHERE VIEWSCHEMA = '$s'" > $s/views.dat
  db2 -x "SELECT $(row TABNAME BASE_TABSCHEMA BASE_TABNAME) FROM SYSCAT.TABLES WHERE TYPE = 'A' AND TABSCHEMA = '$s'" > $s/synonyms.dat
  SCHEMA=$s sh getForeignKeys.sh
  SCHEMA=$s sh getProcedures.sh
done
db2 connect reset > /dev/null
for f in *.ocp; do echo "databases=$DB" >> $f; done
