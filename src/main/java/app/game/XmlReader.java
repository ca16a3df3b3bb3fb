package app.game;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull reader over a server response. Events: 1 end of document, 2 start tag, 3 end tag, 4 text
 * (entities decoded, one event for the whole text of an element).
 */
public final class XmlReader {
   private final KXmlParser parser = new KXmlParser();

   public XmlReader(Reader reader) throws IOException {
      try {
         this.parser.setInput(reader);
      } catch (XmlPullParserException e) {
         throw new IOException(e.getMessage());
      }
   }

   /**
    * Moves to the next event and returns it.
    */
   public int next() throws IOException {
      try {
         return this.parser.next();
      } catch (XmlPullParserException e) {
         throw new IOException(e.getMessage());
      }
   }

   public int eventType() {
      try {
         return this.parser.getEventType();
      } catch (XmlPullParserException e) {
         return 1;
      }
   }

   /** The tag name of a start or end tag. */
   public String name() {
      return this.parser.getName();
   }

   /** The text of a text event. */
   public String text() {
      return this.parser.getText();
   }

   public int attributeCount() {
      return this.parser.getAttributeCount();
   }

   /** The value of the named attribute of the current start tag, or null if it has none. */
   public String attributeValue(String name) {
      return this.parser.getAttributeValue(null, name);
   }
}
