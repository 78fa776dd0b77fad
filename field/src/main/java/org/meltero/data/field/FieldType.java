/*
 * Kinds of field, each one fixed by a Field subclass through the superclass constructor.
 */
package org.meltero.data.field;

public enum FieldType {
    NONE,
    OBJECT,
    ARRAY,
    STRING,
    MEDIA,
    ENUM,
    RESOLVE,
}
