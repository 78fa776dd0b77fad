/*
 * Exposes the shortcut fields of a type; the default is an empty list, so implementers override it
 * only when they have some.
 */
package org.meltero.data.config;

import java.util.Collections;
import java.util.List;

/**
 * 快捷配置
 *
 */
public interface ShortcutConfigurable {

    default List<ShortcutField> shortcutFields() {
        return Collections.emptyList();
    }
}
