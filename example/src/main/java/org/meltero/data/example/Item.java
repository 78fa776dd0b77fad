/*
 * A MongoDB document with an id, a name and a creation time, read and written through plain
 * getters and setters.
 */
package org.meltero.data.example;

import java.time.Instant;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Item {
    /**
     * The document id; a new item is posted without one.
     */
    @Id
    private String id;
    private String name;
    /**
     * The controller fills this in when a new item has none, and it is the default sort of the
     * list.
     */
    private Instant createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }
}
