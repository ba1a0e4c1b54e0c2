/*
 * Maps a collection to a new list through a function.
 */
package com.drarenor.adi.workflow.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * stream 流工具类
 */
public class StreamUtils {

    /**
     * 将collection转化为类型不变的List，空集合返回空列表，转换结果为 null 的元素被丢弃
     */
    public static <E, T> List<T> toList(Collection<E> collection, Function<E, T> function) {
        if (collection == null || collection.isEmpty()) {
            return new ArrayList<>();
        }
        // Example: [1, 2, 3] with x -> x == 2 ? null : x * 10 gives [10, 30].
        return collection.stream().map(function).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private StreamUtils() {
    }
}
