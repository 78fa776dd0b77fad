/*
 * Runs requests through MockMvc against a controller whose methods take a Pageable, and compares a
 * one-line text form of the resolved value. The requests cover values given in the request, values
 * taken from a PageableDefault annotation, the annotation's own defaults, and bad numbers.
 */
package org.meltero.data.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;
import org.meltero.data.relay.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.SortHandlerMethodArgumentResolver;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

class PageableHandlerMethodArgumentResolverTest {

    @RestController
    static class Controller {
        @GetMapping("/defaults")
        String defaults(@PageableDefault(first = 5, offset = 2, sort = "name", direction = Sort.Direction.DESC) Pageable pageable) {
            return describe(pageable);
        }

        @GetMapping("/plain")
        String plain(Pageable pageable) {
            return describe(pageable);
        }

        /**
         * Writes after|first|offset|sort, with null when there is no after cursor.
         */
        private static String describe(Pageable pageable) {
            return (pageable.getAfter() == null ? null : pageable.getAfter().getValue()) + "|" + pageable.getFirst()
                    + "|" + pageable.getOffset() + "|" + pageable.getSort();
        }
    }

    /**
     * The Spring Data sort resolver is handed to the Pageable resolver, which reads
     * sort=property,direction.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new Controller())
            .setCustomArgumentResolvers(new PageableHandlerMethodArgumentResolver(new SortHandlerMethodArgumentResolver()))
            .build();

    private void expect(String url, String pageable) throws Exception {
        mvc.perform(get(url)).andExpect(content().string(pageable));
    }

    @Test
    void requestParametersWin() throws Exception {
        // Each request value replaces the annotation's value, and the after text is passed through
        // as given.
        expect("/defaults?after=YQ.&first=3&offset=4&sort=createdAt,asc", "YQ.|3|4|createdAt: ASC");
    }

    @Test
    void missingParametersTakeThePageableDefault() throws Exception {
        expect("/defaults", "null|5|2|name: DESC");
        // An empty after becomes null, and with no annotation the defaults are first 10, offset 0
        // and no sort.
        expect("/plain?after=", "null|10|0|UNSORTED");
    }

    @Test
    void nonNumericOrNegativeFirstBecomesZero() throws Exception {
        // A first that is not a number becomes 0 instead of an error.
        expect("/plain?first=many", "null|0|0|UNSORTED");
        // Negative first and offset both become 0.
        expect("/plain?first=-3&offset=-1", "null|0|0|UNSORTED");
    }
}
