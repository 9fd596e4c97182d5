-- Views shaping the Sybase system tables as the offline capture's SQL Server 7 staging tables
-- (one a table, columns in the staging tables' order), created in master and in the captured
-- database, dumped with bcp and dropped by drop_syb_emulation_views.sql. A Sybase online capture
-- reads the same SELECTs as derived tables.

CREATE VIEW SS7_SYSLOGINS AS
SELECT suid AS suid,
       suid AS sid,
       status AS status,
       accdate AS createdate,
       accdate AS updatedate,
       accdate AS accdate,
       totcpu AS totcpu,
       totio AS totio,
       spacelimit AS spacelimit,
       timelimit AS timelimit,
       resultlimit AS resultlimit,
       name AS name,
       dbname AS dbname,
       NULL AS password,
       language AS language,
       NULL AS denylogin,
       1 AS hasaccess,
       NULL AS isntname,
       NULL AS isntgroup,
       NULL AS isntuser,
       NULL AS sysadmin,
       NULL AS securityadmin,
       NULL AS serveradmin,
       NULL AS setupadmin,
       NULL AS processadmin,
       NULL AS diskadmin,
       NULL AS dbcreator,
       name AS loginname
FROM master..syslogins
go

CREATE VIEW SS7_SYSDATABASES AS
SELECT name AS name,
       dbid AS dbid,
       suid AS sid,
       NULL AS mode,
       status AS status,
       status2 AS status2,
       crdate AS crdate,
       dumptrdate AS reserved,
       NULL AS category,
       NULL AS cmptlevel,
       NULL AS filename,
       version AS version,
       NULL AS spare
FROM master..sysdatabases
go

CREATE VIEW SS7_SYSUSERS AS
SELECT uid AS uid,
       NULL AS status,
       name AS name,
       suid AS sid,
       NULL AS roles,
       NULL AS createdate,
       NULL AS updatedate,
       1 AS altuid,
       NULL AS password,
       gid AS gid,
       environ AS environ,
       NULL AS language,
       1 AS hasdbaccess,
       1 AS islogin,
       NULL AS isntname,
       NULL AS isntgroup,
       NULL AS isntuser,
       CASE WHEN uid = gid THEN 0 ELSE 1 END AS issqluser,
       NULL AS isaliased,
       CASE WHEN uid = gid THEN 1 ELSE 0 END AS issqlrole,
       NULL AS isapprole
FROM sysusers
go

CREATE VIEW SS7_SYSPERMISSIONS AS
SELECT id AS id,
       uid AS grantee,
       grantor AS grantor,
       NULL AS actadd,
       NULL AS actmod,
       NULL AS seladd,
       NULL AS selmod,
       NULL AS updadd,
       NULL AS updmod,
       NULL AS refadd,
       NULL AS refmod
FROM sysprotects
go

CREATE VIEW SS7_SYSPROTECTS AS
SELECT id AS id,
       uid AS uid,
       action AS action,
       CASE protecttype WHEN 2 THEN 206 ELSE 205 END AS protecttype,
       columns AS columns,
       grantor AS grantor
FROM sysprotects
go

CREATE VIEW SS7_SYSOBJECTS AS
SELECT name AS name,
       id AS id,
       CASE WHEN type = 'RI' THEN 'F' WHEN id IN (SELECT constrid FROM sysconstraints WHERE status & 128 = 128) THEN 'C' ELSE type END AS xtype,
       uid AS uid,
       NULL AS info,
       sysstat AS status,
       NULL AS base_schema_ver,
       NULL AS replinfo,
       COALESCE((SELECT MAX(t.id) FROM sysobjects t WHERE o.id IN (t.instrig, t.updtrig, t.deltrig)), (SELECT MAX(c.tableid) FROM sysconstraints c WHERE c.constrid = o.id), 0) AS parent_obj,
       crdate AS crdate,
       NULL AS ftcatid,
       NULL AS schema_ver,
       NULL AS stats_schema_ver,
       type AS type,
       userstat AS userstat,
       sysstat AS sysstat,
       indexdel AS indexdel,
       crdate AS refdate,
       NULL AS version,
       deltrig AS deltrig,
       instrig AS instrig,
       updtrig AS updtrig,
       seltrig AS seltrig,
       0 AS category,
       cache AS cache
FROM sysobjects o
UNION ALL
SELECT i.name AS name,
       -(CONVERT(NUMERIC(20), i.id) * 256 + i.indid) AS id,
       CASE WHEN i.status & 2048 = 2048 THEN 'PK' ELSE 'UQ' END AS xtype,
       t.uid AS uid,
       NULL AS info,
       NULL AS status,
       NULL AS base_schema_ver,
       NULL AS replinfo,
       i.id AS parent_obj,
       t.crdate AS crdate,
       NULL AS ftcatid,
       NULL AS schema_ver,
       NULL AS stats_schema_ver,
       'K' AS type,
       NULL AS userstat,
       NULL AS sysstat,
       NULL AS indexdel,
       NULL AS refdate,
       NULL AS version,
       NULL AS deltrig,
       NULL AS instrig,
       NULL AS updtrig,
       NULL AS seltrig,
       0 AS category,
       NULL AS cache
FROM sysindexes i, sysobjects t
WHERE t.id = i.id AND i.status & 6144 <> 0
go

CREATE VIEW SS7_SYSCOLUMNS AS
SELECT name AS name,
       id AS id,
       (SELECT MIN(t.usertype) FROM systypes t WHERE t.type = c.type AND t.usertype < 100) AS xtype,
       NULL AS typestat,
       CASE WHEN usertype >= 100 THEN usertype + 256 ELSE usertype END AS xusertype,
       length AS length,
       prec AS xprec,
       scale AS xscale,
       colid AS colid,
       offset AS xoffset,
       NULL AS bitpos,
       NULL AS reserved,
       NULL AS colstat,
       cdefault AS cdefault,
       domain AS domain,
       number AS number,
       colid AS colorder,
       NULL AS autoval,
       offset AS offset,
       status AS status,
       type AS type,
       usertype AS usertype,
       prec AS prec,
       scale AS scale,
       NULL AS iscomputed,
       NULL AS isoutparam,
       CASE WHEN status & 8 = 8 THEN 1 ELSE 0 END AS isnullable
FROM syscolumns c
go

CREATE VIEW SS7_SYSTYPES AS
SELECT name AS name,
       type AS xtype,
       NULL AS status,
       CASE WHEN usertype >= 100 THEN usertype + 256 ELSE usertype END AS xusertype,
       length AS length,
       prec AS xprec,
       scale AS xscale,
       tdefault AS tdefault,
       domain AS domain,
       uid AS uid,
       NULL AS reserved,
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
       status & 2 AS status,
       first AS first,
       indid AS indid,
       root AS root,
       minlen AS minlen,
       keycnt AS keycnt,
       NULL AS groupid,
       NULL AS dpages,
       NULL AS reserved,
       NULL AS used,
       NULL AS rowcnt,
       NULL AS rowmodctr,
       NULL AS reserved3,
       NULL AS reserved4,
       maxlen AS xmaxlen,
       maxirow AS maxirow,
       fill_factor AS origfillfactor,
       NULL AS statversion,
       NULL AS reserved2,
       NULL AS firstiam,
       NULL AS impid,
       NULL AS lockflags,
       NULL AS pgmodctr,
       NULL AS keys,
       name AS name,
       NULL AS statblob,
       maxlen AS maxlen
FROM sysindexes
go

CREATE VIEW SS7_SYSINDEXKEYS AS
SELECT i.id AS id,
       i.indid AS indid,
       c.colid AS colid,
       k.n AS keyno
FROM sysindexes i, syscolumns c, (SELECT 1 n UNION ALL SELECT 2 n UNION ALL SELECT 3 n UNION ALL SELECT 4 n UNION ALL SELECT 5 n UNION ALL SELECT 6 n UNION ALL SELECT 7 n UNION ALL SELECT 8 n UNION ALL SELECT 9 n UNION ALL SELECT 10 n UNION ALL SELECT 11 n UNION ALL SELECT 12 n UNION ALL SELECT 13 n UNION ALL SELECT 14 n UNION ALL SELECT 15 n UNION ALL SELECT 16 n) k WHERE i.indid > 0 AND i.indid < 255 AND c.id = i.id AND c.name = index_col(object_name(i.id), i.indid, k.n)
go

CREATE VIEW SS7_SYSREFERENCES AS
SELECT constrid AS constid,
       tableid AS fkeyid,
       reftabid AS rkeyid,
       indexid AS rkeyindid,
       keycnt AS keycnt,
       NULL AS forkeys,
       NULL AS refkeys,
       frgndbid AS fkeydbid,
       pmrydbid AS rkeydbid,
       fokey1 AS fkey1,
       fokey2 AS fkey2,
       fokey3 AS fkey3,
       fokey4 AS fkey4,
       fokey5 AS fkey5,
       fokey6 AS fkey6,
       fokey7 AS fkey7,
       fokey8 AS fkey8,
       fokey9 AS fkey9,
       fokey10 AS fkey10,
       fokey11 AS fkey11,
       fokey12 AS fkey12,
       fokey13 AS fkey13,
       fokey14 AS fkey14,
       fokey15 AS fkey15,
       fokey16 AS fkey16,
       refkey1 AS rkey1,
       refkey2 AS rkey2,
       refkey3 AS rkey3,
       refkey4 AS rkey4,
       refkey5 AS rkey5,
       refkey6 AS rkey6,
       refkey7 AS rkey7,
       refkey8 AS rkey8,
       refkey9 AS rkey9,
       refkey10 AS rkey10,
       refkey11 AS rkey11,
       refkey12 AS rkey12,
       refkey13 AS rkey13,
       refkey14 AS rkey14,
       refkey15 AS rkey15,
       refkey16 AS rkey16
FROM sysreferences
go

CREATE VIEW SS7_SYSCONSTRAINTS AS
SELECT constrid AS constid,
       tableid AS id,
       colid AS colid,
       NULL AS spare1,
       status AS status,
       NULL AS actions,
       error AS error
FROM sysconstraints
go

CREATE VIEW SS7_SYSCOMMENTS AS
SELECT id AS id,
       number AS number,
       colid2 * 256 + colid AS colid,
       status AS status,
       texttype AS texttype,
       language AS language,
       NULL AS encrypted,
       NULL AS compressed,
       text AS text
FROM syscomments
go

CREATE VIEW SS7_SYSFILES AS
SELECT lstart AS fileid,
       segmap AS groupid,
       size AS size,
       size AS maxsize,
       NULL AS growth,
       NULL AS status,
       NULL AS perf,
       NULL AS name,
       NULL AS filename
FROM master..sysusages WHERE dbid = db_id()
go

CREATE VIEW SS7_SYSMEMBERS AS
SELECT uid AS memberuid,
       gid AS groupuid
FROM sysusers WHERE uid <> gid
go

CREATE VIEW SS7_SYSFOREIGNKEYS AS
SELECT constrid AS constid,
       tableid AS fkeyid,
       reftabid AS rkeyid,
       fokey1 AS fkey,
       refkey1 AS rkey,
       1 AS keyno
FROM sysreferences
go
CREATE VIEW SS7_SYSPROPERTIES AS
SELECT id AS id,
       0 AS smallid,
       0 AS type,
       name AS name,
       CONVERT(VARCHAR(255), NULL) AS value
FROM sysobjects
WHERE 1 = 0
go
