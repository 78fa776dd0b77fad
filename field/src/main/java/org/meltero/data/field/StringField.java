package org.meltero.data.field;

/**
 * Tagged STRING; it adds no members of its own to Field.
 */
public class StringField extends Field {
    public StringField() {
        super(FieldType.STRING);
    }
}
