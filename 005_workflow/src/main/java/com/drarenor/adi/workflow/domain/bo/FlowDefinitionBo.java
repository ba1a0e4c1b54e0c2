/*
 * Serializable object holding one search string; its hand-written accessors take the place of
 * those @Data would generate.
 */
package com.drarenor.adi.workflow.domain.bo;

import java.io.Serializable;

import lombok.Data;

@Data
public class FlowDefinitionBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
