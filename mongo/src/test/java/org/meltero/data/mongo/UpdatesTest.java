/*
 * Runs Updates.update against an in-memory Mongo server through a MongoTemplate and checks that
 * only the named property is written. A stored book is updated from a second Book whose id, title
 * and rank all differ. Afterwards the title comes from that second book, the rank keeps its stored
 * value, and the stored id still finds the document.
 */
package org.meltero.data.mongo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.data.mongodb.core.query.Criteria.where;
import static org.springframework.data.mongodb.core.query.Query.query;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

class UpdatesTest {

    /**
     * A public class with getters, so MongoTemplate can map it; its id field maps to the
     * document's _id.
     */
    public static class Book {
        private String id;
        private String title;
        private Integer rank;

        public Book(String id, String title, Integer rank) {
            this.id = id;
            this.title = title;
            this.rank = rank;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Integer getRank() {
            return rank;
        }
    }

    @Test
    void updateSetsOnlyTheNamedProperties() {
        MongoServer server = new MongoServer(new MemoryBackend());
        // Port 0 lets the server pick a free port, and the connection string below carries the
        // port it chose.
        server.bind("127.0.0.1", 0);
        try (MongoClient client = MongoClients.create(server.getConnectionString())) {
            MongoTemplate template = new MongoTemplate(client, "test");
            template.insert(new Book("b1", "Old", 1));
            // The source book's id x and rank 9 are not named, so the assertions below expect only
            // the title to change.
            template.updateFirst(query(where("id").is("b1")), Updates.update(new Book("x", "New", 9), "title"), Book.class);
            Book book = template.findById("b1", Book.class);
            assertThat(book.getTitle()).isEqualTo("New");
            assertThat(book.getRank()).isEqualTo(1);
        } finally {
            // shutdownNow runs even when an assertion fails, so the server does not keep running
            // after the test.
            server.shutdownNow();
        }
    }
}
