/*
 * Field of kind ENUM; its nested item class pairs a string key with an arbitrary value.
 */
package org.meltero.data.field;

public class EnumField extends Field {
    public EnumField() {
        super(FieldType.ENUM);
    }

    public static class EnumFiledItem {
        private String key;
        private Object value;
    }
}
