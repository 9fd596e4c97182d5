-- Stand-in for restricting the database's sessions while the repository changes: the stand-in
-- server has no restricted mode.
PROMPT The stand-in server does not restrict sessions
