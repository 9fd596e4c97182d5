-- Views giving the SQL Server 7 system tables' columns in the offline capture's staging tables'
-- order, created in master and in the captured database, dumped with bcp by SS7_BCP_SCRIPT.BAT
-- and dropped by drop_ss7_emulation_views.sql.

CREATE VIEW SS7_SYSLOGINS AS
SELECT suid AS suid,
       sid AS sid,
       status AS status,
       createdate AS createdate,
       updatedate AS updatedate,
       accdate AS accdate,
       totcpu AS totcpu,
       totio AS totio,
       spacelimit AS spacelimit,
       timelimit AS timelimit,
       resultlimit AS resultlimit,
       name AS name,
       dbname AS dbname,
       password AS password,
       language AS language,
       denylogin AS denylogin,
       hasaccess AS hasaccess,
       isntname AS isntname,
       isntgroup AS isntgroup,
       isntuser AS isntuser,
       sysadmin AS sysadmin,
       securityadmin AS securityadmin,
       serveradmin AS serveradmin,
       setupadmin AS setupadmin,
       processadmin AS processadmin,
       diskadmin AS diskadmin,
       dbcreator AS dbcreator,
       loginname AS loginname
FROM master..syslogins
go

CREATE VIEW SS7_SYSDATABASES AS
SELECT name AS name,
       dbid AS dbid,
       sid AS sid,
       mode AS mode,
       status AS status,
       status2 AS status2,
       crdate AS crdate,
       reserved AS reserved,
       category AS category,
       cmptlevel AS cmptlevel,
       filename AS filename,
       version AS version,
       0 AS spare
FROM master..sysdatabases
go

CREATE VIEW SS7_SYSUSERS AS
SELECT uid AS uid,
       status AS status,
       name AS name,
       sid AS sid,
       roles AS roles,
       createdate AS createdate,
       updatedate AS updatedate,
       altuid AS altuid,
       password AS password,
       gid AS gid,
       environ AS environ,
       NULL AS language,
       hasdbaccess AS hasdbaccess,
       islogin AS islogin,
       isntname AS isntname,
       isntgroup AS isntgroup,
       isntuser AS isntuser,
       issqluser AS issqluser,
       isaliased AS isaliased,
       issqlrole AS issqlrole,
       isapprole AS isapprole
FROM sysusers
go

CREATE VIEW SS7_SYSPERMISSIONS AS
SELECT id AS id,
       grantee AS grantee,
       grantor AS grantor,
       actadd AS actadd,
       actmod AS actmod,
       seladd AS seladd,
       selmod AS selmod,
       updadd AS updadd,
       updmod AS updmod,
       refadd AS refadd,
       refmod AS refmod
FROM syspermissions
go

CREATE VIEW SS7_SYSPROTECTS AS
SELECT id AS id,
       uid AS uid,
       action AS action,
       protecttype AS protecttype,
       columns AS columns,
       grantor AS grantor
FROM sysprotects
go

CREATE VIEW SS7_SYSOBJECTS AS
SELECT name AS name,
       id AS id,
       xtype AS xtype,
       uid AS uid,
       info AS info,
       status AS status,
       base_schema_ver AS base_schema_ver,
       replinfo AS replinfo,
       parent_obj AS parent_obj,
       crdate AS crdate,
       ftcatid AS ftcatid,
       schema_ver AS schema_ver,
       stats_schema_ver AS stats_schema_ver,
       type AS type,
       userstat AS userstat,
       sysstat AS sysstat,
       indexdel AS indexdel,
       refdate AS refdate,
       version AS version,
       deltrig AS deltrig,
       instrig AS instrig,
       updtrig AS updtrig,
       seltrig AS seltrig,
       category AS category,
       cache AS cache
FROM sysobjects
go

CREATE VIEW SS7_SYSCOLUMNS AS
SELECT name AS name,
       id AS id,
       xtype AS xtype,
       typestat AS typestat,
       xusertype AS xusertype,
       length AS length,
       xprec AS xprec,
       xscale AS xscale,
       colid AS colid,
       xoffset AS xoffset,
       bitpos AS bitpos,
       reserved AS reserved,
       colstat AS colstat,
       cdefault AS cdefault,
       domain AS domain,
       number AS number,
       colorder AS colorder,
       autoval AS autoval,
       offset AS offset,
       status AS status,
       type AS type,
       usertype AS usertype,
       prec AS prec,
       scale AS scale,
       iscomputed AS iscomputed,
       isoutparam AS isoutparam,
       isnullable AS isnullable
