-- Stand-in for the data-mining repository's Text stop words: the stand-in server has no Text
-- indexes, so there are none to load.
PROMPT No Text stop words on the stand-in server
