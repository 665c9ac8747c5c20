/*
 * Maps long keys to objects in one open-addressed table made of parallel key, state and data
 * arrays, with slots chosen by quadratic probing from the key modulo a prime table size. Each put
 * first compares the used-slot count with the load limit and, when it is reached, rebuilds the
 * arrays through rehash, which re-inserts live entries via put; then find locates the key's slot.
 * get, containsKey and remove all go through find, and remove only marks a slot deleted so later
 * probe chains stay intact. The inner sieve class supplies prime table sizes, and main exercises
 * the table from the command line.
 */
package pdc.utils;

import java.util.Enumeration;

/**
 * Closed hash table keyed by long values, using quadratic probing.
**/

public class NumHash {

   /**
    * Slot states. A new int array starts every slot at HASH_EMPTY (0), which ends a probe chain,
    * while HASH_DELETED slots keep chains going.
    */
   public static final int HASH_EMPTY = 0;
   public static final int HASH_VALID = 1;
   public static final int HASH_DELETED = 2;

   /**
    * _count is live entries; _hload is slots no longer empty (live plus deleted); _maxLoad is the
    * _hload limit that triggers a rebuild; _delcnt is deleted slots since the last rebuild.
    */
   int _count = 0;
   int _hsize = 0;
   int _hload = 0;
   int _maxLoad = 0;
   int _delcnt = 0;

   /**
    * Parallel arrays of length _hsize, where slot i holds _keys[i], _states[i] and _data[i]; they
    * stay null until the first put, which is why readers test _states for null.
    */
   long[] _keys = null;
   int[] _states = null;
   Object[] _data = null;
   ErasPrime _primesObj;
   int _size = 50;
   double _loadfactor = 0.5;

