/*
 * Callback that receives a session, an input and a string, and may throw c_2.c_3.
 */
package app.verify;

import com.obleno.obfuscated.xml.b_2;
import com.obleno.obfuscated.xml.c_2;

public interface SessionCallback {
    void onSession(final Interpreter session, final b_2 input, final String s) throws c_2.c_3;
}
