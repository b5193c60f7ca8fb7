package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanPropertiesTest {

	/**
	 * The getter and setter add prefixes to the value, so an assertion shows whether the accessor
	 * or the raw field was used.
	 */
	static class Bean {
		private String name;
		private int count;
		private final List<String> tags = new ArrayList<>();
		private final Map<String, Integer> scores = new LinkedHashMap<>();

		public String getName() {
			return "got:" + name;
		}

		public void setName(String name) {
			this.name = "set:" + name;
		}

		public void addTag(String tag) {
			tags.add(tag);
		}

		public void putScore(String key, Integer value) {
			scores.put(key, value);
		}
	}

	private final Bean bean = new Bean();

	private static ReflectedField field(String name) throws Exception {
		return new ReflectedField(Bean.class.getDeclaredField(name));
	}

	@Test
	void reflectedFieldReadsAndWritesPrivateFieldAndWrapsFailingGet() throws Exception {
		ReflectedField count = field("count");
		count.set(bean, 5);
		assertEquals(5, count.get(bean));
		// A target that is not a Bean makes the reflective read fail, and that failure surfaces as
		// AppRuntimeException.
		assertThrows(AppRuntimeException.class, () -> count.get("not a bean"));
	}

	@Test
	void usesGetterAndSetter() throws Exception {
		PropertyAccessor2 name = new PropertyAccessor2("name", String.class, "getName", "setName");
		name.setTargetClass(Bean.class);
		name.set(bean, "x");
		assertEquals("set:x", bean.name);
		assertEquals("got:set:x", name.get(bean));
	}

	@Test
	void writesFieldWhenThereIsNoSetter() throws Exception {
		// Bean has no setCount method, so the write has to reach the count field directly.
		PropertyAccessor2 count = new PropertyAccessor2("count", int.class, null, "setCount");
		count.setTargetClass(Bean.class);
		count.set(bean, 3);
		assertEquals(3, bean.count);
		assertEquals(3, count.get(bean));
		// Object has no count field, so once retargeted there is nothing to read.
		count.setTargetClass(Object.class);
		assertFalse(count.isReadable());
	}

	@Test
	void fallsBackToDelegate() throws Exception {
		// Bean has neither a label field nor setLabel, so reads and writes depend only on the
		// delegate.
		PropertyAccessor2 label = new PropertyAccessor2("label", String.class, null, "setLabel");
		label.setTargetClass(Bean.class);
		assertFalse(label.isReadable());
		label.setDelegate(field("name"));
		label.set(bean, "d");
		// The value is plain "d", not "set:d", because the delegate writes the field without going
		// through setName.
		assertEquals("d", bean.name);
		assertEquals("d", label.get(bean));
	}

	@Test
	void spreadsListAndArrayWithDelegateElementType() throws Exception {
		PropertyAccessor2 tags = new PropertyAccessor2("tags", List.class, null, "addTag");
		tags.setTargetClass(Bean.class);
		tags.setDelegate(field("tags"));
		// Each element goes through addTag. A list and then an array append in order, giving a, b,
		// c.
		tags.set(bean, List.of("a", "b"));
		tags.set(bean, new String[] { "c" });
		assertEquals(List.of("a", "b", "c"), bean.tags);
	}

	@Test
	void spreadsMapEntriesAsKeyAndValue() throws Exception {
		// The two trailing classes match putScore's key and value types. Each map entry becomes
		// one putScore call.
		PropertyAccessor2 scores = new PropertyAccessor2("scores", Map.class, null, "putScore",
				String.class, Integer.class);
		scores.setTargetClass(Bean.class);
		scores.set(bean, Map.of("a", 1));
		assertEquals(Map.of("a", 1), bean.scores);
	}

	@Test
	void passThroughIgnoresWritesAndReturnsWhatItReads() throws Exception {
		PassThroughProperty property = new PassThroughProperty("any");
		property.set(bean, "v");
		// The write leaves the field untouched, so it is still null.
		assertEquals(null, bean.name);
		assertSame(bean, property.get(bean));
	}
}
