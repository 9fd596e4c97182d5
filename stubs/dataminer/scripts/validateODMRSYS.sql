-- Stand-in for the data-mining repository's validation (run in ODMRSYS): lists the repository's
-- properties; its packages are the server's own and need no compiling.
SELECT PROPERTY_NAME, PROPERTY_STR_VALUE FROM ODMR$REPOSITORY_PROPERTIES ORDER BY PROPERTY_NAME;
