package net.sqlcipher;

/** Stand-in for SQLCipher's SQL error (the encrypted database library does not load here; Android's SQLite is used). */
public class SQLException extends android.database.SQLException {
}
