/*
 * Callback the preview dialog uses to rebuild its preview from toolbar settings, to print a book,
 * and to forward background color choices.
 */
package pdc.utils;

import java.awt.Color;
import java.awt.print.Pageable;

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
public interface PrintPreviewDataInterface
{
	/**
	 * The dialog stores the returned value as its total page count and passes itself as print_ref.
	 */
	public int printPreviewData(boolean shrinkToFit, int scale, boolean portrait, Color bg_color, boolean useBackgroundColor, PrintPreviewDialog print_ref);
	public void pvprint(Pageable book);
    public void setUsePrintBackgroundColor(boolean use);
    public void setPrintBackgroundColor(Color color);
}

/***************************************************************************/
/***************************************************************************/
/***************************************************************************/
