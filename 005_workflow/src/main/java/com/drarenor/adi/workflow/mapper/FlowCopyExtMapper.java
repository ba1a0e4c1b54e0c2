package com.drarenor.adi.workflow.mapper;

import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.FlowCopyExt;

/**
 * 抄送扩展 数据层
 *
 */
public interface FlowCopyExtMapper extends BaseMapperPlus<FlowCopyExt, FlowCopyExt> {

}
