package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.events.Event;
import org.yaml.snakeyaml.nodes.NodeId;
import org.yaml.snakeyaml.tokens.Token;

class YamlModelTest {

	private static final char[] TEXT = "key: value\nsecond: x".toCharArray();

	// A mark on the second line of TEXT (which starts at index 11).
	private static Attribute mark(int column) {
		return new Attribute("conf.yml", 11 + column, 1, column, TEXT, 11 + column);
	}

	// A scalar node that keeps the type the group sets on it.
	private static final class Scalar extends Item {
		private final String text;
		/**
		 * Kept so the test can read back the type that the group sets.
		 */
		private Class<?> type;

		Scalar(String text) {
			super(new TypeName("!str"), null, null);
			this.text = text;
		}

		@Override
		public void setType(Class<?> type) {
			super.setType(type);
			this.type = type;
		}

		@Override
		public NodeId getMode() {
			return NodeId.scalar;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@Test
	void tokensAndEventsReportKindMarksAndText() {
		Attribute a = mark(0), b = mark(6);
		AnchorNode anchor = new AnchorNode("id1", a, b);
		assertEquals(Token.ID.Anchor, anchor.type());
		assertSame(a, anchor.getStartMark());
		assertSame(b, anchor.getEndMark());
		assertEquals(Token.ID.Comment, new CommentEvent(CommentType.IN_LINE, "note", a, b).type());
		assertEquals(Token.ID.BlockEntry, new EntryBlock(a, b).type());
		assertEquals(Token.ID.Key, new SimpleKeyMapping(a, b).type());

		assertEquals(Event.ID.StreamStart, new StreamStartToken(a, b).getEventType());
		MappingStartEvent start = new MappingStartEvent("anc", "!t", true, a, b, DumperOptions.FlowStyle.FLOW);
		assertEquals(Event.ID.MappingStart, start.getEventType());
		assertSame(b, start.getEndMark());
		assertTrue(start.toString().contains(MappingStartEvent.class.getName()));
		assertTrue(start.toString().contains("anc") && start.toString().contains("!t"));
		LabeledValue labeled = new LabeledValue("lbl", a, b) {
			@Override
			public Event.ID getEventType() {
				return Event.ID.StreamEnd;
			}
		};
		assertTrue(labeled.toString().contains("lbl"));

		EntryRecord record = new EntryRecord(new BuildConfig(CommentType.BLOCK, "# hi", a, b));
		assertTrue(record.toString().contains("# hi") && record.toString().contains("BLOCK"));
	}

	@Test
	void itemGroupPrintsNodesAndSetsTypes() {
		Scalar k1 = new Scalar("k1"), v1 = new Scalar("v1"), k2 = new Scalar("k2");
		ItemGroup child = new ItemGroup(TypeName.MAP, List.of(), DumperOptions.FlowStyle.FLOW);
		ItemGroup group = new ItemGroup(TypeName.MAP, List.of(new Node(k1, v1), new Node(k2, child)),
				DumperOptions.FlowStyle.BLOCK);
		String text = group.toString();
		assertTrue(text.contains(ItemGroup.class.getName()) && text.contains(TypeName.MAP.getName()));
		assertTrue(text.contains(v1.toString()) && group.isEnabled());
		// A nested group is printed by its identity hash, not its content.
		assertTrue(text.contains(String.valueOf(System.identityHashCode(child))));
		assertEquals(NodeId.mapping, group.getMode());

		// The first class goes to every key and the second to every value.
		group.replaceClass(String.class, Integer.class);
		assertEquals(String.class, k1.type);
		assertEquals(Integer.class, v1.type);
		// Only the keys change, so v1 keeps Integer.
		group.detachClass(Long.class);
		assertEquals(Long.class, k2.type);
		assertEquals(Integer.class, v1.type);
	}

	@Test
	void attributeShowsItsLineWithCaretUnderColumn() {
		Attribute at = mark(8);
		String snippet = at.context();
		assertTrue(snippet.contains("second: x"));
		// Only the mark's own line is shown.
		assertFalse(snippet.contains("key"));
		// The caret line grows by one per column; everything else stays the same.
		assertEquals(6, snippet.length() - mark(2).context().length());
		assertTrue(at.toString().contains("conf.yml") && at.toString().endsWith(snippet));
	}

	@Test
	void positionedErrorsNameBothMarks() {
		Attribute context = mark(0), problem = mark(8);
		LabelledPair pair = new LabelledPair("while reading a map", context, "found a tab", problem);
		String message = pair.getMessage();
		for (Object part : new Object[] {"while reading a map", context, "found a tab", problem})
			assertTrue(message.contains(part.toString()));
		NamedPair named = new NamedPair("in a list", context, "bad indent", problem, "use spaces");
		assertTrue(named.getMessage().contains(context.toString()) && named.getMessage().contains(problem.toString()));
		assertTrue(named.getMessage().endsWith("use spaces"));
		// A null context mark is left out of the message rather than printed.
		assertFalse(new NamedPair("in a list", null, "bad indent", problem).getMessage().contains("null"));
	}

	@Test
	void typeNamesForClassesAndCustomTags() {
		TypeName forClass = new TypeName(String.class);
		// getInverted is false for a class tag and true for a "!" tag, and isCustom is the
		// reverse.
		assertFalse(forClass.getInverted());
		assertTrue(forClass.matchesClassName(String.class));
		assertEquals("java.lang.String", forClass.toReadableName());
		assertTrue(forClass.isCustom());
		// A tag built from a class equals one built from its name.
		assertEquals(forClass, new TypeName(forClass.getName()));
		assertTrue(TypeName.kindInteger.matchesClass(Long.class));
		assertFalse(TypeName.kindInteger.matchesClass(String.class));

		TypeName custom = new TypeName("!point");
		assertTrue(custom.getInverted());
		assertFalse(custom.isCustom());
		// A "!" tag has no class name, so toReadableName throws.
		assertThrows(AppRuntimeException.class, custom::toReadableName);
		// Leading whitespace is refused.
		assertThrows(IllegalArgumentException.class, () -> new TypeName(" !point"));

		String rule = new PatternRule(custom, Pattern.compile("[0-9]+"), 3).toString();
		assertTrue(rule.contains("!point") && rule.contains("[0-9]+") && rule.endsWith("3"));
	}
}
