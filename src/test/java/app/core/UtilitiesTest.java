package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

	@Test
	void functionMapsLookUpEachPairCount() {
		// 1 to 3 pairs have cases of their own; 4 takes the default branch's map.
		for (int pairs = 1; pairs <= 4; pairs++) {
			// Keys go at even indices and values at odd ones; for example, two pairs give {"k0",
			// 0, "k1", 1}.
			Object[] args = new Object[pairs * 2];
			for (int i = 0; i < pairs; i++) {
				args[2 * i] = "k" + i;
				args[2 * i + 1] = i;
			}
			Function<String, Integer> f = FunctionMaps.fromArguments(args);
			for (int i = 0; i < pairs; i++) assertEquals(i, f.apply("k" + i));
			assertNull(f.apply("other"));
		}
		Function<String, Integer> four = FunctionMaps.fromFourPairs("a", 1, "b", 2, "c", 3, "d", 4);
		Function<String, Integer> five = FunctionMaps.fromFivePairs("a", 1, "b", 2, "c", 3, "d", 4, "e", 5);
		assertEquals(4, four.apply("d"));
		assertEquals(5, five.apply("e"));
		assertNull(FunctionMaps.fromArguments().apply("a"));
		// An odd argument count, where a key has no value, is refused.
		assertThrows(IllegalArgumentException.class, () -> FunctionMaps.fromArguments("a", 1, "b"));
	}

	@Test
	void cachingFunctionComputesEachKeyOnce() {
		AtomicInteger calls = new AtomicInteger();
		Function<String, Integer> f = FunctionMaps.cachingFunction(s -> {
			calls.incrementAndGet();
			return s.isEmpty() ? null : s.length();
		});
		assertEquals(3, f.apply("abc"));
		assertEquals(3, f.apply("abc"));
		assertEquals(1, calls.get());
		f.apply("");
		f.apply("");
		// Null results are not cached: "abc" runs the function once, and "" runs it on both calls,
		// so 1 + 2 = 3.
		assertEquals(3, calls.get());
	}

	private static PlaceholderTemplate hostPort() {
		// The host regex holds a capturing group, which shifts the port's group, and a non-capturing one.
		return new PlaceholderTemplate("{host}:{port}",
				name -> name.equals("host") ? "([a-z]+)\\.(?:org)" : name.equals("port") ? "[0-9]+" : null);
	}

	@Test
	void templateMatchesAndFills() {
		PlaceholderTemplate t = hostPort();
		// The host comes back as the whole placeholder match "example.org", not its inner group,
		// and the extra group does not disturb the port.
		assertEquals(Map.of("host", "example.org", "port", "8080"), t.match("example.org:8080"));
		// A placeholder regex that fails makes match return null, where matchStrict throws.
		assertNull(t.match("example.org:http"));
		assertEquals(Map.of("host", "a.org", "port", "1"), t.matchStrict("a.org:1"));
		assertThrows(IllegalArgumentException.class, () -> t.matchStrict("a.com:1"));
		assertEquals(List.of(Map.of("host", "a.org", "port", "1"), Map.of("host", "b.org", "port", "22")),
				t.matchAll("a.org:1, b.org:22"));
		assertEquals("x.org:80", t.substitute(Map.of("host", "x.org", "port", "80")::get));
		// Substituted values must match their placeholder's regex.
		assertThrows(IllegalArgumentException.class, () -> t.substitute(Map.of("host", "x.org", "port", "eighty")::get));
		assertThrows(IllegalArgumentException.class, () -> t.requirePlaceholders("host", "path"));
	}

	@Test
	void templateRefusesUnknownName() {
		PlaceholderTemplate t = new PlaceholderTemplate("/item/{id}", Set.of("id"));
		assertEquals(Map.of("id", "42"), t.match("/item/42"));
		assertThrows(IllegalArgumentException.class, () -> new PlaceholderTemplate("/item/{name}", Set.of("id")));
	}

	@Test
	void intRangeParses() {
		IntRange r = new IntRange("4~10");
		assertEquals(4, r.getMin());
		assertEquals(10, r.getMax());
		assertTrue(r.contains(10));
		assertFalse(r.contains(11));
		// An open upper bound becomes Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, new IntRange("4~").getMax());
		IntRange seven = new IntRange("7");
		assertTrue(seven.isDegenerate());
		assertEquals(7, seven.getMin());
		// Reversed bounds, a missing lower bound, a non-number and a second "~" are all refused,
		// unlike Interval, which swaps reversed bounds.
		for (String bad : new String[] { "10~4", "~4", "4~x", "1~2~3" }) {
			assertThrows(IllegalArgumentException.class, () -> new IntRange(bad), bad);
		}
		assertThrows(IllegalArgumentException.class, () -> new IntRange(5, 4));
	}

	@Test
	void intRangeRandomValueOnOpenRange() {
		Random random = new Random(1);
		// "0~" holds 2^31 values, one more than an int counts.
		IntRange open = new IntRange("0~");
		// Here max - min + 1 is 2147483647 + 1 and overflows int, yet every draw must stay in
		// range.
		for (int i = 0; i < 100; i++) assertTrue(open.contains(open.randomValue(random)));
		IntRange small = new IntRange("4~6");
		Set<Integer> seen = new java.util.HashSet<>();
		for (int i = 0; i < 200; i++) seen.add(small.randomValue(random));
		// Over 200 draws, both bounds and the middle value must appear.
		assertEquals(Set.of(4, 5, 6), seen);
	}

	@Test
	void intervalParses() {
		Interval i = new Interval("4~10");
		assertEquals(4, i.getLower());
		assertEquals(10, i.getUpper());
		assertEquals(Double.MAX_VALUE, new Interval("4~").getUpper());
		assertTrue(new Interval("7").isPoint());
		// A reversed range is swapped, not refused.
		assertEquals(new Interval(4, 10), new Interval("10~4"));
		// Each bound is multiplied by -2, giving -2 and -6, which are then put in order.
		assertEquals(new Interval(-6, -2), new Interval("1~3", -2));
		for (String bad : new String[] { "~4", "a", "4~b" }) {
			assertThrows(IllegalArgumentException.class, () -> new Interval(bad), bad);
		}
		assertEquals(10, i.clamp(12));
	}

	@Test
	void wildcards() {
		assertTrue(WildcardMatcher.matches("a*c", "abbbc"));
		assertTrue(WildcardMatcher.matches("a*c", "ac"));
		assertFalse(WildcardMatcher.matches("a*c", "abd"));
		assertTrue(WildcardMatcher.matches("a?c", "abc"));
		assertFalse(WildcardMatcher.matches("a?c", "ac"));
		// "*" matches the empty string, while an empty pattern matches only the empty string.
		assertTrue(WildcardMatcher.matches("*", ""));
		assertFalse(WildcardMatcher.matches("", "a"));
		// Other regex characters are literal.
		assertFalse(WildcardMatcher.matches("a.c", "abc"));
		assertTrue(WildcardMatcher.matches("a.c+", "a.c+"));
	}

	@Test
	void caseInsensitiveMultiMap() {
		CaseInsensitiveMultiMap m = new CaseInsensitiveMultiMap();
		m.put("Content-Type", "a");
		m.put("content-TYPE", "b");
		m.put("Host", "h");
		// getFirst gives the value put first.
		assertEquals("a", m.getFirst("CONTENT-type"));
		assertTrue(m.containsKey("HOST"));
		assertNull(m.getFirst("absent"));

		List<String> seen = new ArrayList<>();
		m.forEachEntry((k, v) -> seen.add(k + "=" + v));
		// Keys are listed under their latest spelling, in first-insertion order, with values in
		// insertion order.
		assertEquals(List.of("content-TYPE=a", "content-TYPE=b", "Host=h"), seen);

		m.replace("CONTENT-TYPE", "c");
		// replace drops all earlier values for the key.
		assertEquals("c", m.getFirst("content-type"));
		m.remove("host");
		assertFalse(m.containsKey("Host"));
	}

	@Test
	void caseInsensitiveMultiMapEquality() {
		CaseInsensitiveMultiMap a = new CaseInsensitiveMultiMap();
		CaseInsensitiveMultiMap b = new CaseInsensitiveMultiMap();
		a.put("Accept", "x");
		b.put("Accept", "x");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.put("Accept", "y");
		// Equality counts every value, not only the keys.
		assertNotEquals(a, b);
	}
}
