/*
 * Combines comparators in insertion order into one ordering. The first comparator that tells two
 * objects apart decides, and later ones only break its ties.
 */
package bof.decisionpanel.chart.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ComparatorChain implements Comparator {

    private List<Comparator> chain = new ArrayList<Comparator>();

    public int compare(Object o1, Object o2) {
        // With no comparators, every pair counts as equal.
        if (chain.size() < 1)
            return 0;
        int ret = 0;
        for (int i = 0; i < chain.size(); i++) {
            Comparator comp = chain.get(i);
            int compVal = comp.compare(o1, o2);
            // The last comparator's result is returned even when it is 0, so a tie across the
            // whole chain gives 0.
            if (i == chain.size() - 1) {
                ret = compVal;
                break;
            } else {
                if (compVal != 0) {
                    ret = compVal;
                    break;
                }
            }
        }
        return ret;
    }

    public void add(Comparator comparator) {
        this.chain.add(comparator);
    }

    public void remove(Comparator comparator) {
        // Removes only the first entry equal to the argument, so a comparator added twice stays in
        // the chain once.
        this.chain.remove(comparator);
    }

    public int size() {
        if (chain.size() < 1)
            return 0;
        else
            return chain.size();
    }
}
