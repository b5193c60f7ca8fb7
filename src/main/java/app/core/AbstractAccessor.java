package app.core;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * One named property of a bean, of a given value type, that can be read from and written to a
 * target object.
 */
public abstract class AbstractAccessor {

	private final String name;
	private final Class<?> type;

	public AbstractAccessor(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/**
	 * The type of the property's value.
	 */
	public Class<?> getTargetClass() {
		// Subclasses may return null when the property holds no parameter types.
		return type;
	}

	/**
	 * Defaults to true; a subclass overrides this for a property it cannot read.
	 */
	public boolean isReadable() {
		return true;
	}

	/**
	 * Defaults to true; a subclass overrides this for a property it cannot write.
	 */
	public boolean isWritable() {
		return true;
	}

	/**
	 * The types a value of this property holds, such as a collection's element types, or null.
	 */
	public abstract Class<?>[] getParameterTypes();

	public abstract void set(Object target, Object value) throws Exception;

	public abstract Object get(Object target);

	public abstract List<Annotation> getAnnotations();

	public abstract <A extends Annotation> A getAnnotation(Class<A> annotationType);
}
