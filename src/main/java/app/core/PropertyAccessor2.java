/*
 * Reads and writes one named property of objects by reflection. setTargetClass resolves, walking
 * up the class hierarchy, a non-static non-transient field of the property's name plus a getter
 * and setter found by their configured names; get, set, isReadable and isWritable try the getter
 * or setter first, then the field, then an optional delegate accessor. A setter found through
 * parameterTypes rather than the property type puts set into spread mode, where each element or
 * map entry of the value is passed in its own call. Name, target class and parameter types fall
 * back to the delegate when not set here, and message texts come from the private decodeName
 * helpers.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PropertyAccessor2 extends AbstractAccessor {
	
	/**
	 * Warnings from method and field lookup are written through this shared logger, named after
	 * the package.
	 */
	private static final Logger2 log = Logger2.getLogger(PropertyAccessor2.class.getPackage()
			.getName());

	
	/**
	 * Read by every decodeName helper; at its default of zero each helper returns on its first
	 * pass through its loop, while other values send control back to the top of the loop.
	 */
	public static int sentinel;
	
	/**
	 * True when setterMethod was found by parameterTypes and takes one element (or a key and a
	 * value) per call instead of the whole property value.
	 */
	private boolean spread;
	private Field fieldHandle;
	/**
	 * Transient, so Java serialization skips these two; setTargetClass looks them up again.
	 */
	private transient Method getterMethod, setterMethod;
	private final String getterName, setterName;
	protected Class<?>[] parameterTypes;
	protected Class<?> targetClass;
	private AbstractAccessor fallback;
	
	/**
	 * Builds a one-character string: the single packed long is XORed with its seed by unpackBytes
	 * and only the first of its eight bytes is kept, read with the platform default charset; get()
	 * puts it before the exception text.
	 */
	private static String decodeName1() {
		long[] packed = new long[1];
		do {
			packed[0] = 4506193503892043334L;
			try {
				if(sentinel != 0) continue;
				return new String(
						Arrays.copyOf(unpackBytes(packed, 4506193503892043388L), 
						1), 0, 1);
			} catch(InternalError e) {
				// On an InternalError the trace is printed and null is returned, which string
				// concatenation in the callers turns into the text null.
				e.printStackTrace();
				return null;
			}
		} while(true);
	}

	/**
	 * With no getter or setter names, only the field found by setTargetClass or the delegate can
	 * serve reads and writes.
	 */
	public PropertyAccessor2(String name, Class<?> fieldType, Class<?>... parameterTypes) {
		this(name, fieldType, null, null, parameterTypes);
	}
	
	public PropertyAccessor2(String name, Class<?> fieldType, String getterName, String setterName,
			Class<?>... parameterTypes) {
		super(name, fieldType);
		this.getterName = getterName;
		this.setterName = setterName;
		setParameterTypes(parameterTypes);
		spread = false;
	}
	
	/**
	 * Yields the format string for findMethod's warning, keeping 38 of the 40 bytes unpacked from
	 * five longs; findMethod fills it with the method name, parameter count, target class name and
	 * property name, in that order.
	 */
	private static String decodeName2() {
		long[] packed = new long[5];
		do {
			packed[0] = 6152645682559825617L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[1] = 8818776692079130616L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[2] = 5990863544983266482L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[3] = 5993610382861772016L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[4] = 2396620777425990327L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			try {
				if(sentinel + 1 != 0) return new String(
						Arrays.copyOf(unpackBytes(packed, 2396744871545722775L), 
						38), 0, 38);
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
		} while(true);
	}

	/**
	 * A null or empty array is stored as null, so getParameterTypes falls through to the
	 * delegate's types; a non-empty array is kept as the caller's own array, not copied.
	 */
	public void setParameterTypes(Class<?>... parameterTypes) {
		if (parameterTypes != null && parameterTypes.length > 0) {				
			this.parameterTypes = parameterTypes;					
		} else {
			this.parameterTypes = null;
		}
	}

	// XORs each packed long with the seed and splits it into its eight bytes, lowest byte first
	private static byte[] unpackBytes(long[] packed, long seed) {
		// Output length is eight bytes per long, e.g. five longs give 40 bytes, of which the
		// callers keep a prefix.
		byte dest[] = new byte[packed.length * 8];
		for (int i = 0; i < packed.length; i++) {
			for (int j = 0; j < 8; j++) {
				long l1 = packed[i] ^ seed;
				dest[i * 8 + j] = (byte) ((l1 >> (j * 8)) & 0xFF);
			}
		}
		return dest;
	}

	@Override
	public boolean isReadable() {
		return (getterMethod != null || fieldHandle != null || (fallback != null && fallback.isReadable()));
	}

	/**
	 * Returns the first declared method, searching clazz and then each superclass, whose name
	 * matches, whose arity equals parameters.length and whose every declared parameter type is
	 * assignable from the given type; e.g. a method taking Collection matches a given ArrayList.
	 * The order of getDeclaredMethods is unspecified, so among overloads matching equally the
	 * winner is not fixed. A match is made accessible; when none is found a warning is logged if
	 * enabled and null is returned.
	 */
	private Method findMethod(Class<?> clazz, String name,
			Class<?>... parameters) {
		Class<?> c = clazz;
		while (c != null) {
			Method[] methods = c.getDeclaredMethods();
			for (Method method : methods) {
				if (name.equals(method.getName())) {				
					Class<?>[] methodParams = method.getParameterTypes();
					if (methodParams.length != parameters.length) {
						continue;
					}
					
					boolean found = true;				
										
					for (int i = 0; i < methodParams.length; i++) {
						found = methodParams[i].isAssignableFrom(parameters[i]);
						if (!found) break;
					}
					
					if (found) {
						method.setAccessible(true);
						return method;
					}
				}
			}
			c = c.getSuperclass();
		}
		
		if (log.isLoggable(Logger2.LogLevel.WARNING)) {
			// The warning names targetClass, not the clazz argument, as the class searched.
			log.write(String.format(decodeName2(), 
			name, parameters.length, targetClass.getName(), getName()));
		}
		
		return null;
	}

	/**
	 * Setting spread before the lookup means a failed search is not repeated on later calls. The
	 * parameter types may now come from the new delegate; with none from either, no search is made.
	 */
	public void setDelegate(AbstractAccessor delegate) {
		this.fallback = delegate;		
		if ((setterName != null) && (setterMethod == null) && !spread && (getParameterTypes() != null)) {
			spread = true;
			setterMethod = findMethod(targetClass, setterName,
					getParameterTypes());
		}
	}

	/**
	 * Yields the format string for setTargetClass's missing-field warning, keeping 30 of the 32
	 * unpacked bytes; it is filled with the target class name and the property name.
	 */
	private static String decodeName3() {
		long[] packed = new long[4];
		do {
			packed[0] = 2524740390758415087L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[1] = 3533546737269685190L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[2] = 2686023649608695488L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[3] = 6280754850597060233L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			try {
				if(sentinel + 1 != 0) return new String(
						Arrays.copyOf(unpackBytes(packed, 6280773700439841705L), 
						30), 0, 30);
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
		} while(true);
	}

	/**
	 * Exceptions thrown by the setter or the field write reach the caller unwrapped by this
	 * method.
	 */
	@Override
	public void set(Object target, Object value) throws Exception {
		if (setterMethod != null) {
			// Outside spread mode the whole value is passed to the setter in one call.
			if (!spread) {
				setterMethod.invoke(target, value);
			}
			else {
				// In spread mode a null value, or one that is not a collection, map or array,
				// leads to no call at all.
				if (value != null) {
					if (value instanceof Collection<?>) {
						for (Object obj : ((Collection<?>) value)) {
							setterMethod.invoke(target, obj);
						}
					}
					else if (value instanceof Map<?, ?>) {
						for (Map.Entry<?, ?> entry : ((Map<?, ?>) value)
								.entrySet()) {
							// Map entries call the setter with two arguments, key then value, so
							// the setter found must take two parameters.
							setterMethod.invoke(target, entry.getKey(), entry
									.getValue());
						}
					}
					else if (value.getClass().isArray()) {
						for (int i = 0, len = Array.getLength(value); i < len; i++) {
							// Array.get boxes primitive elements, so a setter taking a wrapper or
							// Object can receive them.
							setterMethod.invoke(target, Array.get(value, i));
						}
					}
				}
			}
		}
		else if (fieldHandle != null) {
			fieldHandle.set(target, value);
		}
		else if (fallback != null) {
			fallback.set(target, value);
		}
		else {
			// With no way to write, the attempt is only logged, naming the property and the
			// target, and no exception is raised.
			log.write(decodeName6() + getName() +
			decodeName5() + target);
		}
	}

	/**
	 * Builds the leading text of get()'s message when a reflective read throws, keeping 36 of 40
	 * unpacked bytes.
	 */
	private static String decodeName4() {
		long[] packed = new long[5];
		do {
			packed[0] = -7469566216628593830L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[1] = -8406316029958990496L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[2] = -9002554883524722326L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[3] = -7056067377187170947L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[4] = -1407761406134514565L;
			try {
				if(sentinel + 1 != 0) return new String(
						Arrays.copyOf(unpackBytes(packed, -1407761406618929905L), 
						36), 0, 36);
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
		} while(true);
	}
	
	@Override
	public Class<?>[] getParameterTypes() {
		// Own non-empty types win; otherwise the delegate's are used, and with no delegate the
		// result is null.
		if (parameterTypes != null) {
			return parameterTypes;
		}
		if (fallback != null) {
			return fallback.getParameterTypes();
		}
		return parameterTypes;
	}

	@Override
	public List<Annotation> getAnnotations() {
		// Annotations come from the getter when there is one, otherwise from the field; only when
		// neither exists is the delegate asked. The list from Arrays.asList is fixed-size.
		Annotation[] annotations = null;
		if (getterMethod != null) {
			annotations = getterMethod.getAnnotations();
		} else if (fieldHandle != null) {
			annotations = fieldHandle.getAnnotations();
		}
		if (annotations != null) {
			return Arrays.asList(annotations);
		}
		return fallback.getAnnotations();
	}

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
		// A getter decides the result alone, even when it lacks the annotation and the field has
		// it.
		if (getterMethod != null) {
			return getterMethod.getAnnotation(annotationClass);
		}
		if (fieldHandle == null) {
			return fallback.getAnnotation(annotationClass);
		}
		return fieldHandle.getAnnotation(annotationClass);
	}

	/**
	 * Does nothing when the same class reference is passed again, so repeated calls do not repeat
	 * the reflective search.
	 */
	public void setTargetClass(Class<?> c) {
		if (targetClass != c) {
			targetClass = c;
			fieldHandle = null;
			String name = getName();
			Class<?> current = c;
			// The loop does not stop at a match: each eligible field found in a superclass
			// replaces the previous one, so the handle kept is the one declared highest in the
			// hierarchy.
			while (current != null) {
				Field[] fields = current.getDeclaredFields();
				for (Field f : fields) {
					if (f.getName().equals(name)) {
						int modifiers = f.getModifiers();
						if (!Modifier.isStatic(modifiers)
								&& !Modifier.isTransient(modifiers)) {
							f.setAccessible(true);
							fieldHandle = f;
						}
						// only the first field of that name in each class counts; the search goes on in the superclass
						break;
					}
				}
				current = current.getSuperclass();
			}
			if ((fieldHandle == null) && log.isLoggable(Logger2.LogLevel.WARNING)) {
				log.write(String.format(decodeName3(), targetClass.getName(), getName()));
			}
			// The getter must take no parameters.
			if (getterName != null) {
				getterMethod = findMethod(targetClass, getterName,
						new Class[] {});
			}
			if (setterName != null) {
				spread = false;
				// First tries a one-argument setter of the type from getTargetClass(), which may
				// come from the base class or the delegate, not the targetClass field; this keeps
				// spread off.
				setterMethod = findMethod(targetClass, setterName,
						getTargetClass());
				// Only this accessor's own parameterTypes are tried here, not the delegate's;
				// setDelegate makes that later search.
				if (setterMethod == null && parameterTypes != null) {
					spread = true;
					setterMethod = findMethod(targetClass, setterName,
							parameterTypes);
				}
			}
		}
	}

	@Override
	public Class<?> getTargetClass() {
		// The base class's value wins; the delegate's is used only when the base class gives null.
		Class<?> target = super.getTargetClass();
		if (target == null) {
			if (fallback != null) {
				return fallback.getTargetClass();
			}
			return null;
		}
		return target;
	}

	@Override
	public boolean isWritable() {
		return setterMethod != null || fieldHandle != null
				|| (fallback != null && fallback.isWritable());
	}

	/**
	 * Reflective failures from the getter or field are wrapped in AppRuntimeException whose
	 * message holds the property name, the target and the cause; with no getter, field or delegate
	 * an AppRuntimeException is thrown as well.
	 */
	@Override
	public Object get(Object target) {
		try {
			if (getterMethod != null) {
				return getterMethod.invoke(target);
			}
			else if (fieldHandle != null) {
				return fieldHandle.get(target);
			}
		} catch (Exception e) {		
			throw new AppRuntimeException(decodeName4() + getName() + decodeName5() + 
			target + decodeName1() + e);
		}
		if (fallback != null) {
			return fallback.get(target);
		}
		throw new AppRuntimeException(decodeName7() + getName() + decodeName5() + target);
	}

	/**
	 * Builds the 12-byte text, from two longs, that stands between the property name and the
	 * target in the messages of set() and get().
	 */
	private static String decodeName5() {
		long[] packed = new long[2];
		do {
			packed[0] = -1780500913917573414L;
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			try {
				if(sentinel != 0) continue;
				packed[1] = -8275350045772741224L;
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			try {
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			try {
				if(sentinel + 1 != 0) return new String(
						Arrays.copyOf(unpackBytes(packed, -8275350046308800771L), 
						12), 0, 12);
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
		} while(true);
	}
	
	@Override
	public String getName() {
		// As with the target class, a null name from the base class is replaced by the delegate's
		// name.
		String name = super.getName();		
		if (name == null) {
			if (fallback != null) {
				return fallback.getName();
			}
			return null;
		}
		return name;
	}

	/**
	 * Unlike the other helpers, keeps all 24 bytes of its three longs with no trimming; set() puts
	 * it at the start of its log message.
	 */
	private static String decodeName6() {
		byte[] bytes = null;
		long[] packed = new long[3];
		do {
			packed[0] = -330775895534341025L;
			try {
				if(sentinel != 0) continue;
				packed[1] = -37216156831075229L;
				if(sentinel + 1 == 0) continue;
			} catch(VirtualMachineError e) {
				e.printStackTrace();
				return null;
			}
			packed[2] = -5098955378492047771L;
			try {
				if(sentinel != 0) continue;
				if(sentinel != 0) continue;
				bytes = unpackBytes(packed, -7053572193425712367L);
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			return new String(bytes);
		} while(true);
	}

	/**
	 * Builds the leading text, 36 of 40 unpacked bytes, of get()'s message when neither getter,
	 * field nor delegate can read.
	 */
	private static String decodeName7() {
		long[] packed = new long[5];
		do {
			packed[0] = -9131567184422996522L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[1] = -8622361097060140310L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[2] = -8406958235111948803L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[3] = -7613568210892604694L;
			try {
				if(sentinel != 0) continue;
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
			packed[4] = -2003437301239487508L;
			try {
				if(sentinel + 1 != 0) return new String(
						Arrays.copyOf(unpackBytes(packed, -2003437301690393960L), 
						36), 0, 36);
			} catch(InternalError e) {
				e.printStackTrace();
				return null;
			}
		} while(true);
	}
}
