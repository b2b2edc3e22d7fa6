/*
 * Carries one integer that is used two ways: applied to a database it sets the schema version, and
 * invoked on a player listener it reports a repeat-mode change.
 */
package app.worker;

import androidx.arch.core.util.Function;
import com.google.android.exoplayer2.Player;
import app.sqlite.Database;
import com.google.android.exoplayer2.util.ListenerSet;

public final class RepeatModeSetter implements Function, ListenerSet.Event {

  public final int mode;

  public RepeatModeSetter(int mode) {this.mode = mode;}

  @Override
  public Object apply(Object object) {
    (((Database) object)).setVersion(mode);
    return null;
  }

  @Override
  public void invoke(Object object) {
    ((Player.Listener) object).onRepeatModeChanged(mode);
  }

}
