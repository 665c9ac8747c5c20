/*
 * Holds a growable byte array with one cursor that serves both building outgoing messages and
 * parsing incoming ones. The add methods write at the cursor, grow the array when needed, and move
 * the valid length to the cursor. send writes the bytes built so far to a stream. receive resets
 * the buffer and fills it from a stream, after which the get methods read from the start. Integers
 * and shorts are stored low byte first, and floats use their own byte order.
 */
package pdc.rtlink.isd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ISDBuffer
{
    static public boolean _Trace=false;

    /**
     * Backing array, 256 bytes at first and enlarged only by checkSize; bytes past _valid hold
     * stale data.
     */
    byte[] _buf = new byte[256];

    /**
     * Single cursor for both writing (add methods) and reading (get methods), so callers must
     * reset or receive before switching from building to parsing.
     */
    int _position=0;
    /**
     * Count of bytes holding data: set to the cursor after every add, and to the byte count read
     * by receive.
     */
    int _valid=0;

    public void reset()
    {
        _position=0;
        _valid=0;
    }

    /**
     * Grows the array to twice the end position whenever that end reaches the current length, so
     * there is always spare room. Example: length 256, cursor 254, need 4: the end is 258, so the
     * new length is 516 and all 256 old bytes are copied.
     */
    public void checkSize(int sizeNeeded)
    {
        sizeNeeded+=_position;
        if (_buf.length <= sizeNeeded)
        {
            byte[] newbuf = new byte[sizeNeeded*2];
            System.arraycopy(_buf,0,newbuf,0,_buf.length);
            _buf=newbuf;
        }
    }

    /**
     * Stored low byte first: 0x01020304 is written as 04 03 02 01.
     */
    public void addInt(int value)
    {
        checkSize(4);
        _buf[_position++] = (byte)(value);
        _buf[_position++] = (byte)(value>>>8);
        _buf[_position++] = (byte)(value>>>16);
        _buf[_position++] = (byte)(value>>>24);
        _valid=_position;
    }

    public void addShort(short value)
    {
        checkSize(2);
        _buf[_position++] = (byte)(value);
        _buf[_position++] = (byte)(value>>>8);
        _valid=_position;
    }

    public void addByte(byte value)
    {
        checkSize(1);
        _buf[_position++] = value;
        _valid=_position;
    }

    /**
     * Bytes are written in the order bits 16-23, bits 24-31 plus one, bits 0-7, bits 8-15;
     * getFloat undoes both the reordering and the increment.
     */
    public void addFloat(float value)
    {
        int intval = Float.floatToRawIntBits(value);

        checkSize(4);

        byte[] b = new byte[4];

        b[0] = (byte)(intval>>>16);
        b[1] = (byte)((intval>>>24)+1);
        b[2] = (byte)intval;
        b[3] = (byte)(intval>>>8);

        for (int i=0;i<b.length;i++)
        {
            _buf[_position++] = b[i];
        }
        _valid=_position;
    }

    public void addZString(String value)
    {
        byte[] b = value.getBytes();
        checkSize(b.length+1);
        for (int i=0;i<b.length;i++)
        {
            _buf[_position++] = b[i];
        }
        _buf[_position++]=0;
        _valid=_position;
    }

    /**
     * Writes exactly size bytes, cutting longer text and padding shorter text with spaces: "AB"
     * with size 5 gives 'A','B',' ',' ',' '.
     */
    public void addString(String value,int size)
    {
        byte[] b = value.getBytes();
        checkSize(size);
        for (int i=0;i<b.length && i<size;i++)
        {
            _buf[_position++] = b[i];
        }
        for (int i=b.length;i<size;i++)
        {
            _buf[_position++] = (byte)' ';
        }
        _valid=_position;
    }

    public void addBuffer(ISDBuffer buf)
    {
        byte[] b = buf.getBytes();
        checkSize(b.length);
        System.arraycopy(b,0,_buf,_position,b.length);
        _position+=b.length;
        _valid=_position;
    }



    public byte[] getBytes()
    {
        byte[] b = new byte[_valid];
        System.arraycopy(_buf,0,b,0,_valid);
        return b;
    }

    /**
     * Reads four bytes low first at the cursor, the reverse of addInt; there is no bounds check
     * against _valid.
     */
    public int getInt()
    {
        int val = (_buf[_position++]&0xFF)
            | ((_buf[_position++]&0xFF)<<8)
            | ((_buf[_position++]&0xFF)<<16)
            | ((_buf[_position++]&0xFF)<<24);
        return val;
    }

    public short getShort()
    {
        short val = (short)((_buf[_position++]&0xFF)
                | ((_buf[_position++]&0xFF)<<8));
        return val;
    }

    public byte getByte()
    {
        return _buf[_position++];
    }

    /**
     * Subtracts one from the second byte to undo the increment in addFloat, then puts the bytes
     * back into normal bit order.
     */
    public float getFloat()
    {
        byte b0 = _buf[_position++];
        byte b1 = (byte)(_buf[_position++]-1);
        byte b2 = _buf[_position++];
        byte b3 = _buf[_position++];

        int v = ((b1&0xFF)<<24)
            | ((b0&0xFF)<<16)
            | ((b3&0xFF)<<8)
            | (b2&0xFF);
        return Float.intBitsToFloat(v);
    }

    /**
     * Scans from the cursor until it finds the term byte or, when maxlen is positive, maxlen
     * bytes. With a positive maxlen the cursor then skips the whole fixed-width field. Otherwise
     * it stops on the terminator: for "AB" followed by a zero, maxlen 0 and term 0, the result is
     * "AB" and the cursor rests on the zero.
     */
    public String getString(int maxlen,byte term)
    {
        int start=_position;
        boolean finished=false;

        while (!finished)
        {
            if ( (maxlen > 0) && (_position-start >= maxlen) )
            {
                finished=true;
            } else
            {
                if (_buf[_position]==term)
                {
                    finished=true;
                } else
                {
                    _position++;
                }
            }
        }

        String rval=new String(_buf,start,_position-start);
        if (maxlen > 0 ) _position = start+maxlen;

        return rval;
    }

    /**
     * Writes the bytes before the cursor, which after a series of adds equals everything built
     * since the last reset.
     */
    public void send(OutputStream stream) throws IOException
    {
        if (_position > 0 )
        {
            stream.write(_buf,0,_position);
            if (_Trace) dumpHex("Out",_buf,_position);
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked. It stops early when read
     * returns zero or less, and throws if fewer than count bytes arrived. The cursor stays at 0,
     * so the get methods then parse from the first byte.
     */
    public void receive(InputStream stream,int count) throws IOException
    {
        reset();

        int incount=0;
        int bytesread=0;

        checkSize(count);

        while (count > incount)
        {
            bytesread = stream.read(_buf,incount,count-incount);
            if ( bytesread > 0 ) incount+=bytesread; else break;
        }
        if (_Trace) dumpHex("In",_buf,incount);

        _valid=incount;

        if (incount != count)
        {
            throw new IOException("Read only "+incount+" of "+count+" bytes");
        }

        if (bytesread < 0)
            throw new IOException("Input stream EOF");
    }

    /**
     * Each line shows a decimal offset padded with zeros to five digits, sixteen two-digit hex
     * bytes, and the printable ASCII characters 32-126, with other bytes shown as dots.
     */
    public void dumpHex(String msg,byte[] buf,int count)
    {
        System.out.println(msg+": "+count+" bytes:");

        // produce hex dump, 16 bytes per line
        for (int i=0;i<count;i+=16)
        {
            StringBuffer line = new StringBuffer();
            StringBuffer data = new StringBuffer();
            StringBuffer text = new StringBuffer();
            int rmax = i+16;
            for (int j=i;j<rmax;j++)
            {
                if (j >= count)
                {
                    data.append("   ");
                    text.append(" ");
                } else
                {
                    String hex = Integer.toHexString(((int)buf[j])&0xFF);
                    if (hex.length()==1) data.append("0");
                    data.append(hex);
                    data.append(" ");
                    if ( (buf[j] >= 32) && (buf[j] < 127) )
                        text.append((char)buf[j]);
                    else text.append(".");
                }
            }
            String ofs = ""+i;
            int zpad = 5-ofs.length();
            for (int k=0;k<zpad;k++)
            {
                line.append("0");
            }
            line.append(ofs);
            line.append(" | ");
            line.append(data.toString());
            line.append("| ");
            line.append(text.toString());

            System.out.println(line.toString());
        }
    }

    public int length()
    {
        return _valid;
    }

    /**
     * True while the read cursor is still before the end of the received or built data.
     */
    public boolean hasData()
    {
        return _valid > _position;
    }
}
