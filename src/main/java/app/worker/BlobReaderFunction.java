/*
 * Acts as a function, an event-store operation and a version extractor, with kind choosing the
 * function branch. Kind 0 reports whether write-ahead logging is enabled on a database. Any other
 * kind joins the first-column blobs of a cursor's rows into one byte array. The extractor ignores
 * kind and labels the device by its system features.
 */
package app.worker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;

import androidx.arch.core.util.Function;
import app.sqlite.Database;
import app.transport.EventStore;
import com.google.android.datatransport.Encoding;
import app.versions.VersionComponent;

import java.util.ArrayList;

public final class BlobReaderFunction implements Function, EventStore.Operation, VersionComponent.Extractor {

  public final int kind;

  public BlobReaderFunction(int kind) {this.kind = kind;}

  @Override
  public Object apply(Object object) {

    switch (kind) {
    case 0:
      Database connection = (Database) object;
      return connection.isWriteAheadLoggingEnabled();
    default:
    // Every kind other than 0 falls through default into this branch.
    case 1:
      Cursor recordingStartDates = (Cursor) object;
      Encoding encoding = EventStore.DEFAULT_ENCODING;
      // Concatenates the blobs of the first column of every row.
      ArrayList<byte[]> arr = new ArrayList<>();
      // Sizes are summed in the first pass so the result is allocated once; blobs of 3 and 5 bytes
      // give an 8-byte array, and an empty cursor gives a zero-length array.
      int bytesLength = 0;
      while (recordingStartDates.moveToNext()) {
        byte[] bOgg = recordingStartDates.getBlob(0);
        arr.add(bOgg);
        bytesLength += bOgg.length;
      }
      byte[] resOgg = new byte[bytesLength];
      int destPosOgg = 0;
      for (int j = 0; j < arr.size(); j++) {
        byte[] baOgg = arr.get(j);
        System.arraycopy(baOgg, 0, resOgg, destPosOgg, baOgg.length);
        // The write offset advances by each blob's length, so blobs land back to back in row
        // order.
        destPosOgg += baOgg.length;
      }
      return resOgg;
    }
  }

  @Override
  public String extract(Context context) {
    int sdm = Build.VERSION.SDK_INT;
    // Features are tested in the order television, watch, automotive, then embedded (embedded only
    // on API 26 and up); the first match wins, and the result is an empty string when none match.
    return context.getPackageManager()
               .hasSystemFeature(
                   PackageManager.FEATURE_TELEVISION) ? "tv" : context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH) ? "watch" : context.getPackageManager()
                   .hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) ? "auto" : (
                   sdm >= Build.VERSION_CODES.O) && context.getPackageManager()
                   .hasSystemFeature(PackageManager.FEATURE_EMBEDDED) ? "embedded" : "";
  }
}
