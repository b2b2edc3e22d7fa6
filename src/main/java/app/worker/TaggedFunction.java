/*
 * Switches on kind: kind 0 reports whether a database is read-only, and any other kind advances a
 * cursor. The extractor ignores kind and delegates to a static registrar helper.
 */
package app.worker;

import android.content.Context;
import android.database.Cursor;

import androidx.arch.core.util.Function;
import app.sqlite.Database;
import app.transport.EventStore;
import app.versions.VersionComponent;

import com.google.firebase.FirebaseCommonRegistrar;

public final class TaggedFunction implements Function, EventStore.Operation, VersionComponent.Extractor {

  public final int kind;

  public TaggedFunction(int kind) {this.kind = kind;}

  @Override
  public Object apply(Object object) {

    switch (kind) {
    case 0:
      Database connection0 = (Database) object;
      return connection0.isReadOnly();
    default:
    case 1:
      Cursor cursor = (Cursor) object;
      // Returns false once the cursor moves past its last row, so repeated calls can drive a row
      // loop.
      return cursor.moveToNext();
    }
  }

  @Override
  public String extract(Context context) {
    return FirebaseCommonRegistrar.a(context);
  }
}
