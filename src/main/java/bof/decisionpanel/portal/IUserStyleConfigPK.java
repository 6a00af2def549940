package bof.decisionpanel.portal;

public interface IUserStyleConfigPK {
    String getKey();
    void setKey(String key);
    String getUserId();
    void setUserId(String userId);
}
