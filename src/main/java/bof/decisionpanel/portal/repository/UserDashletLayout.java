/*
 * JPA entity in t_dp_usr_dashlet that holds one user's placement and content for one dashlet. The
 * key is composite (userId, dashletId) and is declared through UserDashletLayoutPK. pageId is an
 * ordinary column, so each user has one row per dashlet whatever the page. The named queries fetch
 * a user's rows for a page in display order, bulk-delete them, or fetch every user's rows for a
 * page.
 */
package bof.decisionpanel.portal.repository;

import bof.decisionpanel.portal.IUserDashletLayout;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "t_dp_usr_dashlet")
@IdClass(UserDashletLayoutPK.class)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "POJO")
@NamedQueries({
    // The rows are sorted by layoutPosition and then indexInLayout. For example, rows with (pos,
    // idx) of (1,0), (0,2) and (0,1) come back as (0,1), (0,2), (1,0). The parameters are userId
    // first and pageId second.
    @NamedQuery(name = "UserDashletLayout.getByPageId", query = "from UserDashletLayout d where d.userId = ? and d.pageId = ? order by d.layoutPosition,d.indexInLayout "),
    @NamedQuery(name = "UserDashletLayout.deleteByPageId", query = "delete from UserDashletLayout d where d.userId = ? and d.pageId = ? "),
    @NamedQuery(name = "UserDashletLayout.getByOnlyPageId", query = "from UserDashletLayout d where d.pageId = ?"),
    })
public class UserDashletLayout implements IUserDashletLayout{
    private String pageId;
    private String userId;
    private String dashletId;
    // These are primitive ints, so an unset value is stored as 0 and never as null.
    private int indexInLayout;
    private int layoutPosition;
    private String content;
    
 
    // Both @Id getters must match the properties of UserDashletLayoutPK by name and type.
    @Id
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    
    @Id
    public String getDashletId() { return dashletId; }
    public void setDashletId(String dashletId) { this.dashletId = dashletId; }
    
    @Column(name = "c_pageid")
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    
    @Column(name = "c_layout_idx")
    public int getIndexInLayout() { return indexInLayout; }
    public void setIndexInLayout(int indexInLayout) { this.indexInLayout = indexInLayout; }
    
    @Column(name = "c_layout_pos")
    public int getLayoutPosition() { return layoutPosition; }
    public void setLayoutPosition(int layoutPosition) { this.layoutPosition = layoutPosition; }
    
    // content uses the custom bof.repository.StringClobType mapping, like Page.paramConfig.
    @Type(type = "bof.repository.StringClobType")
    @Column(name = "c_content")
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
