package org.meltero.data.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.data.domain.Sort;

/**
 * Defaults for a Pageable parameter. offset is the start index and first is the page size.
 * direction applies to every property listed in sort.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PageableDefault {
	/**
	 * The starting position index.
	 */
	int offset() default 0;

	/**
	 * The page size to return.
	 */
	int first() default 10;
	/**
	 * The properties to sort by.
	 */
	String[] sort() default {};
	/**
	 * The direction of the sort.
	 */
	Sort.Direction direction() default Sort.Direction.ASC;
}
