#!/bin/sh
# each table's CREATE TABLE (its foreign keys), under its `schema`.`table`
$MYSQL -N -B -e "SELECT TABLE_SCHEMA, TABLE_NAME FROM information_schema.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA IN ($IN)" |
while IFS='	' read s t; do
  echo "\`$s\`.\`$t\`"
  $MYSQL -B -e "SHOW CREATE TABLE \`$s\`.\`$t\`"
done > constraints.txt
