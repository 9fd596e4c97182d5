@echo off
rem Offline capture of a SQL Server 2000 database, run in the folder the scripts were generated to:
rem   OMWB_OFFLINE_CAPTURE login password database server
rem It dumps master's and the database's system tables with bcp into the folders MASTER and
rem <database> and names the database in sqlserver2000.ocp. The folder is then loaded by the
rem migration's offline capture (sqlserver2000.ocp).
if "%4"=="" goto usage
echo|set /p="<EC>">COLUMN.TXT
echo|set /p="<ER>">ROW.TXT
if not exist MASTER mkdir MASTER
if not exist %3 mkdir %3
call SS2K_BCP_SCRIPT.BAT %1 %2 master MASTER %4 SS2K_SYSDATABASES SS2K_SYSLOGINS
call SS2K_BCP_SCRIPT.BAT %1 %2 %3 %3 %4 SS2K_SYSUSERS SS2K_SYSPERMISSIONS SS2K_SYSPROTECTS SS2K_SYSOBJECTS SS2K_SYSCOLUMNS SS2K_SYSTYPES SS2K_SYSINDEXES SS2K_SYSINDEXKEYS SS2K_SYSREFERENCES SS2K_SYSCONSTRAINTS SS2K_SYSCOMMENTS SS2K_SYSFILES SS2K_SYSMEMBERS SS2K_SYSFOREIGNKEYS SS2K_SYSPROPERTIES
osql -U %1 -P %2 -S %4 -d %3 -h-1 -n -i properties.sql >> sqlserver2000.ocp
goto end
:usage
echo Usage: OMWB_OFFLINE_CAPTURE login password database server
:end
