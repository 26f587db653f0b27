/*
 * Gives Robolectric a JVM replacement for android.util.Xml's static parse(Reader, ContentHandler),
 * feeding the caller's handler from the JDK's SAX parser.
 */
package com.rc.fileslick;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host part: Android's Xml.parse runs the native Expat parser, which Robolectric does not carry;
 * this parses with the JDK's SAX parser instead, namespace-aware and without loading external
 * DTDs, as Expat does.
 */
@Implements(Xml.class)
public class ShadowXml {

    /**
     * The reader is built anew on each call, so nothing is shared between parses, and events go
     * straight to the caller's handler.
     */
    @Implementation
    protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespaces on, startElement gets the namespace URI and local name as separate
            // arguments.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // Without this, a DOCTYPE naming an external DTD would make the parser fetch that
            // file.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(in));
        } catch (ParserConfigurationException e) {
            // The method may only throw IOException or SAXException, so a factory setup failure is
            // wrapped as a SAXException.
            throw new SAXException(e);
        }
    }
}
