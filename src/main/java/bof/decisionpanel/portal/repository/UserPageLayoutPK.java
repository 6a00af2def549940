/*
 * Embeddable composite key of user id and page id, with value-based equals and hashCode so
 * Hibernate can compare and hash keys.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IUserPageLayoutPK;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of UserPageLayout. Its property names must match the entity's Id properties.
 */
@Embeddable
public class UserPageLayoutPK implements IUserPageLayoutPK {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String pageId;

    @Column(name = "c_userid")
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Column(name = "c_pageid")
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }

    /**
     * Both parts are compared with Objects.equals, so two null parts match; instanceof rejects
     * null, and hashCode hashes the same two fields to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserPageLayoutPK)) return false;
        UserPageLayoutPK o = (UserPageLayoutPK) obj;
        return Objects.equals(userId, o.userId) && Objects.equals(pageId, o.pageId);
    }

    @Override
    public int hashCode() { return Objects.hash(userId, pageId); }
}
