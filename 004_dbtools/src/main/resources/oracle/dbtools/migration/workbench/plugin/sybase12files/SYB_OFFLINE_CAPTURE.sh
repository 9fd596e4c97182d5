#!/bin/sh
# Offline capture of a Sybase database, run in the folder the scripts were generated to:
#   sh SYB_OFFLINE_CAPTURE.sh login password database server
# It makes emulation views in master and the database, dumps them with bcp into the folders MASTER
# and <database>, drops the views and names the database in the .ocp file, which the migration's
# offline capture then loads.
if [ $# -lt 4 ]; then echo "Usage: SYB_OFFLINE_CAPTURE.sh login password database server"; exit 1; fi
LOGIN=$1; PASSWORD=$2; DB=$3; SERVER=$4
printf '<EC>' > COLUMN.TXT
printf '<ER>' > ROW.TXT
mkdir -p MASTER "$DB"
for d in master "$DB"; do isql -U"$LOGIN" -P"$PASSWORD" -S"$SERVER" -D"$d" -i create_syb_emulation_views.sql; done
dump() {
  folder=$1; d=$2; shift 2
  for v in "$@"; do
    bcp "$d..$v" out "$folder/$v.dat" -c -t ' <EC> ' -r ' <EC> <ER>\n' -U"$LOGIN" -P"$PASSWORD" -S"$SERVER"
  done
}
dump MASTER master SS7_SYSDATABASES SS7_SYSLOGINS
dump "$DB" "$DB" SS7_SYSUSERS SS7_SYSPERMISSIONS SS7_SYSPROTECTS SS7_SYSOBJECTS SS7_SYSCOLUMNS SS7_SYSTYPES SS7_SYSINDEXES SS7_SYSINDEXKEYS SS7_SYSREFERENCES SS7_SYSCONSTRAINTS SS7_SYSCOMMENTS SS7_SYSFILES SS7_SYSMEMBERS SS7_SYSFOREIGNKEYS
for d in master "$DB"; do isql -U"$LOGIN" -P"$PASSWORD" -S"$SERVER" -D"$d" -i drop_syb_emulation_views.sql; done
for f in *.ocp; do echo "databases=$DB" >> "$f"; done
