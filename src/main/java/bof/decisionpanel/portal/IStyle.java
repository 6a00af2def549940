package bof.decisionpanel.portal;

public interface IStyle {
    String getId();
    void setId(String id);
    String getName();
    void setName(String name);
    String getImg_url();
    void setImg_url(String img_url);
    String getUrl();
    void setUrl(String url);
}
