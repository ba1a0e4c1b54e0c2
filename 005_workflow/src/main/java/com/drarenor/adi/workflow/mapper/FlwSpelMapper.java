package com.drarenor.adi.workflow.mapper;

import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.FlowSpel;
import com.drarenor.adi.workflow.domain.vo.FlowSpelVo;

/**
 * 流程spel表达式 数据层
 *
 */
public interface FlwSpelMapper extends BaseMapperPlus<FlowSpel, FlowSpelVo> {

}
