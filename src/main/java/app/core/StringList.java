package app.core;

import java.util.List;

import lombok.Value;

/**
 * A YAML sequence as Escaper2 reads it.
 */
@Value
public class StringList {
	/**
	 * Elements are Objects; the type does not restrict them to strings.
	 */
	List<Object> list;
}
