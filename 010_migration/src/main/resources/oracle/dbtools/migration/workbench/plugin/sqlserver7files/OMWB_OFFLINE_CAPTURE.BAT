@echo off
rem Offline capture of a SQL Server 7 database, run in the folder the scripts were generated to:
rem   OMWB_OFFLINE_CAPTURE login password database server
rem It makes emulation views in master and the database, dumps them with bcp into the folders
rem MASTER and <database>, drops the views and names the database in sqlserver7.ocp. The folder is
rem then loaded by the migration's offline capture (sqlserver7.ocp).
if "%4"=="" goto usage
echo|set /p="<EC>">COLUMN.TXT
echo|set /p="<ER>">ROW.TXT
if not exist MASTER mkdir MASTER
if not exist %3 mkdir %3
isql -U %1 -P %2 -S %4 -d master -n -i create_ss7_emulation_views.sql
isql -U %1 -P %2 -S %4 -d %3 -n -i create_ss7_emulation_views.sql
call SS7_BCP_SCRIPT.BAT %1 %2 master MASTER %4 SS7_SYSDATABASES SS7_SYSLOGINS
call SS7_BCP_SCRIPT.BAT %1 %2 %3 %3 %4 SS7_SYSUSERS SS7_SYSPERMISSIONS SS7_SYSPROTECTS SS7_SYSOBJECTS SS7_SYSCOLUMNS SS7_SYSTYPES SS7_SYSINDEXES SS7_SYSINDEXKEYS SS7_SYSREFERENCES SS7_SYSCONSTRAINTS SS7_SYSCOMMENTS SS7_SYSFILES SS7_SYSMEMBERS SS7_SYSFOREIGNKEYS
isql -U %1 -P %2 -S %4 -d master -n -i drop_ss7_emulation_views.sql
isql -U %1 -P %2 -S %4 -d %3 -n -i drop_ss7_emulation_views.sql
isql -U %1 -P %2 -S %4 -d %3 -h-1 -n -i properties.sql >> sqlserver7.ocp
goto end
:usage
echo Usage: OMWB_OFFLINE_CAPTURE login password database server
:end
