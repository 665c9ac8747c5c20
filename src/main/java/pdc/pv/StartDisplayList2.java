package pdc.pv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;

/**
* This class allows the creation of a PVDisplayList2 object and then the subsequent
* creation of a PV Display object when the user selects a PV display from the list
*/
public class StartDisplayList2 implements ServiceProvider, ClassMonitorInterface, 
                                          PVDisplayListInterface
{
   //the server object
   Server _server = null;

   //the vector list of PVDisplayListInterface objects to add 
   Vector _listeners = new Vector();

   //the vector list of ClassMonitor listeners to add to the PV display
   Vector _classMonitorListeners = new Vector();

   //the list object that displays the displays
   PVDisplayList2 _list = null;

   //the PV class monitor object
   ClassMonitorInterface _classMonitor = null;

   //the port to connect to
   String _port="5115";

   //the host to connect to
   String _host="localhost";

   //the default display id to start if none specified
   String _display_id = "2686";

   //the display generated when the user selects from the list
   PVDisplay _display = null;

   //the PV factory object
   PVFactory _factory = null;

   //the command line arguments passed to the program
   String[] _args = null;
   
   //constructor to create this object
   //@param args - the command line arguments passed to the program
   //@precondition valid arguments are passed
   //@postcondition the object is created and initialized
   public StartDisplayList2(String args[]) 
   {//set the command line arguments for later use
      // The arguments are stored and parsed before initialize() so PV gets the command line host
      // and port. They are passed on to PVDisplayList2 when the connect request arrives.
      _args = args;
      
      //process the command line arguments
      processOptions(args);

      //initialize the object
      initialize();
   }
      
   //constructor to create this object
   //@param host - the host name to connect to
   //@param port - the port number to connect to
   //@precondition host and port contain valid information
   //@postcondition the object is created and initialized
   public StartDisplayList2(String host, String port)
   {//set the host and port
      // This constructor skips processOptions, so _args stays null and _display_id keeps its
      // default.
      _host = host;
      _port = port;

      //initialize the object
      initialize();
   }

   //method to initialize this object
   //@precondition none
   //@postcondition the class is initialized
   private void initialize()
   {//initialize the PV object
      // Host and port go to PV before the server is fetched from it.
      PV.setHost(_host);
      PV.setPort(_port);

      //create the server object
      _server = PV.getServer();
      System.out.println("StartDisplayList2 creating server "+_server);
      // The service is registered before the server starts so a "connect" message that arrives
      // right away reaches activateService.
      _server.addService("connect",this);

      //start the server
      _server.start();
   }

   //method to process the command line arguments
   //@param args - the arguments to process
   //@precondition none
   //@postcondition the command line arguments are proceessed
   private void processOptions(String args[])
   {//process all the options
      // A flag's value is not skipped, so it is examined as an option too. Arguments without a
      // leading dash and unknown dash options are ignored.
      for (int i=0; i<args.length;i++)
      {//check for valid options (must be long enough & start with a dash)
         // The length check keeps charAt(0) from failing on an empty argument.
         if (args[i].length() > 0 && args[i].charAt(0)=='-' && i+1 < args.length)
         {//check each option
            // Flags match case-insensitively, and a later occurrence overrides an earlier one.
            if (args[i].equalsIgnoreCase("-host") || args[i].equalsIgnoreCase("-h"))
            {//set the host name from the next argument
               _host = args[i+1];
            }
            else if(args[i].equalsIgnoreCase("-port") || args[i].equalsIgnoreCase("-p"))
            {//set the port number from the next argument
               _port = args[i+1];
            }
            else if (args[i].equalsIgnoreCase("-display_id"))
            {//set the display id from the next argument
               _display_id = args[i+1];
            }
         }
      }
   }

   //method to add a PVDisplayList listener to this object
   //@param listener - the PVDisplayListInterface object
   //@precondition listener is a valid PVDisplayListInterface object
   //@postcondition the listener is added
   public void addSelectionListener(PVDisplayListInterface listener)
   {//save this listener until the PVDisplayList is created
      // Listeners are held here until the connect request builds the list. Once activateService
      // sets the vector to null, they go only to the list.
      if (_listeners != null)
      {//add the listener to the vector
         _listeners.addElement(listener);
      }

      //check if the PVDisplayList has been created
      if (_list != null)
      {//add the listener to the list
         _list.addSelectionListener(listener);
      }
   }

   //method to remove a PVDisplayList listener from this object
   //@param listener - the PVDisplayListInterface object
   //@precondition listener is a valid PVDisplayListInterface object
   //@postcondition the listener is removed
   public void removeSelectionListener(PVDisplayListInterface listener)
   {//check if the vector exists
      if (_listeners != null)
      {//remove the listener from the vector
         _listeners.removeElement(listener);
      }

      //check if the PVDisplayList has been created
      if (_list != null)
      {//remove the listener from the list
         _list.removeSelectionListener(listener);
      }
   }
   
   //method to service connect requests
   //@param cmd - the command string
   //@param buf - the message buffer
   //@precondition cmd is "connect"
   //@postcondition the PV List is created
   public void activateService(String cmd,String buf)
   {//check if this is a connect request
      // Any other command is ignored, and buf is not used.
      if (cmd.equals("connect"))
      {//get the PV factory for this server
         _factory = PV.getPVFactory(PV.getServer());
         // The list is only built once the factory reports it is initialized.
         _factory.waitForInitialization();

         //create the list for the specified server and factory
         _list = new PVDisplayList2(_args,_server,_factory,_display_id);

         //dispose the factory when the list is disposed
         _list.disposePVFactory(true);
         // This object listens first so displaySelected can pass the saved class monitor listeners
         // to each selected display.
         _list.addSelectionListener(this);

         //create all the saved listeners
         if (_listeners != null && _listeners.size() > 0)
         {//add all the listeners
            // After the saved listeners are replayed, the vector is dropped. An empty vector is
            // kept, so later adds still go to both.
            for (int i=0;i<_listeners.size();i++)
            {//add the listener
               _list.addSelectionListener((PVDisplayListInterface)_listeners.elementAt(i));
            }
            //dispose this list
            _listeners = null;
         }

         //add a window listener to dispose the server
         _list.addWindowListener(new WindowAdapter() {
            // Closing the list window disposes only the server. The factory goes with the list
            // through disposePVFactory(true).
            public void windowClosing(WindowEvent e) {
               dispose();
            }
         });
      }
   }
   
   //PVDisplayListInterface method to report that a display was selected
   //@param id - the id of the selected display
   //@param display - the selected display
   //@postcondition the display is saved and the saved class monitor
   //               listeners are added to it
   public void displaySelected(String id, PVDisplay display)
   {//save this display
      // The display is stored even when null, so stop() then skips stopping it.
      _display = display;

      //check if the display exists
      if (display != null)
      {//add all the saved class monitor listeners to the display
         // Only listeners saved before this selection are added to the display.
         for (int i=0;i<_classMonitorListeners.size();i++)
         {//get the listener
            ClassMonitorListenerInterface l = (ClassMonitorListenerInterface)
                                              _classMonitorListeners.elementAt(i);

            //add this listener
            display.addClassMonitorListener(l);
         }
      }   
   }

   //method to dispose the server
   //@precondition none
   //@postcondition the server is disposed of
   public void dispose()
   {//check if the server exists
      // The field is cleared so the window close, stop() and finalize() together dispose the
      // server only once.
      if (_server != null)
      {//dispose of the server
         _server.dispose();
         _server = null;
      }
   }

   //method to dispose of this object when it is no longer needed
   //@precondition none
   //@postcondition the server is disposed of
   protected void finalize() throws Throwable
   {//dispose of this server
      dispose();
      super.finalize();
   }
    
   //method to start a PV program
   public void start()
   {
   }
   
   //method to stop this program
   public void stop()
   {
      // The first exception ends the sequence and is only logged, so the later steps are skipped.
      try
      {
         if (_display != null)
         {//stop the display
            _display.stop();
         }

         //check if the server exists
         if (_server != null)
         {//dispose of the list and server
            if (_list != null)
            {//dispose of the list
               _list.dispose();
            }
            dispose();
         }

         //check if the factory exists
         if (_factory != null)
         {//dispose of the factory
            _factory.dispose();
         }
      }
      catch(Exception e)
      {//print an error message
         Log.info("Error "+e+" stopping the StartDisplayList2");
      }
   }

   //ClassMonitorInterface method to add the specified class monitor listener
   //@param l - the class monitor listener
   //@precondition l is a valid class monitor listener
   //@postcondition the listener is added to the specified class
   public void addClassMonitorListener(ClassMonitorListenerInterface l)
   {//check if the vector exists
      if (_classMonitorListeners != null)
      {//add the listener to the vector
         _classMonitorListeners.addElement(l);
      }

      //check if the class monitor exists
      if (_classMonitor != null)
      {//add the listener to the class monitor
         _classMonitor.addClassMonitorListener(l);
      }
   }

   //ClassMonitorInterface method to remove the specified class monitor listener
   //@param l - the class monitor listener
   //@precondition l is a valid class monitor listener
   //@postcondition the listener is removed
   public void removeClassMonitorListener(ClassMonitorListenerInterface l)
   {//check if the vector exists
      if (_classMonitorListeners != null)
      {//remove this listener from the vector
         _classMonitorListeners.removeElement(l);
      }

      //check if the class monitor exists
      if (_classMonitor != null)
      {//remove the listener from the class monitor
         _classMonitor.removeClassMonitorListener(l);
      }
   }

   //ClassMonitorInterface method to remove all class monitor listeners
   //@precondition none
   //@postcondition all listeners are removed
   public void removeAllClassMonitorListeners()
   {//check if the vector exists
      // Listeners already handed to a selected display are not removed from it here.
      if (_classMonitorListeners != null)
      {//remove all the listeners
         _classMonitorListeners.removeAllElements();
      }

      //check if the class monitor exists
      if (_classMonitor != null)
      {//remove all the listeners 
         _classMonitor.removeAllClassMonitorListeners();
      }
   }

   //main method to start this program
   //@param args - the command line arguments
   public static void main(String[] args)
   {//create a new instance of this object
      // The instance is not kept here. Work continues when the server delivers a connect request.
      new StartDisplayList2(args);
   }
}
