/*
 * MapStruct mapper interface that converts TestLeaveBo objects into TestLeave entities using
 * BaseMapper's methods and the shared config.
 */
package com.drarenor.adi.workflow.domain.bo;

import com.drarenor.adi.workflow.domain.TestLeave;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

@Mapper(
        config = AutoMapperConfig__96.class,
        uses = {},
        imports = {}
)
public interface TestLeaveBoToTestLeaveMapper extends BaseMapper<TestLeaveBo, TestLeave> {
}
