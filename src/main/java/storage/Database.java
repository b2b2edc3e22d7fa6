/*
 * Adds runStatement, which passes an empty argument array to execSQL.
 */
package storage;

/** The plumbing's connection, where a statement without arguments is run. */
public interface Database extends app.sqlite.Database {
    default void runStatement(String sql) {
        execSQL(sql, new Object[0]);
    }
}
