package org.meltero.data.web;

import org.meltero.data.relay.Cursor;
import org.meltero.data.relay.Pageable;
import org.meltero.data.relay.SimplePageable;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.data.domain.Sort;
import org.springframework.lang.Nullable;

/**
 * Base class for {@link PageableHandlerMethodArgumentResolver}: builds a {@link Pageable} from the
 * request values and the parameter's {@link PageableDefault}.
 *
 */
public abstract class PageableHandlerMethodArgumentResolverSupport {

	/**
	 * The highest offset a request may ask for.
	 */
	protected int maxOffset = Integer.MAX_VALUE;

	/**
	 * Values from the request win. A missing first or offset takes the parameter's
	 * {@link PageableDefault}, or the annotation's defaults when the parameter has none.
	 */
	protected Pageable getPageable(MethodParameter parameter, @Nullable Cursor after, @Nullable Cursor before,
			@Nullable Integer first, @Nullable Integer offset) {
		PageableDefault defaults = parameter.getParameterAnnotation(PageableDefault.class);
		if (defaults == null) {
			defaults = AnnotationUtils.synthesizeAnnotation(PageableDefault.class);
		}
		Sort sort = defaults.sort().length == 0 ? Sort.unsorted() : Sort.by(defaults.direction(), defaults.sort());
		return new SimplePageable(after, before, first == null ? defaults.first() : first, null,
				offset == null ? defaults.offset() : offset, sort);
	}
}
