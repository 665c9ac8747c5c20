/*
 * Sorts an abstract indexed collection in place by recursive quicksort: a subclass supplies
 * size(), isLess() and swap(), and each divide() moves a randomly chosen pivot to its final slot
 * and returns that index.
 */
package pdc.pd.utils;

import java.util.Random;

/* 

	A simple Quick Sort class with a random pivot.

*/

public abstract class QuickSort 
{
	Random				_random = new Random();

	int divide(int left,int right)
	{
		if(left>=right)
			return left;

		int			pivot;
		int			rnd = randomValue(left,right);
		swap(left,rnd);

		pivot = left;

		left++;

		while(true)
		{
			while(left<right && !isLess(pivot,left))
				left++;

			while(right>left && !isLess(right,pivot))
				right--;

			if(left<right)
				swap(left,right);
			else
				break;
		}

		if(isLess(pivot,left))
			left--;

		swap(left,pivot);

		return left;
	}

	int randomValue(int left,int right)
	{
		int						range = (right-left);
		// Java's % keeps the sign of nextInt(), so a negative remainder falls back to left; range
		// is at least 1 here because divide() returns early when left>=right.
		int						rn = (_random.nextInt()%range)+left;

		if(rn<left || rn>right)
			rn = left;

		return rn;
	}

	void sort(int left,int right)
	{
		int		i = divide(left,right);

		if(i>left)
			sort(left,i-1);
		if(i<right)
			sort(i+1,right);
	}

	public void sort()
	{
		sort(0,size()-1);
	}

/* implementation methods */
	protected abstract boolean isLess(int i,int j);
	protected abstract void swap(int i,int j);
	protected abstract int size();
}
