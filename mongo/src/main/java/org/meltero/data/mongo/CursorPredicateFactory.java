package org.meltero.data.mongo;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.ConstantImpl;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.RawCursor;
import org.meltero.data.relay.SimpleCursor;
import org.bson.types.ObjectId;
import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.Property;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.data.annotation.Id;
import org.springframework.data.domain.Sort;
import org.springframework.data.mapping.PropertyPath;
import org.springframework.data.mapping.PropertyReferenceException;
import org.springframework.data.querydsl.EntityPathResolver;
import org.springframework.data.util.ClassTypeInformation;
import org.springframework.data.util.ReflectionUtils;
import org.springframework.data.util.TypeInformation;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;

/**
 * Creates querydsl predicates that select records before or after the position described by a cursor,
 * based on the sort criteria. The encoded cursor values are converted to the type of the matching sort property.
 */
public class CursorPredicateFactory {

    private final ConversionService conversionService;
    private final EntityPathResolver resolver;

    public CursorPredicateFactory(ConversionService conversionService,
                                   EntityPathResolver resolver) {
        this.conversionService = conversionService;
        this.resolver = resolver;
    }

    /**
     * Convert the raw class to Spring Data type information so nested sort paths such as user.id
     * can be resolved against it.
     */
    private Predicate predicate(Class<?> domainClass, Sort sort, RawCursor cursor, Direction direction) {

        TypeInformation<?> domainType = ClassTypeInformation.from(domainClass);
        return predicate(domainType, sort, cursor, direction);
    }

    public @Nullable <T> Predicate before(TypeInformation<T> domainClass, Sort sort, Cursor cursor) {
        return predicate(domainClass, sort, cursor, Direction.BEFORE);
    }

    public @Nullable Predicate before(Class<?> domainClass, Sort sort, RawCursor cursor) {
        return predicate(domainClass, sort, cursor, Direction.BEFORE);
    }

    public @Nullable Predicate before(Class<?> domainClass, Sort sort, Cursor cursor) {
        TypeInformation<?> domainType = ClassTypeInformation.from(domainClass);
        return predicate(domainType, sort, cursor, Direction.BEFORE);
    }

    public @Nullable Predicate after(Class<?> domainClass, Sort sort, RawCursor cursor) {
        return predicate(domainClass, sort, cursor, Direction.AFTER);
    }

    public @Nullable <T> Predicate after(Class<T> domainClass, Sort sort, Cursor cursor) {
        TypeInformation<T> domainType = ClassTypeInformation.from(domainClass);
        return predicate(domainType, sort, cursor, Direction.AFTER);
    }

    public @Nullable <T> Predicate after(TypeInformation<T> domainClass, Sort sort, Cursor cursor) {
        return predicate(domainClass, sort, cursor, Direction.AFTER);
    }

    /**
     * The encoded cursor holds one string per sort order, in the same order. Each string is
     * converted to its property's type, and then the raw-cursor overload builds the predicate.
     */
    private Predicate predicate(TypeInformation<?> domainType, Sort sort, Cursor cursor, Direction direction) {
        List<String> entryValues = SimpleCursor.decode(cursor.getValue());
        // sorted convert entry value to cursor object type
        List<Object> typeConvertedEntryValues = new ArrayList<>(entryValues.size());
        int index = 0;
        for (Sort.Order order : sort) {
            // 1. Sort By Property
            String sortPropertyName = order.getProperty();
            PropertyPath sortProperty = getPropertyPath(sortPropertyName, domainType);
            // An unknown sort property fails here. The raw-cursor overload skips it instead.
            if (sortProperty == null) {
                throw new IllegalArgumentException(String.format("sort property: %s is missing",
                        sortPropertyName));
            }
            // If the cursor has fewer values than there are sort orders, List.get throws here.
            // Extra values are ignored.
            String entryValue = entryValues.get(index);
            Object typeConvertedEntryValue;
            try {
                typeConvertedEntryValue = convertToPropertyPathSpecificType(
                        entryValue, sortProperty);
            } catch (Exception e) {
                throw new IllegalArgumentException(String.format("'%s' does conversion failed",
                        sortProperty), e);
            }
            typeConvertedEntryValues.add(typeConvertedEntryValue);
            index++;
        }

        RawCursor rawCursor = new RawCursor(typeConvertedEntryValues.toArray());
        return predicate(domainType, sort, rawCursor, direction);
    }

    /**
     * Creates a predicate to only select Records created before or after the position the given {@link Cursor}
     * describes based on the sort criteria.
     *
     * @param domainType the domainType must not be {@literal null}.
     * @param sort the sort describes the order limit must not be {@literal null}.
     * @param cursor the current position must not be {@literal null}.
     * @param direction the direction of the movement from the given {@link Cursor}'s position must not be
     *          {@literal null}.
     * @return a result
     */
    @Nullable
    private Predicate predicate(TypeInformation<?> domainType, Sort sort, RawCursor cursor,
                                         Direction direction) {

        BooleanBuilder builder = new BooleanBuilder();
        // With no cursor, the empty builder's value is null, so the query is not restricted.
        if (cursor == null) {
            return builder.getValue();
        }
        // This builds a keyset condition. For sort (a ASC, b ASC) and cursor (5, 7), AFTER gives a
        // > 5 OR (a = 5 AND b > 7). basePredicate collects the equalities of all earlier
        // properties.
        BooleanBuilder basePredicate = new BooleanBuilder();
        int index = 0;
        for (Sort.Order order : sort) {
            // 1. Sort By Property
            String sortPropertyName = order.getProperty();
            Sort.Direction sortDirection = order.getDirection();
            PropertyPath sortProperty = getPropertyPath(sortPropertyName, domainType);
            if (sortProperty == null) {
                // A skipped property does not take up a cursor value, because index is not
                // advanced.
                continue;
            }

            // 2. sort value at current index must exist
            if (cursor.size() <= index) {
                throw new IllegalStateException(String.format("'%s' does not appear to be a valid cursor",
                        cursor));
            }
            Object value = cursor.getRawValue(index);
            // 3. OrderPredicate Expression for Sort Direction and ASC, DESC,
            // use OrderPredicate
            Optional<Predicate> orderPredicate = invokeBinding(sortProperty, value, (direction == Direction.AFTER) == sortDirection.isDescending() ? Ops.LT : Ops.GT);
            if (orderPredicate.isPresent()) {
                builder.or(new BooleanBuilder(basePredicate).and(orderPredicate.get()));
            }
            // A null value adds no range branch, but it still adds an isNull equality for the
            // later properties.
            Optional<Predicate> eqPredicate = invokeBinding(sortProperty, value, Ops.EQ);
            if (eqPredicate.isPresent()) {
                basePredicate = new BooleanBuilder(basePredicate).and(eqPredicate.get());
            }
            index++;
        }
        return builder;
    }

