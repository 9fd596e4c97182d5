@echo off
rem the procedures and functions: a line naming each, then its CREATE text
type nul > routines.txt
for /f "tokens=1-4" %%a in ('%MYSQL% -N -B -e "SELECT ROUTINE_SCHEMA, ROUTINE_NAME, ROUTINE_TYPE, DEFINER FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA IN (%IN%)"') do (
  echo SCHEMA='%%a', ROUTINE_NAME=%%b, ROUTINE_TYPE=%%c, DEFINER=%%d>> routines.txt
  echo Create %%c>> routines.txt
  %MYSQL% -N -B -e "SELECT CONCAT('CREATE DEFINER=', DEFINER, ' ', ROUTINE_TYPE, ' `', ROUTINE_NAME, '`() ', ROUTINE_DEFINITION) FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = '%%a' AND ROUTINE_NAME = '%%b'" >> routines.txt
)
