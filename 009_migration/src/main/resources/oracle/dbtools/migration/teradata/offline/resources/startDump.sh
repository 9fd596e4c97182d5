#!/bin/sh
# Teradata offline capture: run in this folder as  sh startDump.sh TDPID USER PASSWORD DATABASE[,DATABASE...]
# bteq writes one report file a kind of object (extract.bteq); then load this folder's teradata.ocp.
cd "$(dirname "$0")"
LIST=$(echo "$4" | sed "s/[^,][^,]*/'&'/g")
( echo ".LOGON $1/$2,$3"; sed "s/&DBLIST/$LIST/g" extract.bteq ) | bteq > startDump.log 2>&1 || { cat startDump.log; exit 1; }
echo "databases=$4" >> teradata.ocp
