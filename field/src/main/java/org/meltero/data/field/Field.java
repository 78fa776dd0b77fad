package org.meltero.data.field;

/**
 * Base of every field shape; each subclass passes its FieldType tag to the constructor.
 */
public abstract class Field {
    private final FieldType type;

    protected Field(FieldType type) {
        this.type = type;
    }

    public FieldType getType() {
        return this.type;
    }
}
