package app.serial;

import java.io.IOException;

import org.nustaq.offheap.structs.FSTStruct;

import bytes.HeapBytes;
import codec.StreamDecoder;
import structs.StructFactory;

public final class OffHeapStructSerializer extends org.nustaq.serialization.a_2 {

    @Override
    public final void b(final org.nustaq.serialization.i_2 out, Object value) throws IOException {
        FSTStruct fstStruct = (FSTStruct) value;
        if (!fstStruct.isOffHeap()) {
            fstStruct = fstStruct.toOffHeap();
        }
        final int byteSize = fstStruct.getByteSize();
        // The reader sizes its array from this count; the byteSize % 4 trailing bytes follow the
        // ints unencoded.
        out.writeInt(byteSize);
        // getInt and getByte read at ___offset, which both loops advance. The saved value is
        // restored at the end, so writing leaves the struct's position unchanged.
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
        for (int i = 0, loops = byteSize & 0x3; i < loops; ++i) {
            out.writeByte(fstStruct.getByte());
            fstStruct.___offset += 1L;
        }
        fstStruct.___offset = ___offset;
    }

    @Override
    public final Object d(final Class clazz, final org.nustaq.serialization.h_2 in, final org.nustaq.serialization.b_2 clazzInfo, final org.nustaq.serialization.b_2.c_2 fieldInfo, final int n) throws Exception {
        final int f = ((StreamDecoder)in.a).readInt();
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
            final int rawValue = readByte << shift | accumulated;
            final int int1 = rawValue & 0x80000000 ^ (rawValue << 31 >> 31 ^ rawValue) >> 1;
            // Bytes are stored low byte first.
            array[i++] = (byte)(int1 >>> 0 & 0xFF);
            array[i++] = (byte)(int1 >>> 8 & 0xFF);
            array[i++] = (byte)(int1 >>> 16 & 0xFF);
            array[i++] = (byte)(int1 >>> 24 & 0xFF);
        }
        for (int k = 0, loops = f & 0x3; k < loops; ++k) {
            array[i++] = in.readByte();
        }
        final HeapBytes heapBytes = new HeapBytes(array);
        // getInt(4L) needs bytes 4 to 7, so a payload shorter than 8 bytes cannot be rebuilt.
        return StructFactory.getInstance().createStructWrapper(heapBytes, 0L, heapBytes.getInt(4L));
    }
}
