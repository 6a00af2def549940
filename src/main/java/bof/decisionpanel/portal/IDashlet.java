/*
 * Remote-marked dashlet contract: paired getters and setters for string id, content, type and page
 * id.
 */
package bof.decisionpanel.portal;

import bof.framework.RemoteInterface;

@RemoteInterface
public interface IDashlet {

    String getId();
    void setId(String id);
    String getContent();
    void setContent(String content);
    String getType();
    void setType(String type);
    String getPageId();
    void setPageId(String pageId);
}
