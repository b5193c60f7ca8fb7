package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * An accessor whose parameter types come from its declared generic type.
 */
public abstract class PropertyAccessor extends AbstractAccessor {

	private final Type genericType;

	public PropertyAccessor(String name, Class<?> type, Type genericType) {
		super(name, type);
		this.genericType = genericType;
	}

	/**
	 * The generic type's arguments, or an array's component type; null for any other type.
	 */
	@Override
	public Class<?>[] getParameterTypes() {
		// A parameterized type wins over the array check. List<String> gives [String]; Map<String,
		// List<Integer>> gives [String, List].
		if (genericType instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
			Class<?>[] types = new Class<?>[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				types[i] = rawClass(arguments[i]);
			}
			return types;
		}
		// String[] gives [String]. A generic array such as T[] is not a ParameterizedType, so it
		// reaches this check.
		if (getTargetClass().isArray()) {
			return new Class<?>[] { getTargetClass().getComponentType() };
		}
		// Null, not an empty array, when there are no parameter types.
		return null;
	}

	// A wildcard or type variable stands for its first upper bound.
	private static Class<?> rawClass(Type type) {
		if (type instanceof Class<?>) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return rawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof WildcardType) {
			// "? super X" has Object as its upper bound, so it gives Object.
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		if (type instanceof TypeVariable<?>) {
			return rawClass(((TypeVariable<?>) type).getBounds()[0]);
		}
		// Any other Type, such as a generic array type, falls back to Object.
		return Object.class;
	}
}
