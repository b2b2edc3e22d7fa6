package kotlinx.serialization.json.internal;

/**
 * Stand-in for kotlinx.serialization's JSON write modes, which the served version no longer holds:
 * how a value is written (object, list, map or polymorphic object).
 */
public enum WriteMode {
    /**
     * These constants carry no begin and end characters, unlike kotlinx.serialization's WriteMode,
     * where each mode holds the brackets it opens and closes.
     */
    OBJ, LIST, MAP, POLY_OBJ
}
