-- Stand-in for setting a property of the data-mining repository (run as SYS): the property named
-- by the first argument takes the second.
UPDATE ODMRSYS.ODMR$REPOSITORY_PROPERTIES SET PROPERTY_STR_VALUE = '&2' WHERE PROPERTY_NAME = '&1';
