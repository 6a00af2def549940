package bof.decisionpanel.portal;

public interface IUserPageLayout {
    String getId();
    void setId(String id);

    String getLayoutId();
    void setLayoutId(String layout);

    void setPageId(String pageId);
    String getPageId();
    void setUserId(String userId);
    String getUserId();
}
