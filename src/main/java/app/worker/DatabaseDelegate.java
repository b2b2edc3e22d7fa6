/*
 * Exposes an underlying open helper through a single accessor.
 */
package app.worker;

import app.sqlite.OpenHelper;

public interface DatabaseDelegate {
  OpenHelper getDelegate();
}
