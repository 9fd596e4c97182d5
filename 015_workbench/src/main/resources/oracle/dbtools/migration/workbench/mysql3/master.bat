@echo off
rem MySQL 3 offline capture: run in this folder as  master.bat USER PASSWORD DATABASE [DATABASE ...]
rem (MYSQL_HOST names the server, localhost by default); then load this folder's mysql3.ocp.
cd /d "%~dp0"
set MYSQL_USER=%1
set MYSQL_PWD=%2
if "%MYSQL_HOST%"=="" set MYSQL_HOST=localhost
set MYSQL=mysql -h %MYSQL_HOST% -u %MYSQL_USER%
set DBS=
set LIST=
:next
shift
if "%2"=="" goto run
set DBS=%DBS% %2
if "%LIST%"=="" (set LIST=%2) else (set LIST=%LIST%,%2)
goto next
:run
%MYSQL% -B -e "SELECT version() AS version" > version.txt
call get_table.bat
call get_col_table.bat
call get_max_col.bat
call get_index_table.bat
call get_constraint.bat
echo databases=%LIST%>> mysql3.ocp
