/*
 * Holds a table indexed by DataFormatEnum ordinal that gives 1 for JSON, 2 for PROTOBUF, and the
 * default 0 for any other constant.
 */
package app.datacollector;

import com.obleno.datacollector.config.DataFormatEnum;

// Maps DataFormatEnum ordinals to switch case numbers.
public final class DataFormatSwitchMap2 {
    public static final int[] $SwitchMap$com$obleno$datacollector$config$DataFormatEnum;

    static {
        int[] map = new int[DataFormatEnum.values().length];
        map[DataFormatEnum.JSON.ordinal()] = 1;
        map[DataFormatEnum.PROTOBUF.ordinal()] = 2;
        $SwitchMap$com$obleno$datacollector$config$DataFormatEnum = map;
    }
}
