/*
 * Adapts a reflective Field to PropertyAccessor by passing its name, raw type and generic type up
 * to the superclass. The field is made accessible once in the constructor so that later get and
 * set calls skip access checks. get wraps any failure in AppRuntimeException, with a message built
 * from fixed text, the field name, the target object and the caught exception. set lets reflective
 * exceptions reach the caller, and the annotation lookups delegate straight to the field.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class ReflectedField extends PropertyAccessor {

	private final Field field;

	public ReflectedField(Field field) {
		super(field.getName(), field.getType(), field.getGenericType());
		this.field = field;
		// If the runtime refuses access here, construction fails with that exception.
		field.setAccessible(true);
	}

	@Override
	public Object get(Object object) {
		try {
			// A static field ignores the object argument. For an instance field, a null object
			// raises NullPointerException and a wrong type raises IllegalArgumentException; both
			// are caught below.
			return field.get(object);
		} catch (Exception e) {
			// The caught exception appears only as text in the message; a null object prints as
			// "null".
			throw new AppRuntimeException(((((((decodeSegment23()) + (field.getName())) + (decodeSegment11())) + (object)) + (decodeSegment3())) + (e)));
		}
	}

	public static int guard;

	// Unpacks each masked long into its eight bytes, lowest byte first.
	private static byte[] decodeBytes(long[] data, long xor) {
		byte[] result = new byte[data.length * Long.BYTES];
		for (int i = 0; i < data.length; i++) {
			try {
				for (int j = 0; j < Long.BYTES; j++) {
					result[i * Long.BYTES + j] = (byte) ((data[i] ^ xor) >> j * 8);
				}
			} catch (InternalError e) {
				e.getCause().printStackTrace();
				return null;
			} catch (VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}

	private static String decodeSegment3() {
		long _partData3[] = { -7905494320983570810l, };
		long _partXor3 = -7905494320985654106l;
		byte[] bytes = decodeBytes(_partData3, _partXor3);
		bytes = Arrays.copyOf(bytes, 3);
		return new String(bytes, 0, 3);
	}

	private static String decodeSegment23() {
		// Three longs unpack to 24 bytes, of which 23 are kept.
		long _partData23[] = { -7146041997423975263l, -7239773186160252261l, -1669663750945411884l, };
		long _partXor23 = -1660616848520770828l;
		byte[] bytes = decodeBytes(_partData23, _partXor23);
		bytes = Arrays.copyOf(bytes, 23);
		return new String(bytes, 0, 23);
	}

	private static String decodeSegment11() {
		// Two longs unpack to 16 bytes, of which 11 are kept.
		long _partData11[] = { 4854632826496792102l, 2753243887962467685l, };
		long _partXor11 = 2753243887964576006l;
		byte[] bytes = decodeBytes(_partData11, _partXor11);
		bytes = Arrays.copyOf(bytes, 11);
		return new String(bytes, 0, 11);
	}

	@Override
	public void set(Object object, Object value) throws Exception {
		// Unlike get, this does not wrap failures: IllegalAccessException and
		// IllegalArgumentException propagate unchanged.
		field.set(object, value);
	}

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> annotationType) {
		return field.getAnnotation(annotationType);
	}

	@Override
	public List<Annotation> getAnnotations() {
		// Fields do not inherit annotations, so this list holds only those declared on the field.
		return ListViews.asList(field.getAnnotations());
	}

}
