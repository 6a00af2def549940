// Stand-in for the host platform's PurviewType: a permission kind asked of the catalog tree.
package bof.catalogtree;

public enum PurviewType {
	REF, WRITE;

	public String getName() {
		return name();
	}
}
