/*
 * Declares an empty chart module interface marked with RemoteInterface.
 */
package bof.decisionpanel.chart;

import bof.framework.RemoteInterface;

@RemoteInterface
public interface IChartModule {
}
