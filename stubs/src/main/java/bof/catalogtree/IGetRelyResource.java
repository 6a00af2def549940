// Stand-in for the host platform's IGetRelyResource: lets the catalog ask which resources a resource depends on.
package bof.catalogtree;

import java.util.List;

public interface IGetRelyResource {

	List<String> getAllResIdInPage(String pageId);

	List<String> getAllInteractByPageId(String pageId);

	List<String> getReferencedIdsById(String type, String id);
}
