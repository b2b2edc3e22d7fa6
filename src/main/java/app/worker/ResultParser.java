/*
 * Holds no state. As a function it runs an insert on a compiled statement and returns the new row
 * id. As a parser it reads one JSON value.
 */
package app.worker;

import android.util.JsonReader;

import androidx.arch.core.util.Function;
import app.playback.actions.ValueCreator;
import app.report.ReportJsonParser;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;

public final class ResultParser implements Function, ValueCreator, ReportJsonParser.ObjectParser {

  @Override
  public Object apply(Object object) {
    return (((SupportSQLiteStatement) object)).executeInsert();
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    return ReportJsonParser.parseValue(jsonReader);
  }
}
