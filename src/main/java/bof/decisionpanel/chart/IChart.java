/*
 * Marks chart resources as editable repository resources without adding members.
 */
package bof.decisionpanel.chart;

import bof.repository.IEditableResource;

public interface IChart extends IEditableResource {

}
