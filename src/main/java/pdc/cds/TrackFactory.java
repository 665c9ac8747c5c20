package pdc.cds;

// ===========================================================================
//  TrackFactory: Tracks number of active CDS's associated with a factory
// ===========================================================================
public class TrackFactory {

  CDSFactory _cdsfactory = null;              // Factory for this track
  int _count = 0;                             // Counter

  public TrackFactory(
    CDSFactory factory
  ) {
    _cdsfactory = factory;
  }

  public int getReferences() {return _count;}
  public void addReference() {_count++;}
  /**
   * True only when the count reaches exactly zero, i.e. every addReference has been matched.
   */
  public boolean removeReference() {
    _count--;
    return (_count == 0);
  }
  public CDSFactory getFactory() {return _cdsfactory;}

}
