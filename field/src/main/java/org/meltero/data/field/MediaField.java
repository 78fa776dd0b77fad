/*
 * Field of kind MEDIA; it adds no state beyond what Field holds.
 */
package org.meltero.data.field;

public class MediaField extends Field {
    public MediaField() {
        super(FieldType.MEDIA);
    }
}
