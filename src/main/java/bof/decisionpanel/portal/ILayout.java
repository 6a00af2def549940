/*
 * Layout descriptor of paired string properties: id, name, img_url and url.
 */
package bof.decisionpanel.portal;

public interface ILayout {
    String getId();
    void setId(String id);
    String getName();
    void setName(String name);
    String getImg_url();
    void setImg_url(String img_url);
    String getUrl();
    void setUrl(String url);
}
