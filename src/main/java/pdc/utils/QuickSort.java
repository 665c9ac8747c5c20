/*
 * Sorts any indexed collection in place by quicksort: subclasses supply size, a comparison of two
 * positions and a swap, and sort() recurses over 0 to size()-1 with a random pivot.
 */
package pdc.utils;

import java.util.Random;

/*****************************************************************/
/*****************************************************************/
/*****************************************************************/
public abstract class QuickSort 
{
	Random _random = new Random();

	abstract protected void swap(int i, int j);
	
	abstract protected int size();
	
	abstract protected boolean isLess(int i, int j);

	int divide(int low, int high)
	{
		if(low >= high)
		{
			return(low);
		}
		
		// The pivot is parked at low and compared by that index while two scans move inward from
		// low+1 and high, swapping pairs found on the wrong side.
		int split = randomValue(low, high);
		
		swap(low, split);
		split = low;
		int left = low + 1;
		
		while(true)
		{
			// Sort left
			while(left < high && isLess(left, split) == true)
			{
				left++;
			}
			
			// Sort right
			while(high > left && isLess(split, high) == true)
			{
				high--;
			}
			
			// Quit when left and right meet
			if(left >= high)
			{
				break;
			}
			swap(left, high);
			left++;
			high--;
		}
		
		// If the element where the scans stopped is above the pivot, the pivot lands one slot
		// earlier so that element stays on the right.
		if(isLess(split, left) == true)
		{
			left--;
		}
		swap(left, split);

		return(left);
	}

	// A random value in the range [low, high] 
	int randomValue(int low, int high)
	{
		// divide calls this only with low < high, so range is at least one; a negative nextInt
		// gives a negative remainder, which falls below low and is replaced by low.
		int range = high - low;
		// This does not include possible overflow!
		int value = (_random.nextInt() % range) + low;
		if(value < low || value > high)
		{
			value = low;
		}
		return(value);
	}

	void sort(int low, int high)
	{
		int split = divide(low, high);
		
		if(split > low)
		{
			sort(low, split - 1);
		}
		
		if(split < high)
		{
			sort(split + 1, high);
		}
	}
	
	public void sort()
	{
		sort(0, size() - 1);
	}
}

/*****************************************************************/
/*****************************************************************/
/*****************************************************************/
