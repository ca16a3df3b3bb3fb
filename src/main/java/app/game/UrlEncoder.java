package app.game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
   private static String charset = "";
   private static boolean[] safeChars = new boolean[256];

   static {
      int c;
      for(c = 97; c <= 122; ++c) {
         safeChars[c] = true;
      }

      for(c = 65; c <= 90; ++c) {
         safeChars[c] = true;
      }

      for(c = 48; c <= 57; ++c) {
         safeChars[c] = true;
      }

      safeChars[32] = true;
      safeChars[45] = true;
      safeChars[95] = true;
      safeChars[46] = true;
      safeChars[42] = true;
      safeChars[61] = true;
      if ((charset = System.getProperty("microedition.encoding")) == null || charset.trim().length() == 0) {
         charset = "UTF-8";
      }

   }

   private UrlEncoder() {
   }

   public static String encode(String text, String encoding) {
      boolean changed = false;
      boolean resetWriter = false;
      StringBuffer buffer = new StringBuffer(text.length());
      ByteArrayOutputStream stream = new ByteArrayOutputStream(10);
      OutputStreamWriter writer = null;

      try {
         writer = new OutputStreamWriter(stream, encoding);
      } catch (UnsupportedEncodingException e) {
         try {
            encoding = charset;
            writer = new OutputStreamWriter(stream, charset);
         } catch (UnsupportedEncodingException e1) {
         }
      }

      for(int i = 0; i < text.length(); ++i) {
         char ch;
         if ((ch = text.charAt(i)) >= 256 || !safeChars[ch]) {
            try {
               if (resetWriter) {
                  writer = new OutputStreamWriter(stream, encoding);
                  resetWriter = false;
               }

               char low;
               if (writer != null) {
                  writer.write(ch);
               }

               // Write a surrogate pair together so it encodes as one code point
               if (ch >= '\ud800' && ch <= '\udbff' && i + 1 < text.length() && (low = text.charAt(i + 1)) >= '\udc00' && low <= '\udfff') {
                  writer.write(low);
                  ++i;
               }

               writer.flush();
            } catch (IOException e) {
               stream.reset();
               continue;
            }

            byte[] bytes = stream.toByteArray();

            for(int j = 0; j < bytes.length; ++j) {
               buffer.append('%');
               char hex;
               if (isLetter(hex = toHexDigit(bytes[j] >> 4 & 15, 16))) {
                  hex -= ' ';
               }

               buffer.append(hex);
               if (isLetter(hex = toHexDigit(bytes[j] & 15, 16))) {
                  hex -= ' ';
               }

               buffer.append(hex);
            }

            stream.reset();
            changed = true;
         } else {
            if (ch == ' ') {
               ch = 43;
               changed = true;
            }

            buffer.append(ch);
            resetWriter = true;
         }
      }

      if (changed) {
         return buffer.toString();
      } else {
         return text;
      }
   }

   private static boolean isLetter(char c) {
      return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
   }

   private static char toHexDigit(int digit, int radix) {
      if (digit < 16 && digit >= 0) {
         return digit < 10 ? (char)(digit + 48) : (char)(digit + 87);
      } else {
         return '\u0000';
      }
   }
}
