/*
 * Shows a byte stream as a live hex dump in an AWT window, 16 bytes per row, with the hex bytes, a
 * printable-text column and the row number in hex. A constructor opens the file or takes a stream,
 * and `init` builds and shows the window. `start` then launches a thread running `run`, which
 * reads, fills in the current row and repeats until end of stream, an error, or a
 * Close/window-closing event calls `stop`. `run`, `stop` and the event handlers share `_thread` as
 * the loop flag and `_in` as the source.
 */
package pdc.pvedit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Hexdump extends Frame
implements
    Runnable,
    ActionListener,
    WindowListener
{
    /**
     * Non-null only while the reader loop should keep going; `stop` nulls it, which ends `run`
     * after its current pass.
     */
    Thread _thread = null;
    InputStream _in = null;
    /**
     * `_cols` must equal the length of the row template built in `run` (74 characters plus the
     * newline), because every text position is computed as `row * _cols + column`.
     */
    int _rows = 500;
    int _cols = 75;
    TextArea _text = null;
    /**
     * Total bytes shown so far: `_bRead / 16` is the current row and `_bRead % 16` is how many of
     * that row's bytes are already on screen.
     */
    int _bRead = 0;

    public Hexdump(String filename) {
        this(filename, "Hexdump");
    }

    /**
     * If the file cannot be opened, the error is printed and `init` is skipped, so no widgets are
     * added and `_in` stays null.
     */
    public Hexdump(String filename, String name) {
        super(name);

        try {
            FileInputStream stream =
                new FileInputStream(new File(filename));
            init(stream);
        }
        catch (Exception ex) {
            System.out.println("Error " + ex +
                               " creating hex file file " +
                               filename);
        }
    }

    public Hexdump(InputStream in) {
        this(in, "Hexdump");
    }

    public Hexdump(InputStream in, String name) {
        super(name);
        init(in);
    }

    /**
     * The window is built and shown here, but nothing is read until `start` is called.
     */
    private void init(InputStream in) {
        _in = in;

        // Set up the panel for the buttons
        Panel p = new Panel();
        p.setLayout(new FlowLayout());
        Button b = new Button("Print");
        p.add(b);
        b.addActionListener(this);

        b = new Button("Close");
        b.addActionListener(this);
        p.add(b);
        p.setBackground(Color.darkGray);
        add("South", p);

        // Set up the window for the hexdump
        _text = new TextArea(_rows, _cols);
        _text.setFont(new Font("Courier", Font.BOLD, 12));
        _text.getPreferredSize(10, _cols);
        _text.getMinimumSize(10, _cols);
        add("Center", _text);

        addWindowListener(this);
        // The minimum height is capped at 400 pixels so that 500 text rows don't yield a huge
        // window.
        Dimension d = getMinimumSize();
        if (d.height > 400) {
            d.height = 400;
        }
        setSize(d.width, d.height);
        show();
    }

    /**
     * The null check stops a second call from starting a second reader thread.
     */
    public void start() {
        if (_thread == null) {
            _thread = new Thread(this);
            _thread.start();
        }
    }

    /**
     * Nulling `_thread` before closing lets the loop end cleanly even when the close makes a
     * pending read throw.
     */
    public void stop() {
        Log.info("Stopping  the thread ...");
        _thread = null;
        try {
            _in.close();
        }
        catch (Exception e) {
            Log.error("Error closing the input stream: " + e);
        }
    }

    public void run() {

        // This routine will read the input stream until there is nothing left
        //
        byte[] buf = new byte[16];
        // Starting at -1 makes the first pass create the template for row 0.
        int lastRow = -1;

        while (_thread != null) {

            try {

                //
                // Generate the hex dump for this row
                //
                int alreadyRead = _bRead%16;
                int bytesNeeded = 16 - alreadyRead;
                // `buf` keeps the bytes of a partly filled row, so the read appends after them;
                // after a first read of 10 bytes, this reads at most 6 into `buf[10..15]`.
                int size = _in.read(buf, alreadyRead, bytesNeeded);

                //
                // If there was nothing left to read, clean up
                //
                if (size < 0) {
                    // End of stream: `stop` nulls `_thread`, so the loop exits without drawing.
                    stop();
                }

                //
                // If the console line has already been written, update it;
                //    otherwise, build a line.
                //
                else {

                    //
                    // Initialize the console memory for this row
                    //
                    if ((_bRead/16) > lastRow) {
                        lastRow = _bRead/16;
                        // Template row: 48 characters of hex pairs, "| " up to column 50, 16 dots,
                        // " |", a six-digit field and a newline, 75 characters in all.
                        _text.append("00 00 00 00 00 00 00 00 0");
                        _text.append("0 00 00 00 00 00 00 00 | ");
                        _text.append("................ |");
                        _text.append("000000" + "\n");

                        //
                        // add the hex offset at this row
                        //
                        String str = Integer.toHexString(lastRow);
                        // Right-aligns the hex row number against the newline; for row 26, "1a"
                        // goes to 26*75 + 74 - 2 = 2022, replacing columns 72 and 73.
                        int strOffset = (lastRow*_cols) + (_cols - 1) - str.length();
                        _text.replaceRange(str, strOffset, strOffset+str.length());
                    }


                    // Show the row in hex
                    //
                    int total = size + alreadyRead;
                    // The whole row is redrawn from `buf[0]`, so the bytes from earlier partial
                    // reads are written again with the new ones.
                    StringBuffer sbuf = new StringBuffer(48);
                    int i;
                    for (i = 0; i < total; i++) {
                        // Bytes are signed, so -128 gives "ffffff80" and is cut to "80"; 10 gives
                        // "a" and is padded to "0a".
                        String str = Integer.toHexString(buf[i]);
                        if (str.length() > 2) {
                            str =
                                str.substring(str.length() - 2, str.length());
                        }
                        if (str.length() == 1) {
                            sbuf.append("0");
                        }
                        sbuf.append(str);
                        sbuf.append(" ");
                    }
                    //
                    // put this into the text box
                    //
                    String str = sbuf.toString();
                    // The hex pairs overwrite the template from column 0 of this row.
                    int strOffset = lastRow*_cols ;
                    _text.replaceRange(str, strOffset, strOffset+str.length());

                    // show the row in text
                    //
                    str = new String(buf, 0, total, "ISO-8859-1");
                    // ISO-8859-1 turns each byte into one character, so string indexes match `buf`
                    // indexes. The signed test turns control bytes, space and 0x80–0xFF into dots.
                    sbuf = new StringBuffer(str);
                    for (i = 0; i < total; i++) {
                        if (buf[i] <= ' ') {
                            sbuf.setCharAt(i, '.');
                        }
                    }
                    //
                    // put this into the text box
                    //
                    str = sbuf.toString();
                    // The text column begins at 50, after the 48 hex characters and "| ".
                    strOffset = (lastRow*_cols) + 50;
                    _text.replaceRange(str, strOffset, strOffset+str.length());

                    // The count is advanced only after drawing, so the next pass starts a new row
                    // only once 16 bytes are done.
                    _bRead += size;

                }

            }
            catch (Exception e) {
                // Any failure, including a read on a closed stream, is logged and ends the loop.
                Log.error("Hexdump: " + e);
                stop();
            }

        }

    }

    public void actionPerformed(ActionEvent e) {
        // Print sends the whole dump through `Log`, so it reaches every registered logging device.
        if (e.getActionCommand().equals("Print")) {
            Log.info(_text.getText());
        }
        else if (e.getActionCommand().equals("Close")) {
            Log.info("Close event ...");
            stop();
            dispose();
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    // In case you stop the window from the file menu ...
    public void windowClosing(WindowEvent e) {
        Log.info("Stop event ...");
        stop();
        dispose();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public static void main(String[] args) {
        // Takes the file path and window title from the arguments; `setBounds` overrides the size
        // chosen in `init`.
        Hexdump hex = new Hexdump(args[0], args[1]);
        hex.start();
        hex.setBounds(10,10,500,400);
    }

}
