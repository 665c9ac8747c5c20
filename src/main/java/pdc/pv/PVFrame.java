package pdc.pv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////////////////
//
// PVFrame class:
// Must ensure that everything connected to a frame gets irrevocably removed
// when a frame is disposed as the usual way to remain connected to something
// is through a thread. If we open, close and re-open frames connected to
// a server, we will have let un-needed threads pollute our environment.
//
public class PVFrame extends JFrame
{
	// Frame server
	Server _frameServer = null;

//////////////////////////////////////////////////////////////////////////////
//
// public PVFrame:
// constructor for PVFrame
//
	public PVFrame()
	{
		// Every frame opens at the same fixed screen position.
		setLocation(20, 30);
		addPVFrameEvents();
	}

//////////////////////////////////////////////////////////////////////////////
//
// public PVFrame:
// constructor for PVFrame with a title
//
	public PVFrame(String name)
	{
		super(name);
		setLocation(20, 30);
		addPVFrameEvents();
	}

//////////////////////////////////////////////////////////////////////////////
// Function: public void addPVFrameEvents
// Purpose: adds events to this frame to perform on window closing
// Input(s): None
//
	public void addPVFrameEvents()
	{
		addWindowListener(
			new WindowAdapter()
			{
				// Closing the window runs this class's dispose, so the server goes too.
				public void windowClosing(WindowEvent event)
				{
					dispose();
				}
			}
			);
	}

//////////////////////////////////////////////////////////////////////////////
// Function: setServer
// Purpose: we've allocated a server for this frame. Save it so we can
//              get rid of it when the frame is destroyed.
// Input(s): server - server for this frame.
//
	public void setServer(Server server)
	{
		// Only the last server set here is disposed with the frame.
		_frameServer = server;
	}

//////////////////////////////////////////////////////////////////////////////
// Function: dispose
// Purpose: Dispose of the frame and its server.
// Input(s): None
// Output(s): None
// Returns: None
// Error(s) Produced: None
//
	public void dispose()
	{
		// The server is disposed before the window; the field is not cleared, so a second dispose
		// reaches the server again.
		if(_frameServer != null)
			_frameServer.dispose();

		super.dispose();
	}

}
