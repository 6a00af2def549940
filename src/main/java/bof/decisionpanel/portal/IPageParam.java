/*
 * Page parameter contract with string name, type, id, alias and dashletId plus Boolean hidden and
 * public2 flags.
 */
package bof.decisionpanel.portal;

public interface IPageParam {
    String getName();
    void setName(String name);
    String getType();
    void setType(String type);
    String getId();
    void setId(String id);
    /**
     * Boxed Boolean rather than boolean, so the type admits null; unbox with care.
     */
    Boolean getHidden();
    void setHidden(Boolean hidden);
    Boolean getPublic2();
    void setPublic2(Boolean public2);
    String getAlias();
    void setAlias(String alias);
    String getDashletId();
    void setDashletId(String dashletId);
}
