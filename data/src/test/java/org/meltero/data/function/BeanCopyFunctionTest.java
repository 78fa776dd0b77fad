/*
 * Checks that the copy functions work out the output type and copy matching properties. The type
 * comes either from a class passed to the constructor or from the type arguments of an anonymous
 * subclass; without either, construction fails.
 */
package org.meltero.data.function;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;

class BeanCopyFunctionTest {

    /**
     * Source has an all-args constructor for the test data, while Target is only a Lombok bean.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Source {
        private String name;
        private int age;
    }

    @Data
    public static class Target {
        private String name;
        private int age;
    }

    @Test
    void beanCopyFindsTheOutputTypeFromASubclassOrTheConstructor() {
        // The trailing {} makes an anonymous subclass, whose generic superclass keeps Target so
        // that it can be resolved at run time.
        Target target = new BeanCopyFunction<Source, Target>() {}.apply(new Source("a", 3));
        assertThat(target.getName()).isEqualTo("a");
        assertThat(target.getAge()).isEqualTo(3);
        // With the class given outright, no subclass is needed.
        assertThat(new BeanCopyFunction<Source, Target>(Target.class).apply(new Source("b", 4)).getName()).isEqualTo("b");
        // A plain instance keeps no type arguments, so the constructor throws before any copy.
        assertThatThrownBy(() -> new BeanCopyFunction<Source, Target>()).isInstanceOf(IllegalArgumentException.class)
                .hasMessageStartingWith("Could not resolve Output type of");
    }

    @Test
    void beansCopyCopiesEachElementInOrder() {
        List<Source> sources = List.of(new Source("a", 1), new Source("b", 2));
        // Elements are copied one by one and keep the order of the list.
        assertThat(new BeansCopyFunction<Source, Target>() {}.apply(sources))
                .extracting(Target::getName).containsExactly("a", "b");
        assertThat(new BeansCopyFunction<Source, Target>(Target.class).apply(sources))
                .extracting(Target::getAge).containsExactly(1, 2);
        assertThatThrownBy(() -> new BeansCopyFunction<Source, Target>()).isInstanceOf(IllegalArgumentException.class)
                .hasMessageStartingWith("Could not resolve Output type of");
    }
}
