#!/bin/sh
# each table's columns: `database`.`table`, then SHOW COLUMNS
for d in $DBS; do
  for t in $($MYSQL -N -B -e "SHOW TABLES" "$d"); do echo "\`$d\`.\`$t\`"; $MYSQL -B -e "SHOW COLUMNS FROM \`$t\`" "$d"; done
done > columns.txt
