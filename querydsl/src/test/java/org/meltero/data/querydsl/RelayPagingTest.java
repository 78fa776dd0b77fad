/*
 * Runs relay-style paging against an in-memory Mongo server that is bound before the Spring
 * context starts. Each test reseeds six books ranked 1 to 6, then pages through them with
 * first/after, last/before, offset, a filter predicate, a descending sort and a nested sort path.
 * It checks the ranks returned, the previous/next flags, the cursors and the total count, and that
 * a cursor shorter than the sort is refused.
 */
package org.meltero.data.querydsl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.querydsl.core.types.Predicate;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.meltero.data.mongo.ModelRepositoryExecutor;
import org.meltero.data.mongo.repository.support.RelayMongoRepositoryFactoryBean;
import org.meltero.data.relay.Connection;
import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.Edge;
import org.meltero.data.relay.SimpleCursor;
import org.meltero.data.relay.SimplePageable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest(classes = RelayPagingTest.Application.class)
class RelayPagingTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableMongoRepositories(considerNestedRepositories = true,
            repositoryFactoryBeanClass = RelayMongoRepositoryFactoryBean.class)
    static class Application {
    }

    interface BookRepository extends ModelRepositoryExecutor<Book, String>, RelayQuerydslPredicateExecutor<Book> {
    }

    /**
     * Created once for the class and shut down in stop, so every test shares one server.
     */
    static final MongoServer server = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // Port 0 lets the OS pick a free port, and binding here, inside the property source, means
        // the connection string already holds that real port when the URI is read.
        server.bind("127.0.0.1", 0);
        registry.add("spring.data.mongodb.uri", () -> server.getConnectionString() + "/relay");
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @Autowired
    BookRepository repository;

    static final Sort BY_RANK = Sort.by("rank");

    @BeforeEach
    void books() {
        // Clearing first keeps each test at exactly six books whatever earlier tests saved or
        // changed.
        repository.deleteAll();
        for (int rank = 1; rank <= 6; rank++) {
            // Odd ranks 1, 3 and 5 get genre odd, and 2, 4 and 6 get even.
            repository.save(new Book("b" + rank, "Book " + rank, rank, rank % 2 == 1 ? "odd" : "even"));
        }
    }

    /**
     * Argument order mirrors the SimplePageable constructor: after, before, first, last, offset,
     * sort.
     */
    private Connection<Book> connect(Predicate predicate, Cursor after, Cursor before, Integer first, Integer last,
                                     Integer offset, Sort sort) {
        return repository.connect(predicate, new SimplePageable(after, before, first, last, offset, sort));
    }

    private static List<Integer> ranks(Connection<Book> connection) {
        return connection.getEdges().stream().map(Edge::getNode).map(Book::getRank).toList();
    }

    private static void assertPage(Connection<Book> page, boolean hasPrevious, boolean hasNext, Integer... ranks) {
        assertThat(ranks(page)).containsExactly(ranks);
        assertThat(page.getPageInfo().isHasPreviousPage()).isEqualTo(hasPrevious);
        assertThat(page.getPageInfo().isHasNextPage()).isEqualTo(hasNext);
    }

    @Test
    void pagesForwardWithFirstAndAfterToTheEnd() {
        // First two by ascending rank give ranks 1 and 2, with nothing before them and four more
        // after.
        Connection<Book> page = connect(null, null, null, 2, null, null, BY_RANK);
        assertPage(page, false, true, 1, 2);
        assertThat(page.getTotalCount()).isEqualTo(6);
        assertThat(page.getPageInfo().getStartCursor()).isEqualTo(page.getEdges().get(0).getCursor());
        page = connect(null, page.getPageInfo().getEndCursor(), null, 2, null, null, BY_RANK);
        assertPage(page, true, true, 3, 4);
        page = connect(null, page.getPageInfo().getEndCursor(), null, 2, null, null, BY_RANK);
        assertPage(page, true, false, 5, 6);
        // The end cursor of the last page points at rank 6, so paging after it yields no edges,
        // both flags false and a null end cursor.
        page = connect(null, page.getPageInfo().getEndCursor(), null, 2, null, null, BY_RANK);
        assertPage(page, false, false);
        assertThat(page.getPageInfo().getEndCursor()).isNull();
        assertPage(connect(null, null, null, 2, null, null, Sort.by(Sort.Direction.DESC, "rank")), false, true, 6, 5);
    }

    @Test
    void pagesBackwardWithLastAndBefore() {
        // Last two with no before cursor take the tail, ranks 5 and 6, with a previous page and no
        // next page.
        Connection<Book> page = connect(null, null, null, null, 2, null, BY_RANK);
        assertPage(page, true, false, 5, 6);
        // Before the start cursor at rank 5, the last two are ranks 3 and 4, with pages on both
        // sides.
        page = connect(null, null, page.getPageInfo().getStartCursor(), null, 2, null, BY_RANK);
        assertPage(page, true, true, 3, 4);
        assertThat(repository.findLastEdge(null, BY_RANK).getNode().getRank()).isEqualTo(6);
        // No book has rank above 9, so the first edge of an empty match is null.
        assertThat(repository.findFirstEdge(QBook.book.rank.gt(9), BY_RANK)).isNull();
    }

    @Test
    void skipsOffsetAndFiltersByPredicate() {
        // Offset 3 skips ranks 1 to 3, so the page is 4 and 5, with rows on both sides.
        assertPage(connect(null, null, null, 2, null, 3, BY_RANK), true, true, 4, 5);
        // The odd filter keeps ranks 1, 3 and 5, so the total count is 3 even though the page
        // shows two.
        Connection<Book> odd = connect(QBook.book.genre.eq("odd"), null, null, 2, null, null, BY_RANK);
        assertPage(odd, false, true, 1, 3);
        assertThat(odd.getTotalCount()).isEqualTo(3);
        // After the cursor at rank 3 within the same filter, only rank 5 is left, so there is no
        // next page.
        assertPage(connect(QBook.book.genre.eq("odd"), odd.getPageInfo().getEndCursor(), null, 2, null, null, BY_RANK),
                true, false, 5);
    }

    @Test
    void pagesOnANestedSortPath() {
        repository.findAll().forEach(book -> {
            // Series rank is 7 minus the book rank, so ascending series.rank reverses the order:
            // book 6 has series rank 1 and comes first.
            book.setSeries(new Book(null, null, 7 - book.getRank(), null));
            repository.save(book);
        });
        Sort bySeriesRank = Sort.by("series.rank");
        Connection<Book> page = connect(null, null, null, 2, null, null, bySeriesRank);
        assertPage(page, false, true, 6, 5);
        // The end cursor holds series rank 2 (book 5), so the next page has series ranks 3 and 4,
        // which are books 4 and 3.
        assertPage(connect(null, page.getPageInfo().getEndCursor(), null, 2, null, null, bySeriesRank), true, true, 4, 3);
    }

    @Test
    void cursorWithFewerValuesThanTheSortIsRefused() {
        // One cursor value against a sort on two properties; the test expects
        // IndexOutOfBoundsException rather than a page.
        Cursor shortCursor = SimpleCursor.valueOfCursors(List.of("3"));
        assertThatThrownBy(() -> connect(null, shortCursor, null, 2, null, null, Sort.by("rank", "title")))
                .isInstanceOf(IndexOutOfBoundsException.class);
    }
}
