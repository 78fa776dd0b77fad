/*
 * Builds a MongoDB Update that sets each named bean property to the value its getter returns on
 * the given object. Only properties that have a getter and appear in the field list are set, so
 * names matching no readable property are dropped without error. A getter that fails to run is
 * printed and its property is left out.
 */
package org.meltero.data.mongo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.util.Assert;

/**
 * field update utils
 */
@Deprecated
public class Updates {

    /**
     * The fields array must be non-null and non-empty, or Assert throws IllegalArgumentException;
     * for example, update(user, "name") with getName returning "A" gives an update that sets name
     * to "A".
     */
    public static Update update(Object object, String... fields) {
        Assert.isTrue(fields != null && fields.length > 0, "property");
        Update update = new Update();
        List<String> fieldList = Arrays.asList(fields);
        PropertyDescriptor[] propertyDescriptors = BeanUtils.getPropertyDescriptors(object.getClass());
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            // skip the implicit "class" property from getClass()
            final String propertyName = propertyDescriptor.getName();
            if (!"class".equals(propertyName)) {
                Method readMethod = propertyDescriptor.getReadMethod();
                if (readMethod != null && fieldList.contains(propertyName)) {
                    try {
                        // A getter declared in a non-public class is made accessible first, so
                        // invoking it does not fail with IllegalAccessException.
                        if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
                            readMethod.setAccessible(true);
                        }
                        Object value = readMethod.invoke(object);
                        update.set(propertyName, value);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        // The property is left out of the update and the loop goes on with the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
        }
        return update;
    }
}
