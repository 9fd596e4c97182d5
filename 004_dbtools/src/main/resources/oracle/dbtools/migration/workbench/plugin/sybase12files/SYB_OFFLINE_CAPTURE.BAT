@echo off
rem Offline capture of a Sybase database, run in the folder the scripts were generated to:
rem   SYB_OFFLINE_CAPTURE login password database server
rem As SYB_OFFLINE_CAPTURE.sh: emulation views dumped with bcp into MASTER and <database>.
if "%4"=="" goto usage
echo|set /p="<EC>">COLUMN.TXT
echo|set /p="<ER>">ROW.TXT
if not exist MASTER mkdir MASTER
if not exist %3 mkdir %3
isql -U%1 -P%2 -S%4 -Dmaster -i create_syb_emulation_views.sql
isql -U%1 -P%2 -S%4 -D%3 -i create_syb_emulation_views.sql
for %%v in (SS7_SYSDATABASES SS7_SYSLOGINS) do bcp "master..%%v" out "MASTER\%%v.dat" -c -t " <EC> " -r " <EC> <ER>\n" -U%1 -P%2 -S%4
for %%v in (SS7_SYSUSERS SS7_SYSPERMISSIONS SS7_SYSPROTECTS SS7_SYSOBJECTS SS7_SYSCOLUMNS SS7_SYSTYPES SS7_SYSINDEXES SS7_SYSINDEXKEYS SS7_SYSREFERENCES SS7_SYSCONSTRAINTS SS7_SYSCOMMENTS SS7_SYSFILES SS7_SYSMEMBERS SS7_SYSFOREIGNKEYS) do bcp "%3..%%v" out "%3\%%v.dat" -c -t " <EC> " -r " <EC> <ER>\n" -U%1 -P%2 -S%4
isql -U%1 -P%2 -S%4 -Dmaster -i drop_syb_emulation_views.sql
isql -U%1 -P%2 -S%4 -D%3 -i drop_syb_emulation_views.sql
for %%f in (*.ocp) do echo databases=%3>>%%f
goto end
:usage
echo Usage: SYB_OFFLINE_CAPTURE login password database server
:end
