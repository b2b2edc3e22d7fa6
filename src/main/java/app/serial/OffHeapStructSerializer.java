/*
 * Serializes an FST struct as its raw bytes in compact form. It writes the byte size as an int,
 * then each whole 4-byte word as a zigzag varint, then the 0 to 3 leftover bytes unchanged.
 * instantiate reverses this into a byte array, wraps it in HeapBytez and asks FSTStructFactory for
 * a struct wrapper at offset 0, so both methods must keep the same word and tail split. Words of
 * small magnitude, zero included, shrink to one byte, while others take up to five.
 */
package app.serial;

import java.io.IOException;

import org.nustaq.offheap.bytez.onheap.HeapBytez;
import org.nustaq.offheap.structs.FSTStruct;
import org.nustaq.offheap.structs.unsafeimpl.FSTStructFactory;
import org.nustaq.serialization.FSTBasicObjectSerializer;
import org.nustaq.serialization.FSTClazzInfo;
import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

public final class OffHeapStructSerializer extends FSTBasicObjectSerializer {

    @Override
    public final void writeObject(final FSTObjectOutput out, Object value, final FSTClazzInfo clazzInfo, final FSTClazzInfo.FSTFieldInfo referencedBy, final int streamPosition) throws IOException {
        FSTStruct fstStruct = (FSTStruct) value;
        if (!fstStruct.isOffHeap()) {
            fstStruct = fstStruct.toOffHeap();
        }
        final int byteSize = fstStruct.getByteSize();
        out.writeInt(byteSize);
        // The struct's offset moves forward while its words are read and is put back at the end,
        // so the struct still points at its start afterwards.
        final long ___offset = fstStruct.___offset;
        for (int i = 0, loops = byteSize / 4; i < loops; ++i) {
            final int int1 = fstStruct.getInt();
            // zigzag-encode, then write as a varint of 7-bit groups
            int v = int1 << 1 ^ int1 >> 31;
            fstStruct.___offset += 4L;
            for (; (v & ~0x7F) != 0L; v >>>= 7) {
                out.writeByte(v & 0x7F | 0x80);
            }
            out.writeByte(v & 0x7F);
        }
        // A byteSize of 10 gives two varint words followed by two raw bytes.
        for (int i = 0, loops = byteSize & 0x3; i < loops; ++i) {
            out.writeByte(fstStruct.getByte());
            fstStruct.___offset += 1L;
        }
        fstStruct.___offset = ___offset;
    }

    @Override
    public final Object instantiate(final Class clazz, final FSTObjectInput in, final FSTClazzInfo clazzInfo, final FSTClazzInfo.FSTFieldInfo fieldInfo, final int n) throws Exception {
        final int f = in.readInt();
        final byte[] array = new byte[f];
        int i = 0;
        for (int j = 0, loops = f / 4; j < loops; ++j) {
            // read a varint of 7-bit groups, then undo the zigzag encoding
            int shift = 0;
            int accumulated = 0;
            byte readByte;
            while (true) {
                readByte = in.readByte();
                if ((readByte & 0x80) == 0) {
                    break;
                }
                accumulated |= (readByte & 0x7F) << shift;
                shift += 7;
            }
            // The final byte, whose high bit is clear, supplies the top group. The next line
            // undoes the zigzag, and its sign-bit term corrects the arithmetic shift: raw 1 gives
            // -1 and raw 600 gives 300.
            final int rawValue = readByte << shift | accumulated;
            final int int1 = rawValue & 0x80000000 ^ (rawValue << 31 >> 31 ^ rawValue) >> 1;
            // Each decoded word is stored in the array with its low byte first.
            array[i++] = (byte)(int1 >>> 0 & 0xFF);
            array[i++] = (byte)(int1 >>> 8 & 0xFF);
            array[i++] = (byte)(int1 >>> 16 & 0xFF);
            array[i++] = (byte)(int1 >>> 24 & 0xFF);
        }
        for (int k = 0, loops = f & 0x3; k < loops; ++k) {
            array[i++] = in.readByte();
        }
        final HeapBytez heapBytes = new HeapBytez(array);
        // The wrapper reads the class id from bytes 4 to 7, so a payload shorter than 8 bytes cannot be rebuilt.
        return FSTStructFactory.getInstance().createStructWrapper(heapBytes, 0L);
    }
}
