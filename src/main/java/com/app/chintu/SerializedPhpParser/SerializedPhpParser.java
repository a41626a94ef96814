package com.app.chintu.SerializedPhpParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a value written by PHP's serialize(): N; b:1; i:5; d:0.5; s:3:"abc"; and arrays
 * a:2:{key;value;key;value} (a LinkedHashMap in their order, Integer or String keys). String
 * lengths count UTF-8 bytes, so the input is read as bytes.
 */
public class SerializedPhpParser {

    private final byte[] input;
    private int pos;

    public SerializedPhpParser(String input) {
        this.input = input.getBytes(StandardCharsets.UTF_8);
    }

    public Object parse() {
        char type = (char) input[pos];
        pos += 2; // the type and the ':' after it (or the ';' of N;)
        switch (type) {
            case 'N':
                return null;
            case 'b':
                return readUntil(';').equals("1");
            case 'i':
                return Integer.valueOf(readUntil(';'));
            case 'd':
                return Double.valueOf(readUntil(';'));
            case 's': {
                int length = Integer.parseInt(readUntil(':'));
                String s = new String(input, pos + 1, length, StandardCharsets.UTF_8);
                pos += length + 3; // the quotes and the ';'
                return s;
            }
            case 'a': {
                int size = Integer.parseInt(readUntil(':'));
                pos++; // '{'
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = parse();
                    map.put(key, parse());
                }
                pos++; // '}'
                return map;
            }
            default:
                throw new IllegalArgumentException("Unknown type '" + type + "' at byte " + (pos - 2));
        }
    }

    /**
     * Returns the text up to the given byte and moves past it.
     */
    private String readUntil(char end) {
        int start = pos;
        while (input[pos] != end) {
            pos++;
        }
        return new String(input, start, pos++ - start, StandardCharsets.UTF_8);
    }
}
