/*
 * Plain serializable holder of eight independent string fields and one list of strings, with no
 * defaults and no checks, so any field left unset reads as null. Every getter and setter is
 * written out by hand. @Data adds only what is missing: equals, hashCode, toString and a
 * no-argument constructor. Lombok skips existing methods, so editing these accessors changes
 * behaviour directly.
 */
package com.drarenor.adi.workflow.domain.bo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FlowInstanceBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String searchName;

    private String flowStatus;

    private String flowName;

    private String flowCode;

    private String startUserId;

    private String businessId;

    private String category;

    private String nodeName;

    /**
     * The only multi-valued field, so several ids can be passed at once; the setter keeps the
     * caller's list itself rather than a copy.
     */
    private List<String> createByIds;

    public String getSearchName() {
        return searchName;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getFlowCode() {
        return flowCode;
    }

    public String getStartUserId() {
        return startUserId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getCategory() {
        return category;
    }

    public String getNodeName() {
        return nodeName;
    }

    public List<String> getCreateByIds() {
        return createByIds;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setFlowCode(String flowCode) {
        this.flowCode = flowCode;
    }

    public void setStartUserId(String startUserId) {
        this.startUserId = startUserId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setCreateByIds(List<String> createByIds) {
        this.createByIds = createByIds;
    }
}
