#!/bin/sh
# the databases' tables, columns and keys, as mysqldump writes them in XML
mysqldump -h ${MYSQL_HOST:-localhost} -u $MYSQL_USER --xml --no-data --skip-triggers --databases $DBS > alldbs.xml
