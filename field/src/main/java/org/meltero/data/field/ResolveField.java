/*
 * Field of kind RESOLVE that carries only a resolver name as a string, which stays null until
 * setResolverName is called.
 */
package org.meltero.data.field;

public class ResolveField extends Field {
    private String resolverName;

    public ResolveField() {
        super(FieldType.RESOLVE);
    }

    public String getResolverName() {
        return this.resolverName;
    }

    public void setResolverName(final String resolverName) {
        this.resolverName = resolverName;
    }
}