FROM syscolumns
go

CREATE VIEW SS7_SYSTYPES AS
SELECT name AS name,
       xtype AS xtype,
       status AS status,
       xusertype AS xusertype,
       length AS length,
       xprec AS xprec,
       xscale AS xscale,
       tdefault AS tdefault,
       domain AS domain,
       uid AS uid,
       reserved AS reserved,
       usertype AS usertype,
       variable AS variable,
       allownulls AS allownulls,
       type AS type,
       printfmt AS printfmt,
       prec AS prec,
       scale AS scale
FROM systypes
go

CREATE VIEW SS7_SYSINDEXES AS
SELECT id AS id,
       status AS status,
       first AS first,
       indid AS indid,
       root AS root,
       minlen AS minlen,
       keycnt AS keycnt,
       groupid AS groupid,
       dpages AS dpages,
       reserved AS reserved,
       used AS used,
       rowcnt AS rowcnt,
       rowmodctr AS rowmodctr,
       reserved3 AS reserved3,
       reserved4 AS reserved4,
       xmaxlen AS xmaxlen,
       maxirow AS maxirow,
       origfillfactor AS origfillfactor,
       statversion AS statversion,
       reserved2 AS reserved2,
       firstiam AS firstiam,
       impid AS impid,
       lockflags AS lockflags,
       pgmodctr AS pgmodctr,
       keys AS keys,
       name AS name,
       statblob AS statblob,
       maxlen AS maxlen
FROM sysindexes
go

CREATE VIEW SS7_SYSINDEXKEYS AS
SELECT id AS id,
       indid AS indid,
       colid AS colid,
       keyno AS keyno
FROM sysindexkeys
go

CREATE VIEW SS7_SYSREFERENCES AS
SELECT constid AS constid,
       fkeyid AS fkeyid,
       rkeyid AS rkeyid,
       rkeyindid AS rkeyindid,
       keycnt AS keycnt,
       forkeys AS forkeys,
       refkeys AS refkeys,
       fkeydbid AS fkeydbid,
       rkeydbid AS rkeydbid,
       fkey1 AS fkey1,
       fkey2 AS fkey2,
       fkey3 AS fkey3,
       fkey4 AS fkey4,
       fkey5 AS fkey5,
       fkey6 AS fkey6,
       fkey7 AS fkey7,
       fkey8 AS fkey8,
       fkey9 AS fkey9,
       fkey10 AS fkey10,
       fkey11 AS fkey11,
       fkey12 AS fkey12,
       fkey13 AS fkey13,
       fkey14 AS fkey14,
       fkey15 AS fkey15,
       fkey16 AS fkey16,
       rkey1 AS rkey1,
       rkey2 AS rkey2,
       rkey3 AS rkey3,
       rkey4 AS rkey4,
       rkey5 AS rkey5,
       rkey6 AS rkey6,
       rkey7 AS rkey7,
       rkey8 AS rkey8,
       rkey9 AS rkey9,
       rkey10 AS rkey10,
       rkey11 AS rkey11,
       rkey12 AS rkey12,
       rkey13 AS rkey13,
       rkey14 AS rkey14,
       rkey15 AS rkey15,
       rkey16 AS rkey16
FROM sysreferences
go

CREATE VIEW SS7_SYSCONSTRAINTS AS
SELECT constid AS constid,
       id AS id,
       colid AS colid,
       spare1 AS spare1,
       status AS status,
       actions AS actions,
       error AS error
FROM sysconstraints
go

CREATE VIEW SS7_SYSCOMMENTS AS
SELECT id AS id,
       number AS number,
       colid AS colid,
       status AS status,
       texttype AS texttype,
       language AS language,
       encrypted AS encrypted,
       compressed AS compressed,
       text AS text
FROM syscomments
go

CREATE VIEW SS7_SYSFILES AS
SELECT fileid AS fileid,
       groupid AS groupid,
       size AS size,
       maxsize AS maxsize,
       growth AS growth,
       status AS status,
       perf AS perf,
       name AS name,
       filename AS filename
FROM sysfiles
go

CREATE VIEW SS7_SYSMEMBERS AS
SELECT memberuid AS memberuid,
       groupuid AS groupuid
FROM sysmembers
go

CREATE VIEW SS7_SYSFOREIGNKEYS AS
SELECT constid AS constid,
       fkeyid AS fkeyid,
       rkeyid AS rkeyid,
       fkey AS fkey,
       rkey AS rkey,
       keyno AS keyno
FROM sysforeignkeys
go
