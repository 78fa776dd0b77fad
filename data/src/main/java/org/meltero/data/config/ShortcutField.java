package org.meltero.data.config;

/**
 * 快捷配置项, the element type of {@link ShortcutConfigurable#shortcutFields()}.
 */
public class ShortcutField {
}
