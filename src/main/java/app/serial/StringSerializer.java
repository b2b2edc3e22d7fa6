package app.serial;

import java.io.IOException;

import codec.StreamDecoder;
import codec.StreamEncoder;

/**
 * Both directions cast the stream's underlying field to StreamEncoder or StreamDecoder, so a
 * stream built on anything else fails with ClassCastException.
 */
public final class StringSerializer extends org.nustaq.serialization.a_2 {
    @Override
    public final void b(final org.nustaq.serialization.i_2 out, final Object o) throws IOException {
        ((StreamEncoder) out.a_5).writeString((String)o);
    }
    
    @Override
    public final Object d(final Class clazz, final org.nustaq.serialization.h_2 in, final org.nustaq.serialization.b_2 clazzInfo, final org.nustaq.serialization.b_2.c_2 fieldInfo, final int n) throws Exception {
        final String l = ((StreamDecoder)in.a).readString();
        in.u(l, n, clazzInfo, fieldInfo);
        return l;
    }
}
