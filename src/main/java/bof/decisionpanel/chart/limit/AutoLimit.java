/*
 * Derives an axis range from chart values, driven by string attributes in chartAttrs. getLimit
 * runs a fixed pipeline. First the raw minimum and maximum are found or taken as given. Then each
 * end is pushed outward by a percentage of its own magnitude. When processLimit is "1", the result
 * is rounded outward to a power-of-ten step by getProperLimit. The whole pipeline returns null
 * unless autoLimit is exactly "1".
 */
package bof.decisionpanel.chart.limit;

import java.util.Map;

public class AutoLimit {
    private Map<String, String> chartAttrs                  = null;
    /**
     * Fallbacks used when the percent attributes are missing, empty or not numeric.
     */
    private double              defaultLowerSmallerPercent  = 50.0;

    private double              defaultUpperLargerPercent = 50.0;

    public AutoLimit(Map<String, String> chartAttrs) {
        this.chartAttrs = chartAttrs;
    }

    public boolean isAutoLimit() {
        return (chartAttrs != null && chartAttrs.get("autoLimit") != null && chartAttrs.get("autoLimit")
                .equals("1"));
    }

    public boolean isProcessLimit() {
        return (chartAttrs != null && chartAttrs.get("processLimit") != null && chartAttrs.get(
                "processLimit").equals("1"));
    }

    public double getUpperLargerPercent() {
        String largerPercentStr = (chartAttrs != null && chartAttrs.get("largerPercent") != null && !chartAttrs.get(
                "largerPercent").equals("")) ? chartAttrs.get("largerPercent") : "";
        double largerPercent = defaultUpperLargerPercent;
        try {
            largerPercent = Double.parseDouble(largerPercentStr);
        } catch (Exception e) {

        }
        return largerPercent;
    }

    public double getLowerSmallerPercent() {
        String smallerPercentStr = (chartAttrs != null && chartAttrs.get("smallerPercent") != null && !chartAttrs.get(
                "smallerPercent").equals("")) ? chartAttrs.get("smallerPercent") : "50";
        double smallerPercent = defaultLowerSmallerPercent;
        try {
            smallerPercent = Double.parseDouble(smallerPercentStr);
        } catch (Exception e) {

        }
        return smallerPercent;
    }

    public Limit getLimit(String[] values) {
        if (!isAutoLimit())
            return null;

        // This is null only when values itself is null.
        Limit dataLimit = getDataLimit(values);

        if (dataLimit == null) {
            return null;
        } else {
            Limit enlargeLimit = enlargeLimit(dataLimit);
            if (isProcessLimit()) {
                return getProperLimit(enlargeLimit);
            } else {
                return enlargeLimit;
            }
        }
    }

    /**
     * Same steps as getLimit(String[]) for a data range that is already known.
     */
    public Limit getLimit(Limit dataLimit) {
        if (!isAutoLimit())
            return null;

        if (dataLimit == null) {
            return null;
        } else {
            Limit enlargeLimit = enlargeLimit(dataLimit);
            if (isProcessLimit()) {
                return getProperLimit(enlargeLimit);
            } else {
                return enlargeLimit;
            }
        }
    }

    public Limit getDataLimit(String[] values) {
        if (values == null)
            return null;

        // Null or non-numeric entries are skipped: {"5","x",null,"-2"} gives -2 to 5. If nothing
        // parses, the result is 0 to 0 rather than null.
        double min = 0;
        double max = 0;
        // min/max are initialized from the first value that parses as a number
        boolean found = false;

        for (int i = 0; i < values.length; i++) {
            double value = 0;
            try {
                value = Double.parseDouble(values[i]);
            } catch (NumberFormatException | NullPointerException e) {
                continue;
            }

            if (!found) {
                max = value;
                min = value;
                found = true;
            } else {
                min = value < min ? value : min;
                max = value > max ? value : max;
            }
        }
        return new Limit(min, max);
    }

    public Limit enlargeLimit(Limit limit) {
        double min = limit.getLower();
        double max = limit.getUpper();

        // Each end moves outward by a share of its own absolute value. At the 50% defaults, 20..80
        // becomes 10..120, and a minimum of -20 becomes -30. An end at 0 does not move.
        double lower = min - Math.abs(min) * (getLowerSmallerPercent() / 100.0d);
        double upper = max + Math.abs(max) * (getUpperLargerPercent() / 100.0d);
        return new Limit(lower, upper);
    }

    public static Limit getProperLimit(Limit limit) {
        double minValue = limit.getLower();
        double maxValue = limit.getUpper();

        // The rounding step starts from the larger decimal order of the two ends.
        double maxPowerOfTen = Math.floor(Math.log(Math.abs(maxValue)) / Math.log(10));
        double minPowerOfTen = Math.floor(Math.log(Math.abs(minValue)) / Math.log(10));
        double powerOfTen = Math.max(minPowerOfTen, maxPowerOfTen);
        double interval = Math.pow(10.0d, powerOfTen);

        // If both ends are under twice that step, a step one order smaller is used: for 10..120
        // the step 100 drops to 10.
        if (Math.abs(maxValue) / interval < 2.0d && Math.abs(minValue) / interval < 2.0d) {
            powerOfTen = powerOfTen - 1.0d;
            interval = Math.pow(10.0d, powerOfTen);
        }

        double rangePowerOfTen = Math.floor(Math.log(maxValue - minValue) / Math.log(10));
        double rangeInterval = Math.pow(10.0d, rangePowerOfTen);
        // When the step is at least ten times the span's own order, the span's order is used
        // instead: 1200..1205 gets step 1 rather than 100.
        if (maxValue - minValue > 0 && (interval / rangeInterval >= 10.0d)) {
            powerOfTen = rangePowerOfTen;
            interval = rangeInterval;
        }

        // The top becomes the next step above the maximum: 120 with step 10 gives 130, and 1205
        // with step 1 gives 1206.
        double topBound = (Math.floor(maxValue / interval) + 1) * interval;

        double lowerBound = minValue;

        // A negative minimum rounds down past the next step: -30 with step 10 gives -40. A
        // non-negative minimum goes one step below its floor and stops at 0, so 10..120 ends as
        // 0..130 and 1200..1205 ends as 1199..1206.
        if (minValue < 0.0d) {
            lowerBound = -1.0d * ((Math.floor(Math.abs(minValue / interval)) + 1.0d) * interval);
        } else {
            lowerBound = (Math.floor(Math.abs(minValue / interval)) - 1.0d) * interval;
            lowerBound = lowerBound < 0.0d ? 0.0d : lowerBound;
        }
        // 最大程度的保护数据
        lowerBound = lowerBound < minValue ? lowerBound : minValue;
        topBound = topBound > maxValue ? topBound : maxValue;

        return new Limit(lowerBound, topBound);
    }

    /**
     * @return the chartAttrs
     */
    public Map<String, String> getChartAttrs() {
        return chartAttrs;
    }

    /**
     * @param chartAttrs
     *            the chartAttrs to set
     */
    public void setChartAttrs(Map<String, String> chartAttrs) {
        this.chartAttrs = chartAttrs;
    }

}
