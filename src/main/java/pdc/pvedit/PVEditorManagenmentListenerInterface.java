/*
 * Callbacks an editor sends to its manager about a viewport's editing state.
 */
package pdc.pvedit;

public interface PVEditorManagenmentListenerInterface {
  public void editorSaved( String pvviewport );
  public void editorEndEdit( String pvviewport );
  public void canNotLockedId( String pvviewport );
}
