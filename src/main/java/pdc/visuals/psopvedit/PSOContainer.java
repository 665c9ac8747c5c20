/*
 * Supplies colours for voltage-level names, plus default, unconnected and undefined colours, each
 * as a Color and as text.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;

public interface PSOContainer
{
  public Color getVLColor(String vl);
  public Color getDefaultColor();
  public Color getUnconnectedColor();
  public Color getUndefinedColor();
  public String getStringDefaultColor();
  public String getStringUnconnectedColor();
  public String getStringUndefinedColor();
}
