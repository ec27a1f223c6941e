/*
 * Turns a CAS service-validation XML response into nested JSONObjects with a pull parser.
 * convertXmlToJson positions the parser on the root tag, readXml walks the root's children,
 * readAuthenticationSuccess collects the user and attributes, and readAttributes maps each
 * attribute element to its text. Each reader requires its own start tag on entry and consumes
 * through its matching end tag, so the calling loop resumes at the next sibling.
 */
package com.garvidor.ai.Zhilin.util;

import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlToJsonConverter {
    public static JSONObject convertXmlToJson(String xmlString) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // With namespace processing off, names are compared with their prefix, such as "cas:user";
        // a response using another prefix fails the require checks.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xmlString));
        // nextTag skips the declaration and whitespace to the first start tag, and throws if other
        // content comes first.
        parser.nextTag();

        return readXml(parser);
    }

    private static JSONObject readXml(XmlPullParser parser) throws Exception {
        JSONObject result = new JSONObject();

        // Any root child other than authenticationSuccess, such as a failure element, throws, so a
        // failed validation surfaces as an exception.
        parser.require(XmlPullParser.START_TAG, null, "cas:serviceResponse");
        // The loop stops at the first END_TAG at this level, which is the root's own end tag,
        // because each child reader consumes its whole subtree.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("cas:authenticationSuccess")) {
                result.put(name, readAuthenticationSuccess(parser));
            } else {
                throw new Exception("Unexpected tag: " + name);
            }
        }

        return result;
    }

    private static JSONObject readAuthenticationSuccess(XmlPullParser parser) throws Exception {
        JSONObject authenticationSuccess = new JSONObject();

        // Only cas:user (stored as "user") and cas:attributes (stored as "attributes") are read
        // into the result; other children are skipped.
        parser.require(XmlPullParser.START_TAG, null, "cas:authenticationSuccess");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("cas:user")) {
                // nextText reads text-only content and leaves the parser on the end tag; a
                // cas:user containing child elements makes it throw.
                authenticationSuccess.put("user", parser.nextText());
            } else if (name.equals("cas:attributes")) {
                authenticationSuccess.put("attributes", readAttributes(parser));
            } else {
                // Any other child, such as a proxy ticket, is skipped up to its own end tag.
                for (int depth = 1; depth > 0; ) {
                    int event = parser.next();
                    depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
                }
            }
        }

        return authenticationSuccess;
    }

    private static JSONObject readAttributes(XmlPullParser parser) throws Exception {
        JSONObject attributes = new JSONObject();

        parser.require(XmlPullParser.START_TAG, null, "cas:attributes");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Add attributes to JSON object
            attributes.put(name, parser.nextText());
        }

        return attributes;
    }
}
