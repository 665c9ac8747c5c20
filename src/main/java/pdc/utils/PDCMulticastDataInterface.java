/*
 * Callback through which PDCMulticast.receive hands over each received datagram.
 */
package pdc.utils;

import java.net.DatagramPacket;

public interface PDCMulticastDataInterface {

    void setPacket(DatagramPacket p);
    
}
