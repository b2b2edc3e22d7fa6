/*
 * Round-trips values through FST with the app's two serializers. An off-heap struct goes through
 * the configuration with a registered OffHeapStructSerializer. A String goes through
 * StringSerializer called directly, with a real field info taken from Named.
 */
package app.serial;

import static org.junit.Assert.assertEquals;

import org.nustaq.offheap.structs.FSTStruct;
import org.nustaq.offheap.structs.unsafeimpl.FSTStructFactory;
import org.nustaq.serialization.FSTClazzInfo;
import org.nustaq.serialization.FSTConfiguration;
import org.nustaq.serialization.FSTObjectInput;
import org.nustaq.serialization.FSTObjectOutput;

import org.junit.Test;

public class SerializersTest {

    /**
     * Supplies the FSTFieldInfo handed to StringSerializer; its only field is a String.
     */
    public static class Named implements java.io.Serializable {
        String name;
    }

    /**
     * A minimal struct with two int fields, registered with FSTStructFactory in the test before it
     * is serialized.
     */
    public static class Point extends FSTStruct {
        protected int x;
        protected int y;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    @Test
    public void stringAndStructAreWrittenAndReadBack() throws Exception {
        FSTConfiguration conf = FSTConfiguration.createDefaultConfiguration();
        // The true argument also applies the serializer to subclasses of Point.
        conf.registerSerializer(Point.class, new OffHeapStructSerializer(), true);
        FSTStructFactory.getInstance().registerClz(Point.class);
        Point point = new Point();
        point.setX(-3);
        // A negative value and one above 65535 check that full 32-bit ints survive the round trip,
        // not just small positive ones.
        point.setY(70000);

        Point back = (Point) conf.asObject(conf.asByteArray(point));
        assertEquals(-3, back.getX());
        assertEquals(70000, back.getY());

        // FST writes String values itself, so the string serializer is called as it calls serializers.
        FSTClazzInfo.FSTFieldInfo field = conf.getClassInfo(Named.class).getFieldInfo()[0];
        FSTObjectOutput out = conf.getObjectOutput();
        new StringSerializer().writeObject(out, "Test station", conf.getClassInfo(String.class), field, 0);
        FSTObjectInput in = conf.getObjectInput(out.getCopyOfWrittenBuffer());
        // instantiate reads from an input built over a copy of the written buffer, with the same
        // class info and field info used for writing.
        assertEquals("Test station", new StringSerializer().instantiate(String.class, in, conf.getClassInfo(String.class), field, 0));
    }
}
