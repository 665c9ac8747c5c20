/*
 * Randomized in-place quicksort that never sees the data itself. Subclasses supply size,
 * comparison by index (isLess) and swapping by index. sort() recurses over the index range,
 * splitting around a pivot chosen at random.
 */
package pdc.visuals.standard;

import java.util.Random;

public abstract class QuickSort
{

	Random _random = new Random();

	int divide(int low, int high)
	{
		if (low >= high) return low;

		// The pivot is moved to low and compared from there while the rest of the range is
		// partitioned.
		int split = randomValue(low, high);
		swap(low,split);
		split = low;

		for (low++; low < high && isLess(low,split); low++);
		while (high > low  && isLess(split,high)) high--;

		while (low < high)
		{
			swap(low,high);
			for (low++, high--; low < high && isLess(low,split); low++);
			while (high > low && isLess(split,high)) high--;
		}

		// If the meeting point's element is greater than the pivot, the pivot goes one slot to the
		// left so the larger element stays on its right.
		if (isLess(split,low)) low--;
		swap(low,split);
		return low;
	}

	int randomValue(int low, int high)
	{
		int range = high - low;
		// nextInt may be negative, so the remainder ranges over -(range-1) to range-1. For
		// example, with low 2 and high 7 the value lies in -2..6; values below low fall back to
		// low.
		int value = (_random.nextInt()%range) + low;
		if ((value < low) || (value > high))
		   value = low;

		return value;
	}


	void sort(int low, int high)
	{
		int split = divide(low,high);
		if (split > low)
		sort(low,split-1);
		if (split < high)
		sort(split+1,high);
	}

	public void sort()
	{
		// For an empty collection this is sort(0,-1): divide returns 0 and neither recursive
		// branch runs.
		sort(0,size()-1);
	}

	protected abstract boolean isLess(int item1, int item2);
	protected abstract void swap(int item1, int item2);
	protected abstract int size();
}
