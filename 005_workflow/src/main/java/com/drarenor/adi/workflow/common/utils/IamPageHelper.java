/*
 * Filters a full in-memory handler list by a keyword and slices one page from the result. It
 * returns the filtered total together with that page.
 */
package com.drarenor.adi.workflow.common.utils;

import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * IAM返回结果分页帮助类
 */
public class IamPageHelper {

    /**
     * 分页过滤工具方法
     *
     * @param fullList     原始全量数据（来自 IAM）
     * @param pageNum      当前页码（从 1 开始）
     * @param pageSize     每页大小
     * @param keyword      搜索关键字
     * @param searchFields 可变参数，指定哪些字段参与模糊查询
     * @return TaskAssigneeDTO 包装后的分页结果
     */
    @SafeVarargs
    public static TaskAssigneeDTO pageAndSearch(
            List<TaskAssigneeDTO.TaskHandler> fullList,
            int pageNum,
            int pageSize,
            String keyword,
            Function<TaskAssigneeDTO.TaskHandler, String>... searchFields) {

        // 防空保护
        if (fullList == null) {
            // A null list is treated as empty, which gives total 0 and an empty page.
            fullList = Collections.emptyList();
        }

        // 1. 先根据 keyword 动态生成过滤条件
        Predicate<TaskAssigneeDTO.TaskHandler> predicate = item -> true;
        // A blank or null keyword keeps every item. Otherwise the keyword is trimmed and
        // lowercased, and an item matches if any given field contains it. With a keyword but no
        // search fields, nothing matches.
        if (keyword != null && !keyword.trim().isEmpty()) {
            final String kw = keyword.trim().toLowerCase();

            // 每个字段校验是否包含关键词（忽略大小写）
            predicate = item ->
                    Arrays.stream(searchFields).anyMatch(fn -> {
                        String value = fn.apply(item);
                        return value != null && value.toLowerCase().contains(kw);
                    });
        }

        // 2. 执行过滤
        List<TaskAssigneeDTO.TaskHandler> filtered = fullList.stream()
                .filter(predicate)
                .collect(Collectors.toList());

        // Counted before slicing, so the total reflects all matches, not just the page size.
        long total = filtered.size();

        // Page 0 is treated as page 1; negative page numbers are not adjusted.
        if (pageNum == 0) pageNum = 1;
        // 3. 分页
        int fromIndex = (pageNum - 1) * pageSize;
        // With 23 matches and pageSize 10, page 3 gives fromIndex 20 and toIndex min(30, 23) = 23,
        // so three items.
        int toIndex = Math.min(fromIndex + pageSize, filtered.size());

        // A page past the end, such as page 4 in that case with fromIndex 30 ≥ 23, returns an
        // empty list. subList is a view backed by the filtered list.
        List<TaskAssigneeDTO.TaskHandler> pageList = (fromIndex >= filtered.size())
                ? Collections.emptyList()
                : filtered.subList(fromIndex, toIndex);

        // 4. 构建返回对象
        return new TaskAssigneeDTO(total, pageList);
    }
}
