/*
 * Builds a Cursor from an object's values for the properties named in a Sort. The two shorter
 * encode overloads take TypeInformation from the object's user class (with proxy subclasses
 * unwrapped) or from a given class. They then call the TypeInformation overload. That overload
 * resolves each order's property path, reads the value through a getter and bean wrapping, and
 * converts it to a String with the injected ConversionService. It passes the values, in sort
 * order, to SimpleCursor.
 */
package org.meltero.data.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.SimpleCursor;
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

/**
 * Cursor 编码器. {@link Sort} 转 {@link Cursor}, 并携带对应的属性值.
 *
 */
public class CursorEncoder {
	private final ConversionService conversionService;

	public CursorEncoder(ConversionService conversionService) {
		this.conversionService = conversionService;
	}

	public Cursor encode(Sort sort, Object object) {
		return encode(sort, object, ClassUtils.getUserClass(object));
	}

	/**
	 * 生成 Cursor
	 * @param sort 排序规则
	 * @param object 数据
	 * @param clazz Cursor 对应的 class
	 * @return Cursor
	 */
	public Cursor encode(Sort sort, Object object, Class<?> clazz) {
		return encode(ClassTypeInformation.from(clazz), sort, object);
	}

	/**
	 * A property that cannot be resolved on the type, or whose first segment has no getter, is
	 * skipped without error, so the cursor may hold fewer values than the sort has orders. For
	 * example, sorting by "owner.name" then "id" reads getOwner(), then the owner's name, then
	 * getId(), and an id of 42 becomes "42".
	 */
	public Cursor encode(TypeInformation<?> type, Sort sort, Object object) {
		List<String> values = new ArrayList<>();
		for (Sort.Order order : sort) {
			String property = order.getProperty();

			PropertyPath path = getPropertyPath(property, type);
			if (path == null) {
				continue;
			}
			String segment = path.getSegment();
			// The conversion source is the leaf property's type, not the first segment's, because
			// the value finally converted is the leaf's.
			TypeDescriptor source = getTargetTypeDescriptor(path);

			PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(type.getType(), segment);
			if (descriptor != null) {
				Method readMethod = descriptor.getReadMethod();
				if (readMethod != null) {
					String value = null;
					try {
						// A reflective call to a getter declared on a non-public class fails with
						// an access error unless the getter is made accessible.
						if (!Modifier.isPublic(readMethod.getDeclaringClass().getModifiers())) {
							readMethod.setAccessible(true);
						}
						Object entryValue = readMethod.invoke(object);
						// A nested path such as owner.name reads on from the first segment's value to the leaf.
						for (PropertyPath next = path.next(); next != null && entryValue != null; next = next.next()) {
							entryValue = new BeanWrapperImpl(entryValue).getPropertyValue(next.getSegment());
						}
						value = (String) conversionService.convert(entryValue, source, TypeDescriptor.valueOf(String.class));
					} catch (Exception ex) {
						// Any failure while reading or converting, including one from a nested
						// segment, is wrapped with the first segment's getter name.
						throw new FatalBeanException("Could not create Cursor from property '" + readMethod.getName() + "'", ex);
					}
					values.add(value);
				}
			}
		}
		return SimpleCursor.valueOfCursors(values);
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
	 * 获取属性类型
	 */
	private static TypeDescriptor getTargetTypeDescriptor(PropertyPath path) {
		// The leaf is described by its getter and setter when a bean descriptor exists. Otherwise
		// it is described by its declared field, which must then exist.
		Class<?> owningType = path.getLeafProperty().getOwningType().getType();
		String name = path.getLeafProperty().getSegment();
		PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(owningType, name);

		TypeDescriptor result = descriptor == null
				? TypeDescriptor.nested(ReflectionUtils.findRequiredField(owningType, name), 0)
				: TypeDescriptor.nested(new Property(owningType, descriptor.getReadMethod(), descriptor.getWriteMethod(), name), 0);

		if (result == null) {
			throw new IllegalStateException(String.format("Could not obtain TypeDesciptor for PathInformation %s!", path));
		}
		return result;
	}
}
