/*
 * Serves items under /items: listing them as a paged Relay connection, creating one and fetching
 * one by id. Each answer is wrapped in a Return, so a missing item gives an error Return rather
 * than an exception.
 */
package org.meltero.data.example;

import java.time.Instant;

import org.meltero.data.message.Return;
import org.meltero.data.message.Returns;
import org.meltero.data.message.StandardErrors;
import org.meltero.data.relay.Connection;
import org.meltero.data.relay.Pageable;
import org.meltero.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/items")
public class ItemController {

    private final ItemRepository repository;

    public ItemController(ItemRepository repository) {
        this.repository = repository;
    }

    /**
     * after, first, offset and sort come from the request, newest last by default.
     */
    @GetMapping
    public Return<Connection<Item>> list(@PageableDefault(first = 10, sort = "createdAt") Pageable pageable) {
        // No condition is given as the first argument; the example test counts all three stored
        // items.
        return Returns.ok(repository.connect(null, pageable));
    }

    @PostMapping
    public Return<Item> create(@RequestBody Item item) {
        // Keeps a creation time the client sent, and otherwise stamps the current time.
        if (item.getCreatedAt() == null) {
            item.setCreatedAt(Instant.now());
        }
        return Returns.ok(repository.save(item));
    }

    @GetMapping("/{id}")
    public Return<Item> get(@PathVariable String id) {
        // A missing id gives a NOT_FOUND error with the id as its argument.
        return repository.findById(id).map(Returns::ok)
                .orElseGet(() -> Returns.error(StandardErrors.NOT_FOUND.toError(id)));
    }
}