   public NumHash() {
      this(0.5f); 
   }
   public NumHash(float loadfactor) {
      _loadfactor = 0.5; 
      _primesObj = new ErasPrime(); 
   }
   public Object clone () {
      Object obj = null;
      System.out.println("NumHash.clone this function is not currently implemented");
      Log.info("NumHash.clone this function is not currently implemented");
      return obj;
   }
   public boolean contains ( Object value ) {
      boolean c = false;
      System.out.println("NumHash.contains this function is not currently implemented");
      Log.info("NumHash.contains this function is not currently implemented");
      return c;
   }
   public boolean containsValue ( Object value ) {
      boolean c = false;
      System.out.println("NumHash.containsValue this function is not currently implemented");
      Log.info("NumHash.containsValue this function is not currently implemented");
      return c;
   }
   public boolean equals ( Object o ) {
      boolean e = false;
      System.out.println("NumHash.equals this function is not currently implemented");
      Log.info("NumHash.equals this function is not currently implemented");
      return e;
   }
   public int hashCode () {
      int c = 0;
      System.out.println("NumHash.hashCode this function is not currently implemented");
      Log.info("NumHash.hashCode this function is not currently implemented");
      return c;
   }
   /**
    * Marks every slot empty but keeps the arrays and their size, so the next put reuses them
    * without a rebuild.
    */
   public void clear() {
      if (_states == null)
         return;
      for (int i = 0; i < _states.length; i++)
         _states[i] = NumHash.HASH_EMPTY;
      _hload = 0;
      _count = 0;
   }
   public boolean containsKey ( long key ) {
      boolean c = false;
      int cpos;

      if (_states != null) {
         cpos = find(key);
         if (_states[cpos] == NumHash.HASH_VALID)
            c = true;
      }
      return c;
   }
   public Object get ( long key ) {
      Object obj = null;
      int loc;

      if (_states != null) {
         loc = find(key);
         if (_states[loc] == NumHash.HASH_VALID) {
            obj = _data[loc];
         }
      }
      return obj;
   }
   public boolean isEmpty() {
      boolean empty = true;
      if (_states != null) {
         if (_count > 0)
            empty = false;
      }
      return empty;
   }
   /**
    * Walks slots in table order, so results follow slot order rather than insertion order; the
    * length equals _count because only valid slots are copied. Returns null before the first put.
    */
   public Object[] elements() {
      Object[] objs = null;
      if (_states != null) {
         int cnt = 0;
         objs = new Object[_count];
         for (int i = 0; i < _hsize; i++)
             if (_states[i] == NumHash.HASH_VALID)
                objs[cnt++] = _data[i];
      }
      return objs;
   }
   /**
    * Uses the same slot walk as elements, so keys()[i] pairs with elements()[i] when nothing
    * changes in between.
    */
   public long[] keys() {
      long[] keys = null;
      if (_states != null) {
         int cnt = 0;
         keys = new long[_count];
         for (int i = 0; i < _hsize; i++)
             if (_states[i] == NumHash.HASH_VALID)
                keys[cnt++] = _keys[i];
      }
      return keys;
   }
   public Object put ( long key, Object value ) {
      Object old = null;
      int loc;

      // On the first put, _hload and _maxLoad are both 0, so size 10 doubles to 20 and rehash
      // picks the prime 23, giving _maxLoad 11. The size doubles unless deletions make up at least
      // half the used slots; in that case the table is rebuilt at its current size, which only
      // purges deleted slots.
      if (_hload >= _maxLoad) {
          int newsize = _hsize > 0 ? _hsize : 10;
          if ((_delcnt == 0) || (_delcnt < (_hload / 2)))
              newsize <<= 1;
          rehash(newsize);
      }

      loc = find(key);
      // Only a formerly empty slot raises _hload; reusing a slot whose key was deleted does not,
      // though it still counts as a new entry in _count.
      if (_states[loc] == NumHash.HASH_EMPTY)
          _hload++;
      if (_states[loc] == NumHash.HASH_VALID) 
         old = _data[loc];
      else {
         old = null;
         _count++;
      }
      _keys[loc] = key;
      _data[loc] = value; 
      _states[loc] = NumHash.HASH_VALID;
      return old;
   }
   protected int find ( long key ) {
      int cpos = -1 ;
      int i = 0;
      // quadratic probing: offsets 1, 4, 9, ... from the home slot
      cpos = (int)(Math.abs(key) % _hsize);
      while ((_keys[cpos] != key) && (_states[cpos] != NumHash.HASH_EMPTY) ) {
         i++;
         cpos += (2 * i ) - 1;
         // One subtraction brings the position back into range while the step stays below _hsize.
         if (cpos >= _hsize)
             cpos -= _hsize;
      }
      return cpos;
   }
   protected void rehash(int newsize) {

       // The same size with no deletions would rebuild an identical table, so it returns early.
       if (newsize == _hsize && _delcnt == 0)
           return;
       long[] oldkeys = _keys;
       int[] oldstates = _states;
       Object[] olddata = _data;
       int oldsize = _hsize;

       // A same-size request keeps _hsize as is; any other size is rounded up to the next prime
       // above it.
       if (newsize != _hsize) {
          _hsize = _primesObj.getNextPrime(newsize);
       }
       _keys = new long[_hsize];
       _states = new int[_hsize];
       _data = new Object[_hsize];
       // Resetting _hload and _maxLoad before re-inserting lets the live entries, which were under
       // the old limit, go back in without put starting another rebuild.
       _hload = 0;
       _maxLoad = (int)(_loadfactor * _hsize);
       _delcnt = 0;

       for (int i = 0; i < oldsize; i++)
           if (oldstates[i] == NumHash.HASH_VALID) {
              // put raises _count for each re-inserted entry that is already counted, and the
              // decrement cancels that; a non-null return means the key was met twice.
              if (put(oldkeys[i],olddata[i]) == null)
                  _count--;
              else 
                 Log.error("NumericClosedHash Rehash collision on "+oldkeys[i]);
           }
   }
   /**
    * The _hsize guard covers a table that has never been filled. Removal leaves the key in place
    * and marks the slot deleted so keys further along the probe chain stay reachable; _delcnt
    * feeds the grow-or-purge choice in put.
    */
   public Object remove ( long key ) {
      Object obj = null;
      int cpos;

      if (_hsize > 0) {
         cpos = find(key);
         if (_states[cpos] == NumHash.HASH_VALID) {
            _count--;
            _delcnt++;
            _states[cpos] = NumHash.HASH_DELETED;
            obj = _data[cpos];
         }
      }
      return obj;
   }
   public int size() {
      return _count;
   }
   public String toString() {
      return "NumHash: count "+_count+" size "+_hsize+" load "+_hload;
   }

   public int getNextPrime(int n) {
      return _primesObj.getNextPrime(n);
   }

   /**
    * Enumerates an array in order; once the index passes the end, nextElement returns null instead
    * of throwing.
    */
   class Elements implements Enumeration {
      Object[] _elements = null;
      int _ndx = 0;

      public Elements() {}
      public boolean hasMoreElements() {
         boolean more = false;
         if (_ndx < _elements.length)
            more = true;
         return more;
      }
      public Object nextElement() {
         Object obj =  null;
         if (_ndx < _elements.length) {
             obj = _elements[_ndx];
             _ndx++;
         }
         return obj;
      }
    }

   /**
    * Sieve table: _primes holds ascending values, _primesCount how many, and _maxPrime the
    * largest.
    */
   class ErasPrime {

      int[] _primes = null;
      int _primesCount = 0;
      int _maxPrime = 0;

