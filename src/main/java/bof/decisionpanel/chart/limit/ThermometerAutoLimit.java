/*
 * Uses AutoLimit's range calculation unchanged, adding no behaviour of its own.
 */
package bof.decisionpanel.chart.limit;

import java.util.Map;

public class ThermometerAutoLimit extends AutoLimit {
    public ThermometerAutoLimit(Map<String, String> chartAttrs) {
        super(chartAttrs);
    }
}
