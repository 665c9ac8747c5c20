/*
 * Sink for log lines: append adds text, replace receives the retained message history.
 */
package pdc.pv;

import java.util.Vector;

public interface Logging {
    void append(String text);
    void replace(Vector messages);
}
