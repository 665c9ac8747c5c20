/*
 * Groups two checked exceptions for the class-definition registry: one raised when a definition
 * already exists, one for a definition that is not found.
 */
package pdc.pvedit;

/** PVException - A list of PV exceptions.
 */
public final class PVException {
  public static final class PVAlreadyExists extends Exception {
    public PVAlreadyExists( final String msg ) {
      super( msg );
    }
    public PVAlreadyExists( ) {
      super();
    }     
  }
   public static final class PVNotFound extends Exception {
    public PVNotFound( final String msg ) {
      super( msg );
    }
    public PVNotFound( ) {
      super();
    }     
  }
}
