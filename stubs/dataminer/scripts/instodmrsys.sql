-- Stand-in for the data-mining repository's install script (run as SYS): the repository's owner,
-- ODMRSYS, an account no one logs on to, with its schema, and the role of the repository's users.
-- The stand-in server names tablespaces but does not keep them: the two chosen go unused.
CREATE USER ODMRSYS SALT X'00' HASH X'00';
CREATE SCHEMA ODMRSYS AUTHORIZATION ODMRSYS;
CREATE ROLE IF NOT EXISTS ODMRUSER;
