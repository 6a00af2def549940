// Stand-in for the host platform's IReference: reports which ids a resource of an accepted type refers to.
package bof.metadata;

import bof.catalogtree.ICatalogElement;
import bof.metadata.assist.RefResource;

public interface IReference {

	boolean accept(String type);

	RefResource getResource(ICatalogElement catalog);
}
