package pdc.pv;

/**
 * A receiver of the commands that a Server reads: each line's command and the rest of the line.
 */
public interface ServiceProvider
{
    public void activateService(String cmd, String buf);
}
