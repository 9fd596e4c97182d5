#!/bin/sh
# the views: schema, name, definition and definer, a line each
$MYSQL -B -e "SELECT TABLE_SCHEMA, TABLE_NAME, CONCAT('/* ALGORITHM=UNDEFINED */ ', VIEW_DEFINITION), DEFINER FROM information_schema.VIEWS WHERE TABLE_SCHEMA IN ($IN)" > views.txt
