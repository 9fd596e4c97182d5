@echo off
rem each table's CREATE TABLE (its foreign keys), under its `schema`.`table`
type nul > constraints.txt
for /f "tokens=1-2" %%a in ('%MYSQL% -N -B -e "SELECT TABLE_SCHEMA, TABLE_NAME FROM information_schema.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA IN (%IN%)"') do (
  echo `%%a`.`%%b`>> constraints.txt
  %MYSQL% -B -e "SHOW CREATE TABLE `%%a`.`%%b`" >> constraints.txt
)
