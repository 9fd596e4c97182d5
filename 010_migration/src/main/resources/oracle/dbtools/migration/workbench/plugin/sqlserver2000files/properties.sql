-- Names the captured database in the capture's properties (sqlserver2000.ocp)
SET NOCOUNT ON
SELECT 'databases=' + db_name()
go
