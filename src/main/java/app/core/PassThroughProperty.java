/*
 * Accessor whose get returns its argument unchanged and whose set discards the value; it declares
 * type Object, no annotations and no parameter types.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

public class PassThroughProperty extends AbstractAccessor {

	public PassThroughProperty(String fieldName) {
		super(fieldName, Object.class);
	}

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> annotationClass) {
		return null;
	}

	@Override
	public List<Annotation> getAnnotations() {
		return Collections.emptyList();
	}

	@Override
	public Class<?>[] getParameterTypes() {
		return new Class<?>[0];
	}

	/**
	 * Writes are dropped, so a later get on the same target still returns that target.
	 */
	@Override
	public void set(Object target, Object value) throws Exception {
		// no-op
	}

	@Override
	public Object get(Object value) {
		return value;
	}
}
