#!/bin/sh
# the procedures and functions of schema $SCHEMA with their text, into $SCHEMA/routines.dat
s=$SCHEMA
db2 -x "SELECT '<row><col>' || RTRIM(ROUTINESCHEMA) || '</col><col>' || RTRIM(ROUTINENAME) || '</col><col>' || ROUTINETYPE || '</col><col>' || REPLACE(REPLACE(COALESCE(CAST(TEXT AS VARCHAR(32000)), ''), '&', '&amp;'), '<', '&lt;') || '</col><col>' || RTRIM(LANGUAGE) || '</col><col>' || COALESCE(RTRIM(REMARKS), '') || '</col></row>' FROM SYSCAT.ROUTINES WHERE ROUTINESCHEMA = '$s' AND ORIGIN IN ('Q', 'E')" > $s/routines.dat
