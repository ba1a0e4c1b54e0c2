/*
 * Two switch states, each with a code and a label; open is code "0" and closed is "1".
 */
package com.drarenor.adi.workflow.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 场景开关状态
 */
@Getter
@AllArgsConstructor
public enum SceneSwitchEnum {

    SWITCH_OPEN("0", "开启"),

    SWITCH_CLOSE("1", "关闭");

    private final String code;

    private final String desc;
}
