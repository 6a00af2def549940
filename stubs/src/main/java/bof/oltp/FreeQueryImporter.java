// Stand-in for the host platform's catalog importer base: subclasses create catalog nodes and resources from the
// import items they accept.
package bof.oltp;

import bof.catalogtree.ICatalogElement;
import bof.catalogtree.ICatalogTreeModule;
import bof.catalogtree.ImportResourceItem;

public abstract class FreeQueryImporter {

	protected ICatalogTreeModule catalogTreeModule;

	public FreeQueryImporter(ICatalogTreeModule catalogTreeModule) {
		this.catalogTreeModule = catalogTreeModule;
	}

	public abstract boolean accept(ImportResourceItem item);

	public abstract void importResource(ImportResourceItem item, ICatalogElement parent);

	public abstract void importByType(String type, Object[] params);
}
