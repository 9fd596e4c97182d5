#!/bin/sh
# each table's indexes: `database`.`table`, then SHOW INDEX (its first 12 columns, as MySQL 4.1 gives them)
for d in $DBS; do
  for t in $($MYSQL -N -B -e "SHOW TABLES" "$d"); do echo "\`$d\`.\`$t\`"; $MYSQL -B -e "SHOW INDEX FROM \`$t\`" "$d" | cut -f1-12; done
done > indexes.txt
