/*
 * Tracks dense rank while a caller feeds values in already sorted order, to tell when a top-N
 * cut-off has been passed. Each value that the comparator finds different from the previous one
 * advances the position by one. Equal values share a position, so a tie is never split across the
 * cut-off. reset() clears the state before the next sequence.
 */
package bof.decisionpanel.chart.sort;

import java.util.Comparator;

public class TopNChecker {

    /**
     * Rank of the last value seen, 0 before any value.
     */
    private int        currentPosition = 0;
    /**
     * Last value seen; each new value is compared against it.
     */
    private Object     currentValue    = null;
    private OrderType  orderType       = OrderType.ASC;
    /**
     * Highest rank that still counts as inside the top N.
     */
    private int        maxPosition     = 1;
    private Comparator comparator      = null;

    public TopNChecker(int maxPosition, Comparator comparator) {
        this.maxPosition = maxPosition;
        this.comparator = comparator;
    }

    public boolean exceedN(Object newValue) {
        // A limit below 1 turns the check off: nothing is counted and the answer is false.
        if (maxPosition < 1)
            return false;
        // Null values are ignored and leave the rank unchanged.
        if (newValue == null)
            return false;
        // The first value takes rank 1 without a comparison, so the comparator is first used on
        // the second value.
        if (currentPosition == 0) {
            currentPosition = 1;
            currentValue = newValue;
        } else if (comparator.compare(currentValue, newValue) != 0) {
            currentPosition++;
            currentValue = newValue;
        }

        // With maxPosition 2 and values 9, 9, 7, 5, the ranks are 1, 1, 2, 3, and only 5 returns
        // true.
        if (currentPosition > maxPosition)
            return true;
        return false;
    }

    public void reset() {
        // Only the running state is cleared; maxPosition and comparator are kept.
        currentPosition = 0;
        currentValue = null;
    }

    /**
     * @return the comparator
     */
    public Comparator getComparator() {
        return comparator;
    }

    /**
     * @param comparator
     *            the comparator to set
     */
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * @return the currentPosition
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @param currentPosition
     *            the currentPosition to set
     */
    public void setCurrentPosition(int currentPosition) {
        // Setting this changes the rank that the next distinct value continues from.
        this.currentPosition = currentPosition;
    }

    /**
     * @return the currentValue
     */
    public Object getCurrentValue() {
        return currentValue;
    }

    /**
     * @param currentValue
     *            the currentValue to set
     */
    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * @return the maxPosition
     */
    public int getMaxPosition() {
        return maxPosition;
    }

    /**
     * @param maxPosition
     *            the maxPosition to set
     */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    /**
     * @return the orderType
     */
    public OrderType getOrderType() {
        return orderType;
    }

    /**
     * @param orderType
     *            the orderType to set
     */
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

}