    /**
     * Only SimpleExpression paths are supported. A null value yields isNull for EQ and nothing for
     * other operators.
     */
    Optional<Predicate> invokeBinding(PropertyPath propertyPath, Object value, Ops ops) {
        Path<?> path = reifyPath(this.resolver, propertyPath, null);

        if (path instanceof SimpleExpression<?> simplePath) {
            if (value == null) {
                // eq null -> isNull
                // other operators with null -> no predicate
                if (Ops.EQ == ops) {
                    return Optional.of(simplePath.isNull());
                }
                return Optional.empty();
            } else {
                return Optional.of(Expressions.booleanOperation(ops, simplePath,
                        ConstantImpl.create(value)));
            }
        }
        throw new IllegalArgumentException(String.format(
                "Cannot create cursor predicate for path '%s' with type '%s'.", path, path.getMetadata().getPathType()));
    }

    /**
     * The owning type's querydsl root is looked up through the resolver, and the field named by
     * the segment is read from it. For a nested path, each next segment is read from the path of
     * the one before, so the returned path keeps its parent prefix.
     */
    private static Path<?> reifyPath(EntityPathResolver resolver, PropertyPath source, @Nullable Path<?> base) {
        Path<?> root = base == null ? resolver.createPath(source.getOwningType().getType()) : base;
        // This throws if the root class has no field with the segment's name.
        Field property = ReflectionUtils.findRequiredField(root.getClass(), source.getSegment());
        Object mappedPath = org.springframework.util.ReflectionUtils.getField(property, root);
        PropertyPath next = source.next();
        if (next != null) {
            return reifyPath(resolver, next, (Path<?>) mappedPath);
        }
        return (Path<?>) mappedPath;
    }

    /**
     * Non-throwing version of {@link PropertyPath#from(String, TypeInformation)}
     * that swallows {@link PropertyReferenceException}.
     *
     * @param sortProperty Sort Property Name(dot separator name, such as user.id)
     * @param domainType Target domain type information
     * @return populated PropertyPath or {@literal null} if no property could be found.
     */
    @Nullable
    PropertyPath getPropertyPath(String sortProperty, TypeInformation<?> domainType) {
        try {
           // PropertyPath.from throws PropertyReferenceException for names the domain type does
           // not have.
           return PropertyPath.from(sortProperty, domainType);
        } catch (PropertyReferenceException e) {
            return null;
        }
    }

    private Object convertToPropertyPathSpecificType(String source, PropertyPath path) {
        // Fields carrying @Id, directly or through a meta-annotation, are checked for
        // convertibility as ObjectId rather than as their declared type.
        Class<?> type = path.getLeafType();
        Field field = org.springframework.util.ReflectionUtils.findField(path.getOwningType().getType(),
                path.getSegment());
        if (field != null && AnnotatedElementUtils.hasMetaAnnotationTypes(field, Id.class)) {
            type = ObjectId.class;
        }

        // A null or empty cursor entry becomes null, which later produces an isNull match with no
        // range branch.
        if(!StringUtils.hasLength(source)){
            return null;
        }
        // If no String converter exists for the type, the raw string is used as the value.
        return conversionService.canConvert(String.class, type)
                ? conversionService.convert(source, TypeDescriptor.forObject(source), getTargetTypeDescriptor(path))
                : source;
    }

    /**
     * Extracts the {@link TypeDescriptor} from the given {@link PropertyPath}. This will represent the property
     * descriptor of the leaf property of the path.
     *
     * @param path must not be {@literal null}.
     * @return will never be {@literal null}.
     */
    private static @NonNull TypeDescriptor getTargetTypeDescriptor(PropertyPath path) {

        Class<?> owningType = path.getLeafProperty().getOwningType().getType();
        String fieldName = path.getLeafProperty().getSegment();
        // Prefer the bean property so annotations on the getter or setter take part in the
        // conversion. Otherwise fall back to the field, which must exist.
        PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(owningType, fieldName);
        TypeDescriptor result = descriptor == null
                ? TypeDescriptor.nested(ReflectionUtils.findRequiredField(owningType, fieldName), 0)
                : TypeDescriptor.nested(new Property(owningType, descriptor.getReadMethod(), descriptor.getWriteMethod(), fieldName), 0);

        if (result == null) {
            throw new IllegalStateException(String.format("Could not obtain TypeDescriptor for PathInformation %s!", path));
        }
        return result;
    }

    /**
     * The direction of movement from the cursor position, measured in sort order and not by raw
     * value.
     */
    public enum Direction {
        AFTER,
        BEFORE
    }
}
