/*
 * Embeddable composite key for a user's style setting, made of a user id mapped to c_userid and a
 * setting key mapped to c_key. Equality and hashing both use the two parts null-safely, which is
 * what a JPA composite identifier relies on.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IUserStyleConfigPK;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite key of UserStyleConfig. Its property names must match the entity's Id properties.
 */
@Embeddable
public class UserStyleConfigPK implements IUserStyleConfigPK, Serializable {
    private static final long serialVersionUID = 1L;
    private String userId;
    private String key;

    @Column(name = "c_userid")
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Column(name = "c_key")
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    /**
     * Two keys are equal only when both the user id and the key match, and a null part matches
     * only a null part.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserStyleConfigPK)) return false;
        UserStyleConfigPK o = (UserStyleConfigPK) obj;
        return Objects.equals(userId, o.userId) && Objects.equals(key, o.key);
    }

    @Override
    public int hashCode() { return Objects.hash(userId, key); }
}
