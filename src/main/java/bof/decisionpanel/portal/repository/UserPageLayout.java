/*
 * JPA entity in t_dp_usr_pg_lyt that records which layout a user chose for a page. The key is
 * composite (userId, pageId) through UserPageLayoutPK. A separate row id lives in c_id, and a
 * layout id in c_layoutid. The read-write "POJO" cache region is used. The named queries fetch one
 * user's row for a page, or all rows for a page.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IUserPageLayout;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * User layout of page
 */
@Entity
@Table(name = "t_dp_usr_pg_lyt")
@IdClass(UserPageLayoutPK.class)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({ 
	// The placeholders are userId then pageId. UserPageLayoutDAO.getByPk binds them from the key
	// in that order.
	@NamedQuery(name = "UserPageLayout.getByPK", query = "from UserPageLayout d where d.userId = ? and pageId = ?  "),
	@NamedQuery(name = "UserPageLayout.getByPageId", query = "from UserPageLayout d where d.pageId = ?  ") })
public class UserPageLayout implements IUserPageLayout {
	private String id;
	private String userId;
	private String pageId;
	private String layoutId;

	// @Transient keeps the public id property out of the mapping. The field is still persisted
	// through the private getRowId/setRowId pair, which reads and writes the same field.
	@Transient
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// c_id is mapped under another name: Hibernate takes a property named "id" of an @IdClass
	// entity for its identifier, and then no query on this entity compiles.
	@Column(name = "c_id")
	private String getRowId() {
		return id;
	}

	private void setRowId(String id) {
		this.id = id;
	}

	@Column(name = "c_layoutid")
	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	@Id
	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	@Id
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares pageId and layoutId only. Rows of two different users with the same
		// page P and layout L are therefore equal, and userId and id play no part. Both fields
		// must be non-null on the argument, or the comparison throws NullPointerException.
		if (obj != null && obj instanceof UserPageLayout) {
			UserPageLayout o = (UserPageLayout) obj;
			if (o.getPageId().equals(this.getPageId()) && o.getLayoutId().equals(this.getLayoutId())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Multiplies the hashes of the same two fields that equals uses, so objects that are equal
		// get equal hash codes. Null pageId or layoutId throws here.
		return this.getPageId().hashCode() * this.getLayoutId().hashCode();
	}
}
