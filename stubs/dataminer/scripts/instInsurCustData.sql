-- Stand-in for the data miner's demo data: the stand-in server has none to load.
PROMPT No demo data on the stand-in server
