/*
 * Builds a test window that asks ImageTools for each listed resource path in three ways: unscaled,
 * scaled to 48 by 48, and as a 100 by 100 icon. Only the icon pass adds to the window, one
 * labelled row per path.
 */
package pdc.utils;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;

class imageTestFrame extends JFrame
{
   /**
    * Resource paths walked by all three loops, so each added entry adds one label row.
    */
   String[] inames = {
      "/pdc/images/pv/pvnew.gif",
      "/pdc/images/sdkcontrol/sdkeditor.jpg",
      "/pdc/images/pvstart/runner100.gif",
      "/pdc/images/melco/Onelinebutton.jpg"
   };

   public imageTestFrame( String title)
   {
      super( title);

      System.out.println( "Initializing ...");
      // Stacks the labels top to bottom.
      Box p = new Box( BoxLayout.Y_AXIS);
      this.getContentPane().add( p);

      ImageTools itools = new ImageTools( );
      System.out.println( "Creating Unscaled Images ...");
      for( int i = 0; i < inames.length; i++)
      {
         System.out.println( "  " + inames[i] + " ...");
         itools.getImage( inames[i]);
      }

      System.out.println( "Creating Scaled Images ...");
      for( int i = 0; i < inames.length; i++)
      {
         System.out.println( "  " + inames[i] + " ...");
         itools.getImage( inames[i], 48, 48);
      }

      System.out.println( "Creating Scaled ImageIcons ...");
      for( int i = 0; i < inames.length; i++)
      {
         System.out.println( "  " + inames[i] + " ...");
         JLabel l = new JLabel( inames[i], itools.getImageIcon( inames[i], 100, 100), javax.swing.SwingConstants.LEFT);
         p.add( l);
      }

      // Inicializar valores por omision de las ventana
      this.setSize( 400, 200);
      // Called after every label is added, so the window opens with its contents in place.
      this.setVisible( true);
   }
}

// eof: imageTestFrame.java
