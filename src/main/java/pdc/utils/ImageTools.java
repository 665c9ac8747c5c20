package pdc.utils;

import java.awt.Image;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Tools to load images.
 */
public class ImageTools {

    /** Image cache used to speed loading of icons */
    final static Hashtable _ImageCache = new Hashtable();

    /**
     * Return the image associated with the urlname given.
     * @return Returns the image associated with the urlname, or null if it could not be loaded.
     */
    public Image getImage(String urlname) {
        // Unlike getImageIcon, the base image is not cached; each call loads it again.
        ImageIcon ii = null;
        URL url = null;
        try {
            // Class.getResource resolves a name without a leading '/' relative to the pdc/utils
            // package.
            url = ImageTools.class.getResource(urlname);
            ii = new ImageIcon(url);
        } catch (Exception e) {
            System.out.println("Error " + e + " creating icon for " + urlname);
        }
        return (ii != null) ? ii.getImage() : null;
    }

    /**
     * Return the image associated with the imageUrl given.
     * @return Returns the image associated with the urlname.
     */
    public Image getImage(String urlname, int width, int height) {

        // Get the base image
        Image i = getImage(urlname);
        Image si = null;

        // Check if the resized instance of the image icon exists
        String tag = "Image:" + urlname + ":" + width + "x" + height;
        // The key includes the size, e.g. "Image:/a.png:16x16", so each size is cached on its own;
        // a failed load is not cached and is tried again next call.
        si = (Image)_ImageCache.get(tag);

        // If is not resized instance then generate one
        if (si == null) {
            if (i != null) {
                si = i.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                // Wrapping the image in ImageIcon waits for the scaled image to load, so the
                // cached image is complete.
                ImageIcon ii = new ImageIcon(si);
                si = ii.getImage();
                _ImageCache.put(tag, si);
            }
        }

        return si;
    }

    /**
     * Return the image associated with the urlname given.
     * @return Returns the image associated with the urlname.
     */
    public ImageIcon getImageIcon(String urlname) {
        String tag = "ImageIcon:" + urlname;
        ImageIcon ii = (ImageIcon)_ImageCache.get(tag);
        if (ii == null) {
            // Unlike getImage, nothing is caught here, and whatever the constructor gives is
            // cached under the "ImageIcon:" prefix.
            URL url = ImageTools.class.getResource(urlname);
            ii = new ImageIcon(url);
            _ImageCache.put(tag, ii);
        }
        return ii;
    }

    /**
     * Return the scaled image associated with the urlname given.
     * @return Returns the image associated with the urlname.
     */
    public ImageIcon getImageIcon(String urlname, int width, int height) {

        // Get the base image
        Image i = getImage(urlname, width, height);
        ImageIcon ii = null;

        // Null when the base image could not be loaded.
        if (i != null) {
            ii = new ImageIcon(i);
            ii.setImage(i);
            ii.getImage();
        }

        return ii;
    }

    public static void main(String[] args) {

        // Create frame with icons
        new imageTestFrame("Image Test");

    }

}
