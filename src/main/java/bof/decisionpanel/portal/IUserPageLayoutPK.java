package bof.decisionpanel.portal;

import java.io.Serializable;

public interface IUserPageLayoutPK extends Serializable {
    String getPageId();
    void setPageId(String pageId);

    String getUserId();
    void setUserId(String userId);
}
