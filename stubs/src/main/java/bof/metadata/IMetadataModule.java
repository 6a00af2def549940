// Stand-in for the host platform's IMetadataModule: collects the references modules register.
package bof.metadata;

public interface IMetadataModule {

	void registerReference(IReference reference);
}
