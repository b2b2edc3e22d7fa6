/*
 * Serializes String values in the stream codec's UTF string format, so instantiate must read
 * exactly what writeObject wrote. A non-String value passed to writeObject fails on the cast.
 */
package app.serial;

import java.io.IOException;

import org.nustaq.serialization.FSTBasicObjectSerializer;
import org.nustaq.serialization.FSTClazzInfo;
import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

/**
 * Writes and reads a String through the stream's codec, registering the read value as an object.
 */
public final class StringSerializer extends FSTBasicObjectSerializer {
    @Override
    public final void writeObject(final FSTObjectOutput out, final Object o, final FSTClazzInfo clazzInfo, final FSTClazzInfo.FSTFieldInfo referencedBy, final int streamPosition) throws IOException {
        out.getCodec().writeStringUTF((String)o);
    }
    
    @Override
    public final Object instantiate(final Class clazz, final FSTObjectInput in, final FSTClazzInfo clazzInfo, final FSTClazzInfo.FSTFieldInfo fieldInfo, final int n) throws Exception {
        final String l = in.getCodec().readStringUTF();
        // Records the string against stream position n, so the stream's reference handling can map
        // that position to this instance.
        in.registerObject(l, n, clazzInfo, fieldInfo);
        return l;
    }
}
