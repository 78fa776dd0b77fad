/*
 * Field of kind NONE; it adds no state beyond what Field holds.
 */
package org.meltero.data.field;

public class NoneField extends Field {
    public NoneField() {
        super(FieldType.NONE);
    }
}
