package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.domain.TestLeave;
import com.drarenor.adi.workflow.domain.TestLeaveToTestLeaveVoMapper;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * 流程的测试类 TestLeaveVoToTestLeaveMapper类
 */
@Mapper(
    config = AutoMapperConfig__96.class,
    uses = {TestLeaveToTestLeaveVoMapper.class},
    imports = {}
)
public interface TestLeaveVoToTestLeaveMapper extends BaseMapper<TestLeaveVo, TestLeave> {
}
