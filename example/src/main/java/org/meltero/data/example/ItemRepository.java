/*
 * Gives Item storage by String id together with Relay-style Querydsl queries.
 */
package org.meltero.data.example;

import org.meltero.data.mongo.ModelRepositoryExecutor;
import org.meltero.data.querydsl.RelayQuerydslPredicateExecutor;

public interface ItemRepository extends ModelRepositoryExecutor<Item, String>, RelayQuerydslPredicateExecutor<Item> {
}
