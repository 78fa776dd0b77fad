package org.meltero.data.web;

import java.util.Optional;

import org.meltero.data.relay.Pageable;
import org.meltero.data.relay.SimpleCursor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.SortArgumentResolver;
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * An implementation of
 * {@link HandlerMethodArgumentResolver} to create {@link Pageable} instances from cursor based
 * request parameters.
 *
 */
public class PageableHandlerMethodArgumentResolver extends PageableHandlerMethodArgumentResolverSupport implements HandlerMethodArgumentResolver {

	private static final Logger log = LoggerFactory.getLogger(PageableHandlerMethodArgumentResolver.class);

	private SortArgumentResolver sortResolver;

	private static final int DEFAULT_MAX_PAGE_SIZE = 2000;

	private boolean oneIndexedParameters = false;

	/**
	 * Creates a new {@link PageableHandlerMethodArgumentResolver} using the given
	 * {@link SortArgumentResolver} underneath.
	 *
	 * @param sortResolver the {@link SortArgumentResolver} to use, must not be {@literal null}.
	 */
	public PageableHandlerMethodArgumentResolver(SortArgumentResolver sortResolver) {

		this.sortResolver = sortResolver;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.web.method.support.HandlerMethodArgumentResolver#supportsParameter(org.springframework.core.MethodParameter)
	 */
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Matches the exact Pageable type only, not its subtypes.
		return Pageable.class.equals(parameter.getParameterType());
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.web.method.support.HandlerMethodArgumentResolver#resolveArgument(org.springframework.core.MethodParameter, org.springframework.web.method.support.ModelAndViewContainer, org.springframework.web.context.request.NativeWebRequest, org.springframework.web.bind.support.WebDataBinderFactory)
	 */
	@Nullable
	@Override
	public Object resolveArgument(MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer,
	         NativeWebRequest webRequest, @Nullable WebDataBinderFactory binderFactory) throws Exception {

		String after = webRequest.getParameter("after");
		String first = webRequest.getParameter("first");
		String offset = webRequest.getParameter("offset");
		webRequest.getParameterValues("sort");
		Pageable pageable = getPageable(parameter, after, first, offset);

		// Reads the standard sort parameters. Only a sorted result replaces the sort on the
		// pageable.
		Sort sort = sortResolver.resolveArgument(parameter, mavContainer, webRequest, binderFactory);
		if (sort.isSorted()) {
			return pageable.withSort(sort);
		}

		return pageable;
	}

	/**
	 * Returns a {@link Pageable} instance for the given {@link MethodParameter}.
	 *
	 * @param parameter the {@link MethodParameter} to create a {@link Pageable} for, must not be {@literal null}.
	 * @param afterString the request parameter to read the cursor directly from, can be {@literal null}.
	 * @param firstString the request parameter to read the size from, can be {@literal null}.
	 * @param offsetString the request parameter to read the offset from, can be {@literal null}.
	 * @return a {@link Pageable} instance.
	 */
	private Pageable getPageable(MethodParameter parameter, String afterString, String firstString, String offsetString) {
		SimpleCursor after = SimpleCursor.ofNullable(afterString);
		// first is only limited to Integer.MAX_VALUE, while offset is capped at maxOffset.
		// oneIndexedParameters is never set to true in this class, so no index shift happens.
		Optional<Integer> first = parseAndApplyBoundaries(firstString, Integer.MAX_VALUE, true);
		Optional<Integer> offset = parseAndApplyBoundaries(offsetString, maxOffset, true);
		// A missing value is passed on as null.
		return getPageable(parameter, after, null, first.orElse(null), offset.orElse(null));
	}

	/**
	 * Parses the given {@link String} into an {@link Integer} and applies the given lower and upper bounds.
	 *
	 * @param parameter can be {@literal null}.
	 * @param upper Highest possible value which is allowed as parameter.
	 * @param shiftIndex whether this value should be handled as 1-indexed value in case
	 *          one-indexed parameters are activated.
	 * @return will never be {@literal null}.
	 */
	private Optional<Integer> parseAndApplyBoundaries(@Nullable String parameter, int upper, boolean shiftIndex) {
		// A blank or missing value gives empty and a non-numeric value gives 0. Numbers are
		// clamped to 0..upper. For example, "-5" gives 0, and with upper 100, "250" gives 100.
		if (!StringUtils.hasText(parameter))
			return Optional.empty();
		try {
			// A value outside the int range throws NumberFormatException and so becomes 0.
			int parsed = Integer.parseInt(parameter) - (oneIndexedParameters && shiftIndex ? 1 : 0);
			return Optional.of(parsed < 0 ? 0 : parsed > upper ? upper : parsed);
		} catch (NumberFormatException e) {
			return Optional.of(0);
		}
	}

}
