/*
 * Checks that XyzSpace clamps only the first three components to the range -2 to 2, in place on
 * the array it returns, and reports the XYZ model.
 */
package color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class XyzSpaceTest {

    @Test
    public void conversionsClampTheThreeComponentsInPlace() {
        XyzSpace space = new XyzSpace();
        float[] value = {3.5f, -2.5f, 0.25f, 9f};
        assertSame(value, space.toXyz(value));
        assertArrayEquals(new float[] {2f, -2f, 0.25f, 9f}, value, 0f);
        assertArrayEquals(new float[] {-2f, 1f, 2f}, space.fromXyz(new float[] {-7f, 1f, 2.01f}), 0f);
    }

    @Test
    public void theSpaceIsOfTheXyzModel() {
        assertEquals(ColorSpace.Model.XYZ, new XyzSpace().getModel());
    }
}
