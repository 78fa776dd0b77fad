package org.meltero.data.function;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.TypeInformation;

/**
 * Bean属性复制
 *
 */
public class BeansCopyFunction<I, O> implements Function<Iterable<I>, Iterable<O>> {

    private final BeanCopyFunction<I, O> copyFunction;

    public BeansCopyFunction() {
        this(null);
    }

    /**
     * If clazz is null, O is taken from the generic type arguments of the runtime class seen as
     * BeansCopyFunction, as BeanCopyFunction does.
     */
    @SuppressWarnings("unchecked")
    public BeansCopyFunction(Class<O> clazz) {
        if (clazz == null) {
            Class<?> functionClass = getClass();
            List<TypeInformation<?>> arguments = ClassTypeInformation.from(functionClass)
                    .getRequiredSuperTypeInformation(BeansCopyFunction.class).getTypeArguments();
            clazz = (Class<O>) BeanCopyFunction.resolveTypeParameter(arguments, 1,
                    () -> String.format("Could not resolve Output type of %s!", functionClass));
        }
        this.copyFunction = new BeanCopyFunction<>(clazz);
    }

    /**
     * Copies each element into a new O, in order.
     */
    @Override
    public Iterable<O> apply(Iterable<I> is) {
        List<O> os = new ArrayList<>();
        for (I i : is) {
            os.add(copyFunction.apply(i));
        }
        return os;
    }
}
