/*
 * Reverses the direction of every order in a Sort while keeping the order of properties.
 */
package org.meltero.data.util;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;

/**
 * 排序工具
 *
 */
public class Sorts {

	public static Sort reverse(Sort sort) {
		// 排序
		List<Sort.Order> orders = sort.stream().map(order -> {
				if (order.isAscending()) {
					return order.with(Sort.Direction.DESC);
				} else {
					return order.with(Sort.Direction.ASC);
				}
			}).collect(Collectors.toList());
		return Sort.by(orders);
	}
}
