/*
 * Composite key class for UserDashletLayout that pairs dashletId with userId. Its property names
 * and types must match the entity's @Id getters.
 */
package bof.decisionpanel.portal.repository;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class UserDashletLayoutPK implements Serializable {
  /**
   * The class must be Serializable to serve as an identifier, and this fixes its serialized form
   * version.
   */
  private static final long serialVersionUID = 1L;
  private String dashletId;
    private String userId;
    
    /**
     * Maps the key parts to c_dashletid and c_userid.
     */
    @Column(name = "c_dashletid")
    public String getDashletId() { return dashletId; }
    public void setDashletId(String dashletId) { this.dashletId = dashletId; }
    
    @Column(name = "c_userid")
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
