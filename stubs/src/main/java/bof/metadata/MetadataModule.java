// Stand-in for the host platform's metadata module: keeps the registered references in a list for the host to ask.
package bof.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataModule implements IMetadataModule {

	private final List<IReference> references = new ArrayList<IReference>();

	public void registerReference(IReference reference) {
		references.add(reference);
	}

	public List<IReference> getReferences() {
		return references;
	}
}
