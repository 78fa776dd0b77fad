package org.meltero.data.querydsl;

import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.types.ConstantImpl;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimpleExpression;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;

import org.meltero.data.domain.OrderCursor;
import org.meltero.data.domain.RawCursor;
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
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;

/***
 * construct a cursor Predicate
 */
public class CursorPredicateFactory {
    private final ConversionService conversionService;
    private final EntityPathResolver resolver;


    public CursorPredicateFactory(ConversionService conversionService,
                                  EntityPathResolver resolver,
                                  CursorEncoder encoder) {
        this.conversionService = conversionService;
        this.resolver = resolver;
    }

    /**
     * @param type    filter orders based on this type
     * @param sort    filter
     * @param cursors client passed ordered cursor
     * @return this is not null, and can accept it
     */
    @Nullable
    public Predicate before(Class<?> type, Sort sort, RawCursor cursors) {
        return predicate(type, sort, cursors, Direction.BEFORE);
    }

    /**
     * @param type    filter orders based on this type
     * @param sort    filter
     * @param cursors client passed ordered cursor
     * @return this is not null, and can accept it
     */
    @Nullable
    public <T> Predicate before(TypeInformation<T> type, Sort sort, RawCursor cursors) {
        return predicate(type, sort, cursors, Direction.BEFORE);
    }

    /**
     * @param type    filter orders based on this type
     * @param sort    filter
     * @param cursors client passed ordered cursor
     * @return this is not null, and can accept it
     */
    @Nullable
    public Predicate after(Class<?> type, Sort sort, RawCursor cursors) {
        return predicate(type, sort, cursors, Direction.AFTER);
    }

    /**
     * @param type    filter orders based on this type
     * @param sort    filter
     * @param cursors client passed ordered cursor
     * @return this is not null, and can accept it
     */
    @Nullable
    public <T> Predicate after(TypeInformation<T> type, Sort sort, RawCursor cursors) {
        return predicate(type, sort, cursors, Direction.AFTER);
    }

    /**
     * @param type    filter orders based on this type
     * @param sort    filter
     * @param cursors client passed ordered cursor, may be null
     * @return a Predicate
     */
    @Nullable
    public <T> Predicate after(Class<T> type, Sort sort, OrderCursor cursors) {
        ClassTypeInformation<T> typeInformation = ClassTypeInformation.from(type);
        return predicate(typeInformation, sort, cursors, Direction.AFTER);
    }

    private Predicate predicate(Class<?> type, Sort sort, RawCursor cursors, Direction direction) {
        ClassTypeInformation<?> typeInformation = ClassTypeInformation.from(type);
        return predicate(typeInformation, sort, cursors, direction);
    }

    /**
     * Raw values are matched to sort orders by position. Every order must resolve, or this throws.
     * A cursor shorter than the sort throws IndexOutOfBoundsException, and extra values are
     * ignored.
     */
    private Predicate predicate(TypeInformation<?> type, Sort sort, RawCursor cursors, Direction direction) {

        List<String> rawValues = cursors.getOrders();

        // position of the raw value matching the current sort order
        int[] i = {0};
        List<Object> orderValues = sort.stream().map((order) -> {

            String property = order.getProperty();
            Sort.Direction dir = order.getDirection();
            PropertyPath path = getPropertyPath(property, type);
            if (path == null) throw new IllegalArgumentException(String.format("sort property: %s is miss", property));

            String entryValue = rawValues.get(i[0]++);
            try {
                return convertToPropertyPathSpecificType(entryValue, path);
            } catch (Exception e) {
                throw new IllegalArgumentException(String.format("'%s' does conversion failed", path), e);
            }
        }).toList();

        OrderCursor orderCursor = new OrderCursor(orderValues.toArray());
        return predicate(type, sort, orderCursor, direction);
    }

