/*
 * Turns an input bean into a new instance of the output class by instantiating it with Spring
 * BeanUtils and copying same-named properties across. The output class is either passed in or
 * resolved from the generic arguments that a subclass binds on BeanCopyFunction. BeansCopyFunction
 * reuses resolveTypeParameter and applies this function to each element of a collection.
 */
package org.meltero.data.function;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.TypeInformation;
import org.springframework.lang.NonNull;
import org.springframework.util.Assert;

/**
 * Bean属性复制
 *
 */
public class BeanCopyFunction<I, O> implements Function<I, O> {

    protected final Class<O> entityClass;

    public BeanCopyFunction() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public BeanCopyFunction(Class<O> clazz) {
        // Resolution reads the runtime class's view of BeanCopyFunction, so it relies on a
        // subclass binding O, for example class X extends BeanCopyFunction<A, B> resolves B;
        // otherwise it throws IllegalArgumentException.
        if (clazz == null) {
            Class<?> functionClass = getClass();
            List<TypeInformation<?>> arguments = ClassTypeInformation.from(functionClass)
                    .getRequiredSuperTypeInformation(BeanCopyFunction.class).getTypeArguments();
            clazz = (Class<O>) resolveTypeParameter(arguments, 1,
                    () -> String.format("Could not resolve Output type of %s!", functionClass));
        }
        this.entityClass = clazz;
    }

    static Class<?> resolveTypeParameter(List<TypeInformation<?>> arguments,
                                                 int index, Supplier<String> exceptionMessage) {
        // Index 1 is O; a missing argument, a null entry or a plain Object type all fall through
        // to the exception.
        if (arguments.size() > index && arguments.get(index) != null
                && arguments.get(index).getType() != Object.class) {
            return arguments.get(index).getType();
        }
        throw new IllegalArgumentException(exceptionMessage.get());
    }

    @NonNull
    private O newOutputInstance() {
        return BeanUtils.instantiateClass(entityClass);
    }

    @Override
    public O apply(I i) {
        // The output class needs an instantiable constructor, and copying moves readable source
        // properties onto writable target properties with matching names.
        final O o = newOutputInstance();
        Assert.notNull(o, "BeanCopyFunction O Annotation require not null");
        BeanUtils.copyProperties(i, o);
        return o;
    }
}
