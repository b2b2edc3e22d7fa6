package gc;

import com.google.android.gms.internal.ads.mo_2;

/**
 * Stand-in for the Mobile Ads SDK's flag reader under the shrinker's names: with no flag service
 * here, every flag reads as its default.
 */
public final class m_2 {
    public static final m_2 d = new m_2();

    public final Reader c = new Reader();

    public static final class Reader {
        public Object a(Object flag) {
            return ((mo_2) flag).defaultValue;
        }
    }
}
