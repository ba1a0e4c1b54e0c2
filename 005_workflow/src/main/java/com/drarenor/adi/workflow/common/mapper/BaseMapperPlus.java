package com.drarenor.adi.workflow.common.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * 自定义 Mapper 接口
 *
 * @param <T> table 泛型
 * @param <V> vo 泛型
 */
public interface BaseMapperPlus<T, V> extends BaseMapper<T> {
}
