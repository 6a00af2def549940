package bof.decisionpanel.portal;

public interface IUserDashletLayout {
    String getUserId();
    void setUserId(String userId);
    String getDashletId();
    void setDashletId(String dashletId);
    String getPageId();
    void setPageId(String pageId);
    int getIndexInLayout();
    void setIndexInLayout(int indexInLayout);
    int getLayoutPosition();
    void setLayoutPosition(int layoutPosition);

    void setContent(String content);
    String getContent();

}
