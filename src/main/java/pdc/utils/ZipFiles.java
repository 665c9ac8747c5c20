/*
 * Builds and extracts zip archives with java.util.zip, sharing one static buffer size and
 * compression level across all calls. zip writes the listed files and recurses into directories
 * through createZip(String, ZipOutputStream), which names each entry by its path with forward
 * slashes. unZip reads entries one at a time into a destination directory, creating parent folders
 * and skipping any entry whose path resolves outside that directory. Most failures are printed per
 * entry and skipped, so callers get only a boolean or nothing. setSize and setCompressionLevel
 * affect only archives opened after they are called.
 */
package pdc.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFiles {
  /**
   * Chunk length in bytes for every read and write and for the buffered streams. A value below one
   * set through setSize makes the array or buffered stream construction throw.
   */
  static int SIZE = 2048;
  /**
   * Deflater.DEFAULT_COMPRESSION is -1; zip and the no-argument createZip pass the current value
   * to setLevel when they open an archive.
   */
  static int _compressionLevel = Deflater.DEFAULT_COMPRESSION;


  private ZipFiles() {}

  public static String changeSeparators(String path)
  {
    String p = path;
    // Null paths and paths without a backslash are returned unchanged; only the others are rebuilt
    // through StringParse.
    if(path!=null && path.indexOf('\\')!=-1)
    {
      StringParse sp = new StringParse(path, "\\");
      p = sp.replaceSeparator("/");
    }
    return p;
  }

  /**
    Zips the supplied file names into "out.zip" file
  */
  public static boolean zip(Object[] files)
  {
    return zip("out.zip", files);
  }

  public static void resetCompressionLevel()
  {
    _compressionLevel = Deflater.DEFAULT_COMPRESSION;
  }

  public static void setCompressionLevel(int level)
  {
    // Levels outside 0..9 are ignored and the previous level is kept; resetCompressionLevel is the
    // way back to the default.
    if(level>=0 && level<=9)
      _compressionLevel = level;
  }

  public static void setSize(int size)
  {
    SIZE = size;
  }

  public static boolean zip(String outf, Object[] files)
  {
    boolean created = false;
    try
    {
      int count;
      byte[] data = new byte[SIZE];
      BufferedInputStream origin = null;
      String outfile = changeSeparators(outf);

      FileOutputStream out = new FileOutputStream(outfile);
      ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(out));
      //
      //Uses the compression level set by the user, or the default one
      //
      zout.setLevel(_compressionLevel);

      // Each element is cast to String, so a non-String element throws inside the per-file try and
      // only that element is skipped.
      for(int i=0;i<files.length;i++)
      {
        try
        {
          //Change the file separator char to use one viable for Windows or non windows platforms
          String fn =changeSeparators((String) files[i]);
          //Make sure this is a valid file name otherwise don't add it
          File f = new File(fn);
          if(f.exists())
          {
            //Check to see if this entry is a directory or nor
            if(!f.isDirectory())
            {
              FileInputStream in = new FileInputStream(fn);
              try
              {
              origin = new BufferedInputStream(in, SIZE);
              //
              ZipEntry ze = new ZipEntry(fn);
              // The entry name is the converted path exactly as supplied, so absolute paths or
              // ".." parts are stored as they are.
              zout.putNextEntry(ze);
              while((count = origin.read(data, 0, SIZE)) != -1)
                zout.write(data, 0, count);
              origin.close();
              }
              finally
              {
                // Runs even if writing the entry fails, so the input file is closed on every path.
                in.close();
              }
            }
            else
            {
              // The result of the recursion is ignored, so created can still end up true when
              // files inside the directory failed.
              createZip(f.getPath(), zout);
            }
          }
          else
          {
            Log.info("ZipFiles.zip the file " + fn + " is not a valid path");
            System.out.println("ZipFiles.zip the file " + fn + " is not a valid path");
          }
        }
        catch(Exception x)
        {
          System.out.println(i + ") Error " + x + " adding file " + files[i] + " to the zip");
        }
      }
      zout.flush();
      zout.close();
      // Reached only when closing the archive succeeds; missing or failed entries do not change
      // it.
      created = true;
    }
    catch(Exception ex)
    {
      created = false;
    }
    return created;
  }

  public static void unZip(String name)
  {
    unZip(".", name);
  }
  public static void unZip(String destp, String nm)
  {
    try
    {
      BufferedOutputStream dest = null;
      String name = changeSeparators(nm);
      FileInputStream fis = new FileInputStream(name);
      CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
      try
      {
      //
      int i = 0, count;
      byte[] data = new byte[SIZE];
      ZipEntry ze;
      String destpath = null;
      // A null destination means the current directory.
      if(destp==null)
        destpath = ".";
      else
        destpath = changeSeparators(destp);
      boolean isdir = false;
      while ((ze = zis.getNextEntry()) != null)
      {
        try
        {
          isdir = false;
          String pnm = destpath + "/" + ze.getName();
          //Entries must stay inside the destination directory
          String base = new File(destpath).getCanonicalPath();
          if(!base.endsWith(File.separator))
            base += File.separator;
          // Example: with destpath "out" and entry "../x", the canonical path lies outside "out/",
          // so the IOException is caught below and that entry is skipped. Adding the separator
          // keeps "out2/x" from passing a check against "out".
          if(!new File(pnm).getCanonicalPath().startsWith(base))
            throw new IOException("entry outside of the destination directory");
          // pnm always contains the '/' added after destpath, so the entry's parent folders are
          // created here before writing.
          int ndx = pnm.lastIndexOf('/');
          if(ndx!=-1)
          {
            File f = new File(pnm.substring(0, ndx));
            if(!f.exists())
              f.mkdirs();
            isdir = ze.isDirectory();
          }
          try
          {
            // For a directory entry the name ends in '/', so opening it as a file fails; isdir
            // keeps that expected error from being reported.
            FileOutputStream fos = new FileOutputStream(pnm);
            try
            {
            dest = new BufferedOutputStream(fos, SIZE);
            // ZipInputStream.read returns -1 at the end of the current entry, not the whole
            // archive.
            while ((count = zis.read(data, 0, SIZE)) != -1)
              dest.write(data, 0, count);
            dest.flush();
            dest.close();
            }
            finally
            {
              fos.close();
            }
          }
          catch(Exception t)
          {
            if(!isdir)
            {
              System.out.println("Error " + t + " writting the data to file " + pnm);
              Log.info("Error " + t + " writting the data to file " + pnm);
            }
          }
        }
        catch(Exception ec)
        {
          System.out.println("Error " + ec + " unziping entry " + ze.getName());
          Log.info("Error " + ec + " unziping entry " + ze.getName());
        }
        i ++;
      }
      }
      finally
      {
        zis.close();
      }
    }
    catch(Exception x)
    {
     System.out.println("Error " + x + " reading zip " + nm + " cause " + x.getCause() + " lmsg " + x.getLocalizedMessage());
    }
  }

  /**
    Creates a zip file for everything under the current directory
  */
  public static boolean createZip()
  {
    boolean created = false;
    try
    {
      // Writes to a fixed output path; created comes only from the recursive walk, so it stays
      // false when the file cannot be opened.
      FileOutputStream dest = new FileOutputStream("/tmp/test.zip");
      ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
      out.setLevel(_compressionLevel);
      created = createZip(".", out);

      out.flush();
      out.close();
    }
    catch(Exception x)
    {
      System.out.println("ZipFiles.createZip error " + x);
      Log.info("ZipFiles.createZip error " + x);
    }
    return created;
  }

  /**
    @param d Directory to be added to the zip file.
    @param out Output already opened stream where the ZipEntry items will be added as found.
    @return Indication about the operation.
  */
  public static boolean createZip(String d, ZipOutputStream out)
  {
    boolean created = false;
    try
    {
      String dir = changeSeparators(d);
      BufferedInputStream origin = null;
      byte[] data = new byte[SIZE];

      File f = new File(dir);
      if(f.exists() && f.isDirectory())
      {
        File[] files = f.listFiles();
        // An empty directory gets an entry ending in '/' so it still appears in the archive.
        if(files.length==0)
        {
          try
          {
            ZipEntry ze = new ZipEntry(changeSeparators(f.getPath()) + "/");
            out.putNextEntry(ze);
            created = true;
          }
          catch(Exception x)
          {
            System.out.println("Error " + x + " zipping directory " + dir);
          }
        }
        else
        {
          String str = null;
          int count = 0;
          // Starts true; any file or subdirectory that fails sets it false, but the loop goes on
          // with the rest.
          created = true;
          for(int i=0;i<files.length;i++)
          {
            str = changeSeparators(files[i].getPath());
            try
            {
            if(!files[i].isDirectory())
            {
              FileInputStream fi = new FileInputStream(str);
              try
              {
              origin = new BufferedInputStream(fi, SIZE);
              ZipEntry ze = new ZipEntry(str);
              out.putNextEntry(ze);
              while ((count = origin.read(data, 0, SIZE)) != -1)
                out.write(data, 0, count);
              origin.close();
              }
              finally
              {
                fi.close();
              }
            }
            else if(!createZip(str, out))
              created = false;
            }
            catch(Exception x)
            {
              // The failing file is reported and skipped; the rest of the directory is still added.
              System.out.println("Error " + x + " adding file " + str + " to the zip");
              created = false;
            }
          }
        }
      }
      else
      {
        // created stays false for a missing path or a plain file.
        Log.info("ZipFiles.createZip the path " + d + " is not a directory and can not be added to zip file");
      }
      // Only flushed, because the caller opened the stream and closes it after the walk.
      out.flush();
    }
    catch(Exception x)
    {
      System.out.println("Error " + x + " creating zip");
      created = false;
    }
    return created;
  }
/**
 * With no arguments it archives the current directory; otherwise the first argument is a zip file
 * to extract into the current directory.
 */
public static void main(String[] args) {
    if(args.length==0)
      createZip();
    else
      unZip(args[0]);
  }

}
