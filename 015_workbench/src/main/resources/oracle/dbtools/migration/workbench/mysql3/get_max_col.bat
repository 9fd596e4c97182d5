@echo off
rem the largest value of each auto_increment column: `database`.`table`, then SELECT MAX(`column`)
(for %%d in (%DBS%) do for /f %%t in ('%MYSQL% -N -B -e "SHOW TABLES" %%d') do for /f %%c in ('%MYSQL% -N -B -e "SHOW COLUMNS FROM `%%t`" %%d ^| findstr auto_increment') do (
  echo `%%d`.`%%t`
  %MYSQL% -B -e "SELECT MAX(`%%c`) FROM `%%t`" %%d
)) > max_columns.txt
