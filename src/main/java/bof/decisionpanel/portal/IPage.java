/*
 * Page resource extending IEditableResource with icon path, parameter config and parameter layout
 * strings; PageExporter writes paramConfig as CDATA.
 */
package bof.decisionpanel.portal;

import bof.repository.IEditableResource;

public interface IPage extends IEditableResource {

    String getIconpath();

    void setIconpath(String iconpath);

    String getParamConfig();

    void setParamConfig(String paramConfig);

    String getParamLayout();

    void setParamLayout(String paramLayout);
}
