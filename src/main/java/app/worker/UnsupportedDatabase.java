/*
 * Placeholder open helper. Its four other operations throw a NullPointerException through throw
 * null, while getDelegate returns null. The nested connection's close throws the same way.
 */
package app.worker;

import app.sqlite.Database;
import app.sqlite.OpenHelper;

import java.io.IOException;

public final class UnsupportedDatabase implements OpenHelper, DatabaseDelegate {

  @Override
  public void setWriteAheadLoggingEnabled(boolean b0) {
    throw null;
  }

  @Override
  public Database getWritableDatabase() {
    throw null;
  }

  @Override
  public void close() {
    throw null;
  }

  @Override
  public String getDatabaseName() {
    throw null;
  }

  @Override
  public OpenHelper getDelegate() {
    return null;
  }

  public static final class UnsupportedConnection implements Database {
    @Override
    public void close() throws IOException {
      throw null;
    }
  }
}
