package pdc.pvedit;

//
// Interface for the live desktop client dialog box.
//
public interface LogDialogBoxInterface {

   // just one routine that handles the text field and the
   // buttons.
   public void logButton(String source, String action);

};  // end interface LogDialogBoxInterface
