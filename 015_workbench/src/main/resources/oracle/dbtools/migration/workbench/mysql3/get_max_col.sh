#!/bin/sh
# the largest value of each auto_increment column: `database`.`table`, then SELECT MAX(`column`)
for d in $DBS; do
  for t in $($MYSQL -N -B -e "SHOW TABLES" "$d"); do
    for c in $($MYSQL -N -B -e "SHOW COLUMNS FROM \`$t\`" "$d" | grep auto_increment | cut -f1); do
      echo "\`$d\`.\`$t\`"; $MYSQL -B -e "SELECT MAX(\`$c\`) FROM \`$t\`" "$d"
    done
  done
done > max_columns.txt
