/*
 * Applies the auto-limit calculation to angular gauges. A caller sets the raw data range, and
 * getLimit() widens it through AutoLimit and stores the result. getColorRange() then turns that
 * stored limit into a single-band colorRange element coloured with the gaugeColor attribute. Call
 * getLimit() before the no-argument getColorRange(), which otherwise finds no stored limit and
 * returns an empty string.
 */
package bof.decisionpanel.chart.limit;

import java.util.Map;

public class AngularAutoLimit extends AutoLimit {
    /**
     * Last limit computed by getLimit() and read by getColorRange().
     */
    private Limit limit     = null;
    /**
     * Raw data range set by the caller; getLimit() returns null while it is unset.
     */
    private Limit dataLimit = null;

    public AngularAutoLimit(Map<String, String> chartAttrs) {
        super(chartAttrs);
    }

    /**
     * A missing or empty gaugeColor falls back to FFFFFF.
     */
    public String getGaugeColor() {
        return (this.getChartAttrs() != null && this.getChartAttrs().get("gaugeColor") != null && !this
                .getChartAttrs().get("gaugeColor").equals("")) ? this.getChartAttrs().get("gaugeColor") : "FFFFFF";
    }

    public String getColorRange(Limit limit) {
        // Markup is produced only when autoLimit is "1" and a limit is given; the band spans
        // exactly the limit's lower to upper value.
        if (isAutoLimit() && limit != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("<colorRange>");
            sb.append("<color minValue='" + String.valueOf(limit.getLower()));
            sb.append("' maxValue='" + String.valueOf(limit.getUpper()));
            sb.append("' code='" + getGaugeColor());
            sb.append("' label='' />");
            sb.append("</colorRange>");
            return sb.toString();
        }

        return "";
    }

    /**
     * @return the limit
     */
    public Limit getLimit() {
        // Returning early here leaves any previously stored limit in place for getColorRange().
        if (dataLimit == null)
            return null;
        // The result replaces the stored limit, so getColorRange() follows the latest call. It is
        // null when autoLimit is not "1".
        limit = this.getLimit(dataLimit);
        return limit;
    }

    /**
     * @return the color range for the last computed limit
     */
    public String getColorRange() {
        return this.getColorRange(limit);
    }

    /**
     * @return the dataLimit
     */
    public Limit getDataLimit() {
        return dataLimit;
    }

    /**
     * @param dataLimit
     *            the dataLimit to set
     */
    public void setDataLimit(Limit dataLimit) {
        this.dataLimit = dataLimit;
    }
}
