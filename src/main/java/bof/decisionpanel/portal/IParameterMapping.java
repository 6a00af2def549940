/*
 * Parameter-mapping record with id, parameterId, mappingId, pageInteractId and paramGroupType
 * strings. PageExporter writes only id, parameterId and mappingId, nesting each under its
 * interact.
 */
package bof.decisionpanel.portal;

public interface IParameterMapping {

    void setId(String id);

    String getId();

    void setParameterId(String parameterId);

    String getParameterId();

    void setMappingId(String mappingId);

    String getMappingId();

    void setPageInteractId(String pageInteractId);

    String getPageInteractId();

    String getParamGroupType();

    void setParamGroupType(String paramGroupType);
}
