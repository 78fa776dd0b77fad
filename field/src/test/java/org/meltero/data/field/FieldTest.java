/*
 * Builds a small tree of fields in memory and checks that a default Jackson ObjectMapper writes it
 * as nested JSON. Each field appears with its type tag. Object fields list their key and field
 * items in the order given, array fields nest their item field, and resolve fields add their
 * resolver name.
 */
package org.meltero.data.field;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.jupiter.api.Test;

class FieldTest {

    /**
     * Pairs a key with a field through the item's setters, so the tree below can be built inline.
     */
    private static ObjectField.ObjectFieldItem item(String key, Field field) {
        ObjectField.ObjectFieldItem item = new ObjectField.ObjectFieldItem();
        item.setKey(key);
        item.setField(field);
        return item;
    }

    @Test
    void nestedFieldTreeIsWrittenAsJson() throws Exception {
        ArrayField tags = new ArrayField();
        tags.setItem(new StringField());
        ResolveField owner = new ResolveField();
        owner.setResolverName("user");
        ObjectField cover = new ObjectField();
        cover.setFields(List.of(item("image", new MediaField()), item("owner", owner)));
        ObjectField root = new ObjectField();
        root.setFields(List.of(item("tags", tags), item("cover", cover), item("state", new EnumField())));

        ObjectMapper mapper = new ObjectMapper();
        // Comparing parsed trees rather than strings ignores whitespace and key order inside each
        // object, while arrays such as fields must still match element by element, in order.
        assertThat((Object) mapper.valueToTree(root)).isEqualTo(mapper.readTree("""
                {"type": "OBJECT", "fields": [
                  {"key": "tags", "field": {"type": "ARRAY", "item": {"type": "STRING"}}},
                  {"key": "cover", "field": {"type": "OBJECT", "fields": [
                    {"key": "image", "field": {"type": "MEDIA"}},
                    {"key": "owner", "field": {"type": "RESOLVE", "resolverName": "user"}}]}},
                  {"key": "state", "field": {"type": "ENUM"}}]}
                """));
    }
}