    @Nullable
    private Predicate predicate(TypeInformation<?> type, Sort sort, OrderCursor cursors, Direction direction) {
        BooleanBuilder builder = new BooleanBuilder();
        // An empty BooleanBuilder yields null here, meaning no cursor filter.
        if (cursors == null) return builder.getValue();

        BooleanBuilder basePredicate = new BooleanBuilder();

        int i = 0;
        for (Sort.Order order : sort) {
            String property = order.getProperty();
            Sort.Direction dir = order.getDirection();
            PropertyPath path = getPropertyPath(property, type);
            if (path == null) continue;

            // The cursor must hold at least one value per resolvable sort order.
            if (cursors.size() <= i) throw new IllegalStateException(
                    String.format("'%s' does not appear to be a valid cursor", cursors)
            );

            Object value = cursors.getCursorFor(i);

            // AFTER with ascending and BEFORE with descending give GT. The other two combinations
            // give LT.
            Optional<Predicate> orderPredicateOptional = invokeBinding(path, value,
                    direction == Direction.AFTER == dir.isDescending()
                            ? Ops.LT
                            : Ops.GT);

            if (orderPredicateOptional.isPresent()) {
                // A copy is used so later equality terms don't leak into comparison terms already
                // ORed in.
                builder.or(new BooleanBuilder(basePredicate).and(orderPredicateOptional.get()));
            }

            Optional<Predicate> eqPredicateOptional = invokeBinding(path, value, Ops.EQ);
            if (eqPredicateOptional.isPresent()) {
                // Equalities on all earlier columns accumulate here. A null value contributes
                // isNull and no comparison term.
                basePredicate = new BooleanBuilder(basePredicate).and(eqPredicateOptional.get());
            }
            i++;
        }
        // Once cursors is non-null, this returns a builder, never null. It may be empty if no
        // order resolved.
        return builder;
    }

    Optional<Predicate> invokeBinding(PropertyPath propertyPath, Object object, Ops operator) {
        Path<?> path = reifyPath(resolver, propertyPath, null);

        // Only simple expressions can take a comparison operator. Any other path type is rejected.
        if (path instanceof SimpleExpression<?> expression) {
            if (object == null) {
                if (Ops.EQ == operator) return Optional.of(expression.isNull());
                return Optional.empty();
            }

            return Optional.of(Expressions.booleanOperation(operator, expression, ConstantImpl.create(object)));
        }

        throw new IllegalArgumentException(
                String.format("Cannot create cursor predicate for path '%s' with type '%s'.",
                        path, path.getMetadata().getPathType()));

    }

    /**
     * Reads the generated query-type field named after the segment. A nested path recurses with
     * its next part, read from the path of the part before it.
     */
    private static Path<?> reifyPath(EntityPathResolver resolver, PropertyPath path, @Nullable Path<?> base) {
        Path<?> entityPath = base == null ? resolver.createPath(path.getOwningType().getType()) : base;
        Field field = ReflectionUtils.findRequiredField(entityPath.getClass(), path.getSegment());

        Object value = org.springframework.util.ReflectionUtils.getField(field, entityPath);

        PropertyPath next = path.next();
        if (next != null) {
            return reifyPath(resolver, next, (Path<?>) value);
        }
        return (Path<?>) value;
    }

    @Nullable
    PropertyPath getPropertyPath(String path, TypeInformation<?> type) {
        try {
            return PropertyPath.from(path, type);
        } catch (PropertyReferenceException e) {
            return null;
        }
    }


    /***
     * convert raw string value to the orders type
     * @param source raw string value
     * @param path
     * @return orders type
     */
    private Object convertToPropertyPathSpecificType(String source, PropertyPath path) {

        Class<?> targetType = path.getLeafType();
        // A field meta-annotated with @Id is converted to ObjectId whatever its declared type. The
        // field is looked up by the first segment on the owning type.
        Field field = org.springframework.util.ReflectionUtils.findField(path.getOwningType().getType(), path.getSegment());
        if (field != null && AnnotatedElementUtils.hasMetaAnnotationTypes(field, Id.class)) {
            targetType = ObjectId.class;
        }

        // A null or empty raw value becomes null, which yields an isNull equality and no
        // comparison.
        if (!StringUtils.hasLength(source)) {
            return null;
        }

        // Without a String converter for the target type, the raw string itself is compared.
        return conversionService.canConvert(String.class, targetType) ? conversionService.convert(source,
                TypeDescriptor.forObject(source), getTargetTypeDescriptor(path)) : source;
    }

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

        throw new IllegalStateException(String.format("Could not obtain TypeDescriptor for PathInformation %s!", path));
    }


    /**
     * AFTER selects rows following the cursor in sort order; BEFORE selects rows preceding it.
     */
    public enum Direction {
        AFTER, BEFORE
    }
}
