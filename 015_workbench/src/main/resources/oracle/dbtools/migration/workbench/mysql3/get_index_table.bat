@echo off
rem each table's indexes: `database`.`table`, then SHOW INDEX
(for %%d in (%DBS%) do for /f %%t in ('%MYSQL% -N -B -e "SHOW TABLES" %%d') do (
  echo `%%d`.`%%t`
  %MYSQL% -B -e "SHOW INDEX FROM `%%t`" %%d
)) > indexes.txt
