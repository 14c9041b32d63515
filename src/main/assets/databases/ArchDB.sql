-- Schema of ArchDB.db, run by BaseDatabaseHelper.onCreate: one statement per semicolon.
CREATE TABLE SETTING (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    counter INTEGER DEFAULT 0,
    temp TEXT,
    token TEXT,
    dev_id TEXT
);
