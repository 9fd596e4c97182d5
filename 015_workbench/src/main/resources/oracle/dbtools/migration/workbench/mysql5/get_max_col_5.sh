#!/bin/sh
# the largest value of each auto_increment column, under its `schema`.`table`
$MYSQL -N -B -e "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME FROM information_schema.COLUMNS WHERE EXTRA LIKE '%auto_increment%' AND TABLE_SCHEMA IN ($IN)" |
while IFS='	' read s t c; do
  echo "\`$s\`.\`$t\`"
  $MYSQL -B -e "SELECT MAX(\`$c\`) FROM \`$s\`.\`$t\`"
done > max_columns.txt
