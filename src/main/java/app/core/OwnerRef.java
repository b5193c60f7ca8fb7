package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.NonNull;
import lombok.Value;

/**
 * The owner part of an {@link ArtifactRef}: the fields of its node as they are read.
 */
@Value
public class OwnerRef {
	Map<String, Object> fields;

	public OwnerRef(@NonNull ConfigNode node) {
		// A copy: later changes to the node's data don't reach fields. LinkedHashMap keeps the
		// source's iteration order.
		this.fields = new LinkedHashMap<>(node.getData());
	}
}
