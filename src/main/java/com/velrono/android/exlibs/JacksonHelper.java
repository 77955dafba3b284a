/*
 * Exposes jackson-core's streaming parser through static methods that take and return Object, so
 * callers need no Jackson types in their own signatures. A caller creates a parser from a String
 * or an InputStream and advances it with nextToken. It compares tokens with == against
 * START_OBJECT() and the other token methods. It reads names and values at the current token and
 * closes the parser when done. One shared JsonFactory creates every parser.
 */
package com.velrono.android.exlibs;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static wrapper over jackson-core's streaming JsonParser. Parsers and tokens are passed around as
 * Object; tokens are the JsonToken constants, so they compare with ==.
 */
public final class JacksonHelper {

    /**
     * A JsonFactory can be shared across threads once configured, so one instance serves all
     * parsers.
     */
    private static final JsonFactory FACTORY = new JsonFactory();

    private JacksonHelper() {
    }

    public static Object createParser(String content) throws IOException {
        return FACTORY.createParser(content);
    }

    public static Object createParser(InputStream in) throws IOException {
        return FACTORY.createParser(in);
    }

    /**
     * Returns null at the end of input, so read loops must stop on null as well as on a closing
     * token.
     */
    public static Object nextToken(Object jp) throws IOException {
        return ((JsonParser) jp).nextToken();
    }

    public static Object getCurrentToken(Object jp) {
        // null before the first nextToken call and after the end of input.
        return ((JsonParser) jp).currentToken();
    }

    /**
     * For a value inside an object, this is the field name the value belongs to. For START_OBJECT
     * or START_ARRAY, it is the name of the field that holds the structure.
     */
    public static String getCurrentName(Object jp) throws IOException {
        return ((JsonParser) jp).currentName();
    }

    public static String getText(Object jp) throws IOException {
        return ((JsonParser) jp).getText();
    }

    /**
     * Throws when the current token is not a number, or when the number does not fit in an int.
     */
    public static int getIntValue(Object jp) throws IOException {
        return ((JsonParser) jp).getIntValue();
    }

    public static long getLongValue(Object jp) throws IOException {
        return ((JsonParser) jp).getLongValue();
    }

    public static double getDoubleValue(Object jp) throws IOException {
        return ((JsonParser) jp).getDoubleValue();
    }

    public static boolean getBooleanValue(Object jp) throws IOException {
        return ((JsonParser) jp).getBooleanValue();
    }

    /**
     * Location just after the current token.
     */
    public static Object getCurrentLocation(Object jp) {
        // Passing the result to getCharOffset gives the number of characters read so far. For a
        // parser built from an InputStream this may be -1.
        return ((JsonParser) jp).currentLocation();
    }

    public static long getCharOffset(Object location) {
        return ((JsonLocation) location).getCharOffset();
    }

    /**
     * With the factory's default settings, closing the parser also closes the InputStream it was
     * created from.
     */
    public static void close(Object jp) throws IOException {
        ((JsonParser) jp).close();
    }

    /**
     * Each of these returns the same enum constant on every call, which is why == works against
     * the result of nextToken.
     */
    public static Object START_OBJECT() {
        return JsonToken.START_OBJECT;
    }

    public static Object END_OBJECT() {
        return JsonToken.END_OBJECT;
    }

    public static Object START_ARRAY() {
        return JsonToken.START_ARRAY;
    }

    public static Object END_ARRAY() {
        return JsonToken.END_ARRAY;
    }
}
