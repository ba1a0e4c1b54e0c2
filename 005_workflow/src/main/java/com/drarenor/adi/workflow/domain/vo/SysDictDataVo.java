/*
 * Declares SysDictDataVo, the target type of SysDictDataToSysDictDataVoMapper, with no fields.
 */
package com.drarenor.adi.workflow.domain.vo;

public class SysDictDataVo {
}
