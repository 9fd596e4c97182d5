-- Stand-in for disconnecting the repository's users' sessions: the stand-in server ends no other
-- session.
PROMPT The stand-in server ends no sessions
