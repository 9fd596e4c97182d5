-- Stand-in for lifting the database's session restriction: the stand-in server has no restricted
-- mode.
PROMPT The stand-in server does not restrict sessions
