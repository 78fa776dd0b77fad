/*
 * Turns the sort-key values of one object into a cursor of strings, one entry per sort order. For
 * each order it resolves the property path against the type and reads the first segment through
 * its getter. It then walks any further segments with a bean wrapper and converts the leaf value
 * to a String using a descriptor of the leaf property. Orders whose path, bean property or getter
 * can't be found are skipped, so the cursor can hold fewer values than the sort has orders.
 */
package org.meltero.data.querydsl;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.meltero.data.domain.OrdersCursor;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.FatalBeanException;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.Property;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.data.domain.Sort;
import org.springframework.data.mapping.PropertyPath;
import org.springframework.data.mapping.PropertyReferenceException;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.ReflectionUtils;
import org.springframework.data.util.TypeInformation;
import org.springframework.lang.Nullable;
import org.springframework.util.ClassUtils;

public class CursorEncoder {
    private final ConversionService conversionService;

    public CursorEncoder(ConversionService conversionService) {
        this.conversionService = conversionService;
    }

    public OrdersCursor encode(Sort sort, Object object) {
        // getUserClass unwraps a CGLIB subclass to the declared class, so sort paths resolve
        // against the user's type rather than the proxy.
        return encode(sort, object, ClassUtils.getUserClass(object));
    }

    public OrdersCursor encode(Sort sort, Object object, Class<?> clazz) {
        return encode(ClassTypeInformation.from(clazz), sort, object);
    }

    public OrdersCursor encode(TypeInformation<?> type, Sort sort, Object object) {
        List<String> values = new ArrayList<>();

        // Values are added in sort order; for a sort of "createdAt, id" the cursor holds two
        // strings, createdAt's first.
        for (Sort.Order order : sort) {
            String property = order.getProperty();
            PropertyPath path = getPropertyPath(property, type);
            // An unknown sort property yields null here rather than an exception, and the order is
            // dropped.
            if (path == null) {
                continue;
            }

            // 收集和创建必要属性
            String segment = path.getSegment();
            // The descriptor is taken from the leaf property, not the first segment, so converters
            // see the type that is finally read at the end of a nested path.
            TypeDescriptor source = getTargetTypeDescriptor(path);

            // Lookup is by the first segment on the top-level type; for "owner.name" this finds
            // the owner property.
            PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(type.getType(), segment);
            if (descriptor == null) {
                continue;
            }

            Method readMethod = descriptor.getReadMethod();

            if (readMethod == null) {
                continue;
            }

            String value = null;
            try {

                if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
                    readMethod.setAccessible(true);
                }

                Object entryValue = readMethod.invoke(object);
                // A nested path such as owner.name reads on from the first segment's value to the leaf.
                for (PropertyPath next = path.next(); next != null && entryValue != null; next = next.next()) {
                    entryValue = new BeanWrapperImpl(entryValue).getPropertyValue(next.getSegment());
                }
                // A null part on the way stops the walk, and that null is what gets converted.
                value = (String) conversionService.convert(entryValue, source, TypeDescriptor.valueOf(String.class));

            } catch (Exception ex) {
                // Reflection, wrapper and conversion failures are all rethrown with the getter's
                // name.
                throw new FatalBeanException(
                        "Could not create Cursor from property '" + readMethod.getName() + "'", ex);
            }
            values.add(value);
        }

        return new OrdersCursor(values);
    }

    @Nullable
    PropertyPath getPropertyPath(String path, TypeInformation<?> type) {
        try {
            return PropertyPath.from(path, type);
        } catch (PropertyReferenceException e) {
            return null;
        }
    }

    /**
     * Prefers a Property built from the getter and setter and falls back to the field when no bean
     * property exists; findRequiredField throws if neither is found.
     */
    private static TypeDescriptor getTargetTypeDescriptor(PropertyPath path) {
        Class<?> owningType = path.getLeafProperty().getOwningType().getType();
        String name = path.getLeafProperty().getSegment();

        PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(owningType, name);
        TypeDescriptor result = descriptor == null
                ? TypeDescriptor.nested(ReflectionUtils.findRequiredField(owningType, name), 0)
                : TypeDescriptor.nested(new Property(owningType, descriptor.getReadMethod(), descriptor.getWriteMethod(), name), 0);

        if (result != null) {
            return result;
        }

        throw new IllegalStateException(String.format("Could not obtain TypeDesciptor for PathInformation %s!", path));
    }

}
