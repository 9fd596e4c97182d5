@echo off
rem the largest value of each auto_increment column, under its `schema`.`table`
type nul > max_columns.txt
for /f "tokens=1-3" %%a in ('%MYSQL% -N -B -e "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME FROM information_schema.COLUMNS WHERE EXTRA LIKE '%%auto_increment%%' AND TABLE_SCHEMA IN (%IN%)"') do (
  echo `%%a`.`%%b`>> max_columns.txt
  %MYSQL% -B -e "SELECT MAX(`%%c`) FROM `%%a`.`%%b`" >> max_columns.txt
)
