#!/bin/sh
# the procedures and functions: a line naming each, then its CREATE text
$MYSQL -N -B -e "SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, DEFINER FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA IN ($IN)" |
while IFS='	' read s n t d; do
  echo "SCHEMA='$s', ROUTINE_NAME=$n, ROUTINE_TYPE=$t, DEFINER=$d"
  $MYSQL -B -e "SHOW CREATE $t \`$s\`.\`$n\`" | cut -f3
done > routines.txt
