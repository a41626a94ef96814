/*
 * Feeds PHP serialize() strings to SerializedPhpParser and checks the key types, key order and
 * values of the nested maps it returns.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.chintu.SerializedPhpParser.SerializedPhpParser;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * PHP's serialize() format as the movie and celebrity pages read it.
 */
public class SerializedPhpParserTest {

	@Test
	public void readsNestedArraysWithHindiByteLengthsKeyTypesAndOrder() {
		// String lengths count UTF-8 bytes: "सपने वो नहीं" is 10 Devanagari code points of 3 bytes
		// each plus 2 spaces, giving 32.
		Map<?, ?> map = (Map<?, ?>) new SerializedPhpParser("a:3:{i:1;a:2:{s:8:\"dialogue\";s:32:\"सपने वो नहीं\";"
				+ "s:5:\"celeb\";s:31:\"राहुल वर्मा\";}s:1:\"0\";a:0:{}i:0;s:3:\"201\";}").parse();
		// The integer key 1, the string key "0" and the integer key 0 stay distinct and keep their
		// input order.
		assertEquals(Arrays.asList(1, "0", 0), Arrays.asList(map.keySet().toArray()));
		Map<?, ?> dialogue = (Map<?, ?>) map.get(1);
		assertEquals("सपने वो नहीं", dialogue.get("dialogue"));
		assertEquals("राहुल वर्मा", dialogue.get("celeb"));
		assertEquals(0, ((Map<?, ?>) map.get("0")).size());
		assertEquals("201", map.get(0));
	}

	@Test
	public void readsScalarsAndStringsHoldingTheDelimiters() {
		Map<?, ?> map = (Map<?, ?>) new SerializedPhpParser(
				"a:6:{i:0;N;i:1;b:1;i:2;b:0;i:3;i:-42;i:4;d:0.5;i:5;s:7:\"a\";b:1}\";}").parse();
		assertNull(map.get(0));
		assertEquals(Arrays.asList(null, true, false, -42, 0.5, "a\";b:1}"), Arrays.asList(map.values().toArray()));
	}
}
