-- Stand-in for dropping the role of the data-mining repository's users (run as SYS).
DROP ROLE IF EXISTS ODMRUSER;
