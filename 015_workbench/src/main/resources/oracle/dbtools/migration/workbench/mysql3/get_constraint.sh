#!/bin/sh
# each table's definition, for its foreign keys: `database`.`table`, then SHOW CREATE TABLE
for d in $DBS; do
  for t in $($MYSQL -N -B -e "SHOW TABLES" "$d"); do echo "\`$d\`.\`$t\`"; $MYSQL -B -e "SHOW CREATE TABLE \`$t\`" "$d"; done
done > constraints.txt
