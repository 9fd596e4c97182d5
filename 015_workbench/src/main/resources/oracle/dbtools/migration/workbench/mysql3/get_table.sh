#!/bin/sh
# each database's tables: `database`, then SHOW TABLES
for d in $DBS; do echo "\`$d\`"; $MYSQL -B -e "SHOW TABLES" "$d"; done > tables.txt
