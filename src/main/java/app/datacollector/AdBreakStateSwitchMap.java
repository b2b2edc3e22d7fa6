/*
 * Builds two lookup tables from each ad break state constant's ordinal to a case number: 1 for
 * INSIDE_AD_BREAK, 2 for OUTSIDE_AD_BREAK, and 0 for any other constant.
 */
package app.datacollector;

import com.obleno.obfuscated.i0.l_2;

// Maps ad break state ordinals to switch case numbers.
public final class AdBreakStateSwitchMap {
    public static final int[] $SwitchMap$com$obleno$obfuscated$i0$l_2$a_2;
    public static final int[] $SwitchMap$com$obleno$obfuscated$i0$l_2$a_2$;

    static {
        int[] map = new int[l_2.a_2.values().length];
        map[l_2.a_2.INSIDE_AD_BREAK.ordinal()] = 1;
        map[l_2.a_2.OUTSIDE_AD_BREAK.ordinal()] = 2;
        $SwitchMap$com$obleno$obfuscated$i0$l_2$a_2 = map;
        // A new array is allocated here, so the two fields have equal contents but are separate
        // instances.
        map = new int[l_2.a_2.values().length];
        map[l_2.a_2.INSIDE_AD_BREAK.ordinal()] = 1;
        map[l_2.a_2.OUTSIDE_AD_BREAK.ordinal()] = 2;
        $SwitchMap$com$obleno$obfuscated$i0$l_2$a_2$ = map;
    }
}
