@echo off
rem Teradata offline capture: run in this folder as  startDump.bat TDPID USER PASSWORD DATABASE
rem bteq writes one report file a kind of object (extract.bteq); then load this folder's teradata.ocp.
cd /d "%~dp0"
echo .LOGON %1/%2,%3> run.bteq
powershell -Command "(Get-Content extract.bteq) -replace '&DBLIST', \"'%4'\"" >> run.bteq
bteq < run.bteq > startDump.log 2>&1
echo databases=%4>> teradata.ocp
