package com.drarenor.adi.workflow.common.base;

import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.utils.StringUtils;

/**
 * web层通用数据处理
 *
 */
public class BaseController {
    /**
     * 响应返回结果
     *
     * @param rows 影响行数
     * @return 操作结果
     */
    protected Result<Void> toAjax(int rows) {
        // Any positive row count is success; zero or negative is failure.
        return rows > 0 ? Result.ok() : Result.fail();
    }

    /**
     * 响应返回结果
     *
     * @param result 结果
     * @return 操作结果
     */
    protected Result<Void> toAjax(boolean result) {
        return result ? Result.ok() : Result.fail();
    }

    /**
     * 页面跳转
     */
    public String redirect(String url) {
        // Fills the {} placeholder, so "/index" gives "redirect:/index".
        return StringUtils.format("redirect:{}", new Object[]{url});
    }
}
