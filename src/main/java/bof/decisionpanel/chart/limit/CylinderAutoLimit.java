/*
 * Uses AutoLimit's range calculation unchanged, adding no behaviour of its own.
 */
package bof.decisionpanel.chart.limit;

import java.util.Map;

public class CylinderAutoLimit extends AutoLimit {
    public CylinderAutoLimit(Map<String, String> chartAttrs) {
        super(chartAttrs);
    }
}
