/*
 * Declares SysDictData, a type with no fields that SysDictDataToSysDictDataVoMapper converts from.
 */
package com.drarenor.adi.workflow.domain;

public class SysDictData {
}
