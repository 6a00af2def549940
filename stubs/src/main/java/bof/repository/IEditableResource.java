// Stand-in for the host platform's IEditableResource: an id/name/alias/desc resource kept in the catalog tree.
package bof.repository;

public interface IEditableResource {

	String getId();

	String getName();

	String getAlias();

	String getDesc();

	void setId(String id);

	void setName(String name);

	void setAlias(String alias);

	void setDesc(String desc);
}
