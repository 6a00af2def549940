package bof.decisionpanel.portal;

public interface IUserStyleConfig {

    void setValue(String value);
    
    String getValue();
    void setKey(String key);
    String getKey();
    void setUserId(String userId);
    String getUserId();
}
