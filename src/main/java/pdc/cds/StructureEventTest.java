package pdc.cds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

// ===========================================================================
//  StructureEventTest
//    For testing changes in resource specification ordering.  This only
//    works for CDS's with resource specifications that are immutable. 
//    If cached resource is deleted from new one then it is in removes,
//    likewise if it is in new and not in old it is in adds.
// ===========================================================================
class StructureEventTest {

  private ArrayList _adds = null;             // Additional resource specs
  private ArrayList _removes = null;          // Removed resource specs

  public StructureEventTest(
    Collection cachedSpecs,
    long[] reopenedSpecs
  ) {
    // With null specs both lists stay null, so all counts are 0.
    if (reopenedSpecs == null) return;

    // Set a hashed version of the reopened resource specs
    HashSet nh = new HashSet(reopenedSpecs.length);

    // Make adds and removes arrays
    ArrayList adds = new ArrayList();
    ArrayList removes = new ArrayList();

    // Loop through reopened specs looking for changes
    for (int i=0; i<reopenedSpecs.length; i++) {
      // cachedSpecs must hold Long objects. contains compares by Long equality, so Integer entries
      // match nothing, and the cast below would throw.
      Long rs = new Long(reopenedSpecs[i]);
      nh.add(rs);
      // Example: cached {1,2,3} and reopened [2,3,4] give adds [4] and removes [1], so changeCount
      // is 2. A repeated reopened spec is added once per occurrence.
      if (!cachedSpecs.contains(rs)) adds.add(rs);
    }

    Iterator cachedit = cachedSpecs.iterator();
    while (cachedit.hasNext()) {
      Long rs = (Long) cachedit.next();
      if (!nh.contains(rs)) removes.add(rs);
    }

    // Assign arrays
    if (adds.size() > 0) _adds = adds;
    if (removes.size() > 0) _removes = removes;
  }

  public long getRemovedSpec(int i) {return ((Long) _removes.get(i)).longValue();}
  public int getRemovedCount() {return (_removes == null) ? 0 : _removes.size();}
  public long getAddedSpec(int i) {return ((Long) _adds.get(i)).longValue();}
  public int getAddedCount() {return (_adds == null) ? 0 : _adds.size();}

  public int changeCount() {
    int rval = 0;
    if (_adds != null) rval += _adds.size();
    if (_removes != null) rval += _removes.size();
    return rval;
  }

}
