#!/bin/sh
# MySQL 5 offline capture: run in this folder as  sh master_5.sh USER PASSWORD DATABASE [DATABASE ...]
# (MYSQL_HOST names the server, localhost by default); then load this folder's mysql5.ocp.
cd "$(dirname "$0")"
MYSQL_USER=$1; MYSQL_PWD=$2; shift 2
export MYSQL_USER MYSQL_PWD
MYSQL="mysql -h ${MYSQL_HOST:-localhost} -u $MYSQL_USER"
export MYSQL
DBS=$*
IN=$(for d in $DBS; do printf "'%s'," "$d"; done | sed 's/,$//')
export DBS IN
$MYSQL -B -e "SELECT version() AS version" > version.txt
sh get_table_5.sh
sh get_col_table_5.sh
sh get_max_col_5.sh
sh get_stored_proc_5.sh
sh get_constraint_5.sh
echo "databases=$(echo $DBS | tr ' ' ',')" >> mysql5.ocp
