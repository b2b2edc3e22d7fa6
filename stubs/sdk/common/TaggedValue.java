package common;

/** Part of the replacement for the bundled audience SDK: a value with the tag of what it is. */
public final class TaggedValue {
    public final Object value;
    public final int tag;

    public TaggedValue(Object value, int tag) {
        this.value = value;
        this.tag = tag;
    }
}
