package pdc.utils;

import java.util.Vector;

/**
Expression evaluates arithmetic, boolean (comparison, logical) and string
(comparison, concatenation) expressions.
<p>
An infix expression is converted to reverse Polish notation (RPN) and the
RPN form is then evaluated on a stack of string values. Subclasses supply
the operator, precedence and token type tables and the translation of
variable names.
<p>
All arithmetic results are floating point values. Comparisons of values that
are not numeric are done as string comparisons. Boolean results are the
strings "true" and "false"; a null operand gives a null result.
*/
public abstract class Expression
  {

  /**
   * Result kept by the last evaluation with keep set; null when none is stored.
   */
  String _result = null;
  /**
   * Number of slots past the current top when the evaluation stack has to grow.
   */
  int _stackIncrement = 20;

  /**
   * Get the operator code of this token string
   */
  protected abstract int getOperator(String tokenString);

  /**
   * Get name of this token operator
   */
  protected abstract String getTokenName(int tokenOp);

  /**
   * Get the name of the specified token
   */
  protected abstract String getTokenName(String tokenString);

  /**
   * Identify type of this character
   */
  protected abstract int getTokenType(int sChr);

  /**
   * Get precedence of this token operator
   */
  protected abstract int getPrecedence(int tokenName);

  /**
   * Get precedence of this token operator
   */
  protected abstract int getPrecedence(String tokenName);

  /**
   * Set token name, symbol and precedence of this token operator
   */
  protected abstract int setToken(String tokenName, int tokenOp, int precedence);

  /**
   * Set type and precedence of this token operator
   */
  protected abstract int setTokenType(int tokenOp, int precedence);

  /**
   * Clear token operator
   */
  protected abstract void clearToken(int op);

  /**
   Get the translated value of the variable this token string represents.
   */
  protected abstract String getVariableTranslation(String varName);

  /**
   * Apply one RPN token to the calculation stack
   @param tokenOp operator code of the token
   @param nameVariableString token string, used as value or variable name
   @param calcStack calculation stack
   @param stackptr current top of stack
   @param varobj variable translator, or null to use getVariableTranslation
   @return new stack pointer
   */
  protected int performOperation(int tokenOp, String nameVariableString,
                                 Vector calcStack, int stackptr, ExpressionVariableInterface varobj)
    {
    String s1, s2, s3;
    String tempData;
    int i1, i2, r;
    double d1, d2, tempDataNum;
    switch (tokenOp)
      {
      // tokens that leave the stack unchanged
      case ' ':
      case Tokens.SIN:
      case Tokens.ENUM:
      case Tokens.FORMAT:
      case Tokens.TRUNC:
      case Tokens.STRTOK:
      case Tokens.DAYOFMONTH:
      case Tokens.MONTH:
      case Tokens.LOG:
      case Tokens.ECHO:
        break;

      case '"':
      {
        //$ TODO what about any embedded quotes like "-->'ttt'<--"
        tempData = nameVariableString.replace('"', ' ');
        // All double quotes, embedded ones too, become spaces and the ends are trimmed. So "abc"
        // pushes abc and " x " pushes x.
        tempData = tempData.trim();
        // Makes sure slot stackptr + 1 exists. setSize pads with null entries, so an empty stack
        // grows to 20 slots on the first push.
        if (stackptr + 1 >= calcStack.size())
          {
          calcStack.setSize(stackptr + _stackIncrement);
          }
        stackptr++;
        calcStack.setElementAt(tempData, stackptr);
        break;
      }

      // opening of a function argument list
      case '(':
        if (stackptr + 1 >= calcStack.size())
          {
          calcStack.setSize(stackptr + _stackIncrement);
          }
        stackptr++;
        calcStack.setElementAt(nameVariableString, stackptr);
        break;

      // numbers
      case '.':
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
        if (stackptr + 1 >= calcStack.size())
          {
          calcStack.setSize(stackptr + _stackIncrement);
          }
        stackptr++;
        calcStack.setElementAt(nameVariableString, stackptr);
        break;


      // variables
      case 'A':
      case 'B':
      case 'C':
      case 'D':
      case 'E':
      case 'F':
      case 'G':
      case 'H':
      case 'I':
      case 'J':
      case 'K':
      case 'L':
      case 'M':
      case 'N':
      case 'O':
      case 'P':
      case 'Q':
      case 'R':
      case 'S':
      case 'T':
      case 'U':
      case 'V':
      case 'W':
      case 'X':
      case 'Y':
      case 'Z':
      case '_':

      case 'a':
      case 'b':
      case 'c':
      case 'd':
      case 'e':
      case 'f':
      case 'g':
      case 'h':
      case 'i':
      case 'j':
      case 'k':
      case 'l':
      case 'm':
      case 'n':
      case 'o':
      case 'p':
      case 'q':
      case 'r':
      case 's':
      case 't':
      case 'u':
      case 'v':
      case 'w':
      case 'x':
      case 'y':
      case 'z':
      {
        tempData = null;
        // A translator passed in takes the place of the subclass translation. A null translation
        // is pushed as is, and operators given it produce null.
        if (varobj != null)
          {
          tempData = varobj.getVariableTranslation(nameVariableString);
          }
        else
          {
          tempData = this.getVariableTranslation(nameVariableString);
          }
        if (stackptr + 1 >= calcStack.size())
          {
          calcStack.setSize(stackptr + _stackIncrement);
          }
        stackptr++;
        calcStack.setElementAt(tempData, stackptr);
        break;
      }

      case '!':
      {
        if (stackptr < 1)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr);
        if (s1 != null)
          {
          tempData = s1.equals("true") ? "false" : "true";
          calcStack.setElementAt(tempData, stackptr);
          }
        else
          {
          calcStack.setElementAt(null, stackptr);
          }
        break;
      }

      // string join; result replaces the slot below both operands
      case Tokens.CONCAT:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          s3 = s1 + s2;
          calcStack.setElementAt(s3, stackptr - 2);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 2);
          }
        stackptr -= 2;
        break;
      }


      // string compare
      case Tokens.COMPARE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        int tempInt;
        if ( (s1 != null) && (s2 != null))
          {
          // Pushes the raw compareTo value, not just -1, 0 or 1: "a" against "c" gives "-2". Three
          // slots become one.
          tempInt = s1.compareTo(s2);
          s3 = String.valueOf(tempInt);
          calcStack.setElementAt(s3, stackptr - 2);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 2);
          }
        stackptr -= 2;

        break;

      }
      // string compare ignoring case
      case Tokens.COMPARENOCASE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        int tempInt;
        if ( (s1 != null) && (s2 != null))
          {
          // "ABC" against "abc" gives "0".
          tempInt = s1.compareToIgnoreCase(s2);
          s3 = String.valueOf(tempInt);
          calcStack.setElementAt(s3, stackptr - 2);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 2);
          }
        stackptr -= 2;

        break;

      }

      // LIKE, not implemented: only reports the operands
      case Tokens.LIKE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            // With both operands present, the left operand stays in place as the result; only the
            // null case writes a slot.
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            System.out.println("Expression.LIKE has not been "
                               + " implemented yet. Comparing " + d1 + " to " + d2);

            }
          catch (NumberFormatException x)
            {
            System.out.println("Expression.LIKE has not been "
                               + " implemented yet. Comparing " + s1 + " to " + s2);

            }

          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;

        break;

      }


      case '+':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          tempDataNum = d1 + d2;
          // Results are written as double text: "3" + "4" gives "7.0".
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '*':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          tempDataNum = d1 * d2;
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '/':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          // Zero, including -0.0, throws before dividing, so a zero divisor never puts Infinity or
          // NaN on the stack.
          if (d2 == 0)
            {
            sendDivededByZero();
            }
          tempDataNum = d1 / d2;
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '^':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          tempDataNum = Math.pow(d1, d2);
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // unary negation
      case '~':
      {
        if (stackptr < 1)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr);
        if (s1 != null)
          {
          // Negates in place without a pop: integer text stays integer, other numbers such as
          // "7.0" are negated as doubles. A null top stays null.
          try
            {
            i1 = Integer.parseInt(s1);
            i1 *= -1;
            tempData = "" + i1;
            }
          catch (NumberFormatException e)
            {
            d1 = Double.parseDouble(s1);
            d1 *= -1;
            tempData = "" + d1;
            }
          calcStack.setElementAt(tempData, stackptr);
          }
        break;

      }

      case '-':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          tempDataNum = d1 - d2;
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '&':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          // Integer.parseInt needs integer text. An operand such as "7.0" from + - * / ^ or %
          // throws NumberFormatException here.
          i1 = Integer.parseInt(s1);
          i2 = Integer.parseInt(s2);
          r = i1 & i2;
          tempData = "" + r;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
         calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '|':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          i1 = Integer.parseInt(s1);
          i2 = Integer.parseInt(s2);
          r = i1 | i2;
          tempData = "" + r;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // logical or
      case Tokens.OR:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          // Only the exact text "true" counts as true; "TRUE" or "1" count as false.
          boolean b1 = s1.equals("true");
          boolean b2 = s2.equals("true");
          tempData = (!b1 && !b2) ? "false" : "true";
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // logical and
      case Tokens.AND:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          // Same rule as or: anything but the exact text "true" is false.
          boolean b1 = s1.equals("true");
          boolean b2 = s2.equals("true");
          tempData = (b1 && b2) ? "true" : "false";
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '<':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        boolean boolData;
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            // A numeric test needs both operands to parse: "2" < "10" is true. If either fails,
            // the text is compared, so "2" < "1a" is false.
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            boolData = d1 < d2;
            tempData = boolData ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
              // not numeric, compare as strings
              int tempInt = s1.compareTo(s2);
              boolData = tempInt < 0;
              tempData = boolData ? "true" : "false";
              calcStack.setElementAt(tempData, stackptr - 1);

            }

          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      case '>':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        boolean boolData;
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            boolData = d1 > d2;
            tempData = boolData ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
              int tempInt = s1.compareTo(s2);
              boolData = tempInt > 0;
              tempData = boolData ? "true" : "false";
              calcStack.setElementAt(tempData, stackptr - 1);

            }
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // conditional operator: condition, value if true, value if false
      case '?':
      {
        if (stackptr < 3)
          {
          sendStackUnderflowException();
          }

        // Condition, then-value and else-value sit in three slots. The chosen value replaces the
        // condition: "true" "a" "b" leaves "a". A null condition stays in place as the result.
        s1 = (String)calcStack.elementAt(stackptr - 2);
        s2 = (String)calcStack.elementAt(stackptr - 1);
        s3 = (String)calcStack.elementAt(stackptr);
        boolean boolData;
        if (s1 != null)
          {
          boolData = s1.equals("true");
          if (boolData)
            {
            calcStack.setElementAt(s2, stackptr - 2);
            }
          else
            {
            calcStack.setElementAt(s3, stackptr - 2);
            }
          }

        // The two value slots are cleared so nothing is left above the new top.
        calcStack.setElementAt(null, stackptr - 1);
        calcStack.setElementAt(null, stackptr);
        stackptr -= 2;
        break;
      }

      case '%':
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          d1 = Double.parseDouble(s1);
          d2 = Double.parseDouble(s2);
          // Same zero check as division, done before the remainder is taken.
          if (d2 == 0)
            {
            sendDivededByZero();
            }
          tempDataNum = d1 % d2;
          tempData = "" + tempDataNum;
          calcStack.setElementAt(tempData, stackptr - 1);
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }


      // sqrt function
      case Tokens.SQRT:
      {
        if (stackptr < 1)
          {
          sendStackUnderflowException();
          }
        tempData = (String)calcStack.elementAt(stackptr);
        // A null argument puts null in the slot below it and pops one entry.
        if (tempData == null)
        {//$ TODO error?
          calcStack.setElementAt(null, stackptr-1);
          stackptr--;
          break;
        }
        // Have single argument (more is wrong)
        int numArgs=countFunctionArgs(calcStack, stackptr);
        if (numArgs>1)
        {
          //$ TODO how and what about this?
          Log.info("sqrt() with > 1 argument on stack");
        }
        // The result overwrites the "(" slot and the arguments above it are dropped. With [_, "(",
        // "16"] and stackptr 2, "4.0" goes to slot 1 and stackptr becomes 1.
        if (stackptr-numArgs>0)
        {
          // convert to numeric
          try
          {
            System.out.println("Converting " + tempData + " to double");
            tempDataNum = Double.parseDouble(tempData);
            System.out.println("Converting " + tempData + " to double " + tempDataNum);
            tempDataNum = Math.sqrt(tempDataNum);
            System.out.println("sqrt " + tempDataNum + " to stack " + stackptr + " - " + (stackptr-numArgs));
            calcStack.setElementAt("" + tempDataNum, stackptr-numArgs);
            stackptr-=numArgs;
          }
          catch (Exception ouch)
          {
            Log.info("Error executing sqrt");
            System.out.println("Error executing sqrt");
            calcStack.setElementAt(null, stackptr-numArgs);
            stackptr-=numArgs;
          }
        }
        else
        {
          // no opening of the argument list found
          stackptr=0;
          System.out.println("Error executing sqrt");
        }

        break;
      }

      // "false" for a value, "true" for null
      case Tokens.ISNULL:
      {
        if (stackptr < 1)
          {
          sendStackUnderflowException();
          }

        // Replaces the top in place; stack depth is unchanged.
        s1 = (String)calcStack.elementAt(stackptr);
        if (s1 != null)
          {
          tempData = "false";
          calcStack.setElementAt(tempData, stackptr);
          }
        else
          {
          tempData = "true";
          calcStack.setElementAt(tempData, stackptr);
          }
        break;
      }
      // string length, -1 for null
      case Tokens.STRLEN:
      {
        if (stackptr < 1)
          {
          sendStackUnderflowException();
          }

        // Replaces the top in place: "abc" gives "3".
        s1 = (String)calcStack.elementAt(stackptr);
        if (s1 != null)
          {
          i1 = s1.length();
          tempData = "" + i1;
          calcStack.setElementAt(tempData, stackptr);
          }
        else
          {
          tempData = "-1";
          calcStack.setElementAt(tempData, stackptr);

          }
        break;
      }

      // equal to
      case Tokens.EQ:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            // "1" and "1.0" are equal as numbers. Text equality is used only when either operand
            // fails to parse.
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            tempData = (d1 == d2) ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
            tempData = s1.equals(s2) ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }

          }
        else
          { //$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // not equal
      case Tokens.NE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            tempData = (d1 != d2) ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
            tempData = (!s1.equals(s2)) ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }

          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // less than or equal
      case Tokens.LE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        boolean boolData;
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            boolData = d1 <= d2;
            tempData = boolData ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
              int tempInt = s1.compareTo(s2);
              boolData = tempInt <= 0;
              tempData = boolData ? "true" : "false";
              calcStack.setElementAt(tempData, stackptr - 1);

            }

          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // greater than or equal
      case Tokens.GE:
      {
        if (stackptr < 2)
          {
          sendStackUnderflowException();
          }

        s1 = (String)calcStack.elementAt(stackptr - 1);
        s2 = (String)calcStack.elementAt(stackptr);
        boolean boolData;
        if ( (s1 != null) && (s2 != null))
          {
          try
            {
            d1 = Double.parseDouble(s1);
            d2 = Double.parseDouble(s2);
            boolData = d1 >= d2;
            tempData = boolData ? "true" : "false";
            calcStack.setElementAt(tempData, stackptr - 1);
            }
          catch (NumberFormatException x)
            {
              int tempInt = s1.compareTo(s2);
              boolData = tempInt >= 0;
              tempData = boolData ? "true" : "false";
              calcStack.setElementAt(tempData, stackptr - 1);

            }
          }
        else
          { //$$ TODO support NULL value
          calcStack.setElementAt(null, stackptr - 1);
          }
        stackptr--;
        break;
      }

      // Unknown codes are reported and the stack is left as it is, so evaluation goes on with the
      // next token.
      default:
        System.out.println("Can't process " + tokenOp + " tokenString: " + nameVariableString);
      }
    return stackptr;
    }


  /**
   Return the result of the last evaluation
   @return String representing the result of the last
   expression evaluation.
   @throws NullPointerException if no result is stored
   */
  public String string()
    {
    if (_result == null)
      {
      throw new NullPointerException("Expression no result stored");
      }
    else
      {
      return _result;
      }

    }


  /**
   Returns integer interpretation of the result of the last evaluation.
   @return integer equivalent of the stored result.
   @throws NullPointerException if no result is stored
   */
  public int integer()
    {
    int r = -1;
    if (_result == null)
      {
      throw new NullPointerException("Expression no result stored");
      }
    else
      {
      // Integer.parseInt rejects double text such as "7.0", which every arithmetic result has, so
      // use real() for those.
      r = Integer.parseInt(_result);
      }

    return r;
    }


  /**
   Returns real interpretation of the result of the last evaluation.
   @return real equivalent of the stored result.
   @throws NullPointerException if no result is stored
   */
  public double real()
    {
    double r = -1;
    if (_result == null)
      {
      throw new NullPointerException("Expression no result stored");
      }
    else
      {
      r = Double.parseDouble(_result);
      }
    return r;
    }


  /**
   Get result null flag
   @return true if no result is stored, else false.
   */
  public boolean isNull()
    {
    return (_result == null);
    }


  /**
   Evaluate an expression. Result of evaluation can be stored
   in this class and retrieved using accessor methods like string(),
   integer()...
   @param expr Expression (in form that can be converted to RPN format).
   @param keep Store result in instance of class.
   @return String representing outcome of the evaluation.
   */
  public String evaluate(String expr, boolean keep)
    {
    return evaluate(expr, keep, null);
    }


  /**
   Evaluate an expression. Result of evaluation can be stored
   in this class and retrieved using accessor methods like string(),
   integer()...
   @param expr Expression (in form that can be converted to RPN format).
   @param keep Store result in instance of class.
   @param varobj interface to object providing variable name translation
   @return String representing outcome of the evaluation.
   */
  public String evaluate(String expr, boolean keep, ExpressionVariableInterface varobj)
    {
    // A null expression converts to null and evaluates to null.
    String rpn = convertToRPN(expr);
    String result = calculateRPN(rpn, varobj);
    if (keep)
      {
      // A null result, from an empty or null expression, is stored too, so isNull() becomes true.
      _result = result;
      }
    else
      {
      // With keep false the stored result is cleared, so isNull() is true and string(), integer()
      // and real() throw.
      _result = null;
      }
    return result;
    }


  /**
   Evaluate an expression that is in RPN format.
   @param rpnx Expression (in RPN form).
   @param keep Store result in instance of class.
   @return String representing outcome of the evaluation.
   */
  public String evaluateRPN(String rpnx, boolean keep)
    {
    return evaluateRPN(rpnx, keep, null);
    }


  /**
   Evaluate an expression that is in RPN format.
   @param rpnx Expression (in RPN form).
   @param keep Store result in instance of class.
   @param varobj interface to object providing variable name translation
   @return String representing outcome of the evaluation.
   */
  public String evaluateRPN(String rpnx, boolean keep, ExpressionVariableInterface varobj)
    {
    String result = calculateRPN(rpnx, varobj);
    if (keep)
      {
      _result = result;
      }
    else
      {
      _result = null;
      }
    return result;
    }


  /**
   Parse through a string like "3 * 4 + 5"
   translate it to "3 4 * 5 +".
   @param exp infix expression
   @return expression in RPN form, or null if exp is null
   @throws IllegalArgumentException on an unmatched left parenthesis
   */
  public String convertToRPN(String exp)
    {
    if (exp == null)
      {
      return null;
      }
    if (exp.length() == 0)
      {
      return "";
      }
    boolean next = true;
    boolean end = false;
    int offset = 0;
    int tokenOp = 32;
    int[] stack = new int[exp.length()];
    // Slot 0 is never used. stackptr 0 means the stack is empty, and the first push goes to slot
    // 1.
    int stackptr = 0;
    StringBuffer rpn = new StringBuffer();

    String s = exp;
    while (! (end))
      {
      String tokenStr = getTokenString(s);
      offset += tokenStr.length();
      tokenOp = getOperator(tokenStr);
      // The precedence class picks the action. 0 and 1 emit only a space, 2 is a value, 3 and 5
      // close a parenthesis (5 also emits a function), 4 opens one, 10 is unary, 11 is a function,
      // and 6 to 9 and 12 are binary.
      switch (getPrecedence(tokenOp))
        {
        case PrecedenceTypes.Skipit:
        case PrecedenceTypes.Separator:
          rpn.append(" ");
          break;

          // not an operator but a complete value like number, string or variable
        case PrecedenceTypes.Alphabetic:
          rpn.append(tokenStr);
          rpn.append(" ");
          break;

        case PrecedenceTypes.Comma:
        case PrecedenceTypes.RParen:
          //
          // unstack token/symbols to result
          // up to left parenthesis
          //
          while ( (stackptr > 0)
                  && (getPrecedence(stack[stackptr]) != PrecedenceTypes.LParen))
            {
            rpn.append(" ");
            rpn.append(getTokenName(stack[stackptr--]));
            rpn.append(" ");
            }
          // An empty stack means no opening parenthesis was found. The closing one is then dropped
          // and conversion goes on.
          if (stackptr <= 0)
            {
            System.out.println("Missing left paren.\n");
            break;
            }

          // a closing parenthesis of a function call also emits the function
          if ( (getPrecedence(tokenOp) == PrecedenceTypes.RParen)
              && (stackptr > 0)
              && (--stackptr > 0)
              && (getPrecedence(stack[stackptr]) == PrecedenceTypes.Function))
            {
            // Reached only for precedence 5. The decrement inside the condition above has already
            // popped the opening parenthesis. Because && short-circuits, a precedence 3 closing
            // parenthesis leaves its opening one on the stack.
            rpn.append(" ");
            String stackTokenStr = getTokenName(stack[stackptr]);
            rpn.append(stackTokenStr);
            rpn.append(" ");
            stackptr--;
            }

          break;

          // open parenthesis or unary operator
        case PrecedenceTypes.LParen:
        case PrecedenceTypes.Conditional:
          stackptr++;
          stack[stackptr] = tokenOp;
          rpn.append(" ");
          break;

          // binary operators: unstack operators of equal or higher precedence first
          case PrecedenceTypes.Logical:
          case PrecedenceTypes.Addop:
          case PrecedenceTypes.Mulop:
          case PrecedenceTypes.Expop:
          case PrecedenceTypes.Uni:
            // Pops while the top has equal or higher precedence, so operators of the same level
            // are left associative: "8 - 3 - 2" comes out in the order 8 3 - 2 -. An opening
            // parenthesis (4) ranks below every binary level, so the loop stops there.
            while (! (stackptr <= 0
                      || (getPrecedence(stack[stackptr]) < getPrecedence(tokenOp))))
              {
              rpn.append(" ");
              String stackTokenStr = getTokenName(stack[stackptr]);
              rpn.append(stackTokenStr);
              stackptr--;
              }
            stackptr++;
            stack[stackptr] = tokenOp;
            rpn.append(" ");
            break;

          // function: mark the start of its arguments in the result
          case PrecedenceTypes.Function:
            stackptr++;
            stack[stackptr] = tokenOp;
            // The "( " written here becomes a "(" entry on the evaluation stack. countFunctionArgs
            // and the end check in calculateRPN look for exactly that string to find where a
            // function's arguments start.
            rpn.append("( ");
            break;

          default:
            break;

        } // switch

      // offset counts the characters consumed so far; the rest of the expression becomes the next
      // input.
      if (offset < exp.length())
        {
        s = exp.substring(offset);
        }
      else
        {
        end = true;
        }
      }


    int top = stack[stackptr];
    next = (stackptr > 0) && (top >= getPrecedence(tokenOp));
    while ( (stackptr > 0)
            && (getPrecedence(stack[stackptr]) != PrecedenceTypes.LParen))
      {
      // unstack token to result
      rpn.append(" ");
      String stackTokenStr = getTokenName(stack[stackptr]);
      rpn.append(stackTokenStr);
      stackptr--;
      }
    // Anything still above slot 1 here means an opening parenthesis stopped the unstacking loop.
    if (stackptr > 1)
      {
      throw new IllegalArgumentException("Unmatched left parenthesis");
      }
    return rpn.toString().trim();

    }


  /**
   Get next token at the start of the expression string: a run of
   characters of the same type, a single symbol or a quoted string.
   @param expr expression that starts with the token.
   @return token string */
  protected String getTokenString(String expr)
    {
    int index = 0;
    int first = 0;
    boolean endQuoteFound = false;
    StringBuffer tokenStr = new StringBuffer();
    // The type of the first character decides how far the token reaches.
    switch (getTokenType(expr.charAt(index)))
      {

      case TokenTypes.Alphanumeric:

      case TokenTypes.Operator:
        // collect characters while they have the type of the first one
        while ( (index < expr.length())
               && (getTokenType(expr.charAt(index)) == getTokenType(expr.charAt(
            first))))
          {
          tokenStr.append(expr.charAt(index));
          index++;
          }
        break;

        // single character symbol
      case TokenTypes.Separator:
        tokenStr.append(expr.charAt(index));
        break;

      case TokenTypes.Quote:
        // quoted string, an escaped quote does not end it
        tokenStr.append(expr.charAt(index));
        // Both quotes stay in the token. With no closing quote, the token runs to the end of the
        // expression.
        index++;
        endQuoteFound = false;
        while ( (!endQuoteFound) && (index < expr.length()))
          {
          if ( (expr.charAt(index) == '\"') && (expr.charAt(index - 1) != '\\'))
            {
            endQuoteFound = true;
            }
          tokenStr.append(expr.charAt(index));
          index++;
          }
        break;
      default:
        tokenStr = null;
        // A character type the subclass table does not know ends tokenizing with an exception.
        throw new IllegalArgumentException("Expression.getTokenType. "
                                           + "Char with unknown type: " + expr.charAt(
            first));
      }

    return tokenStr.toString();
    }


  /**
   Evaluate the expression
   @param rpn Expression in Reverse Polish Notation form.
   @return String result of the calculation, or null for an empty expression.
   */
  public String calculateRPN(String rpn)
    {
    return calculateRPN(rpn, null);
    }


  /**
   Evaluate the expression
   @param rpn Expression in Reverse Polish Notation form.
   @param varobj interface to object providing variable name translation
   @return String result of the calculation, or null for an empty expression.
   */
  public String calculateRPN(String rpn, ExpressionVariableInterface varobj)
    {
    String result = null;
    if ( (rpn != null) && (rpn.length() > 0))
      {

      // Local eval vars
      String tokenStr = null;
      int tokenOp;

      Vector stack = new Vector();
      int stackptr = 0;

      StringParse token = new StringParse(rpn.trim(), " \t\n\r", true);
      while (token.hasMoreTokens())
        {
        tokenStr = token.nextToken();
        tokenOp = getOperator(tokenStr);
        stackptr = performOperation(tokenOp, tokenStr, stack, stackptr, varobj);

        }
      // The value on top is returned even when more entries remain below it.
      result = (String)stack.elementAt(stackptr);
      // Evaluation starts with stackptr 0, so a clean run leaves exactly one value, in slot 1.
      if ( (--stackptr) != 0)
        {
        // Possible problem with expression, for example
        // a function that needs an argument
        boolean error = true;
        // Two entries are accepted when the one below the result is "(", the argument marker of a
        // function call left under its value.
        if (stackptr==1)
        {
          // one left in stack, check it is "("
          try
          {
            tokenStr = (String)stack.elementAt(stackptr);
            if ( (tokenStr != null) && tokenStr.equals("("))
            {
              // grouping symbol for function
              error=false;
            }
          }
          catch(Exception ouch)
          {
            error=true;
          }
        }
        if (error)
        {
          System.out.println("Expression.calculateRPN"
                           + " Warning. Stack pointer not zero at end of"
                           + " postfix evaluation. stack " + stack);
        }
      }
    }

  return result;
  }


  /**
   * Thrown when an operation finds too few operands on the stack
   */
  public void sendStackUnderflowException()
    {
    // Callers read operands right after this call, so it must never return normally.
    throw new RuntimeException("Expression class. Stack underflow");
    }


  public void sendDivededByZero()
    {
    throw new UnsupportedOperationException(
        "Expression class. Attempt to divide by zero");
    }


  /**
   Count arguments
   @param stack
   @param stackptr top of stack pointer
   @return number of arguments to the function, or -1 if no opening
   of the argument list is found
   */
  protected int countFunctionArgs(Vector stack, int stackptr)
    {
    // <args> <op>
    // look for left paren
    int i = 0;
    // Walks down from the top to the nearest "(" entry. Null entries count like any other value.
    // The count is the distance from the top, so [_, "(", "16"] with stackptr 2 gives 1. A "("
    // found only in slot 0, or none at all, gives -1.
    String data = null;
    if ( (stackptr - i) <= 0)
      {
      return -1;
      }

    data = (String)stack.elementAt(stackptr - i);
    while ( ( (stackptr - i) > 0)
           && ( (data == null)
               || (
           ( (data != null) && (!data.equals("(")))
           )
               ))
      {
      i++;
      if ( (stackptr - i) < 0) // overrun check
        {
        break;
        }
      data = (String)stack.elementAt(stackptr - i);
      }
    if ( (stackptr - i) <= 0)
      {
      i = -1;
      }

    return i;
    }


  public boolean addEnum(String enumName, String value)
    {
    return false;
    }


  public boolean addEnum(String enumName, String value, int sequence)
    {
    return false;
    }


  public boolean removeEnum(String enumName, String value)
    {
    return false;
    }


  public boolean removeEnum(String enumName)
    {
    return false;
    }


  /**
   Add expression to named expression collection.
   Not supported; always returns false.
   */
  public boolean addNamedExpression(String exrpName, String expression)
    {
    return false;
    }


  /**
   Delete expression from named expression collection.
   Not supported; always returns false.
   */
  public boolean removeNamedExpression(String exrpName)
    {
    return false;
    }


  /**
   Find named expression.
   Not supported; always returns false.
   @param exrpName find named expression
   @param expression object to load the expression into.
   @return false
   */
  public boolean getNamedExpression(String exrpName, Data expression)
    {
    return false;
    }


  /**
   Translate named expression.
   Not supported; always returns false.
   @param exrpName find named expression
   @param expression object to load the translation into.
   @return false
   */
  public boolean translateNamedExpression(String exrpName, Data expression)
    {
    return false;
    }

  }
