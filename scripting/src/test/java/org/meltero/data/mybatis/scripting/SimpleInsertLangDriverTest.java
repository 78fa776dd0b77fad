/*
 * Exercises SimpleInsertLangDriver through annotated MyBatis mappers on an in-memory H2 database
 * in MySQL mode. One test inserts a single bean, an array, a List and a Set, checks each returned
 * row count, and then reads the names back in user_id order. The other test checks that
 * registering a mapper whose Collection parameter uses the parameter token fails with a fixed
 * message.
 */
package org.meltero.data.mybatis.scripting;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.sql.Statement;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Lang;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;

class SimpleInsertLangDriverTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Item {
        /**
         * The test expects these bean properties to land in the user_id and item_name columns that
         * names() reads back.
         */
        private Long userId;
        private String itemName;
    }

    interface ItemMapper {
        /**
         * The parameter form is used for the single bean and for the array; the List and Set
         * methods below name their properties explicitly.
         */
        @Lang(SimpleInsertLangDriver.class)
        @Insert("insert into tb_item of parameter")
        int insert(Item item);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("insert into tb_item of parameter")
        int insertArray(Item[] items);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("insert into tb_item of (userId, itemName)")
        int insertList(List<Item> items);

        @Lang(SimpleInsertLangDriver.class)
        @Insert("insert into tb_item of (userId, itemName)")
        int insertSet(Set<Item> items);

        @Select("select item_name from tb_item order by user_id")
        List<String> names();
    }

    /**
     * Kept apart from ItemMapper because registering it throws, which would stop ItemMapper from
     * being added in the other test.
     */
    interface CollectionMapper {
        @Lang(SimpleInsertLangDriver.class)
        @Insert("insert into tb_item of parameter")
        int insertCollection(Collection<Item> items);
    }

    private static Configuration configuration() {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
        // closes, and DATABASE_TO_LOWER makes unquoted names lower case.
        UnpooledDataSource dataSource = new UnpooledDataSource("org.h2.Driver",
                "jdbc:h2:mem:scripting;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
        return new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
    }

    @Test
    void beansArraysAndListsAreInsertedAsRows() throws Exception {
        Configuration configuration = configuration();
        configuration.addMapper(ItemMapper.class);
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
             Statement statement = session.getConnection().createStatement()) {
            statement.execute("create table tb_item (user_id bigint, item_name varchar(20))");
            ItemMapper mapper = session.getMapper(ItemMapper.class);
            assertThat(mapper.insert(new Item(1L, "one"))).isEqualTo(1);
            assertThat(mapper.insertArray(new Item[] {new Item(2L, "two"), new Item(3L, "three")})).isEqualTo(2);
            assertThat(mapper.insertList(List.of(new Item(4L, "four"), new Item(5L, "five")))).isEqualTo(2);
            assertThat(mapper.insertSet(Set.of(new Item(6L, "six")))).isEqualTo(1);
            // Ordering by user_id returns the rows as inserted, with ids 1 to 6.
            assertThat(mapper.names()).containsExactly("one", "two", "three", "four", "five", "six");
        }
    }

    @Test
    void collectionWithParameterTokenIsRefused() {
        // The refusal happens while the mapper is registered, before any SQL runs or a session is
        // opened.
        assertThatThrownBy(() -> configuration().addMapper(CollectionMapper.class))
                .isInstanceOf(IllegalArgumentException.class)
                .hasMessage("parameterType is Collection, not use parameter token");
    }
}
