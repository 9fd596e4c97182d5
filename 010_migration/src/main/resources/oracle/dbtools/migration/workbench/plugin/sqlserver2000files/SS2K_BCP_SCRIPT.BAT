@echo off
rem Dumps SQL Server 2000 system tables in character mode, their columns in the order of the offline
rem capture's staging tables (SS2K_*), each cell ended by " <EC> ", each row by " <EC> <ER>":
rem   SS2K_BCP_SCRIPT login password database folder server TABLE...
set LOGIN=%1
set PASSWORD=%2
set DB=%3
set FOLDER=%4
set SERVER=%5
:next
if "%6"=="" goto end
goto %6
:SS2K_SYSDATABASES
set SQL=SELECT name, dbid, sid, mode, status, status2, crdate, reserved, category, cmptlevel, filename, version FROM %DB%..sysdatabases
goto dump
:SS2K_SYSLOGINS
set SQL=SELECT sid, status, createdate, updatedate, accdate, totcpu, totio, spacelimit, timelimit, resultlimit, name, dbname, password, language, denylogin, hasaccess, isntname, isntgroup, isntuser, sysadmin, securityadmin, serveradmin, setupadmin, processadmin, diskadmin, dbcreator, bulkadmin, loginname, NULL FROM %DB%..syslogins
goto dump
:SS2K_SYSUSERS
set SQL=SELECT uid, status, name, sid, roles, createdate, updatedate, altuid, password, gid, environ, hasdbaccess, islogin, isntname, isntgroup, isntuser, issqluser, isaliased, issqlrole, isapprole FROM %DB%..sysusers
goto dump
:SS2K_SYSPERMISSIONS
set SQL=SELECT id, grantee, grantor, actadd, actmod, seladd, selmod, updadd, updmod, refadd, refmod FROM %DB%..syspermissions
goto dump
:SS2K_SYSPROTECTS
set SQL=SELECT id, uid, action, protecttype, columns, grantor FROM %DB%..sysprotects
goto dump
:SS2K_SYSOBJECTS
set SQL=SELECT name, id, xtype, uid, info, status, base_schema_ver, replinfo, parent_obj, crdate, ftcatid, schema_ver, stats_schema_ver, type, userstat, sysstat, indexdel, refdate, version, deltrig, instrig, updtrig, seltrig, category, cache FROM %DB%..sysobjects
goto dump
:SS2K_SYSCOLUMNS
set SQL=SELECT name, id, xtype, typestat, xusertype, length, xprec, xscale, colid, xoffset, bitpos, reserved, colstat, cdefault, domain, number, colorder, autoval, offset, collationid, language, status, type, printfmt, usertype, prec, scale, iscomputed, isnullable, collation, tdscollation FROM %DB%..syscolumns
goto dump
:SS2K_SYSTYPES
set SQL=SELECT name, xtype, status, xusertype, length, xprec, xscale, tdefault, domain, uid, reserved, collationid, usertype, variable, allownulls, type, printfmt, prec, scale, collation FROM %DB%..systypes
goto dump
:SS2K_SYSINDEXES
set SQL=SELECT id, status, first, indid, root, minlen, keycnt, groupid, dpages, reserved, used, rowcnt, rowmodctr, reserved3, reserved4, xmaxlen, maxirow, origfillfactor, statversion, reserved2, firstiam, impid, lockflags, pgmodctr, keys, name, statblob, maxlen, rows FROM %DB%..sysindexes
goto dump
:SS2K_SYSINDEXKEYS
set SQL=SELECT id, indid, colid, keyno FROM %DB%..sysindexkeys
goto dump
:SS2K_SYSREFERENCES
set SQL=SELECT constid, fkeyid, rkeyid, rkeyindid, keycnt, forkeys, refkeys, fkeydbid, rkeydbid, fkey1, fkey2, fkey3, fkey4, fkey5, fkey6, fkey7, fkey8, fkey9, fkey10, fkey11, fkey12, fkey13, fkey14, fkey15, fkey16, rkey1, rkey2, rkey3, rkey4, rkey5, rkey6, rkey7, rkey8, rkey9, rkey10, rkey11, rkey12, rkey13, rkey14, rkey15, rkey16 FROM %DB%..sysreferences
goto dump
:SS2K_SYSCONSTRAINTS
set SQL=SELECT constid, id, colid, spare1, status, actions, error FROM %DB%..sysconstraints
goto dump
:SS2K_SYSCOMMENTS
set SQL=SELECT id, number, colid, status, texttype, language, encrypted, compressed, text FROM %DB%..syscomments
goto dump
:SS2K_SYSFILES
set SQL=SELECT fileid, groupid, size, maxsize, growth, status, perf, name, filename FROM %DB%..sysfiles
goto dump
:SS2K_SYSMEMBERS
set SQL=SELECT memberuid, groupuid FROM %DB%..sysmembers
goto dump
:SS2K_SYSFOREIGNKEYS
set SQL=SELECT constid, fkeyid, rkeyid, fkey, rkey, keyno FROM %DB%..sysforeignkeys
goto dump
:SS2K_SYSPROPERTIES
set SQL=SELECT id, smallid, type, name, CONVERT(nvarchar(3750), value) FROM %DB%..sysproperties
goto dump

:dump
bcp "%SQL%" queryout "%FOLDER%\%6.dat" -c -t " <EC> " -r " <EC> <ER>\n" -U %LOGIN% -P %PASSWORD% -S %SERVER%
shift
goto next
:end
