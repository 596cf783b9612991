/*
 * Strips formatting characters from text and formats an EditText as the user types. It follows a
 * mask in which '#' takes the next raw character and any other character is copied in as a
 * literal.
 */
package br.com.zenvebex.bcsbeeper.classes_uteis;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mascara {
    /**
     * Strips . - / ( ) and spaces; "(11) 1234-5678" becomes "1112345678". A null argument throws.
     */
    public static String removeMascara(String _texto) {
        String newstr;
        newstr = _texto.replaceAll("[.]","");
        newstr = newstr.replaceAll("[-]","");
        newstr = newstr.replaceAll("[/]","");
        newstr = newstr.replaceAll("[(]","");
        newstr = newstr.replaceAll("[)]","");
        newstr = newstr.replaceAll("[ ]","");
        return newstr;
    }

    public static TextWatcher insert(final String _mask, final EditText _ediTxt) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = removeMascara(s.toString());
                String mascara = "";
                // setText below calls this method again, and the flag makes that second call only
                // record the raw text as old.
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : _mask.toCharArray()) {
                    // Literals are inserted only while the raw text grows, and on deletion every
                    // mask position takes a raw character. With the mask "(##) ####-####", after
                    // "(1", typing 2 gives "(12) ".
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        // Running out of raw characters ends the loop, and characters beyond the
                        // mask length are dropped.
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                _ediTxt.setText(mascara);
                _ediTxt.setSelection(mascara.length());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
