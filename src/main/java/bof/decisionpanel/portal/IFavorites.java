/*
 * Favorites-entry contract of paired string getters and setters for id, name, alias, desc, resid,
 * restype and resowner; the interface holds no behavior.
 */
package bof.decisionpanel.portal;

public interface IFavorites {

    void setId(String id);
    String getId();
    void setName(String name);
    String getName();
    void setAlias(String alias);
    String getAlias();
    void setDesc(String desc);
    String getDesc();
    void setResid(String resid);
    String getResid();
    void setRestype(String restype);
    String getRestype();
    void setResowner(String resowner);
    String getResowner();
}
