// Stand-in for the host platform's ICatalogTreeModule: the catalog tree, its permission checks and the
// per-type DAOs, importers/exporters and dependency lookups registered with it.
package bof.catalogtree;

import bof.oltp.FreeQueryExporter;
import bof.oltp.FreeQueryImporter;
import bof.repository.AbstractDAO;
import bof.repository.IEditableResource;

import java.util.List;

public interface ICatalogTreeModule {

	void registerDAO(String elementType, AbstractDAO<?, ?> dao);

	void registerExporter(FreeQueryImporter importer, FreeQueryExporter exporter);

	void registerGetRelyResource(String type, IGetRelyResource getRelyResource);

	void registerNonChildElementType(String type);

	void registerFolderType(String type);

	/** Null when no node has this id. */
	ICatalogElement getCatalogElementById(String id);

	void createResourceNode(String parentId, IEditableResource res, String type);

	void createResourceNode(String parentId, IEditableResource res, String type, int order);

	void updateCatalogElement(String id, String alias, String desc);

	/** The children ordered by c_order, in a list the caller may change. */
	List<? extends ICatalogElement> getChildElements(String parentId);

	boolean isCatalogElementAccessible(String id, String purviewName);

	void assertAccessible(String id, PurviewType purview);

	String getCatalogElementFullPath(String id);

	void updateCatalogElementImage(String id, String image);

	void updateResourceTreeNodeStatus(String id, ResourceStatus status);
}
