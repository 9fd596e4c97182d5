#!/bin/sh
# MySQL 3 offline capture: run in this folder as  sh master.sh USER PASSWORD DATABASE [DATABASE ...]
# (MYSQL_HOST names the server, localhost by default); then load this folder's mysql3.ocp.
cd "$(dirname "$0")"
MYSQL_USER=$1; MYSQL_PWD=$2; shift 2
export MYSQL_USER MYSQL_PWD
MYSQL="mysql -h ${MYSQL_HOST:-localhost} -u $MYSQL_USER"
DBS=$*
export MYSQL DBS
$MYSQL -B -e "SELECT version() AS version" > version.txt
sh get_table.sh
sh get_col_table.sh
sh get_max_col.sh
sh get_index_table.sh
sh get_constraint.sh
echo "databases=$(echo $DBS | tr ' ' ',')" >> mysql3.ocp
