package pdc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileUtils is a utility class for working with files.
 */
public class FileUtils {

    /** Dummy constructor */
    private FileUtils() { }

    /** Returns a new filename and path with all the file separators
     *  of type '\' changed to '/' */
    public static String changeSeparators(String path) {
	// The input is returned unchanged when it is null or holds no '\', so StringParse only runs
	// when there is something to replace.
	String p = path;
	if ((path != null) && (path.indexOf('\\') != -1)) {
	    StringParse sp = new StringParse(path, "\\");
	    p = sp.replaceSeparator("/");
	}
	return p;
    }


    /** Remove all files whose name matches the pattern
     *  given in the directory path given.
     *  @param fn Directory/file name to remove
     *  @param pattern Pattern the file names have to match.
     *  @return Returns true if the last matching file was deleted.
     */
    public static boolean removeFile(String fn, String pattern) {

	// Only the result of the last plain file deleted is kept; an earlier failure is overwritten by
	// a later success.
	boolean ret = false;
	try {
	    // Change all '\' to '/'
	    String filename = FileUtils.changeSeparators(fn);

	    FilePatternMatch filter = new FilePatternMatch(filename, pattern);

	    File file = new File(filename);
	    // listFiles returns null when the path is not a directory or cannot be read; nothing is
	    // removed and false is returned.
	    File[] children = file.listFiles(filter);
	    if (children != null) {
		for(int i = 0; i < children.length; i++) {
		    if (children[i] != null) {
			if (children[i].exists()) {
			    if (children[i].isDirectory()) {
				// A matching directory is removed whole, with all its contents whatever their
				// names, and its result does not change ret.
				removeFile(children[i].getPath());
			    } else {
				ret = children[i].delete();
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    // Exceptions are printed and swallowed, so ret keeps whatever value it had when the error
	    // happened.
	    System.out.println("FileUtils.testRemoveFile " + e);
	}

	return(ret);


    }

    /** Remove all files whose name matches the FilePatternMatch
     *  object given in the directory path given.
     *  @param fn Directory/file name to remove
     *  @param filter Filter the files have to match.
     *  @return Returns true if the last matching file was deleted.
     */
    public static boolean removeFile(String fn, FilePatternMatch filter) {
	// Same walk as the pattern version, but the caller supplies the filter.
	boolean ret = false;
	try {
	    // Change all '\' to '/'
	    String filename = FileUtils.changeSeparators(fn);

	    File file = new File(filename);
	    File[] children = file.listFiles(filter);
	    if (children != null) {
		for(int i = 0; i < children.length; i++) {
		    if (children[i] != null) {
			if (children[i].exists()) {
			    if (children[i].isDirectory()) {
				removeFile(children[i].getPath());
			    } else {
				ret = children[i].delete();
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
	    System.out.println("FileUtils.testRemoveFile " + e);
	}

	return(ret);

    }

    /** Remove the file/directory given by its name. Directories are
     *  removed together with their contents.
     *  @param fn Directory/file name to remove
     *  @return Returns true if the directory/file given was deleted.
     */
    public static boolean removeFile(String fn) {
	boolean ret = false;

	// A null name returns false without touching the file system.
	if (fn == null) {
	    return ret;
	}


	try {
	    // Change all '\' to '/'
	    String filename = FileUtils.changeSeparators(fn);

	    File file = new File(filename);
	    if (file.exists()) {
		if (file.isDirectory()) {
		    // Children are removed first, depth first, because File.delete refuses a non-empty
		    // directory.
		    File[] files = file.listFiles();
		    for(int i = 0; i < files.length; i++) {
			removeFile(files[i].getPath());
		    }
		    // True only if the directory itself went away; a child that could not be deleted
		    // leaves it non-empty, so this returns false.
		    ret = file.delete();
		} else {
		    ret = file.delete();
		}
	    }
	} catch (Exception e) {
	    System.out.println("Error " + e + " removing file " + fn);
	    ret = false;
	}

	return ret;
    }

    /** Rename the file/directory given.
     *  @param f Name of file/directory to be renamed.
     *  @param t New name of file/directory.
     *  @return Returns true if the file/directory was renamed.
     */
    public static boolean renameFile(String f, String t) {
	boolean ret = false;

	// Both names are required; either null returns false.
	if ((f == null) || (t == null)) {
	    return ret;
	}

	try {
	    String from = FileUtils.changeSeparators(f);
	    String to = FileUtils.changeSeparators(t);
	    File fromfile = new File(from);
	    File tofile = new File(to);
	    if (fromfile.exists()) {
		// A missing source returns false without calling renameTo.
		ret = fromfile.renameTo(tofile);
	    }
	} catch (Exception e) {
	    System.out.println("Error " + e + " renaming " + f + " to " + t);
	    ret = false;
	}

	return ret;
    }


    /** Copies a file, creating the target directory if needed.
     *  @param fr Name of the file to copy.
     *  @param t Name of the copy.
     *  @return Returns true if the streams could be opened and closed.
     */
    public static boolean copyFile(String fr, String t) {
	boolean copied = false;

	if((fr == null) || (t == null)) {
	    return copied;
	}

	try {

	    int count;
	    int size = 2048;
	    byte[] data = new byte[size];
	    String from = FileUtils.changeSeparators(fr);
	    String to = FileUtils.changeSeparators(t);

	    // Parent directories come from the text before the last '/', taken after the separators
	    // are changed, so '\' paths work too; the result of mkdirs is not checked.
	    int ndx = to.lastIndexOf('/');
	    if(ndx != -1) {
		File f = new File(to.substring(0, ndx));
		if(!f.exists()) {
		    f.mkdirs();
		}
	    }

	    // The source is opened before the target is created or truncated, so a missing source
	    // leaves no target and returns false.
	    FileInputStream in = new FileInputStream(from);
	    FileOutputStream out;
	    try {
		out = new FileOutputStream(to);
	    } catch (IOException e) {
		in.close();
		throw e;
	    }
	    try {
		// Copies in 2048-byte chunks; count can be smaller than the buffer, so only count bytes
		// are written.
		while ((count = in.read(data, 0, size)) != -1) {
		    out.write(data, 0, count);
		}
	    } catch (Exception x) {
		System.out.println("Error " + x + " copying file " + from + " to " + to);
		Log.info("Error " + x + " copying file " + from + " to " + to);
	    }
	    out.flush();
	    out.close();
	    in.close();

	    copied = true;
	} catch (Exception ex) {
	    System.out.println("Error " + ex + " copying file " + fr + " to " + t);
	    Log.info("Error " + ex + " copying file " + fr + " to " + t);
	    copied = false;
	}

	return copied;
    }

    /** Creates a directory with name given
     *  @param nm Directory name.
     *  @return Returns true if the directory was created.
     */
    public static boolean createDir(String nm) {
	boolean created = false;

	if(nm != null) {
	    try {
		String name = FileUtils.changeSeparators(nm);
		File f = new File(name);
		// mkdir creates only the last path element; it returns false if the directory exists or
		// its parent is missing.
		created = f.mkdir();
	    } catch (Exception x) {
		System.out.println("Error " + x + " creating directory " + nm);
		created = false;
	    }
	}
	return created;
    }

    /** Create a file
     *  @param nm Name of file to create.
     *  @return Returns true if no error occurred creating the file.
     */
    public static boolean createFile(String nm) {
	boolean created = false;

	if(nm != null) {
	    try {
		String name = FileUtils.changeSeparators(nm);
		File f = new File(name);
		// The result of createNewFile is not checked, so true is returned also when the file
		// already existed.
		f.createNewFile();
		created = true;
	    } catch (Exception x) {
		System.out.println("Error " + x + " creating file " + nm);
	    }
	}
	return created;
    }

    /** Check if the given filename is a directory.
     *  @param nm Filename to check for.
     *  @return Returns true if the file exists and is a directory.
     */
    public static boolean isDirectory(String nm) {
	boolean isdir = false;
	if (nm != null) {
	    try {
		String name = FileUtils.changeSeparators(nm);
		File f = new File(name);
		// A path that does not exist also gives false.
		if (f.isDirectory()) {
		    isdir = true;
		} else {
		    isdir = false;
		}
	    } catch (Exception x) {
		Log.info("Error " + x + " checking if the file " + nm + " exists and it is a directory");
		System.out.println("Error " + x + " checking if the file " + nm + " exists and it is a directory");
	    }
	}
	return isdir;
    }

    /** Check if the given filename exists.
     *  @param nm Filename to check for.
     *  @return Returns true if the file exists.
     */
    public static boolean fileExists(String nm) {
	boolean exists = false;
	if (nm != null) {
	    try {
		String name = FileUtils.changeSeparators(nm);
		File f = new File(name);
		if (f.exists()) {
		    exists = true;
		} else {
		    exists = false;
		}
	    } catch (Exception x) {
		Log.info("Error " + x + " checking existance of file " + nm);
		System.out.println("Error " + x + " checking existance of file " + nm);
	    }
	}
	return exists;
    }
}
