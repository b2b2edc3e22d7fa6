package androidx.appcompat.widget;

/** Part of the replacement for the bundled audience SDK (not appcompat): hears how the analytics upload ended; a() is the failure. */
public interface l_2 {
    void a();

    void onSuccess();
}
