/*
 * Drives the example service end to end over MockMvc against an in-memory MongoDB server. It posts
 * three items, pages through them sorted by name two at a time using the end cursor, asks with a
 * bad first value, and then fetches an unknown id. The server is bound while the Spring context
 * reads its properties and is shut down once all tests are done.
 */
package org.meltero.data.example;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    /**
     * Static so that it exists before the Spring context starts.
     */
    static final MongoServer server = new MongoServer(new MemoryBackend());

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // Port 0 lets the system choose a free port, and binding must come before the connection
        // string is read.
        server.bind("127.0.0.1", 0);
        registry.add("spring.data.mongodb.uri", () -> server.getConnectionString() + "/example");
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @Autowired
    MockMvc mvc;

    @Test
    void postPageAndMissItemsOverHttp() throws Exception {
        for (String name : new String[] {"cherry", "apple", "banana"}) {
            // Each post returns the saved item, with createdAt filled in by the controller.
            mvc.perform(post("/items").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + name + "\"}"))
                    .andExpect(jsonPath("$.data.name").value(name))
                    .andExpect(jsonPath("$.data.createdAt").isNotEmpty());
        }
        // Sorted by name, the first two are apple and banana; cherry remains, so hasNextPage is
        // true, and totalCount counts all 3.
        String first = mvc.perform(get("/items?first=2&sort=name"))
                .andExpect(jsonPath("$.data.edges[*].node.name", contains("apple", "banana")))
                .andExpect(jsonPath("$.data.pageInfo.hasPreviousPage").value(false))
                .andExpect(jsonPath("$.data.pageInfo.hasNextPage").value(true))
                .andExpect(jsonPath("$.data.totalCount").value(3))
                .andReturn().getResponse().getContentAsString();
        // The end cursor of the first page becomes the after value of the next request.
        String after = JsonPath.read(first, "$.data.pageInfo.endCursor.value");
        // Only cherry is left after banana, so this page has a previous page and no next one.
        mvc.perform(get("/items?first=2&sort=name&after=" + after))
                .andExpect(jsonPath("$.data.edges[*].node.name", contains("cherry")))
                .andExpect(jsonPath("$.data.pageInfo.hasPreviousPage").value(true))
                .andExpect(jsonPath("$.data.pageInfo.hasNextPage").value(false));
        // first=abc resolves to 0, so no edges and no cursors come back, though totalCount is
        // still 3; the strict comparison also requires error to be null.
        mvc.perform(get("/items?first=abc")).andExpect(content().json("{\"error\":null,\"data\":{\"edges\":[],"
                + "\"pageInfo\":{\"startCursor\":null,\"endCursor\":null,\"hasPreviousPage\":false,\"hasNextPage\":false},"
                + "\"totalCount\":3}}", true));
        // The error carries both its code and its resolved text, with the id filled in.
        mvc.perform(get("/items/unknown"))
                .andExpect(jsonPath("$.error.code").value("NOT_FOUND"))
                .andExpect(jsonPath("$.error.message").value("Item unknown was not found"));
    }
}
