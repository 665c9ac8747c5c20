package pdc.pvedit;

import java.util.Random;

/**
 * Subclasses supply the container through isLess, swap and size.
 */
public abstract class QuickSort {

    Random random = new Random();

    /**
     * Implements the divide portion of a divide and conquer algorithm. Picks a
     * random index between <b>lo </b> and <b>hi </b> and calls it the <b>split
     * </b> index. Moves the values less than the split value to the left side
     * of the split index and the greater values to the right side; equal
     * values may go to either side. Leaves the split value as the middle item
     * in the array.
     * 
     * Delegates the mechanics of the processing to the sub-class via isLess
     * and swap.
     * 
     * @param lo
     *            Index of lowest item to be split
     * @param hi
     *            Index of highest item to be split
     * @return int index between lo and hi of the split value.
     */
    int divide(int lo, int hi) {
        // Ranges of one element, or empty ranges, need no split.
        if (lo >= hi)
            return lo;
        int split = randomValue(lo, hi);
        swap(lo, split);
        // The pivot now sits at the old lo, and scanning starts just after it.
        split = lo++;
        while (lo < hi && isLess(lo, split))
            lo++;
        while (hi > lo && isLess(split, hi))
            hi--;
        while (lo < hi) {
            swap(lo, hi);
            lo++;
            hi--;
            while (lo < hi && isLess(lo, split))
                lo++;
            while (hi > lo && isLess(split, hi))
                hi--;
        }
        // The scans can stop on an element greater than the pivot. Stepping back makes the final
        // swap put an element not greater than the pivot in the pivot's old place.
        if (isLess(split, lo))
            lo--;
        swap(lo, split);
        return lo;
    }

    /**
     * Called by divide to get a split value.
     * 
     * Returns a random number between lo and hi; falls back to lo when the
     * random value is out of range.
     */
    int randomValue(int lo, int hi) {
        int range = hi - lo;
        // nextInt can be negative, making the remainder negative. For example, lo=2, hi=6 and
        // nextInt -7 give -3+2=-1, so lo is used. Results lie in lo..hi-1, so hi is never picked.
        // range is above 0 because divide returns early when lo >= hi.
        int value = random.nextInt() % range + lo;
        if (value < lo || value > hi)
            value = lo;
        return value;
    }

    /**
     * The QuickSort routine. For each range between lo and hi recurse: divide,
     * reset the range so the split point is left out on one of the sides being
     * sorted.
     * 
     * @param lo
     * @param hi
     */
    void sort(int lo, int hi) {
        int split = divide(lo, hi);
        if (split > lo)
            sort(lo, split - 1);
        if (split < hi)
            sort(split + 1, hi);
    }

    /**
     * External call for sorting. Starts the sort at 0 and ends it at size() -
     * 1.
     */
    public void sort() {
        // For an empty container this calls sort(0, -1). divide returns 0, and neither side
        // recurses.
        sort(0, size() - 1);
    }

    /**
     * Abstract method required by sub-classes. Should return true if the value
     * at index lo is less than the value at index hi, otherwise false.
     * 
     * @param lo
     * @param hi
     * @return boolean
     */
    protected abstract boolean isLess(int lo, int hi);

    /**
     * Abstract method required by sub-classes. Called by sort to cause the
     * values in the container at index lo and hi to be swapped.
     * 
     * @param lo
     * @param hi
     */
    protected abstract void swap(int lo, int hi);

    /**
     * Abstract method required by sub-classes. Should return the size
     * (quantity) of items in the container.
     * 
     * @return int
     */
    protected abstract int size();
}
