// Stand-in for the host platform's ICatalogElement: a typed node of the catalog (resource) tree.
package bof.catalogtree;

public interface ICatalogElement {

	String getId();

	String getType();

	String getName();

	String getAlias();

	String getDesc();
}
