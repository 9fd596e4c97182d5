@echo off
rem Dumps views in character mode, each cell ended by " <EC> ", each row by " <EC> <ER>":
rem   SS7_BCP_SCRIPT login password database folder server VIEW...
set LOGIN=%1
set PASSWORD=%2
set DB=%3
set FOLDER=%4
set SERVER=%5
:next
if "%6"=="" goto end
bcp "%DB%..%6" out "%FOLDER%\%6.dat" -c -t " <EC> " -r " <EC> <ER>\n" -U %LOGIN% -P %PASSWORD% -S %SERVER%
shift
goto next
:end