      /**
       * Creates an empty prime table.
       */
      public ErasPrime() {
         _primesCount = 0;
         _maxPrime = 0;
      }
      /**
       *   Gets the smallest prime greater than the given number,
       *   extending the sieve when needed.
       *   @param num	The number to find the next prime after
       *   @return the next prime number
       */
      public int getNextPrime(int num) {

         int nx = 2;  // result
         int n;

         if (num < 2) 
            return nx;

         // For num 20 with no table yet, sieving below 40 gives values up to 37 and the scan
         // returns 23. The bound doubles until the largest prime exceeds num, so the scan below
         // always stops inside the table.
         n = num * 2;
         if (_primes == null || _primes[_primesCount-1] <= num) {
            while (_maxPrime <= num) {
               calculatePrimes(n);
               n *= 2;
            }
         }
         for (n = 0; _primes[n] <= num; n++)
             ;
         nx = _primes[n];
         return nx;
      }

      /**
       *   Sieves the primes below n and appends those above
       *   the current maximum prime to the table.
       *   @param n	upper bound (exclusive) of the sieve
       */
      protected void calculatePrimes(int n) {
         // Every composite below n has a factor no larger than its square root; adding 0.5 keeps
         // the root of a perfect square from rounding down.
         int maxf = (int) Math.sqrt(n+0.5);
         boolean[] out = new boolean[n];
         int next;

         // The table grows to n entries, enough because fewer than n numbers lie below n.
         if (_primes == null)
            _primes = new int[n];
         else
         if (n > _primes.length) {
             int[] ps = new int[n];
             System.arraycopy(_primes, 0, ps, 0, _primes.length);
             _primes = ps;
         }
         for (next = 2; next <= maxf; next++) {  
            if (out[next] == false) {
               for (int i = next*2; i < n; i += next) {
                  out[i] = true;
               }
            }
         }

         // Starting just after _maxPrime appends only new values, keeping the table ascending
         // across repeated sieves.
         int j = _maxPrime+1;
         for (; j < n; j++) {
             if (out[j] == false) {
                _primes[_primesCount++] = j;
                _maxPrime = j;
             }
         }
      }
   }

   /***********************************************************
   * Main Test Routine for the NumHash class
   * @param args the command line arguments
  *************************************************************/
   public static void main(String args[]) {

      int mx = 100;
      boolean isprime = false;

      // -mx sets the key bound and -pm true runs only the prime lookup; an unparsable -mx value
      // falls back to 100.
      for (int i=0; i < args.length; i++) {
         if (args[i].length() > 0 && args[i].charAt(0) == '-' && args.length > i) {
            if (args[i].equalsIgnoreCase("-maxnumber") || args[i].equalsIgnoreCase("-mx")) {
               try {
                  mx = Integer.parseInt(args[i+1]);
               } catch (Exception x) {
                  mx = 100;
               }
            }
            else
            if (args[i].equalsIgnoreCase("-primenumbers") || args[i].equalsIgnoreCase("-pm")) {
               try {
                  isprime = args[i+1].equalsIgnoreCase("true");
               } catch (Exception x) {
                  mx = 100;
               }
            }
         }
      }

      NumHash nm = new NumHash();
      if (isprime == true) {
          nm.getNextPrime(mx);
      } else {
         Integer nt = null;
         System.out.println("Keeping data");

         // With the default 100 this stores the 20 keys 3, 8, ..., 98, and the twelfth put grows
         // the table from 23 to 47 slots.
         for (long i = 3; i < mx; i+=5) {
             nm.put(i, new Integer((int)i));
         }
         System.out.println("Retriving data");
         for (long i = 3; i < mx; i+=5) {
             nt = (Integer) nm.get(i);
             System.out.println("Retrieved "+i+" = "+nt);
             if (nt == null || nt.intValue() != i) {
                 System.out.println(i+") Error no value the same");
             }
         }     
         long[] keys = nm.keys();
         if (nm.size() != keys.length) {
             System.out.println("*** The size do not match for keys. size "+nm.size()+" length "+keys.length);
         }
         for (int i = 0; i < keys.length; i++)
             System.out.println("Key. "+i+") "+keys[i]);
         Object[] objs = nm.elements();
         if (nm.size() != objs.length) {
             System.out.println("*** The size do not match for values. size "+nm.size()+" length "+objs.length);
         }
         for (int i = 0; i < objs.length; i++)
             System.out.println("Object. "+i+") "+objs[i]);

         System.out.println("==== Is the table empty? "+nm.isEmpty());
         // After clear, size is 0, so keys returns an empty array and the two lengths compared
         // below are both 0.
         nm.clear();
         System.out.println("==== Is the table empty? "+nm.isEmpty());

         keys = nm.keys();
         if (nm.size() != keys.length) {
             System.out.println("*** The size do not match for keys. size "+nm.size()+" length "+keys.length);
         }
         for (int i = 0; i < keys.length; i++)
             System.out.println("Key. "+i+") "+keys[i]);

         System.out.println("Ending ... ");
     }
   }
}
