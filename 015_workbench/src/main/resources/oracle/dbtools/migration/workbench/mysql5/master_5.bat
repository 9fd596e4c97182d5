@echo off
rem MySQL 5 offline capture: run in this folder as  master_5.bat USER PASSWORD DATABASE [DATABASE ...]
rem (MYSQL_HOST names the server, localhost by default); then load this folder's mysql5.ocp.
cd /d "%~dp0"
set MYSQL_USER=%1
set MYSQL_PWD=%2
if "%MYSQL_HOST%"=="" set MYSQL_HOST=localhost
set MYSQL=mysql -h %MYSQL_HOST% -u %MYSQL_USER%
set DBS=
set IN=
:next
shift
if "%2"=="" goto run
set DBS=%DBS% %2
if "%IN%"=="" (set IN='%2') else (set IN=%IN%,'%2')
goto next
:run
%MYSQL% -B -e "SELECT version() AS version" > version.txt
call get_table_5.bat
call get_col_table_5.bat
call get_max_col_5.bat
call get_stored_proc_5.bat
call get_constraint_5.bat
set LIST=%IN:'=%
echo databases=%LIST%>> mysql5.ocp
