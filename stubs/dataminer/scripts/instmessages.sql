-- Stand-in for the data-mining repository's server messages: the stand-in server's routines give
-- their own.
PROMPT No repository messages on the stand-in server
