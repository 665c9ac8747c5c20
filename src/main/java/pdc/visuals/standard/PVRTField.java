/*
 * Label visual that can draw a prefix string in front of each row's text. Each prefix is set per
 * row, either as literal text ("flow", "flowN") or as a hexadecimal character code ("codeflow",
 * "codeflowN"). getGraphicalLabel joins the prefix and the label for drawing. setTextSizes
 * measures each label with room for one extra character and counts only visible rows for the total
 * height.
 */
package pdc.visuals.standard;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import pdc.pv.PV;
import pdc.pv.PVVisual;

public class PVRTField extends PVLabel
{
  /**
   * Prefix string per row index, grown on demand; null entries mean the row has no prefix.
   */
  Vector _flow = new Vector();


  /**
   * Scratch buffer reused by getGraphicalLabel to avoid allocating a builder per call.
   */
  StringBuffer _tmplabel =  new StringBuffer();

  static int _debugf = 0;

  boolean _widthAdded = false;

  public PVRTField(){}
  public PVRTField(String label,boolean isEdition){
      super(label,isEdition);
  }

  public PVVisual create(String parms,boolean isEdition){
    return new PVRTField(parms,isEdition);
  }

  public void set(String nm, String parms) {
      if(nm.equals("flow")){
          setFlow(0,parms);
          repaint();
      }
      else if(nm.startsWith("flow")){
          try {
              // For "flow3", the last 'w' is at index 3, so the suffix "3" selects row 3. A
              // non-numeric suffix throws and the attribute is silently ignored.
              int i = nm.lastIndexOf("w");
              String index = nm.substring(i + 1);
              setFlow(Integer.parseInt(index),parms);
              repaint();
          }
          catch(Exception e){
          }
      }
      else if(nm.equals("codeflow")){
          setCodeFlow(0,parms);
          setValue(0);
          repaint();
      }
      else if(nm.startsWith("codeflow")){
          try {
              // Same suffix parsing as "flowN": "codeflow12" yields row 12.
              int i = nm.lastIndexOf("w");
              String index = nm.substring(i + 1);
              int ndx = Integer.parseInt(index);
              setCodeFlow(ndx,parms);
              setValue(ndx);
              repaint();
          }
          catch(Exception e){
          }
      }
      else if(nm.equals("FK_PVTextType")){
          super.set(nm,parms);
      }
      else{
          super.set(nm,parms);
      }
  }


  void  setTextSizes(){
    Font font = getFont();
    FontMetrics fm = getFontMetrics(font);
    if(fm!=null){

        int t = Integer.parseInt("2190",16);
        char c = (char)t;
        // The label is measured with a space and one fixed character appended, so the width
        // reserves room for a one-character prefix.
        String str = getLabel(0) + " " + c;
        _text_width = fm.stringWidth(str);
        // Keeps the widest of all rows, starting from row 0.
        for(int i=1;i<_row_count;i++){
          str = getLabel(i) + " " + c;
          if(_text_width < fm.stringWidth(str))
            _text_width = fm.stringWidth(str);
       }
        _text_height = fm.getMaxAscent() + fm.getMaxDescent();
        _text_ascent = fm.getMaxAscent();
        _text_leading = fm.getLeading();
       int rowc = 0;
       // Rows beyond the end of _visible, or with a null entry, count as visible; only an explicit
       // FALSE hides a row.
       for(int j=0;j<_row_count;j++){
           if (_visible.size() > j) {
               Boolean b = (Boolean) _visible.elementAt(j);
               if (b == null || b.booleanValue()) {
                   rowc++;
               }
           }
           else {
                rowc++;
           }
       }

        // Leading is added only between rows. For example, 3 rows of height 12 with leading 2 give
        // 36 + 4 = 40.
        _total_height = (_text_height * rowc) + (_text_leading * (rowc-1));
    }
  }

  public void setFlow(int i,String f){
      if(f == null) return;
      if(_flow.size() <= i)
          _flow.setSize(i + 1);
      // Null is ignored. The stored text is passed through removeCharacter with PV._CommaDelimiter
      // before it is kept.
      _flow.setElementAt(removeCharacter(f,PV._CommaDelimiter),i);
  }

  public String getFlow(int i)
  {
       String v = null;
       if((i>=0)&&(i<_flow.size()))
          v = (String)_flow.elementAt(i);
       return v;
  }

  public void setCodeFlow(int i,String f){
      if((f==null)||(f.length()==0)) return;
      try{
    	  if(_flow.size() <= i)
    		  _flow.setSize(i + 1);
          // The value is read as hexadecimal, so "41" becomes 65 and is stored as the
          // one-character string "A". A parse error is only logged, although the vector may
          // already have been grown.
          int t = Integer.parseInt(f,16);
          char c = (char)t;
          _flow.setElementAt(""+c,i);
      }
      catch(Exception x){
          System.out.println(" Error " + x + " setting " + this.getId() + " flow to " + f);
      }
  }

  public String getGraphicalLabel(int i)
  {
     String l = getLabel(i);
     String fr = this.getFlow(i);
     if(fr != null){
         // Deleting up to the capacity clears the whole buffer, since the length never exceeds the
         // capacity.
         _tmplabel.delete(0, _tmplabel.capacity());
         _tmplabel.append(fr);
         _tmplabel.append(l);
         l =  _tmplabel.toString();
     }
     return l;
  }



  public String toString(){
      return "PVRTField[" + this.getId() + " : "+ this.getLabel(0)+ ",bounds="+this.getBounds()+ "]";
  }
}
