/*
 * Field of kind OBJECT built from an ordered list of key and nested field pairs, so an object can
 * contain any other field, including further objects.
 */
package org.meltero.data.field;

import java.util.List;

public class ObjectField extends Field {
    /**
     * Null until setFields is called; the list is stored as given, so later changes the caller
     * makes to it show here.
     */
    private List<ObjectFieldItem> fields;

    public ObjectField() {
        super(FieldType.OBJECT);
    }

    public List<ObjectFieldItem> getFields() {
        return this.fields;
    }

    public void setFields(final List<ObjectFieldItem> fields) {
        this.fields = fields;
    }

    /**
     * Pairs one key with the field describing that key's value.
     */
    public static class ObjectFieldItem {
        private String key;
        private Field field;

        public String getKey() {
            return this.key;
        }

        public Field getField() {
            return this.field;
        }

        public void setKey(final String key) {
            this.key = key;
        }

        public void setField(final Field field) {
            this.field = field;
        }
    }
}
