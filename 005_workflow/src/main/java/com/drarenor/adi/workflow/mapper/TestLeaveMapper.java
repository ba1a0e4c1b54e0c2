package com.drarenor.adi.workflow.mapper;

import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.TestLeave;
import com.drarenor.adi.workflow.domain.vo.TestLeaveVo;

/**
 * 流程的测试类 数据层
 *
 */
public interface TestLeaveMapper extends BaseMapperPlus<TestLeave, TestLeaveVo> {

}
