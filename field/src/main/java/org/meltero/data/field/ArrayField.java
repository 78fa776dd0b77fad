/*
 * Field of kind ARRAY holding one nested item field, which stays null until setItem is called.
 */
package org.meltero.data.field;

public class ArrayField extends Field {
    private Field item;

    public ArrayField() {
        super(FieldType.ARRAY);
    }

    public Field getItem() {
        return this.item;
    }

    public void setItem(final Field item) {
        this.item = item;
    }
}
